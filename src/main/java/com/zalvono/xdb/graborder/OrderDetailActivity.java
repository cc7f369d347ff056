/*
 * Shows one loan order in one of two modes: a grab mode for a bid keyed by catchListId, or an
 * owned-order mode keyed by orderId. Launch extras pick the mode and send a numbered request, and
 * onDataReceived routes each reply by that number. Ids 0 and 2 store the returned BidDetail and
 * rebind the page, and id 1 handles the outcome of a grab. bindOrderDetail sets widget visibility
 * from catchMode and the server statuses, then rebuilds the info sections by role name. A
 * successful grab switches to owned-order mode and reloads with request 2, and child screens
 * report back through request codes 4 and 5.
 */
package com.zalvono.xdb.graborder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.BidDetailResult;
import com.zalvono.xdb.bean.GrabOrderResult;
import com.zalvono.xdb.login.LoginActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.util.ViewRefreshBroadcaster;
import com.zalvono.xdb.util.ViewUtil;
import com.zalvono.xdb.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * Shown only in grab mode; bindOrderDetail greys it out and makes it unclickable when the bid
	 * status is not "available".
	 */
	private TextView grabOrderBtn;

	private TextView orderName, applyAmount, applyTime, grabAmount, orderTime, orderPhone, orderStateHint, orderIdLabel,
			feedbackPoint, distributeTime;

	private LinearLayout infoLayout, stateLayout, loanFeedbackLayout;

	private RelativeLayout detailLayout;

	/**
	 * contactLayout is shown only in owned-order mode; tipsLayout is the call hint inside it,
	 * hidden per user once dismissed.
	 */
	RelativeLayout contactLayout, tipsLayout;

	/**
	 * catchListId is sent with the bid-detail and catch requests and with the login redirect;
	 * orderId comes from the extras or from a successful grab.
	 */
	private String catchListId, orderId;

	/**
	 * Null until a reply with code "0" arrives; the feedback, call and grab handlers read it, so
	 * they rely on a detail having loaded.
	 */
	private BidDetailResult.BidDetail bidDetail;

	/**
	 * Read from the "isNotify" extra; when true, leaving the page first starts MainActivity.
	 */
	private boolean fromNotify = false;

	/**
	 * True while a grabbable bid is shown and false for an owned order; it is read by
	 * updateViewVisibility, bindOrderDetail and the section builders.
	 */
	boolean catchMode = false;

	/**
	 * Number of info sections built: 3 by default, raised to 4 by collectSecureItems when car or
	 * house security exists; nothing here sets it back to 3.
	 */
	private int sectionCount = 3;

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, because every findViewById there depends
		// on it.
		inflateContent(R.layout.order_detail_activity_layout);
		initViews();
	}

	private void initViews() {
		orderName = (TextView) findViewById(R.id.order_name);
		applyAmount = (TextView) findViewById(R.id.order_detail_apply_amount);
		applyTime = (TextView) findViewById(R.id.order_detail_apply_time);
		grabOrderBtn = (TextView) findViewById(R.id.grab_order_btn);
		infoLayout = (LinearLayout) findViewById(R.id.order_detail_info);
		contactLayout = (RelativeLayout) findViewById(R.id.order_detail_contact);
		orderTime = (TextView) findViewById(R.id.order_time);
		grabAmount = (TextView) findViewById(R.id.order_detail_grab_amount);
		stateLayout = (LinearLayout) findViewById(R.id.order_detail_r_ll);
		orderPhone = (TextView) findViewById(R.id.order_phone);
		orderStateHint = (TextView) findViewById(R.id.order_state_hint);
		tipsLayout = (RelativeLayout) findViewById(R.id.order_detail_tips);
		loanFeedbackLayout = (LinearLayout) findViewById(R.id.order_loan_feedback);
		detailLayout = (RelativeLayout) findViewById(R.id.order_detail_rl);
		orderIdLabel = (TextView) findViewById(R.id.order_id);
		feedbackPoint = (TextView) findViewById(R.id.order_detail_feedback_point);
		distributeTime = (TextView) findViewById(R.id.order_distribute_time);
		// The activity is the single click listener, and onClick dispatches by view id.
		grabOrderBtn.setOnClickListener(this);
		findViewById(R.id.order_call_phone_ll).setOnClickListener(this);
		findViewById(R.id.order_call_phone_know).setOnClickListener(this);
		loanFeedbackLayout.setOnClickListener(this);
		setTitle(R.string.order_detail_title);
		// Runs last, because the requests and layout observer it starts use the widgets found
		// above.
		initData();
	}

	private void initData() {
		// The title bar's right button opens the grab explanation page through the right_view case
		// in onClick.
		getRightButton().setText(R.string.grab_order_explain_title);
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			fromNotify = bd.getBoolean("isNotify", false);
			// The two extras are checked separately: if both are present, both requests go out and
			// catchMode ends false, because the orderId check runs second.
			if (bd.getString("catchListId") != null) {
				catchListId = bd.getString("catchListId");
				catchMode = true;
				requestBidDetail();
			}
			if (bd.getString("orderId") != null) {
				orderId = bd.getString("orderId");
				catchMode = false;
				requestOrderDetail();
			}
		}
		observeContactLayout();
	}

	private void observeContactLayout() {
		// The listener is built with this activity and is called on every layout pass of
		// contactLayout's view tree.
		contactLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjustListener(this));
	}

	/**
	 * Called at the start of each bind, so visibility follows catchMode as it stands when a reply
	 * arrives, including after a grab flips it.
	 */
	private void updateViewVisibility() {
		if (catchMode) {
			grabOrderBtn.setVisibility(View.VISIBLE);
			contactLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		} else {
			grabOrderBtn.setVisibility(View.GONE);
			contactLayout.setVisibility(View.VISIBLE);
			// Tips stay hidden only if the current user dismissed them: the stored phone must
			// equal the logged-in phone and the flag must be set, so after another user logs in
			// the tips show again.
			if (UserPrefs.getShowCallTipsPhone(this).equals(UserPrefs.getUserPhone(this))
					&& UserPrefs.isShowCallTips(this))
				tipsLayout.setVisibility(View.GONE);
			else
				tipsLayout.setVisibility(View.VISIBLE);
		}
	}

	// 请求订单详情
	private void requestOrderDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		// The reply returns to onDataReceived with id 2 and is parsed as the same BidDetailResult
		// type as a bid detail.
		request(2, "order/getOrderDetail.do", map, BidDetailResult.class, true);
	}

	private void requestBidDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("catchListId", catchListId);
		// The reply returns with id 0.
		request(0, "bid/getBidDetail.do", map, BidDetailResult.class, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			exitPage();
			break;
		case R.id.right_view:
			navigateTo(GrabOrderExplainActivity.class);
			break;
		case R.id.grab_order_btn:
			onGrabClick();
			break;
		case R.id.order_loan_feedback:
			// Passes the order id, amount, terms and reward point from the loaded detail; an OK
			// result under code 4 reloads the order.
			Intent intent = new Intent(this, LoanStateFeedBack.class);
			Bundle bd = new Bundle();
			bd.putString("orderId", orderId);
			bd.putString("amount", "" + bidDetail.getLoanAmount());
			bd.putString("term", "" + bidDetail.getLoanTerms());
			bd.putString("rewardPoint", bidDetail.getRewardPoint());
			intent.putExtras(bd);
			startActivityForResult(intent, 4);
			break;
		case R.id.order_call_phone_ll:
			// Tapping call also counts as dismissing the tips for the current user.
			dismissTips();
			// Unless isShowCallDialog is set, the hint screen is shown first and its OK result
			// (code 5) opens the call page, so both paths end in openCallPhone.
			if (!UserPrefs.isShowCallDialog(this)) {
				startActivityForResult(new Intent(this, CallHintDialogActivity.class), 5);
			} else {
				openCallPhone();
			}
			break;
		case R.id.order_call_phone_know:
			dismissTips();
			break;
		default:
			break;
		}
	}

	private void dismissTips() {
		tipsLayout.setVisibility(View.GONE);
		// Stores which user dismissed the tips, so updateViewVisibility can compare it with the
		// logged-in phone.
		UserPrefs.setShowCallTipsPhone(this, UserPrefs.getUserPhone(this));
		UserPrefs.setShowCallTips(this, true);
	}

	private void openCallPhone() {
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		// The provider number comes from the loaded detail, so this needs a bind to have happened.
		bundle.putString("providerMobilephone", bidDetail.getProviderMobilephone());
		navigateTo(CallPhoneActivity.class, bundle);
	}

	private void exitPage() {
		// When the page was opened from a notification, MainActivity is started before this page
		// finishes, so leaving lands on the main screen.
		if (fromNotify)
			this.navigateTo(MainActivity.class);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also goes through exitPage, so the notification case is handled the same
		// way as the title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			exitPage();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts; a cancelled feedback or hint screen leaves the page unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:// 刷新订单详情
				requestOrderDetail();
				break;
			case 5:
				openCallPhone();
				break;
			default:
				break;
			}
		}
	}

	private void onGrabClick() {
		// Guests go to LoginActivity with the catchListId and a jumpActivity value of 5 in the
		// extras, plus a custom transition.
		if (!AppContext.loggedIn) {
			Bundle bd = new Bundle();
			bd.putInt("jumpActivity", 5);
			bd.putString("catchListId", catchListId);
			navigateTo(LoginActivity.class, bd);
			this.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim1);
		} else if (!bidDetail.getPrice().equals("0")) {
			DialogUtil.showConfirm(
					this,
					CommonUtils.buildStyledText(this, "", bidDetail.getPrice(),
							getResources().getString(R.string.r_title), R.style.NormalBuleTextViewStyle), "",
					new GrabClickListener(this));
		} else {
			requestCatchOrder();
		}
	}

	final void requestCatchOrder() {
		// Package-visible rather than private; the reply returns with id 1 to handleGrabResult.
		Map<String, String> map = new HashMap<String, String>();
		map.put("catchListId", catchListId);
		request(1, "bid/catchOrder.do", map, GrabOrderResult.class, true);
	}

	@Override
	protected void onDataReceived(int id, Object object) {
		switch (id) {
		case 0:
			BidDetailResult result = (BidDetailResult) object;
			if (result.getCode().equals("0")) {
				bidDetail = result.getData();
				bindOrderDetail();
			} else {
				ToastUtil.showToast(result.getDesc());
			}
			break;
		case 1:
			handleGrabResult((GrabOrderResult) object);
			break;
		case 2:
			BidDetailResult orderResult = (BidDetailResult) object;
			if (orderResult.getCode().equals("0")) {
				bidDetail = orderResult.getData();
				bindOrderDetail();
			} else {
				ToastUtil.showToast(orderResult.getDesc());
			}
			break;
		default:
			break;
		}
	}

	private void handleGrabResult(GrabOrderResult result) {
		if (result.getCode().equals("0")) {
			// An outer code "0" only means the call itself succeeded; the grab outcome is in the
			// data's responseCode, where "1" means the order was taken.
			if (result.getData().getResponseCode().equals("1")) {
				ViewUtil.showCustomToast(this, getResources().getString(R.string.grab_success_hint), bidDetail.getName()
						+ getResources().getString(R.string.grab_success_order_hint));
				// Switches to owned-order mode: the returned orderId is kept, catchMode is
				// cleared, and request 2 reloads, so the rebind shows the contact area instead of
				// the grab button. It also sends a refresh broadcast with code 2.
				orderId = result.getData().getOrderId();
				catchMode = false;
				requestOrderDetail();
				ViewRefreshBroadcaster.sendRefreshView(this, 2);
			} else {
				// On a failed grab, "-3" picks the auth hint, "-1" the recharge hint, and any
				// other code an empty hint; the dialog shows the server msg, and its listener gets
				// the whole result.
				String hint = "";
				if (result.getData().getResponseCode().equals("-3")) {
					hint = getResources().getString(R.string.go_auth);
				} else if (result.getData().getResponseCode().equals("-1")) {
					hint = getResources().getString(R.string.go_recharge);
				}
				DialogUtil.showConfirm(this, result.getData().getMsg(), hint,
						new ResultClickListener(this, result));
			}
		} else {
			ToastUtil.showToast(result.getDesc());
		}
	}

	private void bindOrderDetail() {
		// Visibility is set before the fields are filled, so the widgets match the current mode.
		updateViewVisibility();
		orderName.setText(bidDetail.getName());
		// A null or empty distribute time hides orderTime, and nothing later in this method makes
		// it visible again.
		if (bidDetail.getDistributeTime() != null && !bidDetail.getDistributeTime().isEmpty()) {
			orderTime.setText(bidDetail.getDistributeTime());
		} else {
			orderTime.setVisibility(View.GONE);
		}
		distributeTime.setText(bidDetail.getCreatedTime() + getResources().getString(R.string.order_apply_time));
		// Shown in units of ten thousand: 30000 gives "3", 25000 gives formatMoney(2.5), 500 gives
		// formatMoney(0.05) and 50 gives "0". The amount must parse as an int, or Integer.valueOf
		// throws NumberFormatException.
		if (Integer.valueOf(bidDetail.getLoanAmount()) >= 10000) {
			if (Integer.valueOf(bidDetail.getLoanAmount()) % 10000 == 0) {
				applyAmount.setText("" + Integer.valueOf(bidDetail.getLoanAmount()) / 10000);
			} else {
				applyAmount.setText(CommonUtils.formatMoney((Double.valueOf(bidDetail.getLoanAmount())) / 10000));
			}
		} else if (Integer.valueOf(bidDetail.getLoanAmount()) >= 100
				&& Integer.valueOf(bidDetail.getLoanAmount()) < 10000) {
			applyAmount.setText(CommonUtils.formatMoney((Double.valueOf(bidDetail.getLoanAmount())) / 10000));
		} else if (Integer.valueOf(bidDetail.getLoanAmount()) < 100) {
			applyAmount.setText("" + 0);
		}

		// The terms are divided by 30 as a double before rounding, so 45 passes 1.5 to ceilToInt.
		applyTime.setText(CommonUtils.ceilToInt((Double.valueOf(bidDetail.getLoanTerms())) / 30));
		grabAmount.setText(bidDetail.getPrice());
		// Only one icon is set, with priority car, then house, then urgent; with no security and
		// urgent equal to "0", no icon is set.
		if (bidDetail.isHas_car_secure()) {
			setTopIcon(R.drawable.order_detail_car_icon);
		} else if (bidDetail.isHas_house_secure()) {
			setTopIcon(R.drawable.order_detail_house_icon);
		} else if (!bidDetail.getUrgent().equals("0")) {
			setTopIcon(R.drawable.order_urgent_icon);
		}
		// A null status leaves the button and state background as they are; any value other than
		// "available" disables grabbing.
		if (bidDetail.getStatus() != null) {
			if (!bidDetail.getStatus().equals("available")) {
				grabOrderBtn.setText(R.string.grab_order_unavailable);
				grabOrderBtn.setBackgroundResource(R.drawable.btn_gray_color_circle);
				grabOrderBtn.setClickable(false);
				stateLayout.setBackgroundResource(R.drawable.order_state_2);
			}
		}
		if(bidDetail.getApplyStatus() != null){
			// The loan feedback entry shows only for an owned order whose apply status is still
			// "initial".
			if (bidDetail.getApplyStatus().equals("initial") && !catchMode) {
				loanFeedbackLayout.setVisibility(View.VISIBLE);
			} else {
				loanFeedbackLayout.setVisibility(View.GONE);
			}
		}
		if (bidDetail.getRewardPoint() != null) {
			feedbackPoint.setText(CommonUtils.buildStyledText(this, getResources().getString(R.string.get_point),
					bidDetail.getRewardPoint(), getResources().getString(R.string.point_title),
					R.style.NormalYellowTextViewStyle));
		}
		if (bidDetail.getSeq() != null) {
			orderIdLabel.setText(getResources().getString(R.string.order_id_txt) + bidDetail.getSeq());
			orderIdLabel.setVisibility(View.VISIBLE);
		} else {
			orderIdLabel.setVisibility(View.GONE);
		}
		if (bidDetail.getMobilephone() != null) {
			// Eleven-character numbers are grouped 3-4-4 and shown in full only when called_status
			// is "success", so "12345678901" becomes "123-4567-89**" before a successful call.
			// Numbers of any other length are shown unchanged.
			if (bidDetail.getMobilephone().length() == 11) {
				if (bidDetail.getCalled_status() != null && bidDetail.getCalled_status().equals("success")) {
					orderPhone.setText(bidDetail.getMobilephone().substring(0, 3) + "-"
							+ bidDetail.getMobilephone().substring(3, 7) + "-"
							+ bidDetail.getMobilephone().substring(7, 11));
				} else {
					orderPhone.setText(bidDetail.getMobilephone().substring(0, 3) + "-"
							+ bidDetail.getMobilephone().substring(3, 7) + "-"
							+ bidDetail.getMobilephone().substring(7, 9) + "**");
				}
			} else {
				orderPhone.setText(bidDetail.getMobilephone());
			}
		}
		// Hidden first and shown again only for the listed statuses, so an unknown status leaves
		// no hint.
		orderStateHint.setVisibility(View.GONE);
		//放款反馈
		if (bidDetail.getApplyStatus() != null) {
			switch (bidDetail.getApplyStatus()) {
			case "success":
			case "partialSuccess":
				orderStateHint.setVisibility(View.VISIBLE);
				orderStateHint.setBackgroundColor(getResources().getColor(R.color.loan_success_hint_bg));
				orderStateHint.setText(R.string.loan_success);
				orderStateHint.setTextColor(getResources().getColor(R.color.auth_text_color));
				break;
			case "fail":
				orderStateHint.setVisibility(View.VISIBLE);
				orderStateHint.setBackgroundColor(getResources().getColor(R.color.loan_fail_hint_bg));
				orderStateHint.setText(R.string.loan_fail);
				orderStateHint.setTextColor(getResources().getColor(R.color.integral_bg_color));
				break;
			case "initial":
			case "reviewing":
				orderStateHint.setVisibility(View.VISIBLE);
				orderStateHint.setBackgroundColor(getResources().getColor(R.color.loan_reviewing_hint_bg));
				orderStateHint.setText(R.string.loan_reviewing);
				orderStateHint.setTextColor(getResources().getColor(R.color.integral_bg_color));
				break;
			}
		}
		if (bidDetail.getRoleName() != null) {
			// The sections are cleared before each rebuild, so a reload after feedback does not
			// duplicate them; a role matching neither resource string leaves the layout empty.
			infoLayout.removeAllViews();
			if (bidDetail.getRoleName().equals(getResources().getString(R.string.service_object_work))) {
				showWorkSections();
			} else if (bidDetail.getRoleName().equals(getResources().getString(R.string.service_object_business))) {
				showBusinessSections();
			}
		}
	}

	private void setTopIcon(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables needs explicit bounds; the drawable's minimum size is used, and it
		// sits to the right of the name.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		orderName.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Adds the five security labels and values first, so they take indexes 0 to 4 and the personal
	 * items start at 5. Car is checked before house, so at most one set is added.
	 */
	private void collectSecureItems(List<String> nameList, List<String> data) {
		if (bidDetail.isHas_car_secure()) {
			sectionCount = 4;
			for (String str : getResources().getStringArray(R.array.work_type_car)) {
				nameList.add(str);
			}
			data.add(bidDetail.getNewCarAmount());
			data.add(bidDetail.getNewCarTime());
			data.add(bidDetail.getIsNowMortgage());
			data.add(bidDetail.getIsMortgage());
			data.add(bidDetail.getCarPhoto());
		} else if (bidDetail.isHas_house_secure()) {
			sectionCount = 4;
			for (String str : getResources().getStringArray(R.array.work_type_house)) {
				nameList.add(str);
			}
			data.add(bidDetail.getHouseAmount());
			data.add(bidDetail.getHouseType());
			data.add(bidDetail.getIsHouseNowMortgage());
			data.add(bidDetail.getIsHouseMortgage());
			data.add(bidDetail.getHouseProof());
		}
	}

	/**
	 * Builds the sections for the work role; labels and values share indexes, so the
	 * work_type_rolename array must list labels in the order the values are added below.
	 */
	private void showWorkSections() {
		List<String> nameList = new ArrayList<String>();
		List<String> data = new ArrayList<String>();
		collectSecureItems(nameList, data);
		for (String str : getResources().getStringArray(R.array.work_type_rolename)) {
			nameList.add(str);
		}
		data.add(bidDetail.getAge());
		data.add(bidDetail.getMarry());
		data.add(bidDetail.getCity());
		data.add(bidDetail.getRoleName());
		data.add(bidDetail.getIncome());
		data.add(bidDetail.getWage());
		data.add(bidDetail.getWorkTime());
		data.add(bidDetail.getHouse());
		data.add(bidDetail.getCar());
		// Each yes/no flag maps "1" to yes, any other non-null value to no, and null to unknown.
		if (bidDetail.getGjj() != null) {
			if (bidDetail.getGjj().equals("1")) {
				data.add(getResources().getString(R.string.yes));
			} else {
				data.add(getResources().getString(R.string.no));
			}
		} else {
			data.add(getResources().getString(R.string.unknown));
		}
		if (bidDetail.getSocialSecurity() != null) {
			if (bidDetail.getSocialSecurity().equals("1")) {
				data.add(getResources().getString(R.string.yes));
			} else {
				data.add(getResources().getString(R.string.no));
			}
		} else {
			data.add(getResources().getString(R.string.unknown));
		}
		if (bidDetail.getIdCad() != null) {
			if (bidDetail.getIdCad().equals("1")) {
				data.add(getResources().getString(R.string.yes));
			} else {
				data.add(getResources().getString(R.string.no));
			}
		} else {
			data.add(getResources().getString(R.string.unknown));
		}

		// Without security there are three sections: age and marriage at 0-1, city, role, income,
		// wage and work time at 2-6, and house, car and the three flags at 7-11. With security,
		// the secured asset takes 0-4 and the rest shift by five to 5-6, 7-11 and 12-16.
		for (int i = 0; i < sectionCount; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.common_textview_title, null);
			TextView commonTitle = (TextView) view.findViewById(R.id.common_title);
			LinearLayout commonContent = (LinearLayout) view.findViewById(R.id.common_content_ll);
			int size = 0, index = 0;
			if (!bidDetail.isHas_car_secure() && !bidDetail.isHas_house_secure()) {
				if (i == 0) {
					commonTitle.setText(R.string.my_info);
					size = 2;
					index = 0;
				} else if (i == 1) {
					commonTitle.setText(R.string.id_info);
					size = 5;
					index = 2;
				} else if (i == 2) {
					size = 5;
					index = 7;
					commonTitle.setText(R.string.asset_info);
				}
			} else {
				if (i == 0) {
					if (bidDetail.isHas_car_secure())
						commonTitle.setText(R.string.car_info);
					if (bidDetail.isHas_house_secure())
						commonTitle.setText(R.string.house_info);
					size = 5;
					index = 0;
				} else if (i == 1) {
					commonTitle.setText(R.string.my_info);
					size = 2;
					index = 5;
				} else if (i == 2) {
					commonTitle.setText(R.string.id_info);
					size = 5;
					index = 7;
				} else if (i == 3) {
					commonTitle.setText(R.string.asset_info);
					size = 5;
					index = 12;
				}
			}
			for (int j = 0; j < size; j++) {
				View contentView = LayoutInflater.from(this).inflate(R.layout.common_textview_content, null);
				TextView name = (TextView) contentView.findViewById(R.id.common_key);
				TextView content = (TextView) contentView.findViewById(R.id.common_value);
				TextView explain = (TextView) contentView.findViewById(R.id.common_hint);
				CircleImageView photo = (CircleImageView) contentView.findViewById(R.id.common_photo);
				View lineView = contentView.findViewById(R.id.common_view);
				// The last row of each section gets a white divider, which separates it from the
				// next section.
				if (j == (size - 1))
					lineView.setBackgroundColor(getResources().getColor(R.color.common_text_white_color));
				name.setText(nameList.get(j + index));
				// With four sections, the last row of the first section (index 4, the car photo or
				// house proof) is shown as an image; the value is also stored as the view's tag
				// for the click listener.
				if (sectionCount > 3) {
					if (i == 0 && j == (size - 1)) {
						content.setVisibility(View.GONE);
						explain.setVisibility(View.VISIBLE);
						photo.setVisibility(View.VISIBLE);
						imageLoader.displayImage(data.get(j + index), photo);
						photo.setTag(data.get(j + index));
						photo.setOnClickListener(new ImageClickListener(this));
					} else {
						content.setVisibility(View.VISIBLE);
						explain.setVisibility(View.GONE);
						photo.setVisibility(View.GONE);
						// A null value shows the "unknown" text instead of an empty row.
						if (data.get(j + index) == null) {
							content.setText(R.string.unknown);
						} else {
							content.setText(data.get(j + index));
						}
					}
				} else {
					content.setVisibility(View.VISIBLE);
					explain.setVisibility(View.GONE);
					photo.setVisibility(View.GONE);
					if (data.get(j + index) == null) {
						content.setText(R.string.unknown);
					} else {
						content.setText(data.get(j + index));
					}
				}
				commonContent.addView(contentView);
			}
			infoLayout.addView(view);
		}

		// The detail area becomes visible only after all sections are added.
		detailLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the sections for the business role, following the same pattern as showWorkSections
	 * with a different split of indexes.
	 */
	private void showBusinessSections() {
		List<String> nameList = new ArrayList<String>();
		List<String> data = new ArrayList<String>();
		collectSecureItems(nameList, data);
		for (String str : getResources().getStringArray(R.array.business_type_rolename)) {
			nameList.add(str);
		}
		data.add(bidDetail.getAge());
		data.add(bidDetail.getMarry());
		// The loan flag follows the same rule as the other flags: "1" is yes, any other value is
		// no, and null is unknown.
		if (bidDetail.getLoan() != null) {
			if (bidDetail.getLoan().equals("1")) {
				data.add(getResources().getString(R.string.yes));
			} else {
				data.add(getResources().getString(R.string.no));
			}
		} else {
			data.add(getResources().getString(R.string.unknown));
		}
		data.add(bidDetail.getBusinessCity());
		data.add(bidDetail.getCompanyType());
		data.add(bidDetail.getFinance());
		data.add(bidDetail.getIndustry());
		data.add(bidDetail.getHouse());
		data.add(bidDetail.getCar());
		data.add(bidDetail.getCapitalPublic());
		data.add(bidDetail.getCapitalPrivate());
		data.add(bidDetail.getBusinessTime());

		// Without security: age, marriage and loan flag at 0-2, city, company type, finance and
		// industry at 3-6, and house, car, both capital fields and business time at 7-11. With
		// security, these shift to 5-7, 8-11 and 12-16 after the five asset items.
		for (int i = 0; i < sectionCount; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.common_textview_title, null);
			TextView commonTitle = (TextView) view.findViewById(R.id.common_title);
			LinearLayout commonContent = (LinearLayout) view.findViewById(R.id.common_content_ll);
			int size = 0, index = 0;
			if (!bidDetail.isHas_car_secure() && !bidDetail.isHas_house_secure()) {
				if (i == 0) {
					commonTitle.setText(R.string.my_info);
					size = 3;
					index = 0;
				} else if (i == 1) {
					commonTitle.setText(R.string.id_info);
					size = 4;
					index = 3;
				} else if (i == 2) {
					size = 5;
					index = 7;
					commonTitle.setText(R.string.asset_info);
				}
			} else {
				if (i == 0) {
					size = 5;
					index = 0;
					if (bidDetail.isHas_car_secure())
						commonTitle.setText(R.string.car_info);
					if (bidDetail.isHas_house_secure()) {
						commonTitle.setText(R.string.house_info);
						size = 5;
						index = 0;
					}
				} else if (i == 1) {
					commonTitle.setText(R.string.my_info);
					size = 3;
					index = 5;
				} else if (i == 2) {
					commonTitle.setText(R.string.id_info);
					size = 4;
					index = 8;
				} else if (i == 3) {
					commonTitle.setText(R.string.asset_info);
					size = 5;
					index = 12;
				}
			}
			for (int j = 0; j < size; j++) {
				View contentView = LayoutInflater.from(this).inflate(R.layout.common_textview_content, null);
				TextView name = (TextView) contentView.findViewById(R.id.common_key);
				TextView content = (TextView) contentView.findViewById(R.id.common_value);
				TextView explain = (TextView) contentView.findViewById(R.id.common_hint);
				CircleImageView photo = (CircleImageView) contentView.findViewById(R.id.common_photo);
				View lineView = contentView.findViewById(R.id.common_view);
				if (j == (size - 1))
					lineView.setBackgroundColor(getResources().getColor(R.color.common_text_white_color));
				name.setText(nameList.get(j + index));
				if (sectionCount > 3) {
					// The same photo rule applies here as in showWorkSections, but the click goes
					// to ImagePreviewClickListener.
					if (i == 0 && j == (size - 1)) {
						content.setVisibility(View.GONE);
						explain.setVisibility(View.VISIBLE);
						photo.setVisibility(View.VISIBLE);
						imageLoader.displayImage(data.get(j + index), photo);
						photo.setTag(data.get(j + index));
						photo.setOnClickListener(new ImagePreviewClickListener(this));
					} else {
						content.setVisibility(View.VISIBLE);
						explain.setVisibility(View.GONE);
						photo.setVisibility(View.GONE);
						if (data.get(j + index) == null) {
							content.setText(getResources().getString(R.string.unknown));
						} else {
							content.setText(data.get(j + index));
						}
					}
				} else {
					content.setVisibility(View.VISIBLE);
					explain.setVisibility(View.GONE);
					photo.setVisibility(View.GONE);
					if (data.get(j + index) == null) {
						content.setText(getResources().getString(R.string.unknown));
					} else {
						content.setText(data.get(j + index));
					}
				}
				commonContent.addView(contentView);
			}
			infoLayout.addView(view);
		}
		detailLayout.setVisibility(View.VISIBLE);
	}

}
