package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcTaskNotFoundException;
import Thor.API.Operations.tcScheduleTaskOperationsIntf;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcSVP;
import com.selmedor.xl.dataobj.tcScheduleItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;

/**
 * What the scheduled tasks do to the rest of the program: keep a value in an IT resource
 * parameter (an svp row), escalate process tasks, change the parameters of a scheduled job, and
 * add a task to a process instance.
 */
public class tcScheduleTaskOperationsBean extends tcBaseOperationsBean implements tcScheduleTaskOperationsIntf {

    public tcScheduleTaskOperationsBean() {
    }

    /**
     * Sets the value of the IT resource parameter row (svp) whose key is given as its name.
     */
    public void updateITResourceParameter(String parameterName, String parameterValue)
            throws tcITResourceNotFoundException, tcAPIException {
        // The svp key is passed as the parameter name. A null name, or one matching no svp row,
        // throws.
        if (parameterName == null || !exists("select svp_key from svp where svp_key=?", parameterName)) {
            throw new tcITResourceNotFoundException("IT resource parameter not found: " + parameterName);
        }
        tcSVP moSvp = new tcSVP(getDataBase(), parameterName, new byte[0]);
        moSvp.setString("svp_field_value", parameterValue);
        save(moSvp);
    }

    /**
     * Escalates each task instance of the rows (sch_key, with orc_key and mil_key): it goes to
     * the manager of the user it is assigned to.
     */
    public void executeEscalationOnTask(tcDataSet taskData) throws tcAPIException, tcTaskNotFoundException {
        try {
            for (int i = 0; i < taskData.getRowCount(); i++) {
                taskData.goToRow(i);
                String msSchKey = taskData.getString("sch_key");
                // An sch_key with no osi row stops the loop with tcTaskNotFoundException.
                tcDataSet moTask = query("select orc_key, mil_key from osi where sch_key=?", msSchKey);
                if (moTask.getRowCount() == 0) {
                    throw new tcTaskNotFoundException("Task instance not found: " + msSchKey);
                }
                tcScheduleItem moItem = new tcScheduleItem(getDataBase(), msSchKey, moTask.getString("orc_key"),
                        moTask.getString("mil_key"), new byte[0], new byte[0]);
                moItem.escalate();
                // escalate reports failure through hasError, not by throwing, so it must be
                // checked after each item.
                if (moItem.hasError()) {
                    throw dataObjectException(moItem, "escalate");
                }
            }
        } catch (tcTaskNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("executeEscalationOnTask", e);
        }
    }

    /**
     * Sets parameters (name to value) of the scheduled job of that name.
     */
    public void updateScheduleTask(String taskName, Map attributes) throws tcAPIException, tcTaskNotFoundException {
        SchedulerService moScheduler = Platform.getService(SchedulerService.class);
        try {
            JobDetails moJob = moScheduler.getJobDetail(taskName);
            if (moJob == null) {
                throw new tcTaskNotFoundException("Scheduled task not found: " + taskName);
            }
            // A job without parameters gets a new map. An existing parameter keeps its other
            // settings and only its value changes; a null value stays null.
            HashMap<String, JobParameter> mhParams = moJob.getParams() == null ? new HashMap<String, JobParameter>()
                    : moJob.getParams();
            for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
                Map.Entry moEntry = (Map.Entry) i.next();
                String msName = String.valueOf(moEntry.getKey());
                JobParameter moParam = mhParams.get(msName);
                if (moParam == null) {
                    moParam = new JobParameter();
                    moParam.setName(msName);
                    mhParams.put(msName, moParam);
                }
                moParam.setValue(moEntry.getValue() == null ? null : String.valueOf(moEntry.getValue()));
            }
            moJob.setParams(mhParams);
            moScheduler.updateJob(moJob);
        } catch (tcTaskNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("updateScheduleTask", e);
        }
    }

    /**
     * Adds an instance of the process's task of that name to the process instance; the item name
     * becomes its note, the attributes (sch and osi columns) its values.
     */
    public void createScheduleItem(String taskName, String itemName, Map attributes, long processKey)
            throws tcAPIException, tcProcessNotFoundException, tcTaskNotFoundException {
        if (!exists("select orc_key from orc where orc_key=?", processKey)) {
            throw new tcProcessNotFoundException("Process instance not found: " + processKey);
        }
        // The task must belong to the process of this instance (same tos_key) and match by name;
        // otherwise tcTaskNotFoundException.
        String msMilKey = value("select mil.mil_key from mil mil, orc orc where mil.tos_key=orc.tos_key and orc.orc_key=?"
                + " and mil.mil_name=?", processKey, taskName);
        if (msMilKey == null) {
            throw new tcTaskNotFoundException("Task " + taskName + " not in the process of instance " + processKey);
        }
        // A null sch key makes a new item, which the process and task keys tie to the instance.
        tcScheduleItem moItem = new tcScheduleItem(getDataBase(), null, String.valueOf(processKey), msMilKey, new byte[0],
                new byte[0]);
        moItem.ioOSI.setString("orc_key", String.valueOf(processKey));
        moItem.ioOSI.setString("mil_key", msMilKey);
        if (itemName != null) {
            moItem.ioOSI.setString("osi_note", itemName);
        }
        if (attributes != null) {
            for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
                Map.Entry moEntry = (Map.Entry) i.next();
                // Keys go through column() and are lowercased. osi_ columns go to the osi part,
                // every other column to the item itself. Null values stay null.
                String msColumn = column(String.valueOf(moEntry.getKey())).toLowerCase();
                String msValue = moEntry.getValue() == null ? null : String.valueOf(moEntry.getValue());
                if (msColumn.startsWith("osi_")) {
                    moItem.ioOSI.setString(msColumn, msValue);
                } else {
                    moItem.setString(msColumn, msValue);
                }
            }
        }
        save(moItem);
    }
}
