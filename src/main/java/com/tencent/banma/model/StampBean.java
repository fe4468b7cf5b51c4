package com.tencent.banma.model;

import java.util.ArrayList;

/**
 * gpsLat and gpsLng start at 0, so an unset position reads as 0,0. id is a String, while
 * templateId and status are ints.
 */
public class StampBean {

    /*模板id*/
    public String id;

    /*验签token*/
    public String token;

    /*用户id*/
    public String uid;

    /*模板id*/
    public int templateId;

    /*模板内容*/
    public ArrayList<StampItemBean> content;

    /*模板file*/
    public String cover;

    /*模板名称*/
    public String tname;

    /*模板描述*/
    public String title;

    /*模板状态*/
    public int status;

    /*纬度*/
    public double gpsLat = 0;

    /*经度*/
    public double gpsLng = 0;

    /*时间戳*/
    public String timestamp;

    /*验签*/
    public String sign;

}
