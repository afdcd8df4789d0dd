/*
 * Checked exception carrying an error number and message in public fields. The text is not passed
 * to Exception, so getMessage returns null.
 */
package com.jalsaria.hardware.entity;

public class ApiException extends Exception {


    public String errorNo;
    public String errorMsg;

    public ApiException(String errorNo, String errorMsg) {
        this.errorNo = errorNo;
        this.errorMsg = errorMsg;
    }

    /**
     * errorNo stays null with this constructor.
     */
    public ApiException(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
