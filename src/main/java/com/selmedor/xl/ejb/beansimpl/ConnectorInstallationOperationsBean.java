/*
 * Records connector installations in the cih table and edits connector deployment DOM documents
 * for cloning and upgrades. The create and update methods pass the caller's map through
 * checkedColumns, which turns it into column values and rejects any column outside COLUMNS before
 * column names are spliced into SQL; values are always bound. The XML methods find elements by tag
 * and by their "name" attribute: collectObjectsFromXML picks elements,
 * updateXMLforCloningOperation renames them and every matching reference across the tree, and
 * mergeXMLforUpgradeOperation copies missing ones into the new document.
 * validateConnectorBeforeUpgrade reads each connector's most recent status.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Operations.ConnectorInstallationOperationsIntf;
import Thor.API.tcResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The installations of connectors: their history (cih: connector, version, operation, status,
 * date), the deployment documents of a connector's objects when it is cloned or upgraded (each
 * object an element whose tag is its type and whose "name" attribute is its name), and the
 * checks before an upgrade.
 */
public class ConnectorInstallationOperationsBean extends tcBaseOperationsBean implements ConnectorInstallationOperationsIntf {

    /**
     * The only columns create and update may write; cih_key is not among them.
     */
    private static final String[] COLUMNS = {"cih_connector_name", "cih_connector_version", "cih_operation", "cih_status",
        "cih_date"};

    public ConnectorInstallationOperationsBean() {
    }

    public long createConnectorInstallationHistory(Map attributes) throws tcAPIException, tcInvalidAttributeException {
        Map<String, String> mhValues = checkedColumns(attributes);
        if (mhValues.get("cih_connector_name") == null || mhValues.get("cih_connector_name").equals("")) {
            throw new tcInvalidAttributeException("Connector name not given");
        }
        // cih_date is always set to the current time; a caller-given date is skipped in the loop.
        StringBuilder msbColumns = new StringBuilder("cih_key, cih_date");
        StringBuilder msbValues = new StringBuilder("cih_seq.nextval, ?");
        List<Object> moParams = new ArrayList<Object>();
        moParams.add(new java.util.Date());
        for (Map.Entry<String, String> moEntry : mhValues.entrySet()) {
            if (moEntry.getKey().equals("cih_date")) {
                continue;
            }
            msbColumns.append(", ").append(moEntry.getKey());
            msbValues.append(", ?");
            moParams.add(moEntry.getValue());
        }
        update("insert into cih (" + msbColumns + ") values (" + msbValues + ")", moParams.toArray());
        // The new row's key is read back as the highest cih_key for that connector name.
        return Long.parseLong(value("select max(cih_key) from cih where cih_connector_name=?", mhValues.get("cih_connector_name")));
    }

    public void updateConnectorInstallationHistory(long historyKey, Map attributes) throws tcAPIException {
        Map<String, String> mhValues;
        try {
            mhValues = checkedColumns(attributes);
        } catch (tcInvalidAttributeException e) {
            // Converted because this method declares only the API exception.
            throw new tcAPIException(e.isMessage);
        }
        // Nothing to set is a no-op, not an error.
        if (mhValues.isEmpty()) {
            return;
        }
        StringBuilder msbSet = new StringBuilder();
        List<Object> moParams = new ArrayList<Object>();
        for (Map.Entry<String, String> moEntry : mhValues.entrySet()) {
            msbSet.append(msbSet.length() == 0 ? "" : ", ").append(moEntry.getKey()).append("=?");
            moParams.add(moEntry.getValue());
        }
        moParams.add(historyKey);
        if (update("update cih set " + msbSet + " where cih_key=?", moParams.toArray()) == 0) {
            throw new tcAPIException("Connector installation history not found: " + historyKey);
        }
    }

