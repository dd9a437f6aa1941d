/*
 * Shows the floating-menu management screen for the signed-in account as a three-column grid of
 * actions, whose contents depend on the stored account and on global flags. The constructor loads
 * the account for the open id saved under dorratia_open_id before initView runs, because initView
 * reads the account name and getAdapterData reads its type and phone-binding flag. Clicks on items
 * are routed by each item's key. Some keys push sub-views onto FloatMangerActivity's stack, some
 * start the agreement or reward activities, and switching account runs a logout sequence that
 * finishes the activity.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.fanli.FanLiActivity;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.floatview.FloatingViewManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.other.FloatMangerAdapter;
import com.caltetro.sdk.other.ImageTextBean;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class FloatMangerView extends BaseView {

    private FloatMangerActivity activity;
    private ImageView delIv;
    private TextView  usernameTv;
    /**
     * Read once in the constructor and not refreshed while this view exists, so the title and item
     * list reflect the account as it was at that moment.
     */
    private SdkAccount account;
    private FloatMangerAdapter floatMangerAdapter;
    private RecyclerView recyclerView;

    public FloatMangerView(FloatMangerActivity activity) {
        super(activity,ResourcesUtils.getLayoutId(activity,"htsd_floatmanger_view"));
        this.activity = activity;
        // An empty string is the default when no open id has been stored.
        account = AccountHelper.getAccountByOpenID(activity,(String)SPHelper.getInstance(activity).getSp("dorratia_open_id",""));
        initView(activity);
    }

    @Override
    protected void initView(Context context) {
        delIv = findViewById(ResourcesUtils.getId(activity,"htsd_float_del"));
        usernameTv = findViewById(ResourcesUtils.getId(activity,"htsd_tv_title_desc"));
        // The title is the localized label followed directly by the account name, with nothing
        // between them.
        usernameTv.setText(ResourcesUtils.getStringFromRes(activity, "htsd_float_username") + account.getAccount_name());
        recyclerView = findViewById(ResourcesUtils.getId(activity, "recycler_view"));
        // The grid places three items in each row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        floatMangerAdapter = new FloatMangerAdapter(context);
        recyclerView.setAdapter(floatMangerAdapter);
        // The list is built once, here. Later changes to Global.CUT_PC, Global.isRoleLogin or the
        // account do not rebuild the grid.
        floatMangerAdapter.setNewData(getAdapterData(context));
        delIv.setOnClickListener(this);
        floatMangerAdapter.setOnItemClickListener(new FloatMangerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ImageTextBean bean) {
                // The keys compared here are the strings set in getAdapterData. Service, remove
                // account, change password and bind phone push a sub-view onto the activity's
                // stack, while the agreements and the reward item start separate activities.
                if(bean.key == "service_key"){
                    //启动客服
                    FloatServiceView floatServiceView = new FloatServiceView(activity);
                    activity.pushViewToStack(floatServiceView);
                }else if(bean.key == "switch_account_key"){
                    //切换账号
                    SPHelper.getInstance(activity).put("dorratia_switchaccount", true);
                    AccountHelper.clearCache(activity);
                    FloatingViewManager.getFloatingViewManager().remove();
                    HtsdSdkManager.callback.logout();
                    Global.isRoleLogin = false;
                    activity.finish();
                }else if(bean.key == "remove_account_key"){
                    //注销账号
                    RemoveAccountTipView removeAccountTipView = new RemoveAccountTipView(activity);
                    activity.pushViewToStack(removeAccountTipView);
                }else if(bean.key == "change_password_key"){
                    //修改密码
                    AccountChangePasswordView accountChangePasswordView = new AccountChangePasswordView(activity);
                    activity.pushViewToStack(accountChangePasswordView);
                }else if(bean.key == "bind_phone_key"){
                    //绑定手机
                    AccountBindPhoneView accountBindPhoneView = new AccountBindPhoneView(activity);
                    activity.pushViewToStack(accountBindPhoneView);
                }else if(bean.key == "user_key"){
                    //用户协议
                    PrivacyWebActivity.start(activity,1);
                }else if(bean.key == "private_key"){
                    //隐私政策
                    PrivacyWebActivity.start(activity,0);
                }else if(bean.key == "REWARD_KEY"){
                    //奖励
                    FanLiActivity.start(activity);
                }


            }
        });
    }

    /**
     * Builds all eight items in display order, then removes the ones that do not apply. Each
     * removal passes the same bean instance that was added above, and removing a bean that is
     * already gone leaves the list unchanged, so the rules below can overlap without conflict.
     */
    List<ImageTextBean> getAdapterData(Context context) {
        List<ImageTextBean> manage_list = new ArrayList<>();
        ImageTextBean service = new ImageTextBean();
        service.setKey("service_key");
        service.setText(context.getString(ResourcesUtils.getStringId(context, "htsd_float_service")));
        service.setImage(ResourcesUtils.getDrawableId(context, "htsd_float_service"));
        manage_list.add(service);

        ImageTextBean switchAccount = new ImageTextBean();
        switchAccount.setKey("switch_account_key");
        switchAccount.setText(context.getString(ResourcesUtils.getStringId(context, "htsd_float_switchaccount")));
        switchAccount.setImage(ResourcesUtils.getDrawableId(context, "htsd_float_switchaccount"));
        manage_list.add(switchAccount);

        ImageTextBean changePwd = new ImageTextBean();
        changePwd.setKey("change_password_key");
        changePwd.setText(context.getString(ResourcesUtils.getStringId(context, "htsd_float_changepassword")));
        changePwd.setImage(ResourcesUtils.getDrawableId(context, "htsd_float_changepwd"));
        manage_list.add(changePwd);

        ImageTextBean removeAccount = new ImageTextBean();
        removeAccount.setKey("remove_account_key");
        removeAccount.setText(context.getString(ResourcesUtils.getStringId(context, "htsd_float_removeaccount")));
        removeAccount.setImage(ResourcesUtils.getDrawableId(context, "htsd_float_removeaccount"));
        manage_list.add(removeAccount);

        ImageTextBean bindPhone = new ImageTextBean();
        bindPhone.setKey("bind_phone_key");
        bindPhone.setText(context.getString(ResourcesUtils.getStringId(context, "htsd_float_bindphone")));
        bindPhone.setImage(ResourcesUtils.getDrawableId(context, "htsd_float_bindphone"));
        manage_list.add(bindPhone);

        // 用户协议，隐私政策
        ImageTextBean userAgree = new ImageTextBean();
        userAgree.setKey("user_key");
        userAgree.setText(context.getString(ResourcesUtils.getStringId(context, "htsd_privacy_user")));
        userAgree.setImage(ResourcesUtils.getDrawableId(context, "htsd_float_user"));
        manage_list.add(userAgree);

        ImageTextBean privateAgree = new ImageTextBean();
        privateAgree.setKey("private_key");
        privateAgree.setText(context.getString(ResourcesUtils.getStringId(context, "htsd_privacy_privacy")));
        privateAgree.setImage(ResourcesUtils.getDrawableId(context, "htsd_float_private"));
        manage_list.add(privateAgree);

        ImageTextBean reward = new ImageTextBean();
        reward.setKey("REWARD_KEY");
        reward.setText(context.getString(ResourcesUtils.getStringId(context, "htsd_float_jiangli")));
        reward.setImage(ResourcesUtils.getDrawableId(context, "htsd_float_fanli"));
        manage_list.add(reward);

        // Account type 0 hides both change password and bind phone.
        if(account.getAccount_type() == 0){
            manage_list.remove(changePwd);
            manage_list.remove(bindPhone);
        }

        // An account whose phone is already bound loses only the bind phone item.
        if(account.getIsBindPhone() == 1){
            manage_list.remove(bindPhone);
        }
        // When CUT_PC is 1, only service, switch account and reward remain; any other value keeps
        // the others and drops reward. Example: a type-1 account with no bound phone and CUT_PC 0
        // ends with seven items, namely every item except reward.
        if(Global.CUT_PC == 1){
            manage_list.remove(changePwd);
            manage_list.remove(bindPhone);
            manage_list.remove(removeAccount);
            manage_list.remove(userAgree);
            manage_list.remove(privateAgree);
        }else{
            manage_list.remove(reward);
        }

        // The reward item also requires a role login. With CUT_PC 1 and no role login, only
        // service and switch account remain.
        if(!Global.isRoleLogin){
            manage_list.remove(reward);
        }

        return manage_list;
    }

    /**
     * The close icon finishes the whole activity rather than popping this view.
     */
    @Override public void onClick(View v) {
        if (v.getId() == ResourcesUtils.getId(activity,"htsd_float_del")) {
            activity.finish();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Finishes the host activity, the same as the close icon does.
     */
    public void callBack(){
        activity.finish();
    }

    /**
     * Back is handed to the activity's own back handling.
     */
    @Override public void onBack() {
        activity.onBackPressed();
    }
}
