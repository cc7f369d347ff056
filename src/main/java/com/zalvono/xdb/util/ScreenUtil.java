package com.zalvono.xdb.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.DisplayMetrics;

/**
 * 该类的作用：测量字符串宽度，以及在设置文件大小距离的时候将其转换成屏幕对应的大小
 */
public class ScreenUtil {

	public static int DESIGN_WIDTH = 720;

	public static int DESIGN_HEIGHT = 1280;

	/**
	 * 测量字符串长度
	 * 
	 * @param text
	 * @param paint
	 * @return
	 */
	public static float measureTextWidth(String text, TextPaint paint) {
		return paint.measureText(text);
	}

	/**
	 * 计算字符串的长度(中文等全角字符计为2)
	 * 
	 * @param text
	 *            文字
	 * @return 返回 字符串所占字节的长度
	 */
	public static int getStringWidth(String text) {
		int textWidth = 0;
		if (!isBlank(text)) {
			for (int i = 0; i < text.length(); i++) {
				// Each UTF-16 unit from U+0391 to U+FFE5 counts 2 and every other one counts 1, so
				// "ab中" gives 4.
				if (text.substring(i, i + 1).matches("[\u0391-\uffe5]")) {
					textWidth += 2;
				} else {
					textWidth += 1;
				}
			}
		}
		return textWidth;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isBlank(String s) {
		// Only space, tab, CR and LF count as blank.
		if ((s == null) || (("".equals(s)))) {
			return true;
		}

		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n')) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Scale a size given for the design resolution to the current screen.
	 * 
	 * @param context
	 *            context
	 * @param size
	 *            original size
	 * @return scaled size
	 */
	public static int getScaledSize(Context context, float size) {
		final DisplayMetrics metrics = getDisplayMetrics(context);
		return computeScaledSize(metrics.widthPixels,
				metrics.heightPixels, size);
	}

	public static int computeScaledSize(int deviceWidth, int deviceHeight,
			float size) {
		if (size == 0)
			return 0;
		float ratio = 1.0f;
		float scaledSize = size;
		try {
			float widthRatio = deviceWidth / ((float) DESIGN_WIDTH);
			float heightRatio = deviceHeight / ((float) DESIGN_HEIGHT);
			// The smaller ratio keeps sizes fitting on both axes: 1080x1800 gives min(1.5, 1.406)
			// = 1.406.
			ratio = Math.min(widthRatio, heightRatio);
		} catch (Exception e) {
		} finally {
			scaledSize *= ratio;
		}
		// Rounded to the nearest pixel: size 20 on 1080x1920 scales to 30 and is returned as 30.
		return Math.round(scaledSize);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources res = null;
		// A null context falls back to the system resources' display metrics.
		if (context == null) {
			res = Resources.getSystem();
		} else {
			res = context.getResources();
		}
		return res.getDisplayMetrics();
	}
}
