package oracle.iam.upgrade.changes.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Lets a JAXB context be built from the package name.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB needs a public no-argument constructor to create the registry.
     */
    public ObjectFactory() {
    }

    public Changes createChanges() {
        return new Changes();
    }

    public Entity createEntity() {
        return new Entity();
    }

    public Param createParam() {
        return new Param();
    }
}
