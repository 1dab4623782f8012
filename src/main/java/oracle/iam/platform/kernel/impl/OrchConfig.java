/*
 * Reads every eventhandlers metadata document once, at construction, into proxies keyed by handler
 * name, and builds from them the ordered handler lists an orchestration runs. Each document
 * element becomes one EventHandlerProxy. The element name (or its stage attribute) gives the
 * proxy's stage, and the element also supplies its sync and tx flags and its numeric order. Every
 * flow getter goes through select. select keeps the proxies of the wanted stages that apply to the
 * orchestration, with the orchestration's stored context loaded while it checks, and then sorts
 * them by stage and order. Default action handlers sit in a separate cache filled by
 * loadDefaultActionHandler, which getNormalFlow consults only when the selected flow has no action
 * handler.
 */
package oracle.iam.platform.kernel.impl;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.transform.stream.StreamSource;

import oracle.iam.kernel.jaxb.EventHandlerType;
import oracle.iam.kernel.jaxb.EventHandlerTypeWithSync;
import oracle.iam.kernel.jaxb.EventHandlerTypeWithSyncTrue;
import oracle.iam.kernel.jaxb.EventHandlerWithSyncTxStageType;
import oracle.iam.kernel.jaxb.EventHandlerWithTxStageType;
import oracle.iam.kernel.jaxb.EventHandlerWithTxType;
import oracle.iam.kernel.jaxb.Eventhandlers;
import oracle.iam.kernel.jaxb.FailedEventHandlerType;
import oracle.iam.kernel.jaxb.ObjectFactory;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.NoEventHandlerException;
import oracle.iam.platform.kernel.Stage;
import oracle.iam.platform.kernel.resources.LRB;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.pluginframework.MetadataDocuments;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The event handler definitions (the eventhandlers metadata documents) and the flows the engine
 * builds from them for an orchestration.
 */
class OrchConfig {

    /** The stages of the normal flow of an orchestration, in the order they run. */
    private static final Stage[] NORMAL_FLOW = { Stage.VALIDATE, Stage.PREPROCESS, Stage.ACTION, Stage.AUDIT,
            Stage.POSTPROCESS, Stage.FINALIZATION };

    /**
     * Keyed by handler name in the order definitions were read. A later definition with the same
     * name replaces the value, but LinkedHashMap keeps the key's first insertion position. That
     * iteration order is the tie-break in sort, which is stable.
     */
    private final Map<String, EventHandlerProxy> byName = new LinkedHashMap<String, EventHandlerProxy>();
    /**
     * Keyed by DefaultActionHandler.<simple class name>. A null value records that the target
     * class has no configured default action. It is read from getNormalFlow and
     * getEventHandlerProxy without the object lock that loadDefaultActionHandler holds.
     */
    private final Map<String, EventHandlerProxy> defaultActions =
            Collections.synchronizedMap(new HashMap<String, EventHandlerProxy>());
    private final KernelConfig kernelConfig;

    OrchConfig(KernelConfig kernelConfig) {
        this.kernelConfig = kernelConfig;
        try {
            // One context serves every document; a fresh unmarshaller is created for each
            // document.
            JAXBContext context = JAXBContext.newInstance(Eventhandlers.class, ObjectFactory.class);
            // A failure reading or parsing any document aborts construction with a
            // SuperRuntimeException, so no config object is created from a partial set.
            for (URL url : MetadataDocuments.find("eventhandlers")) {
                try (InputStream in = url.openStream()) {
                    // read by type: the root element may be written with or without the kernel namespace
                    Eventhandlers doc = context.createUnmarshaller().unmarshal(new StreamSource(in), Eventhandlers.class)
                            .getValue();
                    // The elements come back as JAXBElements, so the element's local name
                    // (preview-handler, action-handler and so on) is kept; add uses it to choose
                    // the stage.
                    for (JAXBElement<? extends EventHandlerType> e : doc.getPreviewHandlerOrValidationHandlerOrCompensateHandler()) {
                        add(e.getName().getLocalPart(), e.getValue());
                    }
                }
                __.LOGGER.log(Level.INFO, "Event handlers read from " + url);
            }
        } catch (Exception e) {
            throw new SuperRuntimeException("Cannot read the event handler definitions", e);
        }
    }

