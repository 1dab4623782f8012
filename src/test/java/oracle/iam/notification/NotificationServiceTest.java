package oracle.iam.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.notification.api.NotificationService;
import oracle.iam.notification.exception.EventException;
import oracle.iam.notification.exception.InvalidSearchOptionException;
import oracle.iam.notification.exception.TemplateNotFoundException;
import oracle.iam.notification.vo.BulkNotificationEvent;
import oracle.iam.notification.vo.NotificationAttribute;
import oracle.iam.notification.vo.NotificationTemplate;
import oracle.iam.notification.vo.SearchResult;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The e-mail provider is configured as the program reads it, by a bean document under the
 * notification root of the metadata store; mail goes to an in-process SMTP server.
 */
class NotificationServiceTest {

    /**
     * Shared by all tests: started once in start and stopped in stop.
     */
    private static GreenMail smtp;

    @BeforeAll
    static void start() throws Exception {
        File home = OIMServerSupport.start();
        // The path under the server home where the provider beans are written; it must be in place
        // before any mail is sent.
        File providers = new File(home, "mds/oim/metadata/iam-features-notification/S3Providers.xml");
        providers.getParentFile().mkdirs();
        Files.writeString(providers.toPath(), "<beans xmlns=\"http://www.springframework.org/schema/beans\">"
            + "<bean id=\"S3Email\" class=\"oracle.iam.notification.provider.EmailServiceProvider\">"
            + "<property name=\"mailServerName\" value=\"127.0.0.1\"/></bean></beans>");
        // Port 25 is the standard SMTP port, and the bean names only the host.
        smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        try {
            smtp.start();
        } catch (RuntimeException e) {
            // Aborting marks the tests as skipped rather than failed on machines where this user
            // may not bind port 25.
            Assumptions.abort("the mail port 25 cannot be opened by this user");
        }
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status, usr_email, usr_locale) values (95301, 'S3SENDER', 'Active', 's3sender@example.com', 'en_US')");
        // S3ADMIN's locale, fr_FR, decides which text of the template is chosen.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status, usr_email, usr_locale) values (95302, 'S3ADMIN', 'Active', 's3admin@example.com', 'fr_FR')");
        OIMServerSupport.execute("insert into NOTIFICATIONTEMPLATE (ID, TEMPLATENAME, EVENTNAME) values (95301, 'S3FailedJob', 'FailedJobNotification')");
        OIMServerSupport.execute("insert into LOCALTEMPLATE (ID, LOCALE, SUBJECT, LONGMESSAGE, CONTENTTYPE, TEMPLATEID) values (95301, 'en_US', 'Job $failedjobname failed', 'Failure: $failedjobexception', 'text/plain', 95301)");
        // The French text is stored under fr only, so the recipient's fr_FR must fall back to the
        // language alone.
        OIMServerSupport.execute("insert into LOCALTEMPLATE (ID, LOCALE, SUBJECT, LONGMESSAGE, CONTENTTYPE, TEMPLATEID) values (95302, 'fr', 'Travail $failedjobname', 'Erreur: $failedjobexception', 'text/plain', 95301)");
    }

    @AfterAll
    static void stop() {
        // smtp is still null if start failed before it was built.
        if (smtp != null) {
            smtp.stop();
        }
    }

    @Test
    void sendsTheTemplateInTheRecipientsLanguage() throws Exception {
        // Recipients are given by user login, and the sender's address is taken from the S3SENDER
        // row.
        BulkNotificationEvent event = new BulkNotificationEvent(BulkNotificationEvent.Type.USER_LOGIN,
                                                                new String[] {"S3ADMIN"}, "S3FailedJob");
        event.setSender("S3SENDER");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("failedjobname", "Nightly");
        params.put("failedjobexception", "disk full");
        // The keys match the $failedjobname and $failedjobexception placeholders in the template.
        event.setParams(params);

        assertTrue(Platform.getService(NotificationService.class).notify(event));

        // Waits up to 5 seconds for the single message to arrive.
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage message = smtp.getReceivedMessages()[0];
        // Travail Nightly is the French subject with $failedjobname filled in.
        assertEquals("Travail Nightly", message.getSubject());
        assertEquals("s3admin@example.com", message.getAllRecipients()[0].toString());
        assertEquals("s3sender@example.com", message.getFrom()[0].toString());
        assertTrue(GreenMailUtil.getBody(message).contains("Erreur: disk full"));
    }

    @Test
    void anUnknownTemplateIsReported() {
        // Type EMAIL takes addresses rather than logins.
        BulkNotificationEvent event = new BulkNotificationEvent(BulkNotificationEvent.Type.EMAIL,
                                                                new String[] {"x@example.com"}, "S3NoSuchTemplate");
        assertThrows(TemplateNotFoundException.class, () -> Platform.getService(NotificationService.class).notify(event));
    }

    @Test
    void aTemplateAddedInTwoLanguagesIsFoundInEach() throws Exception {
        NotificationService notifications = Platform.getService(NotificationService.class);
        NotificationTemplate template = new NotificationTemplate();
        template.setTemplateName("S29 Welcome");
        template.setEventType("S29Welcome");
        template.setLocale("en_US");
        template.setSubject("Welcome $name");
        template.setContentType("text/plain");
        long key = notifications.addTemplate(template);
        HashMap<String, Object> french = new HashMap<String, Object>();
        french.put("subject", "Bienvenue $name");
        // Adds the French locale as a map of fields, here only the subject.
        notifications.addLocaleToTemplate("S29 Welcome", Locale.FRENCH, french);

        // CANADA_FRENCH, that is fr_CA, has no text of its own and is expected to fall back to fr.
        assertEquals("Bienvenue $name", notifications.lookupTemplate("S29 Welcome", Locale.CANADA_FRENCH).getSubject());
        NotificationTemplate english = notifications.lookupTemplate(key, Locale.US);
        // Looking the template up by the key that addTemplate returned gives the English subject
        // and the event type.
        assertEquals("Welcome $name/S29Welcome", english.getSubject() + "/" + english.getEventType());
        assertEquals(Set.of("en_US", "fr"), english.getAvailableLocales());
        List<SearchResult> found = notifications.searchTemplate(new SearchCriteria("templateName", "S29*", SearchCriteria.Operator.EQUAL), 0, 10);
        assertEquals(List.of(key), found.stream().map(r -> ((Number) r.getAttribute("id")).longValue()).collect(Collectors.toList()));
        // TEMPLATENAME is not accepted as a search attribute, unlike templateName above, so the
        // search is refused.
        assertThrows(InvalidSearchOptionException.class, () -> notifications.searchTemplate(
            new SearchCriteria("TEMPLATENAME", "S29 Welcome", SearchCriteria.Operator.EQUAL), 0, 10));
    }

    /** A reset asked to notify sends the reset template, filled by the event's resolver, to the user. */
    @Test
    void aPasswordResetSendsTheResetNotification() throws Exception {
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_email, usr_rowver, act_key) values (95293, 'S29ADMIN', 'Secret29', 'Active', 's29admin@example.com', HEXTORAW('0000000000000000'), 2)");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_first_name, usr_last_name, usr_status, usr_email, usr_rowver, act_key) values (95294, 'S29RESET', 'Ann', 'Lee', 'Active', 's29reset@example.com', HEXTORAW('0000000000000000'), 2)");
        // Empties the mailboxes so that the first message received is the reset mail.
        smtp.purgeEmailFromAllMailboxes();
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("S29ADMIN", "Secret29".toCharArray());
        try {
            client.getService(UserManager.class).resetPassword("S29RESET", true, true);
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            MimeMessage message = smtp.getReceivedMessages()[0];
            assertEquals("Your password has been reset", message.getSubject());
            assertEquals("s29reset@example.com/s29admin@example.com",
                         message.getAllRecipients()[0] + "/" + message.getFrom()[0]);
            // The body must quote the new password as stored in usr_password, so it is read back
            // after the reset.
            assertTrue(GreenMailUtil.getBody(message).contains("Dear Ann Lee, the password of your account S29RESET has been reset."
                + " Your new password is " + OIMServerSupport.value("select usr_password from usr where usr_key = 95294") + ";"));
        } finally {
            client.logout();
            // Purged again so that tests running after this one do not see the reset mail.
            smtp.purgeEmailFromAllMailboxes();
        }
    }

    @Test
    void eventsAreKeptWithTheirResolverAndData() throws Exception {
        NotificationService notifications = Platform.getService(NotificationService.class);
        // ResetPassword is kept together with the class name of its resolver.
        assertEquals("oracle.iam.passwordmgmt.notification.ResetPasswordResolver",
                     notifications.getEventDetails("ResetPassword").getResolver());
        // The available data of ForgotPasswordWithURL comes in this order, by attribute name.
        assertEquals(List.of("firstName", "lastName", "urlWithLabel"), notifications.getAvailableData("ForgotPasswordWithURL",
            new HashMap<String, Object>()).stream().map(NotificationAttribute::getName).collect(Collectors.toList()));
        // An unknown event is refused with EventException.
        assertThrows(EventException.class, () -> notifications.getStaticData("S29NoSuchEvent"));
    }
}
