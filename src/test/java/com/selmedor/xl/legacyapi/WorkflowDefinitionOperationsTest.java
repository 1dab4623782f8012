/*
 * Checks process design through the legacy workflow API as the shipped administrator. A resource
 * object is created once for the whole class, and `createProcess` binds each new process to its
 * key. The first test adds tasks with a dependency and a response and reads them back, including
 * one task's detail through the task definition API. It then expects an update with a task
 * depending on a missing task to be refused and to store nothing. The second test attaches an
 * event handler to a task and takes it off again. Each change is made on a freshly read definition
 * and then read back.
 */
package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.TaskDefinitionOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.workflow.ProcessDefinition;
import com.selmedor.xl.vo.workflow.ResponseDefinition;
import com.selmedor.xl.vo.workflow.TaskDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A process designed through the legacy workflow API as the shipped administrator: created, given
 * tasks with a dependency and a response, read back, and one task's detail read through the task
 * definition API; a refused update stores none of its tasks.
 */
class WorkflowDefinitionOperationsTest {

    /**
     * The resource object key is set once before all tests and shared by every process they
     * create.
     */
    private static String resource;

    /**
     * The context is pushed once for the whole class and popped after all tests, so both tests run
     * as XELSYSADM.
     */
    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
        obj.setString("obj_name", "T3 Resource");
        obj.setString("obj_type", "Application");
        assertTrue(obj.save());
        // The key is only known after the save succeeds.
        resource = obj.getString("obj_key");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void processGetsTasksWithADependencyAndAResponse() throws Exception {
        tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
        createProcess(workflows, "T3 Process");

        WorkflowDefinition workflow = workflows.getWorkflowDefinition("T3 Process");
        // The definition reports its resource by name, although it was created with the key.
        assertEquals("T3 Resource", workflow.getResource());
        // Tasks are added to the definition that was read, and nothing is stored until
        // `updateWorkflow` runs.
        workflow.setTask(task("Create T3"));
        TaskDefinition enable = task("Enable T3");
        // The dependency is given by task name, so "Create T3" must be in the same update.
        enable.addDependsOnTask("Create T3");
        ResponseDefinition success = new ResponseDefinition();
        success.setResponse("SUCCESS");
        success.setStatus("C");
        // The status is set as "C", but the test expects a status key of "2" when it is read back.
        enable.setResponse("SUCCESS", success);
        workflow.setTask(enable);
        workflows.updateWorkflow(workflow);

        // The process is read back by its numeric key, to check lookup by key as well as by name.
        TaskDefinition read = workflows.getWorkflowDefinition(Long.parseLong(workflow.getKey())).getTask("Enable T3");
        assertArrayEquals(new String[] {"Create T3"}, read.getDependsOnTaskList());
        assertEquals("2", read.getResponseDefinition("SUCCESS").getStatusKey());

        // An empty filter map still gives exactly one row, whose `pkg_name` is the owning process.
        tcResultSet detail = Platform.getService(TaskDefinitionOperationsIntf.class)
                .getTaskDetail(Long.parseLong(read.getKey()), new HashMap<String, String>());
        assertEquals(1, detail.getRowCount());
        assertEquals("T3 Process", detail.getStringValue("pkg_name"));

        WorkflowDefinition broken = workflows.getWorkflowDefinition("T3 Process");
        TaskDefinition orphan = task("Disable T3");
        orphan.addDependsOnTask("No Such Task");
        broken.setTask(orphan);
        // The dependency names a task that does not exist, so the whole update is refused.
        assertThrows(tcAPIException.class, () -> workflows.updateWorkflow(broken));
        // The refused update must not store its other task either.
        assertNull(workflows.getWorkflowDefinition("T3 Process").getTask("Disable T3"));
    }

    @Test
    void eventHandlerTakenOffATaskIsNoLongerAttached() throws Exception {
        tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
        createProcess(workflows, "T3 Handler Process");
        WorkflowDefinition workflow = workflows.getWorkflowDefinition("T3 Handler Process");
        TaskDefinition complete = task("Complete T3");
        // The adapter key is read by event name, and marking the task as an event handler goes
        // with it.
        complete.setTaskAdapterKey(String.valueOf(OIMServerSupport.value("select evt_key from evt where evt_name='tcCompleteTask'")));
        complete.setEventHandler(true);
        workflow.setTask(complete);
        workflows.updateWorkflow(workflow);
        // The task reports the attached handler's name.
        assertEquals("tcCompleteTask", workflows.getWorkflowDefinition("T3 Handler Process").getTask("Complete T3").getTaskAdapter());

        WorkflowDefinition designed = workflows.getWorkflowDefinition("T3 Handler Process");
        // Clearing both the key and the flag, then updating, is expected to leave the task with no
        // adapter key.
        designed.getTask("Complete T3").setTaskAdapterKey(null);
        designed.getTask("Complete T3").setEventHandler(false);
        workflows.updateWorkflow(designed);
        assertNull(workflows.getWorkflowDefinition("T3 Handler Process").getTask("Complete T3").getTaskAdapterKey());
    }

    /**
     * Creates a process bound to the shared resource object.
     */
    private static void createProcess(tcWorkflowDefinitionOperationsIntf workflows, String name) throws Exception {
        ProcessDefinition process = new ProcessDefinition();
        process.setName(name);
        process.setObjectKey(resource);
        workflows.createProcess(process);
    }

    private static TaskDefinition task(String name) {
        TaskDefinition task = new TaskDefinition();
        task.setName(name);
        return task;
    }
}
