/*
 * Loads a shop page from the server into a web view and lets the user share it. Each time the
 * fragment becomes visible, either by resuming while not hidden or by being shown again,
 * loadShopInfo asks the server for the share info. onDataReceived keeps that info in shopInfo,
 * shows or hides the push button, and loads its URL. The web view client, the download listener
 * and the click listener are all handed this fragment. Sharing goes through showShareDialog, which
 * does nothing until a first successful answer has arrived.
 */
package com.zalvono.xdb.microshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseFragment;
import com.zalvono.xdb.bean.ShareShopInfoResult;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.widget.view.ShareDialog;

import java.util.HashMap;

/**
 * 推微店：显示我的微店页面，推广按钮把它分享出去。每次显示时重新加载。
 */
public class PushMicroShopFragment extends BaseFragment {

	WebView webView;
	View pushButton;
	/**
	 * Null until the first answer with code "0"; showShareDialog checks it before building the
	 * dialog.
	 */
	private ShareShopInfoResult.ShareShopInfo shopInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.push_micro_shop_layout, null);
		webView = (WebView) rootView.findViewById(R.id.push_micro_shop_wv);
		pushButton = rootView.findViewById(R.id.push_micro_shop_btn);
		webView.setWebViewClient(new PushMicroShopWebViewClient(this));
		webView.setDownloadListener(new PushMicroShopDownloadListener(this));
		pushButton.setOnClickListener(new PushMicroShopClickListener(this));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs for a hidden fragment, so the check keeps a hidden one from loading;
		// onHiddenChanged loads when it is shown later.
		if (!isHidden()) {
			loadShopInfo();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadShopInfo();
		}
	}

	private void loadShopInfo() {
		// Request code 0 with an empty parameter map; the answer comes back through onDataReceived
		// as a ShareShopInfoResult.
		request(0, "shop/getShareInfo.do", new HashMap<String, String>(), ShareShopInfoResult.class, true);
	}

	@Override
	protected void onDataReceived(int code, Object data) {
		ShareShopInfoResult result = (ShareShopInfoResult) data;
		// Any code other than "0" shows the server's description and leaves the previous shopInfo
		// and page in place.
		if (result.getCode().equals("0")) {
			shopInfo = result.getData();
			// The web view client sets the button only on link navigation, so the first page
			// sets it here by the same rule.
			pushButton.setVisibility(shopInfo.getUrl().indexOf("showShop") == -1 ? View.GONE : View.VISIBLE);
			webView.loadUrl(shopInfo.getUrl());
		} else {
			ToastUtil.showToast(result.getDesc());
		}
	}

	@Override
	protected void onRequestError(int code, Object data) {
	}

	void showShareDialog() {
		if (shopInfo == null) {
			return;
		}
		// getActivity is cast to MainActivity to reach its shareService, so this fragment must be
		// hosted by MainActivity.
		ShareDialog shareDialog = new ShareDialog(getActivity(), shopInfo, ((MainActivity) getActivity()).shareService);
		shareDialog.build().fullWidth().setAnimation();
		shareDialog.show();
	}
}
