/*
 * One template content item: a type string and its StampItemData. toString prints both, the data
 * through its own toString.
 */
package com.tencent.banma.model;

public class StampItemBean {
    public String type;
    public StampItemData data;

    @Override
    public String toString() {
        return "StampItemBean{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
