/*
 * Shows short, centered toasts with a custom layout, using one Toast kept in a static field. Each
 * call inflates the layout, hides its chapterName view and puts the text in percentage. The first
 * call builds the Toast; later calls either show it again for repeated text or attach the new
 * layout. Both overloads share toast, lastMessage and the timestamps, so a string and a resource
 * with the same text count as a repeat. The Toast uses the application context from AppContext.
 */
package com.zalvono.xdb.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;

/**
 * @Desc：吐丝工具类
 *        设置自定义布局
 */
public class ToastUtil {
    protected static Toast toast = null;//判断toast是否是第一次显示
    private static long lastShowTime = 0;//上次toast的时间
    private static long currentShowTime = 0;//此次toast的时间
    /**
     * Only the later-call branches set this, so the first call leaves it null.
     */
    private static  String lastMessage = null;//上次吐丝的语句

    public static void showToast( String message){
        View loadingLayout = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.book_reading_seekbar_toast, null);
        TextView chapterName = (TextView) loadingLayout.findViewById(R.id.chapterName);
        TextView percentage = (TextView) loadingLayout.findViewById(R.id.percentage);
        chapterName.setVisibility(View.GONE);
        //判断toast是否为第一次显示
        if(toast == null){
            toast = new Toast(AppContext.getAppContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            percentage.setText(message);
            toast.setView(loadingLayout);
            toast.show();
            lastShowTime = System.currentTimeMillis();//得到此次toast的时间
        }else{
            currentShowTime = System.currentTimeMillis();//得到此次toast的时间
            //如果两次toast内容相同则直接再次显示
            if(message.equals(lastMessage)){
                if(currentShowTime - lastShowTime > 0){//如果两次toast的时间间隔大于0就显示
                    toast.show();
                }
            }else{
                // For new text, the freshly inflated layout replaces the toast's view before it is
                // shown.
                lastMessage = message;
                percentage.setText(message);
                toast.setView(loadingLayout);
                toast.show();
            }
        }
        lastShowTime = currentShowTime;
    }

    public static void showToast(int resId){
        View loadingLayout = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.book_reading_seekbar_toast, null);
        TextView chapterName = (TextView) loadingLayout.findViewById(R.id.chapterName);
        TextView percentage = (TextView) loadingLayout.findViewById(R.id.percentage);
        chapterName.setVisibility(View.GONE);
        //判断toast是否为第一次显示
        if(toast == null){
            toast = new Toast(AppContext.getAppContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            percentage.setText(resId);
            toast.setView(loadingLayout);
            toast.show();
            lastShowTime = System.currentTimeMillis();//得到此次toast的时间
        }else{
            currentShowTime = System.currentTimeMillis();//得到此次toast的时间
            //如果两次toast内容相同则直接再次显示
            if(AppContext.getAppContext().getResources().getString(resId).equals(lastMessage)){
                if(currentShowTime - lastShowTime > 0){//如果两次toast的时间间隔大于0就显示
                    toast.show();
                }
            }else{
                lastMessage = AppContext.getAppContext().getResources().getString(resId);
                percentage.setText(resId);
                toast.setView(loadingLayout);
                toast.show();
            }
        }
        lastShowTime = currentShowTime;
    }
}