    public tcResultSet getConnectorInstallationHistory(Map criteria) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // "1=1" lets the criteria conditions be appended, each starting with " and".
        return resultSet(query("select cih.cih_key, cih.cih_connector_name, cih.cih_connector_version, cih.cih_operation,"
                + " cih.cih_status, cih.cih_date from cih cih where 1=1" + where(criteria, moParams, "cih")
                + " order by cih.cih_date desc", moParams.toArray()));
    }

    private Map<String, String> checkedColumns(Map phValues) throws tcAPIException, tcInvalidAttributeException {
        Map<String, String> mhValues = columnValues(phValues);
        for (String msColumn : mhValues.keySet()) {
            boolean mbKnown = false;
            for (String msKnown : COLUMNS) {
                // Exact, case-sensitive match against each known column.
                mbKnown |= msKnown.equals(msColumn);
            }
            if (!mbKnown) {
                throw new tcInvalidAttributeException("Invalid attribute: " + msColumn);
            }
        }
        return mhValues;
    }

    // ------------------------------------------------------------------ deployment documents

    /**
     * The elements of the document of the type (tag) and name (all names when null), the name
     * holding sourceName; when a target name is given, the objects named after the source that
     * the target already has are left out.
     */
    public ArrayList collectObjectsFromXML(Document document, String objectType, String objectName, String sourceName,
                                           String targetName) throws tcAPIException {
        ArrayList moObjects = new ArrayList();
        // Matches every element with this tag anywhere in the document, in document order.
        NodeList moNodes = document.getElementsByTagName(objectType);
        for (int i = 0; i < moNodes.getLength(); i++) {
            Element moElement = (Element) moNodes.item(i);
            String msName = moElement.getAttribute("name");
            if (objectName != null && !objectName.equals(msName)) {
                continue;
            }
            // Plain substring match, so the source name may appear anywhere in the name.
            if (sourceName != null && msName.indexOf(sourceName) < 0) {
                continue;
            }
            if (targetName != null && sourceName != null) {
                // Every occurrence is replaced. E.g. source "AD", target "LDAP": "AD User Form"
                // becomes "LDAP User Form", and if that name already exists the element is
                // skipped.
                String msTarget = msName.replace(sourceName, targetName);
                if (isNamed(document, objectType, msTarget)) {
                    continue;
                }
            }
            moObjects.add(moElement);
        }
        return moObjects;
    }

    private static boolean isNamed(Document poDocument, String psType, String psName) {
        NodeList moNodes = poDocument.getElementsByTagName(psType);
        for (int i = 0; i < moNodes.getLength(); i++) {
            if (psName.equals(((Element) moNodes.item(i)).getAttribute("name"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renames the objects for the clone: each name, and each reference to it in the document,
     * takes the clone's name in place of the connector name its first word gives.
     */
    public void updateXMLforCloningOperation(Document document, ArrayList objects, String cloneName) throws tcAPIException {
        Map<String, String> mhRenames = new HashMap<String, String>();
        for (Object moObject : objects) {
            Element moElement = (Element) moObject;
            String msName = moElement.getAttribute("name");
            // The first word is taken as the connector name. E.g. "AD User" with clone "AD2"
            // becomes "AD2 User"; a name with no space is replaced whole by the clone name.
            int mnSpace = msName.indexOf(' ');
            String msSource = mnSpace < 0 ? msName : msName.substring(0, mnSpace);
            mhRenames.put(msName, cloneName + msName.substring(msSource.length()));
        }
        // Renames apply from the root, so every reference anywhere in the document changes too.
        rename(document.getDocumentElement(), mhRenames);
    }

    private static void rename(Node poNode, Map<String, String> phRenames) {
        if (poNode.getNodeType() == Node.ELEMENT_NODE) {
            Element moElement = (Element) poNode;
            for (int i = 0; i < moElement.getAttributes().getLength(); i++) {
                Node moAttribute = moElement.getAttributes().item(i);
                // Attribute values must match an old name exactly.
                if (phRenames.containsKey(moAttribute.getNodeValue())) {
                    moAttribute.setNodeValue(phRenames.get(moAttribute.getNodeValue()));
                }
            }
        } else if (poNode.getNodeType() == Node.TEXT_NODE && phRenames.containsKey(poNode.getNodeValue().trim())) {
            poNode.setNodeValue(phRenames.get(poNode.getNodeValue().trim()));
        }
        for (Node moChild = poNode.getFirstChild(); moChild != null; moChild = moChild.getNextSibling()) {
            rename(moChild, phRenames);
        }
    }

    /**
     * For the upgrade: the listed objects of the old document that the new one lacks (by type and
     * name) are copied into it.
     */
    public void mergeXMLforUpgradeOperation(Document oldDocument, Document newDocument, ArrayList objects,
                                            String connectorName) throws tcAPIException {
        for (Object moObject : objects) {
            Element moElement = (Element) moObject;
            // Elements that do not belong to the old document are ignored.
            if (moElement.getOwnerDocument() != oldDocument) {
                continue;
            }
            if (!isNamed(newDocument, moElement.getTagName(), moElement.getAttribute("name"))) {
                // A deep copy is imported into the new document and appended at the root's top
                // level.
                newDocument.getDocumentElement().appendChild(newDocument.importNode(moElement, true));
            }
        }
    }

    /**
     * Marks the parameter of the IT resource instance deleted.
     */
    public void softDeleteITResInstanceParameter(String itResourceName, String parameterName) throws tcAPIException {
        // Flags the matching parameter rows; zero rows means the resource or parameter name
        // matched nothing.
        if (update("update svp set svp_is_soft_delete='1' where svp_key in (select svp.svp_key from svp svp, svr svr, spd spd"
                + " where svp.svr_key=svr.svr_key and svp.spd_key=spd.spd_key and svr.svr_name=? and spd.spd_field_name=?)",
                itResourceName, parameterName) == 0) {
            throw new tcAPIException("IT resource " + itResourceName + " has no parameter " + parameterName);
        }
    }

    /**
     * What stands in the way of upgrading each connector: no installation of it is recorded, or
     * its last installation did not complete.
     */
    public Map<String, List> validateConnectorBeforeUpgrade(List<String> connectorNames) throws tcAPIException {
        Map<String, List> mhFindings = new HashMap<String, List>();
        for (String msName : connectorNames) {
            List<String> moFindings = new ArrayList<String>();
            // Latest installation by date, ties broken by the higher key.
            String msStatus = value("select cih_status from cih where cih_connector_name=? order by cih_date desc, cih_key desc",
                    msName);
            if (msStatus == null) {
                moFindings.add("No installation of connector " + msName);
            } else if (!"Success".equalsIgnoreCase(msStatus) && !"Completed".equalsIgnoreCase(msStatus)) {
                moFindings.add("Last installation of connector " + msName + " ended " + msStatus);
            }
            // Each connector gets an entry, with an empty list when nothing blocks it.
            mhFindings.put(msName, moFindings);
        }
        return mhFindings;
    }
}
