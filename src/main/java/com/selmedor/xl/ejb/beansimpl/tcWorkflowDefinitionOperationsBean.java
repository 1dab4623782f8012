/*
 * Reads, writes and lists process definitions for the workflow designer by running SQL against the
 * repository tables through helpers inherited from tcBaseOperationsBean. A read starts from the
 * process row, builds a WorkflowDefinition from it, then fills in each task's dependencies,
 * responses and status mappings; the XML methods serialize that same object. A write runs inside a
 * nested transaction and works in a set order: the process and its definition first, then removed
 * tasks, then every listed task, and only after that each task's dependencies, responses and
 * status mappings. The administrator methods keep the process-to-group rows after checking that
 * both the process and the group exist.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcDEP;
import com.selmedor.xl.dataobj.tcMIL;
import com.selmedor.xl.dataobj.tcMST;
import com.selmedor.xl.dataobj.tcPKG;
import com.selmedor.xl.dataobj.tcPUG;
import com.selmedor.xl.dataobj.tcRSC;
import com.selmedor.xl.dataobj.tcTOS;
import com.selmedor.xl.vo.workflow.ProcessDefinition;
import com.selmedor.xl.vo.workflow.ResponseDefinition;
import com.selmedor.xl.vo.workflow.StatusMapping;
import com.selmedor.xl.vo.workflow.TaskDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.platform.Platform;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The workflow designer's view of a process (pkg with its definition tos): the process form, its
 * tasks (mil) with the tasks they depend on (dep), their responses (rsc, each setting a task
 * status) and the event handler or adapter they run (evt); and the catalogues the designer offers
 * (forms, adapters, rules, statuses).
 */
public class tcWorkflowDefinitionOperationsBean extends tcBaseOperationsBean implements tcWorkflowDefinitionOperationsIntf {

    public tcWorkflowDefinitionOperationsBean() {
    }

    // ------------------------------------------------------------------ workflows

    public WorkflowDefinition getWorkflowDefinition(String processName) throws tcAPIException {
        // A null from value is treated as no matching process. createProcess refuses a second
        // process with an existing name, so a name it created matches at most one key.
        String msKey = value("select pkg_key from pkg where pkg_name=?", processName);
        if (msKey == null) {
            throw new tcAPIException("Process not found: " + processName);
        }
        // Keys come back as strings, so the key is parsed and handed to the overload that does the
        // actual read.
        return getWorkflowDefinition(Long.parseLong(msKey));
    }

