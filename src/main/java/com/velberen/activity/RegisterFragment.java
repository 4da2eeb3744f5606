/*
 * Builds the registration form for a host dialog and, when the register button is pressed,
 * validates the typed name and password and then posts them with identifiers from Conet on a
 * worker thread. That thread parses the reply and, on success, stores the new user in Conet, the
 * local database and two preference files. It then sends a Message to the handler, which closes
 * the progress dialog, shows a toast and, on success, reports back through Operate.backListener.
 */
package com.velberen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velberen.bean.User;
import com.velberen.biz.FatherBiz;
import com.velberen.biz.UserDao;
import com.velberen.util.Conet;
import com.velberen.util.Operate;
import com.velberen.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RegisterFragment implements View.OnClickListener{
	private EditText etUserName;
	private EditText etPassWord;
	private Button registBtn;
	private UserDao userDao;
	private Activity mActivity;
	View view;
	private String nickname;
	private Dialog dialog;
	/**
	 * Host dialog that is closed after a successful registration; it may be null, and the handler
	 * checks for that.
	 */
	private MainPagerActivityDialog mainDialog;
	private EditText photo;
	public RegisterFragment(Activity activity,MainPagerActivityDialog mainDialog){
		this.mainDialog=mainDialog;
		mActivity=activity;
		userDao=new UserDao(mActivity);
		// The form is inflated once, without a parent view; callers attach it through getView.
		view=View.inflate(mActivity, R.layout.velberen_register, null);
		etUserName=(EditText) view.findViewById(R.id.register_name_edit);
		etPassWord=(EditText) view.findViewById(R.id.register_password_edit);
		photo=(EditText) view.findViewById(R.id.register_phone_edit);

		registBtn=(Button) view.findViewById(R.id.register_btn);
		registBtn.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			// The progress dialog is shown before validation because each failing check in
			// checkUserInformation dismisses it again.
			dialogShow();
			login();
			break;
		}
	}

	/**
	 * Set by login and then read by checkUserInformation, the worker thread and the handler, so
	 * they always hold the last submitted values.
	 */
	private String userName;
	private String passWord;
	
	public void login() {

		userName = etUserName.getText().toString().trim();
		passWord = etPassWord.getText().toString().trim();

		// A non-blank phone field overwrites Conet.phone with the untrimmed text; a blank field
		// leaves the earlier value.
		if (!photo.getText().toString().trim().equals("")) {
			Conet.phone = photo.getText().toString();
		} 

		if (checkUserInformation()) {
			// The request is sent only when Util.checkInter(mActivity, false) returns false.
			if (!Util.checkInter(mActivity, false)) {
				new Thread() {
					@Override
					public void run() {
						HashMap<String,String>data=new HashMap<String,String>();
						data.put("g", "r");
						data.put("gid", Conet.gid);
						data.put("username",userName );
						data.put("password", passWord);
						data.put("qid", Conet.qid);
						data.put("imei", Conet.imei);
						try {
							// The fields are joined into one string, which FatherBiz.getString
							// sends as its single parameter; false selects POST.
							String jointStr =Util.SplitJointStr(data);
							String strResult=FatherBiz.getString(jointStr, false);
							// A failed request yields "-1", which is not a JSON object, so result
							// stays -1 and the handler shows the network error toast.
							int  result=FatherBiz.getResult(strResult);
							try {
								JSONObject resultObj = new JSONObject(strResult);
								// Any "msg" key forces result to 1, so a reply like
								// {"r":0,"msg":"x"} shows a toast with x and skips the success
								// branch.
								if (resultObj.has("msg")) {
									msgStr = resultObj.getString("msg");
									result = 1;
								}
								if (resultObj.has("uid")) {
									uid = resultObj.getString("uid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Only code 0 saves the account: the user record, the last-use time,
							// the newUserIndex flag, the remembered name and password, and the raw
							// reply.
							if (result == 0) {
								User user = new User(uid, userName, passWord,
										"", 1, 0, 1, "", 0);
								Util.saveUserInfor(user, mActivity);
								Util.updataUserLastTime(mActivity, userDao, userName, 1);
								Conet.user = user;

								SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
								editor.putInt("newUserIndex", 1);
								editor.commit();
								editor = MainPagerActivityDialog.pfUser.edit();
								editor.putString("userName", userName);
								editor.putString("passWord", passWord);
								boolean isRemember = true;
								editor.putBoolean("isRemember", isRemember);
								editor.commit();
								Util.saveUserInfor(strResult);
							} 
							// what 0 marks a finished request; arg1 holds the code and obj holds
							// the server message.
							Message msg = new Message();
							msg.arg1 = result;
							msg.obj = msgStr;
							msg.what = 0;
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							Message errMsg = new Message();
							errMsg.arg1 = -1;
							errMsg.what = 1;
							handler.sendMessage(errMsg);
						}
						
					}
				}.start();
			}
		}
	}
	/**
	 * The checks run in order and stop at the first failure. A 5-character password therefore gets
	 * the first length toast before Util.checkPassWord is consulted.
	 */
	public boolean checkUserInformation() {
		boolean isCheck = false;

		if (TextUtils.isEmpty(userName)) {
			dialogDismiss();
			showToast("用户名不能为空");
		} else if (TextUtils.isEmpty(passWord)) {
			dialogDismiss();
			showToast("密码不能为空");
		} else if (!Util.checkUserName(userName)) {
			dialogDismiss();
			showToast("用户名格式不正确");
		} else if (passWord.equals(userName)) {
			dialogDismiss();
			showToast("用户名与密码不能一致");
		} else if (passWord.length() < 6) {
			dialogDismiss();
			showToast("密码长度必须大于6位");
		} else if (!Util.checkPassWord(passWord)) {
			dialogDismiss();
			showToast("密码长度必须大于6位,小于20位");
		} else if (Conet.userWay == 0 && nickname.equals("")) {
			dialogDismiss();
			showToast("请输入昵称,或随机生成昵称");
		} else {
			isCheck = true;
		}
		return isCheck;
	}
	
	private void showToast(String message) {
		Toast.makeText(mActivity, message, 1000).show();
	}
	String msgStr = "";
	private String uid;
	/**
	 * Bound to the thread that constructs this object, so handleMessage runs there and not on the
	 * worker. An arg1 of -1 is caught by the first test, whatever the value of what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialogDismiss();
			if (msg.arg1 == -1) {
				showToast("网络连接异常");
			} else {
				switch (msg.what) {
				case 0:
					switch (msg.arg1) {
					case -1:
						showToast(msg.obj.toString());
						break;
					case 0:
						showToast("注册成功");
						// Publishes the name, then passes the session id and uid held in Conet to
						// the callback.
						Conet.userName=userName;
						Operate.backListener.loginReback(Conet.session_id,
								Conet.uid);
						if (mainDialog != null) {
							mainDialog.dismiss();
						}
						break;
					case 1:
						showToast(msg.obj.toString());
						break;
					}
					break;
				case 1:
					switch (msg.arg1) {
					case -1:
						showToast("网络连接异常");
						break;
					}
					break;

				}
			}
		};
	};
	/**
	 * 进度dialog
	 */
	public void dialogShow() {
		// Each call creates a new dialog and replaces the reference, so dialogDismiss closes only
		// the latest one.
		dialog = new Dialog(mActivity, R.style.velberen_myDialogTheme);
		dialog.setContentView(R.layout.velberen_load_dialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	public View getView() {
		return view;
	}
}
