package oracle.iam.OIMPostConfigManager.config.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * This Class is a wrapper of java.util.Properties. This utility class provides
 * the Section Name and a collection of Propertis of that Section Name
 */
public class IniFileSection {

	private String sectionName = null;

	private Properties properties = null;

	private List<String> rawEntries = null;

	/**
	 * IniFileSection Constructor
	 * 
	 * @param sectionName
	 *            Ini File Section Header
	 */
	public IniFileSection(String sectionName) {
		this.sectionName = sectionName;
		properties = new Properties();
		// Raw entries start empty, and only callers of getRawEntries fill them; addProperty and
		// addProperties never add here.
		rawEntries = new ArrayList<String>();
	}

	/**
	 * Return the Section Name
	 * 
	 * @return String The Section Name
	 */
	public String getSectionName() {
		return sectionName;
	}

	/**
	 * Set the Section Name
	 * 
	 * @param sectionName
	 *            Section Name
	 */
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	/**
	 * Add Property
	 * 
	 * @param propertyName
	 *            Property Name
	 * @param propertyValue
	 *            Property VAlue
	 */
	public void addProperty(String propertyName, String propertyValue) {
		properties.setProperty(propertyName, propertyValue);
	}

	/**
	 * Add Properties to the Section
	 * 
	 * @param prop
	 *            Properties
	 */
	public void addProperties(Properties prop) {
		Enumeration enumProp = prop.keys();
		while (enumProp.hasMoreElements()) {
			Object propName = enumProp.nextElement();
			// Uses put rather than setProperty, so values from prop that are not strings are
			// copied as they are, and getPropertyValue returns null for them. An existing key is
			// overwritten.
			properties.put(propName, prop.get(propName));
		}
	}

	/**
	 * Return Property Value
	 * 
	 * @param propertyName
	 *            The Property Name of which the value is required
	 * @return The Property Value
	 */
	public String getPropertyValue(String propertyName) {
		return properties.getProperty(propertyName);
	}

	/**
	 * Return Properties
	 * 
	 * @return Properties
	 */
	public Properties getProperties() {
		// Returns the live Properties object, so callers that change it change this section.
		return properties;
	}

	public List<String> getRawEntries() {
		return rawEntries;
	}
}
