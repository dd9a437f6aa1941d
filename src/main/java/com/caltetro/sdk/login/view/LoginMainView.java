/*
 * Account-and-password login screen shown inside LoginActivity's view stack. The constructor loads
 * the saved accounts of type 1 and wires every widget. onClick then dispatches by resource id to
 * one of these: validated login, one-key login, the phone-login or register views, the
 * saved-account dropdown, the password toggle, or the agreement pages. login and fastLogin post
 * JSON through HttpUtils and open the shared waiting dialog, which each callback cancels. A
 * successful login persists the session and then routes the user to real-name verification, an
 * anti-addiction countdown or LoginActivity.loginSuccess.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.dialog.TipDialog;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.Checker;
import com.caltetro.sdk.login.utils.CountdownRealUtils;
import com.caltetro.sdk.login.utils.MainHandler;
import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.ArrayList;

/**
 * Also serves as the item-click listener of the dropdown list built in popupWindowInit.
 */
public class LoginMainView extends BaseView implements AdapterView.OnItemClickListener {
	/**
	 * Prefix for every LogUtil message written by the request callbacks.
	 */
	private static String TAG = "LoginMainView_";
	LayoutInflater inflater;

	private PopupWindow popupWindow = null;
	private ListView popListView = null;
	private AccountShowAdatper adapter = null;

	private TextView privateAgreeTv;

	private TextView userAgreeTv;
	private CheckBox regCb;
	
	/**
	 * Saved accounts of type 1, loaded in the constructor and reloaded after a delete; onItemClick
	 * indexes into this list by row position.
	 */
	private ArrayList<SdkAccount> acctArray;
	/**
	 * Account most recently picked from the dropdown.
	 */
	private SdkAccount account;
	
	
	private RelativeLayout loginusernameRl;
	private EditText loginusernameEt;
	private EditText loginpasswordEt;


	private ImageView isshowpwdIv;
	/**
	 * Starts true so that the toggle call in initView flips it and the password field begins
	 * masked.
	 */
	private boolean passwordShown=true;
	/**
	 * Shared by login and fastLogin: assigned right after each post is issued and cancelled in
	 * both callbacks of that request.
	 */
	private Dialog waitDialog;
	private ImageView arrowDown;

	private Button oneKeyBtn;

	private LoginActivity loginActivity;

	private Button loginBtn;

	private Button loginphoneBtn;

	private Button registerBtn;
	
	/**
	 * The account list is loaded before initView, so the dropdown has data the first time the
	 * arrow is tapped.
	 */
	public LoginMainView(LoginActivity loginActivity) {
		super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_login_main_view"));
		this.loginActivity = loginActivity;
		inflater = LayoutInflater.from(loginActivity);
		acctArray = AccountHelper.getAllAccountByType(loginActivity, 1);
		initView(loginActivity);
		
	}

	/**
	 * Back presses are ignored while this view is on top.
	 */
	@Override
	public void onBack() {
		
	}



