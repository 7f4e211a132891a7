/*
 * String constants for the household-member indicator that holds the relationship to the head of
 * household.
 */
package com.cyvonia.blyqfp.android.phone.poor.common;

/** 贫困户常量 */
public class PoorCon {
    // 家庭成员指标中“与户主关系”的指标项 id 及户主的编码、名称
    public static final String memberRelationshipId = "m3";
    public static final String memberRelationshipLeaderCode = "01";
    public static final String memberRelationshipLeaderName = "户主";
}
