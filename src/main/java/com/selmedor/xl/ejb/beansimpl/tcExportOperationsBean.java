package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcExportOperationsIntf;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.ddm.RootObject;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.request.util.DMUtilRequestTemplateManager;
import oracle.iam.request.vo.RequestTemplate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exports the program's definitions (resources, processes, forms, lookups, IT resource types and
 * instances, adapters, rules, groups, event handlers, request templates) as a deployment
 * document: an element per object (its type as tag, its name as attribute) holding its row and
 * the rows of its parts, a reference to another object given by that object's name, so that the
 * import can join the objects of another database. The import (tcImportOperationsBean) reads the
 * same catalogue.
 */
public class tcExportOperationsBean extends tcBaseOperationsBean implements tcExportOperationsIntf {

    /**
     * The tag of the document's root element.
     */
    static final String ROOT = "xl-ddm-data";

    /** The exportable types: type, table, the column naming an object. */
    static final String[][] TYPES = {
        {"Resource", "obj", "obj_name"}, {"Process", "pkg", "pkg_name"}, {"Process Form", "sdk", "sdk_name"},
        {"Lookup", "lku", "lku_type_string_key"}, {"IT Resource Def", "svd", "svd_svr_type"}, {"IT Resource", "svr", "svr_name"},
        {"Adapter", "adp", "adp_name"}, {"Rule", "rul", "rul_name"}, {"UserGroup", "ugp", "ugp_name"},
        {"Event Handler", "evt", "evt_name"}, {"RequestTemplate", "request_template", "template_name"},
    };

    /** The parts of an object: parent table, part table, its column pointing at the parent, the columns naming it. */
    static final String[][] PARTS = {
        {"obj", "ost", "obj_key", "ost_status"}, {"obj", "orf", "obj_key", "orf_fieldname"},
        {"pkg", "tos", "pkg_key", "pkg_key"}, {"tos", "mil", "tos_key", "mil_name"}, {"mil", "rsc", "mil_key", "rsc_data"},
        {"sdk", "sdl", "sdk_key", "sdl_current_version"}, {"sdk", "sdc", "sdk_key", "sdc_name,sdc_version"},
        {"sdc", "sdp", "sdc_key", "sdp_property_name"}, {"lku", "lkv", "lku_key", "lkv_encoded"},
        {"svd", "spd", "svd_key", "spd_field_name"}, {"svr", "svp", "svr_key", "spd_key"}, {"rul", "rue", "rul_key", "rue_sequence"},
    };

    /** The columns that refer to a named object: column, table, the column naming it. */
    static final String[][] REFERENCES = {
        {"obj_key", "obj", "obj_name"}, {"sdk_key", "sdk", "sdk_name"}, {"evt_key", "evt", "evt_name"},
        {"svd_key", "svd", "svd_svr_type"}, {"sta_key", "sta", "sta_status"}, {"ugp_key", "ugp", "ugp_name"},
        {"spd_key", "spd", "spd_field_name"}, {"lku_key", "lku", "lku_type_string_key"},
    };

    /**
     * These are joined to the table name, e.g. for obj: obj_rowver, obj_update. Such columns are
     * left out of the document, like the table's own key.
     */
    private static final String[] SYSTEM_SUFFIXES = {"_rowver", "_data_level", "_create", "_createby", "_update", "_updateby"};

    public tcExportOperationsBean() {
    }

    /**
     * An unknown type throws, whereas reference() returns null for an unknown column.
     */
    static String[] type(String psType) throws tcAPIException {
        for (String[] masType : TYPES) {
            if (masType[0].equals(psType)) {
                return masType;
            }
        }
        throw new tcAPIException("Unknown object type: " + psType);
    }

    static String[] reference(String psColumn) {
        for (String[] masReference : REFERENCES) {
            // The match ignores case, so column names read from a data set match whatever their
            // case.
            if (masReference[0].equalsIgnoreCase(psColumn)) {
                return masReference;
            }
        }
        return null;
    }

