/*
 * An ImageView that downloads a picture over HTTP on a new thread for each call and decodes it
 * into a Bitmap. It hands the Bitmap back with the view's post, because setImageBitmap must run on
 * the UI thread. Each setImageURL call starts an independent thread, so when calls overlap, the
 * picture from whichever download finishes last is the one shown.
 */
package com.caltetro.sdk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltetro.adlib.common.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that downloads its picture from a URL on a worker thread and shows it on the UI thread.
 */
public class NetImageView extends ImageView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the picture; on any failure the view keeps what it shows now. */
    public void setImageURL(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(path).openConnection();
                    // Connecting and reading each time out after 10 seconds, so a stalled server
                    // ends in the catch below instead of holding the thread open.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtil.e("image load fail, code " + conn.getResponseCode() + ": " + path);
                        return;
                    }
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the data is not a decodable image; in that
                    // case nothing is posted and the current picture stays.
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        // post queues the Runnable on the view's UI thread, which is where
                        // setImageBitmap must run.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e("image load fail: " + e.getMessage());
                } finally {
                    if (conn != null) {
                        // disconnect runs on every path, including the early return on a non-200
                        // code and any exception.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
