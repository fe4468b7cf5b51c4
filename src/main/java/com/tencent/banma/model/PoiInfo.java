/*
 * Serializable place record with city, name and address, plus flags for hiding the address and for
 * being checked. toString shows only the name and address.
 */
package com.tencent.banma.model;

import java.io.Serializable;

/**
 * 地址模型
 */

public class PoiInfo implements Serializable {

    public boolean hideaddr;

    public boolean ischeck;

    public String poicity;

    public String poiname;

    public String poiaddress;

    @Override
    public String toString() {
        return "PoiInfo{" +
                "poiname='" + poiname + '\'' +
                ", poiaddress='" + poiaddress + '\'' +
                '}';
    }
}
