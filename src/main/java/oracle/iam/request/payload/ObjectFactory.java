/*
 * Registers JAXB factories for the request-details XML binding, in two forms. The no-argument
 * methods create empty content objects for unmarshalling or for filling in before marshalling. The
 * one-argument methods wrap a value in a JAXBElement whose QName comes from a shared constant in
 * the request-details namespace. Each @XmlElementDecl names the same namespace and local name as
 * the QName its method passes, so the element a JAXB context declares and the element it writes
 * stay the same.
 */
package oracle.iam.request.payload;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _RequestID_QNAME = new QName("http://xmlns.oracle.com/request/RequestDetails", "RequestID");
    private static final QName _RequestModel_QNAME = new QName("http://xmlns.oracle.com/request/RequestDetails", "RequestModel");
    private static final QName _RequestTarget_QNAME = new QName("http://xmlns.oracle.com/request/RequestDetails", "RequestTarget");
    private static final QName _RequesterDetails_QNAME = new QName("http://xmlns.oracle.com/request/RequestDetails", "RequesterDetails");
    private static final QName _BeneficiaryDetails_QNAME = new QName("http://xmlns.oracle.com/request/RequestDetails", "BeneficiaryDetails");
    private static final QName _ObjectDetails_QNAME = new QName("http://xmlns.oracle.com/request/RequestDetails", "ObjectDetails");
    private static final QName _Url_QNAME = new QName("http://xmlns.oracle.com/request/RequestDetails", "url");

    public ObjectFactory() {
    }

     /**
      * These no-argument factories only call the public constructors, so JAXB can create content
      * objects through the registry without reflection on each class.
      */
     public Process createProcess() {
        return new Process();
    }

    public UserDetails createUserDetails() {
        return new UserDetails();
    }

    public ObjectDetails createObjectDetails() {
        return new ObjectDetails();
    }

    public OtherDetails createOtherDetails() {
        return new OtherDetails();
    }

    public Detailtype createDetailtype() {
        return new Detailtype();
    }

    public ProcessResponse createProcessResponse() {
        return new ProcessResponse();
    }

    /**
     * The null third argument is the element's scope, meaning a global element rather than one
     * local to an enclosing type; the value is wrapped as given and is not checked.
     */
    @XmlElementDecl(namespace = "http://xmlns.oracle.com/request/RequestDetails", name = "RequestID")
    public JAXBElement<String> createRequestID(String value) {
        return new JAXBElement<String>(_RequestID_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/request/RequestDetails", name = "RequestModel")
    public JAXBElement<String> createRequestModel(String value) {
        return new JAXBElement<String>(_RequestModel_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/request/RequestDetails", name = "RequestTarget")
    public JAXBElement<String> createRequestTarget(String value) {
        return new JAXBElement<String>(_RequestTarget_QNAME, String.class, null, value);
    }

    /**
     * Requester and beneficiary are both carried as UserDetails, so only the QName tells them
     * apart when marshalled.
     */
    @XmlElementDecl(namespace = "http://xmlns.oracle.com/request/RequestDetails", name = "RequesterDetails")
    public JAXBElement<UserDetails> createRequesterDetails(UserDetails value) {
        return new JAXBElement<UserDetails>(_RequesterDetails_QNAME, UserDetails.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/request/RequestDetails", name = "BeneficiaryDetails")
    public JAXBElement<UserDetails> createBeneficiaryDetails(UserDetails value) {
        return new JAXBElement<UserDetails>(_BeneficiaryDetails_QNAME, UserDetails.class, null, value);
    }

    /**
     * Overload of the no-argument createObjectDetails: that one returns a bare bean, and this one
     * wraps an existing bean as the ObjectDetails element.
     */
    @XmlElementDecl(namespace = "http://xmlns.oracle.com/request/RequestDetails", name = "ObjectDetails")
    public JAXBElement<ObjectDetails> createObjectDetails(ObjectDetails value) {
        return new JAXBElement<ObjectDetails>(_ObjectDetails_QNAME, ObjectDetails.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/request/RequestDetails", name = "url")
    public JAXBElement<String> createUrl(String value) {
        return new JAXBElement<String>(_Url_QNAME, String.class, null, value);
    }

}
