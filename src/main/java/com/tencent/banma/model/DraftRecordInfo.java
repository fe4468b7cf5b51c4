/*
 * Serializable record of a saved draft project: ids, title and text, cover and content images,
 * template details, location text, status and owner. tname and titlebackground start as empty
 * strings and dispalybool as the text true.
 */
package com.tencent.banma.model;

import java.io.Serializable;
import java.util.List;

public class DraftRecordInfo implements Serializable {

    public String timeId;

    public String projectId;

    public String title;

    public String content;

    /*工程封面图*/
    public String cover;

    /*内容图列表*/
    public List<String> coverlist;

    /*模板简述*/
    public String discription;

    /*定位地址以及当前城市*/
    public String gpsText;

    /*模板id*/
    public String templateId;

    /*模板头图*/
    public String topImage;

    /*模板名称*/
    public String tname = "";

    /*工程状态*/
    public String status;

    /*封面标题背景图*/
    public String titlebackground = "";

    /*是否显示时间地址*/
    public String dispalybool = "true";

    /*用户ID*/
    public String userId;

    /**
     * Prints only the first four fields and ends with a space and a newline, so a list of records
     * logs one record per line.
     */
    @Override
    public String toString() {
        return "DraftRecordInfo{" +
                "timeId='" + timeId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}' + " \n";
    }
}
