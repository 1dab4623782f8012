/*
 * Setup starts the program and opens an administrator context whose user details carry key 1. It
 * creates two users and provisions one ledger account to each, so an attestation scope can pick
 * out one account by login. The first test defines a process reviewed by user 1, runs it, and
 * walks its task from pending through responses to attested. The second points the shipped mail IT
 * resource at an in-process SMTP catcher, adds the e-mail definition the reminder uses, and checks
 * the one message sent. The definition helper builds both processes, which differ only in name,
 * reviewer and scoped login.
 */
package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import Thor.API.Exceptions.DuplicateAttestationProcessException;
import Thor.API.Exceptions.MissingResponsesException;
import Thor.API.Operations.AttestationDefinitionOperationsIntf;
import Thor.API.Operations.AttestationOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.tcResultSet;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.selmedor.xl.client.dataobj.tcEMDClient;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.AttestationItemResponse;
import com.selmedor.xl.vo.AttestationProcessDefinitionVO;
import com.selmedor.xl.vo.AttestationResourceScopeVO;
import com.selmedor.xl.vo.AttestationUserScopeVO;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An attestation process defined and run through the legacy API as the shipped administrator, who
 * is also its reviewer: the request holds the one account in its scope, and once its record is
 * certified the task is attested and the request completed.
 */
class AttestationOperationsTest {

