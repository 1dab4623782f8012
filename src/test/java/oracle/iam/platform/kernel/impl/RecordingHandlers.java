/*
 * Each handler's stage call appends "stage:name" to the shared static CALLS list; the kernel tests
 * read that list to see which stages ran. record() first appends and then throws if the
 * orchestration's "fail" parameter names the current stage, so a failed stage still appears in
 * CALLS. Base gives every handler a no-op initialize and compensate and a cancel that returns
 * true. The bulk variants record nothing: they do nothing or return an empty result, and the bulk
 * action returns null.
 */
package oracle.iam.platform.kernel.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.spi.VetoHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Event handlers for the kernel tests (registered in metadata/iam-features-kerneltest): each
 * records its call; the orchestration's parameter "fail" names the stage that fails, "veto" makes
 * the pre-process handler veto, "child" makes the post-process handler ask for a child
 * orchestration of that name.
 */
public class RecordingHandlers {

    /**
     * The list is static and wrapped as synchronized, so it keeps its entries across tests in the
     * same JVM and concurrent handler calls can append safely.
     */
    static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String stage, Orchestration o) {
        // Example: an orchestration named "f1" in the action stage adds "action:f1".
        CALLS.add(stage + ":" + o.getParameters().get("name"));
        if (stage.equals(o.getParameters().get("fail"))) {
            // With "fail" = "validate" this throws ValidationFailedException("invalid f1"); with
            // "fail" = "action" it throws IllegalStateException("action failed").
            if ("validate".equals(stage)) {
                throw new ValidationFailedException("invalid " + o.getParameters().get("name"));
            }
            throw new IllegalStateException(stage + " failed");
        }
    }

    abstract static class Base {
        public void initialize(HashMap<String, String> parameters) {
        }

        public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
            return true;
        }

        public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        }
    }

    public static class Validate extends Base implements ValidationHandler {
        public void validate(long processId, long eventId, Orchestration orchestration) {
            record("validate", orchestration);
        }

        public void validate(long processId, long eventId, BulkOrchestration orchestration) {
        }
    }

    public static class Pre extends Base implements PreProcessHandler {
        public EventResult execute(long processId, long eventId, Orchestration orchestration) {
            record("preprocess", orchestration);
            EventResult result = new EventResult();
            // The handler vetoes when a "veto" parameter is present, whatever its value.
            result.setVeto(null != orchestration.getParameters().get("veto"));
            return result;
        }

        public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
            return new BulkEventResult();
        }
    }

    public static class Action extends Base implements ActionHandler {
        public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
            record("action", orchestration);
            // Returns "made f1" for an orchestration named f1.
            return new ContextAwareString("made " + orchestration.getParameters().get("name"));
        }

        public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
            return null;
        }
    }

    public static class Post extends Base implements PostProcessHandler {
        public EventResult execute(long processId, long eventId, Orchestration orchestration) {
            record("postprocess", orchestration);
            EventResult result = new EventResult();
            Serializable child = orchestration.getParameters().get("child");
            if (null != child) {
                // The child gets only a "name" parameter, so record() finds no "fail" or "child"
                // in it; it fails no stage and asks for no further child.
                Orchestration change = new Orchestration("CREATE", true, new EntityOrchestration("KernelTest"));
                change.addParameter("name", child);
                result.setImmediateChanges(new ArrayList<Orchestration>(List.of(change)));
            }
            return result;
        }

        public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
            return new BulkEventResult();
        }
    }

    public static class Veto extends Base implements VetoHandler {
        public void execute(long processId, long eventId, Orchestration orchestration) {
            // The veto call is added directly rather than through record(), so the "fail"
            // parameter never makes this stage throw.
            CALLS.add("veto:" + orchestration.getParameters().get("name"));
        }

        public void execute(long processId, long eventId, BulkOrchestration orchestration) {
        }
    }
}
