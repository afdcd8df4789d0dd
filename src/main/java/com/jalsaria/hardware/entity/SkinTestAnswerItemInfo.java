/*
 * Holds one answer's text and its is_test flag, both Strings stored and returned unchanged; the
 * flag is not parsed here.
 */
package com.jalsaria.hardware.entity;

public class SkinTestAnswerItemInfo {
    private String answer;
    private String is_test;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }
}
