/*
 * Holds one entry of a clock log: its id, time and timestamp text, status, penalty points, clock
 * name and system type id, plus a numeric expiry time. Nothing is computed or checked; each field
 * is plain storage behind a getter and a setter, and the class is serializable with a fixed
 * version id.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;

public class AlarmTimeLineEntity  implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * All fields except is_violence and expired_time hold strings, including the timestamp and
     * punish_integral, so callers that sort, compare or add them must parse the text first.
     */
    private String clock_log_id;
    private String clock_time;
    private String clock_timestamp;
    private int is_violence;
    private String status;
    private String punish_integral;
    private String clock_name;
    private String  clock_system_type_id ;
    /**
     * A long that is 0 until set. No code here relates it to clock_timestamp or clock_time.
     */
    private long expired_time;

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public String getPunish_integral() {
        return punish_integral;
    }

    public void setPunish_integral(String punish_integral) {
        this.punish_integral = punish_integral;
    }

    public String getClock_log_id() {
        return clock_log_id;
    }

    public void setClock_log_id(String clock_log_id) {
        this.clock_log_id = clock_log_id;
    }

    public String getClock_time() {
        return clock_time;
    }

    public void setClock_time(String clock_time) {
        this.clock_time = clock_time;
    }

    public String getClock_timestamp() {
        return clock_timestamp;
    }

    public void setClock_timestamp(String clock_timestamp) {
        this.clock_timestamp = clock_timestamp;
    }

    /**
     * Returns 0 when the value was never set, because int fields default to 0.
     */
    public int getIs_violence() {
        return is_violence;
    }

    public void setIs_violence(int is_violence) {
        this.is_violence = is_violence;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClock_name() {
        return clock_name;
    }

    public void setClock_name(String clock_name) {
        this.clock_name = clock_name;
    }

    public String getClock_system_type_id() {
        return clock_system_type_id;
    }

    public void setClock_system_type_id(String clock_system_type_id) {
        this.clock_system_type_id = clock_system_type_id;
    }
}
