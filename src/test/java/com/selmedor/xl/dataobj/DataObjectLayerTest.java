package com.selmedor.xl.dataobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import javax.ejb.MessageDrivenContext;

import Thor.API.Security.ClientLoginUtility;

import com.selmedor.xl.client.tcClientServerData;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionUtil;
import com.selmedor.xl.dataobj.util.SODUtils;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj.tcMapping;
import com.selmedor.xl.server.tcOrbServerObject;

import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data-object layer on the program's database: a query with parameters, and a user record
 * created, changed and read back through the data object's save path and its rules.
 */
class DataObjectLayerTest {

    private static tcDataBase db;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            // the organization, the administrator and the groups
            "insert into act (act_key, act_name, act_status, act_cust_type) values (4001, 'Test Org', 'Active', 'Company')",
            "insert into ord (ord_key, act_key) values (4001, 4001)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (4001, 'TESTADMIN', 'x', 'Active', 4001)",
            "insert into ugp (ugp_key, ugp_name) values (4001, 'SYSTEM ADMINISTRATORS')",
            "insert into ugp (ugp_key, ugp_name) values (4002, 'ALL USERS')",
            "insert into usg (usr_key, ugp_key) values (4001, 4001)",
            // the administrators may write the organization's users
            "insert into aad (act_key, ugp_key, aad_write, aad_delete) values (4001, 4001, '1', '1')",
            // and may change the tasks of processes
            "insert into sel (sel_key, dob_key, ugp_key, sel_update_allow) select 4094, dob_key, 4001, '1' from dob where dob_name='com.selmedor.xl.dataobj.tcScheduleItem'",
            // (the user form, the lookups of the user's role and type and the user's own resource and
            // process are the shipped ones)
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        // the caller as a message-driven bean sees it: the user given by its key
        MessageDrivenContext context = (MessageDrivenContext) Proxy.newProxyInstance(
                DataObjectLayerTest.class.getClassLoader(), new Class<?>[] {MessageDrivenContext.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        db = new tcDataBase(context, "4001");
    }

    @Test
    void queryWithParametersReturnsMatchingRows() throws Exception {
        for (String[] p : new String[][] {{"XL.T4.B", "on"}, {"XL.T4.A", "on"}, {"XL.T4.C", "off"}}) {
            OIMServerSupport.execute("insert into pty (pty_key, pty_keyword, pty_value, pty_name) values (pty_seq.nextval, ?, ?, ?)",
                    p[0], p[1], p[0]);
        }
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(db, "select pty_keyword, pty_key from pty where pty_keyword like ? and pty_value = ? order by pty_keyword");
        ps.setString(1, "XL.T4.%");
        ps.setString(2, "on");
        ps.execute();
        tcDataSet ds = ps.getDataSet();

        assertEquals(2, ds.getRowCount());
        assertTrue(ds.goToRow(1));
        assertEquals("XL.T4.B", ds.getString("pty_keyword"));
        assertTrue(ds.getLong("pty_key") > 0);
    }

    @Test
    void userIsCreatedChangedAndReadBackWithItsRules() throws Exception {
        tcUSR user = new tcUSR(db, null, new byte[0]);
        user.setString("usr_login", "jsmith4");
        user.setString("usr_first_name", "John");
        user.setString("usr_last_name", "Smith");
        user.setString("usr_password", "Welcome1");
        user.setString("usr_email", "john.smith@example.com");
        user.setString("act_key", "4001");
        user.setString("usr_type", "End-User");
        user.setString("usr_emp_type", "Full-Time");
        assertTrue(user.save(), () -> errors(user));
        String key = user.getString("usr_key");

        tcUSR change = new tcUSR(db, key, user.getByteArray("usr_rowver"));
        change.setString("usr_email", "no-at-sign");
        assertFalse(change.save());
        assertTrue(errors(change).contains("DOBJ.USR_INVALID_EMAIL_FORMAT"), () -> errors(change));

        tcUSR retry = new tcUSR(db, key, user.getByteArray("usr_rowver"));
        retry.setString("usr_email", "j.smith@example.com");
        assertTrue(retry.save(), () -> errors(retry));

        tcUSR read = new tcUSR(db, key, new byte[0]);
        assertEquals("JSMITH4", read.getString("usr_login"));
        assertEquals("j.smith@example.com", read.getString("usr_email"));
        assertEquals("Active", read.getString("usr_status"));
    }

    /**
     * A dependency between two processes is deleted by a group that may write the parent process.
     */
    @Test
    void processDependencyIsDeleted() throws Exception {
        OIMServerSupport.execute("insert into pkh (pkh_key, pkg_key, pkh_child_pkg_key, pkh_sequence, pkh_rowver) values (4051, 4051, 4052, 0, hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into pug (pkg_key, ugp_key, pug_write, pug_delete) values (4051, 4001, '1', '1')");
        tcPKH dependency = new tcPKH(db, "4051", "4051", "4052", new byte[0]);
        assertTrue(dependency.delete(), () -> errors(dependency));
        tcDataSet left = new tcDataSet();
        left.setQuery(db, "select pkh_key from pkh where pkh_key=4051");
        left.executeQuery();
        assertEquals(0, left.getRowCount());
    }

    /**
     * Data objects held for the server give the server's database as their data provider.
     */
    @Test
    void serverDataGivesTheDatabaseAsProvider() {
        assertSame(db, new tcClientServerData((tcOrbServerObject) db).getDataProvider());
    }

    /**
     * A data access error for an expired password is reported as such.
     */
    @Test
    void expiredPasswordErrorIsReportedAsSuch() {
        tcDataAccessException e = assertThrows(tcDataAccessException.class,
                () -> tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.USER_PASSWORD_EXPIRED));
        assertEquals("USER_PASSWORD_EXPIRED", e.isDescription);
        assertEquals("DAE.USER_PASSWORD_EXPIRED", tcDataAccessExceptionCodes.getKeyword(e));
    }

