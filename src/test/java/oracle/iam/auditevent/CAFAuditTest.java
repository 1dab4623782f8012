/*
 * Checks the audit definition that the server registers at start. The test first logs a user
 * creation and a role creation through CAFAuditUtil, each expected to return true. It then adds an
 * attribute to User, serializes the definition of CAFAuditUtil.compType through the JPS audit
 * service, and looks for the new attribute in that text.
 */
package oracle.iam.auditevent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.utils.audit.CAFAuditUtil;
import oracle.iam.platform.utils.audit.CAFEnhanceAttribute;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.audit.AuditComponentSerializer;
import oracle.security.jps.service.audit.AuditService;

import org.junit.jupiter.api.Test;

/**
 * The program's audit definition, registered when it starts: events of users and roles are logged,
 * and an attribute added to users joins the definition.
 */
class CAFAuditTest {

    @Test
    void eventsAreLoggedOnTheRegisteredDefinition() throws Exception {
        OIMServerSupport.start();
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("User Login", "T26AUDIT");
        user.put("Roles", List.of("T26 Auditors"));
        HashMap<String, Object> role = new HashMap<String, Object>(Map.of("Role Name", "T26 Auditors"));

        // Each event carries a map of attribute name to value; the user's Roles entry is a list.
        assertTrue(CAFAuditUtil.logAuditMsg(CAFAuditUtil.USER_CATEGORY_TYPE, CAFAuditUtil.CREATE_USER_EVENT, "User T26AUDIT created", user));
        assertTrue(CAFAuditUtil.logAuditMsg(CAFAuditUtil.ROLE_CATEGORY_TYPE, CAFAuditUtil.CREATE_ROLE_EVENT, "Role T26 Auditors created", role));

        CAFEnhanceAttribute.addAttribute("User", "T26 Badge", "string", "Badge", 40, false);
        ByteArrayOutputStream definition = new ByteArrayOutputStream();
        new AuditComponentSerializer(JpsServiceLocator.getServiceLocator().lookup(AuditService.class))
            .getAuditDefinition(CAFAuditUtil.compType).transferTo(definition);
        // The label "T26 Badge" is expected in the definition without its space, as T26Badge. On
        // failure the assertion message prints the whole definition.
        assertTrue(definition.toString().contains("name=\"T26Badge\""), definition.toString());
    }
}
