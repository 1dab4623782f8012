/*
 * Registry that JAXB uses for this package. It has one no-argument factory per bound history type,
 * each returning a fresh empty instance. A separate factory wraps a RequestHistoryType in the
 * request-history element, which supplies the root element name and namespace when the history is
 * marshalled as a document. Unmarshalling can also go through these methods to build objects.
 */
package oracle.iam.request.history.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Shared by every element built in createRequestHistory. Its namespace and local name must
     * match the XmlElementDecl on that method, or marshalled and declared names would differ.
     */
    private final static QName _RequestHistory_QNAME = new QName("http://www.example.org", "request-history");

    public ObjectFactory() {
    }

    public RequestHistoryType createRequestHistoryType() {
        return new RequestHistoryType();
    }

    public StatusChange createStatusChange() {
        return new StatusChange();
    }

    public BeneficiaryChange createBeneficiaryChange() {
        return new BeneficiaryChange();
    }

    public EntityChange createEntityChange() {
        return new EntityChange();
    }

    public EntityModified createEntityModified() {
        return new EntityModified();
    }

    public ChildEntity createChildEntity() {
        return new ChildEntity();
    }

    public ChildRecord createChildRecord() {
        return new ChildRecord();
    }

    public NewRecord createNewRecord() {
        return new NewRecord();
    }

    public ModifiedRecord createModifiedRecord() {
        return new ModifiedRecord();
    }

    public DeletedRecord createDeletedRecord() {
        return new DeletedRecord();
    }

    public Attribute createAttribute() {
        return new Attribute();
    }

    public ApprovalChange createApprovalChange() {
        return new ApprovalChange();
    }

    public Task createTask() {
        return new Task();
    }

    public AssignmentChange createAssignmentChange() {
        return new AssignmentChange();
    }

    public TaskStatusChange createTaskStatusChange() {
        return new TaskStatusChange();
    }

    @XmlElementDecl(namespace = "http://www.example.org", name = "request-history")
    public JAXBElement<RequestHistoryType> createRequestHistory(RequestHistoryType value) {
        // A null scope makes this a global element declaration, so it can serve as a document
        // root. RequestHistoryType.class is the declared type used to write the value.
        return new JAXBElement<RequestHistoryType>(_RequestHistory_QNAME, RequestHistoryType.class, null, value);
    }

}
