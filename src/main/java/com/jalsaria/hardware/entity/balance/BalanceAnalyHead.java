/*
 * Carries the head of an analysis result as four strings, and BalanceAnalyItemEntity holds one
 * instance as its head_data.
 */
package com.jalsaria.hardware.entity.balance;

public class BalanceAnalyHead {
    public String getRecord_weight() {
        return record_weight;
    }

    public void setRecord_weight(String record_weight) {
        this.record_weight = record_weight;
    }

    public String getTarget_weight() {
        return target_weight;
    }

    public void setTarget_weight(String target_weight) {
        this.target_weight = target_weight;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAnaylse() {
        return anaylse;
    }

    public void setAnaylse(String anaylse) {
        this.anaylse = anaylse;
    }

    /**
     * The fields are public as well as wrapped by accessors, so code can write them directly and
     * skip the setters; either path reaches the same value, and nothing checks it.
     */
    public String record_weight;
    public String target_weight;
    public String score;
    public String anaylse;
}
