package oracle.iam.platform.kernel;

/**
 * How a child process relates to its parent: run before the parent continues (immediate), after
 * the parent's action (deferred), or as the replacement of a restarted parent (restart). The
 * constant names are the values stored with the child process.
 */
public enum ChangeType {
    /**
     * Renaming a constant breaks matching of child processes already stored under the old name.
     */
    immediate,
    deferred,
    restart
}
