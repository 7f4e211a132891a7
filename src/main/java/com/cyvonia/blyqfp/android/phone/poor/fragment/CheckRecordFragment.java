package com.cyvonia.blyqfp.android.phone.poor.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;
import com.cyvonia.blyqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.blyqfp.android.phone.helpmeasure.fragment.HelpListFragment;

import java.util.ArrayList;

/**
 * 打卡记录：该户的签到、签退记录。
 */
public class CheckRecordFragment extends HelpListFragment {

    @Override
    protected void load(Context context, Handler h, String poorId) {
        new CheckRecordListTask(context, h, null).getPoorCheckRecordList(poorId, false, 0, -1);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList<String> getRows(Message msg) {
        ArrayList<String> rows = new ArrayList<String>();
        ArrayList<CheckList> list = (ArrayList<CheckList>) msg.getData().getSerializable("list");
        for (int i = 0; list != null && i < list.size(); i++) {
            CheckList record = list.get(i);
            rows.add(record.getCheckName() + "  " + (record.getCheckType() == 1 ? "签退" : "签到") + "  "
                    + formatTime(record.getCheckTime()) + "\n" + record.getAddress());
        }
        return rows;
    }
}
