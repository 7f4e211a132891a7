package com.cyvonia.blyqfp.android.phone.helplog.bean;

import java.io.Serializable;

/** 帮扶日志（编辑、查看帮扶日志返回的数据）；帮扶日志列表由 HelpLogFragment 显示。 */
public class HelpLog implements Serializable {
}
