/*
 * Holds brief data about one household: its id, name and member count, as parsed by
 * GetMyPoorListTask.
 */
package com.cyvonia.blyqfp.android.phone.helplog.bean;

import java.io.Serializable;

/**
 * 帮扶对象（户）简要信息
 */
public class SimplePoorBean implements Serializable {
	public String poorid;
	public String name;
	public int familynumber;
}
