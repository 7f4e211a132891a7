/*
 * Reuses HelpListFragment's list, setting its inherited path field to the help log request path in
 * the constructor.
 */
package com.cyvonia.blyqfp.android.phone.poor.fragment;

import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.helpmeasure.fragment.HelpListFragment;

/**
 * 帮扶日志：该户的帮扶日志，新的在前。
 */
public class HelpLogFragment extends HelpListFragment {

    public HelpLogFragment() {
        path = ReqUrl.Path.HelpLog;
    }
}
