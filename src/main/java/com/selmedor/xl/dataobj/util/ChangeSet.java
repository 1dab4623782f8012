package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.crypto.tcCryptoException;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcTableDataObj;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.xl.vo.BulkChanges;
import com.selmedor.xl.vo.Change;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class holds the changes that have been done to a data object, with
 * their old and new values and an xml representation of them.
 */
public class ChangeSet {

	private static Logger logger = Logger.getLogger("Xellerate.Server");
	
	private Map oldValues;
	private Map newValues;
	private Set changes;
	private String xml;
	private boolean valuesEncrypted = false;
	/**
	 * Columns ending with one of these suffixes are left out of the xml representation.
	 */
	public static final String[] IGNORE_COLUMN_SUFFIX = {"_KEY", "_UPDATEBY", "_UPDATE", "_CREATEBY", "_CREATE",
		"_NOTE", "_ROWVER", "_DATA_LEVEL", "_VERSION"};
	
	/**
	 * Basic constructor
	 */
	public ChangeSet() {
		oldValues = new HashMap();
		newValues = new HashMap();
		changes = new HashSet();
		xml = new String();
	}
	
	/**
	 * Initializes a ChangeSet from a list of changes and their old and new values.
	 */
	public ChangeSet(Set changes, Map oldVal, Map newVal) {
		this();
		
		// The caller's set and maps are kept by reference, so later changes to them show up in
		// this ChangeSet and in getOldValues/getNewValues.
		this.changes = changes;
		this.oldValues = oldVal;
		this.newValues = newVal;
		// Values passed to this constructor are taken as already encrypted, so initXML writes them
		// as given instead of encrypting them again.
		valuesEncrypted = true;
	
		initXML();
	}
	
	/**
	 * Constructor with parameter.
	 * Initializes the ChangeSet with the content of a xml document. 
	 * 
	 * @param xml An xml document having the content of a ChangeSet
	 */
	public ChangeSet(String xml) {
		this();

		this.xml = xml;		
		initValues();
	}
	
	/**
	 * Constructor with parameter.
	 * Initializes the ChangeSet with the changes that have been done to a
	 * xellerate data object.
	 *  
	 * @param dob A xellerate data object from which the changes will be read.
	 */
	public ChangeSet(tcDataObj dob){
		this();
		
		// For any other kind of data object the ChangeSet stays empty, with an empty xml string.
		if (!(dob instanceof tcTableDataObj))
			return;
		
		initValuesFromDOB(dob);
		initXML();
	}
	
