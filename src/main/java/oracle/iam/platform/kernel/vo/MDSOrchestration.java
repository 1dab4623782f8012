package oracle.iam.platform.kernel.vo;

/**
 * Target of an orchestration on a metadata document: the type is the class of the document's
 * object form, the entity id is the document's name in the metadata store.
 */
public class MDSOrchestration extends OrchestrationTarget {

    private static final long serialVersionUID = 1L;

    public MDSOrchestration(Class<?> entityClass, String documentName) {
        // The fully qualified class name becomes the type; a null class throws
        // NullPointerException here.
        super(entityClass.getName(), documentName);
    }
}
