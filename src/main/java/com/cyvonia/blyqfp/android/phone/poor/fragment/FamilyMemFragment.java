/*
 * Reuses CommonFragment's view building and setIndicator but renders the group's family members
 * instead of its items: for each member, a title row of relationship and name, then that member's
 * items, always read-only.
 */
package com.cyvonia.blyqfp.android.phone.poor.fragment;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.poor.model.FamilyMember;

import java.util.ArrayList;

/** 家庭成员：户主在前，每个成员的指标项（只读） */
public class FamilyMemFragment extends CommonFragment {

    @Override
    protected void render() {
        // A group with no member list, or no group yet, shows nothing.
        if (itemsLayout == null || getFamilyMembers() == null) {
            return;
        }
        itemsLayout.removeAllViews();
        ArrayList<FamilyMember> members = new ArrayList<FamilyMember>();
        for (FamilyMember member : getFamilyMembers()) {
            // Each leader is put at index 0, so with several leaders the last one comes first: [A,
            // L1, B, L2] becomes [L2, L1, A, B].
            if (member.isLeader()) {
                members.add(0, member);
            } else {
                members.add(member);
            }
        }
        for (FamilyMember member : members) {
            TextView title = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.poor_member_title, itemsLayout, false);
            title.setText(member.getRelationship() + "  " + member.getName());
            itemsLayout.addView(title);
            addItems(member.getItems(), false);
        }
    }

    public ArrayList<FamilyMember> getFamilyMembers() {
        return indicator == null ? null : indicator.getFamilyMembers();
    }

    /** 删除的成员 id：成员只在查看时显示，没有删除 */
    public ArrayList<String> getDelFamilyMembers() {
        return new ArrayList<String>();
    }
}
