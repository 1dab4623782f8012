/*
 * Binds the CurrentRelease element to the list of its SchemaVersion children, kept in document
 * order.
 */
package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The schema versions of the release the metadata belongs to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "schemaVersion" })
@XmlRootElement(name = "CurrentRelease")
public class CurrentRelease {

    // required = true only marks the schema. An element with no SchemaVersion children still
    // unmarshals, and the getter then returns an empty list.
    @XmlElement(name = "SchemaVersion", required = true)
    protected List<SchemaVersion> schemaVersion;

    // Creates the list on first call so it is never null. With no setter, versions are added to or
    // read from this returned list.
    public List<SchemaVersion> getSchemaVersion() {
        if (schemaVersion == null) {
            schemaVersion = new ArrayList<SchemaVersion>();
        }
        return this.schemaVersion;
    }
}
