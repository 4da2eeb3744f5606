/*
 * Shows an account center whose content area is swapped between inflated sub-pages inside one
 * LinearLayout. onCreate sets the title, then runs initListener before initView$Account, because
 * every page-building method attaches the shared mChildViewClickListener, which would still be
 * null otherwise. Each initView$ method clears mLayoutContent, inflates its page, wires its
 * clickable views and adds the page back, so one page is shown at a time and mChildView holds it.
 * The shared listener routes clicks by view id: account entries open the password or phone pages,
 * their cancel and confirm buttons return to the account page, and service or more entries show a
 * short "developing..." toast.
 */
package com.velberen.floatwindow.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberen.activity.R;

public class AccountCenterActivity extends FatherActivity 
{
	private TextView mTextTile;
	private TextView mTextAccount;
	private TextView mTextCustomService;
	private TextView mTextMore;
	private LinearLayout mLayoutContent;
	private View.OnClickListener mClickListener;
	private View mChildView;
	private View.OnClickListener mChildViewClickListener;
	
	/**
	 * Resource ids that the shared click listener compares against v.getId(); a view reaches a
	 * branch only if its id matches one of these and it was given mChildViewClickListener.
	 */
	private int mAccount_modify_pwd_textview = R.id.float_window_account_modify_pwd_textview;
	private int mAccount_bond_phone_textview = R.id.float_window_account_bond_phone_textview;
	private int mAccount_modify_pwd_btn_cancel = R.id.float_window_account_modify_pwd_btn_cancel;
	private int mAccount_bond_phone_btn_get_identify_code = R.id.float_window_account_button_get_identify_code;
	private int mAccount_bond_phone_btn_cancel = R.id.float_window_account_bond_phone_btn_cancel;
	
	private int mAccount_service_textview_online_service = R.id.float_window_account_service_textview_online_service;
	private int mAaccount_service_textview_call_us = R.id.float_window_account_service_textview_call_us;
	
