/*
 * Serves applications by pairing two records: the definition held by ApplicationManager and the
 * application instance of the same name, whose numeric key becomes the application's key. Lookups
 * by key go from key to instance, then to the instance name, then to the definition (application).
 * Lookups by name read the instance and the definition together (findApplicationByName). Most
 * methods end by re-reading through findApplicationByName so results carry the instance key. The
 * static helpers, including failure and manager, are also called by the other services of this
 * package.
 */
package oracle.iam.provisioning.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.exception.NoApplicationException;
import oracle.iam.application.impl.ApplicationManagerImpl;
import oracle.iam.application.vo.Constants;
import oracle.iam.application.vo.ObjectClass;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ApplicationService;
import oracle.iam.provisioning.exception.ConnectorException;
import oracle.iam.provisioning.exception.DuplicateApplicationException;
import oracle.iam.provisioning.exception.DuplicateApplicationObjectclassException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.exception.NoSuchEntityException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.vo.Application;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ApplicationObjectclass;
import oracle.iam.provisioning.vo.OperationResult;

import org.identityconnectors.framework.common.objects.ObjectClassInfo;

/**
 * Connected target systems, through application onboarding (ApplicationManager): an application
 * is installed as an application instance of its name, whose key is the application's key, and its
 * definition is kept as the template of the instance. Activating and deactivating an application
 * set the status its definition holds.
 */
public class ApplicationServiceImpl implements ApplicationService {

    /**
     * Prefixes the method name in every failure's parameters, as in "<class>/setStatus".
     */
    private static final String CLASS_NAME = ApplicationServiceImpl.class.getName();

    public boolean activate(String applicationKey) throws NoSuchEntityException, GenericAppConfigException {
        return setStatus(applicationKey, Constants.Status.ACTIVE);
    }

    public boolean deactivate(String applicationKey) throws NoSuchEntityException, GenericAppConfigException {
        return setStatus(applicationKey, Constants.Status.DISABLED);
    }

    /**
     * Loads the full application, so only its status changes when the template is written back.
     */
    private boolean setStatus(String applicationKey, Constants.Status status)
            throws NoSuchEntityException, GenericAppConfigException {
        Application app = application(applicationKey);
        app.setStatus(status);
        try {
            // Status is stored through updateTemplate, whereas modify stores through update.
            manager().updateTemplate(app);
        } catch (Exception e) {
            throw failure("setStatus", applicationKey, e);
        }
        return true;
    }

