/*
 * Keeps each application's object classes inside the application's own definition rather than as
 * separate records. Every change loads the application by name through ApplicationServiceImpl,
 * edits a copy of its object-class list, and writes the whole definition back with save. save then
 * re-reads the changed entry as an ApplicationObjectclass. Lookups split a key or qualified name
 * at its first tilde into an application part and an object-class name, then find that name by
 * position with indexOf.
 */
package oracle.iam.provisioning.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.application.vo.ObjectClass;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationObjectclassService;
import oracle.iam.provisioning.exception.AppicationObjectclassNotFoundException;
import oracle.iam.provisioning.exception.DuplicateApplicationObjectclassException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.vo.Application;
import oracle.iam.provisioning.vo.ApplicationObjectclass;

/**
 * The object classes of connected target systems: those of the applications' definitions
 * (ApplicationServiceImpl). An object class is found by its key, "&lt;application key&gt;~&lt;name&gt;",
 * or its qualified name, "&lt;application name&gt;~&lt;name&gt;"; a change is saved with the
 * application's definition.
 */
public class ApplicationObjectclassServiceImpl implements ApplicationObjectclassService {

    public ApplicationObjectclass create(ApplicationObjectclass applicationObjectclass)
            throws DuplicateApplicationObjectclassException, GenericAppConfigException {
        // The application is found by the name the object class carries, so an unknown application
        // fails here with GenericAppConfigException before any duplicate check.
        Application app = new ApplicationServiceImpl().findApplicationByName(applicationObjectclass.getApplicationName());
        // Names are compared exactly and case-sensitively, so "User" and "user" count as two
        // object classes.
        if (indexOf(app, applicationObjectclass.getName()) >= 0) {
            Serializable[] params = {app.getApplicationName(), applicationObjectclass.getName()};
            throw new DuplicateApplicationObjectclassException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params);
        }
        // The method works on a copy, so the application's list is not changed in place. A
        // definition with no list yet starts empty.
        List<ObjectClass> objectClasses = app.getObjectClass() == null ? new ArrayList<ObjectClass>()
            : new ArrayList<ObjectClass>(app.getObjectClass());
        objectClasses.add(definition(applicationObjectclass));
        return save(app, objectClasses, applicationObjectclass.getName());
    }

    public boolean delete(String applicationObjectclassKey) throws AppicationObjectclassNotFoundException, GenericAppConfigException {
        // Resolving through the key first makes a missing application or object class throw
        // not-found before anything is loaded for writing.
        ApplicationObjectclass objectclass = findApplicationObjectclassByID(applicationObjectclassKey);
        Application app = new ApplicationServiceImpl().findApplicationByName(objectclass.getApplicationName());
        List<ObjectClass> objectClasses = new ArrayList<ObjectClass>(app.getObjectClass());
        // The index is found again on the freshly loaded application. remove(int) drops that
        // position, not an equal element.
        objectClasses.remove(indexOf(app, objectclass.getName()));
        // A null name tells save to skip reading back a result, since the entry no longer exists.
        save(app, objectClasses, null);
        return true;
    }

    /**
     * The object classes of the applications that the criteria find.
     */
    public List findApplicationObjectclass(SearchCriteria searchCriteria, HashMap extendedAttrs) throws GenericAppConfigException {
        List<ApplicationObjectclass> objectclasses = new ArrayList<ApplicationObjectclass>();
        for (Object app : new ApplicationServiceImpl().findApplication(searchCriteria, extendedAttrs)) {
            // Every object class of every matched application goes into one flat list, in
            // application order and then in definition order.
            objectclasses.addAll(ApplicationServiceImpl.objectclasses((Application) app));
        }
        return objectclasses;
    }

    public ApplicationObjectclass findApplicationObjectclassByID(String applicationObjectclassKey)
            throws AppicationObjectclassNotFoundException, GenericAppConfigException {
        // For "42~User" the parts are "42" and "User". For "42~a~b" the name is "a~b", because
        // only the first tilde splits.
        String[] parts = split(applicationObjectclassKey);
        try {
            // application looks the first part up as an application instance key. Its
            // NoSuchEntityException is turned into the not-found exception this method declares,
            // with the original kept as the cause.
            return find(ApplicationServiceImpl.application(parts[0]), parts[1], applicationObjectclassKey);
        } catch (oracle.iam.provisioning.exception.NoSuchEntityException e) {
            throw notFound(applicationObjectclassKey, e);
        }
    }

    public ApplicationObjectclass findApplicationObjectclassByName(String applicationObjectclassName)
            throws AppicationObjectclassNotFoundException, GenericAppConfigException {
        String[] parts = split(applicationObjectclassName);
        // Here the first part is an application name, not a key. An unknown application therefore
        // fails as GenericAppConfigException rather than not-found.
        return find(new ApplicationServiceImpl().findApplicationByName(parts[0]), parts[1], applicationObjectclassName);
    }

    public ApplicationObjectclass modify(ApplicationObjectclass applicationObjectclass)
            throws AppicationObjectclassNotFoundException, GenericAppConfigException {
        Application app = new ApplicationServiceImpl().findApplicationByName(applicationObjectclass.getApplicationName());
        int index = indexOf(app, applicationObjectclass.getName());
        if (index < 0) {
            // The reported id is built as the qualified name "<application name>~<name>".
            throw notFound(applicationObjectclass.getApplicationName() + "~" + applicationObjectclass.getName(), null);
        }
        List<ObjectClass> objectClasses = new ArrayList<ObjectClass>(app.getObjectClass());
        // Replacing at the same index keeps the object class's position in the definition.
        objectClasses.set(index, definition(applicationObjectclass));
        return save(app, objectClasses, applicationObjectclass.getName());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Saves the application's definition with these object classes; gives the one of that name.
     */
    private static ApplicationObjectclass save(Application app, List<ObjectClass> objectClasses, String name)
            throws GenericAppConfigException {
        // The definition is written whole, so the list passed in replaces every object class the
        // application held.
        app.setObjectClass(objectClasses);
        try {
            ApplicationServiceImpl.manager().update(app);
        } catch (Exception e) {
            throw ApplicationServiceImpl.failure("save", app.getApplicationName(), e);
        }
        // The named entry is found in the list just set and wrapped with the application's name
        // and key. create and modify pass the name they wrote; delete passes null.
        return name == null ? null : ApplicationServiceImpl.objectclasses(app).get(indexOf(app, name));
    }

    private static ApplicationObjectclass find(Application app, String name, String id) throws AppicationObjectclassNotFoundException {
        int index = indexOf(app, name);
        if (index < 0) {
            throw notFound(id, null);
        }
        return ApplicationServiceImpl.objectclasses(app).get(index);
    }

    private static int indexOf(Application app, String name) {
        List<ObjectClass> objectClasses = app.getObjectClass();
        for (int i = 0; objectClasses != null && i < objectClasses.size(); i++) {
            if (objectClasses.get(i).getName().equals(name)) {
                return i;
            }
        }
        // The result is also -1 when the definition has no list at all.
        return -1;
    }

    /** The object class as the application's definition holds it. */
    private static ObjectClass definition(ApplicationObjectclass objectclass) {
        // Only the name and these four settings are carried into the definition. Any other
        // property of the ApplicationObjectclass is not stored.
        ObjectClass definition = new ObjectClass(objectclass.getName());
        definition.setObjectClassConfig(objectclass.getObjectClassConfig());
        definition.setReconConfig(objectclass.getReconConfig());
        definition.setProvisioningConfig(objectclass.getProvisioningConfig());
        definition.setForm(objectclass.getForm());
        return definition;
    }

    private static String[] split(String id) throws AppicationObjectclassNotFoundException {
        // A null id and an id without a tilde both fail as not-found, with the id as given in the
        // message.
        int tilde = id == null ? -1 : id.indexOf('~');
        if (tilde < 0) {
            throw notFound(id, null);
        }
        return new String[] {id.substring(0, tilde), id.substring(tilde + 1)};
    }

    private static AppicationObjectclassNotFoundException notFound(String id, Throwable cause) {
        Serializable[] params = {id};
        // cause is null when there is no underlying exception, as in every call except the one in
        // findApplicationObjectclassByID.
        return new AppicationObjectclassNotFoundException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params, cause);
    }
}
