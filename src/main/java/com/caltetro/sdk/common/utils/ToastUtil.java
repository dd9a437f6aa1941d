package com.caltetro.sdk.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * All show methods share one static Toast and TextView. A new message replaces the text of the
 * current toast instead of queuing another. Whichever method first creates them fixes the view,
 * text size, gravity and duration. Later calls from any method only change the text: after
 * showShortTop creates it, showShort also appears at the top with size 12.
 */
public class ToastUtil {
	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private ToastUtil() {
		throw new UnsupportedOperationException("exception");
	}

	private static Toast mToast;
	private static TextView txt;
	private static boolean isShow = true;

	/**
	 * While false, every show method returns without showing, and cancelToast does nothing.
	 */
	public static void controlShow(boolean show) {
		isShow = show;
	}

	public static void cancelToast() {
		if (isShow && (mToast != null)) {
			mToast.cancel();
		}
	}

	public static void showShortT(Context context, CharSequence text) {
		if (!isShow) {
			return;
		}
		// The toast is built with the Context of the first call and reused afterwards.
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else if (txt != null) { // the shared toast has the TextView a show method gave it
			txt.setText(text);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public static void showShort(Context context, CharSequence text) {
		if (isShow) {
			// The view is rebuilt if either shared field is missing, so a toast made by
			// showShortT, which has no custom TextView, gets one here.
			if (mToast == null || txt == null) {
				txt = new TextView(context);
				txt.setText(text);
				txt.setTextColor(Color.WHITE);
				txt.setTextSize(DimensionUtil.dip2px(context, 5));
				txt.setPadding(DimensionUtil.dip2px(context,20), DimensionUtil.dip2px(context,10), DimensionUtil.dip2px(context,20), DimensionUtil.dip2px(context,10));
				txt.setBackgroundResource(ResourcesUtils.getDrawableId(context, "htsd_round_blue_bg"));

				mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				mToast.setView(txt);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				txt.setText(text);
			}
			mToast.show();
		}
	}

	public static void showShortTop(Context context, CharSequence text) {
		if (isShow) {
			if (mToast == null||txt==null) {
				txt = new TextView(context);
				txt.setText(text);
				txt.setTextColor(Color.WHITE);
				txt.setTextSize(12);
				txt.setPadding(DimensionUtil.dip2px(context,20), DimensionUtil.dip2px(context,10), DimensionUtil.dip2px(context,20), DimensionUtil.dip2px(context,10));
				txt.setBackgroundResource(ResourcesUtils.getDrawableId(context, "htsd_round_blue_bg"));
				mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				mToast.setView(txt);
				mToast.setGravity(Gravity.TOP, 0, DimensionUtil.dip2px(context,200));
			}else{
				txt.setText(text);
			}

			mToast.show();
		}
	}

	public static void showLong(Context context, CharSequence text) {
		if (isShow) {
			if (mToast == null||txt==null) {
				txt = new TextView(context);
				txt.setText(text);
				txt.setTextColor(Color.WHITE);
				txt.setTextSize(DimensionUtil.dip2px(context, 5));
				txt.setPadding(DimensionUtil.dip2px(context,20), DimensionUtil.dip2px(context,10), DimensionUtil.dip2px(context,20), DimensionUtil.dip2px(context,10));
				txt.setBackgroundResource(ResourcesUtils.getDrawableId(context, "htsd_round_blue_bg"));
				mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
				mToast.setView(txt);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			}else{
				txt.setText(text);
			}
			mToast.show();
		}
	}
}
