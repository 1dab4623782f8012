/*
 * Checks the scheduler status page the started program serves over HTTP with Basic authentication.
 * A wrong password is turned away with 401. A user without admin rights gets the page showing the
 * scheduler as started, along with the notice that admin operations are not permitted.
 */
package oracle.iam.scheduler.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.Test;

/**
 * The started program serves the scheduler's status page to a signed-in user.
 */
class SchedulerStartupServletTest {

    private static HttpURLConnection get(String login, String password) throws Exception {
        // The port comes from the scheduler's web container at run time, and ACTION=STATUS asks
        // for the status page.
        URL url = new URL("http://localhost:" + SchedulerWebContainer.getPort() + SchedulerWebContainer.CONTEXT_PATH + "/?ACTION=STATUS");
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        // Sends login:password as UTF-8 bytes, Base64-encoded, in a Basic header; the request only
        // goes out when the caller reads the response.
        http.setRequestProperty("Authorization", "Basic "
            + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8)));
        return http;
    }

    @Test
    void answersTheStatusOfTheStartedScheduler() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into USR (USR_KEY, USR_LOGIN, USR_PASSWORD, USR_STATUS) values (?, ?, ?, ?)",
                                 9150L, "SCHEDVIEWER", "Viewer1", "Active");

        assertEquals(401, get("SCHEDVIEWER", "wrong").getResponseCode());
        HttpURLConnection http = get("SCHEDVIEWER", "Viewer1");
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("Scheduler Current Status: STARTED"), page);
            assertTrue(page.contains("You are not permitted to perform Admin Operations"), page);
        }
    }
}
