/*
 * JAXB binds this class by field and writes its elements in propOrder, with the nested attributes
 * last. Every property has a plain getter and setter.
 */
package oracle.iam.certification.payload;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The input of the certification process started for a reviewer: the elements of the payload in
 * the order the certification task payload writes them, then the attributes of the certification.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "certificationId",
    "reviewer",
    "certificationName",
    "organizationName",
    "certificationType",
    "callbackURL",
    "attributes"
})
public class Process {

    // A boxed Long, so a null id leaves the element out instead of writing zero.
    protected Long certificationId;
    protected String reviewer;
    protected String certificationName;
    protected String organizationName;
    protected String certificationType;
    protected String callbackURL;
    // A nested element. When it is null, JAXB writes no attributes element.
    protected Attributes attributes;

    public Long getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(Long value) {
        this.certificationId = value;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String value) {
        this.reviewer = value;
    }

    public String getCertificationName() {
        return certificationName;
    }

    public void setCertificationName(String value) {
        this.certificationName = value;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String value) {
        this.organizationName = value;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(String value) {
        this.certificationType = value;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String value) {
        this.callbackURL = value;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes value) {
        this.attributes = value;
    }
}