    @Test
    void aCodeWithoutMessageTextsGivesAnErrorReadingUnknown() {
        tcError error = tcDataAccessExceptionCodes.getError("DAE.GENERIC_EXCEPTION", null, null, null);
        assertEquals("DAE.GENERIC_EXCEPTION", error.isCode);
        assertEquals("Unknown", error.isDescription);
    }

    /**
     * A user's password is changed only with the user's old password and a matching confirmation,
     * and the user's challenge answers only with the user's password.
     */
    @Test
    void passwordChangeNeedsTheOldPasswordAndItsConfirmation() throws Exception {
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (4091, 'PWDCHG', 'Secret41', 'Active', hextoraw('0000000000000000'), 4001)");
        assertThrows(tcDataAccessException.class, () -> db.changePasswordForUser("", "PWDCHG", "Wrong41", "Newer41", "Newer41"));
        assertThrows(tcDataAccessException.class, () -> db.changePasswordForUser("", "PWDCHG", "Secret41", "Newer41", "Other41"));
        ClientLoginUtility.login(null, "PWDCHG", "Secret41".toCharArray()).logout();
        assertThrows(tcDataAccessException.class, () -> db.setChallengeValuesForUser("", "PWDCHG", "Wrong41", new tcMapping[] {new tcMapping("First pet?", "Rex")}));
    }

    /**
     * A report parameter row is changed and then deleted in the database. The program's schema has
     * no such table, so the test makes one with the columns the data object reads.
     */
    @Test
    void reportParameterIsUpdatedAndDeleted() throws Exception {
        OIMServerSupport.execute("create table rpp (rpt_name_key number(19), rpp_seqno number, rpp_value varchar2(256), rpp_rowver raw(8))");
        OIMServerSupport.execute("insert into rpp (rpt_name_key, rpp_seqno, rpp_value, rpp_rowver) values (4096, 0, 'Before', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into sel (sel_key, dob_key, ugp_key, sel_update_allow, sel_delete_allow) select 4096, dob_key, 4001, '1', '1' from dob where dob_name='com.selmedor.xl.dataobj.tcRPP'");
        tcRPP parameter = new tcRPP(db, "4096", new byte[0]);
        parameter.setString("rpp_value", "After");
        assertTrue(parameter.save(), () -> errors(parameter));
        assertEquals("After", OIMServerSupport.value("select rpp_value from rpp where rpt_name_key=4096"));
        assertTrue(new tcRPP(db, "4096", new byte[0]).delete());
        assertEquals(null, OIMServerSupport.value("select rpp_value from rpp where rpt_name_key=4096"));
    }

