package oracle.iam.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import oracle.iam.notification.api.NotificationService;
import oracle.iam.notification.exception.TemplateNotFoundException;
import oracle.iam.notification.vo.BulkNotificationEvent;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The e-mail provider is configured as the program reads it, by a bean document under the
 * notification root of the metadata store; mail goes to an in-process SMTP server.
 */
class NotificationServiceTest {

    private static GreenMail smtp;

    @BeforeAll
    static void start() throws Exception {
        File home = OIMServerSupport.start();
        File providers = new File(home, "mds/oim/metadata/iam-features-notification/S3Providers.xml");
        providers.getParentFile().mkdirs();
        Files.writeString(providers.toPath(), "<beans xmlns=\"http://www.springframework.org/schema/beans\">"
            + "<bean id=\"S3Email\" class=\"oracle.iam.notification.provider.EmailServiceProvider\">"
            + "<property name=\"mailServerName\" value=\"127.0.0.1\"/></bean></beans>");
        smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        try {
            smtp.start();
        } catch (RuntimeException e) {
            Assumptions.abort("the mail port 25 cannot be opened by this user");
        }
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status, usr_email, usr_locale) values (95301, 'S3SENDER', 'Active', 's3sender@example.com', 'en_US')");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status, usr_email, usr_locale) values (95302, 'S3ADMIN', 'Active', 's3admin@example.com', 'fr_FR')");
        OIMServerSupport.execute("insert into NOTIFICATIONTEMPLATE (ID, TEMPLATENAME, EVENTNAME) values (95301, 'S3FailedJob', 'FailedJobNotification')");
        OIMServerSupport.execute("insert into LOCALTEMPLATE (ID, LOCALE, SUBJECT, LONGMESSAGE, CONTENTTYPE, TEMPLATEID) values (95301, 'en_US', 'Job $failedjobname failed', 'Failure: $failedjobexception', 'text/plain', 95301)");
        OIMServerSupport.execute("insert into LOCALTEMPLATE (ID, LOCALE, SUBJECT, LONGMESSAGE, CONTENTTYPE, TEMPLATEID) values (95302, 'fr', 'Travail $failedjobname', 'Erreur: $failedjobexception', 'text/plain', 95301)");
    }

    @AfterAll
    static void stop() {
        if (smtp != null) {
            smtp.stop();
        }
    }

    @Test
    void sendsTheTemplateInTheRecipientsLanguage() throws Exception {
        BulkNotificationEvent event = new BulkNotificationEvent(BulkNotificationEvent.Type.USER_LOGIN,
                                                                new String[] {"S3ADMIN"}, "S3FailedJob");
        event.setSender("S3SENDER");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("failedjobname", "Nightly");
        params.put("failedjobexception", "disk full");
        event.setParams(params);

        assertTrue(Platform.getService(NotificationService.class).notify(event));

        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage message = smtp.getReceivedMessages()[0];
        assertEquals("Travail Nightly", message.getSubject());
        assertEquals("s3admin@example.com", message.getAllRecipients()[0].toString());
        assertEquals("s3sender@example.com", message.getFrom()[0].toString());
        assertTrue(GreenMailUtil.getBody(message).contains("Erreur: disk full"));
    }

    @Test
    void anUnknownTemplateIsReported() {
        BulkNotificationEvent event = new BulkNotificationEvent(BulkNotificationEvent.Type.EMAIL,
                                                                new String[] {"x@example.com"}, "S3NoSuchTemplate");
        assertThrows(TemplateNotFoundException.class, () -> Platform.getService(NotificationService.class).notify(event));
    }
}
