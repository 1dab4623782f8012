/*
 * Merges two SoD registration documents for one MDS entity by writing both to temporary source and
 * target folders, reading their system types and service components back through RegistrationUtil,
 * and choosing each entry from source or target according to the change list
 * CommonUtil.readChanges returns for the entity path. The merged lists are marshalled into the
 * merge folder and then parsed back into a DOM Document, which is returned. When the change list
 * is empty, the target Document is returned unchanged, after both temp files have already been
 * written.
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
import oracle.iam.sod.registration.jaxb.ServiceComponent;
import oracle.iam.sod.registration.jaxb.SystemType;
import oracle.iam.upgrade.changes.jaxb.Entity;
import oracle.iam.upgrade.changes.jaxb.Param;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Merges the source and target SoD registration documents into one. Entities listed in the recorded changes are
 * taken from the source, the rest from the target. If there are no changes, the target document is returned as is.
 */

public class MergeSodRegistrationUtil {
    /**
     * Shared by every call. It is set only just before an OIMUpgradeException is thrown, so it
     * holds the text of the most recent failure.
     */
    private static String msg = "";

    /**
     * entityXMLName is split by CommonUtil into a folder part and a file name. Each working path
     * is TEMPDIR plus "/" plus SOURCEDIR, TARGETDIR or MERGEDIR, followed by that folder part.
     */
    public static Document mergeEntity(Document sourceDoc, Document targetDoc, String entityXMLName, String TEMPDIR,
            String TARGETDIR, String SOURCEDIR, String MERGEDIR) throws OIMUpgradeException {
        String directory = CommonUtil.getDirectory(entityXMLName);
        String fileName = CommonUtil.getFileName(entityXMLName);
        // RegistrationUtil is configured only with an export folder and a file name, so both
        // documents are written to disk before they can be read as lists.
        CommonUtil.write(sourceDoc, TEMPDIR + "/" + SOURCEDIR + directory, fileName);
        CommonUtil.write(targetDoc, TEMPDIR + "/" + TARGETDIR + directory, fileName);
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("exportDir", TEMPDIR + "/" + SOURCEDIR + directory);
        properties.put("fileName", fileName);
        CommonUtil commonUtil = new CommonUtil();
        List<Entity> deltaSOD = commonUtil.readChanges(entityXMLName);
        // With no recorded changes the target document wins entirely, and no RegistrationUtil is
        // built.
        if (deltaSOD.isEmpty()) {
            return targetDoc;
        }
        // exportDir still points at the source folder here, so this reader sees the source copy.
        RegistrationUtil registrationUtilSource = new RegistrationUtil(properties);
        List<SystemType> systemTypesSource = registrationUtilSource.getSystemTypes();
        List<ServiceComponent> serviceComponentsSource = registrationUtilSource.getServiceComponents();
        // exportDir is switched to the target folder before the second RegistrationUtil is built,
        // so that reader sees the target copy.
        properties.put("exportDir", TEMPDIR + "/" + TARGETDIR + directory);
        properties.put("fileNmae", fileName);
        RegistrationUtil registrationUtilTarget = new RegistrationUtil(properties);
        List<SystemType> systemTypesTarget = registrationUtilTarget.getSystemTypes();
        List<ServiceComponent> serviceComponentsTarget = registrationUtilTarget.getServiceComponents();
        List<SystemType> systemTypesMerged = mergeSystemTypes(systemTypesSource, systemTypesTarget, deltaSOD);
        List<ServiceComponent> serviceComponentsMerged = mergeServiceComponents(serviceComponentsSource,
                serviceComponentsTarget, deltaSOD);
        // The target reader writes the merged lists into the merge folder under the same file
        // name.
        registrationUtilTarget.marshal(systemTypesMerged, serviceComponentsMerged, TEMPDIR + "/" + MERGEDIR + directory,
                fileName);
        // Parsing is validating and namespace-aware. Configuration, parse and I/O failures are
        // each wrapped, with the entity path, in an OIMUpgradeException.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(true);
        dbf.setNamespaceAware(true);
        Document mergeDoc = null;
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // The system id is TEMPDIR, "/", MERGEDIR, "/" and then the full entityXMLName.
            InputSource is = new InputSource(TEMPDIR + "/" + MERGEDIR + "/" + entityXMLName);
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
     * Source components come first in the result. A source component is added once for every
     * ServiceComponent change whose name and type equal its own, so repeated changes give repeated
     * entries. Target components are then added once each, unless a change matches their name
     * and type.
     */
    private static List<ServiceComponent> mergeServiceComponents(List<ServiceComponent> serviceComponentsSource,
            List<ServiceComponent> serviceComponentsTarget, List<Entity> deltaSOD) {
        List<ServiceComponent> serviceComponentMerged = new ArrayList<ServiceComponent>();
        // Only changes whose entity name is exactly ServiceComponent take part here.
        List<Entity> deltaServiceComponents = getServiceComponents(deltaSOD);
        for (ServiceComponent serviceComponent : serviceComponentsSource) {
            for (Entity delta : deltaServiceComponents) {
                // Name and type are collected from the change's params, and when a param repeats,
                // the last value wins. A change without a name or type param leaves that variable
                // null, and the equals call below then throws a NullPointerException.
                String type = null;
                String name = null;
                for (Param p : delta.getParam()) {
                    if (p.getName().equals("type")) {
                        type = p.getValue();
                    }
                    if (p.getName().equals("name")) {
                        name = p.getValue();
                    }
                }
                if (name.equals(serviceComponent.getName()) && type.equals(serviceComponent.getType())) {
                    serviceComponentMerged.add(serviceComponent);
                }
            }
        }
        // A target component is dropped whenever any ServiceComponent change names it, even when
        // the source has no such component. A change for an entry that is absent from the source
        // therefore removes it from the result.
        for (ServiceComponent serviceComponent : serviceComponentsTarget) {
            boolean changed = false;
            for (Entity delta : deltaServiceComponents) {
                String type = null;
                String name = null;
                for (Param p : delta.getParam()) {
                    if (p.getName().equals("type")) {
                        type = p.getValue();
                    }
                    if (p.getName().equals("name")) {
                        name = p.getValue();
                    }
                }
                if (name.equals(serviceComponent.getName()) && type.equals(serviceComponent.getType())) {
                    changed = true;
                }
            }
            if (!changed) {
                serviceComponentMerged.add(serviceComponent);
            }
        }
        return serviceComponentMerged;
    }

    /**
     * Filters the change list by exact, case-sensitive entity name and keeps the original order.
     */
    private static List<Entity> getServiceComponents(List<Entity> deltaSOD) {
        List<Entity> serviceComponents = new ArrayList<Entity>();
        for (Entity en : deltaSOD) {
            if (en.getName().equals("ServiceComponent")) {
                serviceComponents.add(en);
            }
        }
        return serviceComponents;
    }

    /**
     * Same filter as getServiceComponents, applied to entities named SystemTypes.
     */
    private static List<Entity> getDeltaSystemTypes(List<Entity> deltaSOD) {
        List<Entity> systemTypes = new ArrayList<Entity>();
        for (Entity en : deltaSOD) {
            if (en.getName().equals("SystemTypes")) {
                systemTypes.add(en);
            }
        }
        return systemTypes;
    }

    /**
     * Follows the same rules as mergeServiceComponents, for system types. Example: source [A/t,
     * C/t], target [A/t, B/t] and changes for A/t and C/t give [source A, source C, target B].
     * Target A is left out because a change names it.
     */
    private static List<SystemType> mergeSystemTypes(List<SystemType> systemTypesSource,
            List<SystemType> systemTypesTarget, List<Entity> deltaSOD) {
        List<SystemType> systemTypeMerged = new ArrayList<SystemType>();
        List<Entity> deltaSystemTypes = getDeltaSystemTypes(deltaSOD);
        // The outer loop runs over the source, so source entries keep source order. A source entry
        // matched by two changes is added twice.
        for (SystemType systemType : systemTypesSource) {
            for (Entity delta : deltaSystemTypes) {
                String type = null;
                String name = null;
                for (Param p : delta.getParam()) {
                    if (p.getName().equals("type")) {
                        type = p.getValue();
                    }
                    if (p.getName().equals("name")) {
                        name = p.getValue();
                    }
                }
                if (name.equals(systemType.getName()) && type.equals(systemType.getType())) {
                    systemTypeMerged.add(systemType);
                }
            }
        }
        for (SystemType systemType : systemTypesTarget) {
            boolean changed = false;
            for (Entity delta : deltaSystemTypes) {
                String type = null;
                String name = null;
                for (Param p : delta.getParam()) {
                    if (p.getName().equals("type")) {
                        type = p.getValue();
                    }
                    if (p.getName().equals("name")) {
                        name = p.getValue();
                    }
                }
                if (name.equals(systemType.getName()) && type.equals(systemType.getType())) {
                    changed = true;
                }
            }
            if (!changed) {
                systemTypeMerged.add(systemType);
            }
        }
        return systemTypeMerged;
    }
}
