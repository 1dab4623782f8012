/*
 * JAXB registry of factory methods for the data set types; a JAXBContext created for this package
 * locates the classes through it.
 */
package oracle.iam.request.dataset.vo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The request data set documents' types.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public RequestDataSet createRequestDataSet() {
        return new RequestDataSet();
    }

    public AttributeReference createAttributeReference() {
        return new AttributeReference();
    }
}
