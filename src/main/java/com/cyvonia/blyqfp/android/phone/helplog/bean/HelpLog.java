package com.cyvonia.blyqfp.android.phone.helplog.bean;

import java.io.Serializable;

/** 帮扶日志 */
public class HelpLog implements Serializable {
    public String id;
    public long time;
    public String content;
    public String author;
}