    public WorkflowDefinition getWorkflowDefinition(long processKey) throws tcAPIException {
        // Outer joins keep the process row even when it has no object, definition or form; those
        // columns then come back empty instead of dropping the process.
        tcDataSet moProcess = query("select pkg.pkg_key, pkg.pkg_name, pkg.pkg_type, pkg.pkg_obj_default, obj.obj_key, obj.obj_name,"
                + " tos.tos_key, tos.tos_autosave, tos.tos_auto_prepop, sdk.sdk_key, sdk.sdk_name from pkg pkg"
                + " left outer join obj obj on pkg.obj_key=obj.obj_key left outer join tos tos on tos.pkg_key=pkg.pkg_key"
                + " left outer join sdk sdk on tos.sdk_key=sdk.sdk_key where pkg.pkg_key=?", processKey);
        // Without a process row there is nothing to build, so the read stops before any task query
        // runs.
        if (moProcess.getRowCount() == 0) {
            throw new tcAPIException("Process not found: " + processKey);
        }
        WorkflowDefinition moWorkflow = new WorkflowDefinition();
        try {
            moWorkflow.setKey(moProcess.getString("pkg_key"));
            moWorkflow.setName(moProcess.getString("pkg_name"));
            moWorkflow.setType(moProcess.getString("pkg_type"));
            // Only the stored text "1" reads as true; "0", an empty value or null all give false.
            moWorkflow.setDefaultWorkflow("1".equals(moProcess.getString("pkg_obj_default")));
            moWorkflow.setResourceKey(moProcess.getString("obj_key"));
            moWorkflow.setResource(moProcess.getString("obj_name"));
            moWorkflow.setTosKey(moProcess.getString("tos_key"));
            moWorkflow.setAutoSave("1".equals(moProcess.getString("tos_autosave")));
            moWorkflow.setAutoPrePopulate("1".equals(moProcess.getString("tos_auto_prepop")));
            moWorkflow.setTableKey(moProcess.getString("sdk_key"));
            moWorkflow.setTable(moProcess.getString("sdk_name"));
            // Ties in mil_sequence are broken by mil_key, so the task order stays stable from one
            // read to the next. Joining adp on the task's evt_key fills the adapter columns only
            // when that event belongs to an adapter.
            tcDataSet moTasks = query("select mil.mil_key, mil.mil_name, mil.mil_conditional, mil.mil_required_complete,"
                    + " mil.mil_create_multiple, mil.mil_cancel_while_pending, mil.mil_disable_manual_insert,"
                    + " mil.mil_trigger_type, mil.mil_child_table_name, mil.mil_app_effect, mil.mil_day, mil.evt_key,"
                    + " evt.evt_name, adp.adp_key, adp.adp_name, adp.adp_status from mil mil left outer join evt evt"
                    + " on mil.evt_key=evt.evt_key left outer join adp adp on adp.evt_key=mil.evt_key"
                    + " where mil.tos_key=? order by mil.mil_sequence, mil.mil_key", moProcess.getString("tos_key"));
            for (int i = 0; i < moTasks.getRowCount(); i++) {
                moTasks.goToRow(i);
                TaskDefinition moTask = new TaskDefinition();
                moTask.setKey(moTasks.getString("mil_key"));
                moTask.setName(moTasks.getString("mil_name"));
                moTask.setConditionalTask("1".equals(moTasks.getString("mil_conditional")));
                moTask.setRequiredComplete("1".equals(moTasks.getString("mil_required_complete")));
                moTask.setAllowMultiple("1".equals(moTasks.getString("mil_create_multiple")));
                moTask.setCancelWhilePending("1".equals(moTasks.getString("mil_cancel_while_pending")));
                moTask.setManualInsertNotAllowed("1".equals(moTasks.getString("mil_disable_manual_insert")));
                moTask.setTriggerType(moTasks.getString("mil_trigger_type"));
                moTask.setChildTable(moTasks.getString("mil_child_table_name"));
                moTask.setTaskEffect(moTasks.getString("mil_app_effect"));
                // When the task's event belongs to an adapter, the adapter wins and its key, name
                // and status are kept. Otherwise a bare event is stored by its evt key and marked
                // as an event handler. saveTask reverses this by using the key directly for
                // handlers and looking up the adapter's evt_key for adapters.
                if (!moTasks.getString("adp_key").equals("")) {
                    moTask.setTaskAdapterKey(moTasks.getString("adp_key"));
                    moTask.setTaskAdapter(moTasks.getString("adp_name"));
                    moTask.setTaskAdapterStatus(moTasks.getString("adp_status"));
                } else if (!moTasks.getString("evt_key").equals("")) {
                    moTask.setTaskAdapterKey(moTasks.getString("evt_key"));
                    moTask.setTaskAdapter(moTasks.getString("evt_name"));
                    moTask.setEventHandler(true);
                }
                // In dep, mil_key is the dependent task and dep_key is the task it waits for, so
                // joining on dep_key yields the names of the prerequisites. Names are stored
                // instead of keys, and saveDependencies resolves them back within the same
                // definition.
                for (String msDependsOn : values("select mil.mil_name from dep dep, mil mil where dep.dep_key=mil.mil_key"
                        + " and dep.mil_key=?", moTasks.getString("mil_key"))) {
                    moTask.addDependsOnTask(msDependsOn);
                }
                // The outer join on sta keeps a response that has no status; its status columns
                // then come back empty.
                tcDataSet moResponses = query("select rsc.rsc_key, rsc.rsc_data, rsc.rsc_desc, sta.sta_key, sta.sta_status"
                        + " from rsc rsc left outer join sta sta on rsc.sta_key=sta.sta_key where rsc.mil_key=?",
                        moTasks.getString("mil_key"));
                for (int j = 0; j < moResponses.getRowCount(); j++) {
                    moResponses.goToRow(j);
                    ResponseDefinition moResponse = new ResponseDefinition();
                    moResponse.setKey(moResponses.getString("rsc_key"));
                    moResponse.setResponse(moResponses.getString("rsc_data"));
                    moResponse.setResponseDescription(moResponses.getString("rsc_desc"));
                    moResponse.setStatusKey(moResponses.getString("sta_key"));
                    moResponse.setStatus(moResponses.getString("sta_status"));
                    // Each response is filed under its code, which is also the value saveResponses
                    // uses to match stored rows on write.
                    moTask.setResponse(moResponse.getResponse(), moResponse);
                }
                // Inner joins mean a mapping appears only when both its task status and its object
                // status rows exist.
                tcDataSet moMappings = query("select sta.sta_key, sta.sta_status, sta.sta_bucket, ost.ost_key, ost.ost_status"
                        + " from mst mst, sta sta, ost ost where mst.sta_key=sta.sta_key and mst.ost_key=ost.ost_key"
                        + " and mst.mil_key=?", moTasks.getString("mil_key"));
                for (int j = 0; j < moMappings.getRowCount(); j++) {
                    moMappings.goToRow(j);
                    StatusMapping moMapping = new StatusMapping();
                    moMapping.setTaskStatusKey(moMappings.getString("sta_key"));
                    moMapping.setTaskStatus(moMappings.getString("sta_status"));
                    moMapping.setTaskStatusCategory(moMappings.getString("sta_bucket"));
                    moMapping.setObjectStatusKey(moMappings.getString("ost_key"));
                    moMapping.setObjectStatus(moMappings.getString("ost_status"));
                    moTask.setStatusMapping(moMapping);
                }
                // Tasks go into the workflow under their names, and toXML and update read them
                // back through getTaskList and getTask by name.
                moWorkflow.setTask(moTask);
            }
        } catch (tcAPIException e) {
            // An API exception passes through unchanged so its message reaches the caller
            // unwrapped.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a bad column read, is wrapped with the method name.
            throw apiException("getWorkflowDefinition", e);
        }
        return moWorkflow;
    }

    public String getWorkflowDefinitionXML(String processName) throws tcAPIException {
        // Fails in the same cases as getWorkflowDefinition, before any XML is built.
        return toXML(getWorkflowDefinition(processName));
    }

    public String getWorkflowDefinitionXML(long processKey) throws tcAPIException {
        return toXML(getWorkflowDefinition(processKey));
    }

