/*
 * Builds a recharge screen with three parts: a left column of payment tabs, a right pane holding
 * the form for the chosen tab, and a header showing the user name and wallet balance. left_onclick
 * swaps the right-pane form and rebinds the widget fields that bootomBtnOnclick reads later.
 * select_yunying_onclick and select_value_onclick fill in the card type and face value for the
 * phone and game card tabs. A submit builds name-value pairs on the UI thread, then posts them
 * from a new thread with Post.getData and stores the reply in fields. It then sends a numeric
 * message code to the handler, which closes the spinner and either shows a toast, opens
 * BuyActivity, starts the Alipay call or finishes. The amount, game and server ids, user name and
 * extra data come from static Conet fields, not from the forms.
 */
package com.velberen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velberen.activity.R;
import com.velberen.adapter.DialogViewAdapter;
import com.velberen.bean.Body;
import com.velberen.bean.PayInfobean;
import com.velberen.bean.User;
import com.velberen.biz.UserDao;
import com.velberen.pays.Alipay;
import com.velberen.pays.Payalipay;
import com.velberen.pays.Post;
import com.velberen.util.Conet;
import com.velberen.util.Operate;
import com.velberen.util.PayCallBack;
import com.velberen.util.Util;
import com.velberen.yeepay.nonbankcard.NonBankcardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 * */
public class BuyRechargeActivity extends Activity {

	/**
	 * Row of the chosen face value in the current value list. The value dialog highlights this
	 * row, and it is reset to 0 whenever a card tab opens or a new card type is picked.
	 */
	int index = 0;
	/**
	 * Row of the chosen carrier or game card type. It selects which value array
	 * select_value_onclick shows, so the value list follows the type the user picked.
	 */
	int yunYindex = 0;
	private FrameLayout right_frameLayout;
	/**
	 * Id of the highlighted left tab, paired with textViewId for its label. left_onclick uses both
	 * to undo the old highlight before it records the new tab.
	 */
	private int lift_id;
	private int textViewId;

	private LinearLayout lift_zhifubao;
	private LinearLayout lift_caifutong;
	private LinearLayout lift_card;
	private LinearLayout lift_xinyong_card;
	private LinearLayout lift_phone_card;
	private LinearLayout lift_game_card;
	private LinearLayout lift_info;
	private LinearLayout lift_person;
	TextView back;
	/**
	 * Root of the form now in the right pane. infoInit and each tab init look up their widgets
	 * inside it, so it must be reassigned before they run.
	 */
	private ViewGroup view;

	EditText phone_kahao_edit;
	EditText phone_password_edit;
	EditText phone_pEdit;
	/**
	 * Captured once when the tab opens. Later edits to the field are not reflected here.
	 */
	private String phone_string;
	private String game_phone_string;
	private int phone_card_value;
	private int game_card_value;
	
	EditText game_kahao_edit;
	EditText game_password_edit;
	EditText game_phonenumber_edit;
	EditText zhifubao_phone_edit;
	EditText credit_kahao_edit;
	EditText caifutong_phone_edit;
	EditText clwan_debitcard_num;

	String[] dialogValues = new String[] { "20元", "30元", "50元", "100元", "200元",
			"500元" };

	Map<String, String> map = new HashMap<String, String>();

	/**
	 * Written by worker threads and read by the handler after the message arrives. Each thread
	 * assigns these fields before it sends its message code. Msg is the shared text shown for
	 * codes 4 and 5.
	 */
	private String alipayResult;
	private String YiPayResult;
	private String YiPayBindResult;
	private String YiCardPayResult;
	private String platformPayResult;
	private String platformResult;
	private String Msg;
	// 支付宝
	Alipay alipayWay;
	Payalipay alipay;
	/**
	 * All endpoints are built on Conet.PayUrl. Alipay, card and wallet payments share the same
	 * path, and the "way" parameter of each request tells them apart.
	 */
	private String AlipayUrlStr = Conet.PayUrl + "/payment/mPay";
	private String YeeUrlStr = Conet.PayUrl + "/yeepayment/payment/wapSubmitOrder";
	private String YeeUrlbindSubmitStr = Conet.PayUrl + "/yeepayment/payment/bindSubmitOrder";
	private String YeeUrlBindStr = Conet.PayUrl + "/yeepayment/payment/bindList";
	private String YeeCardUrlStr = Conet.PayUrl + "/payment/mPay";
	private String platform_payUrlStr = Conet.PayUrl + "/payment/mPay";
	private String platformCardUrl = Conet.PayUrl + "/wallet/mMoney";
	
	private TextView info_goods_name;
	PayInfobean paybean;
	Dialog dialog;
	Dialog payDialog;
	Dialog rechargDialog;
	User user;
	UserDao userDao;
	private String jumpUrl;
	WindowManager windowManager;
	Display display;
	/**
	 * Keyed by the display name of a carrier or game card, each mapping to that card's array of
	 * face values. The keys must match the CARRIEROPERATOR and GAMECARD entries used for lookup in
	 * the dialogs.
	 */
	Map<String, String[]> phoneMap;
	Map<String, String[]> gameMap;
	/**
	 * Code sent as "way" for card payments. It is taken from PHONECARRIER or GAMECARDCARRIER at
	 * the same position as the display name the user picked.
	 */
	private String phone_card_carrieroperator;
	private String game_card_carrieroperator;
	private LinearLayout balance;
	private RelativeLayout balance_touxiang;
	private TextView infoGoods;
	private TextView info_value;
	TextView game_yunying_tv;
	TextView game_value_tv;
	TextView phone_yunying_tv;
	TextView phone_value_tv;
	
