// Stand-in for the security services' configuration serializer: JAXB reads and writes the configuration file.
package oracle.security.jps.v11_1.config.jaxb;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class JpsConfigSerializer {

    public JpsConfig unmarshall(String file) throws JAXBException {
        return (JpsConfig) JAXBContext.newInstance(JpsConfig.class).createUnmarshaller().unmarshal(new File(file));
    }

    public void marshall(JpsConfig config, String file) throws JAXBException {
        Marshaller marshaller = JAXBContext.newInstance(JpsConfig.class).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(config, new File(file));
    }
}