    /**
     * The workflow as a document: the process with its form and resource, and a task element for
     * each task with its dependencies and responses.
     */
    private String toXML(WorkflowDefinition poWorkflow) throws tcAPIException {
        try {
            // Every value goes through setAttribute, so a null or empty value leaves that
            // attribute out entirely. Booleans always appear because String.valueOf gives "true"
            // or "false".
            Document moDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element moRoot = moDocument.createElement("WorkflowDefinition");
            moDocument.appendChild(moRoot);
            setAttribute(moRoot, "key", poWorkflow.getKey());
            setAttribute(moRoot, "name", poWorkflow.getName());
            setAttribute(moRoot, "type", poWorkflow.getType());
            setAttribute(moRoot, "resource", poWorkflow.getResource());
            setAttribute(moRoot, "table", poWorkflow.getTable());
            setAttribute(moRoot, "defaultWorkflow", String.valueOf(poWorkflow.isDefaultWorkflow()));
            setAttribute(moRoot, "autoSave", String.valueOf(poWorkflow.isAutoSave()));
            setAttribute(moRoot, "autoPrePopulate", String.valueOf(poWorkflow.isAutoPrePopulate()));
            // Task list entries are plain Objects, so String.valueOf turns each one back into the
            // name that getTask expects.
            for (Object moName : poWorkflow.getTaskList()) {
                TaskDefinition moTask = poWorkflow.getTask(String.valueOf(moName));
                Element moTaskElement = moDocument.createElement("Task");
                moRoot.appendChild(moTaskElement);
                setAttribute(moTaskElement, "key", moTask.getKey());
                setAttribute(moTaskElement, "name", moTask.getName());
                setAttribute(moTaskElement, "conditional", String.valueOf(moTask.isConditionalTask()));
                setAttribute(moTaskElement, "requiredComplete", String.valueOf(moTask.isRequiredComplete()));
                setAttribute(moTaskElement, "allowMultiple", String.valueOf(moTask.isAllowMultiple()));
                setAttribute(moTaskElement, "triggerType", moTask.getTriggerType());
                // Only the adapter or handler name is written; its key and the handler flag are
                // not.
                setAttribute(moTaskElement, "taskAdapter", moTask.getTaskAdapter());
                for (String msDependsOn : moTask.getDependsOnTaskList()) {
                    Element moDepends = moDocument.createElement("DependsOn");
                    setAttribute(moDepends, "name", msDependsOn);
                    moTaskElement.appendChild(moDepends);
                }
                // Responses are walked by code and looked up the same way they were filed during
                // the read.
                for (String msResponse : moTask.getResponseList()) {
                    ResponseDefinition moResponse = moTask.getResponseDefinition(msResponse);
                    Element moResponseElement = moDocument.createElement("Response");
                    setAttribute(moResponseElement, "code", moResponse.getResponse());
                    setAttribute(moResponseElement, "description", moResponse.getResponseDescription());
                    setAttribute(moResponseElement, "status", moResponse.getStatus());
                    moTaskElement.appendChild(moResponseElement);
                }
            }
            // An identity Transformer copies the DOM into text. INDENT=yes asks it to break lines
            // so the output is readable.
            Transformer moTransformer = TransformerFactory.newInstance().newTransformer();
            moTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter moOut = new StringWriter();
            moTransformer.transform(new DOMSource(moDocument), new StreamResult(moOut));
            return moOut.toString();
        } catch (Exception e) {
            // Parser setup and transform failures alike come out as an API exception.
            throw apiException("toXML", e);
        }
    }

    /**
     * Skipping null and "" keeps empty optional columns from showing up as attribute="" in the
     * XML.
     */
    private static void setAttribute(Element poElement, String psName, String psValue) {
        if (psValue != null && !psValue.equals("")) {
            poElement.setAttribute(psName, psValue);
        }
    }

    /**
     * Creates a process (pkg) of the object with its definition (tos) and process form.
     */
    public void createProcess(ProcessDefinition processDefinition) throws tcAPIException {
        // trim makes a whitespace-only name count as missing; for example "  " is refused the same
        // way null is.
        if (processDefinition.getName() == null || processDefinition.getName().trim().equals("")) {
            throw new tcAPIException("Process name not given");
        }
        // The check compares the exact name, so a name that differs only in case is not caught
        // here.
        if (exists("select pkg_key from pkg where pkg_name=?", processDefinition.getName())) {
            throw new tcAPIException("Process exists: " + processDefinition.getName());
        }
        // An empty key with an empty byte array stands for a new row. pkg_key can only be read
        // back after save, which is why the definition is built only after this step.
        tcPKG moPkg = new tcPKG(getDataBase(), "", new byte[0]);
        moPkg.setString("pkg_name", processDefinition.getName());
        // A null type falls back to "Provisioning", while an empty string is stored as given.
        moPkg.setString("pkg_type", processDefinition.getType() == null ? "Provisioning" : processDefinition.getType());
        moPkg.setString("obj_key", processDefinition.getObjectKey());
        moPkg.setString("pkg_obj_default", flag(processDefinition.isDefaultProcess()));
        save(moPkg);
        // The definition needs the new pkg_key, so it must be created after the process save.
        tcTOS moTos = new tcTOS(getDataBase(), "", new byte[0]);
        moTos.setString("pkg_key", moPkg.getString("pkg_key"));
        moTos.setString("sdk_key", processDefinition.getFormKey());
        moTos.setString("tos_autosave", flag(processDefinition.isAutoSave()));
        moTos.setString("tos_auto_prepop", flag(processDefinition.isAutoPrePopulate()));
        save(moTos);
        // the first task of every process instance, which the first save of its form asks for
        tcMIL moMil = new tcMIL(getDataBase(), "", moTos.getString("tos_key"), new byte[0]);
        moMil.setString("mil_name", "System Validation");
        // Sequence 0 sorts this task ahead of any task with a higher sequence in
        // getWorkflowDefinition's ordering.
        moMil.setInt("mil_sequence", 0);
        moMil.setString("mil_conditional", "0");
        moMil.setString("mil_required_complete", "1");
        save(moMil);
    }

