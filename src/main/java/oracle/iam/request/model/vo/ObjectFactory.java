/*
 * Registry that JAXB scans for this package. It supplies a no-argument factory for each bound
 * request-model type. It also has one factory that wraps a RequestModel in the request-model
 * element, which gives it the root name and namespace it needs to be marshalled as a document.
 */
package oracle.iam.request.model.vo;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    /**
     * Must match the namespace and name in the XmlElementDecl on createRequestModel, because both
     * name the same root element.
     */
    private final static QName _RequestModel_QNAME =
            new QName("http://www.oracle.com/schema/oim/request", "request-model");


    public ObjectFactory() {
    }

    public RequestModel createRequestModel() {
        return new RequestModel();
    }

    public Submission createSubmission() {
        return new Submission();
    }

    public PostSubmission createPostSubmission() {
        return new PostSubmission();
    }

    public DataActionHandler createDataActionHandler() {
        return new DataActionHandler();
    }

    public Approval createApproval() {
        return new Approval();
    }

    public MethodologyParam createMethodologyParam() {
        return new MethodologyParam();
    }

    public Parameter createParameter() {
        return new Parameter();
    }

    public Execution createExecution() {
        return new Execution();
    }

    public ExecutionUnit createExecutionUnit() {
        return new ExecutionUnit();
    }

    public Java createJava() {
        return new Java();
    }

    public Kernel createKernel() {
        return new Kernel();
    }
    
    public Orchestration createOrchestration() {
        return new Orchestration();
    }

    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/request", name = "request-model")
    public JAXBElement<RequestModel> createRequestModel(RequestModel value) {
        // A null scope makes the declaration global. RequestModel.class is the declared type that
        // decides how the wrapped value is written.
        return new JAXBElement<RequestModel>(_RequestModel_QNAME, RequestModel.class, null, value);
    }

}
