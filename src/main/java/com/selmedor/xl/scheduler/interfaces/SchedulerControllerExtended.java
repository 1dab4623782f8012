/*
 * Declares the scheduler operations again, each under a name ending in x and each with one extra
 * trailing String password argument. The interface does not extend SchedulerController;
 * SchedulerControllerRemote publishes this set as an EJB remote interface.
 */
package com.selmedor.xl.scheduler.interfaces;

import com.selmedor.xl.scheduler.data.TaskDetail;
import com.selmedor.xl.scheduler.data.TriggerDetail;
import com.selmedor.xl.scheduler.exception.SchedulerGenericException;
import com.selmedor.xl.scheduler.exception.UnableToStopException;

import java.util.List;
import java.util.Map;

public interface SchedulerControllerExtended {

    /**
     * Same arguments as scheduleJob, followed by the password.
     */
    public void scheduleJobx(TaskDetail taskDetail, TriggerDetail triggerDetail, String password) throws SchedulerGenericException;

    /**
     * The int type argument is passed through as in updateScheduledTask; its meaning is set by the
     * implementation.
     */
    public void updateScheduledTaskx(TaskDetail taskDetail, TriggerDetail triggerDetail, int type, String password) throws SchedulerGenericException;

    public void insertScheduledTaskx(TaskDetail taskDetail, TriggerDetail triggerDetail, int type, String password) throws SchedulerGenericException;

    public void deleteScheduledTaskx(String taskKey, String password) throws SchedulerGenericException;

    public void insertTaskAttributesx(int taskKey, Map taskAttribute, String password) throws SchedulerGenericException;

    public void updateTaskAttributesx(int taskKey, Map taskAttribute, String password) throws SchedulerGenericException;

    public void deleteTaskAttributesx(int taskKey, Map taskAttribute, String password) throws SchedulerGenericException;

    public void executeNowx(String taskKey, String password) throws SchedulerGenericException;

    public void shutdownx(String password) throws SchedulerGenericException;

    public void pausex(String password) throws SchedulerGenericException;

    /**
     * Returns a state flag rather than changing anything, yet still takes the password like every
     * other operation.
     */
    public boolean isShutdownx(String password) throws SchedulerGenericException;

    public boolean isPausedx(String password) throws SchedulerGenericException;

    public void pauseJobx(String taskName, String password) throws SchedulerGenericException;

    public void pauseTriggerx(String taskName, String password) throws SchedulerGenericException;

    /**
     * Alone among these methods it declares UnableToStopException instead of
     * SchedulerGenericException.
     */
    public void stopTaskx(String taskName, String password) throws UnableToStopException;

    /**
     * Returns a raw List, so callers must cast the elements themselves.
     */
    public List getAllScheduledTaskx(String password) throws SchedulerGenericException;

}
