/*
 * Shows a paged list of grab orders for one city, with a banner, a scrolling order-history ticker
 * and a choice between two sort orders. Each list fetch goes through loadOrders, which resolves
 * the city and sends request code 0. onDataReceived chains the banner (8) and history (13)
 * requests and passes the list to postOrderList, whose delayed GrabListRefresher calls
 * handleOrderList. Pull gestures post RefreshTask, which reloads page one or calls loadNextPage.
 * pageNo, isRefreshing, cityId and pullFromStart are shared with RefreshTask, and isRefreshing
 * decides whether a response replaces grabOrders or appends to it.
 */
package com.zalvono.xdb.graborder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.GrabOrderAdapter;
import com.zalvono.xdb.base.BaseFragment;
import com.zalvono.xdb.bean.BannerResult;
import com.zalvono.xdb.bean.GetGrabListResult;
import com.zalvono.xdb.bean.OrderHistoryResult;
import com.zalvono.xdb.bean.manager.CitySortModelSqlManager;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.ListScrollUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.webview.WebViewActivity;
import com.zalvono.xdb.widget.view.BannerImg;
import com.zalvono.xdb.widget.view.HorizontalScorllTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrabOrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.d<ListView>, PullToRefreshBase.OnRefreshListener2<ScrollView>, PullToRefreshScrollView.b_2,
        BannerImg.OnBannerItemClickListener {
    private View rootView;
    private LinearLayout sortLayout;
    private LinearLayout notDataLayout;
    private LinearLayout notSelectLayout;
    private LinearLayout sortHeadLayout;
    private ListView orderListView;
    private TextView sortNormalView;
    private TextView sortGrabView;
    private TextView selectCityView;
    private TextView sortContentView;
    private TextView sortHeadContentView;
    private ImageView networkHintImage;
    private BannerImg bannerView;
    /**
     * Package-private so GrabListRefresher can fill and show it and SlideOutHideListener can hide
     * it after the slide-out.
     */
    TextView refreshHintView;
    /**
     * Package-private so GrabListRefresher can call k() on it when it applies a delayed response.
     */
    PullToRefreshScrollView pullToRefreshScrollView;
    private LinearLayout sortBarLayout;
    private RelativeLayout loopSortLayout;
    private HorizontalScorllTextView loopTextView;
    private HorizontalScorllTextView headLoopView;
    private TextView sortHeadNormalView, sortHeadGrabView;
    private GrabOrderAdapter orderAdapter;
    private BannerResult bannerResult;
    private MainActivity mainActivity;
    /**
     * The same instance is handed to orderAdapter in initData; it is cleared in place on a refresh
     * and appended to on later pages.
     */
    private List<GetGrabListResult.GrabOrder> grabOrders;
    /**
     * Logo URLs of the current banners; while this is empty, every list response sends another
     * banner request.
     */
    private List<String> bannerUrls;
    /**
     * Page to request next; 1 means a fresh load. It is stepped back by one when a next-page
     * request fails, so the same page is asked for again.
     */
    int pageNo = 1;
    /**
     * Empty means no city has been chosen yet, and loadOrders then falls back to the city saved in
     * UserPrefs.
     */
    String cityId = "";
    /**
     * True when the pending request reloads page one, so handleOrderList replaces grabOrders;
     * false for a next-page load, whose orders are appended.
     */
    boolean isRefreshing = true;
    private TextView refreshTipsView;
    /**
     * 0 shows the list, 1 the no-data layout and 2 the choose-a-city layout; updateEmptyState
     * applies it.
     */
    private int viewState = 0;
    /**
     * Sent as the type parameter; only "default" and "other" are ever assigned here.
     */
    private String sortType = "default";
    /**
     * Tracks whether sortLayout and sortHeadLayout are showing. toggleSortPanel flips it and
     * selectSort clears it.
     */
    private boolean sortPanelOpen = false;
    /**
     * Ticker messages from the order-history request. This class only appends to the list, and
     * while it is empty, list and banner responses request the history again.
     */
    public List<String> orderHistoryMessages = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        this.showLoading = false;
        super.onAttach(activity);
        // The cast throws ClassCastException under any other activity; many methods here call back
        // into MainActivity through this field.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.grab_order_fragment_layout, null);
        // Views must be bound before initData, because initData uses them and starts the first
        // load.
        bindViews();
        initData();
        return rootView;
    }

    private void bindViews() {
        pullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.grab_order_sv);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.grab_order_sort);
        notSelectLayout = (LinearLayout) rootView.findViewById(R.id.grab_order_not_select_ll);
        notDataLayout = (LinearLayout) rootView.findViewById(R.id.grab_order_not_data_ll);
        orderListView = (ListView) rootView.findViewById(R.id.grab_order_lv);
        selectCityView = (TextView) rootView.findViewById(R.id.grab_order_select_city);
        sortNormalView = (TextView) rootView.findViewById(R.id.grab_order_sort_normal);
        sortGrabView = (TextView) rootView.findViewById(R.id.grab_order_sort_grab);
        sortContentView = (TextView) rootView.findViewById(R.id.grab_order_sort_content);
        networkHintImage = (ImageView) rootView.findViewById(R.id.grab_order_network_hint);
        bannerView = (BannerImg) rootView.findViewById(R.id.grab_order_banner);
        refreshHintView = (TextView) rootView.findViewById(R.id.grab_order_refresh_hint);
        sortBarLayout = (LinearLayout) rootView.findViewById(R.id.grab_order_sort_layout);
        loopSortLayout = (RelativeLayout) rootView.findViewById(R.id.grab_order_loop_sort_layout);
        loopTextView = (HorizontalScorllTextView) rootView.findViewById(R.id.grab_order_loop);
        headLoopView = (HorizontalScorllTextView) rootView.findViewById(R.id.grab_order_head_loop);
        sortHeadNormalView = (TextView) rootView.findViewById(R.id.grab_order_sort_head_normal);
        sortHeadGrabView = (TextView) rootView.findViewById(R.id.grab_order_sort_head_grab);
        sortHeadContentView = (TextView) rootView.findViewById(R.id.grab_order_sort_head_content);
        refreshTipsView = (TextView) rootView.findViewById(R.id.refresh_tips_hint);
        sortHeadLayout = (LinearLayout) rootView.findViewById(R.id.grab_order_sort_head);
        sortHeadContentView.setOnClickListener(this);
        sortContentView.setOnClickListener(this);
        sortHeadNormalView.setOnClickListener(this);
        sortHeadGrabView.setOnClickListener(this);
        sortNormalView.setOnClickListener(this);
        sortGrabView.setOnClickListener(this);
        networkHintImage.setOnClickListener(this);
        orderListView.setOnItemClickListener(this);
        // The casts select which a overload receives this fragment; a second overload is called
        // with the other interface below.
        pullToRefreshScrollView.a((PullToRefreshBase.OnRefreshListener2) this);
        selectCityView.setOnClickListener(this);
        pullToRefreshScrollView.a((PullToRefreshScrollView.b_2) this);
    }

    /**
     * Also the retry action of the network hint image, so it can run more than once. The lists and
     * adapter are created only while null, then the adapter is attached again, sizes are
     * recomputed and page one is reloaded.
     */
    private void initData() {
        if (grabOrders == null) {
            grabOrders = new ArrayList<GetGrabListResult.GrabOrder>();
        }
        if (bannerUrls == null) {
            bannerUrls = new ArrayList<String>();
        }
        if (orderAdapter == null) {
            orderAdapter = new GrabOrderAdapter(mainActivity, grabOrders);
        }
        orderListView.setAdapter(orderAdapter);
        // Repeated in handleOrderList after each data change, so the list height follows the
        // current item count.
        ListScrollUtil.setListViewHeightBasedOnChildren(orderListView);
        orderListView.setFocusable(false);
        bannerView.requestFocus();
        bannerView.setFocusable(true);
        bannerView.setFocusableInTouchMode(true);
        adjustLayoutSizes();
        // Once hideRefreshHint has stored the flag in UserPrefs, the pull hint stays hidden on
        // every later creation.
        if (UserPrefs.isUserRefreshTips(context)) {
            refreshTipsView.setVisibility(View.GONE);
        } else{
            refreshTipsView.setVisibility(View.VISIBLE);
        }
        refreshOrders();
    }

    /**
     * Sizes views from the display. The banner gets 5/16 of the width, so a 1080-pixel screen
     * gives 1080*5/16 = 337 after integer division. The choose-city layout gets 12/16 (810), and
     * the no-data layout and network hint get the full display height.
     */
    private void adjustLayoutSizes() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams selCityParma = (RelativeLayout.LayoutParams) notSelectLayout.getLayoutParams();
        RelativeLayout.LayoutParams noDataParma = (RelativeLayout.LayoutParams) notDataLayout.getLayoutParams();
        RelativeLayout.LayoutParams networkHintParma = (RelativeLayout.LayoutParams) networkHintImage.getLayoutParams();
        RelativeLayout.LayoutParams bannerParma = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        bannerParma.height = width * 5 / 16;
        bannerView.setLayoutParams(bannerParma);
        selCityParma.height = width * 12 / 16;
        notSelectLayout.setLayoutParams(selCityParma);
        noDataParma.height = wm.getDefaultDisplay().getHeight();
        notDataLayout.setLayoutParams(noDataParma);
        networkHintParma.height = wm.getDefaultDisplay().getHeight();
        networkHintImage.setLayoutParams(networkHintParma);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On failure the network hint replaces the list only when no orders are loaded, so a failed
     * next-page load leaves the existing orders on screen.
     */
    private void toggleListVisibility(boolean show) {
        if (show) {
            networkHintImage.setVisibility(View.GONE);
            orderListView.setVisibility(View.VISIBLE);
        } else {
            if (grabOrders.size() == 0) {
                networkHintImage.setVisibility(View.VISIBLE);
                orderListView.setVisibility(View.GONE);
            }
        }
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    private void updateEmptyState() {
        // Any viewState other than 0, 1 or 2 leaves all three views as they are.
        switch (viewState) {
        case 0:
            notSelectLayout.setVisibility(View.GONE);
            notDataLayout.setVisibility(View.GONE);
            orderListView.setVisibility(View.VISIBLE);
            break;
        case 1:
            notSelectLayout.setVisibility(View.GONE);
            notDataLayout.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.GONE);
            break;
        case 2:
            notSelectLayout.setVisibility(View.VISIBLE);
            notDataLayout.setVisibility(View.GONE);
            orderListView.setVisibility(View.GONE);
            break;
        default:
            break;
        }

    }

    public void loadBanner() {
        Map<String, String> params = new HashMap<String, String>();
        // The response arrives in onDataReceived under request code 8.
        request(8, "info/getBanner.do", params, BannerResult.class, false);
    }

    /**
     * 获取刷单播报
     */
    private void loadOrderHistory() {
        Map<String, String> params = new HashMap<String, String>();
        // The response arrives in onDataReceived under request code 13.
        request(13, "bid/orderHistory.do", params, OrderHistoryResult.class, false);
    }

    /**
     * Builds the list request for page pageNo with the current sortType. An empty mCityId falls
     * back to the city saved in UserPrefs, which CitySortModelSqlManager maps to an id. With no
     * saved city, the choose-city state is shown and no request is sent. The response arrives
     * under request code 0.
     */
    public void loadOrders(String mCityId) {
        Map<String, String> params = new HashMap<String, String>();
        LogUtil.logInfo(tag, "cityId----->" + cityId);
        if (mCityId.isEmpty()) {
            if (UserPrefs.getUserCity(context) != null && !UserPrefs.getUserCity(context).isEmpty()) {
                mainActivity.setCityName(UserPrefs.getUserCity(context));
                cityId = CitySortModelSqlManager.getInstance().getCityId(UserPrefs.getUserCity(context));
                params.put("cityId", cityId);
            } else {
                viewState = 2;
                updateEmptyState();
                pullToRefreshScrollView.k();
                mainActivity.setCityName(context.getResources().getString(R.string.select_city_txt));
                return;
            }
        } else {
            params.put("cityId", mCityId);
            // Switching to a different city restarts paging, so the next response replaces the
            // list instead of appending to it.
            if (!mCityId.equals(cityId)) {
                cityId = mCityId;
                pageNo = 1;
                isRefreshing = true;
            }
        }
        params.put("type", sortType);
        params.put("pageNo", String.valueOf(pageNo));
        // Only a first-page load calls MainActivity.startRefreshAnimation.
        if (pageNo == 1) {
            mainActivity.startRefreshAnimation();
        }
        request(0, "bid/getList.do", params, GetGrabListResult.class, false);
    }

    @Override
    protected void onDataReceived(int requestCode, Object response) {
        switch (requestCode) {
        case 0:
            if (bannerUrls.size() == 0) {
                loadBanner();
            } else if (orderHistoryMessages.size() == 0) {
                loadOrderHistory();
            }
            // The list is applied one second later through GrabListRefresher, not here.
            postOrderList((GetGrabListResult) response);
            break;
        case 8:
            if (response instanceof BannerResult) {
                bannerResult = (BannerResult) response;
                // A non-zero code or an empty banner list leaves the previous banners and their
                // click listener in place.
                if (bannerResult.getCode().equals("0") && bannerResult.getData().size() > 0) {
                    bannerUrls.clear();
                    for (BannerResult.Banner banner : bannerResult.getData()) {
                        bannerUrls.add(banner.getLogo());
                    }
                    bannerView.setImages(bannerUrls);
                    bannerView.setOnItemClickListener(this);
                }
                if (orderHistoryMessages.size() == 0) {
                    loadOrderHistory();
                }
            }
            break;
        case 13:
            if (response instanceof OrderHistoryResult) {
                OrderHistoryResult result = (OrderHistoryResult) response;
                // New messages are appended to the ones already held, so a repeated history
                // response grows the ticker text.
                if (result.getCode().equals("0") && result.getData().getOrderHistory().size() > 0) {
                    for (int i = 0; i < result.getData().getOrderHistory().size(); i++) {
                        orderHistoryMessages.add(result.getData().getOrderHistory().get(i).getMessage());
                    }
                    if (orderHistoryMessages.size()>0) {
                        StringBuffer buffer=new StringBuffer();
                        for (String string : orderHistoryMessages) {
                            // Each message is followed by two tabs, so A and B give "A\t\tB\t\t",
                            // and both tickers receive the same text.
                            buffer.append(string).append("\t\t");
                        }
                        loopTextView.setScrollText(buffer.toString());
                        headLoopView.setScrollText(buffer.toString());
                    }
                }
            }

            break;
        default:
            break;
        }

    }

    /**
     * 处理订单列表返回结果
     * 
     * @param result
     */
    void handleOrderList(GetGrabListResult result) {
        // Code "0" means success. Any other code keeps the current orders and shows the server's
        // desc. On a next-page load it also undoes the pageNo increment so the same page is
        // requested again.
        if (result.getCode().equals("0")) {
            toggleListVisibility(true);
            if (isRefreshing) {
                if (grabOrders != null) {
                    grabOrders.clear();
                } else {
                    grabOrders = new ArrayList<GetGrabListResult.GrabOrder>();
                }
            }
            // An empty page on a next-page load shows the no-more-data toast. On a refresh it just
            // leads to viewState 1 below.
            if (result.getData().getCathList().size() > 0) {
                grabOrders.addAll(result.getData().getCathList());
            } else {
                if (!isRefreshing) {
                    ToastUtil.showToast(R.string.not_more_data);
                }
            }
            if (grabOrders.size() > 0) {
                viewState = 0;
            } else {
                viewState = 1;
            }
            // Decided from the total held: fewer than 10 orders pass PULL_FROM_START to a and 10
            // or more pass BOTH, so 7 orders give PULL_FROM_START.
            if (grabOrders.size()<10) {
                pullToRefreshScrollView.a(PullToRefreshBase.Mode.PULL_FROM_START);
            }else {
                pullToRefreshScrollView.a(PullToRefreshBase.Mode.BOTH);
            }
            orderAdapter.notifyDataSetChanged();
            ListScrollUtil.setListViewHeightBasedOnChildren(orderListView);
        } else {
            toggleListVisibility(false);
            ToastUtil.showToast(result.getDesc());
            if (!isRefreshing) {
                pageNo--;
            }
        }
        // Runs on success and failure alike; on failure viewState keeps whatever value it had
        // before.
        updateEmptyState();
        mainActivity.stopRefreshAnimation();
    }

    private void postOrderList(final GetGrabListResult result) {
        // Waits 1000 ms before applying the response, using the pull-to-refresh view's message
        // queue.
        pullToRefreshScrollView.postDelayed(new GrabListRefresher(this, result), 1000);
    }

    /**
     * First step of the hint chain: a 500 ms slide in from 100 pixels above. SlideInListener then
     * calls pauseHint, PauseListener calls slideOutHint, and SlideOutHideListener hides the view.
     */
    final void slideInHint() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, -100, 0);
        animation.setDuration(500);
        refreshHintView.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new SlideInListener(this));

    }

    final void pauseHint() {
        // A zero-distance translation that serves as a 1000 ms hold between the slide-in and the
        // slide-out.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
        animation.setDuration(1000);
        refreshHintView.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new PauseListener(this));
    }

    final void slideOutHint() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -100);
        animation.setDuration(500);
        refreshHintView.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new SlideOutHideListener(this));
    }

    @Override
    protected void onRequestError(int requestCode, Object response) {
        pullToRefreshScrollView.k();
        if (requestCode == 0) {
            toggleListVisibility(false);
            mainActivity.stopRefreshAnimation();
            if (!isRefreshing) {
                pageNo--;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes grabOrders directly, the same list the adapter was built on.
        bundle.putString("catchListId", grabOrders.get(position).getCatchListId());
        navigateTo(OrderDetailActivity.class, bundle);

    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.j state, PullToRefreshBase.Mode direction) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.grab_order_select_city:
            mainActivity.openCityPicker();
            break;
        case R.id.grab_order_network_hint:
            // Retrying from the network hint reruns initData, which ends with a page-one reload.
            initData();
            break;
        // The pinned header bar and the in-page bar share each action, so both sets of ids fall
        // through to the same case.
        case R.id.grab_order_sort_head_normal:
        case R.id.grab_order_sort_normal:
            selectSort(1);
            break;
        case R.id.grab_order_sort_head_grab:
        case R.id.grab_order_sort_grab:
            selectSort(2);
            break;
        case R.id.grab_order_sort_head_content:
        case R.id.grab_order_sort_content:
            toggleSortPanel();
            break;
        default:
            break;
        }
    }

    /**
     * 1 picks "default" and any other value picks "other". The panel closes either way, but the
     * reload and the label change happen only when the choice differs from sortType.
     */
    private void selectSort(int position) {
        sortLayout.setVisibility(View.GONE);
        sortHeadLayout.setVisibility(View.GONE);
        sortPanelOpen = false;
        if (position == 1) {
            if (sortType != "default") {
                sortType = "default";
                refreshOrders();
                sortContentView.setText(R.string.grab_order_sort_head_normal);
                sortHeadContentView.setText(R.string.grab_order_sort_head_normal);
            }
        } else {
            if (sortType != "other") {
                sortType = "other";
                refreshOrders();
                sortContentView.setText(R.string.grab_order_sort_head_grab);
                sortHeadContentView.setText(R.string.grab_order_sort_head_grab);
            }
        }
    }

    private void toggleSortPanel() {
        if (!sortPanelOpen) {
            sortPanelOpen = true;
            sortHeadLayout.setVisibility(View.VISIBLE);
            sortLayout.setVisibility(View.VISIBLE);
            // The active sort is drawn in loan_sort_color and the other in black, on both the
            // pinned bar and the in-page bar.
            if (sortType == "default") {
                sortNormalView.setTextColor(getResources().getColor(R.color.loan_sort_color));
                sortHeadNormalView.setTextColor(getResources().getColor(R.color.loan_sort_color));
                sortGrabView.setTextColor(getResources().getColor(R.color.black_color));
                sortHeadGrabView.setTextColor(getResources().getColor(R.color.black_color));
            } else {
                sortGrabView.setTextColor(getResources().getColor(R.color.loan_sort_color));
                sortHeadGrabView.setTextColor(getResources().getColor(R.color.loan_sort_color));
                sortNormalView.setTextColor(getResources().getColor(R.color.black_color));
                sortHeadNormalView.setTextColor(getResources().getColor(R.color.black_color));
            }
        } else {
            sortPanelOpen = false;
            sortHeadLayout.setVisibility(View.GONE);
            sortLayout.setVisibility(View.GONE);
        }
    }

    private Handler handler = new Handler();
    /**
     * Read by RefreshTask to choose between a page-one reload and loadNextPage; it is set just
     * before each post.
     */
    boolean pullFromStart = true;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pullFromStart = true;
        // Posted rather than run inline, so the reload starts after the pull callback has
        // returned.
        handler.post(refreshTask);
    }

    /**
     * A single runnable shared by both pull directions; pullFromStart tells it which one fired.
     */
    private Runnable refreshTask = new RefreshTask(this);

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pullFromStart = false;
        handler.post(refreshTask);
    }

    /**
     * Used for the first load and after a sort change. It resets to page one with isRefreshing set
     * before loadOrders, so the response replaces the list.
     */
    public void refreshOrders() {
        pullToRefreshScrollView.z();
        pullToRefreshScrollView.b(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.b(true);
        pageNo = 1;
        isRefreshing = true;
        loadOrders(cityId);
    }

    public void loadNextPage() {
        // pageNo is advanced before the request; handleOrderList or onRequestError step it back if
        // the request fails.
        pageNo++;
        isRefreshing = false;
        pullToRefreshScrollView.b(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.b(false);
        loadOrders(cityId);
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // position indexes the last banner response, in the same order as bannerUrls was built
        // from it.
        bundle.putString("url", bannerResult.getData().get(position).getAddress());
        navigateTo(WebViewActivity.class, bundle);
    }

    /**
     * Shows the pinned sort bar while the in-page sort bar is scrolled up to or past it.
     */
    @Override
    public void a(int l, int t, int oldl, int oldt) {
        int[] sortBarLocation = new int[2];
        sortBarLayout.getLocationOnScreen(sortBarLocation);
        int sortBarTop = sortBarLocation[1];
        int[] loopSortLocation = new int[2];
        loopSortLayout.getLocationOnScreen(loopSortLocation);
        // Compares screen y positions. With the pinned bar at y=200 and the in-page bar scrolled
        // to y=150, 200 >= 150 holds and the pinned bar shows. INVISIBLE keeps its layout space
        // while it is hidden.
        if (loopSortLocation[1] >= sortBarTop) {
            loopSortLayout.setVisibility(View.VISIBLE);
        } else {
            loopSortLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void hideRefreshHint() {
        refreshTipsView.setVisibility(View.GONE);
        // Storing the flag keeps the hint hidden in initData on later creations; RefreshTask calls
        // this on every pull from the start.
        UserPrefs.setUserRefreshTips(context, true);
    }
}
