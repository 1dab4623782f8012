/*
 * Reads an application's account attributes from the schema its connector reports and turns each
 * into a BasicAttribute with display name, mapped type and flags. Both public methods first find
 * the application. The second can overwrite its basic configuration with submitted form values.
 * Both then call the shared schema helper.
 */
package oracle.iam.provisioning.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.application.impl.ApplicationManagerImpl;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationConfigService;
import oracle.iam.provisioning.vo.Application;
import oracle.iam.provisioning.vo.BasicAttribute;

import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.common.objects.AttributeInfo;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.ObjectClassInfo;

/**
 * The attribute schema of an application: the attributes of the account object class in the
 * schema that the application's connector reads from its target.
 */
public class ApplicationConfigServiceImpl implements ApplicationConfigService {

    /**
     * No exception is caught here: a failed name lookup or connector call reaches the caller
     * unchanged.
     */
    public Set<BasicAttribute> getSchema(String applicationName) throws Exception {
        return schema(new ApplicationServiceImpl().findApplicationByName(applicationName));
    }

    /**
     * The schema of the first application the criteria find, its connector configured with the
     * submitted values of its basic configuration in place of the stored ones.
     */
    public Set<BasicAttribute> getSchema(SearchCriteria searchCriteria, Map<String, Object> submitedFormData) throws Exception {
        // With several matches only the first in the search's order is used; an empty result is
        // the only case reported as the generic failure.
        List<?> applications = new ApplicationServiceImpl().findApplication(searchCriteria, null);
        if (applications.isEmpty()) {
            throw ApplicationServiceImpl.failure("getSchema", String.valueOf(searchCriteria), null);
        }
        Application app = (Application) applications.get(0);
        // Overrides change only the found application's attribute objects in memory before the
        // connector is built; values are stringified, so a null form value becomes the text
        // "null".
        if (app.getBasicConfig() != null && submitedFormData != null) {
            for (oracle.iam.application.vo.BasicAttribute attribute : app.getBasicConfig()) {
                if (submitedFormData.containsKey(attribute.getName())) {
                    attribute.setValue(String.valueOf(submitedFormData.get(attribute.getName())));
                }
            }
        }
        return schema(app);
    }

    private static Set<BasicAttribute> schema(Application app) throws Exception {
        Set<BasicAttribute> attributes = new HashSet<BasicAttribute>();
        ObjectClassInfo account = ApplicationManagerImpl.connectorFacade(app).schema().findObjectClassInfo(ObjectClass.ACCOUNT_NAME);
        // A schema with no account object class gives an empty set, not an error.
        if (account == null) {
            return attributes;
        }
        for (AttributeInfo info : account.getAttributeInfo()) {
            String displayName = BasicAttribute.SPECIAL_ATTRIBUTES.get(info.getName());
            // The type is mapped by full class name, then by simple name; java.lang.String is
            // tried as "java.lang.String" and then as "String", and stays null if neither is
            // mapped.
            BasicAttribute.TYPE type = BasicAttribute.ICFTYPE_TO_OIMTYPE_MAP.get(info.getType().getName());
            if (type == null) {
                type = BasicAttribute.ICFTYPE_TO_OIMTYPE_MAP.get(info.getType().getSimpleName());
            }
            // Attributes without a special display name show their own name; the fifth argument is
            // true only for GuardedString values and the sixth only for __PASSWORD__.
            attributes.add(new BasicAttribute(info.getName(), displayName == null ? info.getName() : displayName, type,
                info.getType().getName(), info.getType() == GuardedString.class, "__PASSWORD__".equals(info.getName()),
                info.isUpdateable(), info.isCreateable(), info.isReturnedByDefault(), info.isReadable(), info.isRequired(),
                info.isMultiValued()));
        }
        return attributes;
    }
}
