/*
 * Keeps one importer's session for loading deployment documents into the database: the parsed
 * files by name, substitute names for referenced IT resources and groups, and decisions on process
 * tasks, guarded by a one-row lock table. Files come in through preview or add; each is parsed and
 * checked for the deployment root element, and rootObjects turns their top-level elements into
 * objects that are compared with the database by name. The message, dependency, children,
 * substitution and task methods only read the added documents and the database. performImport puts
 * the selected objects in order, with the selected objects they reference first. It writes each
 * object through importRow, which recurses into the object's parts, or through the request
 * template store, and it runs a type's import operations around and after those writes. The calls
 * that change files or import need the lock taken by acquireLock, and close gives it back.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Operations.tcImportOperationsIntf;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcTableDataObj;
import com.selmedor.xl.ddm.engine.repository.impl.ImportedInstance;
import com.selmedor.xl.ddm.engine.repository.intf.DMImportOperation;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaInstanceIntf;
import com.selmedor.xl.ddm.exception.DDMException;
import com.selmedor.xl.ddm.exception.TransformationException;
import com.selmedor.xl.ddm.exception.UnableToAcquireLock;
import com.selmedor.xl.vo.ddm.FilePreview;
import com.selmedor.xl.vo.ddm.ImportView;
import com.selmedor.xl.vo.ddm.LockOwner;
import com.selmedor.xl.vo.ddm.RootObject;
import com.selmedor.xl.vo.ddm.TaskObject;

import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.request.repository.RequestTemplateManager;
import oracle.iam.request.vo.RequestTemplate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import org.xml.sax.InputSource;

/**
 * Imports deployment documents (as tcExportOperationsBean writes them). One import runs at a time:
 * the importer holds the lock (ddm_lock) while it adds files, chooses objects, sets substitutions
 * (another name for a referenced IT resource or group) and decisions on process tasks, and
 * imports. An object is matched by its name and updated, else created; its parts are matched
 * within it by their naming columns; a reference is resolved by the referenced object's name. The
 * import operations of a type (DMImportOperation) run around the import of each of its objects and
 * after the import of all of them.
 */
public class tcImportOperationsBean extends tcBaseOperationsBean implements tcImportOperationsIntf {

    /**
     * Physical types whose references may be sent to another existing object;
     * listPossibleSubstitutions and addSubstitution test membership against this list.
     */
    private static final String[] SUBSTITUTABLE = {"IT Resource", "UserGroup"};

    /** The import operations of a type: type, class. */
    private static final String[][] IMPORT_OPERATIONS = {
        {"RequestTemplate", "oracle.iam.request.util.RequestTemplateDMPostHandler"},
    };

    /**
     * Parsed documents keyed by file name, in the order first added; adding a name again replaces
     * its document but keeps its place in iteration, as LinkedHashMap does. Every object lookup
     * (rootObjects, elementOf) walks these in that order.
     */
    private final Map<String, Document> ioFiles = new LinkedHashMap<String, Document>();
    /**
     * Substitute names keyed by the referenced object (type and name), so lookups depend on
     * RootObject equality; missing and resolve consult it, so a reference is found or resolved
     * through the substituted name.
     */
    private final Map<RootObject, String> ioSubstitutions = new HashMap<RootObject, String>();
    /**
     * Decisions on process tasks keyed "process name/task name", the key updateTasks builds;
     * getProcessTasks returns a stored decision in place of a fresh TaskObject, and importRow
     * skips an existing task whose decision is not to import.
     */
    private final Map<String, TaskObject> ioTasks = new HashMap<String, TaskObject>();
    /**
     * Name and document of the last preview, kept so addLastPreviewedFile can add it without
     * parsing again; each new preview replaces both.
     */
    private String isPreviewName;
    private Document ioPreview;
    /**
     * Set by acquireLock and cleared by close; isLockAcquired needs both this flag and a lock row
     * for the caller, so a row this bean did not acquire does not count.
     */
    private boolean ibLocked;

    public tcImportOperationsBean() {
    }

    // ------------------------------------------------------------------ the lock

    public boolean isLockAcquired() throws tcAPIException {
        // Both checks matter: the flag alone would miss a lock that another importer took over by
        // force, which deletes this caller's row.
        return ibLocked && exists("select ddm_user from ddm_lock where ddm_user=?", String.valueOf(getCallerKey()));
    }

    public LockOwner getCurrentLockInfo() throws tcAPIException {
        // Outer join, so a lock row whose stored user key matches no usr row still gives a result;
        // the key is stored as text, hence to_char on usr_key.
        tcDataSet moLock = query("select l.ddm_user, l.ddm_acquired, u.usr_login from ddm_lock l left outer join usr u"
                + " on to_char(u.usr_key)=l.ddm_user");
        // No lock row: nobody holds the import.
        if (moLock.getRowCount() == 0) {
            return null;
        }
        try {
            // Falls back to the stored user key when the login comes back empty.
            return new LockOwner(moLock.getString("usr_login").equals("") ? moLock.getString("ddm_user")
                    : moLock.getString("usr_login"), moLock.getTimestamp("ddm_acquired"));
        } catch (Exception e) {
            throw apiException("getCurrentLockInfo", e);
        }
    }