    /**
     * psTable must already be lower case, as in TYPES and PARTS; only the column is lowered.
     */
    static boolean isSystemColumn(String psTable, String psColumn) {
        String msColumn = psColumn.toLowerCase();
        // the key of a request template is named after its short prefix
        if (msColumn.equals(psTable + "_key") || (psTable.equals("request_template") && msColumn.equals("ret_key"))) {
            return true;
        }
        for (String msSuffix : SYSTEM_SUFFIXES) {
            if (msColumn.equals(psTable + msSuffix)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ the view

    public Collection retrieveCategories() throws tcAPIException {
        // The types come in TYPES order.
        List<String> moTypes = new ArrayList<String>();
        for (String[] masType : TYPES) {
            moTypes.add(masType[0]);
        }
        return moTypes;
    }

    /**
     * Every exportable object.
     */
    public Collection getExportView() throws tcAPIException {
        // LinkedHashSet keeps TYPES order and drops objects that compare equal.
        Collection<RootObject> moObjects = new LinkedHashSet<RootObject>();
        for (String[] masType : TYPES) {
            moObjects.addAll(findObjects(masType[0], null));
        }
        return moObjects;
    }

    /**
     * The objects of the type whose names match the pattern ('*' for any text; all when null).
     */
    public Collection findObjects(String objectType, String namePattern) throws tcAPIException {
        String[] masType = type(objectType);
        // A null or empty pattern lists every object. '*' becomes '%' and case is ignored, e.g.
        // "ad*" matches "AD_User". A '%' or '_' in the pattern keeps its LIKE meaning.
        List<String> moNames = namePattern == null || namePattern.equals("")
                ? values("select " + masType[2] + " from " + masType[1] + " order by " + masType[2])
                : values("select " + masType[2] + " from " + masType[1] + " where upper(" + masType[2] + ") like upper(?) order by "
                        + masType[2], namePattern.replace('*', '%'));
        Collection<RootObject> moObjects = new LinkedHashSet<RootObject>();
        for (String msName : moNames) {
            // The physical and logical type are both the type name from TYPES.
            RootObject moObject = new RootObject(masType[0], msName);
            moObject.setLogicalType(masType[0]);
            moObject.setExportable(true);
            moObjects.add(moObject);
        }
        return moObjects;
    }

    /**
     * The objects the selection refers to.
     */
    public Collection getDependencies(Collection selection) throws tcAPIException {
        Collection<RootObject> moDependencies = new LinkedHashSet<RootObject>();
        for (Object moSelected : selection) {
            RootObject moObject = (RootObject) moSelected;
            String[] masType = type(moObject.getPhysicalType());
            // The object is found by name, so every row with that name is followed.
            tcDataSet moRow = query("select * from " + masType[1] + " where " + masType[2] + "=?", moObject.getName());
            collectReferences(masType[1], moRow, moDependencies);
        }
        // Objects already in the selection are not returned as dependencies.
        moDependencies.removeAll(selection);
        return moDependencies;
    }

    private void collectReferences(String psTable, tcDataSet poRows, Collection<RootObject> poInto) throws tcAPIException {
        try {
            for (int r = 0; r < poRows.getRowCount(); r++) {
                poRows.goToRow(r);
                for (int c = 0; c < poRows.getColumnCount(); c++) {
                    String msColumn = poRows.getColumnName(c).toLowerCase();
                    String[] masReference = reference(msColumn);
                    // The row's own key is skipped, since obj_key in table obj would name the
                    // object itself. An empty value refers to nothing.
                    if (masReference == null || msColumn.equals(psTable + "_key") || poRows.getString(c).equals("")) {
                        continue;
                    }
                    // Only references to a table in TYPES become objects; e.g. sta_key and spd_key
                    // are not followed further.
                    for (String[] masType : TYPES) {
                        if (masType[1].equals(masReference[1])) {
                            String msName = value("select " + masReference[2] + " from " + masReference[1] + " where "
                                    + masReference[1] + "_key=?", poRows.getString(c));
                            // A key that names no row adds nothing.
                            if (msName != null) {
                                RootObject moObject = new RootObject(masType[0], msName);
                                moObject.setLogicalType(masType[0]);
                                moObject.setExportable(true);
                                poInto.add(moObject);
                            }
                        }
                    }
                }
                // Parts are searched the same way, recursively, e.g. pkg to tos to mil to rsc.
                for (String[] masPart : PARTS) {
                    if (masPart[0].equals(psTable)) {
                        collectReferences(masPart[1], query("select * from " + masPart[1] + " where " + masPart[2] + "=?",
                                poRows.getString(psTable + "_key")), poInto);
                    }
                }
            }
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("collectReferences", e);
        }
    }

    /**
     * The objects that refer to each selected object (e.g. the processes of a resource).
     */
    public Collection retrieveChildren(Collection selection) throws tcAPIException {
        Collection<RootObject> moChildren = new LinkedHashSet<RootObject>();
        // The whole view is loaded once. Each selected object then costs one dependency lookup per
        // exportable object.
        Collection<RootObject> moAll = getExportView();
        for (Object moSelected : selection) {
            RootObject moParent = (RootObject) moSelected;
            for (RootObject moCandidate : moAll) {
                // A candidate becomes a child of the selected object when it depends on it.
                if (!moCandidate.equals(moParent) && getDependencies(java.util.Collections.singleton(moCandidate)).contains(moParent)) {
                    moParent.getChilds().add(moCandidate);
                    moCandidate.getParents().add(moParent);
                    moChildren.add(moCandidate);
                }
            }
        }
        return moChildren;
    }

    /**
     * The selection with, under each object, the objects it depends on, recursively.
     */
    public Collection retrieveDependencyTree(Collection selection) throws tcAPIException {
        for (Object moSelected : selection) {
            // Each selected object gets a fresh seen set, so an object shared by two selected
            // objects appears under each.
            addDependencies((RootObject) moSelected, new LinkedHashSet<RootObject>());
        }
        return selection;
    }

    private void addDependencies(RootObject poObject, Collection<RootObject> poSeen) throws tcAPIException {
        // The object is marked before recursing, so a cycle back to it stops here.
        poSeen.add(poObject);
        for (Object moDependency : getDependencies(java.util.Collections.singleton(poObject))) {
            RootObject moChild = (RootObject) moDependency;
            if (!poSeen.contains(moChild)) {
                poObject.getChilds().add(moChild);
                moChild.getParents().add(poObject);
                addDependencies(moChild, poSeen);
            }
        }
    }

    /**
     * The selection as a tree: an object some other selected object depends on goes under it.
     */
    public Collection arrangeSelectionAsATree(Collection selection) throws tcAPIException {
        Collection<RootObject> moRoots = new LinkedHashSet<RootObject>();
        for (Object moSelected : selection) {
            RootObject moObject = (RootObject) moSelected;
            Collection moDependencies = getDependencies(java.util.Collections.singleton(moObject));
            for (Object moOther : selection) {
                // Only dependencies inside the selection are linked. Two selected objects that
                // depend on each other both get a parent, so neither becomes a root.
                if (moDependencies.contains(moOther)) {
                    moObject.getChilds().add((RootObject) moOther);
                    ((RootObject) moOther).getParents().add(moObject);
                }
            }
        }
        for (Object moSelected : selection) {
            if (((RootObject) moSelected).getParents().isEmpty()) {
                moRoots.add((RootObject) moSelected);
            }
        }
        return moRoots;
    }

    // ------------------------------------------------------------------ the document

    /**
     * The deployment document of the selected objects, headed by who exported them, from which
     * database, when, and the description.
     */
    public String getExportXML(Collection selection, String description) throws tcAPIException {
        try {
            Document moDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element moRoot = moDocument.createElement(ROOT);
            moDocument.appendChild(moRoot);
            moRoot.setAttribute("version", "1");
            // String.valueOf writes the text "null" when the caller's key has no login.
            moRoot.setAttribute("user", String.valueOf(value("select usr_login from usr where usr_key=?", getCallerKey())));
            moRoot.setAttribute("database", String.valueOf(getDataBase().getURL()));
            // This is milliseconds since the epoch, not a formatted date.
            moRoot.setAttribute("exported-date", String.valueOf(System.currentTimeMillis()));
            moRoot.setAttribute("description", description == null ? "" : description);
            for (Object moSelected : selection) {
                RootObject moObject = (RootObject) moSelected;
                String[] masType = type(moObject.getPhysicalType());
                tcDataSet moRow = query("select * from " + masType[1] + " where " + masType[2] + "=?", moObject.getName());
                // A selected name with no row fails the whole export; no document is returned.
                if (moRow.getRowCount() == 0) {
                    throw new tcAPIException("No " + masType[0] + " named " + moObject.getName());
                }
                // Spaces in a type name become underscores in the tag, e.g. "Process Form" becomes
                // Process_Form.
                Element moElement = moDocument.createElement(masType[0].replace(' ', '_'));
                moElement.setAttribute("name", moObject.getName());
                moRoot.appendChild(moElement);
                // Top-level rows have no parent column to leave out.
                writeRows(moDocument, moElement, masType[1], null, moRow);
            }
            Transformer moTransformer = TransformerFactory.newInstance().newTransformer();
            moTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter moOut = new StringWriter();
            moTransformer.transform(new DOMSource(moDocument), new StreamResult(moOut));
            return moOut.toString();
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("getExportXML", e);
        }
    }

    /**
     * The data of the request template with the organizations it restricts by name.
     */
    private static String templateData(String psName) throws Exception {
        // Only a template whose name equals psName exactly is taken from the search results.
        for (RequestTemplate moTemplate : DMUtilRequestTemplateManager.getInstance().search(psName)) {
            if (moTemplate.getTemplateName().equals(psName)) {
                return moTemplate.getTemplateData();
            }
        }
        throw new tcAPIException("No request template named " + psName);
    }

    private void writeRows(Document poDocument, Element poParent, String psTable, String psParentColumn, tcDataSet poRows)
            throws Exception {
        for (int r = 0; r < poRows.getRowCount(); r++) {
            poRows.goToRow(r);
            Element moRow = poDocument.createElement("row");
            moRow.setAttribute("table", psTable);
            poParent.appendChild(moRow);
            for (int c = 0; c < poRows.getColumnCount(); c++) {
                String msColumn = poRows.getColumnName(c).toLowerCase();
                // Three things are left out: the row's own key and bookkeeping columns, the column
                // pointing at the parent (nesting already gives it), and null values.
                if (isSystemColumn(psTable, msColumn) || msColumn.equals(psParentColumn) || poRows.isNull(c)) {
                    continue;
                }
                Element moColumn = poDocument.createElement("col");
                moColumn.setAttribute("name", msColumn);
                String[] masReference = reference(msColumn);
                // A reference is written as the referred object's name with its table, e.g.
                // obj_key 42 as ref="obj" holding that object's obj_name. A key that names no row
                // drops the column entirely.
                if (masReference != null) {
                    String msName = value("select " + masReference[2] + " from " + masReference[1] + " where " + masReference[1]
                            + "_key=?", poRows.getString(c));
                    if (msName == null) {
                        continue;
                    }
                    moColumn.setAttribute("ref", masReference[1]);
                    moColumn.setTextContent(msName);
                } else if (psTable.equals("request_template") && msColumn.equals("template_data")) {
                    // the organizations a template restricts go by name; its post-import handler
                    // gives their keys in the importing database
                    moColumn.setTextContent(templateData(poRows.getString("template_name")));
                } else {
                    moColumn.setTextContent(poRows.getString(c));
                }
                moRow.appendChild(moColumn);
            }
            // The parts' rows are nested inside this row element, recursively, each without its
            // pointer to the parent.
            for (String[] masPart : PARTS) {
                if (masPart[0].equals(psTable)) {
                    // The parent key is read from the row here even though the document leaves it
                    // out.
                    writeRows(poDocument, moRow, masPart[1], masPart[2], query("select * from " + masPart[1] + " where "
                            + masPart[2] + "=?", poRows.getString(psTable + "_key")));
                }
            }
        }
    }
}