	/**
	 * This method updates the new values of our ChangeSet
	 * from the first row of ds.
	 * 
	 * @param ds the tcDataSet whose values we want to update
	 */
	public void reinitNewValues(tcDataSet ds) {
		try {
			// Only the columns already in changes are refreshed, from row 0. The xml
			// representation is not rebuilt.
			ds.goToRow(0);
			Iterator it = changes.iterator();
			String columnName;
			while (it.hasNext()) {
				columnName = (String)it.next();
				newValues.put(columnName, ds.getString(columnName));
			}
		} catch (tcDataSetException dsex) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"ChangeSet/reinitNewValues", dsex.getMessage()), dsex);
		}
	}
	
	
	/**
	 * Based on the changes, creates an xml representation of the ChangeSet.
	 */
	private void initXML() {
		
		JAXBContext jc = null;
		Marshaller marshaller = null;

		//the buffer which will hold all the changes done to the data object.
		BulkChanges bc = new BulkChanges();
		
		Iterator it = changes.iterator();
		String columnName;
		boolean ignore;
		while (it.hasNext()) {
			columnName = (String)it.next();
			
			//filter the column. 
			ignore = false;
			for (int i = 0; i < IGNORE_COLUMN_SUFFIX.length; i++)
				if (columnName == null || (columnName != null && columnName.endsWith(IGNORE_COLUMN_SUFFIX[i]))) {
					ignore = true;
					break;
				}
				
			
			if (!ignore) {
				String oldVal = oldValues.get(columnName) != null ? 
						oldValues.get(columnName).toString() : ""; 
				String newVal = newValues.get(columnName) != null ? 
						newValues.get(columnName).toString() : "";

				try {
					// Encryption is done only for encrypted columns whose values are not encrypted
					// yet. If encryption fails, an empty string is written instead of the value.
					oldVal = tcServerProperties.isEncrypted(columnName) && !valuesEncrypted ? 
							tcCryptoUtil.encrypt(oldVal, "DBSecretKey") : 
							oldVal;
				}
				catch (tcCryptoException cex) {
					logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
							"ChangeSet/initXML", cex.getMessage()), cex);
					oldVal = "";
				}
	
				try {
					newVal = tcServerProperties.isEncrypted(columnName) && !valuesEncrypted ? 
							tcCryptoUtil.encrypt(newVal, "DBSecretKey") : 
							newVal;
				}
				catch (tcCryptoException cex) {
					logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
							"ChangeSet/initXML", cex.getMessage()), cex);
					newVal = "";
				}
				
				Change c = new Change();
				c.setAttrname(columnName);
				c.setOldValue(oldVal);
				c.setNewValue(newVal);
				
				bc.getChanges().add(c);
			}
		}
		
		OutputStream out = new OutputStream() {
			private ByteArrayOutputStream buf = 
				new ByteArrayOutputStream();
			
			public void write(int b) throws IOException {
				// The bytes the marshaller writes are collected and decoded as UTF-8 in toString.
				buf.write(b);
			}

			public String toString() {
				return new String(buf.toByteArray(), Charset.forName("UTF-8"));
			}
		};
		
		try {
			jc = JAXBContext.newInstance(BulkChanges.class);
			marshaller = jc.createMarshaller();
			// Formatted output adds whitespace text nodes between elements; initValues reads only
			// Change elements, so they do no harm.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(bc, out);
			// If marshalling fails, xml keeps its earlier value, the empty string from the basic
			// constructor.
			xml = out.toString();
		}
		catch (JAXBException jex) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"ChangeSet/initXML", jex.getMessage()), jex);
		}
				
	}
	
	/**
	 * Initializes the values (column names, old values, new values)
	 * of the ChangeSet based on the changes that have been done to a
	 * xellerate data object.
	 * 
	 * @param dob The data object which holds the changes.
	 */
	private void initValuesFromDOB(tcDataObj dob) {
		
		//cast the data object to a tcTableDataObj.
		tcTableDataObj tdob = (tcTableDataObj)dob;
		List updatedList = tdob.getUpdatedColumnsList();
		String oldVal;
		String newVal;
		String columnName;
		Set falseChanges = new HashSet();
		
		//initialize the field "changes"
		for (int i = 0; i < updatedList.size(); i++)
			changes.add(updatedList.get(i));
		
		Iterator it = changes.iterator();
		while (it.hasNext()) {
			columnName = (String)it.next();
			
			//skip the _ROWVER fields.
			if (columnName.endsWith("_ROWVER"))
				continue;
			
			//get the old and new values.
			oldVal = dob.getCurrentString(columnName);
			newVal = dob.getString(columnName);
			
			// remove entries for which the old and new values are empty strings
			if ("".equals(oldVal.trim()) && "".equals(newVal.trim())) {
				falseChanges.add(columnName);
				continue;
			}
			//the content of encrypted fields has not been changed.
			else if (tcServerProperties.isEncrypted(columnName)) {
				// An encrypted column whose trimmed values are equal is dropped from changes, but
				// its values are still stored in the maps below.
				if (oldVal.trim().equals(newVal.trim()))
					falseChanges.add(columnName);
			}
			
			//correctly initialize the fields.
			oldValues.put(columnName, oldVal);
			newValues.put(columnName, newVal);
		}
		// False changes are collected and removed only after the loop, because removing from
		// changes while iterating it would throw ConcurrentModificationException.
		changes.removeAll(falseChanges);
	}
	
	/**
	 * Initializes the values (column names, old values, new values)
	 * of the ChangeSet based on the content of the ChangeSet's xml
	 * representation.
	 */
	private void initValues() {

		try {
			//we will use a DOM parser for this initialization
			DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
			//reject DOCTYPE declarations so no external entities are resolved
			dfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dfactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dfactory.newDocumentBuilder();
			StringReader sr = new StringReader(xml);
			InputSource is = new InputSource(sr);
			Document doc = dBuilder.parse(is);
	
			//get the root element of the xml document - our ChangeSet's xml representation
			Element e = doc.getDocumentElement();
			
			//get the list of the root element's children; only the Change elements are read.
			NodeList lst = e.getChildNodes();
			Node n, child;
			String oldVal = "";
			String newVal = "";
			String columnName = "";
			
			for (int i = 0; i < lst.getLength(); i++) {
				n = lst.item(i);
				String nodeName = n.getNodeName();
				// Element names are matched ignoring case; any other children of the root are
				// skipped.
				if ("Change".equalsIgnoreCase(nodeName)) {
					
					//read the info from the child of the Change node
					columnName = n.getAttributes().getNamedItem("attrname").getNodeValue();
					NodeList children = n.getChildNodes();
					for (int j = 0; j < children.getLength(); j++) {
						child = children.item(j);
						String childNodeName = child.getNodeName();
						if ("OldValue".equalsIgnoreCase(childNodeName)) {
							oldVal = getTextContent(child);
						}
						else if ("NewValue".equalsIgnoreCase(childNodeName)) {
							newVal = getTextContent(child);
						}
					}
					
					//initialze the fields in ChangeSet
					changes.add(columnName);
					
					try {
						// Encrypted columns are stored encrypted in the xml and decrypted here
						// with the same key name used by initXML. If decryption fails, the value
						// becomes an empty string.
						oldVal = tcServerProperties.isEncrypted(columnName) ? 
								tcCryptoUtil.decrypt(oldVal, "DBSecretKey") : 
								oldVal;
					}
					catch (tcCryptoException cex) {
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
								"ChangeSet/initValues", cex.getMessage()), cex);
						oldVal = "";
					}
					
					try {
						newVal = tcServerProperties.isEncrypted(columnName) ? 
								tcCryptoUtil.decrypt(newVal, "DBSecretKey") : 
								newVal;
					}
					catch (tcCryptoException cex) {
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
								"ChangeSet/initValues", cex.getMessage()), cex);
						newVal = "";
					}
								
					
					oldValues.put(columnName, oldVal);
					newValues.put(columnName, newVal);
				}
			}
			
		}
		catch (ParserConfigurationException pcex) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
					"ChangeSet/initValues", pcex.getMessage()), pcex);
		}
		catch (IOException ioex) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
					"ChangeSet/initValues", ioex.getMessage()), ioex);
		}
		catch (SAXException sex) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
					"ChangeSet/initValues", sex.getMessage()), sex);
		}
	}
	
	/**
	 * Returns this ChangeSet's xml representation.
	 * 
	 * @return This ChangeSet's xml representation
	 */
	public String getXmlRepresentation() {
		return xml;
	}
	
	/**
	 * For debugging 
	 */
	public static void main(String[] args) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><BulkChanges><Change attrname=\"USR_FIRST_NAME\" ><OldValue>john</OldValue><NewValue>newjohn</NewValue></Change><Change attrname=\"USR_LAST_NAME\" ><OldValue>doe</OldValue><NewValue>newdoe</NewValue></Change><Change attrname=\"USR_EMAIL\" ><OldValue>a@a.com</OldValue><NewValue>b@b.com</NewValue></Change></BulkChanges>";

		ChangeSet cs = new ChangeSet(xml);
		printMap(cs.getOldValues());
		printMap(cs.getNewValues());
	}
	
	/**
	 * Returns the internal map itself, so changes made by the caller affect this ChangeSet.
	 */
	public Map getOldValues() {
		return oldValues;
	}
	
	public Map getNewValues() {
		return newValues;
	}
	
	/**
	 * Helper method for getting the content of a xml element that has a text node
	 * child.
	 * @param node The element whose node content is requested.
	 * 
	 * @return The node's text content.
	 */
	private String getTextContent(Node node) {
	    // Returns the value of the last child node, or null when the element has no children.
	    NodeList nodeList = node.getChildNodes();
	    String textContent = null;
	    Node k;
	 
	    for (int j = 0; j < nodeList.getLength(); j++) {
	    	k = nodeList.item(j);
	        textContent = k.getNodeValue();
	    }
	 
	    return textContent;
	}
	
	/**
	 * Helper method for debuging.
	 * 
	 * @param hm
	 */
	public static void printMap(Map hm)
	{
	   Set eset = hm.entrySet();
	   Iterator i = eset.iterator();
	
	   while (i.hasNext()) {
	      Map.Entry e = (Map.Entry)i.next();
	      System.out.println(e.getKey() + " ==> " + e.getValue());
	   }
	
	}
	
}