	private int mMore_load_textview = R.id.float_window_more_load_textview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_window_accountcenteractivity);
		
		mTextTile = (TextView)findViewById(R.id.float_window_title_text_msg);
		mTextTile.setText(R.string.float_window_account_center);
		mLayoutContent = (LinearLayout)findViewById(R.id.float_window_layout_content);
		
		initListener();
		initView$Account();
	}

	//account center
	private void initListener()
	{
		// One listener serves every sub-page, telling views apart only by id. A branch that calls
		// a page-building initView$ method replaces the whole content area, so the clicked view is
		// detached right after. Example: tapping cancel on the password page matches
		// mAccount_modify_pwd_btn_cancel and rebuilds the account page.
		mChildViewClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int _id = v.getId();    			
    			if (_id == mAccount_modify_pwd_textview) {
    				//modify pwd
    				initView$Account_ModifyPwd();
				}else if (_id == mAccount_bond_phone_textview) {
				//bond phone
    				initView$Account_BondPhone();
				}else if (_id == mAccount_modify_pwd_btn_cancel) {
    				//cancel
    				initView$Account();
				}else if (_id == mAccount_bond_phone_btn_get_identify_code) {
    				//get identify code
    				
				}else if (_id == mAccount_bond_phone_btn_cancel) {
					//cancel
					initView$Account();
				}else if (_id == mAccount_service_textview_online_service) {
					//online service
					initView$CustomService_online();
				}else if (_id == mAaccount_service_textview_call_us) {
					//call us
					initView$CustomService_callUs();
				}else if (_id == mMore_load_textview) {
					//load more
					initView$more_loadMore();
				}
			}
		};
		
		
	}
	
	private void initView$Account()
	{
		// Clearing first keeps pages from stacking; without it each navigation would append
		// another page below the last one.
		mLayoutContent.removeAllViews();
		 // Inflating with a null parent means the page root's layout_ attributes from XML are not
		 // applied; addView later gives it the LinearLayout's default params.
		 mChildView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_window_accountcenteractivity_account, null);
		//modify pwd
		TextView _modifyPwd = (TextView) mChildView.findViewById(R.id.float_window_account_modify_pwd_textview);    				
		_modifyPwd.setOnClickListener(mChildViewClickListener);
		//bond phone
    	TextView _bondPhone = (TextView) mChildView.findViewById(R.id.float_window_account_bond_phone_textview);    				
    	_bondPhone.setOnClickListener(mChildViewClickListener);
    	mLayoutContent.addView(mChildView);
	}
	
	private void initView$Account_ModifyPwd()
	{
		mLayoutContent.removeAllViews();
		// The page is rebuilt from scratch on each visit, so anything typed on an earlier visit is
		// gone.
		mChildView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_window_accountcenteractivity_account_modify_pwd, null);
		TextView accountNumberView = (TextView) mChildView.findViewById(R.id.float_window_account_textview_account_number);
		TextView accountPwdView = (TextView) mChildView.findViewById(R.id.float_window_account_textview_account_pwd);
		EditText newPwdEdit = (EditText) mChildView.findViewById(R.id.float_window_account_edittext_new_pwd);
		Button _btnSure = (Button) mChildView.findViewById(R.id.float_window_account_modify_pwd_btn_sure);
		// Confirm has its own listener and goes straight back to the account page; the text in
		// these fields is discarded along with the replaced page.
		_btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initView$Account();
			}
		});
		Button _btnCancle = (Button) mChildView.findViewById(R.id.float_window_account_modify_pwd_btn_cancel);
		// Cancel goes through the shared listener, whose branch for this id also rebuilds the
		// account page.
		_btnCancle.setOnClickListener(mChildViewClickListener);
    	mLayoutContent.addView(mChildView);
	}
	
	private void initView$Account_BondPhone()
	{
		mLayoutContent.removeAllViews();
		mChildView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_window_accountcenteractivity_account_bond_phone, null);
		EditText phoneNumberEdit = (EditText) mChildView.findViewById(R.id.float_window_account_edittext_phone_number);
		EditText identifyCodeEdit = (EditText) mChildView.findViewById(R.id.float_window_account_edittext_msg_identify_code);
		Button _button_get_identify_code = (Button) mChildView.findViewById(R.id.float_window_account_button_get_identify_code);
		// The code button is routed through the shared listener by its id.
		_button_get_identify_code.setOnClickListener(mChildViewClickListener);
		Button _btnSure = (Button) mChildView.findViewById(R.id.float_window_account_bond_phone_btn_sure);
		// As on the password page, confirm returns to the account page and the entered phone
		// number and code go away with this page.
		_btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initView$Account();
			}
		});
		Button _btnCancle = (Button) mChildView.findViewById(R.id.float_window_account_bond_phone_btn_cancel);
		_btnCancle.setOnClickListener(mChildViewClickListener);
		mLayoutContent.addView(mChildView);
	}
	//custom service
	private void initView$CustomService()
	{
		// Same clear, inflate, wire and add sequence as the account page, here for the service
		// page with its online and call-us entries.
		mLayoutContent.removeAllViews();
		 mChildView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_window_accountcenteractivity_account_service, null);
		 //online service
		TextView _onlineService = (TextView) mChildView.findViewById(R.id.float_window_account_service_textview_online_service);    				
		_onlineService.setOnClickListener(mChildViewClickListener);
		//call us
    	TextView _callUs = (TextView) mChildView.findViewById(R.id.float_window_account_service_textview_call_us);    				
    	_callUs.setOnClickListener(mChildViewClickListener);
    	mLayoutContent.addView(mChildView);
	}
	
	private void initView$CustomService_online()
	{
		// Shows a toast only; the current page stays in place.
		Toast.makeText(getApplicationContext(), "developing...", Toast.LENGTH_SHORT).show();
	}
	
	private void initView$CustomService_callUs()
	{
		Toast.makeText(getApplicationContext(), "developing...", Toast.LENGTH_SHORT).show();
	}
	
	//more option
	private void initView$more()
	{
		// Builds the more page, whose single load entry is routed through the shared listener.
		mLayoutContent.removeAllViews();
		 mChildView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_window_accountcenteractivity_account_more, null);
		TextView _loadMore = (TextView) mChildView.findViewById(R.id.float_window_more_load_textview);    				
		_loadMore.setOnClickListener(mChildViewClickListener);
    	mLayoutContent.addView(mChildView);
	}
	
	private void initView$more_loadMore()
	{
		// Toast only; the more page stays shown.
		Toast.makeText(getApplicationContext(), "developing...", Toast.LENGTH_SHORT).show();
	}
}
