package oracle.iam.application.internal.api;

import oracle.iam.application.vo.Application;
import oracle.iam.platform.annotations.Service;

/**
 * Internal operations on applications and their templates.
 */
@Service(local = true)
public interface ApplicationManagerInternal {

    /**
     * Stores the application as a template, replacing a template of the same name.
     */
    void createAndUpdateTemplate(Application application) throws Exception;

    /**
     * The installed application of the given name, or null.
     */
    Application getApplication(String applicationName) throws Exception;

    /**
     * Updates the installed application from the given value object; failures reach the caller as
     * thrown.
     */
    void update(Application application) throws Exception;
}
