package com.lorvoza.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.jsbeen.DashMenuItem;
import com.lorvoza.app.service.StoreDataIntentService;
import com.lorvoza.app.utils.sortlistview.ClearEditText;
import com.lorvoza.app.utils.sortlistview.SideBar;
import com.lorvoza.app.utils.sortlistview.SortModel;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.SortAdapter;

/**
 * 选择店铺页面
 */
public class ChooseMenuForDashBoardActivity extends BaseActivity {

	@BindView(R.id.country_lvcountry)
	RecyclerView sortRecyclerView;
	
	@BindView(R.id.sidrbar)
	SideBar sideBar;
	
	@BindView(R.id.dialog)
	TextView dialog;
	
	@BindView(R.id.storename)
	TextView tv_currentName;
	
	@BindView(R.id.clear_et)
	ClearEditText mClearEditText;
	
	@BindView(R.id.ll_search)
	LinearLayout ll_search_normal;
	
	@BindView(R.id.rl_search_show_cancle)
	RelativeLayout rl_search_show_cancle;
	
	@BindView(R.id.cancel)
	TextView tv_cancle;
	
	private SortAdapter adapter;
	private List<SortModel> dataList = new ArrayList<>();
	private List<SortModel> filteredList = new ArrayList<>();
	
	public static final String EXTRA_CURRENT_NAME = "extra_current_name";
	
	/** 获取本地店铺列表的数据 */
	public static final String ACTION_FILE_DATA = "action_file_data";
	
	/** 解析店铺名称 */
	public static final String ACTION_GSON_FORMAT = "action_gson_format";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_choosemenufordashboard;
	}
	
	@Override
	protected void initPresenter() {
		
	}
	
	/**
	 * The search box starts in its expanded state: the collapsed bar is hidden and the input row
	 * with its cancel button is shown.
	 */
	private void initViews() {
		ll_search_normal.setVisibility(View.GONE);
		rl_search_show_cancle.setVisibility(View.VISIBLE);
		tv_cancle.setTextColor(getResources().getColor(R.color.bottom_selected));
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first item under the touched letter. A result of -1 means nothing
				// is listed under that letter, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortRecyclerView.scrollToPosition(position);
				}
				
			}
		});
		sortRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SortAdapter(ChooseMenuForDashBoardActivity.this);
		
		sortRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
			
			@Override
			public void onClick(int position) {
				SortModel sortModel = adapter.getItem(position);
				DashMenuItem sortTempModel = new DashMenuItem();
				sortTempModel.setId(sortModel.getId());
				sortTempModel.setName(sortModel.getName());
				sortTempModel.setPinyin(sortModel.getPinyin());
				sortTempModel.setPy(sortModel.getPy());
				sortTempModel.setFirst_letter(sortModel.getFirst_letter());
				Intent intent = new Intent();
				intent.putExtra("choose", sortTempModel);
				// Picking an item and cancelling both return result code 378. The caller can only
				// tell them apart by whether the "choose" extra is present.
				ChooseMenuForDashBoardActivity.this.setResult(378,intent);
				finish();
				overridePendingTransition(0, R.anim.actionsheet_dialog_out);
			}
		});
		
		mClearEditText.setSingleLine(true);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void afterTextChanged(final Editable editable) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				if (!TextUtils.isEmpty(editable.toString().trim())) {
					// Filtering runs off the UI thread over a copy of dataList. Matches collect in
					// a list owned by each run, and are handed to the adapter in onPostExecute on
					// the UI thread if the search text has not changed meanwhile.
					new AsyncTask<Void, String, Void>() {
						private final String query = editable.toString();
						private final List<SortModel> source = new ArrayList<>(dataList);
						private final List<SortModel> matches = new ArrayList<>();
						
						@Override
						protected Void doInBackground(Void... params) {
							return filterItems(params);
						}
						
						@Override
						protected void onPostExecute(Void aVoid) {
							// Update received data to the list view
							showResults(aVoid);
						}
						
						protected Void filterItems(Void[] params) {
							String filterString = query;
							int size = source.size();
							
							for (int i = 0; i < size; i++) {
								String id = source.get(i).getId().toLowerCase();
								String name = source.get(i).getName();
								String pinyin = source.get(i).getPinyin();
								String py = source.get(i).getPy();
								
								// Id, pinyin and py match case-insensitively, but the name matches
								// case-sensitively. The untrimmed text is used, so "ab" matches a
								// py of "AB", while " ab" with a leading space does not.
								if (id.toLowerCase().contains(filterString.toLowerCase())
									|| name.contains(filterString)
									|| pinyin.toLowerCase().contains(filterString.toLowerCase())
									|| py.toLowerCase().contains(filterString.toLowerCase())) {
									matches.add((source.get(i)));
								}
							}
							return null;
						}
						
						protected void showResults(Void result) {
							if (!query.equals(mClearEditText.getText().toString())) {
								return;
							}
							filteredList = matches;
							adapter.setData(filteredList);
						}
					}.execute();
				}else{
					// Empty or whitespace-only input restores the full list.
					adapter.setData(dataList);
				}
			}
			
		});
		ll_search_normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ll_search_normal.setVisibility(View.GONE);
				rl_search_show_cancle.setVisibility(View.VISIBLE);
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				
				// Toggling shows the keyboard here because it was hidden while the search bar was
				// collapsed.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				ChooseMenuForDashBoardActivity.this.setResult(378,intent);
				finish();
				overridePendingTransition(0, R.anim.actionsheet_dialog_out);
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same closing animation as the pick and cancel exits.
		overridePendingTransition(0, R.anim.actionsheet_dialog_out);
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		//广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GSON_FORMAT);
		intentFilter.addAction(ACTION_FILE_DATA);
		// The receiver is registered before the service is started, so the service's replies
		// cannot arrive before anyone is listening.
		LocalBroadcastManager.getInstance(ChooseMenuForDashBoardActivity.this).registerReceiver(dataReceiver,intentFilter);
		
		// This loading dialog is dismissed only when ACTION_FILE_DATA is received.
		DialogUtils.showDefaultLoadingDialog(ChooseMenuForDashBoardActivity.this);
		Intent intent = new Intent(this,StoreDataIntentService.class);
		intent.setAction("intentservice_action_sort");
		startService(intent);
	}
	
	private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && ACTION_GSON_FORMAT.equals(intent.getAction())) {//解析当前店铺名称
			
			if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_CURRENT_NAME))) {
				tv_currentName.setText(intent.getStringExtra(EXTRA_CURRENT_NAME));
				LogUtil.e("jdoe","currentName="+intent.getStringExtra(EXTRA_CURRENT_NAME));
			}
		} else if (intent != null && ACTION_FILE_DATA.equals(intent.getAction())) {
			dataList.clear();
			// The existing list is cleared and refilled rather than replaced.
			Object stored = DataHolder.getInstance().retrieve("KEY_list_store_data");
			if (stored != null) {
				dataList.addAll((List<SortModel>) stored);
			}
			adapter.setData(dataList);
			DialogUtils.dismissLoadingDialog();
			LogUtil.e("jdoe","加载完毕");
		}
	}
};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(ChooseMenuForDashBoardActivity.this).unregisterReceiver(dataReceiver);
	}
}
