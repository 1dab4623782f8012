/*
 * The first test uploads a three-byte temporary jar through the platform utilities and expects a
 * second upload of the same jar to fail. It then deletes the local file and downloads the jar back
 * to its path to compare the bytes, deletes it from the store and expects the next download to
 * fail. Next it signs in a user and reports a login session's creation and end, which the listener
 * plugin records in SESSIONS. The second test builds request data for the "Submit Test" model with
 * one beneficiary and one role target and runs it through the generic operation service, where
 * intent ANY completes a request and DIRECT is refused.
 */
package oracle.iam.platformservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import oracle.iam.api.OIMService;
import oracle.iam.exception.OIMServiceException;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platformservice.api.ClientLoginSessionListener;
import oracle.iam.platformservice.api.ClientLoginSessionService;
import oracle.iam.platformservice.api.PlatformUtilsService;
import oracle.iam.platformservice.exception.PlatformServiceException;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The platform utilities, the client login-session service and the generic operation service of
 * the started program.
 */
class PlatformServicesTest {

    /** The sessions told to the listener plug-in of this test (metadata/iam-features-platformservicetest). */
    static final List<String> SESSIONS = new ArrayList<String>();

    /**
     * Appends one line per callback, "created <login>" or "destroyed <login>", to the shared
     * SESSIONS list; the list is never cleared.
     */
    public static class SessionListener implements ClientLoginSessionListener {
        public void loginSessionCreated(String userLogin) {
            // The argument is the signed-in user's login, not the session id given to the service:
            // the test passes "s1" but expects "created T2SESSION".
            SESSIONS.add("created " + userLogin);
        }

        public void loginSessionDestroyed(String userLogin) {
            SESSIONS.add("destroyed " + userLogin);
        }
    }

    @Test
    void aJarIsKeptInTheDatabaseAndALoginSessionIsHandedOn(@TempDir Path dir) throws Exception {
        OIMServerSupport.start();
        PlatformUtilsService utils = Platform.getService(PlatformUtilsService.class);
        File jar = dir.resolve("t2.jar").toFile();
        Files.write(jar.toPath(), new byte[] {1, 2, 3});
        utils.uploadJars(Collections.singleton(jar));
        // A jar already stored under this name cannot be uploaded again.
        assertThrows(PlatformServiceException.class, () -> utils.uploadJars(Collections.singleton(jar)));
        // Removing the local copy means the bytes read after the download can only have come from
        // the store.
        jar.delete();
        // The download is asked for by path string and writes the jar back to that path.
        utils.downloadJars(Collections.singleton(jar.getPath()));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(jar.toPath()));
        utils.deleteJars(Collections.singleton(jar));
        // After deleteJars the same download is refused.
        assertThrows(PlatformServiceException.class, () -> utils.downloadJars(Collections.singleton(jar)));

        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (29031, 'T2SESSION', 'Secret29', 'Active', 2)");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T2SESSION", "Secret29".toCharArray());
        client.getService(ClientLoginSessionService.class).loginSessionCreated("s1");
        client.getService(ClientLoginSessionService.class).loginSessionDestroyed("s1");
        client.logout();
        // The list must hold exactly these two entries once logout has returned, so logout itself
        // adds none.
        assertEquals(List.of("created T2SESSION", "destroyed T2SESSION"), SESSIONS);
    }

    @Test
    void anOperationIsDoneThroughARequestOnly() throws Exception {
        OIMServerSupport.start();
        // This beneficiary row has no password, because it is never signed in.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status, act_key) values (29032, 'T2OPERATION', 'Active', 2)");
        // The target is role 29033, and its entity sub type names the data the "Submit Test" model
        // receives.
        RequestBeneficiaryEntity role = new RequestBeneficiaryEntity();
        role.setEntityType("Role");
        role.setEntityKey("29033");
        role.setEntitySubType("SubmitTestData");
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setBeneficiaryKey("29032");
        beneficiary.getTargetEntities().add(role);
        RequestData data = new RequestData();
        data.setRequestModelName("Submit Test");
        data.getBeneficiaries().add(beneficiary);

        OIMService operations = Platform.getService(OIMService.class);
        // Intent ANY lets the service route the operation through a request, whose id is returned.
        String id = operations.doOperation(data, OIMService.Intent.ANY).getRequestID();
        assertEquals("Request Completed", Platform.getService(RequestService.class).getBasicRequestData(id).getRequestStatus());
        // The same data with intent DIRECT is refused, because this operation only goes through a
        // request.
        assertThrows(OIMServiceException.class, () -> operations.doOperation(data, OIMService.Intent.DIRECT));
    }
}
