/*
 * Serializable data for one household's card: the householder, income figures, member count and
 * separate Fund lists for subsidies, income and payouts. The card is passed whole as the "card"
 * extra, so every object it holds must also be serializable.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.bean;

import com.cyvonia.blyqfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;
import java.util.ArrayList;

public class KnowCard implements Serializable {

	private SimplePoorBean householder;

	/**
	 * Stored as given; nothing here checks that it equals totalIncome divided by totalCount.
	 */
	private double averIncome;

	private double totalIncome;

	private int totalCount;

	/**
	 * All three lists stay null until they are set.
	 */
	private ArrayList<Fund> subsidy;

	private ArrayList<Fund> income;

	private ArrayList<Fund> payout;

	public double getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}

	public SimplePoorBean getHouseholder() {
		return householder;
	}

	public void setHouseholder(SimplePoorBean householder) {
		this.householder = householder;
	}

	public double getAverIncome() {
		return averIncome;
	}

	public void setAverIncome(double averIncome) {
		this.averIncome = averIncome;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<Fund> getSubsidy() {
		return subsidy;
	}

	public void setSubsidy(ArrayList<Fund> subsidy) {
		this.subsidy = subsidy;
	}

	public ArrayList<Fund> getIncome() {
		return income;
	}

	public void setIncome(ArrayList<Fund> income) {
		this.income = income;
	}

	public ArrayList<Fund> getPayout() {
		return payout;
	}

	public void setPayout(ArrayList<Fund> payout) {
		this.payout = payout;
	}

}
