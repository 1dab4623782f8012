/*
 * The constructor loads the registration file once with JAXB and keeps the unmarshalled root as
 * the object's only state. Callers edit that root's system types and service components through
 * the getters, and marshal then writes the root back out. The getters create empty containers when
 * the file has none, so callers can add to the lists they return. marshal swaps both containers on
 * the root for new ones filled from the given lists, so the object afterwards holds what was
 * written.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.sod.registration.jaxb.ObjectFactory;
import oracle.iam.sod.registration.jaxb.SILRegistration;
import oracle.iam.sod.registration.jaxb.ServiceComponent;
import oracle.iam.sod.registration.jaxb.ServiceComponents;
import oracle.iam.sod.registration.jaxb.SystemType;
import oracle.iam.sod.registration.jaxb.SystemTypes;

/**
 * Reads and writes the SoD registration XML (SILRegistration): its system types and service
 * components. The file read is exportDir/fileName of the given properties.
 */
public class RegistrationUtil {

    /**
     * Both reading and writing build a JAXBContext from this package, so it must contain the
     * generated classes and their ObjectFactory.
     */
    private static final String JAXB_PACKAGE = "oracle.iam.sod.registration.jaxb";

    /**
     * Only the constructor assigns this, and it throws when unmarshalling fails, so any object
     * that exists has a root.
     */
    private SILRegistration entityRoot = null;

    public RegistrationUtil(HashMap<String, String> upgProperties) throws OIMUpgradeException {
        String fileName = upgProperties.get("fileName");
        try {
            JAXBContext context = JAXBContext.newInstance(JAXB_PACKAGE);
            File entityFile = new File(upgProperties.get("exportDir") + "/" + fileName);
            // Unmarshalling with an explicit type binds the document element to SILRegistration
            // and returns it wrapped in a JAXBElement.
            JAXBElement<SILRegistration> root = context.createUnmarshaller()
                    .unmarshal(new StreamSource(entityFile), SILRegistration.class);
            entityRoot = root.getValue();
        } catch (Exception e) {
            // Wraps every read or parse failure, with the file name in the message.
            throw new OIMUpgradeException("Unable to read: " + fileName, e);
        }
    }

    /**
     * The live list of the registration read.
     */
    public List<SystemType> getSystemTypes() {
        // A registration without system types gains an empty container in memory. The returned
        // list belongs to entityRoot, so changes to it stay with the object.
        if (entityRoot.getSystemTypes() == null) {
            entityRoot.setSystemTypes(new SystemTypes());
        }
        return entityRoot.getSystemTypes().getSystemType();
    }

    /**
     * The live list of the registration read.
     */
    public List<ServiceComponent> getServiceComponents() {
        if (entityRoot.getServiceComponents() == null) {
            entityRoot.setServiceComponents(new ServiceComponents());
        }
        return entityRoot.getServiceComponents().getServiceComponent();
    }

    /**
     * Writes the registration read, with the given system types and service components, to
     * directory/fileName.
     */
    public void marshal(List<SystemType> systemTypes, List<ServiceComponent> serviceComponents, String directory,
                        String fileName) throws OIMUpgradeException {
        try {
            SystemTypes types = new SystemTypes();
            // The elements are copied into new containers before the old ones are replaced, so the
            // lists returned by the getters can be passed in directly.
            types.getSystemType().addAll(systemTypes);
            ServiceComponents components = new ServiceComponents();
            components.getServiceComponent().addAll(serviceComponents);
            entityRoot.setSystemTypes(types);
            entityRoot.setServiceComponents(components);

            // Creates the target folder with any missing parents.
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Marshaller marshaller = JAXBContext.newInstance(JAXB_PACKAGE).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // try-with-resources closes the file even when marshalling fails, and the failure then
            // reaches the catch below.
            try (OutputStream out = new FileOutputStream(directory + "/" + fileName)) {
                // The ObjectFactory wrapper gives the root its element name for marshalling.
                marshaller.marshal(new ObjectFactory().createSILRegistration(entityRoot), out);
            }
        } catch (Exception e) {
            throw new OIMUpgradeException("Error in marshalling:" + fileName, e);
        }
    }
}