    /**
     * Takes the import lock; one held by another importer is taken only when forced.
     */
    public void acquireLock(boolean force) throws SQLException, NamingException, DDMException, tcAPIException {
        // The lock table holds at most one row, since every acquire deletes all rows before
        // inserting. Example: holder "5", caller "7", force false gives a DDMException naming the
        // holder; force true deletes row "5" and inserts "7", and importer 5's isLockAcquired
        // turns false.
        String msCaller = String.valueOf(getCallerKey());
        String msHolder = value("select ddm_user from ddm_lock");
        // A caller who already holds the lock may take it again without force; this refreshes the
        // acquired time.
        if (msHolder != null && !msHolder.equals(msCaller) && !force) {
            // The holder was non-null just above, so the lock info is looked up to report the
            // holder's login rather than the raw key.
            throw new DDMException("The import is locked by " + getCurrentLockInfo().getUsername());
        }
        update("delete from ddm_lock");
        update("insert into ddm_lock (ddm_user, ddm_acquired) values (?, ?)", msCaller, new Timestamp(System.currentTimeMillis()));
        ibLocked = true;
    }

    /**
     * Guards the calls that change the session's files or run the import.
     */
    private void checkLock() throws DDMException, tcAPIException {
        if (!isLockAcquired()) {
            throw new DDMException("The import lock is not held");
        }
    }

    /**
     * Ends the import: the lock is given back.
     */
    public void close() {
        // Deletes only the caller's own row, so a lock another importer took by force is left
        // alone.
        if (ibLocked) {
            try {
                update("delete from ddm_lock where ddm_user=?", String.valueOf(getCallerKey()));
            } catch (tcAPIException e) {
                // A failed delete is logged and not thrown; the flag is still cleared below so
                // this bean stops counting as the holder.
                logger.error("tcImportOperationsBean/close: " + e.getMessage(), e);
            }
            ibLocked = false;
        }
    }

    // ------------------------------------------------------------------ files

