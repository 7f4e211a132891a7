/*
 * A serializable income or expense base item with a code, a parent code, a name and a selected
 * flag.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.bean;

import java.io.Serializable;

/**
 * 收支基础项（父项 parentCode 为空）
 */
public class InOutFund implements Serializable {
	private String code;
	private String parentCode;
	private String name;
	/**
	 * Selection mark that is stored and serialized with the item.
	 */
	private boolean selected;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