    /**
     * Writes the workflow back: the process's attributes, each task (new ones added, changed ones
     * updated, with their dependencies and responses), and deletes the tasks it lists as deleted.
     * The update runs in a transaction nested in the caller's (a savepoint): a refused update, such
     * as a task depending on an unknown task, changes nothing.
     */
    public void updateWorkflow(final WorkflowDefinition workflowDefinition) throws tcAPIException {
        // The template takes the platform's transaction manager, so the savepoint is set inside
        // the caller's transaction.
        TransactionTemplate moTx = new TransactionTemplate(Platform.getPlatformTransactionManager());
        // Spring runs a NESTED transaction as a plain new one when the caller has none, so the
        // rollback on refusal holds either way.
        moTx.setPropagationBehavior(TransactionDefinition.PROPAGATION_NESTED);
        // A transaction callback cannot throw a checked exception, so a refusal is handed back as
        // the return value. setRollbackOnly then undoes everything update did since the savepoint.
        // Runtime exceptions still pass through execute, which rolls back on them.
        tcAPIException moRefused = moTx.execute(status -> {
            try {
                update(workflowDefinition);
                return null;
            } catch (tcAPIException e) {
                status.setRollbackOnly();
                return e;
            }
        });
        // The exception is rethrown only after execute returns, so the rollback is already done
        // when the caller sees the refusal.
        if (moRefused != null) {
            throw moRefused;
        }
    }

    private void update(WorkflowDefinition workflowDefinition) throws tcAPIException {
        WorkflowDefinition moWorkflow = workflowDefinition;
        String msTosKey = moWorkflow.getTosKey();
        // A null definition key is refused before any query runs. An unknown key is refused before
        // anything is written.
        if (msTosKey == null || !exists("select tos_key from tos where tos_key=?", msTosKey)) {
            throw new tcAPIException("Process definition not found: " + msTosKey);
        }
        tcPKG moPkg = new tcPKG(getDataBase(), moWorkflow.getKey(), new byte[0]);
        // The process is renamed only when the modified name is given and differs from the stored
        // one. A null modified name keeps the current name.
        if (moWorkflow.getModifiedName() != null && !moWorkflow.getModifiedName().equals(moPkg.getString("pkg_name"))) {
            moPkg.setString("pkg_name", moWorkflow.getModifiedName());
        }
        // The default flag is always written, even when it has not changed.
        moPkg.setString("pkg_obj_default", flag(moWorkflow.isDefaultWorkflow()));
        save(moPkg);
        tcTOS moTos = new tcTOS(getDataBase(), msTosKey, new byte[0]);
        moTos.setString("tos_autosave", flag(moWorkflow.isAutoSave()));
        moTos.setString("tos_auto_prepop", flag(moWorkflow.isAutoPrePopulate()));
        // A null table key keeps the current form, so a caller that does not touch the form leaves
        // it as it is.
        if (moWorkflow.getTableKey() != null) {
            moTos.setString("sdk_key", moWorkflow.getTableKey());
        }
        save(moTos);
        // Removed tasks are deleted before the saves. That way saveDependencies, which resolves
        // names within the definition, cannot match a task that is being removed, even when a new
        // task reuses its name.
        if (moWorkflow.getDeletedTasks() != null) {
            for (Object moDeleted : moWorkflow.getDeletedTasks().values()) {
                TaskDefinition moTask = (TaskDefinition) moDeleted;
                // A task without a key was never stored, so there is nothing to delete.
                if (moTask.getKey() != null && !moTask.getKey().equals("")) {
                    removeTask(moTask.getKey());
                }
            }
        }
        // First pass: every task is saved, so each one, new ones included, has a mil_key and can
        // be found by name. Second pass: dependencies, responses and mappings are written.
        // Example: new task B depends on new task C, and C comes later in the list. In a single
        // pass, B's lookup of "C" would find nothing and the whole update would be refused.
        List<TaskDefinition> moTasks = new ArrayList<TaskDefinition>();
        for (Object moName : moWorkflow.getTaskList()) {
            TaskDefinition moTask = moWorkflow.getTask(String.valueOf(moName));
            // A name in the list that has no task object behind it is skipped.
            if (moTask != null) {
                saveTask(msTosKey, moTask);
                moTasks.add(moTask);
            }
        }
        for (TaskDefinition moTask : moTasks) {
            saveDependencies(msTosKey, moTask);
            saveResponses(moTask);
            saveStatusMappings(msTosKey, moTask);
        }
    }

