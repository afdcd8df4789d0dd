package com.jalsaria.hardware.entity;

/**
 * The server's envelope: errno "0" means success, and data then holds the answer.
 */
public class NetResponse<T> {
    private String errno;
    private String errmsg;
    private T data;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
