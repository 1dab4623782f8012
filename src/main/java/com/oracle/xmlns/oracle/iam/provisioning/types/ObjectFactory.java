/*
 * Registers with JAXB one factory method per global element of the provisioning types namespace,
 * six in all, so that accountID, operationName, operationResponse, requestKey, operationKey and
 * result can be read and written as plain strings. Each method wraps its argument in a JAXBElement
 * built from the matching static QName.
 */
package com.oracle.xmlns.oracle.iam.provisioning.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName must carry the same namespace and local name as the XmlElementDecl of its factory
     * method, or the element written will not match the declared one.
     */
    private final static QName _AccountID_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/provisioning/types", "accountID");
    private final static QName _OperationName_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/provisioning/types", "operationName");
    private final static QName _OperationResponse_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/provisioning/types", "operationResponse");
    private final static QName _RequestKey_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/provisioning/types", "requestKey");
    private final static QName _OperationKey_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/provisioning/types", "operationKey");
    private final static QName _Result_QNAME = new QName("http://xmlns.oracle.com/oracle/iam/provisioning/types", "result");

    /**
     * JAXB instantiates the registry itself, so this public no-argument constructor has to stay.
     */
    public ObjectFactory() {
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", name = "accountID")
    public JAXBElement<String> createAccountID(String value) {
        // A null scope marks accountID as a global element rather than one local to an enclosing
        // type.
        return new JAXBElement<String>(_AccountID_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", name = "operationName")
    public JAXBElement<String> createOperationName(String value) {
        return new JAXBElement<String>(_OperationName_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", name = "operationResponse")
    public JAXBElement<String> createOperationResponse(String value) {
        return new JAXBElement<String>(_OperationResponse_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", name = "requestKey")
    public JAXBElement<String> createRequestKey(String value) {
        return new JAXBElement<String>(_RequestKey_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", name = "operationKey")
    public JAXBElement<String> createOperationKey(String value) {
        return new JAXBElement<String>(_OperationKey_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", name = "result")
    public JAXBElement<String> createResult(String value) {
        // The result element matches the WebResult name of manualProvisioning in
        // ProvisioningCallbackService, so this wraps that operation's return string.
        return new JAXBElement<String>(_Result_QNAME, String.class, null, value);
    }

}
