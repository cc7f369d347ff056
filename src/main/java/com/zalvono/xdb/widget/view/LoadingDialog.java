/*
 * Modal loading dialog that spins an icon and animates a one-to-three-dot suffix next to a
 * message. show starts both animations. The dots are driven by a LoadingDotsHandler that rewrites
 * the dot text and re-posts itself while the dialog is showing, stopping on its own once it is
 * hidden. The message defaults to a fixed loading text when set empty.
 */
package com.zalvono.xdb.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvono.xdb.R;

/**
 * 加载对话框：旋转图标加上不断变化的省略号
 */
public class LoadingDialog extends Dialog {
    /**
     * The message code, dot limit, delay and character of LoadingDotsHandler's dots loop.
     */
    static final int MSG_UPDATE_DOTS = 0x1;

    static final int MAX_DOTS = 3;
    static final int DOT_INTERVAL_MS = 300;
    static final char DOT_CHAR = '.';

    /**
     * Created in the field initializer, so the dialog must be built on a thread with a Looper,
     * normally the main thread; every dot update runs there.
     */
    Handler dotsHandler = new LoadingDotsHandler(this);

    /**
     * Set only by the constructors; dismiss does nothing while it is null.
     */
    Activity activity;

    /**
     * Built once in startRotation and started in each show, so reopening the same dialog restarts
     * the spin.
     */
    private RotateAnimation rotateAnimation;
    private ImageView routeIcon;
    /** detail_tv */
    private TextView detailText;
    /** tv_point */
    TextView pointText;

    /**
     * The context must be an Activity or the cast throws ClassCastException. It is kept so dismiss
     * can check that the dialog has one.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        activity = (Activity) context;
        initViews();
    }

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.Dialog_bocop);
        activity = (Activity) context;
        // The flag is applied before the views are inflated; it affects only back-key cancelling.
        setCancelable(cancelable);
        initViews();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }


    private void initViews() {
        // Inflating here in the constructor means findViewById and the animation setup happen
        // once, before any show or setTitle call.
        this.setContentView(R.layout.common_dialog_loading_layout);
        routeIcon = (ImageView) findViewById(R.id.iv_route);
        detailText = (TextView) findViewById(R.id.detail_tv);
        pointText = (TextView) findViewById(R.id.tv_point);
        this.startRotation();
    }

    private void startRotation() {
        // Rotates a full turn about the view's own center (pivot 0.5, 0.5 relative to itself).
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        // One turn takes 2000 ms and restarts from 0 degrees forever; only clearing or replacing
        // the animation stops it.
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // The start time is taken from the first drawn frame, so the spin begins when the icon is
        // actually shown, not when the animation is built.
        rotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);

    }

    @Override
    public void show() {
        routeIcon.startAnimation(rotateAnimation);
        // The first dot tick is queued before the dialog is shown; because it is handled later on
        // the same looper, isShowing is already true by then and the loop keeps going.
        dotsHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
        super.show();
    }

    @Override
    public void dismiss() {
        // Also dismissed while the activity is finishing (its window is still there), so the
        // dialog's window does not outlive the activity.
        if (activity == null) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {

        // Both null and "" fall back to the default loading text, so the label is never left
        // blank.
        if (TextUtils.isEmpty(title))
            detailText.setText("正在加载");
        else
            detailText.setText(title);
    }

    @Override
    public void setTitle(int title) {

        // Resolves the string resource and reuses the CharSequence overload, so an empty resource
        // string also gets the default text.
        this.setTitle(getContext().getString(title));

    }

    /**
     * Null-tolerant helper so callers need not check whether the dialog was ever created.
     */
    public static void dismissQuietly(LoadingDialog dialog) {
        if (dialog != null)
            dialog.dismiss();
    }
}
