/*
 * Carries two strings about a scheduled task, filled by the two-argument constructor or the
 * setters and returned unchanged by the getters.
 */
package com.oracle.oim.upgrade;

public class ScheduleTaskDetails {
    String tskDisable;
    String tskStatus;

    public ScheduleTaskDetails(String tskDisable, String tskStatus) {
        this.tskDisable = tskDisable;
        this.tskStatus = tskStatus;
    }
    /**
     * Leaves both fields null until the setters run.
     */
    public ScheduleTaskDetails() {

    }

    public String getTskDisable() {
        return tskDisable;
    }

    public void setTskDisable(String tskDisable) {
        this.tskDisable = tskDisable;
    }

    public String getTskStatus() {
        return tskStatus;
    }

    public void setTskStatus(String tskStatus) {
        this.tskStatus = tskStatus;
    }
}
