package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * When a job runs: first at startTime, then every repeatInterval milliseconds, repeatCount more
 * times (-1: without end) until endTime (null: none). The trigger is named after its job;
 * frequency is the schedule type it was made for (SchedulerConstants' DAILY, WEEKLY, ONCE...).
 */
public class Trigger implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The repeatCount value for a trigger that repeats until endTime, or forever.
	 */
	public static final int REPEAT_INDEFINITELY = -1;

	private String name;
	private Date startTime;
	private long repeatInterval;
	private int repeatCount;
	private Date endTime;
	private String frequency;

	/**
	 * Example: startTime 9:00, repeatInterval 3600000 and repeatCount 2 give runs at 9:00, 10:00
	 * and 11:00.
	 */
	public Trigger(String name, Date startTime, long repeatInterval, int repeatCount, Date endTime,
			String frequency) {
		this.name = name;
		this.startTime = startTime;
		this.repeatInterval = repeatInterval;
		this.repeatCount = repeatCount;
		this.endTime = endTime;
		this.frequency = frequency;
	}

	public String getName() {
		return name;
	}

	public Date getStartTime() {
		return startTime;
	}

	public long getRepeatInterval() {
		return repeatInterval;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getFrequency() {
		return frequency;
	}
}