    /**
     * Writes the task's status mappings (mst): the object status (of the process's object) each
     * task status gives; mappings the task no longer lists are deleted.
     */
    private void saveStatusMappings(String psTosKey, TaskDefinition poTask) throws tcAPIException {
        List<String> moWanted = new ArrayList<String>();
        if (poTask.getStatusMappings() != null) {
            for (Object moValue : poTask.getStatusMappings().values()) {
                StatusMapping moMapping = (StatusMapping) moValue;
                // A given task status key is used as is. Otherwise the key is looked up by status
                // name.
                String msStaKey = moMapping.getTaskStatusKey() != null && !moMapping.getTaskStatusKey().equals("")
                        ? moMapping.getTaskStatusKey() : value("select sta_key from sta where sta_status=?", moMapping.getTaskStatus());
                // Without a key, the object status is searched only among the statuses of this
                // process's object, found through tos, then pkg, then obj_key.
                String msOstKey = moMapping.getObjectStatusKey() != null && !moMapping.getObjectStatusKey().equals("")
                        ? moMapping.getObjectStatusKey() : value("select ost.ost_key from ost ost, pkg pkg, tos tos where"
                        + " ost.obj_key=pkg.obj_key and pkg.pkg_key=tos.pkg_key and tos.tos_key=? and ost.ost_status=?",
                        psTosKey, moMapping.getObjectStatus());
                // An unresolved side refuses the whole update, and updateWorkflow then rolls back
                // every change made so far.
                if (msStaKey == null || msOstKey == null) {
                    throw new tcAPIException("Task " + poTask.getName() + " maps an unknown status: " + moMapping.getTaskStatus()
                            + " to " + moMapping.getObjectStatus());
                }
                // Each mapping is kept as "ostKey,staKey", the same form as the SQL concatenation
                // below, so stored and wanted pairs can be compared as strings.
                moWanted.add(msOstKey + "," + msStaKey);
            }
        }
        // Stored pairs for this task; the SQL || operator builds them in the same "ost,sta" form.
        List<String> moHave = values("select ost_key || ',' || sta_key from mst where mil_key=?", poTask.getKey());
        // Stale pairs are deleted, missing ones are inserted, and pairs present on both sides are
        // left alone. Example: stored {"5,2","6,3"} and wanted {"6,3","7,4"} delete 5,2 and insert
        // 7,4.
        for (String msPair : moHave) {
            if (!moWanted.contains(msPair)) {
                String[] maKeys = msPair.split(",");
                delete(new tcMST(getDataBase(), maKeys[0], maKeys[1], poTask.getKey(), new byte[0]));
            }
        }
        for (String msPair : moWanted) {
            if (!moHave.contains(msPair)) {
                String[] maKeys = msPair.split(",");
                save(new tcMST(getDataBase(), maKeys[0], maKeys[1], poTask.getKey(), new byte[0]));
            }
        }
    }

    private void saveTask(String psTosKey, TaskDefinition poTask) throws tcAPIException {
        // A null or empty key marks a task never stored. Its empty key below makes the tcMIL
        // object a new row.
        boolean mbNew = poTask.getKey() == null || poTask.getKey().equals("");
        tcMIL moMil = new tcMIL(getDataBase(), mbNew ? "" : poTask.getKey(), psTosKey, new byte[0]);
        if (mbNew) {
            // tos_key is set only on insert, so an existing task stays in its current definition.
            moMil.setString("tos_key", psTosKey);
        }
        moMil.setString("mil_name", poTask.getName());
        moMil.setString("mil_conditional", flag(poTask.isConditionalTask()));
        moMil.setString("mil_required_complete", flag(poTask.isRequiredComplete()));
        moMil.setString("mil_create_multiple", flag(poTask.isAllowMultiple()));
        moMil.setString("mil_cancel_while_pending", flag(poTask.isCancelWhilePending()));
        moMil.setString("mil_disable_manual_insert", flag(poTask.isManualInsertNotAllowed()));
        moMil.setString("mil_trigger_type", poTask.getTriggerType());
        moMil.setString("mil_child_table_name", poTask.getChildTable());
        moMil.setString("mil_app_effect", poTask.getTaskEffect());
        // Handlers store their own key as evt_key. For adapters, the adapter's evt_key is looked
        // up, mirroring how getWorkflowDefinition reads tasks.
        if (poTask.getTaskAdapterKey() != null && !poTask.getTaskAdapterKey().equals("")) {
            String msEvtKey = poTask.isEventHandler() ? poTask.getTaskAdapterKey()
                    : value("select evt_key from adp where adp_key=?", poTask.getTaskAdapterKey());
            moMil.setString("evt_key", msEvtKey);
        } else {
            // Without an adapter key, the task's event link is cleared by writing an empty value.
            moMil.setString("evt_key", "");
        }
        save(moMil);
        // The key is written back into the TaskDefinition, because the second pass in update needs
        // mil_key for new tasks as well as existing ones.
        poTask.setKey(moMil.getString("mil_key"));
    }

