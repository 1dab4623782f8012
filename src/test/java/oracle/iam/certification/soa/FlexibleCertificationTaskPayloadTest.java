/*
 * Checks which composite ids count as legacy, and that the flexible payload builder writes the
 * given attributes as XML. The second test builds a payload for a non-legacy composite with an
 * ordered attribute map. It parses the result with namespaces on and finds each element by
 * namespace and local name. Phase counts and the start date become their own elements. The one
 * leftover key becomes the only attr entry. organizationName is expected empty, while endDate,
 * never given, must be absent.
 */
package oracle.iam.certification.soa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.certification.vo.IDCConfiguration;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The input of the process started for each reviewer of a certification: the fixed payload for the
 * legacy composite, for any other composite the flexible payload in the composite's own namespace
 * with the certification's attributes and its custom attributes as name/value entries.
 */
class FlexibleCertificationTaskPayloadTest {

    @Test
    void onlyTheLegacyCompositeTakesTheFixedPayload() {
        // A missing composite id, null or empty, counts as legacy just as the legacy id does; only
        // a different composite leaves the fixed payload.
        assertTrue(IDCConfiguration.isLegacyComposite(null));
        assertTrue(IDCConfiguration.isLegacyComposite(""));
        assertTrue(IDCConfiguration.isLegacyComposite("default/CertificationProcess!1.0"));
        assertFalse(IDCConfiguration.isLegacyComposite("default/UserCertificationProcess!2.0"));
    }

    @Test
    void flexiblePayloadCarriesTheAttributesInTheCompositesNamespace() throws Exception {
        Date start = new Date(1700000000000L);
        // A LinkedHashMap gives the builder a fixed iteration order, so runs repeat; the checks
        // find elements by name, not position.
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("currentPhase", "1");
        attributes.put("totalPhases", "2");
        attributes.put("startDate", start);
        attributes.put("region", "EMEA");

        String xml = new FlexibleCertificationTaskPayload("Quarterly users", 42L, "User", null, "manager1",
            "http://localhost/callback").generatePayloadXML("default/UserCertificationProcess!2.0", attributes);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without this, getNamespaceURI and getLocalName return null and the NS lookups below find
        // nothing.
        factory.setNamespaceAware(true);
        Element process = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        // Expected to end with the composite's name between '/' and '!'.
        String ns = "http://xmlns.oracle.com/UserCertificationProcess";
        assertEquals(ns, process.getNamespaceURI());
        assertEquals("process", process.getLocalName());
        assertEquals("42", text(process, ns, "certificationId"));
        assertEquals("manager1", text(process, ns, "reviewer"));
        assertEquals("", text(process, ns, "organizationName"));
        assertEquals("1", text(process, ns, "currentPhase"));
        assertEquals("2", text(process, ns, "totalPhases"));
        assertEquals(start, DatatypeFactory.newInstance().newXMLGregorianCalendar(text(process, ns, "startDate"))
            .toGregorianCalendar().getTime());
        assertEquals(1, process.getElementsByTagNameNS(ns, "attr").getLength());
        assertEquals("region", text(process, ns, "attrName"));
        assertEquals("EMEA", text(process, ns, "attrValue"));
        // Absent from the map, so no element is written, unlike organizationName, which is present
        // but empty.
        assertEquals(0, process.getElementsByTagNameNS(ns, "endDate").getLength());
    }

    private static String text(Element parent, String ns, String name) {
        // Takes the first match at any depth; if none exists, item(0) is null and the call throws.
        return parent.getElementsByTagNameNS(ns, name).item(0).getTextContent();
    }
}
