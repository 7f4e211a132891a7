/*
 * Shows the candidate households as rows of avatar and name for choosing the one a check-in is
 * for. The adapter reads straight from the caller's list and keeps the index of the tapped row.
 * Each bind attaches a click listener that stores that index, redraws every row so only that row
 * is highlighted, and posts the household to the caller's Handler.
 */
package com.cyvonia.blyqfp.android.phone.check.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

/**
 * 签到时选择帮扶对象：每户一格（头像、姓名），点选的一格标出，并发 what 0，obj 为该户。
 */
public class PoorListAdapter extends BaseAdapter {
    private final Context context;
    private final Handler selectHandler;
    private final ArrayList<Poor> poors;
    private final ImageFetcher imageFetcher;
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is highlighted until the
     * first tap.
     */
    private int selected = -1;

    public PoorListAdapter(Context context, Handler select, ArrayList<Poor> poors, ImageFetcher imageFetcher) {
        this.context = context;
        this.selectHandler = select;
        this.poors = poors;
        this.imageFetcher = imageFetcher;
    }

    @Override
    public int getCount() {
        return poors.size();
    }

    @Override
    public Object getItem(int position) {
        return poors.get(position);
    }

    /**
     * The row index doubles as the id, so ids follow positions if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled; everything below is set on every bind so a reused view carries
        // nothing over from its old row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.check_poor_item, parent, false);
        }
        final Poor poor = poors.get(position);
        ((TextView) convertView.findViewById(R.id.check_poor_name)).setText(poor.getName());
        ImageView avatar = (ImageView) convertView.findViewById(R.id.check_poor_avatar);
        // Clears the previous occupant's face before the fetcher loads the new one, so a recycled
        // row never briefly shows another person's avatar.
        avatar.setImageDrawable(null);
        imageFetcher.loadImage(poor.getFaceId(), avatar);
        // The background is reset in both branches because a recycled view may have been the
        // highlighted row.
        convertView.setBackgroundColor(position == selected
                ? context.getResources().getColor(R.color.check_poor_on) : Color.TRANSPARENT);
        // The listener captures this bind's position and household, so it is replaced whenever the
        // view is rebound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // Rebinding every visible row moves the highlight: the new selected row gets the
                // colour and the old one goes transparent.
                notifyDataSetChanged();
                selectHandler.obtainMessage(0, poor).sendToTarget();
            }
        });
        return convertView;
    }
}
