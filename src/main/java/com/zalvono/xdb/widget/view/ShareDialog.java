/*
 * Share sheet dialog for a shop, built on the Umeng social SDK. Callers construct it, call build()
 * to inflate the view and create the Dialog, optionally chain setGravity, setAnimation, fullWidth
 * or setCancelable, which all need the dialog from build(), and then show(). A click on any button
 * sets the share text and image from the shop info, configures the chosen platform's handler,
 * calls shareShop on the activity, posts the share, and finally dismisses the dialog. Platform
 * handlers are created once per dialog and refreshed with the shop URL and title on every click.
 */
package com.zalvono.xdb.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.ShareShopInfoResult;
import com.zalvono.xdb.main.MainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Use Umeng share
 */
public class ShareDialog implements View.OnClickListener {

    private Dialog dialog;
    private RelativeLayout shareLayout;
    private Display display;
    /**
     * Source of the share text, image, target URL and title; read on each click, so changes to it
     * before a click are picked up.
     */
    private ShareShopInfoResult.ShareShopInfo shopInfo;
    private UMSocialService socialService;
    /**
     * The context passed in is cast to MainActivity, so any other Activity throws
     * ClassCastException at construction.
     */
    private MainActivity activity;
    private SinaSsoHandler sinaSsoHandler;
    private UMQQSsoHandler qqHandler;
    private UMWXHandler wxSessionHandler;
    private UMWXHandler wxCircleHandler;

    public ShareDialog(Activity context, ShareShopInfoResult.ShareShopInfo shopInfo, UMSocialService socialService) {
        this.activity = (MainActivity) context;
        this.shopInfo = shopInfo;
        this.socialService = socialService;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept to size the share layout to the full screen width in fullWidth().
        display = wm.getDefaultDisplay();
    }

    public ShareDialog build() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.thr3_share_layout, null);
        shareLayout = (RelativeLayout) view.findViewById(R.id.share_dialog_rl);
        // The close button has no case in onClick, so a click on it only runs setShareContent and
        // the dismissal.
        view.findViewById(R.id.thr3_close_share).setOnClickListener(this);
        view.findViewById(R.id.thr3_wx_share).setOnClickListener(this);
        view.findViewById(R.id.thr3_pyq_share).setOnClickListener(this);
        view.findViewById(R.id.thr3_qq_share).setOnClickListener(this);
        view.findViewById(R.id.thr3_xl_share).setOnClickListener(this);
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        // Unlike the other dialogs here, an outside touch closes this one.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ShareDialog apply() {
        return this;
    }

    public ShareDialog setGravity(int gravity) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(gravity);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ShareDialog setAnimation() {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.mystyle);

        return this;
    }

    public ShareDialog fullWidth() {
        Window dialogWindow = dialog.getWindow();
        // The decor view padding is zeroed so that MATCH_PARENT really reaches both screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // The inner layout is also set to the exact display width in pixels, so its width follows
        // the screen.
        shareLayout.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public ShareDialog setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Runs for every click, including the close button, before the platform is chosen.
        setShareContent();
        switch (view.getId()) {
            case R.id.thr3_wx_share: {
                setupWeChat();
                shareTo(SHARE_MEDIA.WEIXIN);
            }
            break;
            case R.id.thr3_pyq_share: {
                setupWeChat();
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            break;
            case R.id.thr3_qq_share: {
                setupQQ();
                shareTo(SHARE_MEDIA.QQ);
            }
            break;
            case R.id.thr3_xl_share: {
                setupSinaSso();
                shareTo(SHARE_MEDIA.SINA);
            }
            break;
        }
        // Reached after any case and also after no case, so every button closes the dialog.
        dismiss();
    }

    private void shareTo(SHARE_MEDIA platform) {
        // shareShop on the activity runs before the share is posted, whether or not the share
        // later succeeds.
        activity.shareShop();
        socialService.postShare(activity, platform, new ShareDialogListener(this));
    }

    private void setShareContent() {
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Brief text is set only when present; when it is null, whatever content the service
        // already held stays.
        if (shopInfo.getBreif() != null) {
            socialService.setShareContent(shopInfo.getBreif());
        }
        // Falls back to the launcher icon so that every share carries an image.
        if (shopInfo.getProfile() != null) {
            socialService.a(new UMImage(activity, shopInfo.getProfile()));
        } else {
            socialService.a(new UMImage(activity, R.drawable.ic_launcher));
        }
    }

    /**
     * 配置新浪SSO授权
     */
    private void setupSinaSso() {
        // 添加新浪SSO授权
        if (sinaSsoHandler == null) {
            sinaSsoHandler = new SinaSsoHandler();
        }
        socialService.getConfig().setSsoHandler(sinaSsoHandler);
    }

    private void setupQQ() {
        // 添加QQ平台
        if (qqHandler == null) {
            qqHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID",
                    "YOUR_QQ_APP_KEY");
        }
        // Created once but given the current URL and title on each call, so a changed shopInfo is
        // reflected.
        qqHandler.setTargetUrl(shopInfo.getUrl());
        qqHandler.b(shopInfo.getTitle());
        qqHandler.addToSocialSDK();
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.setTargetUrl(shopInfo.getUrl());
        qZoneSsoHandler.addToSocialSDK();


    }

    private void setupWeChat() {
        // 添加微信平台
        if (wxSessionHandler == null) {
            wxSessionHandler = new UMWXHandler(activity,
                    "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        }
        // Session and moments handlers are both registered on either WeChat click; only the second
        // has setToCircle(true).
        wxSessionHandler.setTargetUrl(shopInfo.getUrl());
        wxSessionHandler.setTitle(shopInfo.getTitle());
        wxSessionHandler.addToSocialSDK();
        // 支持微信朋友圈
        if (wxCircleHandler == null) {
            wxCircleHandler = new UMWXHandler(activity,
                    "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        }
        wxCircleHandler.setTargetUrl(shopInfo.getUrl());
        wxCircleHandler.setTitle(shopInfo.getTitle());
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
}
