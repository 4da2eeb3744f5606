/*
 * Builds and drives the login page that MainPagerActivityDialog puts on its first pager page. The
 * constructor inflates the layout, makes this object the listener for every widget and prefills
 * the last account from the shared pfUser preferences. The login button copies the trimmed fields
 * into userName and passWord and calls checkUserInformation, which posts them on a worker thread
 * and reports back through handler; on success handler calls Operate.backListener.loginReback and
 * dismisses the host dialog. The register button reuses a stored quick account or requests a new
 * one in quickLogin, whose reply reaches handlers, which then starts the same login. isRb,
 * userName, passWord and uid are shared between the UI thread and those worker threads.
 */
package com.velberen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velberen.bean.User;
import com.velberen.biz.FatherBiz;
import com.velberen.biz.UserDao;
import com.velberen.util.Conet;
import com.velberen.util.Operate;
import com.velberen.util.Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain listener object rather than a Fragment subclass; the host gets its UI only through
 * getView().
 */
@SuppressLint("ValidFragment")
public class LoginFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private EditText etUserName;
	private EditText etPassWord;
	private CheckBox remember_password;
	private ImageButton drop_down;
	private Button quickbtn;
	private Button login;
	private Activity mActivity;
	/**
	 * Remember-password flag: 1 when the checkbox is ticked, 0 when not. It is written to the
	 * isRemember preference and passed to User and Util on every save.
	 */
	private int isRb = 1;
	/**
	 * Set to 1 once onClick finds a stored quick account. Nothing in this class sets it back to 0,
	 * so after that every register press goes to getQuickUser.
	 */
	private int quickIndex = 0;
	View view;
	/**
	 * Set true when a login attempt starts and cleared by handler when the reply arrives; being
	 * static, it is shared by all instances.
	 */
	public static boolean isfirstbtn = false;
	/**
	 * Credentials of the current attempt: written on the UI thread before a request, then read by
	 * the worker thread and by the handlers afterwards.
	 */
	public String userName = "";
	public String passWord = "";
	/**
	 * The loading dialog most recently created by dialogShow.
	 */
	public Dialog dialog;
	/**
	 * Filled from the uid field of a successful server reply.
	 */
	public String uid = "";
	public UserDao userDao;
	TextView loading_tv;
	private MainPagerActivityDialog mainDialog;
	/**
	 * The Handler fields are initialised as part of this constructor and bind to the calling
	 * thread's Looper, so it must run on the UI thread. addUser reads
	 * MainPagerActivityDialog.pfUser, so MainPagerActivityDialog.setUpView must already have run,
	 * as it does in that class's init.
	 */
	public LoginFragment(Activity activity,MainPagerActivityDialog mainDialog) {
		this.mActivity = activity;
		this.mainDialog = mainDialog;
		userDao = new UserDao(activity);
		Util.GetUsersData(activity);
		view = View.inflate(activity, R.layout.velberen_login, null);
		etUserName = (EditText) view.findViewById(R.id.name_edit);
		etPassWord = (EditText) view.findViewById(R.id.password_edit);
		remember_password = (CheckBox) view.findViewById(R.id.landing_remember_password);
		drop_down = (ImageButton) view.findViewById(R.id.xiala_img);
		quickbtn = (Button) view.findViewById(R.id.register);
		login = (Button) view.findViewById(R.id.load);
		loading_tv = (TextView) view.findViewById(R.id.login_tv);
		
		// With status 1 the game title is shown. With any other status the notice is shown, and
		// the fixed support text is used when the notice is null or Conet.gameInfor is missing. A
		// null title under status 1 leaves the layout's own text.
		if(Conet.gameInfor != null){
			if(Conet.gameInfor.getStatus() == 1){
				if(Conet.gameInfor.getTitle() != null){
					loading_tv.setText(Conet.gameInfor.getTitle());
				}
			}else{
				if(Conet.gameInfor.getNotice() != null){
					loading_tv.setText(Conet.gameInfor.getNotice());
				}else{
					loading_tv.setText("客服QQ:123456789");
				}
			}
		}else{
			loading_tv.setText("客服QQ:123456789");
		}
		
		loading_tv.setOnClickListener(this);
		quickbtn.setOnClickListener(this);
		login.setOnClickListener(this);
		remember_password.setOnCheckedChangeListener(this);
		drop_down.setOnClickListener(this);
		addUser();
	}
	/**
	 * Prefills the form from pfUser. The password is blanked when isRemember is false; a missing
	 * key counts as true. Empty values leave the fields as they are.
	 */
	public void addUser() {
		UserDao dao = new UserDao(mActivity);
		String pfUn = MainPagerActivityDialog.pfUser.getString("userName", "");
		String pfPw = MainPagerActivityDialog.pfUser.getString("passWord", "");
		if(!MainPagerActivityDialog.pfUser.getBoolean("isRemember", true)){
			pfPw = "";
		}
		try {
			if(!TextUtils.isEmpty(pfUn)){
				etUserName.setText(pfUn);
			}if(!TextUtils.isEmpty(pfPw)){
				etPassWord.setText(pfPw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Logs in with the account onClick placed in Conet.user. It fills both fields, sets that
	 * account's state to 1 in the database and starts checkUserInformation. If either credential
	 * is empty, nothing happens and no message is shown.
	 */
	public void getQuickUser(){
		userName = Conet.user.getUsername();
		passWord = Conet.user.getPassword();
		// When Conet.userWay is 0 and the account has no nickname, the username becomes
		// Conet.nickName.
		if(Conet.userWay == 0){
		 	String nick = Conet.user.getNickname();
		 	if(TextUtils.isEmpty(nick)){
		 		Conet.nickName = userName;
		 	}
		 }	
		 if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)){
			etUserName.setText(userName);
			etPassWord.setText(passWord);
			Conet.user.setState(1);
			userDao.update(Conet.user);
			checkUserInformation();
		 }
	}
	//快速注册，保存返回的账号
	@SuppressWarnings("static-access")
	public void quickLogin(){
		// Proceeds only when Util.checkInter(mActivity, false) returns false; otherwise it returns
		// without showing a dialog.
		if(!Util.checkInter(mActivity,false))
		{
			dialogShow();
			new Thread()
			{
				public void run(){
					HashMap<String,String>  data = new HashMap<String, String>();
					// "qr" selects the quick-register request on the server.
					data.put("g", "qr");
					data.put("gid", Conet.gid);
					data.put("qid", Conet.qid);
					data.put("imei", Conet.imei);
					try {
						String str = Util.SplitJointStr(data);
						String strResult = FatherBiz.getString(str,false);
						int result = FatherBiz.getResult(strResult); 
						// Result 0 is success. The decoded credentials go to pfUser, the new User
						// goes to storage through Util.saveUserInfor and the list is reloaded, and
						// the raw reply is kept by the one-argument saveUserInfor. A JSONException
						// is only printed, and the message still carries result 0.
						if(result == 0){
							JSONObject json;
							try {
								json = new JSONObject(strResult);
								userName = URLDecoder.decode(json.getString("username"));
								passWord = URLDecoder.decode(json.getString("password"));
								uid = URLDecoder.decode(json.getString("uid"));
								User user;
								// Only when Conet.userWay is 0 does the new account carry
								// Conet.nickName.
								if(Conet.userWay == 0){
									user = new User(uid,userName,passWord,Conet.nickName,0,1,1,"",0);
								}else{
									user = new User(uid,userName,passWord,"",0,1,1,"",0);
								}
								SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
								editor.putInt("newUserIndex", 1);
								editor.commit();
								SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
								editoruser.putString("userName", userName);
								editoruser.putString("passWord", passWord);
								if (isRb==0) {
									editoruser.putBoolean("isRemember", false);
								}else {
									editoruser.putBoolean("isRemember", true);
								}
								editoruser.commit();
								Util.saveUserInfor(user,mActivity);
								Util.GetUsersData(mActivity);
								Util.saveUserInfor(strResult);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Every reply goes to handlers with what 0, which handlers treats as a
						// registration reply; arg1 holds the server result code.
						Message msg = new Message();
						msg.arg1 = result;
						msg.what = 0;
						handlers.sendMessage(msg);
					}catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.arg1 = -1;
						msg.what = 0;
						handlers.sendMessage(msg);
					}
				};
			}.start();
		}
	}
	public void showToast(String toast){
		Toast.makeText(mActivity, toast, 1000).show();
	}
	public void onClick(View v) {
		if (v.getId() == R.id.register){
			// Picks the first stored account with getIsQuick() == 1 as Conet.user. Only when there
			// is none is a new account requested from the server.
			for (int i = 0; i < Conet.usersData.size(); i++) {
				User user = Conet.usersData.get(i);
				if(1 == user.getIsQuick()){
					Conet.user = user;
					quickIndex = 1;
					break;
				}
			}
			if(quickIndex > 0){
				getQuickUser();
				return;
			}
			quickLogin();
		}
		else if (v.getId() == R.id.load){
			userName = etUserName.getText().toString().trim();
			passWord = etPassWord.getText().toString().trim();
			isfirstbtn = true;
			checkUserInformation();
		}else if (v.getId() == R.id.xiala_img){
			// The name array is filled in the same order as Conet.usersData, so a picked row index
			// maps straight back to that list.
			if(Conet.usersData.size() != 0){
				String[] data = new String[Conet.usersData.size()];
				for (int i = 0; i < Conet.usersData.size(); i++) {
					data[i] = Conet.usersData.get(i).getUsername();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				 builder.setItems(data,new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// init then loads the chosen account into the fields and the checkbox.
						Conet.user = Conet.usersData.get(which);
						init();
					}
				}).show();
			}else{
				showToast("无账号信息");
			}
		}else if (v.getId() == R.id.login_tv){
			if(Conet.gameInfor != null && Conet.gameInfor.getUrl() != null){
				if(!"".equals(Conet.gameInfor.getUrl())){
				}
			}
		}
	}
	/**
	 * Validates, then logs in on a worker thread. The username is checked before the password, so
	 * when both are empty only the username message appears. Either failure closes any open
	 * loading dialog.
	 */
	@SuppressWarnings("static-access")
	public void checkUserInformation(){
		Log.i("loading", "loadingloading!!!");
		if (TextUtils.isEmpty(userName)) {
			dialogDismiss();
			showToast("用户名不能为空");
		}else if (TextUtils.isEmpty(passWord)){
			dialogDismiss();
			showToast("密码不能为空");
		}
		else{
			dialogShow();
			new Thread(){
				public void run(){
					HashMap<String, String> data = new HashMap<String, String>();
					// "l" selects the login request on the server.
					data.put("g", "l");
					data.put("gid", Conet.gid);
					data.put("username", userName);
					data.put("password", passWord);
					data.put("imei", Conet.imei);
					data.put("qid", Conet.qid);
					try {
						String str = Util.SplitJointStr(data);
						String strResult = FatherBiz.getString(str,false);
						int result = FatherBiz.getResult(strResult);
						// On success the reply's mobile and uid are stored; a JSON error leaves
						// their previous values.
						if(result == 0){
							JSONObject json;
							try {
								json = new JSONObject(strResult);
								Conet.phone = json.getString("mobile");
								uid = json.getString("uid");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// When Util.updataUserLastTime returns true, only the stored password
							// is updated. When it returns false, the credentials go to pfUser and
							// a new User record is saved and the list reloaded.
							if(Util.updataUserLastTime(mActivity, userDao, userName, isRb)){
								Util.updataUserPassword(userDao, userName, passWord);
							}else{
								SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
								editor.putInt("newUserIndex", 1);
								editor.commit();
								SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
								editoruser.putString("userName", userName);
								editoruser.putString("passWord", passWord);
								if (isRb==0) {
									editoruser.putBoolean("isRemember", false);
								}else {
									editoruser.putBoolean("isRemember", true);
								}
								editoruser.commit();
								User user = new User(uid,userName, passWord,"",1,0,isRb,"",0);
								Util.saveUserInfor(user,mActivity);
								Util.GetUsersData(mActivity);
							}
							Util.saveUserInfor(strResult);
						}
						// All replies reach handler with what 0: arg1 0 completes the login, arg1
						// 1 shows the wrong-credentials toast, and -1 marks a network error.
						Message msg = new Message();
						msg.arg1 = result;
						msg.what = 0;
						handler.sendMessage(msg);
					}catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.arg1 = -1;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
	/**
	 * Receives quickLogin's replies on the UI thread. With what 0 and arg1 0 it fills the fields
	 * with the new account and calls checkUserInformation right away, so a successful registration
	 * leads straight into a login.
	 */
	private Handler handlers = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.arg1 == -1){
				dialogDismiss();
				showToast("网络连接异常");
			}else{
				dialogDismiss();
				switch (msg.what) {
				case 0://注册返回
					switch (msg.arg1) {
					case 0:
						showToast("注册成功");
						etUserName.setText(userName);
						etPassWord.setText(passWord);
						isfirstbtn = true;
						checkUserInformation();
						break;
					case 1:
						showToast("注册失败,请稍后再试..");
						break;
					default:
						break;
					}
					break;
				case 1:
					switch (msg.arg1) {
					case 0://正确
						Conet.userName = userName;
						Operate.backListener.loginReback(Conet.session_id, Conet.uid);
						if(mainDialog != null){
							mainDialog.dismiss();
						}
						break;
					case 1://修改密码
						showToast("您的密码已经修改.请通过其他方式登录");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};
	};
	
	/**
	 * Receives checkUserInformation's replies on the UI thread. It always clears isfirstbtn and
	 * the loading dialog first. On arg1 0 it records Conet.userName, passes Conet.session_id and
	 * Conet.uid to Operate.backListener and closes the host dialog.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			isfirstbtn = false;
			Log.i("ccccc","");
			dialogDismiss();
			if(msg.arg1 == -1){
				showToast("网络连接异常");
			}else{
				if(msg.arg1 == 0 ){
					Conet.userName = userName;
					
					Operate.backListener.loginReback(Conet.session_id, Conet.uid);
					if(mainDialog != null){
						mainDialog.dismiss();
					}
				}
				switch (msg.what) {
				case 0:
					if(msg.arg1 == 1){
						showToast("用户名或密码不正确");
						isfirstbtn = false;
					}
					break;
				case 1:
					int number = msg.arg1;
					break;
				default:
					break;
				}
			}
		};
	};
	/**
	 * Updates isRb and at once stores the new state for whatever username is typed at that moment.
	 * The setChecked call in init also triggers this when the checked state changes.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			isRb = 1;
			Util.updataUserState(userDao, etUserName.getText().toString().trim(), isRb);
		}else{
			isRb = 0;
			Util.updataUserState(userDao, etUserName.getText().toString().trim(), isRb);
		}
	}
	/**
	 * Loads Conet.user into the form. Its state becomes isRb, the password is shown only when the
	 * state is 1, and the username is saved to pfUser. The checkbox is then set from isRb.
	 */
	public void init() {
		if(Conet.user != null){
			isRb = Conet.user.getState();
			etUserName.setText(Conet.user.getUsername());
			etPassWord.setText(isRb == 1 ? Conet.user.getPassword() : "");
			SharedPreferences.Editor editor = MainPagerActivityDialog.pfUser.edit();
			editor.putString("userName", Conet.user.getUsername());
			editor.commit();
		}
		if(remember_password != null){
			remember_password.setChecked(isRb == 1 ? true : false);
		}
	}
	@SuppressWarnings("hiding")
	public void dialogShow(){
		// Each call creates a new Dialog and replaces the dialog field, so dialogDismiss reaches
		// only the latest one.
		dialog = new Dialog(mActivity, R.style.velberen_myDialogTheme);
		//后设置dialog布局  
		dialog.setContentView(R.layout.velberen_load_dialog);
		Window dialogWindow = dialog.getWindow();  
		dialogWindow.getAttributes();  
		dialogWindow.setGravity(Gravity.CENTER); 
		dialog.show();  
	}
	public void dialogDismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	public View getView(){
		return view;
	}
	
}