    private void saveDependencies(String psTosKey, TaskDefinition poTask) throws tcAPIException {
        List<String> moWanted = new ArrayList<String>();
        // Each dependency name is resolved within the same definition. Since every task was
        // already saved in the first pass, a name that still does not resolve refuses the update.
        for (String msName : poTask.getDependsOnTaskList()) {
            String msKey = value("select mil_key from mil where tos_key=? and mil_name=?", psTosKey, msName);
            if (msKey == null) {
                throw new tcAPIException("Task " + poTask.getName() + " depends on an unknown task: " + msName);
            }
            moWanted.add(msKey);
        }
        // Same reconciliation as the status mappings. For example, stored prerequisites {10,11}
        // and wanted {11,12} delete 10, insert 12 and keep 11.
        List<String> moHave = values("select dep_key from dep where mil_key=?", poTask.getKey());
        for (String msKey : moHave) {
            if (!moWanted.contains(msKey)) {
                delete(new tcDEP(getDataBase(), msKey, poTask.getKey(), new byte[0]));
            }
        }
        for (String msKey : moWanted) {
            if (!moHave.contains(msKey)) {
                save(new tcDEP(getDataBase(), msKey, poTask.getKey(), new byte[0]));
            }
        }
    }

    private void saveResponses(TaskDefinition poTask) throws tcAPIException {
        // A raw Map of response code to definition. A null map means no responses, so the loop at
        // the end deletes every stored one.
        Map mhResponses = poTask.getResponses();
        List<String> moCodes = new ArrayList<String>();
        if (mhResponses != null) {
            for (Iterator i = mhResponses.values().iterator(); i.hasNext();) {
                ResponseDefinition moResponse = (ResponseDefinition) i.next();
                moCodes.add(moResponse.getResponse());
                // The stored row is matched by task and code. When none is found, the empty key
                // makes save insert a new row.
                String msKey = value("select rsc_key from rsc where mil_key=? and rsc_data=?", poTask.getKey(),
                        moResponse.getResponse());
                tcRSC moRsc = new tcRSC(getDataBase(), msKey == null ? "" : msKey, poTask.getKey(), new byte[0]);
                // mil_key is set explicitly on every save, for new and existing rows alike.
                moRsc.setString("mil_key", poTask.getKey());
                moRsc.setString("rsc_data", moResponse.getResponse());
                moRsc.setString("rsc_desc", moResponse.getResponseDescription());
                // A given status key wins. Otherwise the key is looked up by the status name.
                String msStaKey = moResponse.getStatusKey() != null && !moResponse.getStatusKey().equals("")
                        ? moResponse.getStatusKey() : value("select sta_key from sta where sta_status=?", moResponse.getStatus());
                moRsc.setString("sta_key", msStaKey);
                save(moRsc);
            }
        }
        // A stored code the task no longer lists is deleted. Its row key is looked up again by
        // code, because only the codes were read here.
        for (String msCode : values("select rsc_data from rsc where mil_key=?", poTask.getKey())) {
            if (!moCodes.contains(msCode)) {
                delete(new tcRSC(getDataBase(), value("select rsc_key from rsc where mil_key=? and rsc_data=?",
                        poTask.getKey(), msCode), poTask.getKey(), new byte[0]));
            }
        }
    }

    private void removeTask(String psMilKey) throws tcAPIException {
        // osi rows that point at the task stand for its instances. A task with any instance is
        // refused, and update rolls back.
        if (exists("select sch_key from osi where mil_key=?", psMilKey)) {
            throw new tcAPIException("Task " + psMilKey + " has instances and cannot be removed");
        }
        // First the rows where this task waits on others: tcDEP takes the prerequisite key, then
        // the dependent key.
        for (String msDependsOn : values("select dep_key from dep where mil_key=?", psMilKey)) {
            delete(new tcDEP(getDataBase(), msDependsOn, psMilKey, new byte[0]));
        }
        // Then the rows where other tasks wait on this one, with the argument order swapped to
        // match. After this no dep row refers to the task.
        for (String msDependent : values("select mil_key from dep where dep_key=?", psMilKey)) {
            delete(new tcDEP(getDataBase(), psMilKey, msDependent, new byte[0]));
        }
        // Responses and status mappings are removed before the task row itself, so no child row is
        // left pointing at a missing task.
        for (String msResponse : values("select rsc_key from rsc where mil_key=?", psMilKey)) {
            delete(new tcRSC(getDataBase(), msResponse, psMilKey, new byte[0]));
        }
        for (String msPair : values("select ost_key || ',' || sta_key from mst where mil_key=?", psMilKey)) {
            String[] maKeys = msPair.split(",");
            delete(new tcMST(getDataBase(), maKeys[0], maKeys[1], psMilKey, new byte[0]));
        }
        // The tcMIL constructor also needs the task's tos key, which is read from the task row
        // before it is deleted.
        delete(new tcMIL(getDataBase(), psMilKey, value("select tos_key from mil where mil_key=?", psMilKey), new byte[0]));
    }

    /**
     * Whether the caller may create workflows: whether its groups may insert processes.
     */
    public boolean isWorkflowCreationPermitted() throws tcAPIException {
        try {
            // A blank process object is enough here, because the check is about the insert
            // permission and not about any one process.
            return new tcPKG(getDataBase(), "", new byte[0]).isOperationAllowed("sel_insert_allow");
        } catch (Exception e) {
            throw apiException("isWorkflowCreationPermitted", e);
        }
    }

    // ------------------------------------------------------------------ catalogues

