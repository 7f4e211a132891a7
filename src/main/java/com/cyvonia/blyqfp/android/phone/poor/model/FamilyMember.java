/*
 * One household member as IndicatorTask parses it, holding that member's own indicator items;
 * FamilyMemFragment lists leaders first and titles each member with relationship and name.
 */
package com.cyvonia.blyqfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 家庭成员 */
public class FamilyMember implements Serializable {
    private String id;
    private String name;
    private String idcard;
    private String relationship;
    /**
     * Taken from the member's leader flag; several members may have it set.
     */
    private boolean leader;
    /**
     * Null until setItems is called; IndicatorTask always sets a list, which may be empty.
     */
    private ArrayList<Item> items;

    public FamilyMember(String id, String name, String idcard, String relationship) {
        this.id = id;
        this.name = name;
        this.idcard = idcard;
        this.relationship = relationship;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public boolean isLeader() {
        return leader;
    }

    public void setLeader(boolean leader) {
        this.leader = leader;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
