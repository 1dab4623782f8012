/*
 * Builds one EclipseLink descriptor per bean from three helpers: descriptor sets the table, the ID
 * key and the sequence that numbers new rows; serialized stores an object column through Java
 * serialization; query registers a named read query with its argument names. The constructor puts
 * the four descriptors in a standalone project, and register adds them, with their four database
 * sequences, to a session the program already has. A process owns its events through PROCESSID,
 * events and beneficiaries point back to their process, and failed events keep process and event
 * ids as plain numbers.
 */
package oracle.iam.platform.kernel.dao;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.OneToManyMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;
import org.eclipse.persistence.mappings.converters.SerializedObjectConverter;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.DatasourceLogin;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;

/**
 * The mapping of the orchestration beans to the tables ORCHPROCESS, ORCHEVENTS, ORCHFAILEDEVENTS
 * and ORCHBENEFICIARY, with the named queries OrchestrationDao runs. The beans are read fresh
 * from the database on every query (no shared cache): the engine changes the copies it holds and
 * writes them back through a unit of work.
 */
public class OrchestrationProject extends Project {

    private static final long serialVersionUID = 1L;

    public OrchestrationProject() {
        setName("Orchestration");
        addDescriptor(process());
        addDescriptor(event());
        addDescriptor(failedEvent());
        addDescriptor(beneficiary());
    }

    /**
     * Adds the mapping to the program's session, once.
     */
    public static synchronized void register(Session session) {
        // The OrchProcess descriptor marks the whole set: once it is in the session, the sequences
        // and all four descriptors are taken to be there, so later calls do nothing. The lock
        // keeps two first callers from both adding them. The session must be a DatabaseSession
        // whose login is a DatasourceLogin, or the casts throw ClassCastException.
        if (null == session.getClassDescriptor(OrchProcess.class)) {
            // Each sequence has a size of one, so every new row takes its ID straight from the
            // database sequence named in its descriptor below.
            for (String sequence : new String[] { "ORCHPROCESS_SEQ", "ORCHEVENT_SEQ", "ORCHFAILEDEVENT_SEQ",
                    "ORCHBENEFICIARY_SEQ" }) {
                ((DatasourceLogin) session.getDatasourceLogin()).addSequence(new NativeSequence(sequence, 1, false));
            }
            ((DatabaseSession) session).addDescriptors(new OrchestrationProject());
        }
    }

    /**
     * Common setup for every table: ID is both the primary key and the field filled from the
     * sequence when a new row is written.
     */
    private static RelationalDescriptor descriptor(Class<?> type, String table, String sequence) {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(type);
        d.setTableName(table);
        d.setPrimaryKeyFieldName("ID");
        d.setSequenceNumberFieldName("ID");
        d.setSequenceNumberName(sequence);
        // No identity map: each query builds new bean instances, so two reads of one row give two
        // separate objects, and a change to one is not seen through the other until it is written
        // and read again.
        d.useNoIdentityMap();
        // The existence check assumes the bean is already in the table rather than selecting it
        // first.
        d.getQueryManager().assumeExistenceForDoesExist();
        return d;
    }

    /**
     * Maps an attribute to one column through Java serialization: the value is serialized into the
     * column on write and rebuilt on read, so it must be Serializable.
     */
    private static void serialized(RelationalDescriptor d, String attribute, String field) {
        DirectToFieldMapping m = new DirectToFieldMapping();
        m.setAttributeName(attribute);
        m.setFieldName(field);
        m.setConverter(new SerializedObjectConverter(m));
        d.addMapping(m);
    }

    /**
     * Argument names are added in the given order, which is the order the caller's values must
     * follow. The same query name, such as findById, can sit on several descriptors because each
     * descriptor keeps its own queries.
     */
    private static void query(RelationalDescriptor d, String name, ObjectLevelReadQuery q, Expression criteria,
            String... arguments) {
        q.setSelectionCriteria(criteria);
        for (String a : arguments) {
            q.addArgument(a);
        }
        d.getQueryManager().addQuery(name, q);
    }

