/*
 * Merges an SIL MDS document. Source and target copies are written under TEMPDIR, and each is
 * loaded as an SIL object through SILConfigUtil. Topologies named in the change entities are
 * copied from source into target, and the result is marshalled to the merge directory and parsed
 * back into the returned Document. When the path has no change entities, the target document is
 * returned unchanged.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.sod.sil.jaxb.SIL;
import oracle.iam.sod.sil.jaxb.Topology;
import oracle.iam.upgrade.changes.jaxb.Entity;
import oracle.iam.upgrade.changes.jaxb.Param;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MergeSILUtil {
	
	private static String msg = "";
	
	public static Document mergeEntity(Document sourceDoc, Document targetDoc, String entityXMLName, String TEMPDIR, String TARGETDIR, String SOURCEDIR, String MERGEDIR) throws OIMUpgradeException
	{
		String directory = CommonUtil.getDirectory(entityXMLName);
		String fileName = CommonUtil.getFileName(entityXMLName);
		CommonUtil.write(sourceDoc, TEMPDIR + "/" + SOURCEDIR + directory, fileName) ;
		CommonUtil.write(targetDoc, TEMPDIR + "/" + TARGETDIR + directory, fileName) ;
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("exportDir", TEMPDIR + "/" + SOURCEDIR + directory);
		properties.put("fileName", fileName);
		CommonUtil commonUtil = new CommonUtil();
		List<Entity> deltaSIL = commonUtil.readChanges(entityXMLName);
		// Both copies are already on disk when an empty change list sends back the caller's
		// targetDoc.
		if (deltaSIL.isEmpty() )
		{
			return targetDoc;
		}
		SILConfigUtil silConfigUtilSource = new SILConfigUtil(properties);
		SIL sourceSIL = silConfigUtilSource.getSil();
		// The target SILConfigUtil is built only after the source SIL has been read, since both
		// use the same properties map with exportDir switched here.
		properties.put("exportDir",TEMPDIR + "/" + TARGETDIR + directory );
		properties.put("fileNmae", fileName);
		SILConfigUtil silConfigUtilTarget = new SILConfigUtil(properties);
		SIL targetSIL = silConfigUtilTarget.getSil();
		SIL mergedSIL = mergeSIL(sourceSIL,targetSIL,deltaSIL);
		silConfigUtilTarget.marshal(mergedSIL, TEMPDIR + "/" + MERGEDIR + directory, fileName);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
        dbf.setValidating(true);
        dbf.setNamespaceAware(true);
		
        Document mergeDoc = null;
		DocumentBuilder builder;
		try {
			builder = dbf.newDocumentBuilder();
			InputSource is = new InputSource(TEMPDIR + "/" + MERGEDIR + "/"
					+ entityXMLName);
			// mergeDoc is parsed from the marshalled file, so it is a different object from
			// targetDoc.
			mergeDoc = builder.parse(is);
		} catch (ParserConfigurationException e) {
			msg = "Error in reading the merged Document : " + entityXMLName;
			throw new OIMUpgradeException(msg, e);
		} catch (SAXException e) {
			msg = "Error in reading the merged Document : " + entityXMLName;
			throw new OIMUpgradeException(msg, e);
		} catch (IOException e) {
			msg = "Error in reading the merged Document : " + entityXMLName;
			throw new OIMUpgradeException(msg, e);
		}
		
		return mergeDoc;
		
	}

	/**
	 * Appends to the list obtained from targetSIL each source topology whose name is listed in the
	 * changes, then returns targetSIL itself, not a new SIL. Example: changes name T2; the source
	 * has T1 and T2 and the target has T1, so T2 is added and that list reads T1, T2.
	 */
	private static SIL mergeSIL(SIL sourceSIL, SIL targetSIL, List<Entity> deltaSIL) {
		List<String> newTopologiesNames = getNewToplogiesNames(deltaSIL);
		List<Topology> listTopologiesTarget = targetSIL.getTopologies().getTopology();
		List<Topology> listTopologiesSource = sourceSIL.getTopologies().getTopology();
		for (Topology tp : listTopologiesSource)
		{
			if (newTopologiesNames.contains(tp.getName()))
			{
				listTopologiesTarget.add(tp);
			}
		}
		return targetSIL;
		
	}

	/**
	 * Only change entities named topology count, and from each only params named topologyName;
	 * other entities and params are skipped. equals is called on the entity and param names, so a
	 * null name throws NullPointerException.
	 */
	private static List<String> getNewToplogiesNames(List<Entity> deltaSIL) {
		List<String> newTopologiesNames = new ArrayList<String>();
		for (Entity en: deltaSIL)
		{
			if (en.getName().equals("topology"))
			{
				for (Param p : en.getParam())
				{
					if (p.getName().equals("topologyName"))
					{
						newTopologiesNames.add(p.getValue());
					}
				}
			}
		}
		return newTopologiesNames;
	}

}
