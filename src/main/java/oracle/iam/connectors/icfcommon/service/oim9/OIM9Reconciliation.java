/*
 * Drives reconciliation through the OIM9 reconciliation and scheduler APIs. Both API handles are
 * built lazily from the data provider on first use and then cached. Events are created from a
 * ReconEvent's single fields, get their multi-valued rows attached, and are then finished, unless
 * the API reports the whole event as ignorable. Another method rewrites one scheduled task
 * attribute found by task name and attribute name. The nested deletion detector gathers matched
 * objects across calls and then creates delete events for accounts left unmatched. Checked API
 * exceptions are rethrown wrapped in OIMException.
 */
package oracle.iam.connectors.icfcommon.service.oim9;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcDataNotProvidedException;
import Thor.API.Exceptions.tcEventDataReceivedException;
import Thor.API.Exceptions.tcEventNotFoundException;
import Thor.API.Exceptions.tcIDNotFoundException;
import Thor.API.Exceptions.tcMultipleMatchesFoundException;
import Thor.API.Exceptions.tcNoSuchTaskAttributeException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcScheduledTaskNotFoundException;
import Thor.API.Operations.tcReconciliationOperationsIntf;
import Thor.API.Operations.tcSchedulerOperationsIntf;
import Thor.API.tcResultSet;
import Thor.API.tcUtilityFactory;

import com.selmedor.xl.dataaccess.tcDataProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.ITResource;
import oracle.iam.connectors.icfcommon.exceptions.OIMException;
import oracle.iam.connectors.icfcommon.recon.ReconEvent;
import oracle.iam.connectors.icfcommon.service.ReconciliationService;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.logging.Log;

public final class OIM9Reconciliation implements ReconciliationService {

    private static final Log log = Log.getLog(OIM9Reconciliation.class);
    
    /**
     * Column names used both as search keys in filter maps and as column names when reading
     * scheduler result sets.
     */
    private static final String TASK_SCHEDULER_NAME = "Task Scheduler.Name";
    private static final String TASK_SCHEDULER_KEY = "Task Scheduler.Key";
    private static final String TASK_SCHEDULER_ATTR_NAME = "Task Scheduler.Task Attributes.Name";
    private static final String TASK_SCHEDULER_ATTR_KEY = "Task Scheduler.Task Attributes.Key";
    private static final String TASK_SCHEDULER_ATTR_VALUE = "Task Scheduler.Task Attributes.Value";

    private final tcDataProvider dataProvider;
    private tcSchedulerOperationsIntf tcSchedulerAPI;
    private tcReconciliationOperationsIntf tcReconAPI;

