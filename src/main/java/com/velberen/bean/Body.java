/*
 * A bank card record carried between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must use the same field order: bindid, card_last, card_name,
 * card_type. If the orders differ, values are read into the wrong fields.
 */
package com.velberen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 易宝绑定的银行卡
 */
public class Body implements Parcelable {
	/** 绑卡id */
	private String bindid;
	/** 卡号后四位 */
	private String card_last;
	/** 银行名称 */
	private String card_name;
	/** 卡类型（储蓄卡/信用卡） */
	private String card_type;

	public Body() {
	}

	private Body(Parcel in) {
		bindid = in.readString();
		card_last = in.readString();
		card_name = in.readString();
		card_type = in.readString();
	}

	public String getBindid() {
		return bindid;
	}
	public void setBindid(String bindid) {
		this.bindid = bindid;
	}
	public String getCard_last() {
		return card_last;
	}
	public void setCard_last(String card_last) {
		this.card_last = card_last;
	}
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getCard_type() {
		return card_type;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bindid);
		dest.writeString(card_last);
		dest.writeString(card_name);
		dest.writeString(card_type);
	}

	/**
	 * CREATOR is the static field that the Parcelable mechanism looks up to rebuild single objects
	 * and arrays.
	 */
	public static final Parcelable.Creator<Body> CREATOR = new Parcelable.Creator<Body>() {
		@Override
		public Body createFromParcel(Parcel source) {
			return new Body(source);
		}

		@Override
		public Body[] newArray(int size) {
			return new Body[size];
		}
	};
}
