/*
 * Renders the current user's profile on the "my" tab and routes its buttons to other screens. On
 * each onStart while AppContext.loggedIn is true, it sends the user info request with code 5. The
 * reply is handed to a UserInfoUpdateTask posted on the scroll view one second later, and
 * bindUserInfo draws whatever userInfo holds. A failure on code 5 only calls scrollView.k(). The
 * share button opens a ShareDialog with the host MainActivity's share service, which is why
 * onAttach casts the host.
 */
package com.zalvono.xdb.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseFragment;
import com.zalvono.xdb.bean.ShareShopInfoResult;
import com.zalvono.xdb.bean.UserInfoResult;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.setting.SettingActivity;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.widget.view.CircleImageView;
import com.zalvono.xdb.widget.view.ShareDialog;

import java.util.HashMap;

/**
 * The "my" tab shows the user name, verification state, points, coin balance and sign-in state. It
 * refreshes on pull-down and from onStart when the city is known.
 */
public class MyFragment extends BaseFragment implements android.view.View.OnClickListener {

	private View rootView;
	private CircleImageView iconView;
	private TextView nameView;
	private TextView stateView;
	private TextView pointView;
	private TextView rAmountView;
	private TextView signPointView;
	private TextView signBtn;
    private TextView goAuthBtn;
    /**
     * Set in onAttach. shareApp reads its shareService.
     */
    private MainActivity mainActivity;
	PullToRefreshScrollView scrollView;

	/**
	 * Package-private and read by bindUserInfo. While it is null, bindUserInfo changes nothing.
	 */
	UserInfoResult.UserInfo userInfo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mainActivity = (MainActivity) activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_fragment_layout, null);
		initViews();
		return rootView;
	}


	@Override
	public void onStart() {
		super.onStart();
		// The user info request is only sent once AppContext.loggedIn is true.
		if (AppContext.loggedIn){
			enqueueRequest();
		}

	}


	private void initViews() {
		nameView = (TextView) rootView.findViewById(R.id.my_name);
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.my_scrollview);
		iconView = (CircleImageView) rootView.findViewById(R.id.my_icon);
		stateView = (TextView) rootView.findViewById(R.id.my_state);
		pointView = (TextView) rootView.findViewById(R.id.my_point);
        rAmountView = (TextView) rootView.findViewById(R.id.my_r_amount);
        signPointView = (TextView) rootView.findViewById(R.id.my_sign_point);
        signBtn = (TextView) rootView.findViewById(R.id.my_sign_btn);
		goAuthBtn = (TextView) rootView.findViewById(R.id.my_go_auth);
		
        rootView.findViewById(R.id.my_auth).setOnClickListener(this);
        rootView.findViewById(R.id.my_sign_btn).setOnClickListener(this);
        rootView.findViewById(R.id.my_r_recharge_ll).setOnClickListener(this);
        rootView.findViewById(R.id.my_integral_ll).setOnClickListener(this);
        rootView.findViewById(R.id.my_setting).setOnClickListener(this);
        rootView.findViewById(R.id.my_share).setOnClickListener(this);
        scrollView.setPullToRefreshOverScrollEnabled(true);
		scrollView.setPullToRefreshEnabled(true);
		scrollView.a(new MyFragmentRefreshListener(this));
	}


	public void enqueueRequest(){
		scrollView.b(true);
		// Code 5 ties the reply to case 5 in onDataReceived and onRequestError. The parameter map
		// is empty.
		request(5, "info/get_user_info.do", new HashMap<String, String>(), UserInfoResult.class, true);
	}


	@Override
	protected void onDataReceived(int requestCode, Object result) {
		switch (requestCode) {
		case 5:
            applyUserInfoDelayed((UserInfoResult) result);
            break;
		}
	}


    private void applyUserInfoDelayed(UserInfoResult result){
        // The result is applied 1000 ms later through the scroll view's message queue, not at
        // once.
        scrollView.postDelayed(new UserInfoUpdateTask(this, result), 1000);
    }


    final void bindUserInfo(){
        if (userInfo != null) {
            //将用户信息缓存
            if (userInfo.getName() != null && !userInfo.getName().isEmpty()){
                nameView.setText(userInfo.getName());
                UserPrefs.setUserName(context, userInfo.getName());
            }else {
                nameView.setText(UserPrefs.getUserName(context));
            }
            // verify is also stored as an int in AppContext.verifyStatus. In the switch, "0" shows
            // the unverified text with the go-auth prompt, "1" and "-1" clear the prompt, and any
            // other value leaves both views as they were.
            AppContext.verifyStatus = Integer.valueOf(userInfo.getVerify());
            switch (userInfo.getVerify()) {
                case "0":
                    stateView.setText(R.string.no_auth);
                    goAuthBtn.setText(R.string.my_go_auth);
                    stateView.setTextColor(context.getResources().getColor(R.color.red_color));
                    break;
                case "1":
                    stateView.setText(R.string.success_auth);
                    stateView.setTextColor(context.getResources().getColor(R.color.auth_text_color));
                    goAuthBtn.setText("");
                    break;
                case "-1":
                    stateView.setText(R.string.my_auth_ing);
                    stateView.setTextColor(context.getResources().getColor(R.color.common_text_color));
                    goAuthBtn.setText("");
                    break;
            }

            signPointView.setText("送" + userInfo.getPoints_changes() + "积分");
            rAmountView.setText(userInfo.getrCoin());
            pointView.setText(userInfo.getPoint());
            //已签到
            if (!userInfo.getSignInAvailable().equals("true")) {
                signBtn.setBackgroundResource(R.drawable.btn_gray_color_circle);
                signBtn.setText(R.string.my_sign_success_title);
            } else {
                signBtn.setBackgroundResource(R.drawable.sign_btn_selector);
                signBtn.setText(R.string.my_sign_title);
            }
            // A null profile falls back to default_icon.
            if (userInfo.getProfile() != null) {
                displayImage(userInfo.getProfile(), iconView, false);
            } else {
                iconView.setImageResource(R.drawable.default_icon);
            }
        }
    }


    @Override
    protected void onRequestError(int requestCode, Object error) {
        // Only the user info request has error handling here.
        switch (requestCode){
            case 5:
                scrollView.k();
                break;
        }
    }

	@Override
	public void onClick(View view) {

		// Each case opens one screen, except my_share, which opens the share dialog.
		switch (view.getId()) {

            case R.id.my_auth:
            navigateTo(AuthInfoActivity.class);
                break;

            case R.id.my_sign_btn:
                navigateTo(SignDayActivity.class);
                break;

            case R.id.my_r_recharge_ll:
                navigateTo(RechargeActivity.class);
                break;

            case R.id.my_integral_ll:
                navigateTo(MyPointActivity.class);
                break;

            case R.id.my_share:
                shareApp();
                break;

            case R.id.my_setting:
                navigateTo(SettingActivity.class);
                break;
            default:
                break;

        }
	}

	private void shareApp() {
		// The share entry uses fixed title and summary strings from resources and a fixed page
		// address, not user data.
		ShareShopInfoResult.ShareShopInfo shareShopInfo = new ShareShopInfoResult.ShareShopInfo();
		shareShopInfo.setTitle(context.getResources().getString(R.string.share_title));
		shareShopInfo.setBreif(context.getResources().getString(R.string.share_content));
		shareShopInfo.setUrl("http://share.example/m/index.html");
		ShareDialog shareDialog = new ShareDialog(getActivity(), shareShopInfo,mainActivity.shareService);
		// The dialog is built, widened and given its animation before show is called.
		shareDialog.build().fullWidth().setAnimation();
		shareDialog.show();
	}
}
