package com.cyvonia.blyqfp.android.phone.poor.fragment;

import android.support.v4.app.Fragment;

/**
 * 打卡记录：页面只建出、带上参数后就被移除，从不显示。
 */
public class CheckRecordFragment extends Fragment {
}
