/*
 * Shows either a list of region codes or a list of general condition codes from the intent and
 * returns the user's pick to the caller under the "result" extra. Regions can be drilled into:
 * picking an item with children relaunches this activity for those children and passes the
 * accumulated parent name along. When a child screen returns RESULT_OK with data, each screen in
 * the chain forwards that intent and finishes, so the result reaches the first caller. A pick is
 * remembered in selectIndex and confirmed with the sure button, which is shown only at the last
 * level.
 */
package com.aldevik.smartschool.activity.teacherarchive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ArchiveSelectConditionAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.entity.basecode.GeneralCode;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

/**
 * 档案查询条件选择-activity
 */

public class ArchiveSelectConditionActivity extends BaseActivity implements View.OnClickListener{

	public final static String TITLE = "title";
	public final static String BASE_DATA = "base_data";
	private final static String PARENT_ADDRESS = "parent_address";
	// 接收城市选择页面返回的结果
	private final static int CITY_REQUEST_CODE = 100;
	/**
	 * Region levels at or above this value count as final, so a list whose first item has level
	 * "3" shows the confirm bar at once.
	 */
	private final static int LIMIT_LEVEL = 3;
	private WaveView btnTitleLeft;
	private TextView tvTitle;
	private ImageButton ivTitleLeft;
	private ListView lvData;
	private View llBtn;
	private Button btnSure;
	
	private ArrayList baseData;
	private ArchiveSelectConditionAdapter adapter;

	/** 传入的城市列表 */
	private ArrayList<CityCode> cities;
	private ArrayList<GeneralCode> conditions;

	private boolean isLast = false;
	private int currentLevel = 0;
	private int selectIndex = -1;
	/**
	 * Names of all ancestors joined in order, so choosing "C" after "A" and then "B" yields "ABC".
	 */
	private String parentAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_condition);
		baseData = (ArrayList) getIntent().getSerializableExtra(BASE_DATA);
		// When the key is absent the prefix stays empty, as it does on the first screen.
		if(getIntent().getExtras().getString(PARENT_ADDRESS)!=null){
			parentAddress = getIntent().getExtras().getString(PARENT_ADDRESS);
		}
		if(baseData != null){
			if(baseData.size() > 0 ){
				// The kind of list is judged by its first element only; an empty list or another
				// element type leaves both typed lists null and the list view empty.
				if(baseData.get(0) instanceof CityCode){
					cities = baseData;
				}else if(baseData.get(0) instanceof GeneralCode){
					conditions = baseData;
				}
			}
		}
		init();
	}

	public void init() {
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		lvData = (ListView) findViewById(R.id.lvData);
		llBtn = findViewById(R.id.llBtn);
		btnSure = (Button) findViewById(R.id.btnSure);
		tvTitle.setText(getIntent().getStringExtra(TITLE));
		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		
		if(baseData != null){
			if(baseData.size() > 0 ){
				if(baseData.get(0) instanceof CityCode){
					adapter = new ArchiveSelectConditionAdapter<CityCode>(mContext);
					lvData.setAdapter(adapter);

					CityCode t = cities.get(0);
					// The first city's level stands for the whole list, so every sibling is
					// treated as being on the same level.
					currentLevel = Integer.valueOf(t.getLevel());
					if (currentLevel >= LIMIT_LEVEL) {
						isLast = true;
						// The visibility checks avoid setting a state the bar already has.
						if(llBtn.getVisibility() != View.VISIBLE){
							llBtn.setVisibility(View.VISIBLE);
						}
					}else{
						// 已经显示则隐藏
						if(llBtn.getVisibility() == View.VISIBLE){
							llBtn.setVisibility(View.GONE);
						}
					}
					adapter.setIsLast(isLast);
					adapter.setData(cities);
				}else if(baseData.get(0) instanceof GeneralCode){
					// 默认就是最后一级无需点击下一级
					if(llBtn.getVisibility() != View.VISIBLE){
						llBtn.setVisibility(View.VISIBLE);
					}
					// Condition lists have no children, so they always start as the last level
					// with the confirm bar visible.
					adapter = new ArchiveSelectConditionAdapter<GeneralCode>(mContext);
					lvData.setAdapter(adapter);
					isLast = true;
					adapter.setIsLast(isLast);
					adapter.setData(conditions);
				}
			}
		}
		
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArchiveSelectConditionAdapter adapter = (ArchiveSelectConditionAdapter) parent.getAdapter();
				if(baseData.get(0) instanceof CityCode){
					// 除了已经到达递归的底部外的情况,递归显示，否则只是变换条目的颜色
					CityCode parent2 = (CityCode)adapter.getItem(position);
					// Above the last level, a click either opens the children or, when there are
					// none, turns this screen into the last level without selecting anything, so a
					// second click is needed to select the item.
					if (!isLast) {
						if(parent2.getChildren()!=null && !parent2.getChildren().isEmpty()){
							// 开启当前选项的子项
							Intent intent = new Intent();
							intent.setClass(ArchiveSelectConditionActivity.this, ArchiveSelectConditionActivity.class);
							intent.putExtra(BASE_DATA, parent2.getChildren());
							// The child screen gets the prefix extended by this item's name, and
							// it adds that prefix to whatever the user finally picks.
							intent.putExtra(PARENT_ADDRESS, parentAddress+parent2.getName());
							startActivityForResult(intent, CITY_REQUEST_CODE);
						}else{
							isLast = true;
							adapter.setIsLast(isLast);
							if(llBtn.getVisibility() != View.VISIBLE){
								llBtn.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// 需要改变当前选项的颜色
						adapter.setClickId(position);
						// The adapter position is used as an index into cities, which assumes the
						// adapter shows items in list order.
						selectIndex = position;
					}
				}else if(baseData.get(0) instanceof GeneralCode){
					// 直接改变当前选项颜色即可
					adapter.setClickId(position);
					selectIndex = position;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled child, or one that returns no data, leaves this screen open so the user can
		// choose again.
		if (requestCode == CITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnSure:
			if(baseData != null && baseData.size() > 0 ){
				if(baseData.get(0) instanceof CityCode){
					if (selectIndex == -1) {
						Toast.makeText(mContext, "请先选择地区！", Toast.LENGTH_SHORT).show();
					} else {
						CityCode cb = cities.get(selectIndex);
						// The copy keeps every field of the chosen item but uses the full path as
						// its name.
						CityCode cb2 = new CityCode();
						cb2.setCode(cb.getCode());
						cb2.setName(parentAddress+cb.getName());
						cb2.setChildren(cb.getChildren());
						cb2.setLevel(cb.getLevel());
						cb2.setParentCode(cb.getParentCode());
						cb2.setShortName(cb.getShortName());
						Intent intent = new Intent();
						intent.putExtra("result", cb2);
						setResult(RESULT_OK, intent);
						finish();
					}
				}else if(baseData.get(0) instanceof GeneralCode){
					if (selectIndex == -1) {
						Toast.makeText(mContext, "请先选择条件！", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						// Conditions are returned unchanged, with no parent prefix.
						intent.putExtra("result", conditions.get(selectIndex));
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}else{
				// With nothing to choose from, confirming closes the screen without setting a
				// result.
				finish();
			}
		}
	}
}
