package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The outcome of a configuration operation that creates several objects: the application and its
 * object classes as they stand afterwards.
 */
public class OperationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are final, but the list is kept by reference, so its contents can still change
     * after construction.
     */
    private final Application application;

    private final List<ApplicationObjectclass> objectclasses;

    /**
     * Neither argument is checked; either may be null.
     */
    public OperationResult(Application application, List<ApplicationObjectclass> objectclasses) {
        this.application = application;
        this.objectclasses = objectclasses;
    }

    public Application getApplication() {
        return application;
    }

    public List<ApplicationObjectclass> getObjectclasses() {
        return objectclasses;
    }
}