    /**
     * The process forms (forms no object uses as its object form).
     */
    public tcResultSet getForms() throws tcAPIException {
        // The backslash escapes the underscore, so only names that literally start with "UD_"
        // match. Forms used as children of another form, found in sdh, are excluded too.
        return resultSet(query("select sdk.sdk_key, sdk.sdk_name, sdk.sdk_description, sdk.sdk_active_version from sdk sdk"
                + " where sdk.sdk_name like 'UD\\_%' escape '\\' and sdk.sdk_key not in (select obj.sdk_key from obj obj"
                + " where obj.sdk_key is not null) and sdk.sdk_key not in (select sdh.sdh_child_key from sdh sdh)"
                + " order by sdk.sdk_name"));
    }

    public tcResultSet getChildForms(long parentFormKey, int parentVersion) throws tcAPIException {
        // Matches both the parent key and the parent version, so each version of a parent form
        // lists its own children.
        return resultSet(query("select sdh.sdh_child_key, sdh.sdh_child_version, sdk.sdk_name, sdk.sdk_description from sdh sdh,"
                + " sdk sdk where sdh.sdh_child_key=sdk.sdk_key and sdh.sdh_parent_key=? and sdh.sdh_parent_version=?"
                + " order by sdk.sdk_name", parentFormKey, parentVersion));
    }

    /**
     * The variables of the adapter of that name with what the task maps them to (mav).
     */
    public tcResultSet getAdapterMappings(String adapterName, long taskKey) throws tcAPIException {
        // The task key sits in the ON clause, not in WHERE, so every variable of the adapter is
        // returned. A variable the task does not map keeps empty mav columns instead of dropping
        // out.
        return resultSet(query("select adv.adv_key, adv.adv_name, adv.adv_data_type, mav.mav_key, mav.mav_map_to,"
                + " mav.mav_map_value, mav.mav_map_qualifier from adp adp, adv adv left outer join mav mav"
                + " on mav.adv_key=adv.adv_key and mav.mil_key=? where adv.adp_key=adp.adp_key and adp.adp_name=?"
                + " order by adv.adv_name", taskKey, adapterName));
    }

    /**
     * The event handlers that are no adapter.
     */
    public tcResultSet getAvailableEventHandlers() throws tcAPIException {
        // The "is not null" filter matters: in SQL, NOT IN against a list holding a null never
        // matches, so a single adapter without an event would hide every handler.
        return resultSet(query("select evt.evt_key, evt.evt_name, evt.evt_package from evt evt where evt.evt_key not in"
                + " (select adp.evt_key from adp adp where adp.evt_key is not null) order by evt.evt_name"));
    }

    public tcResultSet getAvailableAdapters() throws tcAPIException {
        return adapters("T");
    }

    public tcResultSet getAvailableTaskAssignmentAdapters() throws tcAPIException {
        return adapters("A");
    }

    private tcResultSet adapters(String psType) throws tcAPIException {
        // Filters on the adapter type code passed in by the two public callers, and sorts by name.
        return resultSet(query("select adp.adp_key, adp.adp_name, adp.adp_type, adp.adp_status, adp.evt_key from adp adp"
                + " where adp.adp_type=? order by adp.adp_name", psType));
    }

    /**
     * The user-defined fields of the form (table) of that name, at its active version.
     */
    public tcResultSet getUserDefinedFields(String formName) throws tcAPIException {
        // The form name matches without regard to case. A form with no active version returns the
        // fields of all its versions.
        return resultSet(query("select sdc.sdc_key, sdc.sdc_name, sdc.sdc_label, sdc.sdc_variant_type from sdc sdc, sdk sdk"
                + " where sdc.sdk_key=sdk.sdk_key and upper(sdk.sdk_name)=upper(?) and (sdk.sdk_active_version is null"
                + " or sdc.sdc_version=sdk.sdk_active_version) order by sdc.sdc_label", formName));
    }

    public tcResultSet getTaskAssignmentRule() throws tcAPIException {
        // Lists only the rules whose type is Task Assignment.
        return resultSet(query("select rul.rul_key, rul.rul_name, rul.rul_type from rul rul where rul.rul_type='Task Assignment'"
                + " order by rul.rul_name"));
    }

    public tcResultSet getAllRules() throws tcAPIException {
        return resultSet(query("select rul.rul_key, rul.rul_name, rul.rul_type, rul.rul_subtype from rul rul order by rul.rul_name"));
    }

    public tcResultSet getTaskStatusKeyMapping() throws tcAPIException {
        return resultSet(query("select sta.sta_key, sta.sta_status, sta.sta_bucket from sta sta order by sta.sta_status"));
    }

    public tcResultSet getObjectStatuses(long objectKey) throws tcAPIException {
        return resultSet(query("select ost.ost_key, ost.ost_status, ost.ost_launch_dependent from ost ost where ost.obj_key=?"
                + " order by ost.ost_status", objectKey));
    }

    /**
     * The kinds of assignee a task assignment rule may name (the target types of the task
     * assignments defined so far, by the tasks' default assignee).
     */
    public tcResultSet getTaskAssignmentTypes() throws tcAPIException {
        // Lists each distinct default assignee value once and leaves out tasks that have none.
        return resultSet(query("select distinct mil.mil_default_assignee from mil mil where mil.mil_default_assignee is not null"
                + " order by mil.mil_default_assignee"));
    }

    public boolean isWorkflowUpdatePermitted() throws tcAPIException {
        try {
            // Same check as isWorkflowCreationPermitted, but against the update permission.
            return new tcPKG(getDataBase(), "", new byte[0]).isOperationAllowed("sel_update_allow");
        } catch (Exception e) {
            throw apiException("isWorkflowUpdatePermitted", e);
        }
    }

