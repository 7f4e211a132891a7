/*
 * Plain holder for one base data entry, built by GetBaseDataTask from each element of the response
 * list.
 */
package com.cyvonia.blyqfp.android.phone.poor.model;

import java.io.Serializable;

/**
 * 基础数据项（parentcode 为空的是父项）
 */
public class BaseDataBean implements Serializable {
	public String code;
	public String parentcode;
	public String name;

	public BaseDataBean(String code, String parentcode, String name) {
		this.code = code;
		this.parentcode = parentcode;
		this.name = name;
	}
}
