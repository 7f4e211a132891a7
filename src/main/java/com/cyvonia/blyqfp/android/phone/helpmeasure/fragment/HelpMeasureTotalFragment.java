/*
 * Lists a household's help measures through the shared list page, using its default name, time and
 * content rows.
 */
package com.cyvonia.blyqfp.android.phone.helpmeasure.fragment;

import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;

/**
 * 帮扶措施：该户的帮扶措施。
 */
public class HelpMeasureTotalFragment extends HelpListFragment {

    public HelpMeasureTotalFragment() {
        path = ReqUrl.Path.HelpMeasure;
    }
}
