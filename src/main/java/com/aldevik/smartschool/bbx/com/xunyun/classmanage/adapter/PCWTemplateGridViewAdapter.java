/*
 * Keeps the templates in datas and two separate notions of the choice: selection, a tapped
 * position, and selectLink, a file URL. getView marks cells by selectLink alone, while
 * getSelectUuid prefers selection and falls back to selectLink. Neither addData nor clearData
 * calls notifyDataSetChanged.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.WelcomeTemplateModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 欢迎词背景模板网格：地址等于所选地址的模板显示选中标记。
 */
public class PCWTemplateGridViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<WelcomeTemplateModel> datas;
	private String selectLink;
	private int selection = -1;

	public PCWTemplateGridViewAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<WelcomeTemplateModel>();
		inflater = LayoutInflater.from(context);
	}

	public void addData(WelcomeTemplateModel data, int position) {
		if (data != null) {
			// Inserts at position, so position must be between 0 and the current size or ArrayList
			// throws IndexOutOfBoundsException; null data is dropped.
			datas.add(position, data);
		}
	}

	public void clearData() {
		datas.clear();
		// Resets the tapped position but keeps selectLink, so the URL choice survives a reload.
		selection = -1;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	public void setSelectLink(String selectLink) {
		this.selectLink = selectLink;
	}

	public String getSelectLink() {
		return selectLink;
	}

	/**
	 * 所选模板的 uuid：先看点选的位置，再按所选地址查找。
	 */
	public String getSelectUuid() {
		// Example: selection 2 in a list of 5 returns item 2's uuid; with selection -1 the first
		// item whose URL equals selectLink wins, and with no match the result is null.
		if (selection >= 0 && selection < datas.size()) {
			return datas.get(selection).getFileUuid();
		}
		for (WelcomeTemplateModel item : datas) {
			if (selectLink != null && selectLink.equals(item.getFileUrl())) {
				return item.getFileUuid();
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public WelcomeTemplateModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_pc_welcome_template_layout, null);
		}
		ImageView image = (ImageView) view.findViewById(R.id.template_image);
		View state = view.findViewById(R.id.template_select_state);
		WelcomeTemplateModel item = datas.get(position);
		ImageLoaderUtil.getInstance(context).ImageLoader(item.getFileUrl(), image, 0, R.drawable.img_no_datas);
		state.setVisibility(selectLink != null && selectLink.equals(item.getFileUrl()) ? View.VISIBLE : View.GONE);
		return view;
	}
}
