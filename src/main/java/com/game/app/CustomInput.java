/*
 * Connects a game-drawn TextInput to the Android soft keyboard through this EditText.
 * connetTextInput copies the control's input type, line mode, text and cursor in, then shows the
 * view and the keyboard. The text watcher pushes every edit back to the control as it happens. The
 * keyboard's action key or a loss of focus calls endInput, which writes the final text, hides the
 * keyboard and the view, and tells the control that input has ended.
 */
package com.game.app;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import mgui.control.TextInput;

/** 把游戏里的 TextInput 接到系统输入法上: 隐藏的 1x1 输入框接收键盘输入, 再同步到 TextInput */
public class CustomInput extends EditText {

	// 正在输入的游戏控件
	private TextInput textInput = null;

	public CustomInput(Context context) {
		super(context);
		// DONE gives the keyboard a finish key that fires the editor action below; NO_EXTRACT_UI
		// stops the keyboard from opening its own full-screen edit box.
		setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textInput != null) {
					textInput.setText(s.toString());
				}
			}
		});
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action ends input, and returning true stops the default handling.
				endInput();
				return true;
			}
		});
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					endInput();
			}
		});
	}

	/** 开始为控件输入 */
	public void connetTextInput(TextInput c) {
		// textInput is cleared while the view is loaded, because the setText below fires
		// afterTextChanged and must not push text into the previous control.
		textInput = null;
		setInputType(c.getInputType());
		setSingleLine(c.isSingleLine());
		setText(c.getText());
		// Clamped to the loaded length, because setSelection past the end throws; a cursor of 12
		// on 8 characters becomes 8.
		setSelection(Math.min(c.getCusor(), length()));
		textInput = c;
		setVisibility(View.VISIBLE);
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
	}

	/** 输入结束: 写回文本, 关闭输入法 */
	private void endInput() {
		// Taking and clearing textInput first makes endInput run once: the focus loss caused by
		// setVisibility(GONE) calls it again, finds null and returns.
		TextInput c = textInput;
		if (c == null)
			return;
		textInput = null;
		c.setText(getText().toString());
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		setVisibility(View.GONE);
		c.onInputEnd();
	}
}
