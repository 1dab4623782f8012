/*
 * URL stream handler for the oimjar protocol; each URL is opened as an OimjarURLConnection.
 */
package oracle.iam.connectors.icfcommon.protocol.oimjar;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Handler extends URLStreamHandler {

    public static final String PROTOCOL = "oimjar";

    @Override
    protected URLConnection openConnection(final URL url) throws IOException {
        return new OimjarURLConnection(url);
    }
}
