/*
 * Converts the certification definition and the IDC and risk configurations between objects and
 * UTF-8 XML. Both directions share one JAXBContext, which is built on first use and then reused.
 */
package oracle.iam.certification.vo.util.jaxb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.RiskConfiguration;

/**
 * Turns the certification objects kept as XML (definitions and configurations) into their UTF-8
 * XML and back.
 */
public class JAXBProcessor {

    private static JAXBContext context;

    private JAXBProcessor() {
    }

    /**
     * Synchronized so that concurrent first calls build a single context; every later call returns
     * the cached one.
     */
    private static synchronized JAXBContext getContext() throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(CertificationDefinition.class, IDCConfiguration.class,
                                              RiskConfiguration.class);
        }
        return context;
    }

    public static byte[] getBytes(Object object) throws JAXBException {
        // A fresh marshaller is made on each call because JAXB marshallers are not thread-safe,
        // while the shared context is.
        Marshaller marshaller = getContext().createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        marshaller.marshal(object, out);
        return out.toByteArray();
    }

    public static Object getObject(String xml) throws JAXBException, UnsupportedEncodingException {
        // The result is whichever of the three bound classes the root element maps to, so callers
        // must cast it.
        return getContext().createUnmarshaller().unmarshal(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }
}