    private static RelationalDescriptor process() {
        RelationalDescriptor d = descriptor(OrchProcess.class, "ORCHPROCESS", "ORCHPROCESS_SEQ");
        d.addDirectMapping("id", "ID");
        d.addDirectMapping("parentprocessid", "PARENTPROCESSID");
        d.addDirectMapping("bulkParentProcessId", "BULKPARENTID");
        d.addDirectMapping("dependentProcessId", "DEPPROCESSID");
        d.addDirectMapping("retryCount", "RETRY");
        d.addDirectMapping("entitytype", "ENTITYTYPE");
        d.addDirectMapping("entityId", "ENTITYID");
        d.addDirectMapping("operation", "OPERATION");
        d.addDirectMapping("stage", "STAGE");
        d.addDirectMapping("status", "STATUS");
        d.addDirectMapping("changetype", "CHANGETYPE");
        d.addDirectMapping("orchestrationTarget", "ORCHTARGET");
        d.addDirectMapping("contextVal", "CONTEXTVAL");
        d.addDirectMapping("createdOn", "CREATEDON");
        d.addDirectMapping("modifiedOn", "getModifiedOn", "setModifiedOn", "MODIFIEDON");
        d.addDirectMapping("sequence", "SEQUENCE");
        d.addDirectMapping("ecid", "ECID");
        serialized(d, "orchestration", "ORCHESTRATION");

        OneToManyMapping events = new OneToManyMapping();
        events.setAttributeName("events");
        events.setReferenceClass(OrchEvent.class);
        // The foreign key lives in ORCHEVENTS; the list is loaded only when first used and comes
        // sorted by order, ascending.
        events.addTargetForeignKeyFieldName("ORCHEVENTS.PROCESSID", "ORCHPROCESS.ID");
        events.useTransparentList();
        events.addAscendingOrdering("order");
        d.addMapping(events);

        ExpressionBuilder b = new ExpressionBuilder();
        query(d, "findById", new ReadObjectQuery(OrchProcess.class), b.get("id").equal(b.getParameter("id")), "id");
        b = new ExpressionBuilder();
        // WAITING is a literal in the criteria, so only parentprocessid and changetype are
        // arguments, in that order.
        query(d, "findWaitingChildProcesses", new ReadAllQuery(OrchProcess.class),
                b.get("parentprocessid").equal(b.getParameter("parentprocessid"))
                        .and(b.get("changetype").equal(b.getParameter("changetype")))
                        .and(b.get("status").equal("WAITING")), "parentprocessid", "changetype");
        b = new ExpressionBuilder();
        // Same shape with the status passed in: for example, parent 42 with status FAILED lists
        // the failed children of process 42.
        query(d, "findAllChildsWithStatus", new ReadAllQuery(OrchProcess.class),
                b.get("parentprocessid").equal(b.getParameter("parentprocessid"))
                        .and(b.get("status").equal(b.getParameter("status"))), "parentprocessid", "status");
        b = new ExpressionBuilder();
        query(d, "findAllByParentId", new ReadAllQuery(OrchProcess.class),
                b.get("parentprocessid").equal(b.getParameter("parentprocessid")), "parentprocessid");
        b = new ExpressionBuilder();
        // Finds waiting processes linked through DEPPROCESSID, not through the parent link.
        query(d, "getWaitingDependentProcesses", new ReadAllQuery(OrchProcess.class),
                b.get("dependentProcessId").equal(b.getParameter("dependentProcessId"))
                        .and(b.get("status").equal("WAITING")), "dependentProcessId");
        return d;
    }

    private static RelationalDescriptor event() {
        RelationalDescriptor d = descriptor(OrchEvent.class, "ORCHEVENTS", "ORCHEVENT_SEQ");
        d.addDirectMapping("id", "ID");
        d.addDirectMapping("name", "NAME");
        d.addDirectMapping("stage", "STAGE");
        d.addDirectMapping("order", "ORCHORDER");
        d.addDirectMapping("status", "STATUS");
        d.addDirectMapping("retryCount", "RETRY");
        d.addDirectMapping("errorCode", "ERROR_CODE");
        d.addDirectMapping("errorMessage", "ERROR_MESSAGE");
        d.addDirectMapping("startTime", "STARTTIME");
        d.addDirectMapping("endTime", "ENDTIME");
        // The handler result is serialized in the same way as the orchestration of a process.
        serialized(d, "result", "RESULT");

        OneToOneMapping process = new OneToOneMapping();
        process.setAttributeName("process");
        process.setReferenceClass(OrchProcess.class);
        process.addForeignKeyFieldName("ORCHEVENTS.PROCESSID", "ORCHPROCESS.ID");
        // The owning process is read together with each event; this does not recurse, because that
        // process's events list is loaded only when first used.
        process.dontUseIndirection();
        d.addMapping(process);

        ExpressionBuilder b = new ExpressionBuilder();
        query(d, "findById", new ReadObjectQuery(OrchEvent.class), b.get("id").equal(b.getParameter("id")), "id");
        b = new ExpressionBuilder();
        Expression ofProcess = b.get("process").get("id").equal(b.getParameter("processid"));
        ReadAllQuery next = new ReadAllQuery(OrchEvent.class);
        next.addAscendingOrdering("order");
        // Rows with the same order come back in whatever order the database gives, not broken by
        // id as OrchEvent.compareTo would sort them.
        query(d, "findNextEvents", next, ofProcess.and(b.get("status").equal("NOTSTARTED")), "processid");
        b = new ExpressionBuilder();
        ofProcess = b.get("process").get("id").equal(b.getParameter("processid"));
        ReadAllQuery ofStage = new ReadAllQuery(OrchEvent.class);
        ofStage.addAscendingOrdering("order");
        // Like findNextEvents but limited to one stage; the stage argument is the stored stage
        // name, such as preprocess.
        query(d, "findEvents", ofStage, ofProcess.and(b.get("stage").equal(b.getParameter("stage")))
                .and(b.get("status").equal("NOTSTARTED")), "processid", "stage");
        b = new ExpressionBuilder();
        ofProcess = b.get("process").get("id").equal(b.getParameter("processid"));
        // A single-object query: if several events of the process have the status, only one of
        // them is returned.
        query(d, "findEventWithStatus", new ReadObjectQuery(OrchEvent.class),
                ofProcess.and(b.get("status").equal(b.getParameter("status"))), "processid", "status");
        b = new ExpressionBuilder();
        ofProcess = b.get("process").get("id").equal(b.getParameter("processid"));
        query(d, "findEventWithFailedStatus", new ReadObjectQuery(OrchEvent.class),
                ofProcess.and(b.get("status").equal("FAILED")), "processid");
        b = new ExpressionBuilder();
        ofProcess = b.get("process").get("id").equal(b.getParameter("processid"));
        ReadAllQuery all = new ReadAllQuery(OrchEvent.class);
        all.addAscendingOrdering("order");
        query(d, "findAllEvents", all, ofProcess, "processid");
        b = new ExpressionBuilder();
        ofProcess = b.get("process").get("id").equal(b.getParameter("processid"));
        // Leaves out events whose stored stage is finalization, the name of Stage.FINALIZATION,
        // and sets no ordering, so rows come in database order.
        query(d, "findNextEventsButFinalization", new ReadAllQuery(OrchEvent.class),
                ofProcess.and(b.get("stage").notEqual("finalization")).and(b.get("status").equal(b.getParameter("status"))),
                "processid", "status");
        return d;
    }

