/*
 * Saves reconciliation profiles as XML documents in the metadata store and prepares their staging
 * tables. Each public entry point first builds a ReconConfig: from a Profile, from the obj and orf
 * rows of an object, or from imported XML. store then writes it over any earlier document of the
 * same name, and configure also makes the table and its missing columns. read turns a stored
 * document back into a ReconConfig for getProfile, exportProfile and find. Each metadata call
 * opens its own session and flushes it before returning.
 */
package oracle.iam.reconciliation.impl;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.selmedor.xl.dataobj.util.ReconField;
import com.selmedor.xl.dataobj.util.ReconHorizontalTableConfigUtils;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.reconciliation.api.ReconConfigService;
import oracle.iam.reconciliation.config.vo.Form;
import oracle.iam.reconciliation.config.vo.Profile;
import oracle.iam.reconciliation.config.vo.TargetAttribute;
import oracle.iam.reconciliation.exception.ReconciliationException;
import oracle.iam.reconciliation.profileconfig.vo.FormDetailsType;
import oracle.iam.reconciliation.profileconfig.vo.FormRecondetailsType;
import oracle.iam.reconciliation.profileconfig.vo.GeneralconfigType;
import oracle.iam.reconciliation.profileconfig.vo.ReconAttrlistType;
import oracle.iam.reconciliation.profileconfig.vo.ReconAttributeType;
import oracle.iam.reconciliation.profileconfig.vo.ReconConfig;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.SessionOptions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The reconciliation profiles. The profile of a resource object is the reconConfig document
 * (profileconfig.vo.ReconConfig) /db/&lt;object&gt;recon.profile of the metadata store, the document
 * the data objects drop when the object's reconciliation fields or mappings change
 * (ReconProfilesDeletionHandler): its name, the staging ("horizontal") table of its events and the
 * reconciliation fields kept in that table's columns. Configuring a profile stores it and makes its
 * staging table and columns (ReconHorizontalTableConfigUtils); configureProfile builds it first from
 * the object's single-valued reconciliation fields, named as the data objects name them: table
 * RA_&lt;object&gt;, column RECON_&lt;field&gt;.
 */
public class ReconConfigServiceImpl implements ReconConfigService {

    /**
     * The suffix is joined to the name with no separator, so the profile "Orders" is stored at
     * /db/Ordersrecon.profile.
     */
    static final String PROFILE_SUFFIX = "recon.profile";

    public void configure(Profile profile) {
        // Sets only the name, table and fields; no trusted-source flag or form info is written,
        // unlike configureProfile.
        ReconConfig config = new ReconConfig();
        GeneralconfigType general = new GeneralconfigType();
        general.setName(profile.getName());
        config.setGeneralconfig(general);
        FormRecondetailsType form = new FormRecondetailsType();
        form.setReconTargetAttrTblName(profile.getForm().getStagingTableName());
        form.setReconFields(new ReconAttrlistType());
        for (TargetAttribute attribute : profile.getForm().getTargetAttributes()) {
            // Every attribute is typed "String" whatever its source, and the staging field name
            // becomes the column name.
            form.getReconFields().getReconAttr().add(field(attribute.getName(), attribute.getStagingField().getName(), "String"));
        }
        config.setSinglevaluedreconeventdata(form);
        configure(config);
    }

