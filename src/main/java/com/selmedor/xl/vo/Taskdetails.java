package com.selmedor.xl.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Field defaults matter to readers of an unfilled instance: taskKey reads "-1", frequencyType
 * reads "", the numeric fields read 0 and every other reference reads null.
 */
public class Taskdetails implements Serializable {

    private String taskClassName;    
    private String  taskName ;
    private String  method ;
    private Date taskStartTime ;     
    /**
     * Starts at 0; nothing here keeps it at or below maxRetries.
     */
    private int retrycount ;        
    private int maxRetries ;
    private String  taskStatus ;
    private String  taskDisable ;
    /**
     * Defaults to "-1" rather than null, so callers that test for null will not see an unset key.
     */
    private String  taskKey = "-1" ;      
    private Timestamp jobLastStartTime ;
    private Timestamp jobLastEndTime ;
    /**
     * Defaults to an empty string rather than null.
     */
    private String frequencyType = "" ;
    /**
     * Declared with the fully qualified name, but this is the same java.util.Date type imported
     * above.
     */
    private java.util.Date nextFireTime ;   
    private String tskStop ;            
    /**
     * Starts at 0; no unit or lower bound is enforced by this class.
     */
    private long repeatInterval ;

     /**
     * Getter method for Task class Name
     * return Task Class Name.
     */
    public String getTaskClassName() {
         return taskClassName;
    }

    /**
     * Setter method for Task Class name
     * @param taskClassName
     * return void.
     */
    public void setTaskClassName( String taskClassName){
        this.taskClassName = taskClassName;
    }

    /**
     * Getter method for Task Name
     * return Task name.
     */
    public String getTaskName() {
         return taskName;
    }

    /**
     * Setter method for task name.
     * @param taskName
     * return void.
     */
    public void setTaskName( String taskName ){
        this.taskName = taskName;
    }

    /**
     * Getter method for Task Method
     * return Task Method.
     */
     public String getMethod() {
         return method;
    }

    /**
     * Setter method for Task Method
     * @param method
     * return void.
     */
    public void setMethod( String method ){
        this.method = method;
    }

    /**
     * Getter method for Task Start Time
     * return Task Start Time.
     */
    public Date getTaskStartTime() {
         return taskStartTime;
    }

     /**
     * Setter method for Task Start Time
     * @param taskStartTime
     * return void.
     */
    public void setTaskStartTime( Date taskStartTime ){
        // The Date reference is stored as given, so later changes to that Date object show through
        // this getter.
        this.taskStartTime = taskStartTime;
    }

    /**
     * Getter method for Task Retry count
     * return Task Retry Count.
     */
    public int getRetrycount() {
         return retrycount;
    }

    /**
     * Setter method for task retry count
     * @param retrycount
     * return void.
     */
    public void setRetrycount( int retrycount ){
        // Any int is accepted, including negative values.
        this.retrycount = retrycount;
    }

     /**
     * Getter method for Task  Max Retries
     * return Task Max Retries.
     */
    public int getMaxRetries() {
         return maxRetries;
    }
    /**
     * Setter method for Task Max Retries
     * @param maxRetries
     * return void.
     */
    public void setMaxRetries( int maxRetries){
        // Any int is accepted, including negative values and values below retrycount.
        this.maxRetries = maxRetries;
    }
    /**
     * Getter method for Task Status
     * return Task Status.
     */
    public String getTaskStatus() {
         return taskStatus;
    }
    /**
     * Setter method for Task Status
     * @param taskStatus
     * return void.
     */
    public void setTaskStatus( String taskStatus ){
        this.taskStatus = taskStatus;
    }

   /**
     * Getter method for Task Disable
     * return Task Disable.
     */
    public String  getTaskDisable() {
         return taskDisable;
    }

    /**
     * Setter method for Task Disable
     * @param  taskDisable
     * return void.
     */
    public void setTaskDisable( String taskDisable ){
        this.taskDisable = taskDisable;
    }

    /**
     * Getter method for Task Key
     * return Task Key.
     */
    public String  getTaskKey() {
         return taskKey;
    }

    /**
     * Setter method for Task Key
     * @param  taskKey
     * return void.
     */
    public void setTaskKey( String taskKey){
        this.taskKey = taskKey;
    }

     /**
     * Getter method for Task last start time
     * return Task last start time
     */
    public Timestamp getJobLastStartTime() {
         return jobLastStartTime;
    }

    /**
     * Setter method for Task last start time
     * @param  jobLastStartTime
     * return void.
     */
    public void setJobLastStartTime( Timestamp jobLastStartTime ){
        // The Timestamp reference is stored as given; no ordering against jobLastEndTime is
        // checked.
        this.jobLastStartTime = jobLastStartTime;
    }

    /**
     * Getter method for Task last end time
     * return Task last end time
     */
    public Timestamp getJobLastEndTime() {
         return jobLastEndTime;
    }

     /**
     * Setter method for Task last end time
     * @param  jobLastEndTime
     * return void.
     */
    public void setJobLastEndTime( Timestamp jobLastEndTime ){
        // The Timestamp reference is stored as given; it may be earlier than jobLastStartTime or
        // null.
        this.jobLastEndTime = jobLastEndTime;
    }

     /**
     * Getter method for Task frequency type
     * return Task frequency type
     */
    public String getFrequencyType() {
         return frequencyType;
    }

    /**
     * Setter method for Task frequency type
     * @param  frequencyType
     * return void.
     */
    public void setFrequencyType( String frequencyType ){
        // A null argument replaces the empty-string default with null.
        this.frequencyType = frequencyType;
    }

    /**
     * Getter method for Task next fire time
     * return Task next fire time
     */
    public Date getNextFireTime() {
         return nextFireTime;
    }

   /**
     * setter method for Task next fire time
     * @param  nextFireTime
     * return void.
     */
    public void setNextFireTime( Date nextFireTime ){
        // The Date reference is stored as given, so later changes to that Date object show through
        // this getter.
        this.nextFireTime = nextFireTime;
    }

     /**
     * Getter method for Task stop
     * return Task stop
     */
    public String getTskStop() {
         return tskStop;
    }

      /**
     * Setter method for Task Stop
     * @param  tskStop
     * return void.
     */
    public void setTskStop( String tskStop ){
        this.tskStop = tskStop;
    }

    /**
     * Getter method for Task repeat interval
     * return Task repeat interval
     */
    public long getRepeatInterval() {
         return repeatInterval;
    }

    /**
     * Setter method for Task repeat Interval
     * @param repeatInterval
     * return void.
     */
    public void setRepeatInterval( long repeatInterval ){
        // Any long is accepted, including zero and negative values.
        this.repeatInterval = repeatInterval;
    }
}
