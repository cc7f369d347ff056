/*
 * Runs the app's four-tab main screen. A RadioGroup picks a tab index held in the static
 * currentTab, and showCurrentTab and onCheckedChanged turn that index into the title-bar layout,
 * the checked radio and the fragment shown in R.id.content_frame, swapped in by showFragment's
 * hide/add/show transactions. Fragment references survive recreation through matching bundle keys
 * in onSaveInstanceState and onRestoreInstanceState. Network results arrive in onDataReceived
 * keyed by request code, and they chain: update check 12, then message count 7, then new orders 6,
 * then possibly device upload 9. A city picker under request code 3 feeds the chosen city back to
 * the grab-order fragment.
 */
package com.zalvono.xdb.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.AppUpdate;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.NewWeidianOrderResult;
import com.zalvono.xdb.graborder.GrabOrderFragment;
import com.zalvono.xdb.login.LoginActivity;
import com.zalvono.xdb.microshop.MicroShopFragment;
import com.zalvono.xdb.microshop.PushMicroShopFragment;
import com.zalvono.xdb.my.MyFragment;
import com.zalvono.xdb.myorder.MyOrderFragment;
import com.zalvono.xdb.setting.NotifyActivity;
import com.zalvono.xdb.update.UpdateManager;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.widget.activity.CitySortActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tab changes arrive through onCheckedChanged, and every clickable title-bar view registers this
 * activity as its click listener, so all taps go through onClick.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Tab index 0 is grab order, 1 my orders, 2 micro shop and 3 my, as mapped in
	 * checkCurrentRadio. It is static, so it is shared by every instance in the process; it is
	 * also saved under "switchTab" and overwritten by onNewIntent.
	 */
	public static int currentTab = 0;
	private RadioButton grabOrderRadio, myOrderRadio, microShopRadio, myRadio;
	private RadioGroup tabGroup;
	private TextView commonTxtOne, commonTxtTwo, editLeftTxt, editRightTxt;
	private RelativeLayout commonTitleLayout, twoTitleLayout;
	public UMSocialService shareService;
	private TextView commonTitle;
	/**
	 * Chooses the fragment for tab 2: true shows microShopFragment, false shows
	 * pushMicroShopFragment. onTabOneClicked and onTabTwoClicked set it.
	 */
	public static boolean microShopSelected = true;
	/**
	 * location shows the chosen city; msgHint and orderHint are the new-order count badges that
	 * showNewOrderCount and onCheckedChanged move between.
	 */
	private TextView location, msgHint, orderHint;
	/**
	 * Swapped to the hint icon when the message count is above zero, and back to the plain icon
	 * when tapped while logged in.
	 */
	ImageView rightView;
	BroadcastReceiver refreshReceiver;
	private ImageView refreshButton;
	/**
	 * True while the my-orders list is in edit mode; toggleEdit flips it and resetEdit clears it,
	 * each time also pushing the state to myOrderFragment.
	 */
	private boolean editing = false;
	/**
	 * True while the order state selector is open; only toggleExpanded flips it, and
	 * switchTabStyle closes it on any segment change.
	 */
	public boolean expanded = false;
	// 我的订单排序类型
	private boolean sortOrderFlag = true;
	// 默认抢单排序
	private boolean useFirstSort = true;
	// fragment
	private Fragment currentFragment;
	/**
	 * Each fragment is created once (or restored) and then reused, hidden and shown rather than
	 * replaced, so its state persists across tab switches.
	 */
	private GrabOrderFragment grabOrderFragment;
	private MyOrderFragment myOrderFragment;
	private MyFragment myFragment;
	private MicroShopFragment microShopFragment;
	private PushMicroShopFragment pushMicroShopFragment;
	/**
	 * Set from outside through the setters; updateRightTitle shows one or the other depending on
	 * useFirstSort and falls back to a default string when it is null.
	 */
	private String sortTitle, altSortTitle;

	/**
	 * Written only by showNewOrderCount when a positive count arrives; onTabTwoClicked clears
	 * hasNewOrders, but newOrderCount keeps its last value.
	 */
	private int newOrderCount = 0;
	private boolean hasNewOrders = false;
	/**
	 * Last city picked in the picker, filled by onCityPicked.
	 */
	String cityName, cityId;

	/**
	 * The order matters: initViews must bind the views before onRestoreInstanceState, whose
	 * fresh-start branch calls showFragment. The receiver registered here is unregistered in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These inherited flags are cleared before any request or content setup runs.
		showLoading = false;
		trackPage = false;
		this.inflateContent(R.layout.activity_main);
		this.getActionBarLayout().setVisibility(View.GONE);
		this.initViews();
		// Called directly so that the null-bundle path builds the fragments. When there is saved
		// state, the framework calls this method again after onStart; the null checks keep that
		// second call from replacing the references.
		onRestoreInstanceState(savedInstanceState);
		this.registerRefreshReceiver();
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restoring: each reference is fetched back from the fragment manager under the key
		// onSaveInstanceState wrote, so the re-created instances are reused rather than
		// duplicated.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("switchTab");
			if (grabOrderFragment == null) {
				grabOrderFragment = (GrabOrderFragment) this.getSupportFragmentManager().getFragment(
						savedInstanceState, "mGrabOrderFragment");
			}
			if (myOrderFragment == null) {
				// The key "mSearchLoanFragment" must stay identical to the one used in
				// onSaveInstanceState, or the my-orders fragment is not found.
				myOrderFragment = (MyOrderFragment) this.getSupportFragmentManager().getFragment(
						savedInstanceState, "mSearchLoanFragment");
			}
			if (pushMicroShopFragment == null) {
				pushMicroShopFragment = (PushMicroShopFragment) this.getSupportFragmentManager()
						.getFragment(savedInstanceState, "mPushMicroShopFragment");
			}
			if (microShopFragment == null) {
				microShopFragment = (MicroShopFragment) this.getSupportFragmentManager().getFragment(
						savedInstanceState, "mMicroShopFragment");
			}
			if (myFragment == null) {
				myFragment = (MyFragment) this.getSupportFragmentManager().getFragment(savedInstanceState,
						"mMyFragment");
			}
			// Reapplies each hidden flag. A flag was only written when the fragment was added, and
			// getBoolean returns false for a missing key, so fragments that were never added are
			// skipped.
			if (savedInstanceState.getBoolean("isHiddenGrabOrder")) {
				this.getSupportFragmentManager().beginTransaction().hide(grabOrderFragment).commit();
			}
			if (savedInstanceState.getBoolean("isHiddenMyOrder")) {
			    this.getSupportFragmentManager().beginTransaction().hide(myOrderFragment).commit();
			}
			if (savedInstanceState.getBoolean("isHiddenPushMicroShop")) {
				this.getSupportFragmentManager().beginTransaction().hide(pushMicroShopFragment).commit();
			}
			if (savedInstanceState.getBoolean("isHiddenMicroShop")) {
				this.getSupportFragmentManager().beginTransaction().hide(microShopFragment).commit();
			}
			if (savedInstanceState.getBoolean("isHiddenMy")) {
				this.getSupportFragmentManager().beginTransaction().hide(myFragment).commit();
			}

		} else {
			// Fresh start: all five fragments are built up front, but only the grab-order one is
			// attached, through showFragment below.
			if (grabOrderFragment == null) {
				grabOrderFragment = new GrabOrderFragment();
			}
			if (myOrderFragment == null) {
				myOrderFragment = new MyOrderFragment();
			}
			if (pushMicroShopFragment == null) {
				pushMicroShopFragment = new PushMicroShopFragment();
			}
			if (microShopFragment == null) {
				microShopFragment = new MicroShopFragment();
			}
			if (myFragment == null) {
				myFragment = new MyFragment();
			}

			this.showFragment(grabOrderFragment);

		}

	}

	/**
	 * Mirrors onRestoreInstanceState key for key. putFragment is only allowed for fragments
	 * currently in the manager, hence each isAdded check.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("switchTab", currentTab);
		if (grabOrderFragment != null && grabOrderFragment.isAdded()) {
			this.getSupportFragmentManager().putFragment(savedInstanceState, "mGrabOrderFragment",
					grabOrderFragment);
			savedInstanceState.putBoolean("isHiddenGrabOrder",
					grabOrderFragment.isHidden());
		}

		if (myOrderFragment != null && myOrderFragment.isAdded()) {
			this.getSupportFragmentManager().putFragment(savedInstanceState, "mSearchLoanFragment",
					myOrderFragment);
			savedInstanceState.putBoolean("isHiddenMyOrder",
					myOrderFragment.isHidden());
		}

		if (pushMicroShopFragment != null && pushMicroShopFragment.isAdded()) {
			this.getSupportFragmentManager().putFragment(savedInstanceState, "mPushMicroShopFragment",
					pushMicroShopFragment);
			savedInstanceState.putBoolean("isHiddenPushMicroShop",
					pushMicroShopFragment.isHidden());
		}

		if (microShopFragment != null && microShopFragment.isAdded()) {
			this.getSupportFragmentManager().putFragment(savedInstanceState, "mMicroShopFragment",
					microShopFragment);
			savedInstanceState.putBoolean("isHiddenMicroShop",
					microShopFragment.isHidden());
		}

		if (myFragment != null && myFragment.isAdded()) {
			this.getSupportFragmentManager().putFragment(savedInstanceState, "mMyFragment", myFragment);
			savedInstanceState.putBoolean("isHiddenMy", myFragment.isHidden());
		}
	}

	private void initViews() {
		grabOrderRadio = (RadioButton) this.findViewById(R.id.main_grab_order);
		myOrderRadio = (RadioButton) this.findViewById(R.id.main_my_order);
		microShopRadio = (RadioButton) this.findViewById(R.id.main_micro_shop);
		myRadio = (RadioButton) this.findViewById(R.id.main_my);
		tabGroup = (RadioGroup) this.findViewById(R.id.main_tab);
		commonTitleLayout = (RelativeLayout) this
				.findViewById(R.id.main_common_title_rl);
		twoTitleLayout = (RelativeLayout) this
				.findViewById(R.id.main_two_title_rl);
		commonTxtOne = (TextView) this.findViewById(R.id.main_common_txt_one);
		commonTxtTwo = (TextView) this.findViewById(R.id.main_common_txt_two);
		editLeftTxt = (TextView) this.findViewById(R.id.mian_edit_left_txt);
		editRightTxt = (TextView) this.findViewById(R.id.main_edit_right_txt);
		commonTitle = (TextView) this.findViewById(R.id.main_common_title);
		location = (TextView) this.findViewById(R.id.main_location);
		msgHint = (TextView) this.findViewById(R.id.main_msg_hint);
		orderHint = (TextView) this.findViewById(R.id.main_order_hint);
		rightView = (ImageView) this.findViewById(R.id.main_right_view);
		refreshButton = (ImageView) this.findViewById(R.id.main_right_refresh);

		// Every listener is this activity, so all taps land in the single onClick switch.
		refreshButton.setOnClickListener(this);
		location.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		commonTxtOne.setOnClickListener(this);
		commonTxtTwo.setOnClickListener(this);
		editLeftTxt.setOnClickListener(this);
		editRightTxt.setOnClickListener(this);
		rightView.setOnClickListener(this);

		// With no stored city, or an empty one, the picker opens straight from onCreate, and its
		// result comes back through onActivityResult with code 3.
		if (UserPrefs.getUserCity(this) != null
				&& !UserPrefs.getUserCity(this).isEmpty()) {
			location.setText(UserPrefs.getUserCity(this));
		} else {
			openCityPicker();
		}
	}

	/**
	 * startAnimation replaces any animation already running on the button, so repeated calls do
	 * not stack.
	 */
	public void startRefreshAnimation() {
		// One full turn around the view's center every 800 ms, repeated until stopRefreshAnimation
		// clears it.
		RotateAnimation r = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		r.setDuration((long) 800);
		r.setInterpolator(new LinearInterpolator());
		r.setRepeatCount(Animation.INFINITE);
		r.setRepeatMode(Animation.RESTART);
		r.setStartTime(Animation.START_ON_FIRST_FRAME);
		refreshButton.startAnimation(r);
	}

	public void stopRefreshAnimation() {
		refreshButton.clearAnimation();
	}

	/**
	 * Sends the local version name and platform; the reply comes back as request code 12 and is
	 * handed to handleUpdate.
	 */
	private void checkAppUpdate() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("app_version", CommonUtils.getVersionName(this));
		param.put("platform", CommonUtils.getPlatformName());
		this.request(12, "version/app_update.do",
				param, AppUpdate.class, false);
	}

	/**
	 * A bare Fragment stands in for currentFragment on first use, so that hide always gets a
	 * non-null argument. Asking for the fragment already current does nothing, which keeps it from
	 * being added twice.
	 */
	public void showFragment(Fragment targetFragment) {
		if (currentFragment == null)
			currentFragment = new Fragment();
		if (currentFragment != targetFragment) {
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			// The target's isAdded() result decides between the branch that places it into
			// R.id.content_frame and the one that does not.
			if (!targetFragment.isAdded()) {
				transaction.hide(currentFragment)
						.add(R.id.content_frame, targetFragment).commit();
			} else {
				transaction.hide(currentFragment).show(targetFragment).commit();
			}

			// Remembered so the next switch knows which fragment to hide.
			currentFragment = targetFragment;
		}
	}

	/**
	 * Removes the three fragments that showCurrentTab can lazily rebuild, leaving grab order and
	 * my untouched. commitAllowingStateLoss lets this run after state is saved, at the price of
	 * the change being lost on restore.
	 */
	final void hideFragments() {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		if (myOrderFragment != null && myOrderFragment.isAdded()) {
			transaction.remove(myOrderFragment);
		}
		if (pushMicroShopFragment != null && pushMicroShopFragment.isAdded()) {
			transaction.remove(pushMicroShopFragment);
		}
		if (microShopFragment != null && microShopFragment.isAdded()) {
			transaction.remove(microShopFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Each resume re-picks the visible tab and starts the network chain.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The update path reaches fetchMessageCount itself through handleUpdate, so the else
		// branch keeps the message count from being requested twice.
		if (AppContext.needCheckUpdate) {
			checkAppUpdate();
		} else if (AppContext.loggedIn && !AppContext.needCheckUpdate) {
			fetchMessageCount();
		}
		// When logged out, the grab-order tab is forced, because showCurrentTab would otherwise
		// jump to the login screen.
		if (AppContext.loggedIn) {
			showCurrentTab();
		} else {
			showFragment(grabOrderFragment);
			grabOrderRadio.setChecked(true);
		}
	}

	/**
	 * Only records the requested tab; onResume, which runs after this, shows it through
	 * showCurrentTab.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// getInt returns 0 when "switchTab" is absent, so extras without that key select the
		// grab-order tab.
		if (intent.getExtras() != null) {
			currentTab = intent.getExtras().getInt(
					"switchTab");
		}
	}

	/**
	 * Sent as request 9 after the new-order check. On a "0" reply the preference flag is cleared,
	 * so onDataReceived stops sending it again.
	 */
	private void uploadDeviceInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appVersion", CommonUtils.getVersionName(this));
		map.put("deviceIMEI",
				CommonUtils.getDeviceImei(this));
		map.put("deviceModel", CommonUtils.getDeviceModel());
		map.put("deviceOS", CommonUtils.getOsVersion());
		map.put("deviceType", CommonUtils.getPlatformName());
		map.put("macAddress", CommonUtils.getWifiMacAddress(this));
		map.put("rootFlag", CommonUtils.getRootStatusText());
		map.put("deviceToken", AppContext.deviceToken);
		this.request(9, "info/deviceinfo.do",
				map, CommonResult.class, true);
	}

	// ===================点击相关=====================

	@Override
	public void onClick(View v) {
		// All registered views share this switch; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.main_location:
			this.openCityPicker();
			break;
		case R.id.main_right_refresh:
			// The refresh icon is only visible on the grab-order tab, set in onCheckedChanged.
			grabOrderFragment.refreshOrders();
			break;
		case R.id.mian_edit_left_txt:
			this.toggleEdit();
			break;
		case R.id.main_edit_right_txt:
			this.toggleExpanded();
			break;
		case R.id.main_common_txt_one:
			this.onTabOneClicked();
			break;
		case R.id.main_common_txt_two:
			this.onTabTwoClicked();
			break;
		case R.id.main_right_view:
			// Logged in, the icon goes back to the plain message icon, clearing the hint set in
			// case 7, before the notifications open. Logged out, login gets jumpActivity 4,
			// outside the 0–3 tab range that showCurrentTab passes.
			if (AppContext.loggedIn) {
				rightView.setImageResource(R.drawable.message_icon);
				this.navigateTo(NotifyActivity.class);
			} else {
				Bundle b = new Bundle();
				b.putInt("jumpActivity", 4);
				this.navigateTo(LoginActivity.class, b);
				this.overridePendingTransition(R.anim.activity_enter_anim,
						R.anim.activity_exit_anim1);
			}
			break;
		}
	}

	/**
	 * The request code 3 must match the check in onActivityResult; isSaveCity false is passed to
	 * the picker.
	 */
	public void openCityPicker() {
		Intent cityIntent = new Intent(this, CitySortActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSaveCity", false);
		cityIntent.putExtras(bundle);
		startActivityForResult(cityIntent,
				3);
		this.overridePendingTransition(R.anim.activity_enter_anim,
				R.anim.activity_exit_anim1);
	}

	/**
	 * While the state selector is open, the edit tap only closes it. Otherwise it flips edit mode;
	 * leaving edit mode calls toggleSelectAll(true) before setEditMode, the same order resetEdit
	 * uses.
	 */
	private void toggleEdit() {
		if (!expanded) {
			if (!editing) {
				editLeftTxt.setText(R.string.mian_out_edit_right_txt_title);
				editing = true;
			} else {
				editing = false;
				editLeftTxt.setText(R.string.mian_edit_right_txt_title);
				myOrderFragment.toggleSelectAll(true);
			}
			myOrderFragment.setEditMode(editing);
		} else {
			this.toggleExpanded();
		}

	}

	public String getSortTitle() {
		return sortTitle;
	}

	public void setSortTitle(String sortTitle) {
		this.sortTitle = sortTitle;
	}

	public String getAltSortTitle() {
		return altSortTitle;
	}

	public void setAltSortTitle(String altSortTitle) {
		this.altSortTitle = altSortTitle;
	}

	/**
	 * resetEdit runs first, so edit mode is always off whenever the selector opens or closes. The
	 * right-hand title is refreshed before the arrow icon flips.
	 */
	public void toggleExpanded() {
		// 重置编辑状态
		this.resetEdit();
		// 更新右侧标题
		this.updateRightTitle();
		Drawable up, down;
		if (!expanded) {
			expanded = true;
			myOrderFragment.switchTab(sortOrderFlag);
			up = getResources().getDrawable(R.drawable.up_icon);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// from its minimum size.
			up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
			editRightTxt.setCompoundDrawables(null, null, up, null);
		} else {
			expanded = false;
			myOrderFragment.hideStateSelector();
			down = getResources().getDrawable(R.drawable.down_icon);
			down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
			editRightTxt.setCompoundDrawables(null, null, down, null);
		}
	}

	/**
	 * Logged out, it opens login carrying the current tab as jumpActivity and returns before
	 * touching the UI. Otherwise it checks the radio, sets the title bar, then shows the fragment.
	 */
	public void showCurrentTab() {
		if (!AppContext.loggedIn) {
			// 登录
			Bundle bundle = new Bundle();
			bundle.putInt("jumpActivity", currentTab);
			this.navigateTo(LoginActivity.class, bundle);
			this.overridePendingTransition(R.anim.activity_enter_anim,
					R.anim.activity_exit_anim1);
			return;
		}
		// 设置当前的radio
		this.checkCurrentRadio();
		// 更新标题
		this.updateTitleBar();

		switch (currentTab) {
		case 0:
			// 抢单
			this.showFragment(grabOrderFragment);
			break;
		case 1:
			// 我的订单
			location.setVisibility(View.GONE);
			if (myOrderFragment == null) {
				myOrderFragment = new MyOrderFragment();
			}
			// Restores whichever segment was last chosen on this tab, kept in sortOrderFlag by
			// switchTabStyle.
			this.switchTabStyle(sortOrderFlag);
			this.showFragment(myOrderFragment);
			break;
		case 2:
			// 微店 或推微店
			location.setVisibility(View.GONE);
			this.switchTabStyle(microShopSelected);
			if (microShopSelected) {
				if (microShopFragment == null) {
					microShopFragment = new MicroShopFragment();
				}
				showFragment(microShopFragment);
			} else {
				if (pushMicroShopFragment == null) {
					pushMicroShopFragment = new PushMicroShopFragment();
				}
				showFragment(pushMicroShopFragment);
			}
			break;
		case 3:
			// 我的
			location.setVisibility(View.GONE);
			if (myFragment == null) {
				myFragment = new MyFragment();
			}
			this.showFragment(myFragment);
			break;
		}
	}

	/**
	 * Acts only on tabs 1 and 2, the only tabs whose title bar shows the two segments (see
	 * updateTitleBar).
	 */
	private void onTabOneClicked() {
		switch (currentTab) {
		case 1:
			// 我的订单
			useFirstSort = true;
			this.switchTabStyle(useFirstSort);
			// 更新标题
			this.updateRightTitle();
			this.resetEdit();
			myOrderFragment.refreshTab(useFirstSort);
			break;
		case 2:
			microShopSelected = true;
			this.switchTabStyle(microShopSelected);
			if (microShopFragment == null) {
				microShopFragment = new MicroShopFragment();
			}
			this.showFragment(microShopFragment);
			break;
		}
	}

	private void onTabTwoClicked() {
		switch (currentTab) {
		case 1:
			// Picking the second segment also clears hasNewOrders, so the badge is not re-shown
			// the next time tab 1 is opened.
			useFirstSort = false;
			hasNewOrders = false;
			myOrderFragment.refreshTab(useFirstSort);
			// 更新标题
			this.updateRightTitle();
			// 重置编辑状态
			this.resetEdit();
			this.switchTabStyle(useFirstSort);
			break;
		case 2:
			microShopSelected = false;
			this.switchTabStyle(microShopSelected);
			if (pushMicroShopFragment == null) {
				pushMicroShopFragment = new PushMicroShopFragment();
			}
			this.showFragment(pushMicroShopFragment);
			break;
		}
	}

	// 重置编辑状态
	public void resetEdit() {
		// Does nothing when not editing, so callers may invoke it freely on every tab switch.
		if (editing) {
			// 重置恢复默认状态
			myOrderFragment.toggleSelectAll(true);
			editing = false;
			editLeftTxt.setText(R.string.mian_edit_right_txt_title);
			myOrderFragment.setEditMode(editing);
		}
	}

	/**
	 * Example: with useFirstSort false and altSortTitle still null, the default
	 * my_order_state_sort_title string is shown.
	 */
	private void updateRightTitle() {
		// 更新右侧的标题
		if (useFirstSort) {
			if (this.getSortTitle() != null) {
				editRightTxt.setText(this.getSortTitle());
			} else {
				editRightTxt.setText(R.string.my_order_state_sort_title);
			}
		} else {
			if (this.getAltSortTitle() != null) {
				editRightTxt.setText(this.getAltSortTitle());
			} else {
				editRightTxt.setText(R.string.my_order_state_sort_title);
			}
		}
	}

	/**
	 * flag true highlights the left segment and false the right one. sortOrderFlag is only written
	 * on tab 1, so micro-shop choices on tab 2 do not overwrite the remembered my-orders segment.
	 */
	private void switchTabStyle(boolean flag) {
		// 控制tab的样式转换
		if (flag) {
			if (currentTab == 1) {
				sortOrderFlag = true;
			}
			commonTxtOne.setBackgroundResource(R.drawable.left_circle_bg);
			commonTxtOne.setTextColor(getResources().getColor(
					R.color.actionbar_color));
			commonTxtTwo.setTextColor(getResources().getColor(
					R.color.common_text_white_color));
			// setBackground is an API 16 call, which the class-level NewApi suppression covers.
			commonTxtTwo.setBackground(null);
		} else {
			if (currentTab == 1) {
				sortOrderFlag = false;
			}
			commonTxtTwo.setBackgroundResource(R.drawable.right_circle_bg);
			commonTxtTwo.setTextColor(getResources().getColor(
					R.color.actionbar_color));
			commonTxtOne.setTextColor(getResources().getColor(
					R.color.common_text_white_color));
			commonTxtOne.setBackground(null);
		}

		// Any segment change closes an open selector through toggleExpanded, which also resets
		// edit mode and the right title.
		if (expanded) {
			this.toggleExpanded();
		}
	}

	/**
	 * Tabs 0 and 3 use the single-title layout; tabs 1 and 2 use the two-segment layout.
	 */
	private void updateTitleBar() {
		switch (currentTab) {
		case 0:
			// 抢单
			showCommonTitle();
			commonTitle.setText(R.string.app_name);
			break;
		case 1:
			// 我的订单
			editLeftTxt.setVisibility(View.VISIBLE);
			editRightTxt.setVisibility(View.VISIBLE);
			showTwoTitle();
			setTitleTexts(R.string.mian_from_grab_order,
					R.string.mian_from_micor_shop);
			break;
		case 2:
			// 微店
			editLeftTxt.setVisibility(View.INVISIBLE);
			editRightTxt.setVisibility(View.INVISIBLE);
			showTwoTitle();
			setTitleTexts(R.string.mian_manage_grab_order,
					R.string.mian_push_micor_shop);
			break;
		case 3:
			// 我的
			showCommonTitle();
			commonTitle.setText(R.string.main_my_title);
			break;
		}
	}

	private void setTitleTexts(int one, int two) {
		commonTxtOne.setText(one);
		commonTxtTwo.setText(two);
	}

	private void showCommonTitle() {
		commonTitleLayout.setVisibility(View.VISIBLE);
		twoTitleLayout.setVisibility(View.GONE);
	}

	private void showTwoTitle() {
		twoTitleLayout.setVisibility(View.VISIBLE);
		commonTitleLayout.setVisibility(View.GONE);
	}

	private void checkCurrentRadio() {
		switch (currentTab) {
		case 0:
			grabOrderRadio.setChecked(true);
			break;
		case 1:
			myOrderRadio.setChecked(true);
			break;
		case 2:
			microShopRadio.setChecked(true);
			break;
		case 3:
			myRadio.setChecked(true);
			break;
		}
	}

	/**
	 * Reply comes back as request 6 and feeds showNewOrderCount.
	 */
	public void checkNewOrders() {
		this.request(6,
				"order/checkNewWeidianOrder.do", new HashMap<String, String>(),
				NewWeidianOrderResult.class, true);
	}

	/**
	 * Reply comes back as request 7, parsed into the same result class as the order check.
	 */
	private void fetchMessageCount() {
		Map<String, String> param = new HashMap<String, String>();
		this.request(7,
				"notification/getNewMessageCount.do", param,
				NewWeidianOrderResult.class, true);
	}

	// 接收到数据
	@Override
	protected void onDataReceived(int requestCode, Object data) {
		// The cases run as a chain: 12 leads on to 7 through handleUpdate, 7 always leads on to 6,
		// and 6 may lead on to 9.
		switch (requestCode) {
		case 12:
			if (data instanceof AppUpdate) {
				this.handleUpdate((AppUpdate) data);
			}
			break;
		case 6:
			NewWeidianOrderResult ordersResult = (NewWeidianOrderResult) data;
			// The badge is only updated on code "0"; any other code leaves the hints unchanged.
			if (ordersResult.getCode().equals("0")) {
				showNewOrderCount(ordersResult.getData().getNewOrderCount());
			}
			// Runs whatever the order-check result was, but only when a device token exists and
			// the preference still asks for an upload.
			if (!AppContext.deviceToken.isEmpty() && UserPrefs.isPostDeviceInfo(this)) {
				this.uploadDeviceInfo();
			}
			break;
		case 7:
			NewWeidianOrderResult result = (NewWeidianOrderResult) data;
			if (result.getCode().equals("0")) {
				// Only sets the hint icon; a zero count leaves whatever icon is showing, and
				// onClick is where it goes back to plain.
				if (result.getData().getNewMessageCount() > 0) {
					rightView.setImageResource(R.drawable.message_hint_icon);
				}
			}
			// Called whatever the code was, so the new-order check always follows the message
			// count.
			this.checkNewOrders();
			break;
		case 9:
			CommonResult r = (CommonResult) data;
			// Clearing the flag on success stops case 6 from uploading again on later resumes.
			if (r.getCode().equals("0")) {
				UserPrefs.setPostDeviceInfo(this, false);
			}
			break;
		}
	}

	/**
	 * After any update dialog, the chain goes on to the message count for logged-in users.
	 */
	private void handleUpdate(AppUpdate update) {
		LogUtil.logDebug(tag, CommonUtils.getVersionCode(this));
		if (update.getCode().equals("0")) {
			// Plain string inequality with the local version name, so any difference triggers the
			// dialog. Example: local "1.2.0" against server "1.2.1" shows it, and so would a
			// server value lower than the local one.
			if (!update.getData().getLatest_version()
					.equals(CommonUtils.getVersionName(this))) {
				if (update.getData().getForce_update()) {
					UpdateManager uManager = new UpdateManager(this);
					uManager.showUpdateDialog(update.getData().getDownload_url(),
							true, update.getData().getUpdate_desc());
				} else {
					UpdateManager uManager = new UpdateManager(this);
					uManager.showUpdateDialog(update.getData().getDownload_url(),
							false, update.getData().getUpdate_desc());
				}
			}
		}
		// Runs whatever the update result was, so a failed check does not stop the message count.
		if (AppContext.loggedIn) {
			this.fetchMessageCount();
		}
	}

	private void showNewOrderCount(int count) {
		// A zero or negative count leaves the previous badge state as it is.
		if (count > 0) {
			newOrderCount = count;
			hasNewOrders = true;
			// On the my-orders tab the count moves to orderHint and msgHint is hidden; elsewhere
			// it goes on msgHint.
			if (currentTab != 1) {
				msgHint.setVisibility(View.VISIBLE);
				msgHint.setText(String.valueOf(count));
			} else {
				msgHint.setVisibility(View.GONE);
				orderHint.setVisibility(View.VISIBLE);
				orderHint.setText(String.valueOf(count));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup g, int checkedId) {
		switch (checkedId) {
		case R.id.main_grab_order:
			// The grab-order tab is handled inline rather than through showCurrentTab, so it works
			// without login, and it is the only tab that shows the refresh and location views.
			refreshButton.setVisibility(View.VISIBLE);
			location.setVisibility(View.VISIBLE);
			// 切换到抢单
			currentTab = 0;
			this.updateTitleBar();
			this.showFragment(grabOrderFragment);
			orderHint.setVisibility(View.GONE);
			this.resetEdit();
			break;
		case R.id.main_my_order:
			// currentTab must be set before showCurrentTab, which switches on it and passes it to
			// login when logged out.
			currentTab = 1;
			refreshButton.setVisibility(View.GONE);
			this.showCurrentTab();
			// Moves a pending count from msgHint to the orderHint badge while this tab is open.
			if (hasNewOrders) {
				orderHint.setVisibility(View.VISIBLE);
				orderHint.setText(String.valueOf(newOrderCount));
				msgHint.setVisibility(View.GONE);
			}
			break;
		case R.id.main_micro_shop:
			refreshButton.setVisibility(View.GONE);
			// 切换到微店
			currentTab = 2;
			this.showCurrentTab();
			orderHint.setVisibility(View.GONE);
			this.resetEdit();
			break;
		case R.id.main_my:
			refreshButton.setVisibility(View.GONE);
			// 切换到我的
			currentTab = 3;
			this.showCurrentTab();
			orderHint.setVisibility(View.GONE);
			this.resetEdit();
			break;
		}
	}

	// 控制编辑按钮可编辑状态
	public void setEditRightEnabled(boolean flag) {
		// Acts on editLeftTxt, the edit toggle: greyed and unclickable when flag is false, white
		// and clickable when true.
		if (flag) {
			editLeftTxt.setTextColor(getResources().getColor(
					R.color.common_text_white_color));
			editLeftTxt.setClickable(true);
		} else {
			editLeftTxt.setTextColor(getResources()
					.getColor(R.color.bg_gray_def));
			editLeftTxt.setClickable(false);
		}
	}

	// ============================分享相关===================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns null data and is skipped. onCityPicked sets the city id
		// before refreshOrders, so the refresh uses the new city.
		if (requestCode == 3
				&& data != null) {
			this.onCityPicked(data);
			grabOrderFragment.refreshOrders();
		}
		// Every result, code 3 included, is also offered to the share service; a null handler
		// means it has none for this request code.
		UMSsoHandler ssoHandler = shareService.c()
				.a(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void setCityName(String cityName) {
		location.setText(cityName);
	}

	public void onCityPicked(Intent data) {
		cityName = data.getExtras().getString("city");
		cityId = data.getExtras().getString("cityId");
		LogUtil.logDebug(tag, cityId);
		this.setCityName(cityName);
		// Storing the name means initViews finds a city on the next launch and does not open the
		// picker.
		UserPrefs.setUserCity(this, cityName);
		grabOrderFragment.setCityId(cityId);
	}

	/**
	 * Created in onCreate and unregistered in onDestroy, so the receiver lives exactly as long as
	 * this activity.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new MainReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_view_");
		filter.addCategory(Intent.CATEGORY_EMBED);
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Clears showLoading before sending, then issues request 11 with no parameters.
	 */
	public void shareShop() {
		showLoading = false;
		this.request(11, "shop/shareShop.do",
				new HashMap<String, String>(), CommonResult.class, true);
	}

	// =================== 点击两次退出 =====================

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is routed to handleBackPress; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.handleBackPress();
		}
		return false;
	}

	/**
	 * The first press sets exitPending and shows a toast; a press while exitPending is still set
	 * closes the app.
	 */
	private void handleBackPress() {
		if (!exitPending) {
			exitPending = true;
			ToastUtil.showToast(R.string.system_exit);
			// A new Timer runs ClearFlagTask with this activity after 2000 ms.
			Timer timer = new Timer();
			TimerTask task = new ClearFlagTask(this);
			timer.schedule(task, 2000);
		} else {
			// finish closes the activity and System.exit then ends the whole process.
			finish();
			System.exit(0);
		}
	}

	/**
	 * Static, so its value is shared across instances and kept while the process lives.
	 */
	static Boolean exitPending = false;
}
