/*
 * Checks that the request-template post-import handler rewrites organization names in an imported
 * template's restrictions into organization keys. The test seeds one organization and an empty
 * template row through JDBC and passes the handler three fake imported schema instances built from
 * dynamic proxies. It then reads the template back through the template manager. Of the other two
 * instances, one has another tag and one names no stored template, and neither may make the call
 * fail.
 */
package oracle.iam.request.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import com.selmedor.xl.ddm.engine.repository.intf.AttributeDataInstanceIntf;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaElementIntf;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaInstanceIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.request.repository.RequestTemplateManager;
import oracle.iam.request.template.vo.Attribute;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * After a deployment import, the organizations a request template restricts are stored by key.
 */
class RequestTemplateDMPostHandlerTest {

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
    }

    /**
     * Answers each method call with the map entry under the method's name, so any method left out
     * of the map returns null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> answers.get(method.getName()));
    }

    /**
     * Builds an imported object whose metadata gives the XML tag, whose display value is the
     * template name and whose templateData attribute holds the given XML as its new value.
     */
    private static SchemaInstanceIntf imported(String tag, String name, String templateData) {
        AttributeDataInstanceIntf data = fake(AttributeDataInstanceIntf.class, Map.of("getNewValue", templateData));
        return fake(SchemaInstanceIntf.class, Map.of("getMetaData", fake(SchemaElementIntf.class, Map.of("getXmlTag", tag)),
                "getDisplayValue", name, "getAttributeValueMap", Map.of("templateData", data)));
    }

    @Test
    void importedOrganizationNamesAreStoredAsKeys() throws Exception {
        JdbcTemplate db = new JdbcTemplate(Platform.getNonXADataSource());
        db.update("INSERT INTO ACT (ACT_KEY, ACT_NAME) VALUES (4101, 'Sales')");
        db.update("INSERT INTO REQUEST_TEMPLATE (RET_KEY, TEMPLATE_NAME, TEMPLATE_DATA) VALUES (4102, 'Sales Roles', NULL)");
        String data = "<request-template-data name='Sales Roles'><entity-types><entity-type name='Role'>"
                + "<attribute-restrictions><attribute name='Organization'><value>Sales</value><value>12</value>"
                + "<value>Unknown</value></attribute><attribute name='Role Name'><value>Sales</value></attribute>"
                + "</attribute-restrictions></entity-type></entity-types></request-template-data>";

        new RequestTemplateDMPostHandler().postImport(List.of(imported("RequestTemplate", "Sales Roles", data),
                imported("Role", "Sales Roles", "<not-a-template/>"), imported("RequestTemplate", "Missing", data)),
                null, null);

        List<Attribute> attributes = RequestTemplateManager.getInstance().getTemplates("Sales Roles").get(0)
                .getRequestTemplateData().getEntityTypes().getEntityType().get(0).getAttributeRestrictions().getAttribute();
        // Sales becomes 4101, the key of the inserted organization, while 12 and Unknown, which
        // match no inserted organization name, are expected to stay as given.
        assertEquals(List.of("4101", "12", "Unknown"), attributes.get(0).getValues());
        // The Role Name restriction also holds Sales, but it is not the organization attribute, so
        // it keeps the name.
        assertEquals(List.of("Sales"), attributes.get(1).getValues());
    }
}
