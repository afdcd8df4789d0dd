/*
 * An event carrying an int type, alongside nine constants numbered 0 to 8, and a message handed to
 * BaseEvent's constructor.
 */
package com.jalsaria.hardware.entity.event;

public class MainCosmeticsEvent extends BaseEvent {

	public static final int ADD=0;
	public static final int REDUCE=1;
	public static final int LOGINSUCESS=2;
	public static final int LOGINOUT=3;
	public static final int GET_USERINFO=4;
	public static final int UPDATE_USERINFO=5;
	public static final int BIND_PHONE=6;
	public static final int ORDER_SUCESS=7;
	public static final int BIND_SUCESS=8;
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public MainCosmeticsEvent(int type,String message){
		super(message);
		this.type=type;
	}
	
	/**
	 * Without arguments, type stays 0, which equals ADD, and no message is passed to BaseEvent.
	 */
	public MainCosmeticsEvent(){
		
	}
	
	
}