    public Application create(Application applicationValue) throws DuplicateApplicationException, GenericAppConfigException {
        String name = applicationValue.getApplicationName();
        try {
            // A name that already has an application instance is refused. A null name skips the
            // check and goes straight to the manager.
            if (name != null && !oracle.iam.application.impl.util.CommonUtil.getAppInstance(name).isEmpty()) {
                Serializable[] params = {name};
                throw new DuplicateApplicationException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params);
            }
            manager().create(applicationValue);
        } catch (DuplicateApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw failure("create", name, e);
        }
        // Re-read so the result carries the key of the instance the manager created.
        return findApplicationByName(name);
    }

    public OperationResult create(Application application, List objectclasses)
            throws DuplicateApplicationException, DuplicateApplicationObjectclassException, GenericAppConfigException {
        // The names are merged into the definition first, so a duplicate name fails before
        // anything is created.
        addObjectclasses(application, objectclasses);
        Application created = create(application);
        return new OperationResult(created, objectclasses(created));
    }

    public boolean delete(String applicationKey) throws NoSuchEntityException, GenericAppConfigException {
        // The key is resolved to its instance first, so an unknown key fails as
        // NoSuchEntityException before anything is deleted.
        long key = instance(applicationKey).getApplicationInstanceKey();
        try {
            // Removing the application means deleting its application instance.
            Platform.getService(ApplicationInstanceService.class).deleteApplicationInstance(key);
        } catch (Exception e) {
            throw failure("delete", applicationKey, e);
        }
        return true;
    }

    public List findApplication(SearchCriteria searchCriteria, HashMap sortbyAttributeNameMap) throws GenericAppConfigException {
        List<Application> applications = new ArrayList<Application>();
        try {
            // Only the names of the manager's records are used. Each application is loaded again
            // so the result holds full applications with instance keys.
            for (oracle.iam.application.vo.Application app : manager().findApplications(searchCriteria, (HashMap<String, Object>) sortbyAttributeNameMap)) {
                applications.add(findApplicationByName(app.getApplicationName()));
            }
        } catch (GenericAppConfigException e) {
            // Errors already wrapped by findApplicationByName pass through without a second layer.
            throw e;
        } catch (Exception e) {
            throw failure("findApplication", String.valueOf(searchCriteria), e);
        }
        return applications;
    }

    public Application findApplicationByID(String applicationKey) throws GenericAppConfigException {
        try {
            return application(applicationKey);
        } catch (NoSuchEntityException e) {
            // Only GenericAppConfigException is declared here, so an unknown key becomes one.
            throw failure("findApplicationByID", applicationKey, e);
        }
    }

    public Application findApplicationByName(String applicationName) throws GenericAppConfigException {
        try {
            // The instance must exist under the same name. If either lookup fails, the error is
            // wrapped as GenericAppConfigException.
            ApplicationInstance instance = Platform.getService(ApplicationInstanceService.class)
                .findApplicationInstanceByName(applicationName);
            // The instance key is passed as text and becomes the application's key.
            return new Application(manager().getApplication(applicationName),
                String.valueOf(instance.getApplicationInstanceKey()));
        } catch (Exception e) {
            throw failure("findApplicationByName", applicationName, e);
        }
    }

    public List getConfiguredApplicationObjectclasses(String applicationKey) throws NoSuchEntityException, ConnectorException {
        try {
            return objectclasses(application(applicationKey));
        } catch (GenericAppConfigException e) {
            // Keeps the error code, message and data while changing the type to the one this
            // method declares.
            throw new ConnectorException(e.getErrorCode(), e.getMessage(), e.getErrorData(), e);
        }
    }

    /**
     * The object classes that the schema of the application's connector names.
     */
    public List getSupportedApplicationObjectclasses(Application application) throws ConnectorException {
        List<ApplicationObjectclass> supported = new ArrayList<ApplicationObjectclass>();
        try {
            for (ObjectClassInfo info : ApplicationManagerImpl.connectorFacade(application).schema().getObjectClassInfo()) {
                // Each entry holds only the type name the schema reports; no configuration is set.
                supported.add(new ApplicationObjectclass(new ObjectClass(info.getType()), application.getApplicationName(),
                    application.getApplicationKey()));
            }
        } catch (Exception e) {
            // Any failure, from building the facade to reading the schema, is reported as
            // ConnectorException.
            throw connectorFailure("getSupportedApplicationObjectclasses", application.getApplicationName(), e);
        }
        return supported;
    }

    public Application modify(Application application) throws NoSuchEntityException, GenericAppConfigException {
        try {
            manager().update(application);
        } catch (NoApplicationException e) {
            Serializable[] params = {application.getApplicationName()};
            throw new NoSuchEntityException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params, e);
        } catch (Exception e) {
            throw failure("modify", application.getApplicationName(), e);
        }
        // Re-read by name so the result reflects what was stored.
        return findApplicationByName(application.getApplicationName());
    }

    public OperationResult modify(Application application, List objectclasses) throws NoSuchEntityException, GenericAppConfigException {
        try {
            addObjectclasses(application, objectclasses);
        } catch (DuplicateApplicationObjectclassException e) {
            throw failure("modify", application.getApplicationName(), e);
        }
        Application modified = modify(application);
        return new OperationResult(modified, objectclasses(modified));
    }

    public void testConnection(String applicationKey) throws NoSuchEntityException, ConnectorException {
        Application app;
        try {
            app = application(applicationKey);
        } catch (GenericAppConfigException e) {
            // Loading errors become ConnectorException, the only failure type besides
            // NoSuchEntityException that this method declares.
            throw new ConnectorException(e.getErrorCode(), e.getMessage(), e.getErrorData(), e);
        }
        try {
            manager().testConnection(app);
        } catch (Exception e) {
            // The detail is the key the caller passed, not the application's name.
            throw connectorFailure("testConnection", applicationKey, e);
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The application installed as the application instance of that key.
     */
    static Application application(String applicationKey) throws NoSuchEntityException, GenericAppConfigException {
        // Example: key "42" finds the instance with key 42. Its name is then used to load both the
        // definition and the instance again.
        return new ApplicationServiceImpl().findApplicationByName(instance(applicationKey).getApplicationInstanceName());
    }

    private static ApplicationInstance instance(String applicationKey) throws NoSuchEntityException {
        try {
            // A null or non-numeric key fails in parseLong and, like a missing instance, is
            // reported as NoSuchEntityException with the key as detail.
            return Platform.getService(ApplicationInstanceService.class).findApplicationInstanceByKey(Long.parseLong(applicationKey));
        } catch (Exception e) {
            Serializable[] params = {applicationKey};
            throw new NoSuchEntityException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params, e);
        }
    }

    /**
     * The object classes of the application's definition.
     */
    static List<ApplicationObjectclass> objectclasses(Application app) {
        List<ApplicationObjectclass> objectclasses = new ArrayList<ApplicationObjectclass>();
        // An application without a list yields an empty result, not null.
        if (app.getObjectClass() != null) {
            for (ObjectClass objectClass : app.getObjectClass()) {
                objectclasses.add(new ApplicationObjectclass(objectClass, app.getApplicationName(), app.getApplicationKey()));
            }
        }
        return objectclasses;
    }

    /**
     * Adds an object class of each name in the list to the application's definition; a name it has
     * already, or twice in the list, is refused.
     */
    private static void addObjectclasses(Application app, List names) throws DuplicateApplicationObjectclassException {
        // The method works on a copy and sets it only after every name passes, so a refused list
        // leaves the application unchanged.
        List<ObjectClass> objectClasses = app.getObjectClass() == null ? new ArrayList<ObjectClass>()
            : new ArrayList<ObjectClass>(app.getObjectClass());
        for (Object name : names == null ? new ArrayList<Object>() : names) {
            // Each name is checked against the growing list, so repeats inside the names are
            // caught too. For ["User", "User"] on an empty definition, the first is added and the
            // second is refused.
            for (ObjectClass objectClass : objectClasses) {
                if (objectClass.getName().equals(String.valueOf(name))) {
                    Serializable[] params = {app.getApplicationName(), String.valueOf(name)};
                    throw new DuplicateApplicationObjectclassException("IAM-4067027",
                        LRB.DEFAULT.getString("IAM-4067027", params), params);
                }
            }
            // Names are converted with String.valueOf, so any element type is accepted and a null
            // element becomes "null".
            objectClasses.add(new ObjectClass(String.valueOf(name)));
        }
        app.setObjectClass(objectClasses);
    }

    static ApplicationManager manager() {
        // Looked up from the platform on each call rather than kept in a field.
        return Platform.getService(ApplicationManager.class);
    }

    static GenericAppConfigException failure(String method, String detail, Throwable cause) {
        // The parameters are "<class>/<method>" and the detail, such as an application name, key
        // or search criteria.
        Serializable[] params = {CLASS_NAME + "/" + method, detail};
        return new GenericAppConfigException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params, cause);
    }

    private static ConnectorException connectorFailure(String method, String detail, Throwable cause) {
        Serializable[] params = {CLASS_NAME + "/" + method, detail};
        return new ConnectorException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params, cause);
    }
}
