/*
 * Static helpers turn JAXB-bound objects into XML and back, optionally checked against the
 * application.xsd schema loaded from the classpath, and write exception traces to timestamped log
 * files. Each marshal or unmarshal call builds a fresh JAXBContext for the given class. The
 * validating paths share getUnmarshallerWithSchema and getSchema, and turn SAX parse failures into
 * a localized exception. The other helpers join strings with a separator and fetch an entity
 * type's attribute map from the platform's EntityManager.
 */
package oracle.iam.application.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oracle.iam.application.impl.ApplicationLogger;
import oracle.iam.application.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;

import org.xml.sax.SAXParseException;

public class Utility {

	/**
	 * Classpath resource name of the XSD that every validating helper compiles, resolved through
	 * this class's class loader.
	 */
	public static final String APPLICATION_XSD = "META-INF/application.xsd";

	/**
	 * Appends the separator after every element, then cuts from its last occurrence: [a, b] with
	 * "," builds "a,b," and returns "a,b". A null collection gives an empty string, and a null
	 * separator gives plain concatenation.
	 */
	public static String listToString(Collection<String> alist, String separator) {

		StringBuilder buf = new StringBuilder(0);

		if (null == alist) {
			return buf.toString();
		}

		for (String str : alist) {
			buf.append(str);

			if (null != separator) {
				buf.append(separator);
			}
		}

		if (buf.length() > 0 && null != separator)
			return buf.substring(0, buf.lastIndexOf(separator));
		else
			return buf.toString();
	}

	// Unmarshall a file
	public static <T> T unmarshallXML(Class<T> clazz, String pathName) throws Exception {

		JAXBContext context = JAXBContext.newInstance(clazz);
		Unmarshaller um = context.createUnmarshaller();
		// The cast to T is erased, so a root object of another type fails only at the caller's
		// assignment.
		return (T) um.unmarshal(new File(pathName));

	}

	public static <T> T unmarshallXML(Class<T> clazz, StringReader reader) throws Exception {

		JAXBContext context = JAXBContext.newInstance(clazz);
		Unmarshaller um = context.createUnmarshaller();
		return (T) um.unmarshal(reader);

	}

	/**
	 * Output is indented. The context built from clazz must know obj's class, and os is left open
	 * for the caller.
	 */
	public static void marshallObject(Class clazz, Object obj, OutputStream os) throws Exception {

		JAXBContext context = JAXBContext.newInstance(clazz);
		Marshaller m = context.createMarshaller();
		m.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(obj, os);

	}

	public static void marshallApplicationVO(Class clazz, Object obj, Writer wr) throws Exception {

		JAXBContext context = JAXBContext.newInstance(clazz);
		Marshaller m = context.createMarshaller();
		m.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(obj, wr);

	}

	/**
	 * try-with-resources closes the stream whether unmarshalling returns or throws.
	 */
	public static <T> T unmarshallXML(Class<T> clazz, Path templateFilePath) throws Exception {

		JAXBContext context = JAXBContext.newInstance(clazz);
		Unmarshaller um = context.createUnmarshaller();

		try (InputStream in = Files.newInputStream(templateFilePath)) {
			return (T) um.unmarshal(in);
		} catch (IOException e) {
			ApplicationLogger.LOGGER.log(Level.WARNING,
					"Exception occured during unmarshall for " + templateFilePath.getFileName().toString(), e);
			throw e;
		}
	}

	/**
	 * When the UnmarshalException wraps a SAXParseException, the parse message is printed to
	 * standard output. It is then rethrown as an Exception whose message is the LRB.DEFAULT text
	 * for IAM-9050218, filled with that parse message; any other failure is rethrown unchanged.
	 */
	public static <T> T unmarshallXMLWithXSDValidation(Class<T> clazz, String pathName) throws Exception {

		Unmarshaller unmarshaller = getUnmarshallerWithSchema(clazz);

		T t = null;
		try {
			t = (T) unmarshaller.unmarshal(new File(pathName));
		} catch (UnmarshalException e) {
			if (e.getLinkedException() != null && e.getLinkedException() instanceof SAXParseException) {
				SAXParseException saxException = (SAXParseException) e.getLinkedException();
				System.out.println(saxException.getMessage());
				throw new Exception(LRB.DEFAULT.getString("IAM-9050218", saxException.getMessage()));
			} else
				throw e;
		}

		return t;
	}

