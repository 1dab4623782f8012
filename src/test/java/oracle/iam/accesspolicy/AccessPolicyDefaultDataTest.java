package oracle.iam.accesspolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.accesspolicy.vo.ChildRecord;
import oracle.iam.accesspolicy.vo.DefaultData;
import oracle.iam.accesspolicy.vo.Record;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.Test;

/**
 * The form data an access policy gives its objects, and its elements, read back through the
 * access policy service and changed by it.
 */
class AccessPolicyDefaultDataTest {

    @Test
    void thePolicyGivesBackItsFormDataAndLosesTheElementMarkedForDelete() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into obj (obj_key, obj_name) values (3141, 'T31 Directory')");
        OIMServerSupport.execute("insert into obj (obj_key, obj_name) values (3142, 'T31 Mail')");
        OIMServerSupport.execute("insert into app_instance (app_instance_key, app_instance_name, object_key) values (3141, 'T31 Directory', 3141)");
        OIMServerSupport.execute("insert into app_instance (app_instance_key, app_instance_name, object_key) values (3142, 'T31 Mail', 3142)");
        for (int obj = 3141; obj <= 3142; obj++) {
            OIMServerSupport.execute("insert into pkg (pkg_key, pkg_name, obj_key, pkg_type) values (?, ?, ?, 'Provisioning')", obj, "T31 Process " + obj, obj);
            OIMServerSupport.execute("insert into rop (obj_key, pkg_key) values (?, ?)", obj, obj);
        }
        OIMServerSupport.execute("insert into sdk (sdk_key, sdk_name) values (3141, 'UD_T31')");
        OIMServerSupport.execute("insert into sdk (sdk_key, sdk_name) values (3142, 'UD_T31_GROUPS')");
        // the caller's group (1) may write policies, their objects and their form data
        String[] dataObjects = {"tcPOL", "tcPOP", "tcPOF", "tcPOC"};
        for (int i = 0; i < dataObjects.length; i++) {
            OIMServerSupport.execute("insert into dob (dob_key, dob_name) values (?, ?)", 3141 + i, "com.selmedor.xl.dataobj." + dataObjects[i]);
            OIMServerSupport.execute("insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow)"
                                     + " values (?, ?, 1, '1', '1', '1')", 3141 + i, 3141 + i);
        }
        AccessPolicyService policies = Platform.getService(AccessPolicyService.class);
        AccessPolicy policy = new AccessPolicy("T31 Staff", "Accounts of the staff", false, policies.getLowestPriority() + 1,
                                               AccessPolicy.OwnerType.USER, "1");
        AccessPolicyElement directory = new AccessPolicyElement(-1, 3141, false, AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("UD_T31_SERVER", "ldap1");
        fields.put("UD_T31_OU", "staff");
        directory.getDefaultData().addData(3141, fields);
        directory.getDefaultData().addChildData("UD_T31_GROUPS", Map.of("UD_T31_GROUP", "readers"));
        policy.getPolicyElements().add(directory);
        policy.getPolicyElements().add(new AccessPolicyElement(-1, 3142, false, AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.DISABLE));
        String key = policies.createAccessPolicy(policy);

        DefaultData data = policies.getAccessPolicyDefaultData(key, "3141", false);
        assertEquals(Map.of("UD_T31_SERVER", "ldap1", "UD_T31_OU", "staff"),
                     data.getData().stream().collect(Collectors.toMap(Record::getAttributeName, Record::getAttributeValue)));
        List<ChildRecord> groups = policies.getAccessPolicyDefaultChildData(key, "3141", 3141, "UD_T31_GROUPS", null, null);
        assertEquals("readers", groups.get(0).getAttributes().get(0).getAttributeValue());

        AccessPolicy stored = policies.getAccessPolicy(key, true);
        assertEquals("Accounts of the staff", stored.getDescription());
        assertEquals(AccessPolicy.OwnerType.USER, stored.getOwnerType());
        AccessPolicyElement mail = stored.getPolicyElements().stream().filter(e -> e.getResourceObjectID() == 3142).findFirst().get();
        mail.markForDelete();
        policies.updateAccessPolicy(stored);

        List<AccessPolicyElement> left = policies.getAccessPolicy(key, true).getPolicyElements();
        assertEquals(List.of(3141L), left.stream().map(AccessPolicyElement::getResourceObjectID).collect(Collectors.toList()));
        assertEquals("Accounts of the staff", policies.getAccessPolicy(key, false).getDescription());
    }
}
