package com.bp.launcher.model;

/**
 * The server's answer envelope: code 0 is success, result is the payload as a JSON string. The code
 * starts non-zero, so an answer that could not be read is no success.
 */
public class ResponseModel {
    public int code = -1;
    public String msg;
    public String result;

    public boolean success() {
        return code == 0;
    }
}
