package com.selmedor.xl.scheduler.interfaces;

import com.selmedor.xl.scheduler.data.TaskDetail;
import com.selmedor.xl.scheduler.data.TriggerDetail;
import com.selmedor.xl.scheduler.ejb.SchedulerControllerBean;
import com.selmedor.xl.scheduler.exception.SchedulerGenericException;
import com.selmedor.xl.scheduler.exception.UnableToStopException;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;

/**
 * Service interface for scheduled tasks, implemented by SchedulerControllerBean.
 */
@Service(implementation = SchedulerControllerBean.class, audit = true)
public interface SchedulerController {

    /**
     * Schedules a task with the given trigger.
     *
     * @param taskDetail
     * @param triggerDetail
     *
     * @throws com.selmedor.xl.scheduler.exception.SchedulerGenericException
     */
     public void scheduleJob(TaskDetail taskDetail, TriggerDetail triggerDetail) throws SchedulerGenericException;

     /**
     * Updates the scheduled task.
     *
     * @param taskDetail
     * @param triggerDetail
     * @param type
     *
     * @throws SchedulerGenericException
     */
     public void updateScheduledTask(TaskDetail taskDetail,TriggerDetail triggerDetail,int type) throws SchedulerGenericException;
    /**
     * Inserts a new scheduled task.
     *
     * @param taskDetail
     * @param triggerDetail
     * @param type
     *
     * @throws SchedulerGenericException
     *
     */
     public void insertScheduledTask(TaskDetail taskDetail,TriggerDetail triggerDetail,int type) throws SchedulerGenericException;
    /**
     * Deletes the scheduled task with the specified task key.
     *
     * @param taskKey
     *
     * @throws SchedulerGenericException
     */
     public void deleteScheduledTask(String taskKey) throws SchedulerGenericException;
    /**
     * Inserts task attributes for the specified task key.
     *
     * @param taskKey
     * @param taskAttribute
     *
     * @throws SchedulerGenericException
     */

     public void insertTaskAttributes(int taskKey,Map taskAttribute) throws SchedulerGenericException;
    /**
     * Update the task attributes corresponding to the task key
     *
     * @param taskKey
     * @param taskAttribute
     *
     * @throws SchedulerGenericException
     */
      public void updateTaskAttributes(int taskKey,Map taskAttribute) throws SchedulerGenericException;

    /**
     * Delete  the task attributes corresponding to the task key
     *
     * @param taskKey
     * @param taskAttribute
     *
     * @throws SchedulerGenericException
     */
      public void deleteTaskAttributes(int taskKey,Map taskAttribute) throws SchedulerGenericException;

    /**
     * Executes the specified task immediately.
     *
     * @param taskKey
     *
     * @throws SchedulerGenericException
     */
     public void executeNow(String taskKey) throws SchedulerGenericException;
    /**
     * Shuts down the scheduler.
     *
     * @throws SchedulerGenericException
     */
     public void shutdown() throws SchedulerGenericException;
    /**
     * Pauses the entire scheduler.
     *
     * @throws SchedulerGenericException
     */
     public void pause() throws SchedulerGenericException;
    /**
     * Returns whether the scheduler is shut down.
     *
     * @return
     * @throws SchedulerGenericException
     */
     public boolean isShutdown() throws SchedulerGenericException;
    /**
     * Returns whether the scheduler is paused.
     *
     * @throws SchedulerGenericException
     *
     * @return
     */
     public boolean isPaused() throws SchedulerGenericException;
    /**
     * Pauses the job for the specified task.
     *
     * @param taskName
     *
     * @throws SchedulerGenericException
     */
     public void pauseJob(String taskName) throws SchedulerGenericException;
    /**
     * Pauses the trigger for the specified task.
     *
     * @param taskName
     *
     * @throws SchedulerGenericException
     */
     public void pauseTrigger(String taskName) throws SchedulerGenericException;
  /**
     * Attempts to stop the specified task.
     *
     * @param taskName
     *
     */
     public void stopTask(String taskName) throws UnableToStopException;


    /**
     * Returns all scheduled tasks.
     *
     * @return
     * @throws SchedulerGenericException
     */
      public List getAllScheduledTask() throws SchedulerGenericException;
}
