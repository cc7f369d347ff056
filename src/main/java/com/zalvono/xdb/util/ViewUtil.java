package com.zalvono.xdb.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvono.xdb.R;

/**
 * Static helpers for button state, one-off toasts and dp/px conversion.
 */
public class ViewUtil {

    /**
     * Setting sign in button background
     * @param btn
     * @param isSing whether the button is enabled
     */
    public static void setSignButtonEnabled(TextView btn, boolean isSing) {
        if (isSing) {
            btn.setBackgroundResource(R.drawable.sign_btn_selector);
        } else {
            btn.setBackgroundResource(R.drawable.btn_gray_color_circle);
        }
        // Clickability always follows the same flag as the background, so a gray button never
        // accepts clicks.
        btn.setClickable(isSing);
    }

    /**
     * Setting background red for button
     * @param btn
     * @param isRed Value to set.
     */
    public static void setRedButtonEnabled(TextView btn, boolean isRed) {
        if (isRed) {
            btn.setBackgroundResource(R.drawable.r_btn_selector);
        } else {
            btn.setBackgroundResource(R.drawable.btn_gray_color_circle);
        }
        btn.setClickable(isRed);
    }

    /**
     * Show toast
     *
     * @param context
     * @param title the content of chapter name
     * @param text persent content
     */
    public static void showCustomToast(Context context, String title, String text){
        // Unlike ToastUtil, this creates a new Toast on each call, so calls queue rather than
        // replace. The chapter name is shown here.
        View loadingLayout = LayoutInflater.from(context).inflate(R.layout.book_reading_seekbar_toast, null);
        TextView chapterName = (TextView) loadingLayout.findViewById(R.id.chapterName);
        TextView percentage = (TextView) loadingLayout.findViewById(R.id.percentage);
        chapterName.setText(title);
        percentage.setText(text);
        Toast loadingToast = new Toast(context);
        loadingToast.setGravity(Gravity.CENTER, 0, 0);//setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        loadingToast.setDuration(Toast.LENGTH_LONG);
        loadingToast.setView(loadingLayout);
        loadingToast.show();
    }

    /**
     * Convert dp to pixel
     * @param context the activity
     * @param dp value to convert
     * @return value in pixel.
     */
    public static int dp2px(Context context, int dp){
        // context must be an Activity. Any other Context throws ClassCastException.
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Always rounds up, e.g. density 1.5 and 3 dp gives 4.5, which becomes 5 px.
        return (int) Math.ceil(dm.density * dp);
    }

    /**
     *to convert pixel to dp
     *
     * @param context the activity
     * @param pixel pixel value
     * @return value in dp.
     */
    public static int px2dp(Context context,int pixel){
        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = ((Activity) context).getWindowManager();

        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // The division is on floats, so ceil rounds up. For example, 100 px at 480 dpi gives
        // 16000 / 480 = 33.3, returned as 34.
        return (int) Math.ceil((pixel * DisplayMetrics.DENSITY_MEDIUM / (float) dm.densityDpi));
    }
}
