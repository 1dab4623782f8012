/*
 * Settings for assigning a failed task, each mapped by JAXB as an XML attribute: a required entity
 * and entity ID, plus optional alternate email addresses, email template and escalation time in
 * minutes. Setters store values without checks, and toString prints them all on one line.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class FailedTaskAssignConfig implements Serializable {
    private static final long serialVersionUID = 3974501883617624638L;
    /**
     * The required flag feeds schema generation; JAXB does not by default reject a missing
     * attribute when unmarshalling, so this field can still be null.
     */
    @XmlAttribute(required = true)
    private String entity;

    @XmlAttribute(required = true)
    private String entityID;

    @XmlAttribute(required = false)
    private String altEmailAddresses;

    @XmlAttribute(required = false)
    private String emailTemplate;

    /**
     * Integer rather than int, so an absent attribute stays null instead of becoming 0.
     */
    @XmlAttribute(required = false)
    private Integer escalationTimeInMinutes;

    public Integer getEscalationTimeInMinutes() {
        return escalationTimeInMinutes;
    }

    public void setEscalationTimeInMinutes(Integer escalationTimeInMinutes) {
        this.escalationTimeInMinutes = escalationTimeInMinutes;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public String getAltEmailAddresses() {
        return altEmailAddresses;
    }

    public void setAltEmailAddresses(String altEmailAddresses) {
        this.altEmailAddresses = altEmailAddresses;
    }

    public String getEmailTemplate() {
        return emailTemplate;
    }

    public void setEmailTemplate(String emailTemplate) {
        this.emailTemplate = emailTemplate;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("FailedTaskAssignConfig [entity=").append(entity).append(", entityID=").append(entityID)
                .append(", altEmailAddresses=").append(altEmailAddresses).append(", emailTemplate=").append(emailTemplate).append("").append(", escalationTimeInMinutes=")
                .append(escalationTimeInMinutes).append("").append("]").toString();
    }

}
