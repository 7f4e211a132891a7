/*
 * Lists a household's assigned helpers by pointing the shared list page at the DoubleHelp request.
 * Each row shows name and phone with the work unit on the next line.
 */
package com.cyvonia.blyqfp.android.phone.helpmeasure.fragment;

import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;

import org.json.JSONObject;

/**
 * 结对帮扶：该户的帮扶责任人。
 */
public class DoubleHelpFragment extends HelpListFragment {

    public DoubleHelpFragment() {
        path = ReqUrl.Path.DoubleHelp;
    }

    @Override
    protected String getRowText(JSONObject row) {
        // Missing fields become empty strings, so a row never shows null.
        return row.optString("name") + "  " + row.optString("phone") + "\n" + row.optString("unit");
    }
}
