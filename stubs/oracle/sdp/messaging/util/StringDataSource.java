// Stand-in for the messaging library's StringDataSource: a javax.activation DataSource over a string.
package oracle.sdp.messaging.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.activation.DataSource;
import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

public class StringDataSource implements DataSource {

    private final String content;
    private final String contentType;

    public StringDataSource(String content, String contentType) {
        this.content = content == null ? "" : content;
        this.contentType = contentType;
    }

    public InputStream getInputStream() throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        try {
            String name = new MimeType(contentType).getParameter("charset");
            if (name != null) {
                charset = Charset.forName(name);
            }
        } catch (MimeTypeParseException e) {
            throw new IOException(e);
        }
        return new ByteArrayInputStream(content.getBytes(charset));
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException("StringDataSource is read-only");
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return "StringDataSource";
    }
}
