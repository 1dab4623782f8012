/*
 * Builds a composite archive below a middleware home in a temporary folder and starts a local HTTP
 * server in place of the deployer endpoint. It then calls deployComposites with that server's host
 * and port. The server's handler records each request's method, URI, Authorization header and
 * body, which the test compares with the single expected deploy request.
 */
package oracle.iam.oimupgrade.standalone;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The composite deployment of the upgrade: each composite the delta file lists is taken out of its
 * archive below the middleware home and posted to the workflow server's deployer.
 */
public class CompositeDeployerItemTest {

    @TempDir
    Path tmp;

    @Test
    void postsTheListedCompositeToTheDeployer() throws Exception {
        byte[] composite = "composite archive".getBytes("UTF-8");
        Path archive = Files.createDirectories(tmp.resolve("mw/composites")).resolve("DefaultRequestApproval.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("sca_DefaultRequestApproval.jar"));
            zip.write(composite);
        }
        List<String> requests = new ArrayList<String>();
        List<byte[]> bodies = new ArrayList<byte[]>();
        // Port 0 lets the system choose a free port, which is read back below through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/soa-infra/deployer", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                         + exchange.getRequestHeaders().getFirst("Authorization"));
            bodies.add(exchange.getRequestBody().readAllBytes());
            // Status 200 with length -1 sends no response body, and closing the exchange ends the
            // request so the deployer call can return.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            new CompositeDeployerItem(Logger.getLogger("composite-test"));
            CompositeDeployerItem.deployComposites("localhost", "weblogic", "secret", server.getAddress().getPort(),
                                                   tmp.resolve("mw").toString(), tmp.toString());
        } finally {
            // stop(0) runs in finally, so a failing deploy still frees the port.
            server.stop(0);
        }

        // Exactly one request is expected: a POST to the deploy command with overwrite on,
        // carrying a Basic Authorization header. Its body must equal the jar's bytes as stored in
        // the zip.
        assertEquals(List.of("POST /soa-infra/deployer?cmd=deploy&overwrite=true Basic d2VibG9naWM6c2VjcmV0"), requests);
        assertArrayEquals(composite, bodies.get(0));
    }
}
