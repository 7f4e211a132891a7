/*
 * Home screen that opens the check-in, check-out, check-record and card screens from four buttons,
 * and shows the user's assisted households as a grid. The household list is fetched by
 * PoorListTask when the screen is created, and again after a detail screen returns RESULT_OK.
 * PoorListHandler receives each fetch result and replaces the grid. Clicking a household opens its
 * detail screen for a result.
 */
package com.cyvonia.blyqfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.check.activity.CheckActivity;
import com.cyvonia.blyqfp.android.phone.check.activity.CheckRecordTabActivity;
import com.cyvonia.blyqfp.android.phone.check.adapter.PoorListAdapter;
import com.cyvonia.blyqfp.android.phone.home.view.NoScrollGrid;
import com.cyvonia.blyqfp.android.phone.knowcark.activity.KnowCardActivity;
import com.cyvonia.blyqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;
import com.cyvonia.blyqfp.android.phone.poor.task.PoorListTask;

import java.util.ArrayList;

/**
 * 首页：签到、签退、签到签退记录、收支卡片，以及我的帮扶对象。
 */
public class HomeActivity extends Activity implements OnClickListener {

    /**
     * Request code for the household detail screen; a RESULT_OK answer under this code triggers a
     * fresh list fetch.
     */
    private static final int REQUEST_POOR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The system bar setup runs before super.onCreate, ahead of any content being set.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_check_in).setOnClickListener(this);
        findViewById(R.id.home_check_out).setOnClickListener(this);
        findViewById(R.id.home_check_record).setOnClickListener(this);
        findViewById(R.id.home_know_card).setOnClickListener(this);
        // The fetch result arrives later as a Message on PoorListHandler; the third argument is
        // passed as null.
        new PoorListTask(this, new PoorListHandler(), null).getPoorList();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Check-in and check-out open the same screen, told apart by the EXTRA_IS_CHECK_OUT extra;
        // every id not matched below, including home_know_card, opens KnowCardActivity.
        switch (v.getId()) {
            case R.id.home_check_in:
                intent.setClass(this, CheckActivity.class);
                break;
            case R.id.home_check_out:
                intent.setClass(this, CheckActivity.class);
                intent.putExtra(CheckActivity.EXTRA_IS_CHECK_OUT, true);
                break;
            case R.id.home_check_record:
                intent.setClass(this, CheckRecordTabActivity.class);
                break;
            default:
                intent.setClass(this, KnowCardActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen reloads the list; a cancelled return
        // leaves the current grid.
        if (requestCode == REQUEST_POOR && resultCode == RESULT_OK) {
            new PoorListTask(this, new PoorListHandler(), null).getPoorList();
        }
    }

    /**
     * 帮扶对象列表，点击打开帮扶对象详细信息。
     */
    private class PoorListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A non-zero what means the fetch failed, and obj then carries the message text shown
            // in a toast.
            if (msg.what != 0) {
                T.showShort(HomeActivity.this, (String) msg.obj);
                return;
            }
            // The list travels in the message's Bundle under the key "poorlist".
            ArrayList<Poor> poors = (ArrayList<Poor>) msg.getData().getSerializable("poorlist");
            NoScrollGrid poorGrid = new NoScrollGrid(HomeActivity.this);
            // The column count comes from the static CheckActivity.poorNum.
            poorGrid.setNumColumns(CheckActivity.poorNum);
            // The adapter reports a tapped household through this inner Handler, with the Poor in
            // msg.obj.
            poorGrid.setAdapter(new PoorListAdapter(HomeActivity.this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Intent intent = new Intent(HomeActivity.this, PoorDetailFragmentActivity.class);
                    intent.putExtra(PoorDetailFragmentActivity.EXTRA_POOR, (Poor) msg.obj);
                    startActivityForResult(intent, REQUEST_POOR);
                }
            }, poors, FPApp.getInstance().getPoorAvatarImageFetcher()));
            LinearLayout poorLay = (LinearLayout) findViewById(R.id.home_poor_lay);
            // Clearing first makes each reload replace the old grid instead of adding a second
            // one.
            poorLay.removeAllViews();
            poorLay.addView(poorGrid);
        }
    }
}
