/*
 * Loads a SIL document from an XML file with JAXB and writes it back out. The constructor takes
 * exportDir and fileName from the property map and unmarshals exportDir/fileName at once, so a
 * failed read means no instance is built. The root JAXBElement from that read is kept. Callers
 * read or replace the SIL through getSil and setSil. marshal then puts a SIL into that kept root
 * and writes it, so the output reuses the root element of the file that was read.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.sod.sil.jaxb.SIL;

public class SILConfigUtil {
	
	/**
	 * Keeps the map given to the constructor; only exportDir and fileName are read from it here.
	 */
	HashMap<String, String> upgProperties = null;
	
	private String exportDir = "";
	private String fileName = "";
	private String msg = "";
	
	private SIL sil = null;
	
	/**
	 * Set by readEntity and reused by marshal, so marshal works only on an instance whose
	 * constructor finished.
	 */
	private JAXBElement<SIL> entityRoot = null;
	
	
	public SILConfigUtil(HashMap<String, String> upgProperties) throws OIMUpgradeException{
		this.upgProperties = upgProperties;
		exportDir = upgProperties.get("exportDir");
		fileName = upgProperties.get("fileName");
		readEntity();
	}

	
	/**
	 * Method to Unmarshall the Xml content of the configured file into the SIL object.
	 * 
	 * @throws OIMUpgradeException
	 */
	private void readEntity() throws OIMUpgradeException{
		JAXBContext jc2 = null;
		try {
			jc2 = JAXBContext.newInstance("oracle.iam.sod.sil.jaxb");
			
			Unmarshaller unmarshaller = jc2.createUnmarshaller();
			File entityFile = null;
			// The path is joined with "/" on every platform: exportDir "/tmp/exp" and fileName
			// "SIL.xml" give "/tmp/exp/SIL.xml".
			entityFile = new File(exportDir + "/" + fileName);
			
			// If the root is not a JAXBElement, the cast fails. That failure, like a missing or
			// malformed file, is caught below and rethrown as OIMUpgradeException.
			entityRoot = (JAXBElement<SIL>) unmarshaller.unmarshal(entityFile);
			
			sil = entityRoot.getValue();
		
		} catch (Exception e) {
			msg=("Unable to read " + fileName);
			throw new OIMUpgradeException(msg,e);
		}
	}

	/**
	 * Method to convert SIL object into Xml file
	 * 
	 * @param sil
	 * @param directory
	 * @param fileName
	 * @throws OIMUpgradeException
	 */

	public void marshal(SIL sil, String directory, String fileName) throws OIMUpgradeException{
		try {
			JAXBContext jc2 = JAXBContext.newInstance("oracle.iam.sod.sil.jaxb");
			Marshaller m2 = jc2.createMarshaller();
			// A null SIL writes nothing and raises no error.
			if(null != sil){
				// Replaces the value inside the root read at construction, which also changes what
				// later calls write.
				this.entityRoot.setValue(sil);
				m2.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				File f = new File(directory);
				
				//if the directory doesn't exists then just create it
				if(!f.exists()){
					// Missing parent directories are created before the file stream is opened.
					f.mkdirs();
				}
				
				m2.marshal(entityRoot, new FileOutputStream(directory
					+ "/" + fileName));
			}
		} catch (PropertyException e) {
			// Here fileName is the method parameter, which hides the field, so the message names
			// the file being written.
			msg = "Error in marshalling:"+fileName;;
			throw new OIMUpgradeException(msg,e);
		} catch (FileNotFoundException e) {
			msg = "Error in marshalling:"+fileName;;
			throw new OIMUpgradeException(msg,e);
		} catch (JAXBException e) {
			msg = "Error in marshalling:"+fileName;;
			throw new OIMUpgradeException(msg,e);
		}
	}

	public SIL getSil() {
		return sil;
	}

	public void setSil(SIL sil) {
		this.sil = sil;
	}

}
