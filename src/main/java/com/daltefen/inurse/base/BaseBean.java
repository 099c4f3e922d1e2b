package com.daltefen.inurse.base;

/**
 * The code and msg every API answer carries; 200 means success.
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
