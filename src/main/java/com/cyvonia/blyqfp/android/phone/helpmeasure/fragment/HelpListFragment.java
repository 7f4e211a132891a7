/*
 * Fetches and shows one household's records as a read-only text list, with the household id taken
 * from the fragment arguments. Subclasses choose the request by setting path in their constructor
 * and may change row text via getRowText. onCreateView builds the views and starts refresh. The
 * handler turns the task's reply into rows or a toast, and toggles the no-data view on row count.
 */
package com.cyvonia.blyqfp.android.phone.helpmeasure.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.helpmeasure.task.HelpListTask;
import com.cyvonia.blyqfp.android.phone.home.view.NoDataView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 帮扶对象的只读列表（参数 extra_poor_id），没有数据时显示 NoDataView。
 */
public abstract class HelpListFragment extends Fragment {

    /**
     * Must be set by the subclass constructor, before refresh uses it.
     */
    protected ReqUrl.Path path;
    private ListView listView;
    private View noData;

    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the view is destroyed or the fragment detached; they are
            // dropped then.
            if (listView == null || getActivity() == null) {
                return;
            }
            if (msg.what == 0) {
                ArrayList<String> rows = new ArrayList<String>();
                for (JSONObject row : (ArrayList<JSONObject>) msg.obj) {
                    rows.add(getRowText(row));
                }
                listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.help_list_item, rows));
                // The whole help_nodata container is shown or hidden, not just the NoDataView
                // inside it.
                noData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (msg.what == 2) {
                // what 2 is treated as a failure carrying a message; other codes are ignored.
                T.showShort(getActivity(), (String) msg.obj);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_list, container, false);
        listView = (ListView) view.findViewById(R.id.help_list);
        ViewGroup noDataLayout = (ViewGroup) view.findViewById(R.id.help_nodata);
        // The NoDataView is added on each view creation, into the freshly inflated container.
        noDataLayout.addView(new NoDataView(getActivity()));
        noData = noDataLayout;
        // Runs after listView is assigned, since refresh does nothing while listView is null.
        refresh();
        return view;
    }

    public void refresh() {
        if (listView != null && getActivity() != null) {
            new HelpListTask(getActivity(), handler, null).get(path,
                    getArguments() == null ? null : getArguments().getString("extra_poor_id"));
        }
    }

    /** 一行：名称  时间，换行内容（措施、日志） */
    protected String getRowText(JSONObject row) {
        // E.g. name A, time 0 and content B give "A  1970-01-01 08:00" then B on the next line
        // when the device is in UTC+8; a missing time becomes 0.
        return row.optString("name") + "  " + formatTime(row.optLong("time")) + "\n" + row.optString("content");
    }

    protected static String formatTime(long time) {
        // Formats milliseconds in the device's time zone; Locale.CHINA fixes digits and
        // separators.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
