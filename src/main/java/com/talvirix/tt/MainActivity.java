/*
 * Builds the Egret player's root layout with a hidden loading spinner, starts the aggregator SDK
 * (onApplication, then onCreate) and the ad SDK, and hands the player to GameSdkUtils. The game
 * page is loaded only later, when requestServerVersion calls egret.initialize. Every lifecycle,
 * result and permission callback is forwarded to DorratiaOpenSDK, and Back goes to the SDK's exit
 * flow.
 */
package com.talvirix.tt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.caltetro.adlib.HTSDK;
import com.dorratia.cdk.DorratiaOpenSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Start of the program: shows the game player and starts the SDKs; GameSdkUtils drives the rest.
 */
public class MainActivity extends Activity {
    // Game settings given to the aggregator and the ad SDK.
    private static final int GAME_ID = 1001;
    /**
     * ZONE_KEY and SN_KEY are passed to DorratiaOpenSDK.onApplication; GAME_CODE goes to
     * HTSDK.init.
     */
    private static final String ZONE_KEY = "tt";
    private static final String SN_KEY = "htsd";
    private static final String GAME_CODE = "tt";
    private static final String GAME_URL = "https://game.vendor.example/index.html";

    /**
     * One-shot callback for showProressBar, run on the main thread after the bar is removed.
     */
    public interface Call {
        void finished();
    }

    private EgretNativeAndroid egret;
    private FrameLayout rootLayout;
    private ProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because UpdateProxy builds every cache path from rootPath and a null rootPath
        // would make its file calls fail.
        UpdateProxy.rootPath = new File(getFilesDir(), "game_cache").getPath();

        egret = new EgretNativeAndroid(this);
        rootLayout = egret.getRootFrameLayout();
        // Added hidden and centred over the player; showLoadingView and hideLoadingView only
        // toggle its visibility.
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        rootLayout.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(rootLayout);

        // Channel reads "gameId" from params as a numeric String.
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", String.valueOf(GAME_ID));
        // onApplication runs before onCreate on the same SDK instance, and HTSDK.init comes in
        // between with the application context.
        DorratiaOpenSDK.getInstance().onApplication(getApplication(), GAME_ID, ZONE_KEY, SN_KEY, params);
        HTSDK.init(getApplication(), GAME_CODE);
        DorratiaOpenSDK.getInstance().onCreate(this, savedInstanceState);

        // The player's message listeners are set up before GameSdkUtils.init is called.
        GameSdkUtils.nativeListenerEvent(egret, true);
        GameSdkUtils.init(this);
    }

    /**
     * Shows a progress bar; on the next main-looper turn it completes, goes away and calls finished.
     */
    public void showProressBar(final Call call) {
        final ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        rootLayout.addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Posting to the main looper means the bar is added now but filled and removed only after
        // the current main-thread work ends.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bar.setProgress(100);
                // The bar is removed before finished runs, so the callback sees the layout without
                // it.
                rootLayout.removeView(bar);
                call.finished();
            }
        });
    }

    // Login results arrive on an HTTP worker thread, so both switch on the UI thread.
    public void showLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts the game in the player; the game then asks the shell for login and the rest.
     */
    public void requestServerVersion() {
        // Not called from onCreate, so the game page loads only when other code asks for it.
        egret.initialize(GAME_URL);
    }

    public void exitGame() {
        // Closes only this Activity.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DorratiaOpenSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DorratiaOpenSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, while the Activity is still fully alive.
        DorratiaOpenSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DorratiaOpenSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DorratiaOpenSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DorratiaOpenSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never finishes the Activity by itself;
        // closing is left to the SDK's exit flow.
        DorratiaOpenSDK.getInstance().exit(this);
    }
}