    public void configureProfile(String objectName) {
        // Builds the profile from the database rather than from a caller's value, then configures
        // it the same way as configure(Profile).
        ReconConfig config = new ReconConfig();
        GeneralconfigType general = new GeneralconfigType();
        FormDetailsType object = new FormDetailsType();
        FormRecondetailsType form = new FormRecondetailsType();
        form.setReconFields(new ReconAttrlistType());
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = c.prepareStatement("select obj_key, obj_trusted_source from obj where obj_name = ?")) {
            ps.setString(1, objectName);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    // An unknown object name stops here, before anything is stored or any table is
                    // touched.
                    throw new ReconciliationException("No resource object " + objectName);
                }
                // The key is kept on the form info; the field query below binds it as a long.
                object.setObjKey(rs.getBigDecimal(1).toBigInteger());
                general.setTrustedSrcFlag(rs.getString(2));
            }
            // Only top-level fields (no parent) that are not multi-valued are taken, sorted by
            // name, so the field order is the same on every run.
            try (PreparedStatement fields = c.prepareStatement("select orf_fieldname, orf_fieldtype from orf where obj_key = ?"
                    + " and orf_parent_orf_key is null and orf_fieldtype <> ? order by orf_fieldname")) {
                fields.setLong(1, object.getObjKey().longValue());
                fields.setString(2, "Multi-Valued");
                try (ResultSet rs = fields.executeQuery()) {
                    while (rs.next()) {
                        form.getReconFields().getReconAttr().add(field(rs.getString(1),
                                "RECON_" + ReconHorizontalTableConfigUtils.getColNameFromName(rs.getString(1)), rs.getString(2)));
                    }
                }
            }
        } catch (SQLException e) {
            // Wraps SQL failures, so callers see one exception type and no profile is stored.
            throw new ReconciliationException(e.getMessage(), e);
        }
        general.setName(objectName);
        object.setObjname(objectName);
        form.setFormInfo(object);
        // The staging table is "RA_" plus the object name, converted the same way as the field
        // names.
        form.setReconTargetAttrTblName("RA_" + ReconHorizontalTableConfigUtils.getColNameFromName(objectName));
        config.setGeneralconfig(general);
        config.setSinglevaluedreconeventdata(form);
        configure(config);
    }

    public void deleteProfile(String name) {
        // Only the metadata document is removed; the staging table and its columns stay as they
        // are.
        try {
            MDSSession session = session();
            session.deleteMetadataObject(session.getMOReference(document(name)));
            session.flushChanges();
        } catch (MetadataNotFoundException e) {
            // A missing document gets its own message; any other failure is rethrown with its own
            // message.
            throw new ReconciliationException("No reconciliation profile " + name, e);
        } catch (Exception e) {
            throw new ReconciliationException(e.getMessage(), e);
        }
    }

    public String exportProfile(String name) {
        // Reads the stored document and serialises it again, so the output reflects the JAXB
        // model, not the stored text byte for byte.
        return write(read(name));
    }

    public Profile getProfile(String name) {
        ReconConfig config = read(name);
        FormRecondetailsType form = config.getSinglevaluedreconeventdata();
        List<TargetAttribute> attributes = new ArrayList<TargetAttribute>();
        // A profile without a field list gives a Form with an empty attribute array instead of
        // failing.
        if (form.getReconFields() != null) {
            for (ReconAttributeType field : form.getReconFields().getReconAttr()) {
                // Only the name and column of each field are kept; data types, the trusted flag
                // and the form info do not appear in the returned Profile.
                attributes.add(new TargetAttribute(name(field), field.getReconColName()));
            }
        }
        return new Profile(config.getGeneralconfig().getName(),
                new Form(form.getReconTargetAttrTblName(), attributes.toArray(new TargetAttribute[attributes.size()])));
    }

    /**
     * Stores the profile of the document under its name (generalconfig); its tables are made when
     * it is configured.
     */
    public void importProfile(String xml) {
        ReconConfig config;
        try {
            // Anything that is not ReconConfig XML is rejected here, with the JAXB message added
            // to the error.
            config = (ReconConfig) context().createUnmarshaller().unmarshal(new StringReader(xml));
        } catch (JAXBException e) {
            throw new ReconciliationException("Not a reconciliation profile: " + e.getMessage(), e);
        }
        // Only the name and the single-valued section are required, because store needs the name
        // to build the document path.
        if (config.getGeneralconfig() == null || config.getGeneralconfig().getName() == null
            || config.getSinglevaluedreconeventdata() == null) {
            throw new ReconciliationException("A reconciliation profile needs its name and its single-valued data");
        }
        // Replaces any stored profile of the same name; unlike configure, it creates no table or
        // columns.
        store(config);
    }

    // ---------------------------------------------------------------- the profile documents

    private static ReconAttributeType field(String name, String column, String type) {
        // Sets the name as a String; documents read back through JAXB may hold an Element instead,
        // which is why name() exists.
        ReconAttributeType field = new ReconAttributeType();
        field.setReconFieldName(name);
        field.setReconColName(column);
        field.setEmDataType(type);
        return field;
    }

    /** The field name: a text, or the element of an imported document that holds it. */
    private static String name(ReconAttributeType field) {
        Object name = field.getReconFieldName();
        // String.valueOf turns a null name into the text "null" rather than throwing.
        return name instanceof Element ? ((Element) name).getTextContent() : String.valueOf(name);
    }

    /**
     * Stores the profile and makes its staging table and the columns of its fields not in it yet;
     * the table utilities log what they cannot do.
     */
    private static void configure(ReconConfig config) {
        // The profile is stored before any table work, so a failure below leaves the new document
        // already in place.
        store(config);
        FormRecondetailsType form = config.getSinglevaluedreconeventdata();
        ReconHorizontalTableConfigUtils tables = new ReconHorizontalTableConfigUtils();
        String table = form.getReconTargetAttrTblName();
        // An existing table is reused as is; only missing columns are added below.
        if (!tables.exists(table)) {
            tables.createTable(table);
        }
        List<ReconField> fields = new ArrayList<ReconField>();
        Set<String> columns;
        try {
            // Column names come from the entity manager's schema of the OperationalDB repository,
            // and the match below is an exact string comparison.
            columns = Platform.getService(EntityManager.class).getRepository("OperationalDB").getSchema(table)
                    .getAttributes().keySet();
        } catch (Exception e) {
            throw new ReconciliationException("No staging table " + table + ": " + e.getMessage(), e);
        }
        for (ReconAttributeType attribute : form.getReconFields().getReconAttr()) {
            // A field whose column already exists is skipped, so configuring the same profile
            // twice adds nothing.
            if (columns.contains(attribute.getReconColName())) {
                continue;
            }
            ReconField field = new ReconField();
            field.setReconFieldName(name(attribute));
            field.setReconColName(attribute.getReconColName());
            field.setEmDataType(attribute.getEmDataType());
            fields.add(field);
        }
        // addFields runs only when at least one column is missing.
        if (!fields.isEmpty()) {
            tables.addFields(fields, table);
        }
    }

    private static void store(ReconConfig config) {
        try {
            // The document is marshalled before any session is opened, so a marshalling error
            // changes nothing in the store.
            Document document = toDocument(config);
            MDSSession session = session();
            String name = document(config.getGeneralconfig().getName());
            try {
                // Delete and create are flushed together; a missing earlier document just means
                // this is a new profile.
                session.deleteMetadataObject(session.getMOReference(name));
            } catch (MetadataNotFoundException e) {
                // stored for the first time
            }
            session.createMetadataObject(name, document);
            session.flushChanges();
        } catch (Exception e) {
            // Every failure, including a flush failure, is reported with the profile name.
            throw new ReconciliationException("The reconciliation profile " + config.getGeneralconfig().getName()
                    + " could not be stored: " + e.getMessage(), e);
        }
    }

    /** The stored profile of that name; null when there is none. */
    static ReconConfig find(String name) {
        // Returns null only when read's wrapped cause is MetadataNotFoundException; any other
        // failure is rethrown unchanged.
        try {
            return read(name);
        } catch (ReconciliationException e) {
            if (e.getCause() instanceof MetadataNotFoundException) {
                return null;
            }
            throw e;
        }
    }

    private static ReconConfig read(String name) {
        try {
            MDSSession session = session();
            // Loads the DOM of the metadata object at the profile path, and JAXB reads the
            // ReconConfig from that DOM.
            Document document = session.getMetadataObject(session.getMOReference(document(name))).getDocument();
            return (ReconConfig) context().createUnmarshaller().unmarshal(document);
        } catch (MetadataNotFoundException e) {
            throw new ReconciliationException("No reconciliation profile " + name, e);
        } catch (Exception e) {
            throw new ReconciliationException(e.getMessage(), e);
        }
    }

    private static String write(ReconConfig config) {
        try {
            StringWriter xml = new StringWriter();
            // The default transformer copies the DOM to text unchanged, with no indentation
            // settings.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(toDocument(config)), new StreamResult(xml));
            return xml.toString();
        } catch (Exception e) {
            throw new ReconciliationException(e.getMessage(), e);
        }
    }

    private static Document toDocument(ReconConfig config) throws Exception {
        // The empty DOM document comes from the platform's document builder factory, and the
        // marshaller fills it.
        Document document = Platform.getDocumentBuilderFactory().newDocumentBuilder().newDocument();
        context().createMarshaller().marshal(config, document);
        return document;
    }

    private static String document(String name) {
        return "/db/" + name + PROFILE_SUFFIX;
    }

    private static JAXBContext context() throws JAXBException {
        // A new JAXB context is built on every call; none is cached.
        return JAXBContext.newInstance(ReconConfig.class);
    }

    private static MDSSession session() {
        // Read-committed isolation: a session sees only flushed changes, and each call to this
        // method returns a new session.
        return Platform.getMDSInstance().createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
    }
}
