/*
 * One skin entry; the strings start empty and checked starts false, so a fresh entry has no null
 * fields.
 */
package com.tencent.banma.model;

public class SkinDetailBean {
    public String title = "";
    public String name = "";
    public String cover = "";
    public String rank = "";
    public boolean checked = false;
}
