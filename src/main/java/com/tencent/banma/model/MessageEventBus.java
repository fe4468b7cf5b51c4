/*
 * Carries values between screens as one mutable object with no logic. A sender fills only the
 * fields a message needs, such as an image path, a JSON reply, a selected image list, or a focused
 * list holder and its StampItemInfo. All other fields keep their defaults: null, 0, or false for
 * checkstatus.
 */
package com.tencent.banma.model;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 数据交换传递工具类
 */
public class MessageEventBus
{
    /*素材地址*/
    public String imageFileurl;

    /*接收文本*/
    public String receiveName;

    /*接收到的返回数据Json*/
    public JSONObject response;

    public String projectId;

    /*模版布局item类型*/
    public int stampEditType;

    /*选中素材列表*/
    public ArrayList<String> checkImageList;

    public String stampStatus;

    /*封面点赞数量*/
    public String praisedCount;

    /*选中素材数量*/
    public int selectCheckImageNum;

    /*照相机拍摄地址*/
    public String poiName;
    public String poiCity;
    public String poiAddress;
    public boolean checkstatus = false;

    public RecyclerView.ViewHolder focusholder;

    public int stampItemPosition;

    public StampItemInfo focusInfo;

    public int stampPraised;

}
