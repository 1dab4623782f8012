// Stand-in for the workflow server's composite deployer client: posts a composite archive to the server's deployer over HTTP.
package oracle.integration.platform.blocks.deploy.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import HTTPClient.ModuleException;
import HTTPClient.ParseException;

public class CompositeDeployerClient {

    private final String host;
    private final int port;
    private String authorization;
    private String command;
    private boolean overwrite;
    private String sar;

    public CompositeDeployerClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setBasicAuth(String user, String password) {
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setSar(String sar) {
        this.sar = sar;
    }

    public int sendRequest() throws IOException, ModuleException, ParseException {
        if (sar == null) {
            throw new ModuleException("No composite archive set");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http", host, port,
            "/soa-infra/deployer?cmd=" + command + "&overwrite=" + overwrite).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        if (authorization != null) {
            conn.setRequestProperty("Authorization", authorization);
        }
        try (OutputStream out = conn.getOutputStream()) {
            Files.copy(Paths.get(sar), out);
        }
        return conn.getResponseCode();
    }
}
