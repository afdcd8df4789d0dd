/*
 * An event whose actionName is set at construction, alongside three ACTION_ string constants.
 * money and num are optional strings that stay null until set.
 */
package com.jalsaria.hardware.entity.event;

public class ActionEvent extends BaseEvent {

	/**
	 * These are plain strings, and nothing restricts actionName to them, so a receiver matching
	 * with equals needs exactly the same text.
	 */
	public static final String ACTION_MSGNUM_CHANGE="action_change";
	public static final String ACTION_CHARGE="action_charge";
	public static final String ACTION_TAKEOFF="action_take";
	
	private String actionName;
	private String money; 
	private String num;
	
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public ActionEvent(String actionName) {
		this.actionName = actionName;
	}
	
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	
	
}