    private static RelationalDescriptor failedEvent() {
        RelationalDescriptor d = descriptor(OrchFailedEvent.class, "ORCHFAILEDEVENTS", "ORCHFAILEDEVENT_SEQ");
        d.addDirectMapping("id", "ID");
        d.addDirectMapping("name", "NAME");
        d.addDirectMapping("stage", "STAGE");
        d.addDirectMapping("order", "ORCHORDER");
        // The failed event refers to its process and event by plain id columns, with no
        // relationship mappings.
        d.addDirectMapping("processId", "PROCESSID");
        d.addDirectMapping("eventId", "EVENTID");
        d.addDirectMapping("status", "STATUS");
        d.addDirectMapping("response", "RESPONSE");

        ExpressionBuilder b = new ExpressionBuilder();
        query(d, "findById", new ReadObjectQuery(OrchFailedEvent.class), b.get("id").equal(b.getParameter("id")), "id");
        b = new ExpressionBuilder();
        // Every failed-event query is scoped to one process and one failed event, passed as
        // processid and then eventid.
        Expression ofEvent = b.get("processId").equal(b.getParameter("processid"))
                .and(b.get("eventId").equal(b.getParameter("eventid")));
        query(d, "findNextNotStartedEvents", new ReadAllQuery(OrchFailedEvent.class),
                ofEvent.and(b.get("status").equal("NOTSTARTED")), "processid", "eventid");
        b = new ExpressionBuilder();
        ofEvent = b.get("processId").equal(b.getParameter("processid")).and(b.get("eventId").equal(b.getParameter("eventid")));
        query(d, "findFailedEventWithStatus", new ReadObjectQuery(OrchFailedEvent.class),
                ofEvent.and(b.get("status").equal(b.getParameter("status"))), "processid", "eventid", "status");
        b = new ExpressionBuilder();
        ofEvent = b.get("processId").equal(b.getParameter("processid")).and(b.get("eventId").equal(b.getParameter("eventid")));
        ReadAllQuery failed = new ReadAllQuery(OrchFailedEvent.class);
        failed.addAscendingOrdering("order");
        query(d, "findFailedEvents", failed, ofEvent, "processid", "eventid");
        return d;
    }

    private static RelationalDescriptor beneficiary() {
        RelationalDescriptor d = descriptor(OrchBeneficiary.class, "ORCHBENEFICIARY", "ORCHBENEFICIARY_SEQ");
        d.addDirectMapping("id", "ID");
        d.addDirectMapping("targetUserID", "TARGETUSERID");
        d.addDirectMapping("contextid", "CONTEXTID");
        d.addDirectMapping("contextType", "CONTEXTTYPE");
        // PROCESSID is written by the process relationship below; this attribute only reads it
        // back, since two writable mappings of one column would clash.
        DirectToFieldMapping processid = (DirectToFieldMapping) d.addDirectMapping("processid", "PROCESSID");
        processid.readOnly();

        OneToOneMapping process = new OneToOneMapping();
        process.setAttributeName("process");
        process.setReferenceClass(OrchProcess.class);
        process.addForeignKeyFieldName("ORCHBENEFICIARY.PROCESSID", "ORCHPROCESS.ID");
        // Basic indirection: the process is read only when it is first accessed through its value
        // holder.
        process.useBasicIndirection();
        d.addMapping(process);
        return d;
    }
}
