package oracle.iam.platform.kernel;

/**
 * The stages an orchestration passes through. The declaration order is the order in which the
 * stages of a process run (a cancel runs its cancelled, compensate and finalization handlers in
 * that order); the engine compares ordinals (everything after POSTPROCESS ends the process). The name of a
 * stage is the value stored with processes and events and used in the event handler
 * definitions.
 */
public enum Stage {

    /**
     * Stored values are the names, so they survive reordering, but inserting a stage between
     * others shifts the ordinals the engine compares.
     */
    PREVIEW("preview-handler"),
    VALIDATE("validation-handler"),
    PREPROCESS("preprocess"),
    ACTION("action"),
    AUDIT("audit"),
    POSTPROCESS("postprocess"),
    IMMEDIATECHANGE("immediatechange"),
    DEFERREDCHANGE("deferredchange"),
    INVALID("invalid"),
    VETO("veto"),
    CANCELLED("cancelled"),
    COMPENSATE("compensate"),
    FINALIZATION("finalization"),
    FAILED("failed");

    private final String name;

    private Stage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Resolves a stored or configured stage: matches the stage name or the constant name, ignoring
     * case. Null for an unknown or null value.
     */
    public static Stage getStage(String stage) {
        if (null == stage) {
            return null;
        }
        for (Stage s : values()) {
            // Checks both names, so "preview-handler" and "PREVIEW" both resolve to PREVIEW; the
            // first match in declaration order wins.
            if (s.name.equalsIgnoreCase(stage) || s.name().equalsIgnoreCase(stage)) {
                return s;
            }
        }
        return null;
    }
}
