package oracle.iam.platform.kernel.vo;

/**
 * An orchestration whose action already happened: the engine skips the action handlers and takes
 * this result instead, then runs the post-process handlers.
 */
public interface PostProcessOnly {

    /**
     * May be null; it is taken as the action's result as is.
     */
    Object getActionResult();
}
