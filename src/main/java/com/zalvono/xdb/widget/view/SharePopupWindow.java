/*
 * Bottom-style popup offering share buttons for the Umeng social SDK. The constructor inflates the
 * board, wires each button to this listener, and sets the popup to full width and focusable. A
 * click maps the button to a platform and posts the share, and SharePopupListener toasts the
 * result and dismisses the popup. Share content is not set here, so the Umeng service must be
 * filled elsewhere before a click.
 */
package com.zalvono.xdb.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvono.xdb.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {


    /**
     * Package-visible so SharePopupListener can use it as the toast context.
     */
    Activity activity;

    private UMSocialService socialService;

    public SharePopupWindow(Activity context) {
        super(context);
        this.activity = context;
        initView(context);
    }

    private void initView(Context context) {
        // Obtains the Umeng social service under the "com.umeng.share" key, which ShareDialog also
        // uses for its content.
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
        contentView.findViewById(R.id.wechat).setOnClickListener(this);
        contentView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        contentView.findViewById(R.id.qq).setOnClickListener(this);
        contentView.findViewById(R.id.qzone).setOnClickListener(this);
        setContentView(contentView);
        // Full screen width and content height; the popup's position is chosen by whoever shows
        // it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events while it is open.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wechat_circle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone:
                shareTo(SHARE_MEDIA.SINA);
                break;

            // Clicks from any other view are ignored.
            default:
                break;
        }
    }


    private void shareTo(SHARE_MEDIA platform) {
        // Unlike ShareDialog, no platform handler is configured before posting.
        socialService.postShare(activity, platform, new SharePopupListener(this));
    }


}
