/*
 * Feeds an array of strings to a list view, inflating one row layout per item and showing the
 * check image only on the row at the selected index.
 */
package com.velberen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberen.activity.R;

/**
 * 充值卡运营商/面值选择对话框的列表适配器，当前选中的一项打勾
 */
public class DialogViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] mValues;
	private int mSelected;

	/**
	 * @param values 列表文字
	 * @param selected 当前选中项的下标
	 */
	public DialogViewAdapter(Context context, String[] values, int selected) {
		mInflater = LayoutInflater.from(context);
		// A null array is treated as empty, so getCount returns 0 instead of failing.
		mValues = values == null ? new String[0] : values;
		// selected is not range-checked; a value such as -1 matches no row, so no check mark
		// appears.
		mSelected = selected;
	}

	@Override
	public int getCount() {
		return mValues.length;
	}

	@Override
	public Object getItem(int position) {
		return mValues[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated only when none is passed in, and its child
		// views are cached in a ViewHolder tag so later calls skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.velberen_dialog_values_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.dialog_item_tv);
			holder.img = (ImageView) convertView.findViewById(R.id.dialog_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(mValues[position]);
		// INVISIBLE keeps the image's space, unlike GONE, so checked and unchecked rows have the
		// same layout.
		holder.img.setVisibility(position == mSelected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		ImageView img;
	}
}