	@Override
	protected void initView(Context context) {
		loginusernameRl = findViewById(ResourcesUtils.getId(loginActivity, "loginusernameRl"));
		loginusernameEt = findViewById(ResourcesUtils.getId(loginActivity, "loginusernameEt"));
		loginpasswordEt = findViewById(ResourcesUtils.getId(loginActivity, "loginpasswordEt"));
		loginBtn = findViewById(ResourcesUtils.getId(loginActivity, "loginBtn"));
		loginBtn.setOnClickListener(this);
		oneKeyBtn = findViewById(ResourcesUtils.getId(loginActivity, "oneKeyBtn"));
		oneKeyBtn.setOnClickListener(this);
		loginphoneBtn = findViewById(ResourcesUtils.getId(loginActivity, "loginphoneBtn"));
		loginphoneBtn.setOnClickListener(this);
		registerBtn = findViewById(ResourcesUtils.getId(loginActivity, "registerBtn"));
		registerBtn.setOnClickListener(this);
		arrowDown = findViewById(ResourcesUtils.getId(loginActivity, "arrowDown"));
		arrowDown.setOnClickListener(this);
		isshowpwdIv = findViewById(ResourcesUtils.getId(loginActivity, "isshowpwdIv"));
		isshowpwdIv.setOnClickListener(this);
		// passwordShown is true here, so this call applies PasswordTransformationMethod and the
		// hide icon.
		togglePasswordVisibility();
		regCb = findViewById(ResourcesUtils.getId(loginActivity, "regCb"));
		userAgreeTv = findViewById(ResourcesUtils.getId(loginActivity, "userAgreeTv"));
		privateAgreeTv = findViewById(ResourcesUtils.getId(loginActivity, "privateAgreeTv"));
		userAgreeTv.setOnClickListener(this);
		privateAgreeTv.setOnClickListener(this);
		userAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privateAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Meta-data REG_STATE equal to "1" hides both register and one-key login; a missing, empty
		// or other value shows them.
		String regState = AppInfoUtils.getMetaDataInApp(context, "REG_STATE");
		if (!TextUtils.isEmpty(regState) && regState.equals("1")){
			registerBtn.setVisibility(View.GONE);
			oneKeyBtn.setVisibility(View.GONE);
		}else {
			registerBtn.setVisibility(View.VISIBLE);
			oneKeyBtn.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		// Ids are resolved by name through ResourcesUtils on each comparison, so the chain matches
		// layout names rather than R constants.
		int id = v.getId();
		if(id ==ResourcesUtils.getId(loginActivity, "oneKeyBtn") ){
			fastLogin();
		}else if(id==ResourcesUtils.getId(loginActivity, "loginBtn")){
			String username = loginusernameEt.getText().toString();
			String password = loginpasswordEt.getText().toString();
			// Each checker returns Checker.IS_OK or a message string; any other result is shown as
			// a toast and focus moves to the failing field.
			String  usernamechcker=Checker.checkUsername(username,loginActivity);
			String  passwordchcker=Checker.checkPassword(password,loginActivity);
			if(usernamechcker!=Checker.IS_OK){
				loginusernameEt.requestFocus();
				ToastUtil.showShortT(loginActivity,usernamechcker);
				return;
			}
			if(passwordchcker!=Checker.IS_OK){
				loginpasswordEt.requestFocus();
				ToastUtil.showShortT(loginActivity,passwordchcker);
				return;
			}
			// The agreement checkbox is checked only after both fields pass, so field errors are
			// reported first.
			if(!regCb.isChecked()){
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_privacy_error"));
				return;
			}

			login(username, password);
		}else if(id==ResourcesUtils.getId(loginActivity, "loginphoneBtn")){
			PhoneLoginView phoneLoginView = new PhoneLoginView(loginActivity);
			loginActivity.pushViewToStack(phoneLoginView);
		}else if(id==ResourcesUtils.getId(loginActivity, "registerBtn")){
			AccountRegisterView accountRegisterView=new AccountRegisterView(loginActivity);
			loginActivity.pushViewToStack(accountRegisterView);
		}else if(id==ResourcesUtils.getId(loginActivity, "arrowDown")){
			// The popup is initialised on every arrow tap so the adapter picks up the current
			// acctArray before showing.
			popupWindowInit();
			popupWindowShow();
		}else if(id==ResourcesUtils.getId(loginActivity, "isshowpwdIv")){
			togglePasswordVisibility();
		}else if(id==ResourcesUtils.getId(loginActivity, "userAgreeTv")){
			// The int selects the page: 1 for the user agreement here, 0 for the privacy policy
			// below.
			PrivacyWebActivity.start(loginActivity, 1);
		}else if(id==ResourcesUtils.getId(loginActivity, "privateAgreeTv")){
			PrivacyWebActivity.start(loginActivity, 0);
		}
	}

	/**
	 * Width is taken from the username row so the dropdown lines up under it. The adapter, list
	 * and popup are created once and reused, while the list styling and adapter binding are
	 * reapplied on every call.
	 */
	private void popupWindowInit() {
		int width = findViewById(ResourcesUtils.getId(loginActivity, "loginusernameRl")).getWidth();
		if (this.adapter == null) {
			this.adapter = new AccountShowAdatper(acctArray);
		} else {
			this.adapter.setAdapterObj(acctArray);
		}
		if (this.popListView == null)
			this.popListView =new ListView(loginActivity);
		this.popListView.setDivider(new ColorDrawable(-2039584));
		this.popListView.setCacheColorHint(-13553357);
		this.popListView.setOnItemClickListener(this);
		this.popListView.setDividerHeight(1);
		this.popListView.setScrollbarFadingEnabled(true);

		this.popListView.setAdapter(this.adapter);
		if (this.popupWindow == null)
			this.popupWindow = new PopupWindow(this.popListView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(getResources().getDrawable(ResourcesUtils.getDrawableId(loginActivity, "htsd_round_white_bg")));
	}

	/**
	 * Requires popupWindowInit to have run first, because popupWindow stays null until then.
	 */
	public void popupWindowShow() {
		RelativeLayout v = findViewById(ResourcesUtils.getId(loginActivity, "loginusernameRl"));
		this.popupWindow.showAsDropDown(v);
	}

	/**
	 * Also reached from the delete handler and onItemClick, both of which only run while the popup
	 * exists.
	 */
	public void popupWindowDismiss() {
		this.popupWindow.dismiss();
	}

	/**
	 * Holds a list reference; setAdapterObj swaps it without notifying, and popupWindowInit then
	 * rebinds the adapter to the list view.
	 */
	public class AccountShowAdatper extends BaseAdapter {
		ArrayList<SdkAccount> array;
		public AccountShowAdatper(ArrayList<SdkAccount> array) {
			super();
			this.array=array;
		}
		public void setAdapterObj(ArrayList<SdkAccount> array){
			this.array=array;
		}
		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder. The delete listener is rebound on each call, so it
		 * captures this row's position, password and open id.
		 */
		@Override
		public View getView(final int pos, View view, ViewGroup vg) {
			final String curUser=array.get(pos).account_name;
			final String curPasswd=array.get(pos).account_password;
			final String  curOpenId=array.get(pos).getOpen_id();
			int account_type=array.get(pos).account_type;
			ViewHolder vh=null;
			if(view==null){
				view = inflater.inflate(ResourcesUtils.getLayoutId(loginActivity, "htsd_account_list_item"), null);
				vh=new ViewHolder();
				vh.account = view.findViewById(ResourcesUtils.getId(loginActivity, "accountnameTv"));
				vh.delete=view.findViewById(ResourcesUtils.getId(loginActivity, "accountdeleRl"));
				view.setTag(vh);
			}
			
			else{
				vh=(ViewHolder) view.getTag();
			}

			vh.account.setText(curUser);
			vh.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SdkAccount ac = new SdkAccount();
					ac.account_name=curUser;
					ac.account_password=curPasswd;
					// Removes the row from the adapter's list, deletes the stored account by open
					// id and reloads acctArray. The popup closes when the reload returns null or
					// the list is empty, then the list is redrawn.
					array.remove(pos);
					AccountHelper.deleteAccountByOpenId(loginActivity, curOpenId);
					acctArray = AccountHelper.getAllAccountByType(loginActivity, 1);
					if(acctArray==null||array.size()==0){
						popupWindowDismiss();
					}

					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}
	}
	class ViewHolder {
		TextView account;
		RelativeLayout delete;
	}
	/**
	 * Copies the picked account's name and stored password into the two fields, then closes the
	 * dropdown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPos,
			long id) {
		account = acctArray.get(itemPos);
		loginusernameEt.setText(account.account_name);
		loginpasswordEt.setText(account.account_password);
		popupWindowDismiss();
	}

	/**
	 * Posts the one-key request built by RequestJasonFactory. The waiting dialog is opened after
	 * the post call returns. A resultCode of 0 pushes OneKeyLoginView with the response; anything
	 * else shows a toast.
	 */
	private void fastLogin(){
		String fastLoginRequest = RequestJasonFactory.getInstance(loginActivity).getFastLoginRequestJSON().toString();
		HttpUtils.post(loginActivity,UrlConst.getFastLoginUrl(),fastLoginRequest ,new Callback(){

			@Override
			public void onFailure(Request request, Exception e) {
				LogUtil.d(TAG + "sdk fast login error");
				DialogView.cancelDialog(waitDialog);
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
			}

			@Override
			public void onResponse(Response response) {
				DialogView.cancelDialog(waitDialog);
				LoginRep loginRep = JsonUtil.parseJSonObjectNotShortName(LoginRep.class, response.responseContent.toString());
				LogUtil.d(TAG + ("sdk fast login response received"));
				if(loginRep!=null&&loginRep.resultCode==0){
					LogUtil.d(TAG + ("sdk fast login success"));
					OneKeyLoginView oneKeyLoginView = new OneKeyLoginView(loginActivity,loginRep);
					loginActivity.pushViewToStack(oneKeyLoginView);
				}else{
					LogUtil.d(TAG + ("sdk fast login fail"));
					// Uses the server's msg when the body parsed, and the generic failure string
					// when parsing gave null.
					ToastUtil.showShortT(loginActivity,(loginRep!=null? loginRep.msg:ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail")));
				}
			}
			
		});
		waitDialog = DialogView.showWaitingDialog(loginActivity);
	}

	/**
	 * Username and password are final so the callback can save them with the account after the
	 * server accepts them.
	 */
	private void login(final String username,final String password){
		String loginRequest = RequestJasonFactory.getInstance(loginActivity).getUserLoginRequestJSON(username,password).toString();
		HttpUtils.post(loginActivity,UrlConst.getUserLoginUrl(),loginRequest ,new Callback(){

			@Override
			public void onFailure(Request request, Exception e) {
				LogUtil.d(TAG + ("sdk login error"));
				DialogView.cancelDialog(waitDialog);
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
			}

			@Override
			public void onResponse(Response response) {
				DialogView.cancelDialog(waitDialog);
				final LoginRep loginRep = JsonUtil.parseJSonObjectNotShortName(LoginRep.class, response.responseContent.toString());
				// resultCode 0 is the only success case; the LoginInfo built here is handed to
				// whichever view or call finishes the flow.
				if(loginRep!=null&&loginRep.resultCode==0){
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setPlayerId(loginRep.getPlayerId());
					loginInfo.setTimestamp(loginRep.getTimestamp());
					loginInfo.setSign(loginRep.getSign());
					loginInfo.setAge(loginRep.getAge());


					// Last login type 1 matches the account type used to load acctArray, so this
					// account appears in the dropdown next time.
					SPHelper.getInstance(loginActivity).put("dorratia_account_name", username);
					SPHelper.getInstance(loginActivity).put("dorratia_open_id", loginRep.getPlayerId());
					SPHelper.getInstance(loginActivity).put("htsd_gl_last_login_type", 1);
					SPHelper.getInstance(loginActivity).put("dorratia_token", loginRep.getToken());
					SPHelper.getInstance(loginActivity).put("dorratia_refresh_token", loginRep.getRefreshToken());
					AccountHelper.updateAccount(loginActivity, loginRep.getPlayerId(), username, password, 1, loginRep.getToken(), loginRep.getRefreshToken(), loginRep.getAge(),loginRep.getSign(),loginRep.getTimestamp().intValue());
					
					// Analytics records the login before any verification or anti-addiction
					// routing below.
					DorratiaAnalyticsSDK.getInstance().onLogin(loginActivity);


					// Age 0 or below with the real-name switch not -1 requires verification.
					// Switch 0 shows the tip view; any other value opens RealNameView directly.
					// For example, age 0 with switch 1 opens RealNameView. Both choices clear the
					// stack.
					if (loginRep.getAge() <=0 && loginRep.getRealNameSwitchs() != -1) {
						if (loginRep.getRealNameSwitchs() == 0) {
							ToRealNameTipView toRealNameTipView = new ToRealNameTipView(loginActivity, loginInfo);
							loginActivity.clearStackPop(toRealNameTipView);
						}else{
							RealNameView realView = new RealNameView(loginActivity, loginInfo, true);
							loginActivity.clearStackPop(realView);
						}
					} else {
						// Minor handling applies only with indulge switch 1, real-name switch 1
						// and 0 < age < 18. For example, age 16 with IndulgeCd 1200 calls
						// loginSuccess, schedules the tip, and starts the countdown from 1200.
						// When IndulgeCd is 0 or below, this branch only starts the countdown.
						// Every other case calls loginSuccess directly.
						if(loginRep.getIndulgeSwitchs()==1){
							if(loginRep.getRealNameSwitchs() == 1&&loginRep.getAge() > 0 && loginRep.getAge() < 18){
								if (loginRep.getIndulgeCd() > 0) {
									//已进入防沉迷倒计时阶段
									loginActivity.loginSuccess(loginInfo);
									//延迟后再弹出提示
									MainHandler.getInstance().postDelayed(new Runnable() {
										@Override
										public void run() {
											// The tip is shown on whichever activity is current
											// when the delay ends.
											TipDialog.getInstance().setContent(loginRep.getIndulgeMsg()).
													showDialog(MyActivityManager.getInstance().getCurrentActivity());
										}
									}, Global.REAL_DELAYED_TIME);
								}
								CountdownRealUtils.starTime(loginRep.getIndulgeCd(),loginRep.getIndulgeMsg());
							}else{
								loginActivity.loginSuccess(loginInfo);
							}
						}else{
							loginActivity.loginSuccess(loginInfo);
						}
					}
				}else{
					LogUtil.d(TAG + ("sdk login fail"));
					ToastUtil.showShortT(loginActivity,(loginRep!=null? loginRep.msg:ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail")));
				}
			}
			
		});
		// Opened after the post call returns, matching the order used in fastLogin.
		waitDialog = DialogView.showWaitingDialog(loginActivity);
	}
	
	/**
	 * Flips between plain text (HideReturnsTransformationMethod) and masked text, and switches the
	 * icon to match; passwordShown records the state now applied.
	 */
	private void togglePasswordVisibility(){
		if(!passwordShown){
			isshowpwdIv.setImageResource(ResourcesUtils.getDrawableId(loginActivity, "htsd_passwod_show"));
			loginpasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordShown = true;
		}else{
			isshowpwdIv.setImageResource(ResourcesUtils.getDrawableId(loginActivity, "htsd_passwod_hide"));
			loginpasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordShown = false;
		}
	}


}
