/*
 * Binds the DomainPatching element, whose single text child names the domain change metadata file.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Names the file that lists the domain changes between releases.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "domainChangeMetadata" })
@XmlRootElement(name = "DomainPatching")
public class DomainPatching {

    // required = true only marks the schema. Without validation, a missing domainChangeMetadata
    // element leaves this field null, and the getter returns that null.
    @XmlElement(name = "domainChangeMetadata", required = true)
    protected String domainChangeMetadata;

    public String getDomainChangeMetadata() {
        return domainChangeMetadata;
    }

    public void setDomainChangeMetadata(String value) {
        this.domainChangeMetadata = value;
    }
}