    private static Document parse(String psXml) throws TransformationException {
        try {
            // Entity expansion from external sources, loading of an external DTD and XInclude are
            // turned off, so references inside a document are not fetched from outside it.
            DocumentBuilderFactory moFactory = DocumentBuilderFactory.newInstance();
            moFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            moFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            moFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            moFactory.setXIncludeAware(false);
            Document moDocument = moFactory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(psXml)));
            // Only documents whose root tag equals tcExportOperationsBean.ROOT are accepted; any
            // other well-formed XML fails here.
            if (!tcExportOperationsBean.ROOT.equals(moDocument.getDocumentElement().getTagName())) {
                throw new TransformationException("No deployment document: " + moDocument.getDocumentElement().getTagName());
            }
            return moDocument;
        } catch (TransformationException e) {
            throw e;
        } catch (Exception e) {
            throw new TransformationException(e.getMessage(), e);
        }
    }

    public FilePreview getFilePreview(String fileName, String xml) throws DDMException, TransformationException, tcAPIException {
        // Needs no lock; the parsed document is remembered below for addLastPreviewedFile.
        Document moDocument = parse(xml);
        isPreviewName = fileName;
        ioPreview = moDocument;
        Element moRoot = moDocument.getDocumentElement();
        long mlDate;
        try {
            // The export date is read as a number of milliseconds; a missing attribute gives the
            // empty string, which fails to parse and leaves the date 0.
            mlDate = Long.parseLong(moRoot.getAttribute("exported-date"));
        } catch (NumberFormatException e) {
            mlDate = 0;
        }
        return new FilePreview(fileName, moRoot.getAttribute("description"), moRoot.getAttribute("user"),
                moRoot.getAttribute("database"), moRoot.getAttribute("version"), mlDate);
    }

    public Collection addXMLFile(String fileName, String xml) throws DDMException, TransformationException, tcAPIException {
        // Delegates with no mode.
        return addXMLFile(fileName, xml, null);
    }

    /**
     * Adds a file; returns the objects of all files added.
     */
    public Collection addXMLFile(String fileName, String xml, String mode)
            throws DDMException, TransformationException, tcAPIException {
        // The lock is checked before parsing; a file added under a name already present replaces
        // that file's document.
        checkLock();
        ioFiles.put(fileName, parse(xml));
        return rootObjects();
    }

    public Collection addLastPreviewedFile() throws DDMException, tcAPIException {
        checkLock();
        // Needs a prior getFilePreview in this session.
        if (ioPreview == null) {
            throw new DDMException("No file was previewed");
        }
        // The preview stays set, so calling this again adds the same document under the same name
        // once more.
        ioFiles.put(isPreviewName, ioPreview);
        return rootObjects();
    }

    public Collection addConnectorPreviewedFile(Collection rootObjects) throws DDMException, UnableToAcquireLock, tcAPIException {
        // Takes the lock check and preview rules of addLastPreviewedFile.
        addLastPreviewedFile();
        // Returns the caller's collection when one is given, else the objects of all files.
        return rootObjects == null ? rootObjects() : rootObjects;
    }

    public Collection removeFiles(Collection files) throws DDMException, TransformationException, tcAPIException {
        checkLock();
        for (Object moFile : files) {
            // Each entry is matched by its string form; names that were never added are ignored.
            ioFiles.remove(String.valueOf(moFile));
        }
        return rootObjects();
    }

    public Collection getFileList() throws DDMException, tcAPIException {
        // A copy of the names in the order added, so changes to it leave the session's files as
        // they are.
        return new ArrayList<String>(ioFiles.keySet());
    }

    /**
     * The objects of the added files, each marked new when the database has none of its name.
     */
    private Collection<RootObject> rootObjects() throws tcAPIException {
        // A LinkedHashSet keeps file order and drops objects equal under RootObject.equals, so an
        // object present in two files appears once, carrying the first file's name.
        Collection<RootObject> moObjects = new LinkedHashSet<RootObject>();
        for (Map.Entry<String, Document> moFile : ioFiles.entrySet()) {
            for (Node moNode = moFile.getValue().getDocumentElement().getFirstChild(); moNode != null;
                 moNode = moNode.getNextSibling()) {
                // Skips text, whitespace and comment nodes between the object elements.
                if (moNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element moElement = (Element) moNode;
                // Tag names carry the type with underscores for spaces; replacing them gives the
                // form tcExportOperationsBean.type takes.
                String msType = moElement.getTagName().replace('_', ' ');
                String[] masType = tcExportOperationsBean.type(msType);
                RootObject moObject = new RootObject(msType, moElement.getAttribute("name"));
                moObject.setLogicalType(msType);
                moObject.setFilename(moFile.getKey());
                moObject.setImportable(true);
                // The type's table and naming column decide newness: "select n from t where n=?"
                // with the element's name, where t and n are the second and third entries of the
                // type; no row means new.
                moObject.setNewObject(!exists("select " + masType[2] + " from " + masType[1] + " where " + masType[2] + "=?",
                        moObject.getName()));
                moObjects.add(moObject);
            }
        }
        return moObjects;
    }

    private Element elementOf(RootObject poObject) throws DDMException {
        // First match across the files in the order added; throws when there is none, which
        // findITResourceType relies on to fall back to the database.
        for (Document moDocument : ioFiles.values()) {
            for (Node moNode = moDocument.getDocumentElement().getFirstChild(); moNode != null; moNode = moNode.getNextSibling()) {
                // Compared with the physical type, which rootObjects sets to the tag's type.
                if (moNode.getNodeType() == Node.ELEMENT_NODE
                        && ((Element) moNode).getTagName().replace('_', ' ').equals(poObject.getPhysicalType())
                        && ((Element) moNode).getAttribute("name").equals(poObject.getName())) {
                    return (Element) moNode;
                }
            }
        }
        throw new DDMException("No " + poObject.getPhysicalType() + " " + poObject.getName() + " in the added files");
    }

    /**
     * The objects the object's rows refer to, as (type, name).
     */
    private Collection<RootObject> referencesOf(Element poElement) throws tcAPIException {
        Collection<RootObject> moReferences = new LinkedHashSet<RootObject>();
        // Searches deep, so columns of the object's parts count too; a column refers out when it
        // has a ref attribute naming a table.
        for (Element moColumn : elements(poElement, "col", true)) {
            String msTable = moColumn.getAttribute("ref");
            if (msTable.equals("")) {
                continue;
            }
            // Each TYPES entry on that table gives a reference named by the column's text; a table
            // no type uses yields nothing here, though importRow still resolves it through
            // REFERENCES.
            for (String[] masType : tcExportOperationsBean.TYPES) {
                if (masType[1].equals(msTable)) {
                    RootObject moObject = new RootObject(masType[0], moColumn.getTextContent());
                    moObject.setLogicalType(masType[0]);
                    moReferences.add(moObject);
                }
            }
        }
        return moReferences;
    }

    /**
     * Element children with that tag in document order; when deep, each element child is searched
     * too, after being added itself, so nested matches follow their ancestor.
     */
    private static List<Element> elements(Element poParent, String psTag, boolean pbDeep) {
        List<Element> moElements = new ArrayList<Element>();
        for (Node moNode = poParent.getFirstChild(); moNode != null; moNode = moNode.getNextSibling()) {
            if (moNode.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) moNode).getTagName().equals(psTag)) {
                    moElements.add((Element) moNode);
                }
                if (pbDeep) {
                    moElements.addAll(elements((Element) moNode, psTag, true));
                }
            }
        }
        return moElements;
    }

    // ------------------------------------------------------------------ what will be imported

    /**
     * For each object: whether it is new or replaces one, and the references that neither the
     * database nor the files can give.
     */
    public HashMap getImportMessages(Collection rootObjects) throws DDMException, tcAPIException {
        HashMap mhMessages = new HashMap();
        // The objects of the files are computed once per call and shared by every missing check
        // below.
        Collection<RootObject> moInFiles = rootObjects();
        for (Object moSelected : rootObjects) {
            RootObject moObject = (RootObject) moSelected;
            List<String> moMessages = new ArrayList<String>();
            String[] masType = tcExportOperationsBean.type(moObject.getPhysicalType());
            // First message per object: whether a row of its name already exists in its table.
            moMessages.add(exists("select " + masType[2] + " from " + masType[1] + " where " + masType[2] + "=?",
                    moObject.getName()) ? "Replaces the existing " + masType[0] : "New " + masType[0]);
            for (RootObject moMissing : missing(moObject, moInFiles)) {
                moMessages.add("Missing " + moMissing.getPhysicalType() + ": " + moMissing.getName());
            }
            // The messages are put on the object and also returned keyed by it.
            moObject.setImportMessages(moMessages);
            mhMessages.put(moObject, moMessages);
        }
        return mhMessages;
    }

    private Collection<RootObject> missing(RootObject poObject, Collection<RootObject> poInFiles) throws DDMException, tcAPIException {
        Collection<RootObject> moMissing = new LinkedHashSet<RootObject>();
        // A reference is missing when it is not among the objects of the files and its table has
        // no row of its name or of its substitute name.
        for (RootObject moReference : referencesOf(elementOf(poObject))) {
            String[] masType = tcExportOperationsBean.type(moReference.getPhysicalType());
            // Example: a reference to IT resource "A" substituted with "B" is not missing when "B"
            // exists, even though "A" does not; the file check below still uses the reference
            // itself.
            String msName = ioSubstitutions.containsKey(moReference) ? ioSubstitutions.get(moReference) : moReference.getName();
            if (!poInFiles.contains(moReference)
                    && !exists("select " + masType[2] + " from " + masType[1] + " where " + masType[2] + "=?", msName)) {
                moMissing.add(moReference);
            }
        }
        return moMissing;
    }

    public Collection getMissingDependencies(Collection rootObjects, String objectType) throws DDMException, tcAPIException {
        Collection<RootObject> moInFiles = rootObjects();
        Collection<RootObject> moMissing = new LinkedHashSet<RootObject>();
        for (Object moSelected : rootObjects) {
            for (RootObject moReference : missing((RootObject) moSelected, moInFiles)) {
                // A null type keeps references of every type.
                if (objectType == null || objectType.equals(moReference.getPhysicalType())) {
                    moMissing.add(moReference);
                }
            }
        }
        return moMissing;
    }

    public ImportView getImportView(Collection rootObjects) throws DDMException, tcAPIException {
        ImportView moView = new ImportView();
        moView.treeOfSelectedObjects = rootObjects;
        // All objects of the files, beside the selected ones and their messages.
        moView.treeOfAvailableObjects = rootObjects();
        moView.importMessages = getImportMessages(rootObjects);
        return moView;
    }

    /**
     * Under each object, the objects of the files that refer to it.
     */
    public void populateChildren(Collection rootObjects) throws DDMException, TransformationException, UnableToAcquireLock,
            tcAPIException {
        // The result is dropped; what matters is the linking that retrieveChildren does on the
        // passed objects.
        retrieveChildren(rootObjects);
    }

    public Collection retrieveChildren(Collection rootObjects) throws DDMException, tcAPIException {
        Collection<RootObject> moChildren = new LinkedHashSet<RootObject>();
        Collection<RootObject> moInFiles = rootObjects();
        for (Object moSelected : rootObjects) {
            RootObject moParent = (RootObject) moSelected;
            for (RootObject moCandidate : moInFiles) {
                // A candidate is a child when any of its columns, its parts' included, refers to
                // the parent; the parent itself is skipped so a self-reference does not make it
                // its own child. Each check rescans the candidate's element.
                if (!moCandidate.equals(moParent) && referencesOf(elementOf(moCandidate)).contains(moParent)) {
                    // Links both ways: the parent gains the child and the child gains the parent.
                    moParent.getChilds().add(moCandidate);
                    moCandidate.getParents().add(moParent);
                    moChildren.add(moCandidate);
                }
            }
        }
        return moChildren;
    }

    /**
     * The resource of that name in the added files, with everything in them that refers to it.
     */
    public Collection getConnectorRootObjects(String connectorName) throws DDMException, UnableToAcquireLock, tcAPIException {
        checkLock();
        // Found only when an object of type "Resource" with that exact name is among the files'
        // objects under RootObject equality.
        RootObject moResource = new RootObject("Resource", connectorName);
        Collection<RootObject> moObjects = new LinkedHashSet<RootObject>();
        if (rootObjects().contains(moResource)) {
            moObjects.add(moResource);
            // Only direct referrers of the resource are added, not objects that refer to those.
            moObjects.addAll(retrieveChildren(new ArrayList<RootObject>(moObjects)));
        }
        return moObjects;
    }

    // ------------------------------------------------------------------ substitutions

    /**
     * The IT resources and groups the selected objects refer to, which another name may replace.
     */
    public Collection listPossibleSubstitutions(Collection rootObjects) throws DDMException, tcAPIException {
        Collection<RootObject> moPossible = new LinkedHashSet<RootObject>();
        for (Object moSelected : rootObjects) {
            for (RootObject moReference : referencesOf(elementOf((RootObject) moSelected))) {
                // Only references to a substitutable type are offered, each once.
                if (java.util.Arrays.asList(SUBSTITUTABLE).contains(moReference.getPhysicalType())) {
                    moPossible.add(moReference);
                }
            }
        }
        return moPossible;
    }

    public void addSubstitution(RootObject rootObject, String substitution) throws DDMException, SQLException, tcAPIException {
        // Needs no lock; the type must be one of the substitutable types.
        if (!java.util.Arrays.asList(SUBSTITUTABLE).contains(rootObject.getPhysicalType())) {
            throw new DDMException("No substitution for a " + rootObject.getPhysicalType());
        }
        String[] masType = tcExportOperationsBean.type(rootObject.getPhysicalType());
        // The substitute must already exist in the database under the type's naming column; a
        // second call for the same reference replaces the earlier name.
        if (!exists("select " + masType[2] + " from " + masType[1] + " where " + masType[2] + "=?", substitution)) {
            throw new DDMException("No " + masType[0] + " " + substitution);
        }
        ioSubstitutions.put(rootObject, substitution);
    }

    public void removeSubstitution(RootObject rootObject) throws DDMException, tcAPIException {
        // Removing a reference that has no substitution does nothing.
        ioSubstitutions.remove(rootObject);
    }

    public HashMap getSubstitutions() throws DDMException, tcAPIException {
        // A copy, so changes to the returned map do not alter the substitutions.
        return new HashMap(ioSubstitutions);
    }

    /**
     * The IT resource type of the IT resource (as the files or the database give it).
     */
    public RootObject findITResourceType(RootObject rootObject) throws SQLException, DDMException, tcAPIException {
        String msType = null;
        try {
            // The files come first: among the resource's own columns, the text of the last one
            // named svd_key is taken as the type's name.
            for (Element moColumn : elements(elementOf(rootObject), "col", false)) {
                if (moColumn.getAttribute("name").equals("svd_key")) {
                    msType = moColumn.getTextContent();
                }
            }
        } catch (DDMException e) {
            msType = value("select svd.svd_svr_type from svd svd, svr svr where svr.svd_key=svd.svd_key and svr.svr_name=?",
                    rootObject.getName());
        }
        if (msType == null) {
            throw new DDMException("No IT resource type of " + rootObject.getName());
        }
        RootObject moType = new RootObject("IT Resource Def", msType);
        moType.setLogicalType("IT Resource Def");
        return moType;
    }

    public Collection findITResourceTypeParams(RootObject rootObject) throws SQLException, DDMException, tcAPIException {
        // Takes either an IT resource type itself or an IT resource whose type is looked up first.
        RootObject moType = "IT Resource Def".equals(rootObject.getPhysicalType()) ? rootObject : findITResourceType(rootObject);
        // The database's field names for the type come first, sorted by name.
        List<String> moParams = values("select spd.spd_field_name from spd spd, svd svd where spd.svd_key=svd.svd_key"
                + " and svd.svd_svr_type=? order by spd.spd_field_name", moType.getName());
        // The files are read only when the database knows no fields and the type is among the
        // files' objects; then every spd row under it adds its spd_field_name values in document
        // order.
        if (moParams.isEmpty() && rootObjects().contains(moType)) {
            for (Element moRow : elements(elementOf(moType), "row", true)) {
                if (moRow.getAttribute("table").equals("spd")) {
                    for (Element moColumn : elements(moRow, "col", false)) {
                        if (moColumn.getAttribute("name").equals("spd_field_name")) {
                            moParams.add(moColumn.getTextContent());
                        }
                    }
                }
            }
        }
        return moParams;
    }

    // ------------------------------------------------------------------ process tasks

    /**
     * The tasks of the selected processes, each new or already in the process.
     */
    public Collection getProcessTasks(Collection rootObjects) throws DDMException, TransformationException, UnableToAcquireLock,
            tcAPIException {
        Collection<TaskObject> moTasks = new LinkedHashSet<TaskObject>();
        for (Object moSelected : rootObjects) {
            RootObject moObject = (RootObject) moSelected;
            // Only processes have tasks; other selected objects are skipped.
            if (!"Process".equals(moObject.getPhysicalType())) {
                continue;
            }
            // Each mil row anywhere under the process is one task, named by its mil_name column.
            for (Element moRow : elements(elementOf(moObject), "row", true)) {
                if (!moRow.getAttribute("table").equals("mil")) {
                    continue;
                }
                String msName = columnOf(moRow, "mil_name");
                // The task exists when the database's process of that name already has a task row
                // of that name.
                boolean mbExists = exists("select mil.mil_key from mil mil, tos tos, pkg pkg where mil.tos_key=tos.tos_key"
                        + " and tos.pkg_key=pkg.pkg_key and pkg.pkg_name=? and mil.mil_name=?", moObject.getName(), msName);
                // A decision stored by updateTasks for "process/task" wins over the fresh object,
                // whose state is 1 when the task exists and 0 when not.
                TaskObject moTask = ioTasks.get(moObject.getName() + "/" + msName);
                moTasks.add(moTask != null ? moTask : new TaskObject("Process Task", msName, moObject.getName(), mbExists ? 1 : 0));
            }
        }
        return moTasks;
    }

    public void updateTasks(TaskObject task) throws DDMException, TransformationException, UnableToAcquireLock, tcAPIException {
        // Replaces any earlier decision for the same process and task; importRow reads it when it
        // meets that task.
        ioTasks.put(task.getParent() + "/" + task.getName(), task);
    }

    /**
     * What importing the task means: a task of the process the document lacks is deleted unless
     * kept, and one that has instances cannot be.
     */
    public String checkTasks(TaskObject task) throws DDMException, TransformationException, tcAPIException {
        // Instances are looked up first, but a decision not to import outranks them in the
        // message.
        boolean mbInstances = exists("select osi.sch_key from osi osi, mil mil, tos tos, pkg pkg where osi.mil_key=mil.mil_key"
                + " and mil.tos_key=tos.tos_key and tos.pkg_key=pkg.pkg_key and pkg.pkg_name=? and mil.mil_name=?",
                task.getParent(), task.getName());
        if (task.isNonImport()) {
            return "Task " + task.getName() + " is not imported";
        }
        return mbInstances ? "Task " + task.getName() + " has instances and is kept" : "Task " + task.getName() + " is imported";
    }

    /**
     * The text of the first direct column with that name, or null when the row has none.
     */
    private static String columnOf(Element poRow, String psColumn) {
        for (Element moColumn : elements(poRow, "col", false)) {
            if (moColumn.getAttribute("name").equals(psColumn)) {
                return moColumn.getTextContent();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ importing

    /**
     * Imports the selected objects, those they depend on in the files first; the objects that fail
     * are reported together.
     */
    public void performImport(Collection rootObjects) throws DDMException, NamingException, tcBulkException, tcAPIException {
        // The lock is checked once, before anything is written.
        checkLock();
        List<RootObject> moOrdered = new ArrayList<RootObject>();
        for (Object moSelected : rootObjects) {
            // A fresh seen set per selected object, while the ordered list is shared, so an object
            // placed for an earlier one is not placed again.
            order((RootObject) moSelected, rootObjects, moOrdered, new LinkedHashSet<RootObject>());
        }
        List<String[]> moFailures = new ArrayList<String[]>();
        // One cache for the whole import, so the import operations of later objects can see
        // instances imported before them.
        ImportedInstance.Cache moCache = new ImportedInstance.Cache();
        // Handlers are made once per type on first use; a type without one stores null, which
        // containsKey still finds, so the lookup is not repeated.
        Map<String, DMImportOperation> mhHandlers = new HashMap<String, DMImportOperation>();
        // Imported instances grouped by type and then by source document, in import order, for the
        // closing postImport calls.
        Map<String, Map<Document, List<SchemaInstanceIntf>>> mhImported = new LinkedHashMap<String, Map<Document, List<SchemaInstanceIntf>>>();
        for (RootObject moObject : moOrdered) {
            try {
                String[] masType = tcExportOperationsBean.type(moObject.getPhysicalType());
                Element moElement = elementOf(moObject);
                List<Element> moRows = elements(moElement, "row", false);
                // An object element without a direct row fails that object only.
                if (moRows.isEmpty()) {
                    throw new DDMException("No rows for " + moObject.getName());
                }
                if (!mhHandlers.containsKey(masType[0])) {
                    mhHandlers.put(masType[0], handler(masType[0]));
                }
                DMImportOperation moHandler = mhHandlers.get(masType[0]);
                // The instance is built only for a type with import operations, and before the
                // write, so it captures the database values as they were.
                ImportedInstance moInstance = moHandler == null ? null : instance(masType, moObject.getName(), moRows.get(0));
                if (moHandler != null) {
                    moHandler.preImport(moInstance, moCache);
                }
                // Request templates go through the template store; every other object writes only
                // its first direct row, matched by the type's naming column and without a parent.
                if (masType[1].equals("request_template")) {
                    importTemplate(moRows.get(0));
                } else {
                    importRow(moRows.get(0), masType[1], null, null, masType[2]);
                }
                if (moHandler != null) {
                    // The instance enters the cache before its own postImport runs.
                    moCache.add(moInstance);
                    moHandler.postImport(moInstance, moCache);
                    // Only objects whose import succeeded are grouped, so a failed object is left
                    // out of the closing calls.
                    mhImported.computeIfAbsent(masType[0], t -> new LinkedHashMap<Document, List<SchemaInstanceIntf>>())
                            .computeIfAbsent(moElement.getOwnerDocument(), d -> new ArrayList<SchemaInstanceIntf>()).add(moInstance);
                }
            } catch (Exception e) {
                // A failure is recorded as (type and name, message) and the loop goes on; an
                // object ordered after a failed dependency is still tried, and its reference may
                // then resolve as missing. A null message is replaced by the exception's class
                // name.
                moFailures.add(new String[] {moObject.getPhysicalType() + " " + moObject.getName(),
                        e.getMessage() == null ? e.getClass().getName() : e.getMessage()});
            }
        }
        // After every object, each type's import operations run once per source document with the
        // instances imported from it.
        for (Map.Entry<String, Map<Document, List<SchemaInstanceIntf>>> moType : mhImported.entrySet()) {
            for (Map.Entry<Document, List<SchemaInstanceIntf>> moFile : moType.getValue().entrySet()) {
                mhHandlers.get(moType.getKey()).postImport(moFile.getValue(), moCache, moFile.getKey());
            }
        }
        // The collected failures, possibly none, are handed to throwBulk.
        tcITResourceInstanceOperationsBean.throwBulk(moFailures);
    }

    /**
     * The import operations of the type, run before and after each of its objects is imported and
     * after all of them; null when it has none.
     */
    private static DMImportOperation handler(String psType) throws Exception {
        // The type is looked up in IMPORT_OPERATIONS and the class is made through its no-argument
        // constructor; an error here ends up as that object's failure in performImport.
        for (String[] masHandler : IMPORT_OPERATIONS) {
            if (masHandler[0].equals(psType)) {
                return (DMImportOperation) Class.forName(masHandler[1]).getDeclaredConstructor().newInstance();
            }
        }
        return null;
    }

    /**
     * The object as its import operations see it: its row's columns with the values in the file
     * and those in the database before the import.
     */
    private ImportedInstance instance(String[] pasType, String psName, Element poRow) throws Exception {
        // New values are all direct columns of the row as text, system and ref columns included,
        // so a ref column holds a name here, not a key.
        Map<String, String> mhNew = new LinkedHashMap<String, String>();
        for (Element moColumn : elements(poRow, "col", false)) {
            mhNew.put(moColumn.getAttribute("name"), moColumn.getTextContent());
        }
        // The current row is found by the naming column with the object's name.
        tcDataSet moOld = query("select * from " + pasType[1] + " where " + pasType[2] + "=?", psName);
        Map<String, String> mhOld = null;
        // Old values stay null when the database has no row, which marks the object as new;
        // otherwise only the first row's values for the file's columns are taken.
        if (moOld.getRowCount() > 0) {
            mhOld = new LinkedHashMap<String, String>();
            for (String msColumn : mhNew.keySet()) {
                mhOld.put(msColumn, moOld.getString(msColumn));
            }
        }
        return new ImportedInstance(pasType[0], pasType[1], pasType[2], psName, mhNew, mhOld);
    }

    /**
     * Writes a request template, matched by its name, through the template store.
     */
    private static void importTemplate(Element poRow) throws Exception {
        RequestTemplate moTemplate = new RequestTemplate();
        moTemplate.setTemplateName(columnOf(poRow, "template_name"));
        moTemplate.setTemplateData(columnOf(poRow, "template_data"));
        RequestTemplateManager moTemplates = RequestTemplateManager.getInstance();
        // The store may return several templates for the name; only one whose name matches exactly
        // gives its key, the last such one winning.
        for (RequestTemplate moStored : moTemplates.getTemplates(moTemplate.getTemplateName())) {
            if (moStored.getTemplateName().equals(moTemplate.getTemplateName())) {
                moTemplate.setTemplateKey(moStored.getTemplateKey());
            }
        }
        // No matching stored template means a new one is created, else the stored one is modified
        // under its key.
        if (moTemplate.getTemplateKey() == null) {
            moTemplates.createTemplate(moTemplate);
        } else {
            moTemplates.modifyTemplate(moTemplate);
        }
    }

    private void order(RootObject poObject, Collection poSelected, List<RootObject> poOrdered, Collection<RootObject> poSeen)
            throws DDMException, tcAPIException {
        // Depth-first, placing references before the object; the seen set breaks cycles, so with A
        // and B referring to each other, ordering from A places B before A.
        if (poOrdered.contains(poObject) || !poSeen.add(poObject)) {
            return;
        }
        for (RootObject moReference : referencesOf(elementOf(poObject))) {
            // Only references that are themselves selected are followed; other references must
            // already be in the database when the row is written.
            if (poSelected.contains(moReference)) {
                order(moReference, poSelected, poOrdered, poSeen);
            }
        }
        poOrdered.add(poObject);
    }

    /**
     * Writes a row (matched by its naming columns, within its parent for a part) and its parts.
     */
    private void importRow(Element poRow, String psTable, String psParentColumn, String psParentKey, String psNaming)
            throws Exception {
        Map<String, String> mhValues = new LinkedHashMap<String, String>();
        // A row of svp is a part of svr, so the parent key is an svr key; its svd_key lets resolve
        // find spd references within that IT resource type.
        String msSvdKey = psTable.equals("svp") ? value("select svd_key from svr where svr_key=?", psParentKey) : null;
        for (Element moColumn : elements(poRow, "col", false)) {
            String msColumn = moColumn.getAttribute("name");
            // Names that are not column names and the table's system columns are not written.
            if (!isColumnName(msColumn) || tcExportOperationsBean.isSystemColumn(psTable, msColumn)) {
                continue;
            }
            String msValue = moColumn.getTextContent();
            if (!moColumn.getAttribute("ref").equals("")) {
                // A referencing column holds a name in the file; it is swapped for the key of the
                // referenced row, after substitution.
                msValue = resolve(moColumn.getAttribute("ref"), msValue, msSvdKey);
            }
            mhValues.put(msColumn, msValue);
        }
        // For a part, the parent column always gets the new parent's key, overriding any value in
        // the file.
        if (psParentColumn != null) {
            mhValues.put(psParentColumn, psParentKey);
        }
        List<Object> moParams = new ArrayList<Object>();
        // "1=1" lets every condition start with " and ". The naming may list several columns,
        // comma-separated. Example: table t, naming "n", parent column "p", parent key "9" gives
        // "select t_key from t where 1=1 and n=? and p=?" with (the row's n value, "9").
        StringBuilder msbMatch = new StringBuilder("select " + psTable + "_key from " + psTable + " where 1=1");
        for (String msNaming : psNaming.split(",")) {
            msbMatch.append(" and ").append(msNaming).append("=?");
            moParams.add(mhValues.get(msNaming));
        }
        // The parent column is added only when it is not already the naming, so it is not bound
        // twice.
        if (psParentColumn != null && !psNaming.equals(psParentColumn)) {
            msbMatch.append(" and ").append(psParentColumn).append("=?");
            moParams.add(psParentKey);
        }
        // Null when nothing matched, and the row is then new.
        String msKey = value(msbMatch.toString(), moParams.toArray());
        // An existing task whose stored decision is not to import is skipped with all its parts;
        // the key is the process name found through the parent key, then "/", then the task name,
        // as updateTasks builds it.
        if (psTable.equals("mil") && msKey != null) {
            TaskObject moDecision = ioTasks.get(value("select pkg.pkg_name from pkg pkg, tos tos where tos.pkg_key=pkg.pkg_key"
                    + " and tos.tos_key=?", psParentKey) + "/" + mhValues.get("mil_name"));
            if (moDecision != null && moDecision.isNonImport()) {
                return;
            }
        }
        // Loads the matched row by its key, with a null key when nothing matched.
        tcTableDataObj moRow = getTableDataObj(psTable, msKey, null);
        for (Map.Entry<String, String> moEntry : mhValues.entrySet()) {
            // Only values for columns the table object has are set.
            if (moRow.hasColumn(moEntry.getKey())) {
                moRow.setString(moEntry.getKey(), moEntry.getValue());
            }
        }
        save(moRow);
        // The key after saving is the parent key for the parts, so each part is written after its
        // parent.
        String msRowKey = moRow.getString(psTable + "_key");
        for (Element moPart : elements(poRow, "row", false)) {
            String msPartTable = moPart.getAttribute("table");
            // PARTS decides which nested row tables are parts of this table and gives their parent
            // column and naming; a nested row whose table pair is not listed is not written.
            for (String[] masPart : tcExportOperationsBean.PARTS) {
                if (masPart[0].equals(psTable) && masPart[1].equals(msPartTable)) {
                    importRow(moPart, msPartTable, masPart[2], msRowKey, masPart[3]);
                }
            }
        }
    }

    /**
     * The key of the object of the table with that name (after substitution); a parameter of an
     * IT resource type is looked for within the type.
     */
    private String resolve(String psTable, String psName, String psSvdKey) throws Exception {
        String[] masReference = null;
        // The last REFERENCES entry on the table wins; an unknown table fails the whole object.
        for (String[] masCandidate : tcExportOperationsBean.REFERENCES) {
            if (masCandidate[1].equals(psTable)) {
                masReference = masCandidate;
            }
        }
        if (masReference == null) {
            throw new DDMException("Unknown reference to " + psTable);
        }
        String msName = psName;
        // Substitution applies only when the table belongs to a type, looked up with the file's
        // name.
        for (String[] masType : tcExportOperationsBean.TYPES) {
            if (masType[1].equals(psTable)) {
                RootObject moObject = new RootObject(masType[0], psName);
                if (ioSubstitutions.containsKey(moObject)) {
                    msName = ioSubstitutions.get(moObject);
                }
            }
        }
        // With a type's key, an spd reference is looked up by field name within that type; any
        // other reference by the table's naming column from REFERENCES.
        String msKey = psSvdKey != null && psTable.equals("spd")
                ? value("select spd_key from spd where spd_field_name=? and svd_key=?", msName, psSvdKey)
                : value("select " + psTable + "_key from " + psTable + " where " + masReference[2] + "=?", msName);
        // A reference that does not resolve fails the object being imported.
        if (msKey == null) {
            throw new DDMException("Missing " + psTable + ": " + msName);
        }
        return msKey;
    }
}