    /**
     * Cancelling a process's child processes cancels the open tasks of each child.
     */
    @Test
    void childProcessTasksAreCancelled() throws Exception {
        OIMServerSupport.execute("insert into orc (orc_key, orc_status, orc_rowver) values (4094, 'X', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into orc (orc_key, orc_parent_key, orc_status, orc_rowver) values (4095, 4094, 'P', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into sch (sch_key, sch_status, sch_rowver) values (4095, 'P', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into osi (sch_key, orc_key, mil_key, osi_rowver) values (4095, 4095, 2, hextoraw('0000000000000000'))");
        tcORC parent = new tcORC(db, "4094", "", "", "");
        assertTrue(parent.cancelChildOrcs(), () -> errors(parent));
        assertEquals("X", OIMServerSupport.value("select sch_status from sch where sch_key=4095"));
    }

    /**
     * A rule's mapping to a form column is not changed to the rule and column of another mapping.
     */
    @Test
    void ruleColumnMappingIsNotChangedToAPairInUse() throws Exception {
        OIMServerSupport.execute("insert into sdk (sdk_key, sdk_name, sdk_active_version) values (4092, 'UD_PAIRS', 0)");
        OIMServerSupport.execute("insert into sdc (sdc_key, sdk_key, sdc_name, sdc_version, sdc_order) values (4092, 4092, 'UD_PAIRS_A', 0, 1)");
        OIMServerSupport.execute("insert into sdc (sdc_key, sdk_key, sdc_name, sdc_version, sdc_order) values (4093, 4092, 'UD_PAIRS_B', 0, 2)");
        OIMServerSupport.execute("insert into adp (adp_key, adp_name, evt_key) values (4092, 'Pairs', 4092)");
        OIMServerSupport.execute("insert into sel (sel_key, dob_key, ugp_key, sel_update_allow) select 4092, dob_key, 4001, '1' from dob where dob_name='com.selmedor.xl.dataobj.tcSRE'");
        OIMServerSupport.execute("insert into sre (sre_key, evt_key, rul_key, sdk_key, sre_order, sre_sdc_name, sre_rowver) values (4092, 4092, 1, 4092, 1, 'UD_PAIRS_A', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into sre (sre_key, evt_key, rul_key, sdk_key, sre_order, sre_sdc_name, sre_rowver) values (4093, 4092, 1, 4092, 2, 'UD_PAIRS_B', hextoraw('0000000000000000'))");
        tcSRE mapping = new tcSRE(db, "4093", "4092", new byte[0]);
        mapping.setString("sre_sdc_name", "UD_PAIRS_A");
        assertFalse(mapping.save());
        assertTrue(errors(mapping).startsWith("DOBJ.SRE_RULE_COLUMN_NOT_UNIQUE"), () -> errors(mapping));
    }

    /**
     * Suspending a process's child processes suspends the pending tasks of each child.
     */
    @Test
    void childProcessTasksAreSuspended() throws Exception {
        OIMServerSupport.execute("insert into orc (orc_key, orc_status, orc_rowver) values (4097, 'S', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into orc (orc_key, orc_parent_key, orc_status, orc_rowver) values (4098, 4097, 'P', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into sch (sch_key, sch_status, sch_rowver) values (4098, 'P', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into osi (sch_key, orc_key, mil_key, osi_rowver) values (4098, 4098, 2, hextoraw('0000000000000000'))");
        tcORC parent = new tcORC(db, "4097", "", "", "");
        assertTrue(parent.suspendChildOrcs(), () -> errors(parent));
        assertEquals("S", OIMServerSupport.value("select sch_status from sch where sch_key=4098"));
    }