    // ------------------------------------------------------------------ administrators (pug)

    public void addAdministrator(long processKey, long groupKey, boolean write, boolean delete)
            throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException {
        // checkAdministrator throws first when the process or the group does not exist. A group
        // that already administers the process is refused here.
        if (checkAdministrator(processKey, groupKey)) {
            throw new tcAPIException("Group " + groupKey + " administers process " + processKey);
        }
        setAdministrator(processKey, groupKey, write, delete);
    }

    public void addAdministrators(long processKey, long[] groupKeys, boolean[] write,
                                  boolean[] delete)
            throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException {
        // write and delete run in parallel with groupKeys, so each must be at least as long. The
        // loop stops at the first exception, leaving the later groups untouched.
        for (int i = 0; i < groupKeys.length; i++) {
            addAdministrator(processKey, groupKeys[i], write[i], delete[i]);
        }
    }

    public void updateAdministrator(long processKey, long groupKey, boolean write, boolean delete)
            throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException {
        // Only an existing administrator can be changed. Adding one goes through addAdministrator.
        if (!checkAdministrator(processKey, groupKey)) {
            throw new tcAdminNotFoundException("Group " + groupKey + " does not administer process " + processKey);
        }
        setAdministrator(processKey, groupKey, write, delete);
    }

    public void updateAdministrators(long processKey, long[] groupKeys, boolean[] write,
                                     boolean[] delete)
            throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException {
        for (int i = 0; i < groupKeys.length; i++) {
            updateAdministrator(processKey, groupKeys[i], write[i], delete[i]);
        }
    }

    public void removeAdministrator(long processKey, long groupKey)
            throws tcAPIException, tcAdminNotFoundException, tcProcessNotFoundException, tcGroupNotFoundException {
        if (!checkAdministrator(processKey, groupKey)) {
            throw new tcAdminNotFoundException("Group " + groupKey + " does not administer process " + processKey);
        }
        // The pug row is identified by the pair of process key and group key.
        delete(new tcPUG(getDataBase(), String.valueOf(processKey), String.valueOf(groupKey), new byte[0]));
    }

    public void removeAdministrators(long processKey, long[] groupKeys)
            throws tcAPIException, tcAdminNotFoundException, tcProcessNotFoundException, tcGroupNotFoundException {
        for (long mlGroup : groupKeys) {
            removeAdministrator(processKey, mlGroup);
        }
    }

    /**
     * Checks run in order: the process is checked before the group, then the pair, so an unknown
     * process is reported even when the group is also unknown.
     */
    private boolean checkAdministrator(long plProcess, long plGroup)
            throws tcProcessNotFoundException, tcGroupNotFoundException, tcAPIException {
        if (!exists("select pkg_key from pkg where pkg_key=?", plProcess)) {
            throw new tcProcessNotFoundException("Process not found: " + plProcess);
        }
        if (!exists("select ugp_key from ugp where ugp_key=?", plGroup)) {
            throw new tcGroupNotFoundException("Group not found: " + plGroup);
        }
        return exists("select pkg_key from pug where pkg_key=? and ugp_key=?", plProcess, plGroup);
    }

    private void setAdministrator(long plProcess, long plGroup, boolean pbWrite, boolean pbDelete) throws tcAPIException {
        // Add and update both end up here, and they differ only in the existence check that comes
        // before.
        tcPUG moPug = new tcPUG(getDataBase(), String.valueOf(plProcess), String.valueOf(plGroup), new byte[0]);
        moPug.setString("pug_write", flag(pbWrite));
        moPug.setString("pug_delete", flag(pbDelete));
        save(moPug);
    }

    // ------------------------------------------------------------------ trusted reconciliation

    /**
     * The codes of the user columns a trusted reconciliation may map to.
     */
    public Vector getUserAttributesForTrustedSourceReconMapping() throws tcAPIException {
        // The backslash escapes the underscore, so only fields that literally start with "USR_"
        // match. The result is copied into a Vector.
        return new Vector(values("select lku_type_string_key from lku where lku_type='f' and lku_field like 'USR\\_%' escape '\\'"
                + " order by lku_type_string_key"));
    }

    /**
     * The codes of the organization columns a trusted reconciliation may map to.
     */
    public Vector getOrgAttributesForTrustedSourceReconMapping() throws tcAPIException {
        // Organization fields are those starting with "ACT_", plus PARENT_KEY on its own.
        return new Vector(values("select lku_type_string_key from lku where lku_type='f' and (lku_field like 'ACT\\_%' escape '\\'"
                + " or lku_field='PARENT_KEY') order by lku_type_string_key"));
    }

    /**
     * The size of the table's column, as the database describes it.
     */
    public String getColumnLength(String tableName, String columnName) throws tcAPIException {
        try {
            // Table and column names are uppercased before the column lookup.
            tcDataSet moColumns = new tcDataSet(getDataBase().getColumns(null, null, tableName.toUpperCase(),
                    columnName.toUpperCase()));
            // No matching column is reported as an API exception, not as an empty size.
            if (moColumns.getRowCount() == 0) {
                throw new tcAPIException("No column " + columnName + " in table " + tableName);
            }
            // COLUMN_SIZE is read from the row the dataset is on, as a string.
            return moColumns.getString("COLUMN_SIZE");
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("getColumnLength", e);
        }
    }
}
