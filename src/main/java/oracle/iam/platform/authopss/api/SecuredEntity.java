/*
 * Contract for an entity exposing its type, id, published scopes and named security attribute
 * values.
 */
package oracle.iam.platform.authopss.api;

import java.util.List;

public interface SecuredEntity {
    public List<String> getPublishedScopes();
    public String getEntityType();
    public String getEntityId();
    public List<String> getSecurityAttributeNames();
    public List<Object> getSecurityAttributeValues(String attributeName);
}