    /**
     * tx defaults to false for types without a tx attribute. sync stays null unless the type
     * carries one, and a null sync counts as synchronous when the proxy is built.
     */
    private void add(String element, EventHandlerType def) {
        Stage stage;
        String sync = null;
        String tx = "false";
        String failedEvent = null;
        Stage failedStage = null;
        if (def instanceof EventHandlerWithTxType) {
            tx = ((EventHandlerWithTxType) def).getTx();
        }
        if ("preview-handler".equals(element)) {
            stage = Stage.PREVIEW;
        } else if ("validation-handler".equals(element)) {
            stage = Stage.VALIDATE;
        } else if ("compensate-handler".equals(element) || "start-compensation".equals(element)) {
            stage = Stage.COMPENSATE;
        } else if ("finalization-handler".equals(element)) {
            stage = Stage.FINALIZATION;
        } else if ("failed-handler".equals(element) || "change-failed".equals(element)) {
            stage = Stage.FAILED;
            // The failed event, the failed stage and sync are handed to the proxy; getFailedFlow
            // later matches them through handlesFailureOf.
            if (def instanceof FailedEventHandlerType) {
                FailedEventHandlerType f = (FailedEventHandlerType) def;
                failedEvent = f.getEvent();
                failedStage = null == f.getStage() ? null : Stage.getStage(f.getStage().value());
                sync = f.getSync();
            }
        } else {
            // preprocess-handler, action-handler, postprocess-handler and out-of-band-handler name
            // their stage
            EventHandlerWithTxStageType staged = (EventHandlerWithTxStageType) def;
            // An explicit stage attribute wins. Otherwise the stage name is the element name up to
            // its first hyphen, so action-handler gives Stage.getStage("action").
            stage = null != staged.getStage() ? Stage.getStage(staged.getStage().value())
                    : Stage.getStage(element.substring(0, element.indexOf('-')));
        }
        // If none of these types match, sync keeps the value set above: a failed handler's, or
        // null.
        if (def instanceof EventHandlerTypeWithSyncTrue) {
            sync = ((EventHandlerTypeWithSyncTrue) def).getSync();
        } else if (def instanceof EventHandlerWithSyncTxStageType) {
            sync = ((EventHandlerWithSyncTxStageType) def).getSync();
        } else if (def instanceof EventHandlerTypeWithSync) {
            sync = ((EventHandlerTypeWithSync) def).getSync();
        }
        // order falls back to 0 when absent or unparsable. " 20 " gives 20 after trim; "first"
        // logs a warning and gives 0.
        int order = 0;
        if (null != def.getOrder()) {
            try {
                order = Integer.parseInt(def.getOrder().trim());
            } catch (NumberFormatException e) {
                __.LOGGER.log(Level.WARNING, "Event handler " + def.getName() + ": order " + def.getOrder() + " is no number");
            }
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("name", def.getName());
        parameters.put("entity-type", def.getEntityType());
        parameters.put("operation", def.getOperation());
        parameters.put("stage", stage.getName());
        // The sync flag is true unless the attribute is "false" in any letter case, so a missing
        // attribute means synchronous. tx is true only for "true" in any case.
        EventHandlerProxy proxy = new EventHandlerProxy(def.getName(), stage, def.getClazz(), def.getEntityType(),
                def.getOperation(), def.getOrchTarget(), order, !"false".equalsIgnoreCase(sync), "true".equalsIgnoreCase(tx),
                failedEvent, failedStage, parameters);
        // With a duplicate name the last definition read wins, and a warning is logged.
        if (null != byName.put(def.getName(), proxy)) {
            __.LOGGER.log(Level.WARNING, "Event handler " + def.getName() + " is defined twice; the later one is used");
        }
    }

    EventHandlerProxy getEventHandlerProxy(String name) {
        EventHandlerProxy proxy = byName.get(name);
        // Configured handlers are looked up first, so a configured handler named
        // DefaultActionHandler.X shadows the default action of that name.
        return null != proxy ? proxy : defaultActions.get(name);
    }

    /**
     * The handlers an orchestration runs: validation, pre-process, action, audit, post-process and
     * finalization handlers for its entity type and operation, by stage and then by order. Without
     * an action handler the target's default action handler takes its place, if it has one.
     */
    Iterator<EventHandlerProxy> getNormalFlow(AbstractGenericOrchestration orchestration) {
        List<EventHandlerProxy> flow = select(orchestration, NORMAL_FLOW);
        boolean hasAction = false;
        for (EventHandlerProxy p : flow) {
            hasAction |= p.getStage() == Stage.ACTION;
        }
        // The default action is added only when no configured action handler applies. It is then
        // re-sorted into place by its stage and its order 0.
        if (!hasAction) {
            EventHandlerProxy defaultAction = defaultActions.get(defaultActionName(orchestration.getTarget().getClass()));
            if (null != defaultAction) {
                flow.add(defaultAction);
                sort(flow);
            }
        }
        // Empty only when no normal-stage handler applies and there is no default action. A flow
        // with other stages but no action handler is still returned.
        if (flow.isEmpty()) {
            throw new NoEventHandlerException(orchestration.getTarget().getType(), orchestration.getOperation(),
                    LRB.DEFAULT.getString("IAM-0080031", Stage.ACTION.getName()));
        }
        return flow.iterator();
    }

    /**
     * The handlers of one out-of-band stage (invalid, veto, cancelled) for the orchestration.
     */
    Iterator<EventHandlerProxy> getOutOfBandFlow(AbstractGenericOrchestration orchestration, Stage stage) {
        return select(orchestration, stage).iterator();
    }

    /**
     * The handlers a compensating cancel runs: cancelled, then compensate, then finalization.
     */
    Iterator<EventHandlerProxy> getCancelCompensateFinalize(AbstractGenericOrchestration orchestration) {
        // The order of the result comes from sort, by Stage ordering, not from the order of these
        // arguments.
        return select(orchestration, Stage.CANCELLED, Stage.COMPENSATE, Stage.FINALIZATION).iterator();
    }

    /**
     * The failed-event handlers for a failure of the named event at that stage.
     */
    Iterator<EventHandlerProxy> getFailedFlow(AbstractGenericOrchestration orchestration, String eventName,
            Stage eventStage) {
        List<EventHandlerProxy> flow = new ArrayList<EventHandlerProxy>();
        // select already limits the list to FAILED handlers that apply to the orchestration; each
        // is kept only if it matches the failed event's name and stage.
        for (EventHandlerProxy p : select(orchestration, Stage.FAILED)) {
            if (p.handlesFailureOf(eventName, eventStage)) {
                flow.add(p);
            }
        }
        return flow.iterator();
    }

    /**
     * Makes the default action handler of the target's class (setting
     * Kernel.DefaultActionHandler.<simple class name>) known, so that processes using it can be
     * run.
     */
    synchronized void loadDefaultActionHandler(OrchestrationTarget target) {
        if (null == target) {
            return;
        }
        String name = defaultActionName(target.getClass());
        // A name already present, even with a null value from an earlier miss, is never looked up
        // in the kernel config again.
        if (defaultActions.containsKey(name)) {
            return;
        }
        String className = kernelConfig.getDefaultActionHandler(target.getClass());
        EventHandlerProxy proxy = null;
        if (null != className) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("name", name);
            parameters.put("stage", Stage.ACTION.getName());
            // The built proxy has the ACTION stage, order 0, sync true and tx false, and no
            // operation, orchestration target, failed event or failed stage.
            proxy = new EventHandlerProxy(name, Stage.ACTION, className, target.getType(), null, null, 0, true,
                    false, null, null, parameters);
        }
        // A null proxy is stored too, caching that the class has no configured default action.
        defaultActions.put(name, proxy);
    }

