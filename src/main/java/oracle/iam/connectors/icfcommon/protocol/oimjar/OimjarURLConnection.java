/*
 * Serves connector bundle bytes for oimjar URLs. connect only checks that the URL's protocol is
 * oimjar. getInputStream looks the bundle up in the platform's ConnectorBundleStore by the URL's
 * file part and returns its bytes from memory; it does not call connect itself.
 */
package oracle.iam.connectors.icfcommon.protocol.oimjar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.connectormgmt.vo.ConnectorBundle;
import oracle.iam.platform.Platform;

/**
 *
 * Connection that reads connector bundles from the OIM connector bundle store.
 * 
 */
public final class OimjarURLConnection extends URLConnection {

    private final URL url;

    @SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
    protected OimjarURLConnection(final URL url) {
        super(url);
        this.url = url;
    }
    
    @Override
    public void connect() throws IOException {
        // A null or non-oimjar protocol falls through to the IllegalArgumentException.
        if (url.getProtocol() != null && url.getProtocol().equals(Handler.PROTOCOL)) {
            return;
        }
        throw new IllegalArgumentException("Invalid protocol" + url.getProtocol());
    }

    @Override
    public InputStream getInputStream() throws IOException {
        final ConnectorBundleStore connectorStore = Platform.getBean(ConnectorBundleStore.class);
        // For oimjar:foo.jar the file part, and so the bundle key, is foo.jar.
        final ConnectorBundle bundle = connectorStore.getConnectorBundle(url.getFile());
        return new ByteArrayInputStream(bundle.getBundle());
    }
}
