package oracle.iam.certification.payload;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Lets a JAXB context be made from the package name.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each create method returns a new, empty instance; JAXB reaches them through this registry.
     */
    public ObjectFactory() {
    }

    public Process createProcess() {
        return new Process();
    }

    public Attributes createAttributes() {
        return new Attributes();
    }

    public DetailType createDetailType() {
        return new DetailType();
    }
}
