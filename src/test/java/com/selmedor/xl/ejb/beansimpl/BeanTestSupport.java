package com.selmedor.xl.ejb.beansimpl;

import java.lang.reflect.Proxy;

import javax.ejb.MessageDrivenContext;

import com.selmedor.xl.dataobj.tcDataBase;

import oracle.iam.platform.OIMServerSupport;

/**
 * The started program with an administrator (user 16001 of group 16001, organization 16001) allowed
 * to write the data objects the beans save, and the data provider acting for it: the provider a
 * message-driven caller gets for a user key. (The provider of a signed-in caller turns its login
 * into a key through the user manager service, which the program does not have yet.)
 */
final class BeanTestSupport {

    static final long ADMIN = 16001L;

    private static tcDataBase caller;

    private static final String[] DATA_OBJECTS = {"tcLKU", "tcLKV", "tcUGP", "tcGPG", "tcGPP", "tcACT", "tcAAD", "tcACP", "tcPXD"};

    private BeanTestSupport() {
    }

    /**
     * The fixtures are inserted once per JVM. Synchronized, because a second run would insert the
     * same keys again.
     */
    static synchronized tcDataBase caller() throws Exception {
        if (caller == null) {
            OIMServerSupport.start();
            OIMServerSupport.execute("insert into act (act_key, act_name, act_status, act_cust_type) values (16001, 'T6A Org', 'Active', 'Company')");
            OIMServerSupport.execute("insert into ord (ord_key, act_key) values (16001, 16001)");
            OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (16001, 'T6AADMIN', 'x', 'Active', 16001)");
            OIMServerSupport.execute("insert into ugp (ugp_key, ugp_name) values (16001, 'T6A ADMINS')");
            OIMServerSupport.execute("insert into usg (usr_key, ugp_key) values (16001, 16001)");
            OIMServerSupport.execute("insert into aad (act_key, ugp_key, aad_write, aad_delete) values (16001, 16001, '1', '1')");
            // Each listed data object gets a dob row and a sel row that lets group 16001 insert,
            // update and delete. Keys run 16001 to 16009 for the nine names.
            for (int i = 0; i < DATA_OBJECTS.length; i++) {
                OIMServerSupport.execute("insert into dob (dob_key, dob_name) values (?, ?)", 16001 + i, "com.selmedor.xl.dataobj." + DATA_OBJECTS[i]);
                OIMServerSupport.execute("insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow)"
                        + " values (?, ?, 16001, '1', '1', '1')", 16001 + i, 16001 + i);
            }
            // The proxy answers false to every boolean method and null to all others.
            MessageDrivenContext context = (MessageDrivenContext) Proxy.newProxyInstance(
                    BeanTestSupport.class.getClassLoader(), new Class<?>[] {MessageDrivenContext.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
            // The data provider acts for user 16001, the administrator made above.
            caller = new tcDataBase(context, String.valueOf(ADMIN));
        }
        return caller;
    }
}
