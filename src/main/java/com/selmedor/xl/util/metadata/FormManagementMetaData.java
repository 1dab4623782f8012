/*
 * Reads the form metadata once and keeps it. getInstance loads the XML text from the home
 * directory's config folder, or an empty document when the file is missing or unreadable, and the
 * constructor parses it into attributes by name and forms by name. Attributes are parsed before
 * forms, so references resolve whatever their order in the file; a reference to an unknown
 * attribute is dropped. A parse failure is logged and keeps whatever was read before it, while the
 * raw text stays available.
 */
package com.selmedor.xl.util.metadata;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.selmedor.xl.util.config.ConfigurationClient;

/**
 * The form metadata: attributes defined outside the database forms, and the forms (by form key)
 * that use them. It is read once from config/FormMetaData.xml in the home folder:
 * <pre>
 * &lt;FormMetaData&gt;
 *   &lt;Attribute name="..." map="..." label="..." lookupCode="..." dataLength="..."
 *       displayComponentType="..." encrypted="true|false" usedInRule="true|false"&gt;
 *     &lt;Property name="variantType" value="..."/&gt;
 *   &lt;/Attribute&gt;
 *   &lt;Form name="form key"&gt;
 *     &lt;AttributeReference attribute="attribute name" optional="true|false" editable="true|false"/&gt;
 *   &lt;/Form&gt;
 * &lt;/FormMetaData&gt;
 * </pre>
 * Without that file there are no such forms.
 */
public class FormManagementMetaData {

    private static final Logger LOGGER = Logger.getLogger(FormManagementMetaData.class.getName());

    private static final String FILE_NAME = "FormMetaData.xml";
    /**
     * Used when the file is absent or cannot be read, giving a document with no attributes or
     * forms.
     */
    private static final String EMPTY = "<FormMetaData/>";

    private static FormManagementMetaData instance;

    private final String metaData;
    private final Map<String, FormMetaData> forms = new HashMap<String, FormMetaData>();
    /**
     * Insertion order keeps the document order of attributes for getAttributes; a repeated name
     * replaces the earlier attribute but keeps its first position.
     */
    private final Map<String, Attribute> attributes = new java.util.LinkedHashMap<String, Attribute>();

    private FormManagementMetaData(String metaData) {
        this.metaData = metaData;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The parser rejects any document with a DOCTYPE declaration; that failure is caught
            // below and leaves both maps empty.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(metaData)));
            // Matches Attribute elements at any depth, in document order.
            NodeList nodes = document.getElementsByTagName("Attribute");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                Attribute attribute = new Attribute();
                attribute.setName(element.getAttribute("name"));
                attribute.setMap(element.getAttribute("map"));
                attribute.setLabel(element.getAttribute("label"));
                attribute.setLookupCode(element.getAttribute("lookupCode"));
                String length = element.getAttribute("dataLength");
                // An absent dataLength reads as an empty string and gives 0, and "40" gives 40.
                // Non-numeric text throws and ends parsing at this attribute.
                attribute.setDataLength(length.isEmpty() ? 0 : Integer.parseInt(length));
                attribute.setDisplayComponentType(element.getAttribute("displayComponentType"));
                // parseBoolean gives true only for "true", in any case, so an absent flag is
                // false.
                attribute.setEncrypted(Boolean.parseBoolean(element.getAttribute("encrypted")));
                attribute.setUsedInRule(Boolean.parseBoolean(element.getAttribute("usedInRule")));
                NodeList properties = element.getElementsByTagName("Property");
                for (int j = 0; j < properties.getLength(); j++) {
                    Element property = (Element) properties.item(j);
                    attribute.setProperty(property.getAttribute("name"), property.getAttribute("value"));
                }
                attributes.put(attribute.getName(), attribute);
            }
            nodes = document.getElementsByTagName("Form");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                FormMetaData form = new FormMetaData(element.getAttribute("name"));
                NodeList references = element.getElementsByTagName("AttributeReference");
                for (int j = 0; j < references.getLength(); j++) {
                    Element reference = (Element) references.item(j);
                    // References by name to attributes that are not defined are skipped without a
                    // log entry.
                    Attribute attribute = attributes.get(reference.getAttribute("attribute"));
                    if (attribute != null) {
                        form.getAttributes().add(new AttributeReference(attribute,
                                Boolean.parseBoolean(reference.getAttribute("optional")),
                                Boolean.parseBoolean(reference.getAttribute("editable"))));
                    }
                }
                // A later Form with the same name replaces the earlier one.
                forms.put(form.getName(), form);
            }
        } catch (Exception e) {
            // Parsing stops at the first failure; attributes and forms added before it remain.
            LOGGER.log(Level.SEVERE, "The form metadata could not be read", e);
        }
    }

    public static synchronized FormManagementMetaData getInstance() {
        if (instance == null) {
            String metaData = EMPTY;
            try {
                File file = new File(new File(ConfigurationClient.getConfigurationClient().getHomeDirectory(), "config"), FILE_NAME);
                if (file.isFile()) {
                    // The file is read in one piece as UTF-8.
                    metaData = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE, "The form metadata could not be read", e);
            }
            // The instance is kept even when reading failed, so the file is not tried again later.
            instance = new FormManagementMetaData(metaData);
        }
        return instance;
    }

    /**
     * The form metadata as XML text.
     */
    public static String getMetaDataAsString() {
        return getInstance().metaData;
    }

    /**
     * The attributes the metadata defines, in their order.
     */
    public java.util.Collection<Attribute> getAttributes() {
        // A view backed by the map, not a copy.
        return attributes.values();
    }

    /**
     * The form of the given key, or null when the metadata has none.
     */
    public FormMetaData getForm(String formKey) {
        // The key must equal a Form element's name attribute exactly.
        return forms.get(formKey);
    }
}
