/*
 * Holds one open reconciliation event as strings for the recon report page. getPendingReconEvents
 * creates one per row whose status is not 'Event Closed' and sets the id, creation date, status
 * and assigned admin key through the setters.
 */
package oracle.iam.oimupgrade.pendingTransactionReport;

public class ReconEventDetails {

    /**
     * Every value, including the numeric key and the date, is kept in the string form that
     * ResultSet.getString returns, so no formatting happens here.
     */
    String eventId;
    String eventDate;
    String objectStatus;
    String assignedTo;
    String eventData;

    public ReconEventDetails(String eventId, String eventDate, String objectStatus, String assignedTo, String eventData) {
        this.eventId = eventId;
        this.eventDate = eventDate;
        this.objectStatus = objectStatus;
        this.assignedTo = assignedTo;
        this.eventData = eventData;
    }

    public ReconEventDetails() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getObjectStatus() {
        return objectStatus;
    }

    public void setObjectStatus(String objectStatus) {
        this.objectStatus = objectStatus;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }
}
