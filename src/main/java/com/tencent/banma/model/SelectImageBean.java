/*
 * One entry in the image picker: a file path and whether it is selected. The constructor sets the
 * flag first, and setCheck changes it afterwards.
 */
package com.tencent.banma.model;

import java.io.Serializable;

/**
 * 素材选图实例
 */
public class SelectImageBean implements Serializable {

    /*文件地址*/
    private String Fileurl;

    /*是否被选中*/
    private boolean isCheck;

    public SelectImageBean(String fileurl, boolean isCheck) {

        Fileurl = fileurl;

        this.isCheck = isCheck;

    }

    public String getFileurl() {
        return Fileurl;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFileurl(String fileurl) {
        Fileurl = fileurl;
    }
}
