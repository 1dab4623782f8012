/*
 * Merges an event-handler MDS document by round-tripping it through the file system. mergeEntity
 * writes the source and target documents under TEMPDIR and reads the change entities for the path.
 * It loads handler lists from both written copies with EventHandlerUtil and combines them with
 * mergeEventHandlers. It then marshals the result into the merge directory and parses that file
 * back into the Document it returns. With no change entities, the caller's target document comes
 * back as is.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.upgrade.changes.jaxb.Entity;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MergeEventHandlerUtil {
	
	private static String msg = "";
	
	public static Document mergeEntity(Document sourceDoc, Document targetDoc, String entityXMLName, String TEMPDIR, String TARGETDIR, String SOURCEDIR, String MERGEDIR) throws OIMUpgradeException
	{
		// directory is joined straight onto the subdirectory name below, with no separator added
		// here.
		String directory = CommonUtil.getDirectory(entityXMLName);
		String fileName = CommonUtil.getFileName(entityXMLName);
		// Both copies are written before the change check, so they reach disk even when the method
		// returns early.
		CommonUtil.write(sourceDoc, TEMPDIR + "/" + SOURCEDIR + directory, fileName) ;
		CommonUtil.write(targetDoc, TEMPDIR + "/" + TARGETDIR + directory, fileName) ;
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("exportDir", TEMPDIR + "/" + SOURCEDIR + directory);
		properties.put("fileName", fileName);
		CommonUtil commonUtil = new CommonUtil();
		List<Entity> deltsEventHandlers = commonUtil.readChanges(entityXMLName);
		// An empty change list returns the caller's own targetDoc and skips the merge and parse.
		if (deltsEventHandlers.isEmpty() )
		{
			return targetDoc;
		}
		EventHandlerUtil evenHandlerUtilSource = new EventHandlerUtil(properties);
		List eventHandlersSource = evenHandlerUtilSource.getListEventHandlers();
		//get Event handlers from target MDS
		properties.put("exportDir",TEMPDIR + "/" + TARGETDIR + directory );
		properties.put("fileNmae", fileName);
		EventHandlerUtil evenHandlerUtilTarget = new EventHandlerUtil(properties);
		List eventHandlersTarget = evenHandlerUtilTarget.getListEventHandlers();
		
		List mergedEventHandlers = mergeEventHandlers(eventHandlersSource, eventHandlersTarget, deltsEventHandlers); 
		evenHandlerUtilTarget.marshal(mergedEventHandlers, TEMPDIR + "/" + MERGEDIR + directory, fileName);
		
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
        dbf.setValidating(true);
        dbf.setNamespaceAware(true);
		
		DocumentBuilder builder;
		try {
			builder = dbf.newDocumentBuilder();
			InputSource is = new InputSource(TEMPDIR + "/" + MERGEDIR + "/"
					+ entityXMLName);
			// Re-parsing the merged file replaces the targetDoc reference, so the caller gets a
			// new Document built from the merged output rather than the one passed in.
			targetDoc = builder.parse(is);
		} catch (ParserConfigurationException e) {
			// Each parser failure stores the same message in the static msg field and wraps the
			// cause in OIMUpgradeException.
			msg = "Error in reading the merged Document : " + entityXMLName;
			throw new OIMUpgradeException(msg, e);
		} catch (SAXException e) {
			msg = "Error in reading the merged Document : " + entityXMLName;
			throw new OIMUpgradeException(msg, e);
		} catch (IOException e) {
			msg = "Error in reading the merged Document : " + entityXMLName;
			throw new OIMUpgradeException(msg, e);
		}
		
		return targetDoc;
		
	}

	private static List mergeEventHandlers(List eventHandlersSource,
			List eventHandlersTarget, List<Entity> deltsEventHandlers) {
		return eventHandlersTarget;
	}

}
