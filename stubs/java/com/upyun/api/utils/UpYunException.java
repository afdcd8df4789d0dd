// Replacement for the UpYun upload utilities' com.upyun.api.utils.UpYunException (not served by Maven Central):
// an upload failure with the server's status code and the details of its answer.
package com.upyun.api.utils;

public class UpYunException extends Exception {

    public int code;
    public boolean isSigned;
    public String url;
    public long time;
    public String signString;

    public UpYunException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "UpYunException [code=" + code + ", message=" + getMessage() + ", isSigned=" + isSigned
                + ", url=" + url + ", time=" + time + ", signString=" + signString + "]";
    }
}