    private static String defaultActionName(Class<?> targetClass) {
        return "DefaultActionHandler." + targetClass.getSimpleName();
    }

    /**
     * The handlers of the stages that apply to the orchestration; a conditional handler judges it in
     * the orchestration's own context, in which the handlers run.
     */
    private List<EventHandlerProxy> select(AbstractGenericOrchestration orchestration, Stage... stages) {
        List<EventHandlerProxy> flow = new ArrayList<EventHandlerProxy>();
        // Handlers judge appliesTo under the orchestration's wrapped context when it has one. It
        // is pushed before and popped in finally, so the previous context is current again even if
        // appliesTo throws.
        boolean ownContext = null != orchestration.getContextVal();
        if (ownContext) {
            ContextManager.loadWrappedContext(orchestration.getContextVal());
        }
        try {
            for (EventHandlerProxy p : byName.values()) {
                for (Stage s : stages) {
                    if (p.getStage() == s && p.appliesTo(orchestration)) {
                        flow.add(p);
                    }
                }
            }
        } finally {
            if (ownContext) {
                ContextManager.popContext();
            }
        }
        // The sort is stable, so handlers with the same stage and order keep byName's reading
        // order.
        sort(flow);
        return flow;
    }

    private static void sort(List<EventHandlerProxy> flow) {
        Collections.sort(flow, new Comparator<EventHandlerProxy>() {
            @Override
            public int compare(EventHandlerProxy a, EventHandlerProxy b) {
                // Stage's natural ordering decides first, then ascending order; two handlers of
                // one stage with orders 10 and 5 run 5 first. Integer.compare avoids the overflow
                // a subtraction could hit with extreme orders.
                int c = a.getStage().compareTo(b.getStage());
                return 0 != c ? c : Integer.compare(a.getOrder(), b.getOrder());
            }
        });
    }
}
