package oracle.iam.application.internal.impl;

import oracle.iam.application.impl.ApplicationManagerImpl;
import oracle.iam.application.impl.TemplateManagerImpl;
import oracle.iam.application.internal.api.ApplicationManagerInternal;
import oracle.iam.application.vo.Application;

/**
 * The internal operations on applications: those of the application manager, with the installed
 * application read as null when there is none.
 */
public class ApplicationManagerInternalImpl implements ApplicationManagerInternal {

    /**
     * One template manager per instance, shared by the two template calls.
     */
    private final TemplateManagerImpl templates = new TemplateManagerImpl();

    public void createAndUpdateTemplate(Application application) throws Exception {
        templates.createAndUpdateTemplate(application);
    }

    public Application getApplication(String applicationName) throws Exception {
        return templates.getApplication(applicationName);
    }

    public void update(Application application) throws Exception {
        // A new application manager is made for each update and not kept, unlike the template
        // manager above.
        new ApplicationManagerImpl().update(application);
    }
}
