/*
 * Serializable view model for one item in a template layout. It is created from an item type and
 * an image path, optionally with an image template index. Most string fields start empty,
 * displaybool starts as the text yes, and style, textWeight, textAlign, praise, userBean and
 * listImageTypeBean start null.
 */
package com.tencent.banma.model;

import java.io.Serializable;
import java.util.List;

public class StampItemInfo implements Serializable {

    /*素材地址*/
    public String imagefile = "";

    /*用户头像*/
    public String usericon = "";

    /*用户名*/
    public String username = "";

    /*用户位置以及当前时间*/
    public String userlocation = "";

    /*日期时间戳*/
    public String locationtime = "";

    /*图片文字简述*/
    public String context = "";

    /*文件描述*/
    public String imagedis = "";

    /**
     * 样式
     */
    public String style;

    public String option = "";

    public String textWeight;

    public String textAlign;

    /*点赞集合*/
    public List<StampDetailResBean.DataBean.PraiseBean> praise;

    /*点赞标志位*/
    public int praised;

    /**
     * 地点名称
     */
    public String poiname = "";

    public String city = "";

    public String gpsText = "";

    public String praiseCount = "";

    public String visitCount = "";

    public String projectId = "";

    public String displaybool = "yes";

    public String titlebackground = "";

    public int imgTempIndex;


    /**
     * With this constructor imgTempIndex stays 0.
     */
    public StampItemInfo(int itemType, String imagefile) {

        this.itemType = itemType;

        this.imagefile = imagefile;
    }

    public StampItemInfo(int itemType, String imagefile, int imgTempIndex) {

        this.itemType = itemType;

        this.imagefile = imagefile;

        this.imgTempIndex = imgTempIndex;

    }

    public UserBean userBean;

    public ListImageTypeBean listImageTypeBean;

    public int itemType;

}
