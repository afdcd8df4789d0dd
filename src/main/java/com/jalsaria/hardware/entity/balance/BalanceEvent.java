package com.jalsaria.hardware.entity.balance;

/**
 * Tells the scale screens what changed: type is the action code given at construction, balance
 * the person it concerns and target the new target weight (0 when not set).
 */
public class BalanceEvent {

    private int type;
    private BalancePeopleListEntity balance;
    private int target;

    public BalanceEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public BalancePeopleListEntity getBalance() {
        return balance;
    }

    public void setBalance(BalancePeopleListEntity balance) {
        this.balance = balance;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
