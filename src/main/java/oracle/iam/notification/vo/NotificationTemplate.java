/*
 * Serializable holder for one notification template: its identity, its owning event, the text of a
 * single locale and the set of locales that have text. No setter validates or copies its argument,
 * and each getter returns the stored object itself. As a result, the modification Date and the
 * locale set stay shared with whoever passed them in or read them.
 */
package oracle.iam.notification.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A notification template: its name, description and the event it is for, with the text of one
 * locale (subject, short and long message, content type and encoding) and the locales it has
 * texts for. The last modification date is the one a change or deletion must give.
 */
public class NotificationTemplate implements Serializable {

    /**
     * Fixed version id for this class's serialized form; changing the fields without changing it
     * may stop older streams from being read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is a primitive, so an unset template reads as 0, not null.
     */
    private long id;
    private String templateName;
    private String description;
    private String eventType;
    /**
     * Date is mutable, so changing the object passed in or returned here also changes this field.
     */
    private Date lastModifiedDate;
    private String locale;
    private String subject;
    private String shortMessage;
    private String longMessage;
    private String contentType;
    private String encoding;
    /**
     * Starts as an empty set rather than null, so a new template can take locales at once;
     * setAvailableLocales can still replace it with null.
     */
    private Set<String> availableLocales = new HashSet<String>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public void setShortMessage(String shortMessage) {
        this.shortMessage = shortMessage;
    }

    public String getLongMessage() {
        return longMessage;
    }

    public void setLongMessage(String longMessage) {
        this.longMessage = longMessage;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * A caller that adds to the returned set changes this template directly.
     */
    public Set<String> getAvailableLocales() {
        return availableLocales;
    }

    /**
     * Keeps the given set itself, so later changes the caller makes to that set show up here.
     */
    public void setAvailableLocales(Set<String> availableLocales) {
        this.availableLocales = availableLocales;
    }
}
