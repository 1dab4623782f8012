package com.selmedor.xl.scheduler.tasks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import Thor.API.tcUtilityFactory;
import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Base of the tasks written for the earlier scheduler API, run by the scheduler like any other
 * task: a run takes the job's parameters as text attributes, then calls init and, unless the
 * job was stopped, execute. A run that marked itself unsuccessful (setSuccess(false)) fails with
 * the result it set.
 */
public abstract class SchedulerBaseTask extends TaskSupport {

    private Properties attributes = new Properties();
    private Object result;
    private boolean success = true;

    public void execute(HashMap params) throws Exception {
        // Each run gets a fresh map, so attributes from an earlier run never carry into this one.
        attributes = new Properties();
        if (params != null) {
            for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                // Properties rejects null keys and values, so such entries are dropped; the rest
                // are kept as their toString() text.
                if (entry.getKey() != null && entry.getValue() != null) {
                    attributes.setProperty(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        // Reset so that a failure set in an earlier run cannot fail this one.
        result = null;
        success = true;
        init();
        // A job stopped during init skips execute but still reports any failure init set.
        if (!isStopped()) {
            execute();
        }
        if (!success) {
            // An Exception result is rethrown as it is; any other result becomes the message text,
            // and a null result gives "null".
            throw result instanceof Exception ? (Exception) result : new Exception(String.valueOf(result));
        }
    }

    protected void init() {
    }

    protected abstract void execute();

    public String getAttribute(String name) {
        return attributes.getProperty(name);
    }

    /**
     * The live map of this run, so changes made through it are seen by getAttribute.
     */
    public Properties getAttributeMap() {
        return attributes;
    }

    public HashMap getAttributes() {
        return new HashMap(attributes);
    }

    public void setAttributes() {
    }

    public boolean isStopped() {
        return isStop();
    }

    protected void setResult(Object result) {
        this.result = result;
    }

    protected void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The data provider of the run, acting for the job's user.
     */
    protected tcDataProvider getDataBase() {
        return XLDatabase.getInstance();
    }

    protected tcUtilityOperationsIntf getUtility(String name) throws tcAPIException {
        return tcUtilityFactory.getUtility(getDataBase(), name);
    }
}
