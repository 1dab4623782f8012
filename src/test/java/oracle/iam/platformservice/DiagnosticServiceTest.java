/*
 * A single test starts the server, signs in a fresh user and calls the diagnostic service. getWSDL
 * reads two temporary files by file URI and returns their XML HTML-escaped, with a trailing
 * newline per line. Text with no URL scheme raises MalformedURLException. The test then reads the
 * user-name policy, a generated name and the SPML attribute map, and runs testConnector on a
 * connector that does not exist, which returns false and writes its reason into the caller's
 * buffer.
 */
package oracle.iam.platformservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import oracle.iam.diagnostic.api.DiagnosticService;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The installation diagnostics a signed-in client runs without the hosts: documents read from
 * URLs, the default user name policy and a name it generates, and a connector that is not there.
 */
class DiagnosticServiceTest {

    @Test
    void diagnosticsAnswerFromTheProgram(@TempDir Path dir) throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26061, 'T26DIAG', 'Welcome1', 'Active', 1)");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26DIAG", "Welcome1".toCharArray());
        DiagnosticService diagnostics = client.getService(DiagnosticService.class);

        Path one = Files.writeString(dir.resolve("one.wsdl"), "<definitions/>");
        Path two = Files.writeString(dir.resolve("two.wsdl"), "<types>x</types>");
        // The content is escaped, not parsed: "<definitions/>" comes back as
        // "&lt;definitions/&gt;" followed by "\n".
        assertEquals("&lt;definitions/&gt;\n", diagnostics.getWSDL(one.toUri().toString()));
        assertEquals("&lt;types&gt;x&lt;/types&gt;\n", diagnostics.getWSDL(two.toUri().toString()));
        // "no scheme" is not an absolute URL, so it fails before any read.
        assertThrows(MalformedURLException.class, () -> diagnostics.getWSDL("no scheme"));

        assertNotEquals(null, diagnostics.getUserNameGenPolicy());
        Map<String, String> generated = diagnostics.generateUserName();
        // The generated name is reported under "Policy", together with the class of the default
        // combo policy.
        assertEquals("oracle.iam.identity.usermgmt.impl.plugins.DefaultComboPolicy", generated.get("Policy"));
        assertFalse(generated.get("User Login").isEmpty());
        assertEquals("USR_LOGIN", diagnostics.getSPMLOIMAttrMap().get("User Login"));

        // This buffer works as an out parameter; it starts empty and holds only the failure text
        // afterwards.
        StringBuffer error = new StringBuffer();
        assertFalse(diagnostics.testConnector(new HashMap<String, Object>(), "T26Connector", "t26.bundle", error));
        assertEquals("No connector T26Connector in bundle t26.bundle", error.toString());
    }
}
