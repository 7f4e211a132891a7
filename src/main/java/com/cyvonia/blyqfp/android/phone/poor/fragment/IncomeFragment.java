package com.cyvonia.blyqfp.android.phone.poor.fragment;

/** 收入情况 */
public class IncomeFragment extends CommonFragment {
}
