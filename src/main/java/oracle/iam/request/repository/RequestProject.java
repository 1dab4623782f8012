/*
 * Builds an EclipseLink project with two relational descriptors: request rows with their parent
 * request and their approvals, and approval rows. register adds the project to a running session
 * once. Before that it adds the database sequence that the approval descriptor takes its keys
 * from. Neither descriptor keeps an identity map, so each read builds new objects. Requests are
 * always treated as existing rows when written, while approvals are checked against the database.
 */
package oracle.iam.request.repository;

import oracle.iam.request.vo.ApprovalData;
import oracle.iam.request.vo.BasicRequest;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.OneToManyMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.DatasourceLogin;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;

/**
 * The mapping of the stored request (BasicRequest, table REQUEST) and the approvals started for
 * it (ApprovalData, table REQUEST_APPROVALS). Requests are read fresh from the database on every
 * query (no shared cache).
 */
public class RequestProject extends Project {

    private static final long serialVersionUID = 1L;

    public RequestProject() {
        // Both descriptors are added here. The request descriptor's one-to-many mapping points at
        // ApprovalData, whose descriptor is the second one added.
        setName("Request");
        addDescriptor(request());
        addDescriptor(approval());
    }

    /**
     * Adds the mapping to the program's session, once.
     */
    public static synchronized void register(Session session) {
        // The BasicRequest descriptor being there shows the project was already added. The method
        // is synchronized so two first callers cannot both add it. The sequence goes in before the
        // descriptors because the approval descriptor names it. The casts expect a DatabaseSession
        // and a DatasourceLogin.
        if (null == session.getClassDescriptor(BasicRequest.class)) {
            ((DatasourceLogin) session.getDatasourceLogin()).addSequence(new NativeSequence("REQUEST_APPROVALS_SEQ", 1, false));
            ((DatabaseSession) session).addDescriptors(new RequestProject());
        }
    }

    private static RelationalDescriptor request() {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(BasicRequest.class);
        d.setTableName("REQUEST");
        d.setPrimaryKeyFieldName("REQUEST_KEY");
        // With no identity map, every query builds fresh objects instead of returning cached ones.
        d.useNoIdentityMap();
        // Writes through the session always treat a request as an existing row, so they update it.
        // New request rows are inserted with plain JDBC in RequestRepository.
        d.getQueryManager().assumeExistenceForDoesExist();
        d.addDirectMapping("reqKey", "REQUEST_KEY");
        d.addDirectMapping("requestModelName", "REQUEST_MODEL_NAME");
        d.addDirectMapping("requestStatus", "REQUEST_STATUS");
        d.addDirectMapping("requestStage", "REQUEST_STAGE");
        d.addDirectMapping("isParent", "REQUEST_ISPARENT");
        ((DirectToFieldMapping) d.addDirectMapping("orchID", "ORCHESTRATION_PROCESS_ID")).setNullValue(Long.valueOf(0));
        ((DirectToFieldMapping) d.addDirectMapping("eventID", "EVENT_ID")).setNullValue(Long.valueOf(0));

        OneToOneMapping parent = new OneToOneMapping();
        parent.setAttributeName("parentRequest");
        parent.setReferenceClass(BasicRequest.class);
        // The parent is found by REQUEST_PARENT_KEY. Without indirection it is read right away,
        // and so is its own parent, all the way up the chain.
        parent.addForeignKeyFieldName("REQUEST.REQUEST_PARENT_KEY", "REQUEST.REQUEST_KEY");
        parent.dontUseIndirection();
        d.addMapping(parent);

        OneToManyMapping approvals = new OneToManyMapping();
        approvals.setAttributeName("approvalData");
        approvals.setReferenceClass(ApprovalData.class);
        // Approvals are the REQUEST_APPROVALS rows whose RA_REQUEST_KEY is this request's key.
        // They are read right away and are privately owned, so the session deletes them along with
        // their request, or when they are dropped from the list.
        approvals.addTargetForeignKeyFieldName("REQUEST_APPROVALS.RA_REQUEST_KEY", "REQUEST.REQUEST_KEY");
        approvals.dontUseIndirection();
        approvals.privateOwnedRelationship();
        d.addMapping(approvals);
        return d;
    }

    private static RelationalDescriptor approval() {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(ApprovalData.class);
        d.setTableName("REQUEST_APPROVALS");
        d.setPrimaryKeyFieldName("RA_KEY");
        // On insert, RA_KEY is filled from REQUEST_APPROVALS_SEQ.
        d.setSequenceNumberFieldName("RA_KEY");
        d.setSequenceNumberName("REQUEST_APPROVALS_SEQ");
        d.useNoIdentityMap();
        // With no identity map to consult, an insert or update of an approval is chosen by asking
        // the database whether the row exists.
        d.getQueryManager().checkDatabaseForDoesExist();
        d.addDirectMapping("approvalKey", "RA_KEY");
        d.addDirectMapping("requestKey", "RA_REQUEST_KEY");
        d.addDirectMapping("approvalInstanceID", "RA_APPROVAL_INSTANCE_ID");
        d.addDirectMapping("approvalLevel", "RA_APPROVAL_LEVEL");
        d.addDirectMapping("status", "RA_STATUS");
        return d;
    }
}