    /**
     * No null check is made here; the provider is first used when getSchedulerAPI or getReconAPI
     * builds a handle.
     */
    public OIM9Reconciliation(tcDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Each call returns a new detector with an empty matched set, but it shares this instance's
     * cached recon API handle.
     */
    public DeletionDetectionService createDeleteDetectionService(ITResource itResource, String resourceObjectName) {
        return new Oim9DeletionDetection(itResource, resourceObjectName, getReconAPI());
    }

    public void setTaskParameter(String taskName, String paramName, String paramValue) {
        setTaskAttribute(taskName, paramName, paramValue);
    }

    /**
     * Returns false without touching the API further when isIgnored says so. Otherwise it creates
     * the event, attaches each multi-valued attribute, finishes the event and returns true. Only
     * the listed checked exceptions are wrapped; runtime exceptions pass through unchanged.
     */
    public Boolean processEvent(String resourceObjectName, ReconEvent reconEvent) {
        try {
            if (this.isIgnored(resourceObjectName, reconEvent)) {
                return false;
            }
            // The returned key ties the following add, flag and finish calls to this one event.
            long reconEventKey = getReconAPI().createReconciliationEvent(resourceObjectName, reconEvent.getSingleFields(), false);
            log.info("Created recon event with ID [{0}]", reconEventKey);
            Map<String,List<Map<String,Object>>> multiFields = reconEvent.getMultiFields();
            for (Map.Entry<String,List<Map<String,Object>>> multiField : multiFields.entrySet()) {
                getReconAPI().addDirectBulkMultiAttributeData(reconEventKey, multiField.getKey(), multiField.getValue());
                // Called right after the bulk add for the same attribute, so that attribute's rows
                // are already attached when it is flagged.
                getReconAPI().providingAllMultiAttributeData(reconEventKey, multiField.getKey(), true);
            }
            // Runs only after every multi-valued attribute has been handled. With no multi fields,
            // the event is finished right after it is created.
            getReconAPI().finishReconciliationEvent(reconEventKey);
            log.info("Recon event with ID [{0}] was finished", reconEventKey);
        } catch (tcObjectNotFoundException e) {
            throw new OIMException(e);
        } catch (tcEventNotFoundException e) {
            throw new OIMException(e);
        } catch (tcEventDataReceivedException e) {
            throw new OIMException(e);
        } catch (tcAPIException e) {
            throw new OIMException(e);
        }
        return true;
    }

    /**
     * Sends only the single fields, with no ignore check and no multi-valued data. It returns true
     * whenever the API call does not throw.
     */
    public Boolean processDeleteEvent(String resourceObjectName, ReconEvent reconEvent) {
        try {
            long reconEventKey = getReconAPI().createDeleteReconciliationEvent(resourceObjectName,
                reconEvent.getSingleFields());

            log.info("Delete recon event with ID [{0}] was finished", reconEventKey);
        } catch (tcObjectNotFoundException e) {
            throw new OIMException(e);
        } catch (tcAPIException e) {
            throw new OIMException(e);
        }
        return true;
    }


    public String getDefaultDateFormat() {
        try {
            return getReconAPI().getDefaultDateFormat();
        } catch (tcAPIException e) {
            throw new OIMException(e);
        }
    }

    /**
     * The first call asks tcUtilityFactory for the utility and caches it. Later calls return the
     * cached handle, or one injected through setSchedulerAPI.
     */
    private tcSchedulerOperationsIntf getSchedulerAPI() {
        if (tcSchedulerAPI == null) {
            try {
                tcSchedulerAPI =
                    (tcSchedulerOperationsIntf) tcUtilityFactory.getUtility(dataProvider,
                        tcSchedulerOperationsIntf.class.getName());
            } catch (tcAPIException e) {
                throw new OIMException(e);
            }
        }
        return tcSchedulerAPI;
    }

    /**
     * Set the tcSchedulerOperationsIntf.
     *
     * @param schedulerAPI
     *            The reference to set to the class field.
     */
    void setSchedulerAPI(tcSchedulerOperationsIntf schedulerAPI) {
        this.tcSchedulerAPI = schedulerAPI;
    }

    /**
     * Same lazy caching as getSchedulerAPI; the handle is shared with every detector made by
     * createDeleteDetectionService.
     */
    private tcReconciliationOperationsIntf getReconAPI() {
        if (tcReconAPI == null) {
            try {
                tcReconAPI =
                    (tcReconciliationOperationsIntf) tcUtilityFactory.getUtility(dataProvider,
                        tcReconciliationOperationsIntf.class.getName());
            } catch (tcAPIException e) {
                throw new OIMException(e);
            }
        }
        return tcReconAPI;
    }

    /**
     * Set the tcReconciliationOperationsIntf.
     *
     * @param reconAPI
     *            The reference to set to the class field.
     */
    void setReconAPI(tcReconciliationOperationsIntf reconAPI) {
        this.tcReconAPI = reconAPI;
    }

    /**
     * Needs a non-blank task name and attribute name; the value is not checked. The task key comes
     * from a name search. The attribute key comes from searching attributes by name across all
     * tasks and keeping the row that belongs to that task.
     */
    private void setTaskAttribute(String scheduledTaskName, String sKey, String sValue) {

        log.ok("Enter");

        tcResultSet tcresultSet;
        long schTaskKey;
        HashMap<String, String> hashMap;
        int iRowCnt;
        long temp = 0;
        long attrKey = 0;

        Assertions.blankCheck(scheduledTaskName, "schedulerTaskName");
        Assertions.blankCheck(sKey, "sKey");

        try {
            hashMap = new HashMap<String, String>();

            hashMap.put(TASK_SCHEDULER_NAME, scheduledTaskName);

            tcresultSet = this.getSchedulerAPI().findScheduleTasks(hashMap);

            // Only the first row is read, so if several tasks share the name, the first row's task
            // is the one updated.
            tcresultSet.goToRow(0);

            schTaskKey = tcresultSet.getLongValue(TASK_SCHEDULER_KEY);

            // The same map is reused as a filter; clearing it leaves only the attribute name as
            // the search criterion.
            hashMap.clear();
            hashMap.put(TASK_SCHEDULER_ATTR_NAME, sKey);

            final tcResultSet rs1 = this.getSchedulerAPI().findScheduleTaskAttributes(hashMap);
            // Cleared again so that, once filled in below, the map carries only the new value into
            // the update call.
            hashMap.clear();

            iRowCnt = rs1.getRowCount();

            for (int i = 0; i < iRowCnt; i++) {
                rs1.goToRow(i);
                // Attribute rows carry their owning task's key. For example, if tasks keyed 5 and
                // 9 both have this attribute and schTaskKey is 5, the loop skips the row with 9
                // and stops at the row with 5.
                temp = rs1.getLongValue(TASK_SCHEDULER_KEY);

                // pick the attribute belonging to the scheduled task found above
                if (temp == schTaskKey) {
                    attrKey = rs1.getLongValue(TASK_SCHEDULER_ATTR_KEY);
                    break;
                }
            }

            hashMap.put(TASK_SCHEDULER_ATTR_VALUE, sValue);

            this.getSchedulerAPI().updateScheduleTaskAttribute(schTaskKey, attrKey, hashMap);

        } catch (tcAPIException e) {
            throw new OIMException(e);
        } catch (tcScheduledTaskNotFoundException e) {
            throw new OIMException(e);
        } catch (tcNoSuchTaskAttributeException e) {
            throw new OIMException(e);
        } catch (tcColumnNotFoundException e) {
            throw new OIMException(e);
        } catch (Exception e) {
            throw new OIMException(e);
        }

        log.ok("Return");

    }

    /**
     * An event counts as ignored only if its single fields are ignorable and the data of every
     * multi-valued attribute is ignorable too. The first attribute that is not ignorable returns
     * false. With no multi fields, only the single-field check decides.
     */
    private boolean isIgnored(String resourceObjectName, ReconEvent reconEvent) throws tcObjectNotFoundException, tcAPIException {
        tcReconciliationOperationsIntf reconApi = getReconAPI();
        if (!reconApi.ignoreEvent(resourceObjectName, reconEvent.getSingleFields())) {
            return false;
        }
        Map<String,List<Map<String,Object>>> multiFields = reconEvent.getMultiFields();
        for (Map.Entry<String,List<Map<String,Object>>> multiField : multiFields.entrySet()) {
            // The API takes an array of rows, so each attribute's list is copied into a Map array.
            if (!reconApi.ignoreEventAttributeData(resourceObjectName, reconEvent.getSingleFields(), multiField.getKey(), multiField.getValue().toArray(new Map[0]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Call addObjectOnResource for every object found on the resource before calling
     * deleteUnmatched, since only accounts outside the gathered set are deleted. The set is never
     * cleared, so a later deleteUnmatched uses everything added so far.
     */
    public static class Oim9DeletionDetection implements ReconciliationService.DeletionDetectionService {

        private Set<Object> matchedObjects;
        private final ITResource itResource;
        private final String resourceObjectName;
        private final tcReconciliationOperationsIntf tcReconAPI;

        private Oim9DeletionDetection(ITResource itResource, String resourceObjectName,
            tcReconciliationOperationsIntf reconAPI) {
            this.matchedObjects = new HashSet<Object>();
            this.itResource = itResource;
            this.resourceObjectName = resourceObjectName;
            this.tcReconAPI = reconAPI;
        }

        public void addObjectOnResource(ReconEvent reconEvent) {
            try {
                // The event's single fields are wrapped in a one-element array. The matched
                // identifiers returned are merged into a HashSet, so repeats collapse into one
                // entry.
                Set<?> matchedObject =
                    tcReconAPI.provideDeletionDetectionData(resourceObjectName,
                        new Map[] { reconEvent.getSingleFields() }, itResource.getKeyMapping());
                matchedObjects.addAll(matchedObject);
            } catch (tcIDNotFoundException e) {
                throw new OIMException(e);
            } catch (tcMultipleMatchesFoundException e) {
                throw new OIMException(e);
            } catch (tcAPIException e) {
                throw new OIMException(e);
            }
        }

        public void deleteUnmatched() {
            log.ok("Matched objects [{0}]", matchedObjects);
            try {
                tcResultSet missingAccounts =
                    tcReconAPI.getMissingAccounts(resourceObjectName, matchedObjects,
                        itResource.getKeyMapping());
                // Delete events are created only when the missing-account result has rows; the id
                // of each event created is logged.
                if (!missingAccounts.isEmpty()) {
                    long[] reconEventIds = tcReconAPI.deleteDetectedAccounts(missingAccounts);
                    for (long id : reconEventIds) {
                        log.info("Created delete recon event with id [{0}].", id);
                    }
                } else {
                    log.info("No accounts to be deleted.");
                }
            } catch (tcDataNotProvidedException e) {
                throw new OIMException(e);
            } catch (tcIDNotFoundException e) {
                throw new OIMException(e);
            } catch (tcAPIException e) {
                throw new OIMException(e);
            }
        }
    }
}
