/*
 * Hosts a stack of BaseView screens inside one full-size container, starting from a
 * FloatMangerView. Pushing a view replaces what is shown. Back navigation pops and shows the new
 * top, and popping the last view finishes the activity. The container is looked up in initView,
 * which has to run before any push.
 */
package com.caltetro.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.common.views.BaseActivity;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.view.FloatMangerView;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.Stack;

public class FloatMangerActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout maininterface;
    public static ILoginCallback loginCallback = null;
    /**
     * Holds every pushed screen; a view leaves the container when another is pushed but stays here
     * for back navigation.
     */
    private Stack<BaseView> vStack = new Stack<BaseView>();
    private LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int initLayout() {
        return ResourcesUtils.getLayoutId(FloatMangerActivity.this, "htsd_floatmanger_activity");
    }

    @Override
    protected void initView() {
        maininterface = findViewById(ResourcesUtils.getId(FloatMangerActivity.this, "htsd_login_interface"));
        pushViewToStack(new FloatMangerView(FloatMangerActivity.this));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void pushViewToStack(BaseView bv) {
        vStack.push(bv);
        maininterface.removeAllViews();
        maininterface.addView(bv, viewLayoutParams);
    }


    @Override
    public void popViewFromStack() {
        if (vStack.size() > 0) {
            vStack.pop();
        }
    }

    @Override
    public void popViewFromStackWithUpdatedContent() {
        // Same as pressing back, so on the last view the activity finishes.
        onBackPressed();
    }

    @Override
    public void clearStackPop(BaseView cv) {
        // Dropping all history means back from cv empties the stack and finishes the activity.
        synchronized (this) {
            if (vStack.size() > 0) {
                vStack.clear();
            }
            vStack.push(cv);
            maininterface.removeAllViews();
            maininterface.addView(cv, viewLayoutParams);
        }
    }


    @Override
    public void onBackPressed() {
        // With two views, back shows the first; pressed again, the stack empties and the activity
        // finishes.
        synchronized (this) {
            if (vStack.size() <= 0)
                return;
            popViewFromStack();
            if (vStack.size() > 0) {
                maininterface.removeAllViews();
                maininterface.addView(vStack.peek(), viewLayoutParams);
            } else {
                finish();
            }
        }
    }
}
