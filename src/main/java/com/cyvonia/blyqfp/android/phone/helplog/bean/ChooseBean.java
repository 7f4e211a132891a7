/*
 * Holds one selectable option: an id, a display name and whether it is selected; ChooseFlowView
 * reads the flag to preselect.
 */
package com.cyvonia.blyqfp.android.phone.helplog.bean;

/** 可选择项：id、名称、是否选中。 */
public class ChooseBean {
	public String id;
	public String name;
	public boolean isSelect;
}
