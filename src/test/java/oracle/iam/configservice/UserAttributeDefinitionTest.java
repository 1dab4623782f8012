/*
 * Signs in a user created by SQL and adds a string attribute to the user entity through the
 * client's config service. It then changes the attribute's size and display name, and checks that
 * a blank name fails validation. Afterwards it reads the metadata through a fresh entity manager
 * and queries the database schema. The size change must reach both the stored properties and the
 * USR column's length.
 */
package oracle.iam.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;
import java.util.Map;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.entitymgr.impl.EntityManagerImpl;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.kernel.ValidationFailedException;

import org.junit.jupiter.api.Test;

/**
 * A user attribute (UDF) added and updated by a signed-in client, read back as the program reads it
 * when it starts again, with its column; an attribute without a name is refused.
 */
class UserAttributeDefinitionTest {

    @Test
    void anAddedAndUpdatedAttributeSurvivesARestart() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26091, 'T26UDF', 'Welcome1', 'Active', 1)");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26UDF", "Welcome1".toCharArray());
        ConfigManager config = client.getService(ConfigManager.class);
        config.addAttribute(Constants.Entity.USER, attribute("T26 Badge", "Badge"));
        AttributeDefinition changed = config.getAttribute(Constants.Entity.USER, "T26 Badge");
        changed.setMaxSize(60);
        changed.setDisplayName("Badge Number");
        config.updateAttribute(Constants.Entity.USER, changed);
        // A name of a single space counts as blank; its backend name, USR_UDF_T26BLANK, differs
        // from the first, so the refusal comes from the name.
        assertThrows(ValidationFailedException.class, () -> config.addAttribute(Constants.Entity.USER, attribute(" ", "Blank")));

        // as after a restart: a new entity manager reads the definition
        EntityMetadata read = new EntityManagerImpl().getEntityMetadata("User");
        // Properties come back as strings, so the size reads as "60".
        Map<?, ?> properties = (Map<?, ?>) read.getAttribute("T26 Badge").getAttachedMetadata("properties");
        assertEquals("60", properties.get("maxSize"));
        assertEquals("Badge Number", properties.get("displayName"));
        assertEquals("USR_UDF_T26BADGE", read.getAttributeMap().get("T26 Badge"));
        // Cast to Number because the driver may return any numeric type for this column.
        assertEquals(60L, ((Number) OIMServerSupport.value("select character_maximum_length from information_schema.columns"
            + " where table_name = 'USR' and column_name = 'USR_UDF_T26BADGE'")).longValue());
    }

    private static AttributeDefinition attribute(String name, String displayName) {
        AttributeDefinition ad = new AttributeDefinition();
        ad.setName(name);
        ad.setDisplayName(displayName);
        // Built from the display name passed in: "Badge" gives USR_UDF_T26BADGE.
        ad.setBackendName("USR_UDF_T26" + displayName.toUpperCase());
        ad.setType("string");
        ad.setBackendType("string");
        ad.setDisplayType("TEXT");
        ad.setEncryption("CLEAR");
        ad.setMaxSize(20);
        ad.setCategory("Basic");
        return ad;
    }
}
