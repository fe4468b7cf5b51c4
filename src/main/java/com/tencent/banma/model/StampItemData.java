/*
 * Payload of one template item: content, option, style and legend strings, and imgTempIndex, an
 * int that stays 0 until set. toString prints every field.
 */
package com.tencent.banma.model;

public class StampItemData {
    public String content;
    public String option;
    public String style;
    public String legend;
    public int imgTempIndex;

    @Override
    public String toString() {
        return "StampItemData{" +
                "content='" + content + '\'' +
                ", option='" + option + '\'' +
                ", style='" + style + '\'' +
                ", legend='" + legend + '\'' +
                ", imgTempIndex=" + imgTempIndex +
                '}';
    }
}
