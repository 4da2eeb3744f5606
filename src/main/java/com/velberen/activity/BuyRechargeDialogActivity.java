/*
 * Pays the current amount with a card the user has already bound, sending every HTTP request from
 * a background thread and reporting results as messages to mHandler, which updates the views on
 * the main thread. onCreate reads a card list from the intent and shows the amount, then quickPay
 * fetches the bound cards and appends them to arraylist. Pressing the confirm button first submits
 * the order with the selected card's bindid. If the server asks for an SMS code, the layout
 * switches to a code panel with a resend countdown, and the next press submits orderid plus the
 * code. Shared state lives in fields: body is the card to charge, flag picks which request the
 * button sends, and times/count drive the countdown.
 */
package com.velberen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velberen.bean.Body;
import com.velberen.pays.Post;
import com.velberen.util.Conet;
import com.velberen.util.MD5;
import com.velberen.util.Operate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRechargeDialogActivity extends Activity {
	private PopupWindow mPopWindow;
	private LinearLayout popLayout;
	ListView listview;
	private Dialog dialog;
	private ArrayList<Body> arraylist;
	private List<String> list;
	private TextView cardname, cardType, cardLast;
	private TextView rechargeMoneyText;
	private ImageView cardImg;
	private EditText confirmationEdit;
	private Body body;
	String orderid;
	private Runnable mrunnable;
	private String Msg;
	private TextView velberen_card_time_tv;
	private LinearLayout velberen_card_vlin;
	RelativeLayout velberen_card_achieve;
	/**
	 * Seconds left in the resend countdown. init_two starts it at 50 and each resend resets it to
	 * 5. The runnable decrements it once per second and stops rescheduling after it drops below
	 * zero.
	 */
	int times = 50;
	/**
	 * Resends still allowed. Starting at 4, each tap on the resend label decrements it. Once a
	 * countdown ends with count at 0, the label stays grey and unclickable, so at most four
	 * resends happen.
	 */
	int count = 4;

	private String YiPayBindResult, YeeUrlbindSubmitStr = Conet.QuickPayUrl + "/yeepayment/payment/bindSubmitOrder",
			YeeUrlBindStr = Conet.QuickPayUrl + "/yeepayment/payment/bindList",
			ReYeeUrl = Conet.QuickPayUrl + "/yeepayment/wallet/sendSmsVerify",
			YeeUrl = Conet.QuickPayUrl + "/yeepayment/payment/confirmAndPay";

	private int[] imgIds = new int[] {};

	/**
	 * True until the server returns an order id that needs SMS confirmation (message 3). While it
	 * is true the confirm button creates the order; afterwards it submits the code for orderid.
	 */
	private boolean flag = true;

	/**
	 * Created on the main thread, so it runs there. The worker threads and the countdown runnable
	 * only send it messages, and all view changes happen here. Codes: 0 request failure, 1 card
	 * list ready, 3 SMS needed, 4 and 5 paid, 6 and 8 server error text, 7 countdown tick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(BuyRechargeDialogActivity.this, "网络繁忙请稍后重试", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// Index 0 is the card shown and charged, and the popup lists the rest. An empty or
				// null list leaves body as the blank Body set in onCreate.
				if (arraylist != null && arraylist.size() > 0) {
					body = arraylist.get(0);
					cardname.setText(body.getCard_name());
					cardType.setText(body.getCard_type());
					cardLast.setText(body.getCard_last());
					cardImg.setImageBitmap(bankImgBitmap(body.getCard_name()));
				}
				break;
			// The order exists but needs an SMS code. Swap to the code panel, start the countdown,
			// keep the id for confirmationPay, and clear flag so the next button press confirms
			// instead of creating another order.
			case 3:
				// 充值返回的消息
				dialogDismiss();
				init_two();
				orderid = (String) msg.obj;
				flag = false;
				Log.e("orderid", orderid);
				break;
			case 4:
				dialogDismiss();
				Log.e("success", "支付成功！");
				Toast.makeText(BuyRechargeDialogActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 5:
				dialogDismiss();
				Toast.makeText(BuyRechargeDialogActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				finish();
				Log.e("ccc", "支付成功！");
				break;
			case 6:
			    Log.e("abc","支付请求失败！");
			    String m = (String) msg.obj;
                Toast.makeText(BuyRechargeDialogActivity.this, m,0).show();
                finish();
                break;
			case 7:
				// arg2 carries the remaining seconds. At 0 the label becomes clickable again only
				// if resends remain.
				if (msg.arg2 > 0) {
					velberen_card_time_tv.setText("(" + msg.arg2 + ")" + "重新获取");
				} else {
					if (count > 0) {
						velberen_card_time_tv.setClickable(true);
						velberen_card_time_tv.setTextColor(Color.BLUE);
						velberen_card_time_tv.setText("获取验证码");
					} else {
						velberen_card_time_tv.setText("多次获取");
						velberen_card_time_tv.setClickable(false);
						velberen_card_time_tv.setTextColor(Color.GRAY);
					}

				}
				break;
			case 8:
				String messge = (String) msg.obj;
				Toast.makeText(BuyRechargeDialogActivity.this, messge, 0).show();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives body a non-null value until message 1 replaces it with the first card of the list.
		if (body == null) {
			body = new Body();
		}
		arraylist = getIntent().getParcelableArrayListExtra("BodyList");
		// Queued, not run now: the handler processes it after onCreate returns, by which time
		// setContentView and init_one have bound the text views it writes to.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessage(msg);
		setContentView(R.layout.velberen_credit_recharge);
		velberen_card_achieve = (RelativeLayout) findViewById(R.id.velberen_card_achieve);
		rechargeMoneyText = (TextView) findViewById(R.id.clwan_credit_recharge_money);
		rechargeMoneyText.setText(Conet.money + "");
		// init_one must run before quickPay so the card views exist when the list arrives.
		// quickPay appends server cards to arraylist from a background thread.
		init_one();
		quickPay();
	}

	private void init_one() {
		velberen_card_vlin = (LinearLayout) findViewById(R.id.velberen_card_vlin);
		velberen_card_vlin.setVisibility(View.VISIBLE);
		velberen_card_achieve.setVisibility(View.GONE);
		cardname = (TextView) findViewById(R.id.velberen_bank_name);
		cardType = (TextView) findViewById(R.id.velberen_card_name);
		cardLast = (TextView) findViewById(R.id.velberen_number_value);
		cardImg = (ImageView) findViewById(R.id.velberen_card_img);
		// 下拉弹窗布局
		popLayout = (LinearLayout) View.inflate(this, R.layout.velberen_credit_popwin, null);
		// ListView的获得
		listview = (ListView) popLayout.findViewById(R.id.velberen_credit_listview);
	}

	private void init_two() {
		velberen_card_vlin.setVisibility(View.GONE);
		velberen_card_achieve.setVisibility(View.VISIBLE);
		velberen_card_time_tv = (TextView) findViewById(R.id.velberen_card_time_tv);
		// Shows 50 immediately. The first tick a second later shows 49, and the final tick sends
		// arg2 0, which re-enables the label when count allows.
		velberen_card_time_tv.setText("(" + times + ")" + "重新获取");
		confirmationEdit = (EditText) findViewById(R.id.velberen_card_number_edit);
		velberen_card_time_tv.setClickable(false);
		mrunnable = new Runnable() {
			@Override
			public void run() {
				times--;
				// When times reaches -1, no message is sent and the runnable is not reposted,
				// which ends the chain.
				if (times >= 0) {
					Message msg = mHandler.obtainMessage();
					msg.what = 7;
					msg.arg2 = times;
					mHandler.sendMessage(msg);
					mHandler.postDelayed(mrunnable, 1000);
				}
			}
		};
		mHandler.postDelayed(mrunnable, 1000);
	}

	public void card_recharge_dialog_onclick(View view) {
		if (view.getId() == R.id.velberen_card_value_rel) {
			if (mPopWindow != null && mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			} else {
				// With fewer than two entries the popup is one row tall, otherwise two rows. The
				// anchor view's own height serves as the row height.
				if (arraylist != null && arraylist.size() < 2) {
					mPopWindow = new PopupWindow(popLayout, view.getWidth(), view.getHeight());
				} else {
					mPopWindow = new PopupWindow(popLayout, view.getWidth(), view.getHeight() * 2);
				}
				listview.setAdapter(new MyAdapter(view.getWidth(), view.getHeight()));
				mPopWindow.setOutsideTouchable(true);
				mPopWindow.setFocusable(true);
				listview.setFocusable(true);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Rows map to arraylist with an offset of one, as in MyAdapter: row t shows
					// arraylist[t+1]. The last row (t == size-1) opens BuyRechargeActivity to use
					// another card and closes this screen. Picking a card here changes only the
					// displayed labels; body and the list order stay as they were.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						int t = arg2;
						if (t >= arraylist.size() - 1) {
							Intent intent = new Intent(BuyRechargeDialogActivity.this, BuyRechargeActivity.class);
							startActivity(intent);
							mPopWindow.dismiss();
							finish();
						} else {
							cardname.setText(arraylist.get(arg2 + 1).getCard_name());
							cardType.setText(arraylist.get(arg2 + 1).getCard_type());
							cardLast.setText(arraylist.get(arg2 + 1).getCard_last());
							cardImg.setImageBitmap(bankImgBitmap(arraylist.get(arg2 + 1).getCard_name()));
						}

					}
				});
				mPopWindow.showAsDropDown(view);
				// Any touch on the popup content closes it and consumes the event.
				mPopWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						mPopWindow.setFocusable(false);
						mPopWindow.dismiss();
						return true;
					}
				});
			}
		} else if (view.getId() == R.id.velberen_buy_quit) {
			arraylist = null;
			finish();
		} else if (view.getId() == R.id.velberen_card_time_tv) {
			// Restarts the countdown at 5 seconds. removeCallbacks runs first so the old chain and
			// the new one don't both decrement times and tick twice per second.
			count--;
			velberen_card_time_tv.setClickable(false);
			velberen_card_time_tv.setTextColor(Color.GRAY);
			this.times = 5;
			mHandler.removeCallbacks(mrunnable);
			velberen_card_time_tv.setText("(" + times + ")" + "重新获取");
			mHandler.postDelayed(mrunnable, 1000);
			regetconfirmation();
		} else if (view.getId() == R.id.velberen_card_btn) {
			// Each press shows a new loading dialog. The handler dismisses it on messages 3, 4 and
			// 5; otherwise it goes away only when the activity finishes.
			if (flag) {
				dialogShow();
				// 获取快速支付的订单号
				getOrderid();
			} else {
				dialogShow();
				confirmationPay(orderid);
			}
		}
	}

	/**
	 * 重新获取验证码
	 */
	public void regetconfirmation() {
		// Sends only the pending orderid. The response is never read, so a failed resend gives no
		// feedback.
		final NameValuePair[] binds_orderInfo = { new NameValuePair("orderid", orderid), };
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 重新发送短信验证码
				Post.getData(ReYeeUrl, binds_orderInfo);
			}
		}).start();
	}

	/**
	 * Reads the code from the entry field on the calling main thread, then posts orderid and the
	 * code from a worker thread.
	 */
	public void confirmationPay(String orderid) {
		final String smscode = confirmationEdit.getText().toString().trim();
		final NameValuePair[] binds_orderInfo = { new NameValuePair("orderid", orderid),
				new NameValuePair("smscode", smscode) };
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 提交验证码确认支付
				YeeUrlbindSubmitStr = Post.getData(YeeUrl, binds_orderInfo);
				String s = YeeUrlbindSubmitStr;
				try {
					if (s != null) {
						JSONObject obj = new JSONObject(YeeUrlbindSubmitStr);
						Message msg = mHandler.obtainMessage();
						String status = obj.getString("status");
						// Status 1 becomes message 5, and status 0 becomes message 6 with the
						// server text. Any other status leaves what at its obtained default of 0,
						// so the handler shows the busy toast and finishes. A null response or
						// unparsable JSON sends nothing, and the loading dialog stays.
						if (status != null && "1".equals(status)) {
							msg.what = 5;
						}else if (status != null && "0".equals(status)) {
							msg.what = 6;
							String m = obj.getString("msg");
							msg.obj = m;
						}

						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 易宝快速支付——用绑定卡提交订单
	 */
	public void getOrderid() {
		// Order parameters come from Conet statics (amount, game, server, user, phone, extra) plus
		// the bindid of body, the card currently selected.
		final NameValuePair[] binds_orderInfo = { new NameValuePair("bindid", body.getBindid()),
				new NameValuePair("way", "yeepay"), new NameValuePair("phone", Conet.phone),
				new NameValuePair("game_id", Conet.gid), new NameValuePair("server_id", Conet.sid + ""),
				new NameValuePair("to_username", Conet.userName), new NameValuePair("extra", Conet.extra),
				new NameValuePair("cash", Conet.money + ""), new NameValuePair("other", ""), };
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.e("dsfafs", binds_orderInfo.toString());
				YeeUrlbindSubmitStr = Post.getData(YeeUrlbindSubmitStr, binds_orderInfo);
				Log.e("url", String.valueOf(YeeUrlbindSubmitStr));
				if (YeeUrlbindSubmitStr != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(YeeUrlbindSubmitStr);
						// Status 2 means the order was created but needs an SMS code, 1 means it
						// was paid without one, and 0 carries an error text. Any other status, a
						// null response or unparsable JSON sends no message and leaves the loading
						// dialog showing.
						String status = obj.getString("status");
						Message msg = new Message();
						// 如果是2表示 返回服务器订单号 需要重新发送易宝验证码接口
						if ("2".equals(status)) {
							String orderid = obj.getString("orderid");
							msg.what = 3;
							msg.obj = orderid;
							mHandler.sendMessage(msg);
						}
						// 如果是1表示快捷支付成功
						else if ("1".equals(status)) {
							String orderid = obj.getString("orderid");
							msg.what = 4;
							msg.obj = orderid;
							mHandler.sendMessage(msg);
						} else if ("0".equals(status)) {
							String msgs = obj.getString("msg");
							msg.what = 8;
							msg.obj = msgs;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

				}

			}
		}).start();
	}

	/**
	 * 易宝快速支付--拉取绑定卡列表
	 */
	public void quickPay() {
		// 获取动态密钥
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		// The encryptkey is derived from the user id: hash a fixed prefix plus Conet.uid, keep the
		// last ten characters of the result, and hash those ten again.
		str = str.substring(str.length() - 10);
		final NameValuePair[] binds_orderInfo = { new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type", "2"), new NameValuePair("encryptkey", MD5.getMD5(str)) };
		new Thread(new Runnable() {

			@Override
			public void run() {
				YiPayBindResult = Post.getData(YeeUrlBindStr, binds_orderInfo);
				if (YiPayBindResult != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(YiPayBindResult);

						if (obj.has("cardlist")) {
							String cardlist = obj.getString("cardlist");
							Log.e("cardlist", cardlist);
							JSONArray arry = new JSONArray(cardlist);
							// With no bound cards, this hands over to BuyRechargeActivity to pay
							// another way. The loop below then does nothing, and message 1 still
							// arrives, finding no new cards.
							if (arry.length() == 0) {
								Intent intent = new Intent(BuyRechargeDialogActivity.this, BuyRechargeActivity.class);
								startActivity(intent);
								finish();
							}
							for (int i = 0; i < arry.length(); i++) {
								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if (listobject.has("bindid")) {
									body.setBindid(listobject.getString("bindid"));
								}
								if (listobject.has("card_last")) {
									body.setCard_last(listobject.getString("card_last"));
								}
								if (listobject.has("card_name")) {
									String cardnname = listobject.getString("card_name");
									cardnname.length();

									// The last three characters of card_name are split off as the
									// card type, and the rest is the bank name. For a
									// nine-character name, name is the first six characters and
									// type the last three. Names shorter than three characters
									// make substring throw StringIndexOutOfBoundsException, which
									// the JSONException catch does not cover.
									int index = cardnname.length() - 3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								// Appends after any cards passed in through the intent, so index 0
								// stays the intent's first card when there was one.
								arraylist.add(body);
							}
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else if (obj.has("error_msg")) {
							// Message 0 shows the generic busy toast and closes the screen. The
							// server text is kept only in Msg and the log.
							Msg = obj.getString("error_msg");
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
							System.out.println("error_msg===" + obj.getString("error_msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page visibility to Baidu mobile statistics. The onResume and onPause calls must
		// stay paired.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// 适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * Width and height of the anchor view. They are stored but never read by getView.
		 */
		int width, height;

		public MyAdapter(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public int getCount() {
			// One row per card: size-1 card rows for the cards after index 0, plus the final
			// add-card row.
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Position 0 gives an empty string, and other positions give the card at that index,
			// without the offset getView uses.
			return position == 0 ? "" : arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int index = position;
			View view = View.inflate(BuyRechargeDialogActivity.this, R.layout.velberen_credit_popwin_item, null);
			RelativeLayout velberen_card_dialog_rel = (RelativeLayout) view.findViewById(R.id.velberen_card_dialog_rel);
			LinearLayout velberen_card_dialog_lin = (LinearLayout) view.findViewById(R.id.velberen_card_dialog_lin);
			ImageView view1 = (ImageView) view.findViewById(R.id.popwin_img);
			TextView view2 = (TextView) view.findViewById(R.id.popwin_bank_tv);
			TextView nameTv = (TextView) view.findViewById(R.id.velberen_bank_name_item);
			TextView lastcard = (TextView) view.findViewById(R.id.velberen_number_value_item);
			TextView cardtype = (TextView) view.findViewById(R.id.velberen_card_name_item);
			// The last row is the alternative entry. Every other row shows arraylist[position+1],
			// skipping the already selected card at index 0. With three cards, rows 0 and 1 show
			// cards 1 and 2, and row 2 is the entry.
			if (position >= arraylist.size() - 1) {
				velberen_card_dialog_rel.setVisibility(View.GONE);
				velberen_card_dialog_lin.setVisibility(View.VISIBLE);
			} else {
				velberen_card_dialog_rel.setVisibility(View.VISIBLE);
				velberen_card_dialog_lin.setVisibility(View.GONE);
				nameTv.setText(arraylist.get(position + 1).getCard_name());
				lastcard.setText(arraylist.get(position + 1).getCard_last());
				cardtype.setText(arraylist.get(position + 1).getCard_type());
				velberen_card_dialog_rel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cardname.setText(arraylist.get(index + 1).getCard_name());
						cardType.setText(arraylist.get(index + 1).getCard_type());
						cardLast.setText(arraylist.get(index + 1).getCard_last());
						mPopWindow.dismiss();
						// Moves the tapped card to index 0 and makes it body, so the next
						// getOrderid charges it and the popup then lists the others. Example: with
						// [A,B,C], tapping row 1 removes index 2 (C) and reinserts it at 0, giving
						// [C,A,B].
						Body body = arraylist.get(index + 1);
						arraylist.remove(index + 1);
						arraylist.add(0, body);
						BuyRechargeDialogActivity.this.body = body;
					}
				});
			}
			return view;
		}

	}

	/**
	 * 根据银行名称加载银行图标对应位置
	 */
	private Bitmap bankImgBitmap(String bankName) {
		// Exact match on the bank name as split in quickPay. Unknown names return null, which
		// clears the card image.
		Bitmap bitmap = null;
		if ("工商银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_icbc);
		} else if ("建设银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_ccb);
		} else if ("农业银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_abc);
		} else if ("招商银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_cmbchin);
		} else if ("中国银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_boc);
		} else if ("交通银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank__boco);
		} else if ("广州银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_gzcb);
		} else if ("广发银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_gdb);
		} else if ("上海浦东发展银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_spdb);
		} else if ("民生银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_cmbc);
		} else if ("中信银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_ecitic);
		} else if ("平安银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_pingan);
		} else if ("华夏银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_hxb);
		} else if ("光大银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_ceb);
		} else if ("兴业银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.velberen_bank_cib);
		}
		return bitmap;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and reports true to Operate.loadPayBackLinstener. Other keys get
		// no handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}
		return false;

	}

	public void dialogShow() {
		// Builds a new Dialog on each call and replaces the field, so dialogDismiss closes only
		// the most recent one.
		dialog = new Dialog(BuyRechargeDialogActivity.this, R.style.velberen_myDialogTheme);
		dialog.setContentView(R.layout.velberen_load_dialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	public void dialogDismiss() {
		// Guards the case where no dialogShow has run yet.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
