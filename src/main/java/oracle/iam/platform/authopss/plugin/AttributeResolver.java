package oracle.iam.platform.authopss.plugin;

import java.util.Map;

import oracle.iam.platform.authopss.api.PolicyConstants;

/**
 * Plug-in point: attributes that enter authorization decisions, of the acting user (subject) and
 * of the resource acted on. Every registered plug-in is asked.
 */
public interface AttributeResolver {

    /**
     * The acting user's attributes by name, for decisions on this resource type. Results of all
     * registered plug-ins are asked for.
     */
    public Map<String, Object> resolveSubjectAttributes(String subjectId, PolicyConstants.Resources resourceType);

    /**
     * The subject is passed as well, so a resource's attributes may depend on who acts on it.
     */
    public Map<String, Object> resolveResourceAttributes(String subjectId, PolicyConstants.Resources resourceType,
                                                         String resourceId);
}