	private TextView Pay_platform_Money;
	private TextView Pay_toUserName;
	private Button btnRoof;
	NameValuePair[] photoorderInfo;
	/**
	 * Static so other code can reach it without a reference to this screen. init replaces it each
	 * time it runs, and paySuccess(true) closes this screen.
	 */
	public static PayCallBack Paycallback;// 支付回调
	/**
	 * Bound cards parsed from the bind-list reply. Each entry is appended per reply.
	 */
	private ArrayList<Body> list = new ArrayList<Body>();
	private NonBankcardService cardService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The maps are filled before init so that any selection dialog opened later can look up
		// face values.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velberen_g_buy_recharge);

		phoneMap = new HashMap<String, String[]>();
		gameMap = new HashMap<String, String[]>();
		
		phoneMap.put("神州行", Conet.ZGYDVALUES);
		phoneMap.put("中国联通", Conet.ZGLTVALUES);
		phoneMap.put("中国电信", Conet.ZGDXVALUES);
		
		gameMap.put("盛大卡", Conet.SHENGDAVALUES);
		gameMap.put("骏网一卡通", Conet.JUNWANGVALUES);
		gameMap.put("征途卡", Conet.ZHENGTUVALUES);
		gameMap.put("Q币卡", Conet.QBIVALUES);
		gameMap.put("久游一卡通", Conet.JIUYOUVALUES);
		gameMap.put("易宝e卡通", Conet.YIBAOVALUES);
		gameMap.put("网易一卡通", Conet.WANGYIVALUES);
		gameMap.put("完美一卡通", Conet.WANMEIVALUES);
		gameMap.put("搜狐一卡通", Conet.SOUHUVALUES);
		gameMap.put("天下通一卡通", Conet.TIANHONGVALUES);
		gameMap.put("纵游一卡通", Conet.ZONGYOUVALUES);
		gameMap.put("天宏一卡通", Conet.TIANHONGVALUES);
		init();
	}

	/**
	 * 页面数据初始化
	 * 
	 * */
	private void init() {
		// Every left tab gets a height of 14% of the display width, truncated to int. For example,
		// on a 1080 px wide display, 1080 × 0.14 = 151.2, which gives 151 px.
		alipay = new Payalipay();
		alipayWay = new Alipay();
		paybean = new PayInfobean();
		user = new User();
		cardService = new NonBankcardService();
		// 获取屏幕分辨率
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		lift_zhifubao = (LinearLayout) findViewById(R.id.lift_zhifubao);
		lift_zhifubao.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (display.getWidth() * 0.14f)));

		lift_caifutong = (LinearLayout) findViewById(R.id.lift_caifutong);
		lift_caifutong.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (display.getWidth() * 0.14f)));

		lift_card = (LinearLayout) findViewById(R.id.lift_card);
		lift_card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (display.getWidth() * 0.14f)));

		lift_xinyong_card = (LinearLayout) findViewById(R.id.lift_xinyong_card);
		lift_xinyong_card.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (display.getWidth() * 0.14f)));

		lift_phone_card = (LinearLayout) findViewById(R.id.lift_phone_card);
		lift_phone_card.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (display.getWidth() * 0.14f)));

		lift_game_card = (LinearLayout) findViewById(R.id.lift_game_card);
		lift_game_card.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (display.getWidth() * 0.14f)));

		lift_info = (LinearLayout) findViewById(R.id.lift_info);
		lift_info.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (display.getWidth() * 0.14f)));

		lift_person = (LinearLayout) findViewById(R.id.lift_person);
		lift_person.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (display.getWidth() * 0.14f)));

		back = (TextView) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The starting tab state matches the Alipay form inflated below, so the first left_onclick
		// resets the correct label.
		lift_id = R.id.lift_zhifubao;
		textViewId = R.id.lift_zhifubao_tv;

		balance = (LinearLayout) findViewById(R.id.balance);
		
		Pay_toUserName = (TextView) findViewById(R.id.velberen_pay_user_id);
		Pay_platform_Money = (TextView) findViewById(R.id.velberen_pay_money_value);
		
		// Shows the balance as it is in Conet when init runs. refresh later updates this label
		// through message code 10.
		Pay_toUserName.setText(Conet.userName);
		Pay_platform_Money.setText(Conet.WallMoney + "");
		/**
		 * 
		 * 页面头部
		 * */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (display.getWidth() * 0.18f));
		// The balance strip is 18% of the display width tall and sits below the title bar, which
		// is 14% tall.
		params.addRule(RelativeLayout.BELOW, R.id.title);
		balance.setLayoutParams(params);
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (display.getWidth() * 0.14f)));

		right_frameLayout = (FrameLayout) findViewById(R.id.right);

		// The left tab column is 25% of the display width, the avatar area 28%, and the avatar
		// image a square of 14%.
		lift_scrollview = (ScrollView) findViewById(R.id.lift);
		lift_scrollview.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.25f), LinearLayout.LayoutParams.FILL_PARENT));

		// 上半部左侧用户个人头像
		balance_touxiang = (RelativeLayout) findViewById(R.id.balance_touxiang);
		balance_touxiang.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.28f), LinearLayout.LayoutParams.FILL_PARENT));
		
		ImageView imgView = (ImageView) findViewById(R.id.balance_touxiang_image);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				(int) (display.getWidth() * 0.14f), (int) (display.getWidth() * 0.14f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.balance_touxiang);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		imgView.setLayoutParams(params2);

		/**
		 * R.layout.velberen_zhifubao_recharge: 选中充值方式的 根布局 layout
		 * zhifubao_phone_edit : 输入用户手机号的 EditText
		 * **/
		view = (ViewGroup) View.inflate(this,
				R.layout.velberen_zhifubao_recharge, null);
		
		right_frameLayout.addView(view);
		infoInit();

		zhifubao_phone_edit = (EditText) view
				.findViewById(R.id.zhifubao_phone_edit);

		// Prefills the phone only when Conet.phone is not empty, so an empty value leaves the
		// field's hint visible.
		if (!Conet.phone.equals("")) {
			zhifubao_phone_edit.setText(Conet.phone);
		}

		// Closes this screen when the payment flow reports success. A false argument leaves the
		// screen open.
		Paycallback = new PayCallBack() {
			
			@Override
			public void paySuccess(boolean back) {
				if (back) {
					BuyRechargeActivity.this.finish();
				}
			}
		};
	}

	private ScrollView lift_scrollview;

	/**
	 * 填充当前页面的商品信息（金额、兑换数量、货币名称）
	 * */
	private void infoInit() {
		// Must run after view is inflated, because it looks up the summary labels inside that
		// form. For example, money 30 and exchange 10 show "30元" and "300". When gameInfor is
		// null, only the amount is filled.
		infoGoods = (TextView) view.findViewById(R.id.info_goods);
		info_goods_name = (TextView) view.findViewById(R.id.info_goods_name);
		info_value = (TextView) view.findViewById(R.id.info_value);
		info_value.setText(Conet.money + "元");
		if (Conet.gameInfor != null) {
			int infoMoney = Conet.money;
			infoGoods.setText((Conet.gameInfor.getExchange() * infoMoney) + "");
			info_goods_name.setText(Conet.gameInfor.getCurrency() + "");
		}
	}

	/*** 左侧标签栏：支付宝充值 */
	private void zhifubaoInit() {
		// Each tab init follows the same steps: inflate the form, fill the summary, bind its
		// fields, record its label id and add the form. The previous form has already been removed
		// by left_onclick.
		view = (ViewGroup) View.inflate(this, R.layout.velberen_zhifubao_recharge,
				null);
		infoInit();

		zhifubao_phone_edit = (EditText) view
				.findViewById(R.id.zhifubao_phone_edit);
		if (!Conet.phone.equals("")) {
			zhifubao_phone_edit.setText(Conet.phone);
		}
		textViewId = R.id.lift_zhifubao_tv;
		right_frameLayout.addView(view);
	}

	/*** 左侧标签栏：财付通充值 */
	private void caifutongInit() {
		view = (ViewGroup) View.inflate(this,
				R.layout.velberen_caifutong_recharge, null);
		infoInit();
		
		caifutong_phone_edit = (EditText) view
				.findViewById(R.id.caifutong_phone_edit);
		textViewId = R.id.lift_caifutong_tv;
		right_frameLayout.addView(view);
	}

	/*** 左侧标签栏：借记卡充值 */
	private void debitcardInit() {
		// Records lift_debitcard_tv as the label to whiten and later reset for this tab.
		view = (ViewGroup) View.inflate(this,
				R.layout.velberen_debitcard_recharge, null);
		infoInit();
		
		clwan_debitcard_num = (EditText) view
				.findViewById(R.id.clwan_debitcard_num);
		textViewId = R.id.lift_debitcard_tv;
		right_frameLayout.addView(view);
	}
	/*** 左侧标签栏：信用卡充值 */
	private void creditCardInit() {
		view = (ViewGroup) View.inflate(this,
				R.layout.velberen_credit_card_recharge, null);
		infoInit();
		
		credit_kahao_edit = (EditText) view.findViewById(R.id.credit_kahao_edit);
		textViewId = R.id.lift_credit;
		right_frameLayout.addView(view);
	}
	/*** 左侧标签栏：手机卡充值 */
	private void phoneCardInit() {
		view = (ViewGroup) View.inflate(this,
				R.layout.velberen_phone_card_recharge, null);
		infoInit();
		
		// Resets both rows so that the dialogs' highlighted rows match the first carrier and first
		// value shown below.
		index = 0;
		yunYindex = 0;
		
		textViewId = R.id.lift_phonecard_tv;
		ImageView phone_value_imgbtn = (ImageView) view.findViewById(R.id.phone_value_imgbtn);
		ImageView phone_yunying_imgbtn = (ImageView) view.findViewById(R.id.phone_yunying_imgbtn);
		phone_kahao_edit = (EditText) view.findViewById(R.id.phone_kahao_edit);
		phone_password_edit = (EditText) view.findViewById(R.id.phone_password_edit);
		phone_pEdit = (EditText) view.findViewById(R.id.phone_pEdit);
		
		phone_value_tv = (TextView) view.findViewById(R.id.phone_value_tv);
		phone_yunying_tv = (TextView) view.findViewById(R.id.phone_yunying_tv);
		// The first value is shown without the "元" suffix, unlike the values set by the dialog.
		// Submitting strips "元", so both forms give the same card_money.
		phone_value_tv.setText(Conet.ZGYDVALUES[index]);
		phone_yunying_tv.setText(Conet.CARRIEROPERATOR[index]);
		
		// Position 0 of PHONECARRIER pairs with CARRIEROPERATOR[0], which is shown as the default.
		phone_card_carrieroperator = Conet.PHONECARRIER[0];
		
		right_frameLayout.addView(view);
		if (!Conet.phone.equals("")) {
			phone_pEdit.setText(Conet.phone);
		}
		// Reads the prefilled phone once, right after the form is added.
		phone_string = phone_pEdit.getText().toString();
	}

	/*** 左侧标签栏：游戏充值卡充值 */
	private void gameCardInit() {
		index = 0;
		yunYindex = 0;
		view = (ViewGroup) View.inflate(this,
				R.layout.velberen_game_card_recharge, null);
		infoInit();
		
		game_kahao_edit = (EditText) view.findViewById(R.id.game_kahao_edit);
		game_password_edit = (EditText) view
				.findViewById(R.id.game_password_edit);

		game_phonenumber_edit = (EditText) view
				.findViewById(R.id.game_phonenumber_edit);

		game_value_tv = (TextView) view
				.findViewById(R.id.game_value_tv);

		game_yunying_tv = (TextView) view
				.findViewById(R.id.game_yunying_tv);
		// 默认显示
		game_card_carrieroperator = Conet.GAMECARDCARRIER[0];
		game_yunying_tv.setText(Conet.GAMECARD[0]);
		game_value_tv.setText(Conet.SHENGDAVALUES[0]);

		textViewId = R.id.lift_gamecard_tv;
		right_frameLayout.addView(view);
		if (!Conet.phone.equals("")) {
			game_phonenumber_edit.setText(Conet.phone);
		}
		game_phone_string = game_phonenumber_edit.getText().toString();
	}

	/*** 左侧标签栏：人工充值 */
	private void artificialInit() {
		// The manual tab shows a static layout only. It has no summary and no submit fields.
		view = (ViewGroup) View.inflate(this, R.layout.velberen_man_recharge, null);
		textViewId = R.id.lift_person_tv;
		right_frameLayout.addView(view);
	}

	/*** 左侧标签栏：平台余额充值 */
	private void roofInit() {
		view = (ViewGroup) View.inflate(this, R.layout.velberen_roof_recharge,
				null);
		infoInit();
		
		textViewId = R.id.lift_info_tv;
		btnRoof = (Button) view.findViewById(R.id.roof_bootom_btn);
		
		// The button background shows whether the wallet covers the price. For example, money 50
		// with WallMoney 30 picks the first background, and bootomBtnOnclick then refuses the
		// wallet submit.
		if (Conet.money > Conet.WallMoney) {
			btnRoof.setBackgroundResource(R.drawable.velberen_root_bootom_bg);
		} else {
			btnRoof.setBackgroundResource(R.drawable.velberen_recharge_bottom_bg);
		}
		right_frameLayout.addView(view);
	}
	/**
	 *选择左侧 lift 标签后，回调函数
	 * 
	 * */
	public void left_onclick(View v) {
		// The order matters here. The old tab's background and label are reset from lift_id and
		// textViewId before lift_id is overwritten, and the init method then sets textViewId for
		// the new label.
		right_frameLayout.removeAllViews();
		// Restores the old tab to the plain background color (247, 244, 237) with a black label.
		findViewById(lift_id).setBackgroundColor(Color.rgb(247, 244, 237));
		((TextView) findViewById(textViewId)).setTextColor(Color.BLACK);
		v.setBackgroundResource(R.drawable.velberen_left_menu_bg);
		lift_id = v.getId();
		// An id that matches no branch leaves the pane empty and textViewId unchanged, so the old
		// label turns white again.
		if (lift_id == R.id.lift_zhifubao) {
			zhifubaoInit();
		} else if (lift_id == R.id.lift_caifutong) {
			caifutongInit();
		} else if (lift_id == R.id.lift_card) {
			debitcardInit();
		}  else if(lift_id == R.id.lift_xinyong_card) {
			creditCardInit();
		} else if (lift_id == R.id.lift_phone_card) {
			phoneCardInit();
		} else if (lift_id == R.id.lift_game_card) {
			gameCardInit();
		} else if (lift_id == R.id.lift_info) {
			roofInit();
		} else if (lift_id == R.id.lift_person) {
			artificialInit();
		}
		((TextView) findViewById(textViewId)).setTextColor(Color.WHITE);
	}

	/**
	 * 点击 bootom_btn 之后的回调函数 ，提交充值请求
	 * 
	 * */
	public void bootomBtnOnclick(View view) {
		// Each branch reads its form on the UI thread, then hands the request to a new thread that
		// reports back only through handler message codes.
		int bootom_btn_id = view.getId();

		if (bootom_btn_id == R.id.zhifubao_bootom_btn) {

			// 支付宝充值
			final String phone;
			// A non-empty Conet.phonenumber takes precedence over anything typed in the form.
			if (!Conet.phonenumber.equals("")) {
				phone = Conet.phonenumber;
			} else {
				phone = zhifubao_phone_edit.getText().toString();

			}
			// This branch shows no spinner.
			final NameValuePair[] zhifubao_orderInfo = {
					new NameValuePair("way", "ALIPAY"),
					new NameValuePair("cash", Conet.money + ""),
					new NameValuePair("phone", phone),
					new NameValuePair("game_id", Conet.gid),
					new NameValuePair("server_id", Conet.sid + ""),
					new NameValuePair("to_username", Conet.userName),
					new NameValuePair("extra", Conet.extra) };

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Status 0 sends code 5 with the server message. Any other reply, including
					// one with no status, sends code 1 after a 1000 ms delay, which parses
					// alipayResult as an order. A JSON parse error sends nothing.
					alipayResult = Post.getData(AlipayUrlStr, zhifubao_orderInfo);
					if (alipayResult != null) {
						JSONObject obj;
						try {
							obj = new JSONObject(alipayResult);
							if (obj.has("status") && obj.getInt("status") == 0) {
								Msg = obj.getString("msg");
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessageDelayed(msg, 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						 Message msg=new Message();
						 msg.what=2;
						 handler.sendMessage(msg);
					}
				}
			}).start();

		} else if (bootom_btn_id == R.id.caifutong_btn_bootom) {

			// Requests the user's bound cards, with the uid as identity_id and identity type "2".
			final NameValuePair[] binds_orderInfo = {
					new NameValuePair("identity_id", Conet.uid),
					new NameValuePair("identity_type", "2") };

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Each array element becomes a Body holding only the keys present in it and is
					// appended to list. Code 8 follows, and since the handler has no case for 8,
					// it only runs dialogDismiss.
					YiPayBindResult = Post.getData(YeeUrlBindStr, binds_orderInfo);
					if (YiPayBindResult != null) {
						JSONObject obj;
						try {
							obj = new JSONObject(YiPayBindResult);
							if (obj.has("cardlist")) {
								String cardlist = obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);
								for (int i = 0; i < arry.length(); i++) {
									JSONObject card = arry.getJSONObject(i);
									Body body = new Body();
									if (card.has("bindid")) {
										body.setBindid(card.getString("bindid"));
									}
									if (card.has("card_last")) {
										body.setCard_last(
												card.getString("card_last"));
									}
									if (card.has("card_name")) {
										body.setCard_name(
												card.getString("card_name"));
									}
									list.add(body);
								}
							} else if (obj.has("error_msg")) {
								Msg = obj.getString("error_msg");
								Message msg = new Message();
								msg.what = 8;
								handler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Message msg = new Message();
					msg.what = 8;
					handler.sendMessage(msg);
				}

			}).start();

		} else if (bootom_btn_id == R.id.credit_bootom_btn) {

			// 信用卡充值
			dialogShow();
			// The card number is sent exactly as typed. This branch makes no length check.
			String num = credit_kahao_edit.getText().toString();
			final NameValuePair[] credit_orderInfo = {
					new NameValuePair("cardno", num),
					new NameValuePair("identity_id", Conet.uid),
					new NameValuePair("identity_type", "2"),
					new NameValuePair("user_ip", Conet.ip),
					new NameValuePair("terminaltype", "0"),
					new NameValuePair("terminalid", Conet.imei),
					new NameValuePair("way", "YEEPAY"),
					new NameValuePair("phone", Conet.phone),
					new NameValuePair("cash", Conet.money + ""),
					new NameValuePair("game_id", Conet.gid),
					new NameValuePair("server_id", Conet.sid + ""),
					new NameValuePair("extra", Conet.extra),
					new NameValuePair("to_username", Conet.userName) };

			new Thread(new Runnable() {

				@Override
				public void run() {

					YiPayResult = Post.getData(YeeUrlStr, credit_orderInfo);
					if (YiPayResult != null) {
						JSONObject obj;
						try {
							obj = new JSONObject(YiPayResult);
							// A "url" key takes priority over "msg". A reply with neither key
							// sends code 2.
							if (obj.has("url")) {
								jumpUrl = obj.getString("url");
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							} else if (obj.has("msg")) {
								Msg = obj.getString("msg");
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(2);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}

					} else {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}
			}).start();

		} else if (bootom_btn_id == R.id.debitcard_bootom_btn) {

			// Same request as the credit card branch, with productdesc "no" added.
			final String cardno = clwan_debitcard_num.getText().toString();
			dialogShow();

			final NameValuePair[] debitcard_orderInfo = {
					new NameValuePair("cardno", cardno),
					new NameValuePair("identity_id", Conet.uid),
					new NameValuePair("identity_type", "2"),
					new NameValuePair("user_ip", Conet.ip),
					new NameValuePair("terminaltype", "0"),
					new NameValuePair("productdesc", "no"),
					new NameValuePair("terminalid", Conet.imei),
					new NameValuePair("way", "YEEPAY"),
					new NameValuePair("phone", Conet.phone),
					new NameValuePair("cash", Conet.money + ""),
					new NameValuePair("game_id", Conet.gid),
					new NameValuePair("server_id", Conet.sid + ""),
					new NameValuePair("extra", Conet.extra),
					new NameValuePair("to_username", Conet.userName) };

			new Thread(new Runnable() {

				@Override
				public void run() {

					YiPayResult = Post.getData(YeeUrlStr, debitcard_orderInfo);
					if (YiPayResult != null) {
						JSONObject obj;
						try {
							obj = new JSONObject(YiPayResult);
							// Records state 1 for the user through Util.updataUserState before
							// code 3 opens BuyActivity with jumpUrl.
							if (obj.has("url")) {
								jumpUrl = obj.getString("url");
								userDao = new UserDao(getApplicationContext());
								Util.updataUserState(userDao, Conet.userName, 1);
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);

							} else if (obj.has("msg")) {
								Msg = obj.getString("msg");
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg); 

							} else {
								handler.sendEmptyMessage(2);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}

					} else {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}
			}).start();

		} else if (bootom_btn_id == R.id.phone_bootom_btn) {
			// 手机卡充值
			String phone_kahao_string = phone_kahao_edit.getText().toString();
			String phone_passwd_string = phone_password_edit.getText()
					.toString();
			// Strips the suffix, so both "50元" and a bare "50" give "50".
			final String card_money = phone_value_tv.getText().toString().replace("元", "");
			// Checks run before dialogShow, so a rejected card shows only a toast and no spinner.
			// A card number of 9 characters fails, and 10 or more passes.
			if(phone_kahao_string.equals("") || phone_kahao_string.length() < 10) {
				Util.Toast(this, "卡号不符合规则，请检查");
				return;
			}
			
			if(phone_passwd_string.equals("")||phone_passwd_string.length()<10) {	
				Util.Toast(this, "卡密不符合规则，请检查");
				return;
			}
				dialogShow();
			     // This local array shadows the field of the same name. The phone is read again
			     // from phone_pEdit here, not taken from phone_string.
			     final NameValuePair[] photoorderInfo = {
					new NameValuePair("sn", phone_kahao_string),
					new NameValuePair("pass", phone_passwd_string),
					new NameValuePair("user_ip", Conet.ip),
					new NameValuePair("terminalid", Conet.imei),
					new NameValuePair("way", phone_card_carrieroperator),
					new NameValuePair("phone", phone_pEdit.getText().toString()),
					new NameValuePair("cash", Conet.money + ""),
					new NameValuePair("card_money", card_money),
					new NameValuePair("game_id", Conet.gid),
					new NameValuePair("server_id", Conet.sid + ""),
					new NameValuePair("extra", Conet.extra),
					new NameValuePair("to_username", Conet.userName) };

			new Thread(new Runnable() {
				@Override
				public void run() {
					
					YiCardPayResult = Post.getData(YeeCardUrlStr, photoorderInfo);
					
					// An empty reply counts the same as a missing one and sends code 6, which
					// closes the screen.
					if (YiCardPayResult != null && !("").equals(YiCardPayResult)) {
						try {
							JSONObject obj = new JSONObject(YiCardPayResult);
							int state = obj.getInt("status");
							Msg = obj.getString("msg");
							// Status 0 shows the message and keeps the form open, and status 1
							// shows it and closes. Any other status sends code 2, which closes the
							// spinner.
							switch (state) {
							case 0:
								// Fills in default text when msg is empty, so the toast is never
								// blank.
								if (Msg.equals("")) {
									Msg = "出意外了，主人";
								}
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
								break;
							case 1:
								if (Msg.equals("")) {
									Msg = "提交成功";
								}
								Message msg1 = new Message();
								msg1.what = 4;
								handler.sendMessage(msg1);
								break;
							default:
								handler.sendEmptyMessage(2);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					} else {
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				}
			}).start();
		} else if (bootom_btn_id == R.id.game_bootom_btn) {

			// Game cards have looser limits than phone cards: at least 8 characters for the number
			// and 6 for the password.
			String game_kahao_string = game_kahao_edit.getText().toString();
			String game_passwd_string = game_password_edit.getText().toString();
			final String cardmoney = game_value_tv.getText().toString().replace("元", "");
			if(game_kahao_string.equals("") 
					|| game_kahao_string.length() < 8) {
				Util.Toast(this, "卡号不符合规则，请检查");
				return;
			}
			
			if(game_passwd_string.equals("")
					|| game_passwd_string.length() < 6) {	
				Util.Toast(this, "卡密不符合规则，请检查");
				return;
			}
			
			dialogShow();
			
			final NameValuePair[] photoorderInfo = { new NameValuePair("sn", game_kahao_string),
					new NameValuePair("pass", game_passwd_string),
					new NameValuePair("user_ip", Conet.ip),
					new NameValuePair("terminalid", Conet.imei),
					new NameValuePair("way", game_card_carrieroperator),
					new NameValuePair("phone", game_phonenumber_edit.getText().toString()),
					new NameValuePair("cash", Conet.money + ""),
					new NameValuePair("card_money", cardmoney),
					new NameValuePair("game_id", Conet.gid),
					new NameValuePair("server_id", Conet.sid + ""),
					new NameValuePair("extra", Conet.extra),
					new NameValuePair("to_username", Conet.userName) };

			new Thread(new Runnable() {

				@Override
				public void run() {

					YiCardPayResult = Post.getData(YeeCardUrlStr, photoorderInfo);
					
					// Handles the reply the same way as the phone card branch above.
					if (YiCardPayResult != null && !("").equals(YiCardPayResult)) {
						try {
							JSONObject obj = new JSONObject(YiCardPayResult);
							int state = obj.getInt("status");
							Msg = obj.getString("msg");
							switch (state) {
							case 0:
								if (Msg.equals("")) {
									Msg = "出意外了，主人";
								}
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
								break;
							case 1:
								if (Msg.equals("")) {
									Msg = "提交成功";
								}
								Message msg1 = new Message();
								msg1.what = 4;
								handler.sendMessage(msg1);
								break;
							default:
								handler.sendEmptyMessage(2);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					} else {
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				}
			}).start();

		} else if (bootom_btn_id == R.id.roof_bootom_btn) {
			// 底部充值提交
			// 1检查余额是否足够
			if (Conet.money > Conet.WallMoney) {
				return;
			}
			// 2发出充值请求，该方式直接扣除用户在平台上的余额，不需要跳转其他支付方式页面
			dialogShow();
			// The wallet request carries the session id and uid, with way "WALLET" and device
			// "android".
			final NameValuePair[] platformPayOrderInfo = {
					new NameValuePair("sess_id", Conet.session_id),
					new NameValuePair("uid", Conet.uid),
					new NameValuePair("way", "WALLET"),
					new NameValuePair("phone", Conet.phone),
					new NameValuePair("cash", Conet.money + ""),
					new NameValuePair("game_id", Conet.gid),
					new NameValuePair("server_id", Conet.sid + ""),
					new NameValuePair("extra", Conet.extra), 
					new NameValuePair("device", "android"),
					new NameValuePair("to_username", Conet.userName) };

			new Thread(new Runnable() {
				@Override
				public void run() {
					platformPayResult = Post.getData(platform_payUrlStr,
							platformPayOrderInfo);
					if (platformPayResult != null
							&& !("").equals(platformPayResult)) {
						 

						try {
							JSONObject obj = new JSONObject(platformPayResult);
							// If result is false, code 5 is sent here, and that is the reply's only message.
							if (obj.has("result") && !obj.getBoolean("result")) {
								Msg = obj.getString("msg");
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
								return;
							}
							// A reply without a status makes getInt throw, and the catch then
							// sends code 2.
							int state = obj.getInt("status");
							Msg = obj.getString("msg");
							switch (state) {
							case 0:
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
								break;
							case 1:
								Message msg1 = new Message();
								msg1.what = 4;
								handler.sendMessage(msg1);
								break;
							default:
								handler.sendEmptyMessage(2);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					} else {
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				}
			}).start();
			return;
		}
	}

	/*** 运营商/卡类型选择 */
	public void select_yunying_onclick(View view) {

		// Shows a centered list of carriers or game card types. Which list depends on the row that
		// was tapped.
		DialogViewAdapter adapter = null;
		LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.velberen_yunying_dialog, null);
		dialog = new Dialog(this, R.style.velberen_myDialogTheme);
		ListView listView = (ListView) dialogView.findViewById(R.id.value_listview);
		Window dialogWindow = dialog.getWindow();
		dialog.setContentView(dialogView);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		
		// The phone dialog is 31% of the display height and 70% of the width. For example, a 1920
		// × 1080 display gives (int) 595.2 = 595 by (int) 756.0 = 756.
		if (view.getId() == R.id.phone_yunying_rel) {
			adapter = new DialogViewAdapter(this, Conet.CARRIEROPERATOR,yunYindex);
			p.height = (int)(display.getHeight()*0.31);
			p.width = (int)(display.getWidth()*0.7);
			// Nulling the other tab's label makes the item listener below update only the active
			// tab. That field is bound again when its tab is opened.
			game_yunying_tv = null;
		} else if (view.getId() == R.id.game_yunying_rel) {
			adapter = new DialogViewAdapter(this, Conet.GAMECARD,yunYindex);
			p.height =(int) (display.getHeight()*0.6);
			p.width = (int)(display.getWidth()*0.7);
			phone_yunying_tv = null;
		}
		listView.setAdapter(adapter);

		dialog.show();
		// 给Listview设置item 事件处理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// index goes back to 0 because the shown value becomes the first face value of the
				// newly chosen type.
				index = 0;
				yunYindex = arg2;
				dialog.dismiss();
				if (phone_yunying_tv != null) {
					// The arrays are parallel: position arg2 gives the display name in
					// CARRIEROPERATOR and the request code in PHONECARRIER, and the same name is
					// the phoneMap key.
					phone_card_carrieroperator = Conet.PHONECARRIER[arg2];
					phone_yunying_tv.setText(Conet.CARRIEROPERATOR[arg2]);
					phone_value_tv.setText(phoneMap.get(Conet.CARRIEROPERATOR[arg2])[0] + "元");
				}

				if (game_yunying_tv != null) {
					game_card_carrieroperator = Conet.GAMECARDCARRIER[arg2];
					game_yunying_tv.setText(Conet.GAMECARD[arg2]);
					game_value_tv.setText(gameMap.get(Conet.GAMECARD[arg2])[0] + "元");
				}
			}
		});
	}

	/*** 面值选择 */
	public void select_value_onclick(View view) {

		if (view.getId() == R.id.phone_value_imgbtn) {
		} else if (view.getId() == R.id.game_value_imgbtn) {
		}

		DialogViewAdapter adapter = null;
		LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.velberen_value_dialog, null);
		dialog = new Dialog(this, R.style.velberen_myDialogTheme);

		ListView listView = (ListView) dialogView.findViewById(R.id.value_listview);

		// Lists the face values for the type at yunYindex, with index as the highlighted row.
		if (view.getId() == R.id.phone_value_rel) {
			adapter = new DialogViewAdapter(this, phoneMap.get(Conet.CARRIEROPERATOR[yunYindex]), index);	
			// Nulling the other tab's value label keeps the listener on the active tab only.
			game_value_tv = null;
		} else if (view.getId() == R.id.game_value_rel) {
			adapter = new DialogViewAdapter(this, gameMap.get(Conet.GAMECARD[yunYindex]), index);
			phone_value_tv = null;
		}
		listView.setAdapter(adapter);

		Window dialogWindow = dialog.getWindow();
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The dialog is 45% of the display height and 65% of the width. For example, 1920 × 1080
		// gives 864 by 702.
		p.height = (int) (display.getHeight() * 0.45);
		p.width = (int) (display.getWidth() * 0.65);

		dialog.show();
		// 给Listview设置item 事件处理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Entries must parse as int. For example, "100" becomes 100 and is shown as
				// "100元".
				index = arg2;
				dialog.dismiss();
				if (phone_value_tv != null) {
					phone_card_value = Integer.parseInt(phoneMap.get(Conet.CARRIEROPERATOR[yunYindex])[arg2]);
					phone_value_tv.setText(phone_card_value + "元");
				}

				if (game_value_tv != null) {
					game_card_value = Integer.parseInt(gameMap.get(Conet.GAMECARD[yunYindex])[arg2]);
					game_value_tv.setText(game_card_value + "元");
				}
			}
		});

	}

	/**
	 * Every worker thread reports here by message code, and this always runs on the thread that
	 * built the handler. It dismisses the progress dialog before switching, so every result closes
	 * the spinner. Codes: 1 opens Alipay with the order held in alipayResult; 2 is no usable reply
	 * to a payment request; 3 and 7 open BuyActivity with jumpUrl and close this screen; 4 shows Msg and
	 * closes; 5 shows Msg and stays; 6 is an empty or missing card reply and closes; 10 shows the
	 * wallet balance carried in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing first means even a code this switch ignores still closes the spinner.
			dialogDismiss();
			switch (msg.what) {
			case 1:
				JSONObject obj;
				try {
					obj = new JSONObject(alipayResult);
					// A reply without a "result" key counts as success.
					boolean result = true;
					if (obj.has("result")) {
						result = obj.getBoolean("result");
					}
					if (result) {

						// Copies only the keys present in the reply. paybean is created once in
						// init, so an absent key keeps the value from an earlier order on this
						// screen.
						if (obj.has("orderid")) {
							paybean.setOrderid(obj.getString("orderid"));
						}
						if (obj.has("to_username")) {
							paybean.setTo_username(obj.getString("to_username"));
						}
						if (obj.has("to_uid")) {
							paybean.setTo_uid(obj.getString("to_uid"));
						}

						if (obj.has("cash")) {
							paybean.setCash(obj.getDouble("cash"));
						}

						if (obj.has("amount")) {
							paybean.setAmount(obj.getInt("amount"));
						}
						if (obj.has("game_id")) {
							paybean.setGame_id(obj.getString("game_id"));
						}
						if (obj.has("game_name")) {
							paybean.setGame_name(obj.getString("game_name"));
						}
						if (obj.has("server_id")) {
							paybean.setServer_id(obj.getInt("server_id"));
						}
						if (obj.has("server_name")) {
							paybean.setServer_name(obj.getString("server_name"));
						}
						if (obj.has("rolename")) {
							paybean.setRolename(obj.getString("rolename"));
						}
						if (obj.has("way")) {
							paybean.setWay(obj.getString("way"));
						}
						if (obj.has("way_name")) {
							paybean.setWay_name(obj.getString("way_name"));
						}
						if (obj.has("currency")) {
							paybean.setCurrency(obj.getString("currency"));
						}
						if (obj.has("sn")) {
							paybean.setSn(obj.getString("sn"));
						}
						if (obj.has("pass")) {
							paybean.setPass(obj.getString("pass"));
						}
						if (obj.has("msg")) {
							paybean.setMsg(obj.getString("msg"));
						}
						if (obj.has("phone")) {
							paybean.setPhone(obj.getString("phone"));
						}
						if (obj.has("notify_url")) {
							paybean.setNotify_url(obj.getString("notify_url"));
						}
						if (obj.has("partner")) {
							paybean.setPartner(obj.getString("partner"));
						}
						if (obj.has("seller_id")) {
							paybean.setSeller_id(obj.getString("seller_id"));
						}
						if (obj.has("show_url")) {
							paybean.setShowurl(obj.getString("show_url"));
						}
						if (obj.has("subject")) {
							// An empty subject is built from the other fields. For example, game
							// "G", server "S1", amount 300 and currency "金币" give "GS1充值300金币".
							if (obj.getString("subject").equals("")) {
								paybean.setSubject(paybean.getGame_name()
										+ paybean.getServer_name() + "充值"
										+ paybean.getAmount()
										+ paybean.getCurrency());
							} else {
								paybean.setSubject(obj.getString("subject"));
							}
						}
						if (obj.has("body")) {
							if (obj.getString("body").equals("")) {
								// An empty body is replaced with "nothing".
								paybean.setBody("nothing");
							} else {
								paybean.setBody(obj.getString("body"));
							}

						}

						// Passes the order fields and cash to the Alipay helper.
						alipayWay.Alipay(BuyRechargeActivity.this,
								paybean.getPartner(), paybean.getNotify_url(),
								paybean.getOrderid(), paybean.getSeller_id(),
								paybean.getShowurl(), paybean.getSubject(),
								paybean.getBody(), paybean.getCash());
					} else {
						// When result is false, the reply's own msg is shown and the screen stays
						// open.
						Msg = obj.getString("msg");
						 Toast.makeText(BuyRechargeActivity.this,
						 Msg,
						 1000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				 Toast.makeText(BuyRechargeActivity.this, "出意外，请重试",
				 1000).show();
				break;
			case 3:
				// Sets the state on the User object made in init.
				user.setState(1);
				Intent credit_intent = new Intent(BuyRechargeActivity.this,
						BuyActivity.class);
				credit_intent.putExtra("url", jumpUrl);
				startActivity(credit_intent);
				finish();
				break;
			case 4:
				Toast.makeText(BuyRechargeActivity.this, Msg, 1000).show();
				finish();
				break;
			case 5:
				Toast.makeText(BuyRechargeActivity.this, Msg, 1000).show();
				break;
			case 6:
				Toast.makeText(BuyRechargeActivity.this, "粗意外啦", 1000).show();
				finish();
				break;
			case 7:
				user.setState(1);
				Intent intent = new Intent(BuyRechargeActivity.this,
						BuyActivity.class);
				intent.putExtra("url", jumpUrl);
				startActivity(intent);
				finish();
				break;
				
			case 10:
				// msg.obj holds the balance that getCard read. Its string form is shown as is.
				Pay_platform_Money.setText(msg.obj.toString() + "");
				break;

			}

		}
	};

	public void checkPhoneCardNumber() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen and tells Operate's listener that payment was backed out of.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}
		// Returns false for every key, and super.onKeyDown is never called.
		return false;
	}

	/**
	 * 打开充值中的 progessDialog
	 * 
	 * */
	public void dialogShow() {
		// Each call makes a new dialog, and payDialog keeps only the latest one. dialogDismiss
		// closes that latest dialog.
		payDialog = new Dialog(this, R.style.velberen_myDialogTheme);
		payDialog.setContentView(R.layout.velberen_load_dialog);
		Window dialogWindow = payDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.CENTER);
		payDialog.show();
	}

	/**
	 * 
	 * 关闭充值中的 payProgressDialog
	 * */
	public void dialogDismiss() {
		// The null check covers messages that arrive before any spinner was shown, such as code 10
		// or a reply from the Alipay branch.
		if (payDialog != null)
			payDialog.dismiss();
	}

	/**
	 * Starts the balance fetch in the background, then re-runs init at once. The header shows the
	 * old balance until code 10 arrives.
	 */
	public void refresh() {
		getCard();
		init();
	}

	private void getCard() {
		// Asks the wallet endpoint for the balance of the session and uid in Conet.
		final NameValuePair[] orderInfo = {
				new NameValuePair("sid", "" + Conet.session_id),
				new NameValuePair("uid", Conet.uid), };

		new Thread(new Runnable() {
			@Override
			public void run() {
				platformResult = Post.getData(platformCardUrl, orderInfo);
				if (platformResult != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(platformResult);
						// Status 0 sets the balance to 0 and status 1 reads "money". Any other
						// status leaves WallMoney as it was.
						int status = obj.getInt("status");
						switch (status) {
						case 0:
							Conet.WallMoney = 0;
							break;
						case 1:
							Conet.WallMoney = obj.getDouble("money");
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Code 10 is sent after every request, including a null reply or a parse error,
				// and carries whatever WallMoney now holds.
				Message msg = new Message();
				msg.what = 10;
				msg.obj = Conet.WallMoney;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the page pause and resume to the StatService statistics library.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
