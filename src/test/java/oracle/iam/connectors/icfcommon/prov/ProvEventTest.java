/*
 * Tests how ProvEvent turns a Form and a Lookup of form-label-to-attribute mappings into connector
 * attributes. The form() and mapping() helpers build fresh inputs for each test. Each test builds
 * a ProvEvent for ObjectClass.ACCOUNT and reads parent-form fields through buildAttributes and
 * child-table rows through buildChildFormAttributes. Mappings cover plain names, a template, a
 * password, embedded objects, a [LOOKUP] suffix on a child column, and malformed codes or decodes.
 */
package oracle.iam.connectors.icfcommon.prov;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.Form;
import oracle.iam.connectors.icfcommon.Lookup;

import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeUtil;
import org.identityconnectors.framework.common.objects.EmbeddedObject;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.junit.jupiter.api.Test;

/**
 * The provisioning attribute map turns a process form into the attributes sent to the connector.
 */
class ProvEventTest {

    /**
     * The fixture holds one blank field, Phone, and a child table "Groups" with two rows, so tests
     * can check both omission of blanks and per-row handling.
     */
    private static Form form() {
        Map<String, String> byLabel = new HashMap<String, String>();
        byLabel.put("User ID", "jdoe");
        byLabel.put("Unique ID", "guid-1");
        byLabel.put("First Name", "John");
        byLabel.put("Last Name", "Doe");
        byLabel.put("Password", "secret");
        byLabel.put("Phone", "");
        Map<String, List<Map<String, String>>> children = new HashMap<String, List<Map<String, String>>>();
        children.put("Groups", Arrays.asList(row("Group Name", "12~cn=admins"), row("Group Name", "12~cn=users")));
        // Only the label-keyed map and the child tables carry data. The first map is empty and the
        // third argument is null, so no mapping in these tests can rely on them.
        return new Form(new HashMap<String, String>(), byLabel, null, children);
    }

    private static Map<String, String> row(String label, String value) {
        Map<String, String> row = new HashMap<String, String>();
        row.put(label, value);
        return row;
    }

    /**
     * The arguments are read as code, decode pairs. An odd count throws
     * ArrayIndexOutOfBoundsException at codeDecode[i + 1]. A repeated code keeps the later decode,
     * because HashMap.put overwrites.
     */
    private static Lookup mapping(String... codeDecode) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < codeDecode.length; i += 2) {
            map.put(codeDecode[i], codeDecode[i + 1]);
        }
        return new Lookup("Lookup.Test.ProvAttrMap", map);
    }

    @Test
    void mapsFormFieldsTemplatesAndChildRowsOntoAttributes() {
        // The decode "fullName=First_Name + ' ' + Last_Name" names the target attribute before '='
        // and builds its value from other fields, written with underscores for spaces. The code
        // "Groups~Group Name[LOOKUP]" picks a column of the child table.
        ProvEvent event = new ProvEvent(form(), mapping("User ID", "__NAME__", "Unique ID", "__UID__",
            "First Name", "firstName", "Last Name", "lastName", "Full Name", "fullName=First_Name + ' ' + Last_Name",
            "Password", "__PASSWORD__", "Phone", "phone", "Groups~Group Name[LOOKUP]", "groups"), ObjectClass.ACCOUNT,
            null);

        // The UID comes from the "Unique ID" field through its __UID__ mapping and is read apart
        // from the attribute set.
        assertEquals("guid-1", event.getUid().getUidValue());
        Set<Attribute> attributes = event.buildAttributes();
        assertEquals("jdoe", AttributeUtil.getStringValue(AttributeUtil.find("__NAME__", attributes)));
        // The template gives "John" + " " + "Doe" = "John Doe".
        assertEquals("John Doe", AttributeUtil.getStringValue(AttributeUtil.find("fullName", attributes)));
        // The password field's text reaches the connector wrapped in a GuardedString, not as a
        // plain string.
        assertTrue(AttributeUtil.getSingleValue(AttributeUtil.find("__PASSWORD__", attributes)) instanceof GuardedString);
        // the UID travels apart and blank fields are left out
        assertEquals(null, AttributeUtil.find("__UID__", attributes));
        assertEquals(null, AttributeUtil.find("phone", attributes));
        // Child-table mappings never appear among the parent attributes; they are read only
        // through buildChildFormAttributes.
        assertFalse(attributes.stream().anyMatch(a -> a.getName().equals("groups")));

        Attribute groups = AttributeUtil.find("groups", event.buildChildFormAttributes("Groups"));
        // With [LOOKUP], each row value such as "12~cn=admins" keeps only its part after the first
        // '~', giving "cn=admins". The rows stay in their table order.
        assertEquals(Arrays.asList("cn=admins", "cn=users"), groups.getValue());
    }

    @Test
    void sendsFieldsAndChildRowsMappedAsEmbeddedObjects() {
        // A decode of three '~' parts, as in "person~Person~given", sends the field as the named
        // member of an embedded object held in the named attribute; child rows become one embedded
        // object per row.
        ProvEvent event = new ProvEvent(form(), mapping("First Name", "person~Person~given", "Groups~Group Name",
            "groups~Group~name"), ObjectClass.ACCOUNT, null);

        EmbeddedObject person = (EmbeddedObject) AttributeUtil.getSingleValue(
            AttributeUtil.find("person", event.buildAttributes()));
        assertEquals("John", AttributeUtil.getStringValue(person.getAttributeByName("given")));
        List<Object> groups = AttributeUtil.find("groups", event.buildChildFormAttributes("Groups")).getValue();
        assertEquals(2, groups.size());
        // Without [LOOKUP] the row value is sent whole, "12~cn=users"; index 1 is the second row
        // of the fixture.
        assertEquals("12~cn=users", AttributeUtil.getStringValue(((EmbeddedObject) groups.get(1)).getAttributeByName("name")));
    }

    @Test
    void rejectsAnAttributeMappedFromTwoFieldsAndMalformedMappings() {
        // Two labels mapped onto __NAME__ pass the constructor, and the clash is only raised when
        // buildAttributes runs.
        ProvEvent event = new ProvEvent(form(), mapping("User ID", "__NAME__", "First Name", "__NAME__"),
            ObjectClass.ACCOUNT, null);
        assertThrows(IllegalArgumentException.class, event::buildAttributes);

        // A code with three '~' parts and a decode with two are both refused while the event is
        // constructed.
        assertThrows(IllegalArgumentException.class,
            () -> new ProvEvent(form(), mapping("Groups~Group~Name", "groups"), ObjectClass.ACCOUNT, null));
        assertThrows(IllegalArgumentException.class,
            () -> new ProvEvent(form(), mapping("User ID", "a~Class"), ObjectClass.ACCOUNT, null));
    }
}