    /**
     * User keys of the two created users; clerk becomes the reviewer in the mail test.
     */
    private static long clerk;
    private static long other;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        // The key 1 in the user details matches the reviewer key 1 used in the first test's
        // definition and task search.
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        clerk = user("T3CLERK");
        other = user("T3OTHER");
        // Each user gets one ledger account named by the lower-cased login, so a scope of one
        // login holds one account.
        ApplicationInstance ledger = TestApplications.onboard("T3Ledger", Files.createTempDirectory("t3ledger"), true);
        for (String login : new String[] {"T3CLERK", "T3OTHER"}) {
            Platform.getService(ProvisioningService.class).provision(login, TestApplications.account(ledger, login.toLowerCase()));
        }
    }

    /**
     * Creates a user and returns its key. The e-mail is the lower-cased login at a fixed domain,
     * which the mail test checks as both recipient and sender.
     */
    private static long user(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "T3");
        user.setAttribute("act_key", 1L);
        user.setAttribute("Email", login.toLowerCase() + "@example.com");
        return Long.parseLong(Platform.getService(UserManager.class).create(user).getEntityId());
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void requestOfTheScopedAccountIsCertifiedAndCompleted() throws Exception {
        AttestationDefinitionOperationsIntf definitions = Platform.getService(AttestationDefinitionOperationsIntf.class);
        // Reviewer 1, with the scope limited to T3CLERK's ledger account.
        AttestationProcessDefinitionVO definition = definition("T3 Ledger Review", 1, "T3CLERK");
        long process = definitions.createAttestationDefinition(definition);
        // A second definition with the same process name is refused.
        assertThrows(DuplicateAttestationProcessException.class, () -> definitions.createAttestationDefinition(definition));

        AttestationOperationsIntf attestations = Platform.getService(AttestationOperationsIntf.class);
        attestations.initiateAttestationProcess("T3 Ledger Review");
        tcResultSet tasks = attestations.getPendingAttestationTasks(1);
        assertEquals(1, tasks.getRowCount());
        long task = tasks.getLongValue("att_key");
        tcDataSet records = attestations.getAttestationTaskDetailKeys(task);
        // One record, because the user scope names one login and that user has one ledger account.
        assertEquals(1, records.getRowCount());
        long record = records.getLong("atd_key");

        // Attesting while a record is still unanswered is refused.
        assertThrows(MissingResponsesException.class, () -> attestations.attestTask(task));
        // Certifies the only record, with a comment.
        attestations.submitReponses(task, new AttestationItemResponse[] {new AttestationItemResponse(record, "Certify", "ok")},
                "done", null);
        attestations.attestTask(task);
        // Attesting removes the task from reviewer 1's pending list.
        assertEquals(0, attestations.getPendingAttestationTasks(1).getRowCount());
        // The execution history of the process shows the request as completed.
        assertEquals("Completed", attestations.getAttestationProcessExecutionHistory(process).getStringValue("atr_status"));
    }

    /**
     * The reviewer of a pending task is reminded by the mail of the e-mail definition "Attestation
     * Warning", sent through the mail server the shipped IT resource (named by XL.MailServer) names:
     * here a mail catcher on a free port. A task that is not pending is passed over.
     */
    @Test
    void reviewerOfAPendingTaskIsRemindedByMail() throws Exception {
        // Mail goes through the IT resource this property names, so the test first checks that it
        // is the Email Server instance, which it then repoints.
        assertEquals("Email Server", tcServerProperties.getValue("XL.MailServer"));
        int port;
        // Binding port 0 gets a free port from the system; the socket is closed so that GreenMail
        // can bind that port next.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            tcITResourceInstanceOperationsIntf servers = Platform.getService(tcITResourceInstanceOperationsIntf.class);
            Map<String, String> byName = new HashMap<String, String>();
            byName.put("IT Resource.Name", "Email Server");
            Map<String, String> catcher = new HashMap<String, String>();
            catcher.put("Server Name", "127.0.0.1");
            catcher.put("Port", String.valueOf(port));
            // Points the shipped instance's server name and port at the catcher.
            servers.updateITResourceInstanceParameters(servers.findITResourceInstances(byName).getLongValue("IT Resource.Key"), catcher);
            tcEMDClient mail = new tcEMDClient(new tcDataSet(), null, null);
            // The definition is sent from a user, other, so the reminder's From address is that
            // user's e-mail.
            for (String[] value : new String[][] {{"emd_name", "Attestation Warning"}, {"emd_type", "General"}, {"emd_from_type", "User"},
                    {"usr_key", String.valueOf(other)}, {"emd_language", "en"}, {"emd_country", "US"}, {"emd_subject", "Reviews waiting"}}) {
                mail.setString(value[0], value[1]);
            }
            assertTrue(mail.save());

            // Here clerk reviews other's account, so the reminder goes to clerk.
            Platform.getService(AttestationDefinitionOperationsIntf.class).createAttestationDefinition(definition("T3 Other Review", clerk, "T3OTHER"));
            AttestationOperationsIntf attestations = Platform.getService(AttestationOperationsIntf.class);
            attestations.initiateAttestationProcess("T3 Other Review");
            long task = attestations.getPendingAttestationTasks(clerk).getLongValue("att_key");
            // Key -1 is no pending task and is passed over, so exactly one mail is expected.
            attestations.sendWarningEmails(List.of(task, -1L));
            // Waits up to 5000 ms for one message to arrive.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            MimeMessage[] sent = smtp.getReceivedMessages();
            assertEquals(1, sent.length);
            assertEquals("t3clerk@example.com", sent[0].getAllRecipients()[0].toString());
            assertEquals("t3other@example.com", sent[0].getFrom()[0].toString());
            assertEquals("Reviews waiting", sent[0].getSubject());
        } finally {
            // Stops the catcher even when a check fails, so the port is freed.
            smtp.stop();
        }
    }

    /**
     * Builds a definition reviewed by the user with the given key, with a grace period of 7. It
     * scopes users whose login equals login and objects whose name is like T3Led*, which matches
     * T3Ledger.
     */
    private static AttestationProcessDefinitionVO definition(String name, long reviewer, String login) {
        AttestationProcessDefinitionVO definition = new AttestationProcessDefinitionVO();
        definition.setProcessName(name);
        definition.setReviewerType(AttestationProcessDefinitionVO.reviewerSpecificUser);
        definition.setReviewerParameter(String.valueOf(reviewer));
        definition.setProcessGracePeriod(7);
        AttestationUserScopeVO user = new AttestationUserScopeVO();
        user.setAttributeName("usr_login");
        user.setCondition("equals");
        user.setValueList(login);
        AttestationResourceScopeVO resource = new AttestationResourceScopeVO();
        resource.setAttributeName("obj_name");
        resource.setCondition("like");
        resource.setValueList("T3Led*");
        definition.setUserScope(new ArrayList<Object>(List.of(user)));
        definition.setResourceScope(new ArrayList<Object>(List.of(resource)));
        return definition;
    }
}
