/*
 * Lists order or system messages depending on the launching intent's "type" extra, with order mode
 * also getting a swipe delete menu. Loads, deletes and the mark-all-read call all go through
 * request, and their results come back to onDataReceived keyed by task id: 1 is a load, 2 is a
 * delete and 3 is mark-read, which has no case. The first load's response also sends a single
 * mark-all-read request. Tapping a row opens a screen chosen by the message mode and type.
 */
package com.zalvono.xdb.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.MessageAdapter;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.MessageInfo;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.PointListActivity;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.webview.WebViewActivity;
import com.zalvono.xdb.widget.view.swipemenulistview.SwipeMenu;
import com.zalvono.xdb.widget.view.swipemenulistview.SwipeMenuCreator;
import com.zalvono.xdb.widget.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 */
public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    private SwipeMenuListView messageListView;
    private TextView noDataView;
    private List<MessageInfo.Message> messages;
    private MessageAdapter adapter;
    private SwipeMenuCreator swipeMenuCreator;
    /**
     * The message that was last tapped or swiped. onDeleteResult removes this exact object, so if
     * another row is tapped before the delete response arrives, the wrong message is removed
     * locally.
     */
    private MessageInfo.Message selectedMessage;
    private String messageType;
    /**
     * Stays true until the first load response arrives, so mark-all-read is sent once per activity
     * instance and not on every pull refresh.
     */
    private boolean firstLoad = true;
    /**
     * Set from the isNotify extra. When it is true, leaving the page also navigates to
     * MainActivity before finishing.
     */
    private boolean notify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.message_list_activity_layout);
        initViews();
        initData();
    }

    private void initViews() {
        messageListView = (SwipeMenuListView) findViewById(R.id.message_lv);
        noDataView = (TextView) findViewById(R.id.message_no_data);

        // The creator is built for every type but is attached to the list only in initData's order
        // branch, so system messages get no swipe menu.
        swipeMenuCreator = new MessageMenuCreator(this);
        messageListView.setOnItemClickListener(this);
        messageListView.setOnMenuItemClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            notify = bundle.getBoolean("isNotify", false);
        }
        messageListView.setPullRefreshEnable(true);
        messageListView.setPullLoadEnable(false);
        messages = new ArrayList<MessageInfo.Message>();
        adapter = new MessageAdapter(this, messages);
        messageListView.setAdapter(adapter);

        // A type of 1 selects order mode. Any other value selects system mode, including 2 from
        // NotifyActivity and a missing extra, which getInt reads as 0.
        if (getIntent().getExtras().getInt("type") == 1) {
            messageType = "order";
            this.setTitle(R.string.order_msg_title);
            messageListView.setMenuCreator(swipeMenuCreator);
        } else {
            messageType = "system";
            this.setTitle(R.string.system_msg_title);
        }

        messageListView.setXListViewListener(new MessageRefreshListener(this));

        loadMessages();
    }

    /**
     * Called here and by MessageRefreshListener on pull refresh. Task id 1 routes the parsed
     * MessageInfo through onDataReceived to onMessagesLoaded.
     */
    final void loadMessages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", messageType);
        request(1, "notification/getMessageByType.do", params, MessageInfo.class, true);
    }

    /**
     * Uses task id 3, which onDataReceived has no case for, so the response is never inspected and
     * the shown list is not changed.
     */
    private void markAllRead() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", messageType);
        request(3, "notification/updateMessageByType.do", params, CommonResult.class, true);
    }

    /**
     * The local list changes only after onDeleteResult sees code "0".
     */
    private void deleteMessage(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", "delete");
        params.put("message_id", id);
        request(2, "notification/updateMessage.do", params, CommonResult.class, true);
    }

    @Override
    public void onClick(View v) {
        exitPage();
    }

    private void exitPage() {
        if (notify) {
            navigateTo(MainActivity.class);
        }

        finish();
        overridePendingTransition(R.anim.left_out_to, R.anim.right_in_from);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDataReceived(int taskType, Object resultData) {
        switch (taskType) {
            case 1:
                onMessagesLoaded((MessageInfo) resultData);
                // The mark-all-read request goes out after the first response whatever its code,
                // and only after the list has been rendered from that response.
                if (firstLoad) {
                    markAllRead();
                    firstLoad = false;
                }
                break;

            case 2:
                onDeleteResult((CommonResult) resultData);
                break;
        }

    }

    private void onMessagesLoaded(MessageInfo info) {
        // Code "0" clears the list and refills it, switching between the list and the empty view.
        // Code "-6" only shows the empty view and leaves the old rows in the adapter. Any other
        // code changes nothing except the refresh state.
        if (info.getCode().equals("0")) {
            messages.clear();
            if (info.getData() != null && info.getData().size() > 0) {
                messages.addAll(info.getData());
                noDataView.setVisibility(View.INVISIBLE);
                messageListView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                messageListView.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
        } else if (info.getCode().equals("-6")) {
            noDataView.setVisibility(View.VISIBLE);
            messageListView.setVisibility(View.INVISIBLE);
        }
        // Runs on every load response whatever the code, ending the refresh that was started by
        // pulling.
        messageListView.stopRefresh();
    }

    private void onDeleteResult(CommonResult result) {
        if (result.getCode().equals("0")) {
            ToastUtil.showToast(R.string.del_succsee);
            // Removes by equality the object recorded when the delete was requested. If that
            // object is no longer in the list, nothing is removed, but the success toast has
            // already shown.
            messages.remove(selectedMessage);
            adapter.notifyDataSetChanged();
            if (messages.size() <= 0) {
                noDataView.setVisibility(View.VISIBLE);
                messageListView.setVisibility(View.INVISIBLE);
            }

        } else {
            ToastUtil.showToast(result.getDesc());
        }
    }

    /**
     * Scales dp by the display density and truncates the result, so 90 dp at density 2.0 gives 180
     * px. MessageMenuCreator uses it for the width of the delete item.
     */
    int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The position indexes messages directly, with no header offset as in onItemClick. The
        // menu built by MessageMenuCreator has only one item, so index is ignored and every menu
        // click deletes.
        selectedMessage = messages.get(position);
        deleteMessage(selectedMessage.getMessage_id());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a refresh header, so item positions start at 1
        selectedMessage = messages.get(position - 1);
        // In order mode, a row whose url is null does nothing. Otherwise the url is sent to
        // OrderDetailActivity as catchListId.
        if (messageType.equals("order")) {
            if (selectedMessage.getUrl() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("catchListId", selectedMessage.getUrl());
                navigateTo(OrderDetailActivity.class, bundle);
                return;
            }
        } else {
            Bundle bundle = new Bundle();
            Intent intent = null;
            // An event opens its url in WebViewActivity. A check goes to MainActivity tab 0 on
            // STATUS_SUCCESS and to AuthInfoActivity otherwise. A refund goes to PointListActivity
            // with tab 0 and type 1 on RSTATUS_SUCCESS and to MainActivity otherwise. Any other
            // type leaves intent null, so nothing starts.
            switch (selectedMessage.getType()) {
                case "event":
                    bundle.putString("url", selectedMessage.getUrl());
                    intent = new Intent(this, WebViewActivity.class);
                    break;

                case "check":
                    if (selectedMessage.getUrl().equals("STATUS_SUCCESS")) {
                        bundle.putInt("switchTab", 0);
                        intent = new Intent(this, MainActivity.class);
                    } else {
                        intent = new Intent(this, AuthInfoActivity.class);
                    }
                    break;
                case "refund":
                    if (selectedMessage.getUrl().equals("RSTATUS_SUCCESS")) {
                        bundle.putInt("switchTab", 0);
                        bundle.putInt("type", 1);
                        intent = new Intent(this, PointListActivity.class);
                    } else {
                        intent = new Intent(this, MainActivity.class);
                    }
                    break;
            }
            if (intent != null) {
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }
}
