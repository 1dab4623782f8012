/*
 * Validates a DOM document against an XML Schema picked from the classpath by the document's root
 * element name. The constructor resolves the schema stream with getSchemaFile and then compiles it
 * in loadSchema, so schema is set before validateXML can run. The Validator is created on the
 * first validateXML call and reused after that. A root that is not one of the five known names, or
 * an XSD resource that cannot be found, makes the constructor throw FileNotFoundException.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MetadataXMLSchemaValidator {

	/**
	 * Compiled schema, replaced on each loadSchema call; a validator created earlier keeps the
	 * schema it was built from.
	 */
	Schema schema;
	Validator validator;
	private static Logger m_logger = null;

	public MetadataXMLSchemaValidator(Document doc, Logger logger)
			throws SAXException, FileNotFoundException {
		StreamSource schemaFile = getSchemaFile(doc);
		loadSchema(schemaFile);
		m_logger = logger;
	}

	public void loadSchema(StreamSource schemaFile) throws SAXException {
		String language = XMLConstants.W3C_XML_SCHEMA_NS_URI;
		SchemaFactory factory = SchemaFactory.newInstance(language);
		schema = factory.newSchema(schemaFile);

	}

	@SuppressWarnings("static-access")
	public void validateXML(Document xmlDoc) throws SAXException, IOException,
			Exception {
		// The DOM tree is wrapped directly, so the document is checked in memory without being
		// serialised again; any violation surfaces as a SAXException.
		getValidator().validate(new DOMSource(xmlDoc));

	}

	private Validator getValidator() throws Exception {
		if (null == validator) {
			validator = schema.newValidator();
		}
		return validator;
	}

	private StreamSource getSchemaFile(Document doc)
			throws FileNotFoundException {

		InputStream is = null;

		// the schema is chosen by the document's root element
		if (doc.getDocumentElement().getTagName().equals("SILConfig"))
			is = this.getClass().getClassLoader()
					.getResourceAsStream("schema/SILConfig.xsd");
		else if (doc.getDocumentElement().getTagName().equals("SILRegistration"))
			is = this.getClass().getClassLoader()
					.getResourceAsStream("schema/Registration.xsd");
		else if (doc.getDocumentElement().getTagName()
				.equals("eventhandlers"))
			is = this.getClass().getClassLoader()
					.getResourceAsStream("schema/orchestration-handlers.xsd");
		else if (doc.getDocumentElement().getTagName().equals("oimplugins"))
			is = this.getClass().getClassLoader()
					.getResourceAsStream("schema/plugin.xsd");
		else if (doc.getDocumentElement().getTagName().equals("scheduledTasks"))
			is = this.getClass().getClassLoader()
					.getResourceAsStream("schema/ScheduleTask.xsd");

		// The stream is null both when the root tag matches none of the names and when the matched
		// resource is absent from the classpath.
		if (is == null)
			throw new FileNotFoundException("XSD File not found !!");

		return new StreamSource(is);
	}
}