    /**
     * A resource of a jar kept in the database is found as a URL that opens to the resource.
     */
    @Test
    void resourceOfAJarInTheDatabaseOpensFromItsURL() throws Exception {
        java.io.ByteArrayOutputStream jar = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(jar)) {
            out.putNextEntry(new java.util.zip.ZipEntry("t46/greeting.txt"));
            out.write("hello".getBytes("UTF-8"));
        }
        OIMServerSupport.execute("insert into oimhome_jars (oj_jar) values (?)", (Object) jar.toByteArray());
        try (java.io.InputStream in = new DBLoader().findResource("t46/greeting.txt").openStream()) {
            assertEquals("hello", new String(in.readAllBytes(), "UTF-8"));
        } finally {
            OIMServerSupport.execute("delete from oimhome_jars");
        }
    }

    /**
     * A query grouped and then ordered, without a where clause, keeps its group by out of the
     * tables, so each table gets the read hint and the clauses follow.
     */
    @Test
    void groupedAndOrderedQueryGetsTheReadHintOnItsTableOnly() {
        tcQueryParser parser = new tcQueryParser("select usr_status, count(*) from usr group by usr_status order by usr_status");
        assertEquals("usr", parser.getFromPortion());
        assertEquals("select usr_status, count(*) from usr with (nolock) group by usr_status order by usr_status",
                parser.sqlServerToString().replaceAll("\\s+", " "));
    }

    private static String errors(tcDataObj obj) {
        StringBuilder sb = new StringBuilder();
        for (tcError e : obj.getErrors()) {
            sb.append(e.isCode).append(": ").append(e.isDetail).append("; ");
        }
        return sb.toString();
    }

    /**
     * A data access error for too many failed attempts is reported as such.
     */
    @Test
    void exceededAttemptsErrorIsReportedAsSuch() {
        tcDataAccessException e = assertThrows(tcDataAccessException.class,
                () -> tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.USER_EXCEEDED_ATTEMPTS));
        tcError error = tcDataAccessExceptionCodes.getError(tcDataAccessExceptionCodes.getKeyword(e), null, null, null);
        assertEquals("DAE.USER_EXCEEDED_ATTEMPTS", error.isCode);
    }

    /**
     * The error recorded for a data access error for an expired password names that error.
     */
    @Test
    void expiredPasswordErrorGivesItsOwnError() {
        tcError error = tcDataAccessExceptionCodes.getError(
                tcDataAccessExceptionCodes.getKeywordCode(tcDataAccessExceptionCodes.USER_PASSWORD_EXPIRED), null, null, null);
        assertEquals("DAE.USER_PASSWORD_EXPIRED", error.isCode);
    }

    /**
     * A report parameter given with its sequence number reads that parameter's row. The program's
     * schema has no such table, so the test makes one with the columns the data object reads.
     */
    @Test
    void reportParameterIsReadByItsSequenceNumber() throws Exception {
        OIMServerSupport.execute("create table if not exists rpp (rpt_name_key number(19), rpp_seqno number, rpp_value varchar2(256), rpp_rowver raw(8))");
        try {
            OIMServerSupport.execute("insert into rpp (rpt_name_key, rpp_seqno, rpp_value) values (7236, 0, 'First')");
            OIMServerSupport.execute("insert into rpp (rpt_name_key, rpp_seqno, rpp_value) values (7236, 1, 'Second')");
            tcRPP parameter = new tcRPP(db);
            parameter.RPP_initialize("7236", 1, new byte[0]);
            assertEquals("Second", parameter.getString("rpp_value"));
        } finally {
            OIMServerSupport.execute("drop table rpp");
        }
    }

    /**
     * Separation-of-duty utilities query with their own database, not with that of utilities made
     * later for another caller, whose open transaction holds a task that is not committed.
     */
    @Test
    void sodUtilitiesQueryWithTheirOwnDatabase() throws Exception {
        SODUtils mine = new SODUtils(db, db);
        MessageDrivenContext context = (MessageDrivenContext) Proxy.newProxyInstance(
                DataObjectLayerTest.class.getClassLoader(), new Class<?>[] {MessageDrivenContext.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        tcDataBase other = new tcDataBase(context, "4001");
        other.startTransaction(false);
        try {
            other.writeStatement("insert into sch (sch_key, sch_status) values (7242, 'P')");
            other.writeStatement("insert into osi (sch_key, orc_key, req_key) values (7242, 7242, 7242)");
            other.writeStatement("insert into obi (obi_key, orc_key, req_key) values (7242, 7242, 7242)");
            new SODUtils(other, other);
            assertEquals(-1, mine.findObiKey(db, 7242));
        } finally {
            other.rollbackTransaction();
        }
    }
}
