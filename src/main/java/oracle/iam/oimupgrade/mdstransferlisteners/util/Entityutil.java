/*
 * Loads an entity definition with JAXB once, in the constructor, and then serves its attribute
 * definitions from the parsed object.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.transform.stream.StreamSource;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.platform.entitymgr.jaxb.AttributeDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.EntityDefinitionType;

/**
 * Reads an entity definition XML (exportDir/fileName of the given properties) and gives its
 * attribute definitions.
 */
public class Entityutil {

    private final EntityDefinitionType entityDefinition;

    /**
     * Expects the keys exportDir and fileName; a missing key becomes the text null in the path, so
     * the read fails and the constructor throws.
     */
    public Entityutil(HashMap<String, String> upgProperties) throws OIMUpgradeException {
        String fileName = upgProperties.get("fileName");
        try {
            JAXBContext context = JAXBContext.newInstance("oracle.iam.platform.entitymgr.jaxb");
            File entityFile = new File(upgProperties.get("exportDir") + File.separator + fileName);
            JAXBElement<EntityDefinitionType> root = context.createUnmarshaller()
                    .unmarshal(new StreamSource(entityFile), EntityDefinitionType.class);
            entityDefinition = root.getValue();
        } catch (Exception e) {
            throw new OIMUpgradeException("Unable to read: " + fileName, e);
        }
    }

    public List<AttributeDefinitionType> getAttributeDefintionList() {
        // A definition with no entityAttributes element yields a new empty list, so callers can
        // loop without a null check; adding to that list changes nothing stored.
        if (entityDefinition.getEntityAttributes() == null) {
            return new ArrayList<AttributeDefinitionType>();
        }
        // This method makes no copy of the list it returns.
        return entityDefinition.getEntityAttributes().getAttribute();
    }
}
