package oracle.iam.reconciliation.api;

import java.io.Serializable;
import java.util.Date;

/**
 * How a reconciliation event is made: whether its data is complete (finished), how its data came
 * (ChangeType), the date format of its date values and the date of the change.
 */
public class EventAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * By default a new instance describes a finished REGULAR event; the date format and the action
	 * date start null.
	 */
	private boolean eventFinished = true;
	private ChangeType changeType = ChangeType.REGULAR;
	private String dateFormat;
	private Date actionDate;

	public EventAttributes() {
	}

	public boolean isEventFinished() {
		return eventFinished;
	}

	public void setEventFinished(boolean eventFinished) {
		this.eventFinished = eventFinished;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	/**
	 * Nothing stops null from replacing the REGULAR default.
	 */
	public void setChangeType(ChangeType changeType) {
		this.changeType = changeType;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public Date getActionDate() {
		return actionDate;
	}

	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}
}
