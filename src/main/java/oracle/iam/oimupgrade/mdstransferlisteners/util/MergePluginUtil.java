/*
 * Merges a plugin MDS document by writing source and target copies under TEMPDIR and loading each
 * copy's plugin list through PluginUtil. The two lists are combined against the plugin points
 * named in the change entities for the path. The result is marshalled into the merge directory and
 * parsed back into a new Document. merge takes from the source each plugin whose plugin point is
 * named in the changes, and from the target each other plugin; getPluginNames supplies those
 * names. With no change entities, the target document is returned untouched.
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
import oracle.iam.platform.jaxb.PluginsType;
import oracle.iam.upgrade.changes.jaxb.Entity;
import oracle.iam.upgrade.changes.jaxb.Param;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MergePluginUtil {
	
	private static String msg = "";
	
	public static Document mergeEntity(Document sourceDoc, Document targetDoc, String entityXMLName, String TEMPDIR, String TARGETDIR, String SOURCEDIR, String MERGEDIR) throws OIMUpgradeException
	{
		String directory = CommonUtil.getDirectory(entityXMLName);
		String fileName = CommonUtil.getFileName(entityXMLName);
		// The copies are written before the change check, so they exist on disk even when the
		// method returns early.
		CommonUtil.write(sourceDoc, TEMPDIR + "/" + SOURCEDIR + directory, fileName) ;
		CommonUtil.write(targetDoc, TEMPDIR + "/" + TARGETDIR + directory, fileName) ;
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("exportDir", TEMPDIR + "/" + SOURCEDIR + directory);
		properties.put("fileName", fileName);
		CommonUtil commonUtil = new CommonUtil();
		List<Entity> deltaPlugins = commonUtil.readChanges(entityXMLName);
		if (deltaPlugins.isEmpty() )
		{
			// Returning here skips the PluginUtil loading, the marshal and the parse; the caller
			// gets its own targetDoc back.
			return targetDoc;
		}
		PluginUtil pluginUtilSource = new PluginUtil(properties);
		List<PluginsType> pluginListSource = pluginUtilSource.getListPlugins();
		// exportDir is switched to the target copy only after the source plugins are loaded, so
		// the one map can serve both PluginUtil instances.
		properties.put("exportDir",TEMPDIR + "/" + TARGETDIR + directory );
		properties.put("fileNmae", fileName);
		PluginUtil pluginUtilTarget = new PluginUtil(properties);
		List<PluginsType> pluginListTarget = pluginUtilTarget.getListPlugins();
		List<PluginsType> pluginListMerge = merge(pluginListSource, pluginListTarget, deltaPlugins);
		pluginUtilTarget.marshal(pluginListMerge, TEMPDIR + "/" + MERGEDIR + directory, fileName);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
        dbf.setValidating(true);
        dbf.setNamespaceAware(true);
		
        Document mergeDoc = null;
		DocumentBuilder builder;
		try {
			builder = dbf.newDocumentBuilder();
			InputSource is = new InputSource(TEMPDIR + "/" + MERGEDIR + "/"
					+ entityXMLName);
			// mergeDoc comes from the marshalled file, so it is a different Document from the
			// targetDoc passed in.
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
	 * Example: changes name plugin point A; the source has A and B, the target has A and C. The
	 * first loop keeps source A and the second keeps target C, giving [A, C] with source entries
	 * first. A named point absent from the source passes neither loop, so it is missing from the
	 * result.
	 */
	private static List<PluginsType> merge(List<PluginsType> pluginListSource,
			List<PluginsType> pluginListTarget, List<Entity> deltaPlugins) {
		
		List<String> pluginNames = getPluginNames(deltaPlugins);
		List<PluginsType> pluginListMerge = new ArrayList<PluginsType>();
		
		//source has all plugin names(full plugin set + delta plugin set) so add delta plugins from source
		for (PluginsType plugin : pluginListSource)
		{
			if (pluginNames.contains(plugin.getPluginpoint()))
			{
				pluginListMerge.add(plugin);
			}
		}
		
		//add remaining plugins from target into merge 
		for (PluginsType plugin : pluginListTarget)
		{
			if (! pluginNames.contains(plugin.getPluginpoint()))
			{
				pluginListMerge.add(plugin);
			}
		}
		return pluginListMerge;
		
		
	}

	/**
	 * Collects the value of each param called pluginpoint from every change entity, whatever the
	 * entity's own name. Duplicates are kept, which the contains checks in merge handle.
	 */
	private static List<String> getPluginNames(List<Entity> deltaPlugins) {
		List<String> pluginNames = new ArrayList<String>();
		for (Entity en : deltaPlugins) {
			for (Param p : en.getParam()) {
				if (p.getName().equals("pluginpoint")) {
					
					pluginNames.add(p.getValue());
				}
				
			}
		}
		
		return pluginNames;
	}

}
