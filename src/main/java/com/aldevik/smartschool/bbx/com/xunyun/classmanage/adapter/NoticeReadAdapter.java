package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.aldevik.common.commadapter.CommAdapter;
import com.aldevik.common.commadapter.ViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CharacterParser;

import java.util.List;

/**
 * 公告详情，查看回执，已读未读adapter
 */
public class NoticeReadAdapter extends CommAdapter implements SectionIndexer{

	/**
	 * The value 1 shows each item's read time; any other value clears that text.
	 */
	private int readType;
	
	/**
	 * @param context
	 * @param mDatas  需要的数据，已归类好的数据
	 * @param itemLayoutId  item的样式
	 * @param readType  判断是未读adapter还是已读adapter
	 */
	public NoticeReadAdapter(Context context, List mDatas, int itemLayoutId,int readType) {
		super(context, mDatas, itemLayoutId);
		this.readType = readType;
	}

	@Override
	public void convert(final ViewHolder helper, final Object item) {
		NoticeReadModel tmp = (NoticeReadModel) item;
		helper.setText(R.id.item_name_text, tmp.getUserName());
		if (readType == 1) {
			helper.setText(R.id.item_read_time_text, tmp.getReadTime());
		}else{
			// A recycled row can still show an old time, so it is cleared here.
			helper.setText(R.id.item_read_time_text, null);
		}
		
	}

	// 以下是设置indexBar的代码
	private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first row whose name's spelling starts with the section letter, or -1 if no
		// row matches. sectionIndex must be within 0..26 or charAt throws.
		for (int i = 0; i < this.getCount(); i++) {
			NoticeReadModel tmp = (NoticeReadModel) mDatas.get(i);
			// The spelling of an empty user name leaves no first character, and charAt(0) would
			// throw.
			char firstChar = CharacterParser.getInstance().getSelling(tmp.getUserName()).toUpperCase().charAt(0);
			if (firstChar == mSections.charAt(sectionIndex))
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		NoticeReadModel tmp = (NoticeReadModel) mDatas.get(position);
        // Returns the upper-cased first character as an int (for example 'A' gives 65), not an
        // index into mSections.
        return CharacterParser.getInstance().getSelling(tmp.getUserName()).toUpperCase().charAt(0);
	}
}
