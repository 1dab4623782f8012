package com.selmedor.xl.client.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import javax.ejb.MessageDrivenContext;

import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcUSR;

import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The user-ID generation handler, registered as a pre-insert handler of the user data object, run
 * by the save of a new user that has no login.
 */
class UserIdGenerationEventTest {

    private static tcDataBase db;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            // an administrator who may write the users of the organization
            "insert into act (act_key, act_name, act_status, act_cust_type) values (6101, 'T6 Org', 'Active', 'Company')",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (6101, 'T6ADMIN', 'x', 'Active', 6101)",
            "insert into ugp (ugp_key, ugp_name) values (6101, 'T6 ORG ADMINISTRATORS')",
            "insert into usg (usr_key, ugp_key) values (6101, 6101)",
            "insert into aad (act_key, ugp_key, aad_write, aad_delete) values (6101, 6101, '1', '1')",
            // the login the handler would make first is taken
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (6102, 'JSMITH', 'x', 'Active', 6101)",
            // the handler, run before a user is inserted
            "insert into dob (dob_key, dob_name) values (6101, 'com.selmedor.xl.dataobj.tcUSR')",
            "insert into evt (evt_key, evt_name, evt_package) values (6101, 'tcevtUSRUserIDGeneration', 'com.selmedor.xl.client.events')",
            "insert into dvt (dob_key, evt_key, dvt_pre_insert_sequence) values (6101, 6101, 1)",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        // the data objects keep the handler lists they have read
        CacheUtil.purgeCategory("DataObjectEventHandlers");
        MessageDrivenContext context = (MessageDrivenContext) Proxy.newProxyInstance(
                UserIdGenerationEventTest.class.getClassLoader(), new Class<?>[] {MessageDrivenContext.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        db = new tcDataBase(context, "6101");
    }

    @Test
    void saveOfUserWithoutLoginGeneratesTheNextFreeLogin() {
        tcUSR user = new tcUSR(db, null, new byte[0]);
        user.setString("usr_first_name", "John");
        user.setString("usr_last_name", "Smith");
        user.setString("usr_password", "Welcome1");
        user.setString("act_key", "6101");
        // the pre-insert handlers run first in the save, whatever the user's other rules decide
        user.save();

        assertEquals("JSMITH1", user.getString("usr_login"));
    }
}
