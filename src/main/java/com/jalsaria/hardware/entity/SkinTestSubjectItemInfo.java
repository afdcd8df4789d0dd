/*
 * One question with its score and its answers as a list of SkinTestAnswerItemInfo, set and read
 * through plain accessors.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class SkinTestSubjectItemInfo {
    private String question;
    /**
     * score is a String, so a caller must parse it before adding scores.
     */
    private String score;
    /**
     * The list reference is stored and returned as it is; it is null until set.
     */
    private List<SkinTestAnswerItemInfo> answerlist;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<SkinTestAnswerItemInfo> getAnswerlist() {
        return answerlist;
    }

    public void setAnswerlist(List<SkinTestAnswerItemInfo> answerlist) {
        this.answerlist = answerlist;
    }
}