	/**
	 * Same error translation as the file variant; the stream is left open.
	 */
	public static <T> T unmarshallXMLWithXSDValidation(Class<T> clazz, InputStream in) throws Exception {

		Unmarshaller unmarshaller = getUnmarshallerWithSchema(clazz);

		T t = null;
		try {
			t = (T) unmarshaller.unmarshal(in);
		} catch (UnmarshalException e) {
			if (e.getLinkedException() != null && e.getLinkedException() instanceof SAXParseException) {
				SAXParseException saxException = (SAXParseException) e.getLinkedException();
				System.out.println(saxException.getMessage());
				throw new Exception(LRB.DEFAULT.getString("IAM-9050218", saxException.getMessage()));
			} else
				throw e;
		}

		return t;

	}

	/**
	 * The schema is attached before any unmarshal, so every document read with this unmarshaller
	 * is validated, and ApplicationValidationEventHandler receives the validation events.
	 */
	private static <T> Unmarshaller getUnmarshallerWithSchema(Class<T> clazz) throws Exception, JAXBException {
		Schema schema = getSchema();
		JAXBContext context = JAXBContext.newInstance(clazz);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		unmarshaller.setSchema(schema);
		unmarshaller.setEventHandler(new ApplicationValidationEventHandler());
		return unmarshaller;
	}

	/**
	 * Compiles the XSD afresh on each call; nothing is cached between calls.
	 */
	private static Schema getSchema() throws Exception {
		SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		return sf.newSchema(Utility.class.getClassLoader().getResource(APPLICATION_XSD));
	}

	/**
	 * Validation happens as a side effect of marshalling into a StringWriter whose output is
	 * discarded.
	 */
	public static void validateObjectAgainstXSD(Class clazz, Object obj) throws Exception {

		StringWriter sw = new StringWriter();

		Schema schema = getSchema();
		JAXBContext context = JAXBContext.newInstance(clazz);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setSchema(schema);
		marshaller.setEventHandler(new ApplicationValidationEventHandler());
		marshaller.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		try {
			marshaller.marshal(obj, sw);
		} catch (UnmarshalException e) {
			if (e.getLinkedException() != null && e.getLinkedException() instanceof SAXParseException) {
				SAXParseException saxException = (SAXParseException) e.getLinkedException();
				System.out.println(saxException.getMessage());
				throw new Exception(LRB.DEFAULT.getString("IAM-9050218", saxException.getMessage()));
			} else
				throw e;
		}
	}

	/**
	 * Writes e's stack trace to templateDirPath/<prefix>_<yyyy-MM-dd-HH-mm-ss>.log, where prefix
	 * is templateFileName before its first ".xml", so app.xml gives app_<stamp>.log. A name
	 * lacking ".xml" makes substring throw; I/O failures are only logged.
	 */
	public static void logExceptionInFile(Path templateDirPath, String templateFileName, Exception e) {
		Path logFile = templateDirPath
				.resolve(templateFileName.substring(0, templateFileName.indexOf(".xml")) + "_" + getCurrentTimeString()
						+ ".log");
		// Stamps resolve to the second, so a repeat call within one second finds the file.
		// Deleting it lets createFile, which fails on an existing file, succeed.
		if (Files.exists(logFile)) {
			try {
				Files.delete(logFile);
			} catch (IOException deleteFailure) {
				ApplicationLogger.LOGGER.log(Level.WARNING,
						"Exception occured during deletion of existing log file for " + templateFileName, deleteFailure);
			}
		}
		try {
			Files.createFile(logFile);
			try (FileWriter writer = new FileWriter(logFile.toFile());
					PrintWriter printWriter = new PrintWriter(writer);) {
				e.printStackTrace(printWriter);
			} catch (IOException ioEeception) {
				ApplicationLogger.LOGGER.log(Level.WARNING,
						"Exception occured during log file creation for " + templateFileName, e);
			}

		} catch (IOException createFailure) {
			ApplicationLogger.LOGGER.log(Level.WARNING,
					"Exception occured during log file creation for " + templateFileName, e);
		}
	}

	/**
	 * Returns the attribute map of the entity type's metadata, taken from the platform's
	 * EntityManager service.
	 */
	public static Map<String, String> getAllAttrsDBMapping(String entityType) throws Exception {

		EntityManager em = Platform.getService(EntityManager.class);
		EntityMetadata entityMetaData = em.getEntityMetadata(entityType);
		return entityMetaData.getAttributeMap();
	}

	private static String getCurrentTimeString() {
		// A fresh formatter per call, since SimpleDateFormat is not thread-safe.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return dateFormat.format(new Date());
	}

}
