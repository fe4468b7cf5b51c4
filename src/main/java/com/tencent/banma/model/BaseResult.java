/*
 * Serializable base for server replies: an int code with constants for 200 (OK) and 401
 * (unauthorized), and a message string.
 */
package com.tencent.banma.model;

import java.io.Serializable;

public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int RESULT_OK = 200;

    public static final int RESULT_Unauthorized = 401;

    public int code;

    public String msg;

}
