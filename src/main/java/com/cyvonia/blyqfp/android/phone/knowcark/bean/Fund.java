/*
 * Serializable record of one money entry on a card, so a whole entry can travel in Intent extras,
 * such as "fund" in MoneyItemAdapter. Besides the entry's own code, amount and time, it carries
 * display flags. isShowType, typeName and totalCost describe a group header on the row. canEdit
 * chooses between editing and a toast, and income together with notCount chooses the name suffix.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.bean;

import java.io.Serializable;

public class Fund implements Serializable {
	private String id;
	private boolean isShowType;
	/**
	 * Key into the app-wide InOutFund map, which supplies the displayed name.
	 */
	private String costCode;
	private double sum;
	private double totalCost;
	private String typeName;
	private String costName;
	private boolean canEdit;
	private long time;
	/**
	 * Preformatted display text; this class does not derive it from time.
	 */
	private String timeStr;
	private boolean income;
	private boolean notCount;

	public boolean isNotCount() {
		return notCount;
	}

	public boolean isIncome() {
		return income;
	}

	public void setIncome(boolean income) {
		this.income = income;
	}

	public void setNotCount(boolean notCount) {
		this.notCount = notCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isShowType() {
		return isShowType;
	}

	public void setShowType(boolean showType) {
		isShowType = showType;
	}

	public String getCostCode() {
		return costCode;
	}

	public void setCostCode(String costCode) {
		this.costCode = costCode;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCostName() {
		return costName;
	}

	public void setCostName(String costName) {
		this.costName = costName;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

}
