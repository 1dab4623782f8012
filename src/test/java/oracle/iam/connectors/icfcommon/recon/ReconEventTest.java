/*
 * Builds connector objects with the connector framework builders and hands each one, with a lookup
 * from event field names to attribute names, an IT resource and a date pattern, to the ReconEvent
 * constructor. The test then reads the event's single fields and its child tables, keyed by table
 * name and holding one map per row. In the mapping codes, a "~" splits a child table from its
 * column, and a bracketed suffix such as TRUSTED, DATE or LOOKUP selects how the value is
 * converted. A three-part attribute name such as "roles~Role~name" reads one attribute of embedded
 * objects of that class.
 */
package oracle.iam.connectors.icfcommon.recon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.connectors.icfcommon.ITResource;
import oracle.iam.connectors.icfcommon.Lookup;

import org.identityconnectors.framework.common.objects.AttributeBuilder;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.ConnectorObjectBuilder;
import org.identityconnectors.framework.common.objects.EmbeddedAttributes;
import org.identityconnectors.framework.common.objects.EmbeddedObjectBuilder;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.OperationalAttributes;
import org.junit.jupiter.api.Test;

/**
 * The reconciliation attribute map turns a connector object into the fields of a reconciliation
 * event.
 */
class ReconEventTest {

    /**
     * The key 12 and the name AD are expected back under the field names given here, "Server Key"
     * and "Server", and the key 12 also becomes the prefix of lookup values in child rows.
     */
    private static final ITResource IT_RESOURCE = new ITResource(new HashMap<String, String>() {
        {
            put("IT Resource.Key", "12");
            put("IT Resource.Name", "AD");
        }
    }, "Server", "Server Key");

    /**
     * An account with uid guid-1, name jdoe, enabled, a lastLogon of 0 ms (the epoch) and the
     * given groups; it has no manager attribute, so a field mapped to "manager" stays empty.
     */
    private static ConnectorObject account(List<String> groups) {
        return new ConnectorObjectBuilder().setUid("guid-1").setName("jdoe")
            .addAttribute(AttributeBuilder.buildEnabled(true))
            .addAttribute(AttributeBuilder.build("lastLogon", 0L))
            .addAttribute(AttributeBuilder.build("groups", groups)).build();
    }

    /**
     * Arguments alternate code and decode, so an odd count fails at codeDecode[i + 1]; a repeated
     * code keeps its last decode.
     */
    private static Lookup mapping(String... codeDecode) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < codeDecode.length; i += 2) {
            map.put(codeDecode[i], codeDecode[i + 1]);
        }
        return new Lookup("Lookup.Test.ReconAttrMap", map);
    }

    @Test
    void mapsConnectorAttributesOntoSingleAndChildFields() {
        ReconEvent event = new ReconEvent(account(Arrays.asList("admins", "users")),
            mapping("User ID", "__NAME__", "Status[TRUSTED]", OperationalAttributes.ENABLE_NAME, "Last Logon[DATE]",
                "lastLogon", "Manager", "manager", "Groups~Group Name[LOOKUP]", "groups"),
            IT_RESOURCE, "yyyy-MM-dd");

        Map<String, String> single = event.getSingleFields();
        assertEquals("jdoe", single.get("User ID"));
        assertEquals("Active", single.get("Status"));
        // The expected text is formatted in the same default time zone as the code under test, so
        // the check holds on any machine.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(0L)), single.get("Last Logon"));
        assertEquals("12", single.get("Server Key"));
        assertEquals("AD", single.get("Server"));
        assertEquals(null, single.get("Manager"));

        // Each group becomes its own row with the IT resource key in front: "admins" gives
        // "12~admins", in the list's order.
        List<Map<String, Object>> rows = event.getMultiFields().get("Groups");
        assertEquals(Arrays.asList(Collections.singletonMap("Group Name", "12~admins"),
            Collections.singletonMap("Group Name", "12~users")), rows);
    }

    /** Optional fields of the embedded class that no object has add no rows. */
    @Test
    void makesOneChildRowPerEmbeddedObject() {
        AttributeBuilder roles = new AttributeBuilder().setName("roles");
        for (String name : new String[] {"Staff", "Admins"}) {
            EmbeddedAttributes.addValue(roles, new EmbeddedObjectBuilder().setObjectClass(new ObjectClass("Role"))
                .addAttribute("name", name).build());
        }
        // Both Role objects set only "name", so each row holds only Role Name; the start and end
        // columns add nothing.
        ReconEvent event = new ReconEvent(new ConnectorObjectBuilder().setUid("guid-1").setName("jdoe")
            .addAttribute(roles.build()).build(), mapping("Roles~Role Name", "roles~Role~name", "Roles~Start Date",
                "roles~Role~start", "Roles~End Date", "roles~Role~end"), IT_RESOURCE, "yyyy-MM-dd");

        assertEquals(Arrays.asList(Collections.singletonMap("Role Name", "Staff"),
            Collections.singletonMap("Role Name", "Admins")), event.getMultiFields().get("Roles"));
    }

    @Test
    void rejectsPlainValuesMappedAsEmbeddedObjects() {
        // "groups" holds plain strings, while "groups~Group~name" asks for embedded Role-style
        // objects, and the constructor is expected to refuse this.
        assertThrows(IllegalArgumentException.class, () -> new ReconEvent(account(Arrays.asList("admins")),
            mapping("Groups~Group Name", "groups~Group~name"), IT_RESOURCE, "yyyy-MM-dd"));
    }
}
