/*
 * Requests one message page with no parameters when the activity is created. The response shows or
 * hides the new-order and new-system hints and fills the event list. The two message entries open
 * MessageListActivity with type 1 or 2, and tapping an event opens its address in WebViewActivity.
 */
package com.zalvono.xdb.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.NotifyListAdapter;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.GetMessagePageResult;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.webview.WebViewActivity;
import com.zalvono.xdb.widget.view.InScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Shown when the response reports a count other than "0" for new order messages or new system
     * messages.
     */
    private View newOrderHint;
    private View newSystemHint;
    /**
     * Rows shown by eventAdapter. They are replaced in place only when a response brings at least
     * one event.
     */
    private List<GetMessagePageResult.EventList> events;
    private NotifyListAdapter eventAdapter;
    private InScrollListView eventListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.notity_layout);
        newOrderHint = findViewById(R.id.noity_new_order_hint);
        newSystemHint = findViewById(R.id.noity_new_system_hint);
        eventListView = (InScrollListView) findViewById(R.id.notity_lv);
        eventListView.setOnItemClickListener(this);
        findViewById(R.id.noity_order_msg).setOnClickListener(this);
        findViewById(R.id.noity_system_msg).setOnClickListener(this);
        this.setTitle(R.string.noity_title);
        events = new ArrayList<GetMessagePageResult.EventList>();
        eventAdapter = new NotifyListAdapter(this, events);
        eventListView.setAdapter(eventAdapter);
        eventListView.setFocusable(false);
        executeRequest();
    }

    private void executeRequest() {
        Map<String, String> params = new HashMap<String, String>();
        // Task id 0 with an empty parameter map. This is the only request, so onDataReceived casts
        // every result to GetMessagePageResult.
        request(0, "notification/getMessagePage.do", params, GetMessagePageResult.class, true);
    }

    @Override
    protected void onDataReceived(int taskType, Object resultData) {
        GetMessagePageResult result = (GetMessagePageResult) resultData;
        if (result.getCode().equals("0")) {
            // The counts arrive as strings, so only the exact text "0" hides a hint; "00", for
            // example, would still show it.
            if (!result.getData().getNewOrderMessageCount().equals("0")) {
                newOrderHint.setVisibility(View.VISIBLE);
            } else {
                newOrderHint.setVisibility(View.INVISIBLE);
            }

            if (!result.getData().getNewSystemMessageCount().equals("0")) {
                newSystemHint.setVisibility(View.VISIBLE);
            } else {
                newSystemHint.setVisibility(View.INVISIBLE);
            }

            // An empty event list leaves the events shown earlier in place instead of clearing
            // them.
            if (result.getData().getEventList().size() > 0) {
                events.clear();
                events.addAll(result.getData().getEventList());
                eventAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showToast(result.getDesc());
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;

            case R.id.noity_order_msg:
                // The hint is hidden locally without a server call. Counts are requested only in
                // onCreate, so the hint stays hidden until the activity is created again.
                newOrderHint.setVisibility(View.INVISIBLE);
                bundle = new Bundle();
                // Type 1 selects MessageListActivity's order mode; the type 2 sent below falls
                // into its system branch.
                bundle.putInt("type", 1);
                navigateTo(MessageListActivity.class, bundle);
                break;

            case R.id.noity_system_msg:
                newSystemHint.setVisibility(View.INVISIBLE);
                bundle = new Bundle();
                bundle.putInt("type", 2);
                navigateTo(MessageListActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position indexes events directly, with no header offset.
        bundle.putString("url", events.get(position).getAddress());
        navigateTo(WebViewActivity.class, bundle);
    }
}
