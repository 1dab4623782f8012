/*
 * Registers the SPML core types with JAXB. Plain factory methods create request beans. The
 * element-declaration methods wrap a value in a JAXBElement named in the SPML namespace, so it can
 * be marshalled as a top-level element.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The SPML core requests and responses, and their elements.
 */
@XmlRegistry
public class ObjectFactory {

    private static final String SPML = "urn:oasis:names:tc:SPML:2:0";
    /**
     * QNames are built once and shared by every wrapper the factory returns.
     */
    private static final QName _AddRequest_QNAME = new QName(SPML, "addRequest");
    private static final QName _ListTargetsResponse_QNAME = new QName(SPML, "listTargetsResponse");

    public ObjectFactory() {
    }

    public AddRequestType createAddRequestType() {
        return new AddRequestType();
    }

    public ListTargetsRequestType createListTargetsRequestType() {
        return new ListTargetsRequestType();
    }

    @XmlElementDecl(namespace = SPML, name = "addRequest")
    public JAXBElement<AddRequestType> createAddRequest(AddRequestType value) {
        // The null scope makes this a global element, and the declared type lets JAXB write a
        // value that has no root annotation.
        return new JAXBElement<AddRequestType>(_AddRequest_QNAME, AddRequestType.class, null, value);
    }

    @XmlElementDecl(namespace = SPML, name = "listTargetsResponse")
    public JAXBElement<ListTargetsResponseType> createListTargetsResponse(ListTargetsResponseType value) {
        return new JAXBElement<ListTargetsResponseType>(_ListTargetsResponse_QNAME, ListTargetsResponseType.class, null, value);
    }
}
