/*
 * Order list screen with two tabs, qiangdan and weidian. Each tab keeps its own rows, header
 * positions, page number and selected status index, so switching back needs no reload. List
 * requests go through requestOrders with id 1 and deletes through deleteSelected with id 2.
 * onDataReceived routes both replies, and handleOrderList with appendOrders turns each page into
 * time-grouped rows shown by a single OrderListAdapter. Pull refresh and load more move the tab's
 * page counter, and onRequestError rolls back a failed later page. In edit mode, taps toggle check
 * boxes instead of opening details, and header rows are kept out of selection and deletion through
 * the ids lists.
 */
package com.zalvono.xdb.myorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.OrderListAdapter;
import com.zalvono.xdb.adapter.OrderStateGridAdapter;
import com.zalvono.xdb.base.BaseFragment;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.OrderListResult;
import com.zalvono.xdb.bean.OrderListResult.OrderList;
import com.zalvono.xdb.bean.OrderListResult.ResultList;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.widget.view.PinnedSectionListView;
import com.zalvono.xdb.widget.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单界面
 */
public class MyOrderFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private View rootView;
    private LinearLayout stateLayout;
    private PinnedSectionListView listView;
    private OrderListAdapter orderAdapter;
    private TextView deleteButton, selectButton, stateHintText;
    private GridView stateGrid;
    private OrderStateGridAdapter stateAdapter;
    private RelativeLayout editBar;
    private TextView grabButton;
    private ImageView stateIcon;
    private LinearLayout hintLayout;

    public boolean isQiangdan = true; // 用于区分当前使用中的tab是否为抢单tab

    private List<Integer> qiangdanIds, weidianIds; // 各导航栏分组头的位置，选中和删除时排除
    private List<OrderList> qiangdanOrders, weidianOrders; // 用户封装各个导航栏的订单
    /**
     * Each map holds one entry, keyed true, whose value is the selected status index; switchState
     * replaces it and the grid adapter is given the map of the tab on screen.
     */
    private HashMap<Boolean, Integer> qiangdanStates, weidianStates; // 用于存取每个tab上次选中状态的下标

    /**
     * Both arrays are indexed by the same status index: postStateNames[i] is sent as status, and
     * orderStateNames[i] names that status in titles and hints.
     */
    private String[] postStateNames, orderStateNames; // 传递到服务器查询的订单状态名称、UI中显示订单状态名称

    private MainActivity mainActivity;
    private boolean editMode;
    /**
     * Holds the next page to request per tab. onLoadMore increments it before requesting and
     * onRequestError undoes that on failure; refresh, a status change or a delete reset it to 1.
     */
    private int qiangdanPage = 1, weidianPage = 1;
    /**
     * Current select-all state, flipped by toggleSelectAll through the select button.
     */
    private boolean allSelected = false;
    private int qiangdanStateIndex = 0, weidianStateIndex = 0; // 每个订单列表保存一份状态，切换回来无需重新清空
    /**
     * Index in the tab's rows of the last header added by appendOrders.
     */
    private int lastGroupIndex;
    /**
     * This is the page of the most recent request, and pageQiangdan its tab. handleOrderList reads
     * them to choose between replacing and appending, and which tab's list takes the response.
     */
    private int pageNo = 1;
    private boolean pageQiangdan = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity is a MainActivity; every instance
        // call to the activity goes through this field.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_order_fragment_layout, null);
        initViews();
        // Registered once per view creation and unregistered in onDestroyView, so the two stay
        // paired.
        registerRefreshReceiver();
        return rootView;
    }

    private void initViews() {
        listView = (PinnedSectionListView) rootView
                .findViewById(R.id.myorder_lv);
        stateGrid = (GridView) rootView.findViewById(R.id.my_order_gv);
        stateLayout = (LinearLayout) rootView
                .findViewById(R.id.my_order_state_ll);
        editBar = (RelativeLayout) rootView.findViewById(R.id.my_order_ed_rl);
        hintLayout = (LinearLayout) rootView
                .findViewById(R.id.my_order_hint_ll);
        deleteButton = (TextView) rootView.findViewById(R.id.my_order_del);
        selectButton = (TextView) rootView.findViewById(R.id.my_order_select);
        grabButton = (TextView) rootView.findViewById(R.id.my_order_grab);
        stateHintText = (TextView) rootView
                .findViewById(R.id.my_order_state_hint);
        stateIcon = (ImageView) rootView.findViewById(R.id.my_order_hint_icon);
        rootView.findViewById(R.id.my_order_select).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        stateLayout.setOnTouchListener(this);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        grabButton.setOnClickListener(this);
        stateGrid.setOnItemClickListener(new MyOrderItemClickListener(this));
        // initData must come first, since it creates the lists, adapters and status name arrays
        // that reloadCurrent and the reply handling read. The first request loads the qiangdan
        // tab, because isQiangdan starts true.
        initData();
        reloadCurrent(); // 第一次启动当前fragment的时候，刷新当前tab数据
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        qiangdanIds = new ArrayList<Integer>();
        weidianIds = new ArrayList<Integer>();
        qiangdanStates = new HashMap<Boolean, Integer>();
        // Both tabs start with status index 0 selected.
        qiangdanStates.put(true, qiangdanStateIndex);
        weidianStates = new HashMap<Boolean, Integer>();
        weidianStates.put(true, weidianStateIndex);

        // StickList header view (pushed by next group)
        View headerView = LayoutInflater.from(context).inflate(R.layout.view,
                listView, false);
        // This header row sits before the order rows. onItemClick therefore shifts position down
        // by 2 before indexing the order lists. It is not selectable, so taps on it never get there.
        listView.addHeaderView(headerView, null, false);

        // Only the qiangdan list is created here. weidianOrders stays null, and refreshTab takes
        // that null as the sign to load the weidian tab on first use.
        qiangdanOrders = new ArrayList<OrderList>();
        // The adapter starts on the qiangdan list; appendOrders and refreshTab later rebind it to
        // whichever tab is shown.
        orderAdapter = new OrderListAdapter(context, qiangdanOrders);
        listView.setAdapter(orderAdapter);

        stateAdapter = new OrderStateGridAdapter(context, qiangdanStates); // 初始化gridview适配器
        stateGrid.setAdapter(stateAdapter);
        // Needs orderAdapter, deleteButton and editBar, all set before this call; it hides the
        // edit bar and zeroes the selection.
        setEditMode(false); // 初始化编辑模式
        postStateNames = context.getResources().getStringArray(
                R.array.order_post_state);
        orderStateNames = context.getResources().getStringArray(
                R.array.order_state);
    }

    /**
     * 请求订单数据
     *
     * @param source       qiangdan,weidian
     * @param pageNo       页码
     * @param statusString 订单状态
     */
    private void requestOrders(String source, int pageNo, String statusString) {
        // Stored before the request goes out so the reply handler knows its page and tab; only the
        // latest call's values are kept.
        this.pageNo = pageNo;
        pageQiangdan = source.equals("qiangdan");
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNo + "");
        params.put("source", source);
        params.put("status", statusString);
        // Id 1 selects the list branch in onDataReceived.
        request(1, "order/orderList.do", params, OrderListResult.class, true);
    }

    @Override
    protected void onDataReceived(int id, Object info) {
        OrderListResult result = null;
        CommonResult common = null;

        switch (id) {
            case 1:
                result = (OrderListResult) info;
                handleOrderList(result);
                // Both indicators stop whether the reply held data or an error code.
                listView.stopRefresh();
                listView.stopLoadMore();
                // A response for the other tab only fills that tab's list; this tab is shown again.
                if (pageQiangdan != isQiangdan) {
                    refreshTab(isQiangdan);
                }
                break;

            case 2:
                common = (CommonResult) info;
                if (common.getCode().equals("0")) {
                    ToastUtil.showToast(R.string.del_succsee);
                    // After a successful delete, edit mode is left and the tab is requested again
                    // from page 1 with its current state.
                    mainActivity.resetEdit();
                    if (isQiangdan) {
                        // The page counter is reset inside the argument, so qiangdanPage is 1 both
                        // in the request and afterwards.
                        requestOrders("qiangdan", qiangdanPage = 1,
                                postStateNames[qiangdanStateIndex]);
                    } else {
                        requestOrders("weidian", weidianPage = 1,
                                postStateNames[weidianStateIndex]);
                    }

                } else {
                    ToastUtil.showToast(common.getDesc());
                }
                break;

            default:
                break;
        }
    }

    private void handleOrderList(OrderListResult result) {
        // Any code other than "0" leaves both lists untouched. It shows the description and goes
        // through onRequestError as request 1, which stops the indicators and rolls back a failed
        // later page.
        if (result.getCode().equals("0")) {
            List<ResultList> orders = result.getData().getResult();
            // An empty page 1 clears the tab's rows and shows the empty hint. An empty later page
            // only shows a no-more-data toast and keeps the rows.
            if (orders.size() == 0) {
                if (pageNo == 1) {
                    if (pageQiangdan) {
                        qiangdanOrders.clear();
                    } else {
                        weidianOrders.clear();
                    }
                    updateEmptyState(true);
                } else {
                    ToastUtil.showToast(R.string.not_more_data);
                }

            } else {
                updateEmptyState(false);
                if (pageQiangdan) {
                    appendOrders(orders, qiangdanOrders, qiangdanIds);
                } else {
                    appendOrders(orders, weidianOrders, weidianIds);
                }

            }

        } else {
            ToastUtil.showToast(result.getDesc());
            onRequestError(1, result);
        }
    }

    /**
     * 更新listview显示的空界面（无订单、显示订单、空状态）,此处使用一个hintLayout包含具体空布局两个样式
     *
     * @param wantEmpty 是否显示空界面
     */
    private void updateEmptyState(boolean wantEmpty) {
        // The activity's edit entry is disabled whenever the empty view is shown and enabled when
        // the list is.
        mainActivity.setEditRightEnabled(!wantEmpty);
        if (wantEmpty) {
            listView.setVisibility(View.GONE);

            // Status index 0 gets the picture hint with a button, and any other index gets a
            // single text line. For index 2 the line is not_title + orderStateNames[2] +
            // order_state_hint_txt.
            if (isQiangdan) {
                if (qiangdanStateIndex != 0) {
                    stateHintText.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.GONE);
                    stateHintText.setText(getResources().getString(R.string.not_title)
                            + orderStateNames[qiangdanStateIndex]
                            + getResources().getString(R.string.order_state_hint_txt));
                } else {
                    stateHintText.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.my_graborder_hint_bg);
                    // The label matches where onClick sends the user from this tab: tab 0 from
                    // qiangdan, tab 2 from weidian.
                    grabButton.setText(R.string.grab_ordering_title);
                }
            } else {
                if (weidianStateIndex != 0) {
                    hintLayout.setVisibility(View.GONE);
                    stateHintText.setVisibility(View.VISIBLE);
                    stateHintText
                            .setText(getResources().getString(R.string.not_title)
                                    + orderStateNames[weidianStateIndex]
                                    + getResources()
                                    .getString(R.string.order_state_hint_txt));
                } else {
                    stateIcon.setImageResource(R.drawable.my_order_hint_bg);
                    stateHintText.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    grabButton.setText(R.string.push_weidian_title);
                }
            }

        } else {
            hintLayout.setVisibility(View.GONE);
            stateHintText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将获取到的订单列表数据通知update到UI（按创建的时间分组）
     *
     * @param orders      服务器获取到的 orderList
     * @param groupOrders 当前将添加到的导航栏ArrayList对象
     * @param ids         当前导航删除使用的集合
     */
    private void appendOrders(List<ResultList> orders,
                              List<OrderList> groupOrders, List<Integer> ids) {
        int i = 0;
        // Page 1 replaces the tab's rows and header indexes; later pages append to them.
        if (pageNo == 1) {
            ids.clear();
            groupOrders.clear();
        }

        // Each ResultList is one creation-time group: a type 1 header row, then its orders as type
        // 0 rows. A header is added only when the time differs from this tab's last header,
        // so times A, A, B give header A, the two A groups' orders, header B, then B's orders. A
        // group continuing from the previous page stays under the earlier header.
        for (int j = 0; j < orders.size(); j++) {
            // 按创建的时间添加数据,将同一个时间段的信息归为一组
            OrderList orderList = new OrderList(); // 用于包装分组List提示信息，不包含具体订单数据
            orderList.setCreatedTime(orders.get(j).getCreatedTime()); // 时间设置为分组时间
            orderList.setType(1); // type==1将显示为分组头信息
            LogUtil.logInfo(tag, "i--->" + i);
            i++; // 用于编辑模式点击事件判别分组头的item
            if (groupOrders.size() > 0) {
                if (!groupOrders
                        .get(ids.get(ids.size() - 1))
                        .getCreatedTime()
                        .equals(orders.get(j).getCreatedTime()))
                // 全局记录上一组日期信息，与当前比较
                {
                    groupOrders.add(orderList); // 当前组头信息不存在，则添加之
                    // ids gets each header's index in groupOrders, and isOrderPosition and
                    // toggleSelectAll rely on it to leave headers out.
                    lastGroupIndex = groupOrders.size() - 1; // 记录最后一组头信息对象下标后续使用
                    ids.add(lastGroupIndex);
                }
            } else {
                groupOrders.add(orderList); // 当前为空listview，必须添加
                lastGroupIndex = groupOrders.size() - 1; // 记录最后一组头信息对象下标后续使用
                ids.add(lastGroupIndex);
            }

            // A group with an empty order list adds no order rows, so its header, if one was
            // added, has nothing under it.
            if (orders.get(j).getOrderList().size() > 0) {
                for (OrderList info : orders.get(j).getOrderList()) {
                    info.setType(0); // type == 0添加具体的数据对象
                    groupOrders.add(info);
                    i++;
                }
            }
        }

        // Header rows count toward this size: two headers plus seven orders make 9 rows, so load
        // more is turned off.
        if (groupOrders.size() < 10) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // Binds with isQiangdan, the tab on screen; for a reply that belongs to the other tab,
        // onDataReceived calls refreshTab right after to rebind the shown tab.
        orderAdapter.setData(groupOrders, false, isQiangdan);
    }

    @Override
    protected void onRequestError(int id, Object info) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // A failed later page is asked for again on the next load more.
        if (id == 1 && pageNo > 1) {
            if (pageQiangdan) {
                qiangdanPage--;
            } else {
                weidianPage--;
            }
        }
    }

    /**
     * 编辑模式切换订单管理列表的UI
     *
     * @param editing 是否为编辑模式
     */
    public void setEditMode(boolean editing) {
        editMode = editing;
        orderAdapter.setEditMode(editing);
        // Entering and leaving edit mode both zero the count and grey the delete button.
        selectedCount = 0;
        updateDeleteButton(selectedCount);

        if (editing) {
            listView.setPullRefreshEnable(false);
            // Pull refresh and load more are off while in edit mode.
            listView.setPullLoadEnable(false);
            editBar.setVisibility(View.VISIBLE);
        } else {
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            editBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_order_select:
                // Passes the current state, which toggleSelectAll flips.
                toggleSelectAll(allSelected);
                break;
            case R.id.my_order_del:
                DialogUtil.showConfirmDefault(context,
                        getResources().getString(R.string.del_order_hint), "",
                        new MyOrderClickListener(this));
                break;

            case R.id.my_order_grab:
                // 跳转抢单大厅页面
                if (isQiangdan) {
                    // Sets the static MainActivity.currentTab before showCurrentTab. It is 0 from
                    // the qiangdan tab, and 2 from weidian, which also clears microShopSelected.
                    MainActivity.currentTab = 0;
                } else {
                    MainActivity.currentTab = 2;
                    MainActivity.microShopSelected = false;
                }
                mainActivity.showCurrentTab();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the checked order ids as one comma-joined orderId parameter under id 2, so the reply
     * lands in the delete branch of onDataReceived.
     */
    final void deleteSelected() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", getSelectedOrderIds());
        request(2, "order/deleteOrder.do", params, CommonResult.class, true);
    }

    /**
     * Refilled on each getSelectedOrderIds call with the row indexes whose ids went into the
     * delete request.
     */
    List<Integer> selectedPositions;

    /**
     * 获取删除的订单id
     *
     * @return 以逗号分隔的订单id
     */
    private String getSelectedOrderIds() {
        String orderIds = "";
        selectedPositions = new ArrayList<Integer>();
        HashMap<Integer, Boolean> checkMap = orderAdapter.getCheckedMap();
        // Walks keys 0 to size-1 of the adapter's check map, treats each key as an index into the
        // current tab's rows, and skips header indexes.
        for (int i = 0; i < checkMap.size(); i++) {
            if (checkMap.get(i)) {
                if (isQiangdan) {
                    if (isOrderPosition(i)) {
                        selectedPositions.add(i);
                        orderIds += qiangdanOrders.get(i).getOrderId() + ",";
                    }

                } else {
                    if (isOrderPosition(i)) {
                        orderIds += weidianOrders.get(i).getOrderId() + ",";
                        selectedPositions.add(i);
                    }

                }
            }
        }

        // Drops the trailing comma, so "12,34," becomes "12,34".
        orderIds = orderIds.substring(0, orderIds.lastIndexOf(","));
        return orderIds;
    }

    /**
     * 选择/全不选
     *
     * @param isSelectAll 当前是否已全选
     */
    public void toggleSelectAll(boolean isSelectAll) {
        if (!isSelectAll) {
            allSelected = true;
            // The count leaves out header rows: 12 adapter rows with 3 headers give 9 selected.
            selectedCount = orderAdapter.getCount() - (isQiangdan ? qiangdanIds : weidianIds).size();
            selectButton.setText(R.string.my_order_no_select);
            // Any non-zero value enables the button, so 1 is enough here; selectedCount holds the
            // real count.
            updateDeleteButton(1);
        } else {
            allSelected = false;
            selectedCount = 0;
            selectButton.setText(R.string.my_order_select);
            updateDeleteButton(0);
        }
        orderAdapter.setAllChecked(allSelected);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (editMode) {
            // List position minus 2 is the index into the tab's rows, and the check skips headers.
            // toggleItem gets position - 1 and subtracts 1 again, so tapping position 5 stores key
            // 3, the same index checked here.
            if (isOrderPosition(position - 2)) { // 排除分组头
                toggleItem(view, position - 1); // 选中具体的抢单/微店订单
            }

        } else {
            if (isOrderPosition(position - 2)) {
                Bundle b = new Bundle();
                if (isQiangdan) {
                    b.putString("orderId", qiangdanOrders.get(position - 2)
                            .getOrderId());
                } else {
                    // A weidian order is marked read and the adapter is rebound before the detail
                    // screen opens.
                    weidianOrders.get(position - 2).setReadStatus(true);
                    orderAdapter.setData(weidianOrders, false, isQiangdan);
                    b.putString("orderId", weidianOrders.get(position - 2)
                            .getOrderId());
                }
                // The detail screen receives only the order id, under the key orderId.
                navigateTo(OrderDetailActivity.class, b);
            }

        }

    }

    /**
     * 判断选中的位置是否为具体的订单信息（屏蔽分组信息）
     *
     * @param position
     * @return boolean
     */
    private boolean isOrderPosition(int position) {
        // Returns false only for indexes recorded as headers in the current tab's ids list.
        if (isQiangdan) {
            for (Integer id : qiangdanIds) {
                if (position == id)// 分组信息不选中
                    return false;
            }
            return true;
        }
        // 微店
        for (Integer id : weidianIds) {
            if (position == id) // 分组信息不选中
                return false;
        }
        return true;

    }

    private void toggleItem(View v, int position) {
        // The row view's tag must be an OrderListAdapter.OrderViewHolder, or this cast throws.
        OrderListAdapter.OrderViewHolder holder = (OrderListAdapter.OrderViewHolder) v.getTag();
        holder.checkBox.toggle(); // 更新选中状态的UI
        orderAdapter.getCheckedMap().put(position - 1,
                holder.checkBox.isChecked()); // 更新到已选订单的数据集
        if (holder.checkBox.isChecked()) {
            // selectedCount follows the check box, rising on check and falling on uncheck, and the
            // delete button follows the count.
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateDeleteButton(selectedCount);
    }

    /**
     * 更新删除按钮的可点击状态
     *
     * @param selectedCount int 已选中的数量
     */
    private void updateDeleteButton(int selectedCount) {
        // Only zero versus non-zero matters here.
        if (selectedCount == 0) {
            deleteButton.setTextColor(context.getResources().getColor(
                    R.color.text_hint_color));
            deleteButton.setClickable(false);
        } else {
            deleteButton.setTextColor(context.getResources().getColor(
                    R.color.red_color));
            deleteButton.setClickable(true);
        }

    }

    /**
     * 触摸状态选择区域时，收起已展开的状态选择
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mainActivity.expanded) {
            mainActivity.toggleExpanded();
        }
        // Returning false leaves the touch unconsumed, so it is still handled after the selector
        // collapses.
        return false;
    }

    /**
     * Rows currently checked in edit mode; setEditMode resets it, toggleSelectAll sets it, and
     * toggleItem steps it.
     */
    private int selectedCount;

    /**
     * 订单管理状态切换
     *
     * @param index 选中状态的下标
     */
    void switchState(int index) {
        if (isQiangdan) {
            // Choosing the status already selected sends no request, but the selector is still
            // hidden and toggleExpanded still runs.
            if (qiangdanStateIndex != index) {
                qiangdanStateIndex = index;
                qiangdanPage = 1;
                // Clearing before put keeps the map at a single true entry holding the new index.
                qiangdanStates.clear();
                qiangdanStates.put(true, index);
                stateAdapter.setSelectionMap(qiangdanStates);
                // qiangdan updates the activity's sort title, and weidian its alternate one.
                mainActivity.setSortTitle(orderStateNames[index]);
                requestOrders("qiangdan", qiangdanPage,
                        postStateNames[qiangdanStateIndex]);
            }
        } else {
            if (weidianStateIndex != index) {
                weidianStateIndex = index;
                weidianPage = 1;
                weidianStates.clear();
                weidianStates.put(true, index);
                stateAdapter.setSelectionMap(weidianStates);
                mainActivity.setAltSortTitle(orderStateNames[index]);
                requestOrders("weidian", weidianPage,
                        postStateNames[weidianStateIndex]);
            }
        }
        stateLayout.setVisibility(View.GONE);
        mainActivity.toggleExpanded();
    }

    public void hideStateSelector() {
        stateLayout.setVisibility(View.GONE);
    }

    /**
     * 显示状态选择栏，并切换为当前分页的状态选中
     *
     * @param isQiangdan 是否为抢单分页
     */
    public void switchTab(boolean isQiangdan) {
        // Only the selector and its highlighted status change here; refreshTab swaps the list.
        stateLayout.setVisibility(View.VISIBLE);
        this.isQiangdan = isQiangdan;
        if (this.isQiangdan) {
            stateAdapter.setSelectionMap(qiangdanStates);
        } else {
            stateAdapter.setSelectionMap(weidianStates);
        }

    }

    /**
     * 切换并刷新tab显示，微店分页首次使用时加载其数据
     */
    public void refreshTab(boolean isQiangdan) {
        this.isQiangdan = isQiangdan;
        if (this.isQiangdan) {
            orderAdapter.setData(qiangdanOrders, false, this.isQiangdan);
            // Same 10-row threshold as appendOrders.
            listView.setPullLoadEnable(qiangdanOrders.size() >= 10);
            if (qiangdanOrders.size() > 0) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
            }
        } else {
            // On first weidian use the empty list is created, and its first request uses the
            // literal status all, not postStateNames, with the tab's current page counter.
            if (weidianOrders == null) {
                weidianOrders = new ArrayList<OrderList>();
                requestOrders("weidian", weidianPage, "all");
            } else {
                orderAdapter.setData(weidianOrders, false, this.isQiangdan);
                listView.setPullLoadEnable(weidianOrders.size() >= 10);
                if (weidianOrders.size() > 0) {
                    updateEmptyState(false);
                } else {
                    updateEmptyState(true);
                }
            }
        }
    }

    /**
     * 重新加载当前分页的数据（用于下拉刷新）
     */
    public void reloadCurrent() {
        if (isQiangdan) {
            // Resetting to 1 makes appendOrders replace the tab's rows instead of appending.
            qiangdanPage = 1;
            requestOrders("qiangdan", qiangdanPage,
                    postStateNames[qiangdanStateIndex]);
        } else {
            weidianPage = 1;
            requestOrders("weidian", weidianPage,
                    postStateNames[weidianStateIndex]);
        }

    }

    @Override
    public void onRefresh() {

        // Cleared before the request and left false after this method returns.
        showLoading = false;
        reloadCurrent();

        if (!isQiangdan) {
            // Only the weidian tab also asks the activity to check for new orders.
            mainActivity.checkNewOrders();
        }
    }

    @Override
    public void onLoadMore() {
        showLoading = false;
        if (isQiangdan) {
            // Pre-increment: from page 1 this requests page 2 and leaves the counter at 2;
            // onRequestError undoes that if the request fails.
            requestOrders("qiangdan", ++qiangdanPage,
                    postStateNames[qiangdanStateIndex]);
        } else {
            requestOrders("weidian", ++weidianPage,
                    postStateNames[weidianStateIndex]);
        }

    }

    BroadcastReceiver refreshReceiver;

    private void registerRefreshReceiver() {
        refreshReceiver = new MyOrderReceiver(this);
        IntentFilter filter = new IntentFilter();
        // The filter takes broadcasts with action refresh_view_, and MyOrderReceiver holds this
        // fragment.
        filter.addAction("refresh_view_");
        filter.addCategory(Intent.CATEGORY_EMBED);
        context.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that onCreateView registered, once per view lifecycle.
        context.unregisterReceiver(refreshReceiver);
    }

}
