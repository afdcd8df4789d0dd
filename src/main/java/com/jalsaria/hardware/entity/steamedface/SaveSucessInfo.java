package com.jalsaria.hardware.entity.steamedface;

/**
 * Plain holder for the result of a save. Every value, the flag and the average included, is a
 * string the caller must parse. Each field starts null and changes only through its setter.
 */
public class SaveSucessInfo {
	private String is_done; //本轮是否全部做完
	private String leadPercent; //比上轮超出多少
	private String moistureAverage; //平均水分
	private String desc;
    /**
     * @return the is_done
     */
    public String getIs_done() {
        return is_done;
    }
    /**
     * @param is_done the is_done to set
     */
    public void setIs_done(String is_done) {
        this.is_done = is_done;
    }
    /**
     * @return the leadPercent
     */
    public String getLeadPercent() {
        return leadPercent;
    }
    /**
     * @param leadPercent the leadPercent to set
     */
    public void setLeadPercent(String leadPercent) {
        this.leadPercent = leadPercent;
    }
    /**
     * @return the moistureAverage
     */
    public String getMoistureAverage() {
        return moistureAverage;
    }
    /**
     * @param moistureAverage the moistureAverage to set
     */
    public void setMoistureAverage(String moistureAverage) {
        this.moistureAverage = moistureAverage;
    }
    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }
    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }
	
	

}
