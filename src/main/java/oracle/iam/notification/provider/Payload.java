/*
 * Serializable base class holding the three text fields every outgoing notification carries;
 * subclasses inherit these plain accessors, which store and return values as given with no null or
 * format check.
 */
package oracle.iam.notification.provider;

import java.io.Serializable;

/**
 * What a provider sends: sender, subject and message. Channel-specific payloads add the rest.
 */
public abstract class Payload implements Serializable {

    /**
     * Fixed serialization version for this class's fields; changing the fields without changing it
     * can stop earlier serialized payloads from reading back.
     */
    private static final long serialVersionUID = 1L;

    private String senderEmailID;
    private String subject;
    private String longMessage;

    public String getSenderEmailID() {
        return senderEmailID;
    }

    public void setSenderEmailID(String senderEmailID) {
        this.senderEmailID = senderEmailID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLongMessage() {
        return longMessage;
    }

    public void setLongMessage(String longMessage) {
        this.longMessage = longMessage;
    }
}
