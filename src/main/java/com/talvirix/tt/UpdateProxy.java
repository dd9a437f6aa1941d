package com.talvirix.tt;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The game's file cache: a folder under the app's files dir (rootPath, set by MainActivity).
 * Files are named by the game; only the last part of a name is used, so all stay in rootPath.
 */
public class UpdateProxy {
    private static final String TAG = "[UpdateProxy]";
    public static String rootPath;

    /**
     * sendToSave: message {"key": file name, "data": content} is written to rootPath/key.
     */
    public static void saveCacheData(String message) {
        try {
            JSONObject json = new JSONObject(message);
            writeFile(json.getString("key"), String.valueOf(json.get("data")).getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "缓存数据保存失败：" + e.getMessage());
        }
    }

    /**
     * cache_setup: creates the cache folder and writes each entry of data (file name -> content).
     */
    public static void cacheSetup(JSONObject data) {
        new File(rootPath).mkdirs();
        if (data == null) return;
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            try {
                writeFile(name, String.valueOf(data.get(name)).getBytes("UTF-8"));
            } catch (Exception e) {
                Log.e(TAG, "缓存初始化失败：" + name + " " + e.getMessage());
            }
        }
    }

    /**
     * res_update: downloads data.url into rootPath/data.name, on its own thread.
     */
    public static void updateRes(JSONObject data) {
        final String url;
        final String name;
        try {
            url = data.getString("url");
            name = data.getString("name");
        } catch (Exception e) {
            Log.e(TAG, "资源更新数据错误！");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[8192];
                    int n;
                    while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                    in.close();
                    conn.disconnect();
                    writeFile(name, buf.toByteArray());
                    Log.d(TAG, "资源更新完成：" + name);
                } catch (IOException e) {
                    Log.e(TAG, "资源更新失败：" + e.getMessage());
                }
            }
        }).start();
    }

    private static void writeFile(String name, byte[] bytes) throws IOException {
        File dir = new File(rootPath);
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, new File(name).getName()));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
