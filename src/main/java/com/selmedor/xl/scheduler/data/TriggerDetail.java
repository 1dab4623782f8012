package com.selmedor.xl.scheduler.data;

import java.io.Serializable;
import java.util.Date;

/**
 * When a task of the earlier scheduler API runs: from its start time, at a frequency (the
 * schedule types of SchedulerConstants: DAILY, WEEKLY, MONTHLY, YEARLY, ONCE, CUSTOM), CUSTOM
 * every interval minutes.
 */
public class TriggerDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date startTime;
    /**
     * A null frequency leaves the job without a trigger.
     */
    private String frequency;
    /**
     * Minutes between runs for the CUSTOM frequency; zero until set.
     */
    private int interval;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
