package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.platform.jaxb.Oimplugins;
import oracle.iam.platform.jaxb.PluginsType;

/**
 * PluginUtil class reads and writes the plugin registration XML (Oimplugins).
 */
public class PluginUtil {
	
	
	HashMap<String,String> upgProperties = null;
	private String importDir = "";
	private String exportDir = "";
	private String fileName = "";
	private String msg = "";
	private Oimplugins entityRoot = null; 
	private List<PluginsType> listPlugins = null;
	
	/**
	 * The file is read once here, so the loaded entity root and plugin list are fixed for this
	 * instance; a missing "exportDir" or "fileName" key yields the path "null/null" and the read
	 * fails with OIMUpgradeException.
	 */
	public PluginUtil(HashMap<String, String> upgProperties)
			throws OIMUpgradeException {
		this.upgProperties = upgProperties;		
		// Get the Export Directory.
		exportDir = upgProperties.get("exportDir");
		fileName = upgProperties.get("fileName");
		//Read the xml from file.
		readEntity();

	}
	
	/**
	 * Read data from XML file using JAXBContext and Unmarshaller and Initialize Oimplugins object.
	 * @throws OIMUpgradeException
	 */
	private void readEntity() throws OIMUpgradeException {
		JAXBContext jc2 = null;
		try {
			jc2 = JAXBContext.newInstance("oracle.iam.platform.jaxb");
			Unmarshaller unmarshaller = jc2.createUnmarshaller();
			File entityFile = null;
			entityFile = new File(this.exportDir + "/" + this.fileName);
			entityRoot = (oracle.iam.platform.jaxb.Oimplugins)unmarshaller.unmarshal(entityFile);
			// This is the live list held by the entity root, so changes made through
			// getListPlugins also change what marshal would write.
			listPlugins = entityRoot.getPlugins();
		} catch (Exception e) {
			msg="Unable to read: " + fileName;
			throw new OIMUpgradeException(msg, e);
		}

	}
	
	/**
	 * Marshal the Entity xml.
	 * 
	 * @throws OIMUpgradeException
	 */
	public void marshal(List<PluginsType> listPlugins,String directory,String fileName) throws OIMUpgradeException {
		try {
			JAXBContext jc2 = JAXBContext.newInstance("oracle.iam.platform.jaxb");
			Marshaller m2 = jc2.createMarshaller();
			// When the file was never read, nothing is written and no error is raised.
			if(null!=entityRoot)
			{
				// Clearing before addAll replaces the plugins rather than appending; the list
				// passed in is copied first, since it may be the same object as the root's own list.
				List<PluginsType> pluginsToWrite = new ArrayList<PluginsType>(listPlugins);
				entityRoot.getPlugins().clear();
				entityRoot.getPlugins().addAll(pluginsToWrite);
				m2.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

				File f = new File(directory);
				// The result of mkdirs is not checked, so a directory that cannot be created shows
				// up as the FileNotFoundException below.
				if (!f.exists()) {
					f.mkdirs();
				}

				m2.marshal(entityRoot, new FileOutputStream(directory+"/"+fileName));
			}
		} catch (PropertyException e) {
			this.msg = "Error in marshalling:" + fileName;
			throw new OIMUpgradeException(this.msg, e);

		} catch (FileNotFoundException e) {
			this.msg = "Error in marshalling:" + fileName;
			throw new OIMUpgradeException(this.msg, e);
		} catch (JAXBException e) {
			this.msg = "Error in marshalling:" + fileName;
			throw new OIMUpgradeException(this.msg, e);
		}
	}

	/**
	 * Get the plugins read from Oimplugins. 
	 * @return the list of plugins
	 */
	public List<PluginsType> getListPlugins() {
		return listPlugins;
	}

	/**
	 * Set the list of plugins. 
	 * @param listPlugins the list of plugins
	 */
	public void setListPlugins(List<PluginsType> listPlugins) {
		this.listPlugins = listPlugins;
	}

	
	
}
