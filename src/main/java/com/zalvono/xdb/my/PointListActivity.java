/*
 * Lists point or coin history, picked by the "type" extra. A type of 0 loads info/pointHistory.do,
 * and any other value loads info/getRCoinHistory.do, each with its own title and empty text. Each
 * pull-to-refresh calls loadHistory, and a code "0" reply replaces the list contents in place. An
 * empty history hides the list and shows the empty hint instead.
 */
package com.zalvono.xdb.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.PointHistoryAdapter;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.PointHistoryResult;
import com.zalvono.xdb.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{

	private PullToRefreshListView pullListView;
	private PointHistoryAdapter historyAdapter;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled rather than replaced.
	 */
	private List<PointHistoryResult.PointHistory> historyList;
	private TextView emptyHint;
	private int type;
	private String historyPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoading = false;
		inflateContent(R.layout.point_list_layout);
		pullListView = (PullToRefreshListView) findViewById(R.id.my_point_lv);
		emptyHint = (TextView) findViewById(R.id.point_hint);
		initData();
	}
	
	private void initData() {
		// The intent must carry extras. "type" also goes to the adapter.
		type = getIntent().getExtras().getInt("type");
		if (type == 0) {
			setTitle(R.string.my_point_list_title);
			emptyHint.setText(R.string.not_point);
			historyPath = "info/pointHistory.do";
		}else {
			setTitle(R.string.r_coin_history_title);
			emptyHint.setText(R.string.not_business);
			historyPath = "info/getRCoinHistory.do";
		}
		
		historyList = new ArrayList<PointHistoryResult.PointHistory>();
		historyAdapter = new PointHistoryAdapter(this, historyList, type);
		pullListView.setAdapter(historyAdapter);
		pullListView.setOnRefreshListener(this);
		// The refresh listener is set first because setRefreshing starts a refresh that calls
		// onRefresh, which makes the first load.
		pullListView.setRefreshing(false);
	}
	
	private void loadHistory() {
		HashMap<String, String> params = new HashMap<String, String>();
		request(0, historyPath, params, PointHistoryResult.class, true);
	}

	@Override
	protected void onDataReceived(int requestCode, Object result) {
		switch (requestCode) {
		case 0:
			PointHistoryResult commonResult = (PointHistoryResult) result;
			if (commonResult.getCode().equals("0")) {
				historyList.clear();
				historyList.addAll(commonResult.getData().getHistory());
				if (historyList.size() > 0) {
					historyAdapter.notifyDataSetChanged();
				}else {
					emptyHint.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.GONE);
				}
			}else {
				ToastUtil.showToast(commonResult.getDesc());
			}
			// Called after both success and error codes.
			pullListView.k();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Any click routed here closes the screen.
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadHistory();
	}
}
