/*
 * Holds one check-in or check-out record and is Serializable so lists of it can travel in a Bundle
 * or an Intent extra, as the record list and map views do. The convenience constructor fills only
 * person, name, household, time, address, coordinates and phone. Everything else keeps Java
 * defaults until a setter runs: null strings and photo list, zero day count, and checkType 0,
 * which marks a check-in.
 */
package com.cyvonia.blyqfp.android.phone.check.bean;

import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条签到签退记录
 */
public class CheckList implements Serializable {

	/**
	 * phonetic and tempRecordId have setters but no getters here, so they are only written through
	 * this class.
	 */
	private String checkPeopleId, checkName, poor, address, phone, phonetic, tempRecordId;
	/**
	 * Milliseconds since the epoch; CheckRecordSet sorts on it and LocalDate splits it into
	 * calendar fields.
	 */
	private long checkTime;
	/**
	 * Degrees; CheckRecordMapView groups records by these rounded to four decimals and skips pairs
	 * Helper.isLocFailed rejects.
	 */
	private double lat, lng;
	/** 有效签到天数 */
	private int checkSum;
	/** 0 签到，1 签退 */
	private int checkType;
	private ArrayList<FileBean> checkpics;

	public CheckList() {
	}

	/**
	 * The time argument is stored as checkTime; lng comes before lat in the parameters, the
	 * reverse of the field order.
	 */
	public CheckList(String checkPeopleId, String checkName, String poor, long time, String address, double lng,
			double lat, String phone) {
		this.checkPeopleId = checkPeopleId;
		this.checkName = checkName;
		this.poor = poor;
		this.checkTime = time;
		this.address = address;
		this.lng = lng;
		this.lat = lat;
		this.phone = phone;
	}

	public String getCheckPeopleId() { return checkPeopleId; }
	public void setCheckPeopleId(String checkPeopleId) { this.checkPeopleId = checkPeopleId; }
	public String getCheckName() { return checkName; }
	public void setCheckName(String checkName) { this.checkName = checkName; }
	public String getPoor() { return poor; }
	public void setPoor(String poor) { this.poor = poor; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setPhonetic(String phonetic) { this.phonetic = phonetic; }
	public void setTempRecordId(String tempRecordId) { this.tempRecordId = tempRecordId; }
	public long getCheckTime() { return checkTime; }
	public void setCheckTime(long checkTime) { this.checkTime = checkTime; }
	public double getLat() { return lat; }
	public void setLat(double lat) { this.lat = lat; }
	public double getLng() { return lng; }
	public void setLng(double lng) { this.lng = lng; }
	public void setCheckSum(int checkSum) { this.checkSum = checkSum; }
	public int getCheckType() { return checkType; }
	public void setCheckType(int checkType) { this.checkType = checkType; }
	public void setCheckpics(ArrayList<FileBean> checkpics) { this.checkpics = checkpics; }
}
