/*
 * Lets JAXB create the root XmlConfig when a context is built from this package.
 */
package oracle.iam.config.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The registry that JAXBContext.newInstance("oracle.iam.config.jaxb") reads.
 */
@XmlRegistry
public class ObjectFactory {

    public XmlConfig createXmlConfig() {
        return new XmlConfig();
    }
}
