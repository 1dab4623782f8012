// Stand-in for the audit service's serializer of audit definitions: JAXB reads and writes AuditConfig documents.
package oracle.security.audit.config.dynamic.jaxb;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JaxbSerializer {

    public AuditConfig unmarshall(InputStream in) throws JAXBException {
        return (AuditConfig) JAXBContext.newInstance(AuditConfig.class).createUnmarshaller().unmarshal(in);
    }

    public void marshall(AuditConfig config, OutputStream out) throws JAXBException {
        JAXBContext.newInstance(AuditConfig.class).createMarshaller().marshal(config, out);
    }
}
