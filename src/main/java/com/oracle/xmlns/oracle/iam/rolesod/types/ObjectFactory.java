/*
 * Registers the package's bound types with JAXB. Each no-argument method returns a new empty
 * instance. Each one-argument overload wraps a value in a JAXBElement under a fixed element name
 * so it can be marshalled as a top-level element; five types get such wrappers.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _InvokeOAACG_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/rolesod/types", "invokeOAACG");
    private static final QName _InvokeOAACGResponse_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/rolesod/types", "invokeOAACGResponse");
    private static final QName _CallBackOIMWithSODApprovalDecision_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/rolesod/types", "callBackOIMWithSODApprovalDecision");
    private static final QName _CallOAACGWithOIMApprovalDecision_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/rolesod/types", "callOAACGWithOIMApprovalDecision");
    private static final QName _FailureCallBack_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/rolesod/types", "failureCallBack");

    /**
     * Returns a bare bean; the same-named one-argument overload below wraps it with its element
     * name for marshalling.
     */
    public InvokeOAACG createInvokeOAACG() {
        return new InvokeOAACG();
    }

    public InvokeOAACGResponse createInvokeOAACGResponse() {
        return new InvokeOAACGResponse();
    }

    public CallBackOIMWithSODApprovalDecision createCallBackOIMWithSODApprovalDecision() {
        return new CallBackOIMWithSODApprovalDecision();
    }

    public CallOAACGWithOIMApprovalDecision createCallOAACGWithOIMApprovalDecision() {
        return new CallOAACGWithOIMApprovalDecision();
    }

    public FailureCallBack createFailureCallBack() {
        return new FailureCallBack();
    }

    /**
     * The types from here down have no element declaration in this factory and appear as nested
     * content: OaacgResponse inside InvokeOAACGResponse, the four containers inside OaacgResponse,
     * and Pair, UserRolePair and AuthIssue inside their lists.
     */
    public OaacgResponse createOaacgResponse() {
        return new OaacgResponse();
    }

    public Dimensions createDimensions() {
        return new Dimensions();
    }

    public Pair createPair() {
        return new Pair();
    }

    public ExistingRoles createExistingRoles() {
        return new ExistingRoles();
    }

    public UserRolePair createUserRolePair() {
        return new UserRolePair();
    }

    public RequestedRoles createRequestedRoles() {
        return new RequestedRoles();
    }

    public AuthIssues createAuthIssues() {
        return new AuthIssues();
    }

    public AuthIssue createAuthIssue() {
        return new AuthIssue();
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types", name = "invokeOAACG")
    public JAXBElement<InvokeOAACG> createInvokeOAACG(InvokeOAACG value) {
        // A null scope argument makes JAXBElement record the global scope, matching a top-level
        // element declaration; the value is wrapped as given, and a null value marshals as a nil
        // element.
        return new JAXBElement<>(_InvokeOAACG_QNAME, InvokeOAACG.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types", name = "invokeOAACGResponse")
    public JAXBElement<InvokeOAACGResponse> createInvokeOAACGResponse(InvokeOAACGResponse value) {
        // Same wrapping for the response; changing a QName constant without the annotation's name
        // would make the marshalled and declared names disagree.
        return new JAXBElement<>(_InvokeOAACGResponse_QNAME, InvokeOAACGResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types", name = "callBackOIMWithSODApprovalDecision")
    public JAXBElement<CallBackOIMWithSODApprovalDecision> createCallBackOIMWithSODApprovalDecision(CallBackOIMWithSODApprovalDecision value) {
        return new JAXBElement<>(_CallBackOIMWithSODApprovalDecision_QNAME, CallBackOIMWithSODApprovalDecision.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types", name = "callOAACGWithOIMApprovalDecision")
    public JAXBElement<CallOAACGWithOIMApprovalDecision> createCallOAACGWithOIMApprovalDecision(CallOAACGWithOIMApprovalDecision value) {
        return new JAXBElement<>(_CallOAACGWithOIMApprovalDecision_QNAME, CallOAACGWithOIMApprovalDecision.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types", name = "failureCallBack")
    public JAXBElement<FailureCallBack> createFailureCallBack(FailureCallBack value) {
        return new JAXBElement<>(_FailureCallBack_QNAME, FailureCallBack.class, null, value);
    }
}
