/*
 * Server reply for the skin list: BaseResult's code and message plus a list of skin entries.
 */
package com.tencent.banma.model;

import java.util.ArrayList;

public class SkinBean extends BaseResult{
    public ArrayList<SkinDetailBean> data;
}
