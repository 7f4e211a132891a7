package com.cyvonia.blyqfp.android.phone.division.bean;

/** 行政区划（村）。 */
public class AdmDivision {
	private String code;
	private String name;

	public AdmDivision(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
