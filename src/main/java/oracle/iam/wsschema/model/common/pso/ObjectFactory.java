package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The provisioning objects of SPML requests; the SPML core requests they are sent in come with
 * them.
 */
@XmlRegistry
@XmlSeeAlso({ oracle.iam.wsschema.model.spmlv2.core.ObjectFactory.class })
public class ObjectFactory {

    // JAXB instantiates the registry itself, so this public no-argument constructor must stay.
    public ObjectFactory() {
    }

    public ProvisioningObjectType createProvisioningObjectType() {
        return new ProvisioningObjectType();
    }
}
