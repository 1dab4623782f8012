/*
 * Binds the CommonSchemaUpgradeModules element, which holds a single StoredProcedures text child.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Modules that every schema upgrade loads, whatever the source release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "storedProcedures" })
@XmlRootElement(name = "CommonSchemaUpgradeModules")
public class CommonSchemaUpgradeModules {

    // required = true shapes the schema JAXB would generate. Unmarshalling without a validating
    // schema does not enforce it, so a missing StoredProcedures leaves this field null.
    @XmlElement(name = "StoredProcedures", required = true)
    protected String storedProcedures;

    public String getStoredProcedures() {
        return storedProcedures;
    }

    public void setStoredProcedures(String value) {
        this.storedProcedures = value;
    }
}
