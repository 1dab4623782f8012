package oracle.iam.scheduler.vo;

import java.util.Date;

/**
 * A trigger that fires on a cron expression (seconds, minutes, hours, day of month, month, day of
 * week, year) from startTime until endTime (null: none).
 */
public class CronTrigger extends Trigger {

	private static final long serialVersionUID = 1L;

	private String cronExpression;

	public CronTrigger(String name, Date startTime, Date endTime, String cronExpression) {
		// Has no frequency.
		this(name, startTime, endTime, cronExpression, null);
	}

	public CronTrigger(String name, Date startTime, Date endTime, String cronExpression, String frequency) {
		// Interval 0, repeating without end until endTime; the cron expression is kept beside
		// these values.
		super(name, startTime, 0L, REPEAT_INDEFINITELY, endTime, frequency);
		this.cronExpression = cronExpression;
	}

	public String getCronExpression() {
		return cronExpression;
	}
}
