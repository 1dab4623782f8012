package oracle.iam.scheduler.vo;

/**
 * A task whose running job can be asked to stop; the task checks for the request while it runs.
 */
public interface StoppableTask extends Task {

	public boolean stop();
}
