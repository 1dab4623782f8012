/*
 * Uses three stores. Request objects are read through the EclipseLink session mapped by
 * RequestProject. Every insert, update and delete, and the tables of what a request asks for, go
 * through Spring's JdbcTemplate on the operational data source. Request models and data sets come
 * from metadata documents, parsed once into per-instance maps. Data sets kept in the metadata
 * repository are read again on each lookup and never cached. New keys come from database sequences
 * through NEXTVAL. A single shared instance is created on first use.
 */
package oracle.iam.request.repository;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.pluginframework.MetadataDocuments;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.ObjectFactory;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.BasicRequest;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestEntity;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.SessionOptions;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Document;

/**
 * Reads and changes the stored requests, and gives the request models (the request-model
 * metadata documents) and request data sets (the request-data-set documents) by name. Data sets
 * made or changed since are kept in the program's metadata repository, each under its name in
 * the model-data folder; such a one stands before a shipped one of the same name.
 * <p>
 * What a request asks for is kept beside it: its user beneficiaries (REQUEST_BENEFICIARY), the
 * entities asked for each of them or for no beneficiary (REQUEST_BENEFICIARY_ENTITIES) and the
 * values given for those entities (REQUEST_BENEFICIARY_ENTITYDATA); its comments are in
 * REQUEST_COMMENTS.
 */
public class RequestRepository {

    /**
     * Each update matches one row by REQUEST_KEY, which is passed last. update() treats zero
     * changed rows as a missing request.
     */
    private static final String UPDATE_EVENT_ID = "UPDATE REQUEST SET EVENT_ID = ? WHERE REQUEST_KEY = ?";
    private static final String UPDATE_ORCH_ID = "UPDATE REQUEST SET ORCHESTRATION_PROCESS_ID = ? WHERE REQUEST_KEY = ?";
    private static final String UPDATE_STAGE_AND_STATUS = "UPDATE REQUEST SET REQUEST_STAGE = ?, REQUEST_STATUS = ? WHERE REQUEST_KEY = ?";

    /**
     * REQUEST_ISPARENT holds the text "true" or "false" from String.valueOf. REQUEST_STAGE
     * receives the same value as REQUEST_STATUS when a request is created or updated.
     */
    private static final String INSERT_REQUEST = "INSERT INTO REQUEST (REQUEST_KEY, REQUEST_MODEL_NAME, REQUEST_STATUS, REQUEST_STAGE,"
            + " REQUEST_ISPARENT, REQUEST_PARENT_KEY, REQUESTER_KEY) VALUES (?, ?, ?, ?, ?, ?, ?)";
    private static final String UPDATE_REQUEST = "UPDATE REQUEST SET REQUEST_MODEL_NAME = ?, REQUEST_STATUS = ?, REQUEST_STAGE = ?,"
            + " REQUEST_ISPARENT = ? WHERE REQUEST_KEY = ?";
    private static final String UPDATE_STATUS = "UPDATE REQUEST SET REQUEST_STATUS = ? WHERE REQUEST_KEY = ?";
    private static final String UPDATE_ERROR = "UPDATE REQUEST SET REQUEST_ERROR = ? WHERE REQUEST_KEY = ?";
    private static final String GET_REQUESTER_AND_ERROR = "SELECT REQUESTER_KEY, REQUEST_ERROR FROM REQUEST WHERE REQUEST_KEY = ?";
    private static final String DELETE_REQUEST = "DELETE FROM REQUEST WHERE REQUEST_KEY = ?";
    private static final String INSERT_BENEFICIARY = "INSERT INTO REQUEST_BENEFICIARY (REQUEST_KEY, BENEFICIARY_KEY) VALUES (?, ?)";
    private static final String INSERT_ENTITY = "INSERT INTO REQUEST_BENEFICIARY_ENTITIES (RBE_KEY, RBE_REQUEST_KEY, RBE_BENEFICIARY_KEY,"
            + " RBE_ENTITY_TYPE, RBE_ENTITY_KEY, RBE_ENTITY_SUBTYPE, RBE_OPERATION) VALUES (?, ?, ?, ?, ?, ?, ?)";
    private static final String INSERT_ENTITY_DATA = "INSERT INTO REQUEST_BENEFICIARY_ENTITYDATA (RBED_KEY, RBED_RBE_KEY,"
            + " RBED_PARENT_KEY, RBED_ENTITY_FIELD_NAME, RBED_ENTITY_FIELD_TYPE, RBED_ENTITY_FIELD_VALUE) VALUES (?, ?, ?, ?, ?, ?)";
    private static final String GET_BENEFICIARIES = "SELECT BENEFICIARY_KEY FROM REQUEST_BENEFICIARY WHERE REQUEST_KEY = ?";
    private static final String GET_ENTITIES = "SELECT RBE_KEY, RBE_BENEFICIARY_KEY, RBE_ENTITY_TYPE, RBE_ENTITY_KEY, RBE_ENTITY_SUBTYPE,"
            + " RBE_OPERATION FROM REQUEST_BENEFICIARY_ENTITIES WHERE RBE_REQUEST_KEY = ? ORDER BY RBE_KEY";
    private static final String GET_ENTITY_DATA = "SELECT RBED_KEY, RBED_PARENT_KEY, RBED_ENTITY_FIELD_NAME, RBED_ENTITY_FIELD_TYPE,"
            + " RBED_ENTITY_FIELD_VALUE FROM REQUEST_BENEFICIARY_ENTITYDATA WHERE RBED_RBE_KEY = ? ORDER BY RBED_KEY";
    private static final String DELETE_ENTITY_DATA = "DELETE FROM REQUEST_BENEFICIARY_ENTITYDATA WHERE RBED_RBE_KEY IN"
            + " (SELECT RBE_KEY FROM REQUEST_BENEFICIARY_ENTITIES WHERE RBE_REQUEST_KEY = ?)";
    private static final String DELETE_ENTITIES = "DELETE FROM REQUEST_BENEFICIARY_ENTITIES WHERE RBE_REQUEST_KEY = ?";
    private static final String DELETE_BENEFICIARIES = "DELETE FROM REQUEST_BENEFICIARY WHERE REQUEST_KEY = ?";
    /**
     * The comment key comes from REQUEST_COMMENTS_SEQ inside the insert itself, not through
     * nextKey.
     */
    private static final String INSERT_COMMENT = "INSERT INTO REQUEST_COMMENTS (RC_KEY, RC_REQUEST_KEY, RC_COMMENT, RC_DATA_LEVEL,"
            + " RC_CREATED_BY, RC_CREATED_ON, RC_TYPE) VALUES (REQUEST_COMMENTS_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?)";
    private static final String GET_COMMENTS = "SELECT RC_REQUEST_KEY, RC_COMMENT, RC_DATA_LEVEL, RC_CREATED_BY, RC_CREATED_ON, RC_TYPE"
            + " FROM REQUEST_COMMENTS WHERE RC_REQUEST_KEY = ? ORDER BY RC_KEY";

    /**
     * The columns and conditions request searches name by attribute; "?" is the value searched
     * for. The requester is named by login, a beneficiary by user key, an entitlement by the key
     * of its definition (the sub-type of the requested Entitlement entity).
     */
    private static final Map<String, String> SEARCH_ATTRIBUTES = new HashMap<String, String>();
    static {
        // Only attributes named here can be searched. toSql takes the column text from this map
        // and always passes the value through a placeholder.
        SEARCH_ATTRIBUTES.put("reqKey", "REQUEST_KEY");
        SEARCH_ATTRIBUTES.put("requestStatus", "REQUEST_STATUS");
        SEARCH_ATTRIBUTES.put("requestStage", "REQUEST_STAGE");
        SEARCH_ATTRIBUTES.put("requestModelName", "REQUEST_MODEL_NAME");
        // The login is compared in upper case, and toSql upper-cases the value too, so "jdoe" and
        // "JDoe" both match a stored "JDOE".
        SEARCH_ATTRIBUTES.put("Requester User ID", "(SELECT UPPER(USR_LOGIN) FROM USR WHERE USR_KEY = R.REQUESTER_KEY)");
        // The EXISTS entries already hold their own "?", so toSql appends no operator to them and
        // allows only EQUAL and NOT_EQUAL.
        SEARCH_ATTRIBUTES.put("beneficiaryKey",
                "EXISTS (SELECT 1 FROM REQUEST_BENEFICIARY B WHERE B.REQUEST_KEY = R.REQUEST_KEY AND B.BENEFICIARY_KEY = ?)");
        SEARCH_ATTRIBUTES.put("EntitlementKey", "EXISTS (SELECT 1 FROM REQUEST_BENEFICIARY_ENTITIES E WHERE E.RBE_REQUEST_KEY ="
                + " R.REQUEST_KEY AND E.RBE_ENTITY_TYPE = 'Entitlement' AND E.RBE_ENTITY_SUBTYPE = ?)");
    }

    /**
     * Created on the first getInstance call and then kept.
     */
    private static RequestRepository instance;

    /**
     * Stays null until models() first succeeds. A failed read leaves it null, so the next call
     * reads again. Once filled, it is never reloaded.
     */
    private Map<String, RequestModel> models;
    /**
     * Filled from the shipped data-set documents under the same rule as models.
     */
    private Map<String, RequestDataSet> dataSets;

    public static RequestRepository getInstance() {
        if (null != instance) {
            return instance;
        }
        // The class lock makes sure only one instance is ever created, even when the first calls
        // race.
        synchronized (RequestRepository.class) {
            if (instance == null) {
                instance = new RequestRepository();
            }
        }
        return instance;
    }

    /**
     * The request with this key, with its parent request.
     */
    public Request getRequest(long reqKey) throws RequestServiceException {
        // The parent request comes with it, because the parent mapping uses no indirection. A key
        // with no row gives null, which is reported as a missing request.
        Request request = (Request) Platform.getToplinkSession().readObject(BasicRequest.class,
                new ExpressionBuilder().get("reqKey").equal(reqKey));
        if (null == request) {
            throw new RequestServiceException("No request with key " + reqKey);
        }
        return request;
    }

    /**
     * The child requests of the request with this key.
     */
    @SuppressWarnings("unchecked")
    public List<Request> getChildRequests(long reqKey) {
        ExpressionBuilder b = new ExpressionBuilder();
        // Children are matched through their parent mapping's key and come back ordered by key.
        // The result is copied into a list the caller may change.
        ReadAllQuery query = new ReadAllQuery(BasicRequest.class, b.get("parentRequest").get("reqKey").equal(reqKey));
        query.addAscendingOrdering("reqKey");
        return new ArrayList<Request>((List<Request>) Platform.getToplinkSession().executeQuery(query));
    }

    public void updateRequestEventID(long reqKey, long eventId) throws RequestServiceException {
        // reqKey appears twice because update() uses the first one only for its message. The rest
        // fill the placeholders in order: eventId, then reqKey.
        update(UPDATE_EVENT_ID, reqKey, eventId, reqKey);
    }

    public void updateRequestOrchID(long reqKey, long orchId) throws RequestServiceException {
        update(UPDATE_ORCH_ID, reqKey, orchId, reqKey);
    }

    public void updateRequestStageAndStatus(long reqKey, String stage, String status) throws RequestServiceException {
        update(UPDATE_STAGE_AND_STATUS, reqKey, stage, status, reqKey);
    }

    private static void update(String sql, long reqKey, Object... args) throws RequestServiceException {
        // A database error is not wrapped here and leaves as Spring's unchecked
        // DataAccessException.
        if (new JdbcTemplate(Platform.getOperationalDS()).update(sql, args) == 0) {
            throw new RequestServiceException("No request with key " + reqKey);
        }
    }

    /**
     * The request model of this name.
     */
    public RequestModel getRequestModel(String modelName) throws RequestServiceException {
        RequestModel model = models().get(modelName);
        if (null == model) {
            // Also reached for a null name, since no model is stored under a null key.
            throw new RequestServiceException("No request model " + modelName);
        }
        return model;
    }

    /**
     * Synchronized on the instance, so the documents are parsed once even when calls run at the
     * same time. When two documents hold the same model name, the one read later replaces the
     * earlier one, following the order MetadataDocuments.find returns.
     */
    private synchronized Map<String, RequestModel> models() throws RequestServiceException {
        if (null == models) {
            Map<String, RequestModel> read = new HashMap<String, RequestModel>();
            try {
                JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
                for (URL url : MetadataDocuments.find("request-model")) {
                    try (InputStream in = url.openStream()) {
                        // Unmarshalling with the declared type binds the document without needing
                        // its root element to be registered; getValue unwraps the JAXBElement.
                        RequestModel model = context.createUnmarshaller().unmarshal(new StreamSource(in), RequestModel.class).getValue();
                        read.put(model.getName(), model);
                    }
                }
            } catch (Exception e) {
                throw new RequestServiceException("Cannot read the request models", e);
            }
            models = read;
        }
        return models;
    }

    /**
     * The names of the request models.
     */
    public List<String> getRequestModelNames() throws RequestServiceException {
        // The TreeMap sorts the names, so "Assign Roles" comes before "Create User".
        return new ArrayList<String>(new TreeMap<String, RequestModel>(models()).keySet());
    }

    /**
     * The request data set of this name.
     */
    public RequestDataSet getRequestDataSet(String dataSetName) throws RequestServiceException {
        // The metadata repository is asked on every call and outside any lock, so a data set saved
        // there shows up at once, ahead of the shipped copy.
        RequestDataSet stored = storedDataSet(dataSetName);
        if (null != stored) {
            return stored;
        }
        synchronized (this) {
            // The shipped data sets are parsed once under the instance lock. A failure leaves the
            // map null, so the next call tries again.
            if (null == dataSets) {
                Map<String, RequestDataSet> read = new HashMap<String, RequestDataSet>();
                try {
                    JAXBContext context = JAXBContext.newInstance(RequestDataSet.class);
                    for (URL url : MetadataDocuments.find("request-data-set")) {
                        try (InputStream in = url.openStream()) {
                            RequestDataSet dataSet = context.createUnmarshaller().unmarshal(new StreamSource(in), RequestDataSet.class)
                                    .getValue();
                            read.put(dataSet.getName(), dataSet);
                        }
                    }
                } catch (Exception e) {
                    throw new RequestServiceException("Cannot read the request data sets", e);
                }
                dataSets = read;
            }
        }
        // Read after the synchronized block, by which point the map has been filled.
        RequestDataSet dataSet = dataSets.get(dataSetName);
        if (null == dataSet) {
            throw new RequestServiceException("No request data set " + dataSetName);
        }
        return dataSet;
    }

    /**
     * A data set named X lives at this folder + X + ".xml". The name goes into the path as given.
     */
    private static final String DATA_SET_FOLDER = "/metadata/iam-features-requestactions/model-data/";

    private static MDSSession mdsSession() {
        // Each call opens a new read-committed session.
        return Platform.getMDSInstance().createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
    }

    /**
     * The data set of this name in the metadata repository, or null.
     */
    private static RequestDataSet storedDataSet(String dataSetName) throws RequestServiceException {
        try {
            MDSSession session = mdsSession();
            // A missing object throws MetadataNotFoundException, which means nothing is kept under
            // that name. Any other error is wrapped.
            Document document = session.getMetadataObject(session.getMOReference(DATA_SET_FOLDER + dataSetName + ".xml")).getDocument();
            return JAXBContext.newInstance(RequestDataSet.class).createUnmarshaller().unmarshal(document, RequestDataSet.class).getValue();
        } catch (MetadataNotFoundException e) {
            return null;
        } catch (Exception e) {
            throw new RequestServiceException("Cannot read the request data set " + dataSetName, e);
        }
    }

    /**
     * Keeps the data set in the metadata repository, in place of any kept there before.
     */
    public void saveRequestDataSet(RequestDataSet dataSet) throws RequestServiceException {
        try {
            // Marshals into a new DOM document, because the metadata session stores documents.
            DOMResult xml = new DOMResult(Platform.getDocumentBuilderFactory().newDocumentBuilder().newDocument());
            JAXBContext.newInstance(RequestDataSet.class).createMarshaller().marshal(dataSet, xml);
            MDSSession session = mdsSession();
            // The old copy is deleted and the new one created in the same session, and neither
            // takes effect before flushChanges. A first save finds nothing to delete and goes
            // straight on.
            deleteDataSet(session, dataSet.getName());
            session.createMetadataObject(DATA_SET_FOLDER + dataSet.getName() + ".xml", (Document) xml.getNode());
            session.flushChanges();
        } catch (Exception e) {
            throw new RequestServiceException("Cannot store the request data set " + dataSet.getName(), e);
        }
    }

    /**
     * Removes the data set from the metadata repository; false when none of the name is kept there.
     */
    public boolean deleteRequestDataSet(String dataSetName) throws RequestServiceException {
        try {
            MDSSession session = mdsSession();
            boolean deleted = deleteDataSet(session, dataSetName);
            session.flushChanges();
            return deleted;
        } catch (Exception e) {
            throw new RequestServiceException("Cannot delete the request data set " + dataSetName, e);
        }
    }

    private static boolean deleteDataSet(MDSSession session, String dataSetName) throws Exception {
        try {
            session.deleteMetadataObject(session.getMOReference(DATA_SET_FOLDER + dataSetName + ".xml"));
            // True as soon as the delete is accepted by the session. The caller's flushChanges
            // then applies it.
            return true;
        } catch (MetadataNotFoundException e) {
            return false;
        }
    }

    /**
     * Stores a new request (with a key of REQUEST_SEQ) in the status, which is its stage too, and
     * what it asks for; gives its key.
     */
    public long createRequest(String modelName, String status, boolean isParent, Long parentKey, Long requesterKey,
            List<Beneficiary> beneficiaries, List<RequestEntity> entities) throws RequestServiceException {
        try {
            JdbcTemplate db = new JdbcTemplate(Platform.getOperationalDS());
            // The key is taken before the insert so that the request row and its data rows share
            // it. parentKey and requesterKey may be null.
            long reqKey = nextKey(db, "REQUEST_SEQ");
            db.update(INSERT_REQUEST, reqKey, modelName, status, status, String.valueOf(isParent), parentKey, requesterKey);
            // The request row is inserted before its data rows, which carry its key. A failure
            // while storing the data is reported after the request row has already been written.
            addRequestData(reqKey, beneficiaries, entities);
            return reqKey;
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot store a request of model " + modelName, e);
        }
    }

    /**
     * Puts a stored request under the model, in the status (its stage too), as parent or not.
     */
    public void updateRequest(long reqKey, String modelName, String status, boolean isParent) throws RequestServiceException {
        // The status is written to both REQUEST_STATUS and REQUEST_STAGE. A missing key gives "No
        // request".
        update(UPDATE_REQUEST, reqKey, modelName, status, status, String.valueOf(isParent), reqKey);
    }

    /**
     * Removes a request that was never submitted, with what it asks for and its comments.
     */
    public void deleteRequest(long reqKey) throws RequestServiceException {
        // Data rows and comments are removed before the request row. For a key with no request,
        // the first two deletes simply change nothing, and the final update reports the missing
        // request.
        deleteRequestData(reqKey);
        try {
            new JdbcTemplate(Platform.getOperationalDS()).update("DELETE FROM REQUEST_COMMENTS WHERE RC_REQUEST_KEY = ?", reqKey);
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot delete the comments of request " + reqKey, e);
        }
        update(DELETE_REQUEST, reqKey, reqKey);
    }

    /**
     * Stores the beneficiaries (users, by key), the entities asked for each of them and the
     * entities asked for without a beneficiary, with their values.
     */
    public void addRequestData(long reqKey, List<Beneficiary> beneficiaries, List<? extends RequestEntity> entities)
            throws RequestServiceException {
        try {
            JdbcTemplate db = new JdbcTemplate(Platform.getOperationalDS());
            // An empty list stores nothing. Each beneficiary key is parsed as a number, so "123"
            // is stored as 123. A key that is not a number becomes a RequestServiceException
            // through the NumberFormatException catch.
            for (Beneficiary beneficiary : beneficiaries) {
                Long beneficiaryKey = Long.valueOf(beneficiary.getBeneficiaryKey());
                db.update(INSERT_BENEFICIARY, reqKey, beneficiaryKey);
                for (RequestEntity entity : beneficiary.getTargetEntities()) {
                    addEntity(db, reqKey, beneficiaryKey, entity);
                }
            }
            for (RequestEntity entity : entities) {
                // Entities not tied to a beneficiary are stored with a NULL RBE_BENEFICIARY_KEY.
                addEntity(db, reqKey, null, entity);
            }
        } catch (DataAccessException | NumberFormatException e) {
            throw new RequestServiceException("Cannot store the data of request " + reqKey + ": " + e.getMessage(), e);
        }
    }

    private static void addEntity(JdbcTemplate db, long reqKey, Long beneficiaryKey, RequestEntity entity) {
        // Each entity gets its own sequence key, which its value rows point at.
        long entityKey = nextKey(db, "REQUEST_BENEFICIARY_ENTITIES_SEQ");
        db.update(INSERT_ENTITY, entityKey, reqKey, beneficiaryKey, entity.getEntityType(), entity.getEntityKey(),
                entity.getEntitySubType(), entity.getOperation());
        addEntityData(db, entityKey, null, entity.getEntityData());
    }

    /**
     * Stores the values of the entity; those of a child table's record under the value that holds them.
     */
    private static void addEntityData(JdbcTemplate db, long entityKey, Long parentKey, List<RequestBeneficiaryEntityAttribute> attributes) {
        for (RequestBeneficiaryEntityAttribute attribute : attributes) {
            Serializable value = attribute.getValue();
            long dataKey = nextKey(db, "REQUEST_BENEFICIARY_ENTITYDATA_SEQ");
            // The type is stored as its enum name. A Date is stored as its epoch milliseconds, so
            // a Date of 1000 ms is written as "1000" and read back by value(). Other values are
            // stored through toString.
            db.update(INSERT_ENTITY_DATA, dataKey, entityKey, parentKey, attribute.getName(),
                    null == attribute.getType() ? null : attribute.getType().name(),
                    null == value ? null : value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString());
            // The parent value's key is taken before its children are stored. With an ascending
            // sequence, a parent therefore always has a lower key than its children, and
            // readRequestData depends on that ordering.
            addEntityData(db, entityKey, dataKey, attribute.getChildAttributes());
        }
    }

    /**
     * Removes what the request asks for.
     */
    public void deleteRequestData(long reqKey) throws RequestServiceException {
        try {
            JdbcTemplate db = new JdbcTemplate(Platform.getOperationalDS());
            // Value rows are found through the request's entity keys, so they must be deleted
            // while the entity rows still exist. Beneficiaries go last.
            db.update(DELETE_ENTITY_DATA, reqKey);
            db.update(DELETE_ENTITIES, reqKey);
            db.update(DELETE_BENEFICIARIES, reqKey);
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot delete the data of request " + reqKey, e);
        }
    }

    /**
     * The request with this key and what it asks for.
     */
    public Request getCompleteRequest(long reqKey) throws RequestServiceException {
        Request request = getRequest(reqKey);
        // Each call gets a freshly read object, because no identity map is kept, so adding the
        // data here never doubles lists left by an earlier call.
        readRequestData(request);
        return request;
    }

    /**
     * Adds to the request (as read) its beneficiaries with their entities and the entities asked
     * for without a beneficiary, with the values given for them.
     */
    private static void readRequestData(Request request) throws RequestServiceException {
        try {
            JdbcTemplate db = new JdbcTemplate(Platform.getOperationalDS());
            // Keeps the beneficiaries in query order and lets each entity row find its beneficiary
            // by the key's text.
            Map<String, Beneficiary> beneficiaries = new LinkedHashMap<String, Beneficiary>();
            for (String key : db.queryForList(GET_BENEFICIARIES, String.class, request.getRequestKey())) {
                Beneficiary beneficiary = new Beneficiary();
                beneficiary.setBeneficiaryKey(key);
                beneficiaries.put(key, beneficiary);
                request.getBeneficiaries().add(beneficiary);
            }
            for (Map<String, Object> row : db.queryForList(GET_ENTITIES, request.getRequestKey())) {
                Object beneficiaryKey = row.get("RBE_BENEFICIARY_KEY");
                // An entity with no beneficiary key, or with a key that has no REQUEST_BENEFICIARY
                // row, becomes a request-level entity. String.valueOf turns a numeric column value
                // such as 42 into "42" so it matches the keys read as text.
                Beneficiary beneficiary = null == beneficiaryKey ? null : beneficiaries.get(String.valueOf(beneficiaryKey));
                // Beneficiary entities are made as RequestBeneficiaryEntity, because that is the
                // type beneficiary lists hold; see the cast below.
                RequestEntity entity = null == beneficiary ? new RequestEntity() : new RequestBeneficiaryEntity();
                entity.setEntityType((String) row.get("RBE_ENTITY_TYPE"));
                entity.setEntityKey((String) row.get("RBE_ENTITY_KEY"));
                entity.setEntitySubType((String) row.get("RBE_ENTITY_SUBTYPE"));
                entity.setOperation((String) row.get("RBE_OPERATION"));
                // Holds the values of this entity by their RBED_KEY, so that a child value can
                // find its parent.
                Map<Object, RequestBeneficiaryEntityAttribute> attributes = new HashMap<Object, RequestBeneficiaryEntityAttribute>();
                // Rows come ordered by RBED_KEY. Parents were stored with lower keys than their
                // children, so a parent is always in the map before any child looks it up.
                for (Map<String, Object> data : db.queryForList(GET_ENTITY_DATA, row.get("RBE_KEY"))) {
                    RequestBeneficiaryEntityAttribute attribute = new RequestBeneficiaryEntityAttribute();
                    attribute.setName((String) data.get("RBED_ENTITY_FIELD_NAME"));
                    String type = (String) data.get("RBED_ENTITY_FIELD_TYPE");
                    attribute.setType(null == type ? null : RequestBeneficiaryEntityAttribute.TYPE.valueOf(type));
                    // The text is turned back into the stored type; see value().
                    attribute.setValue(value(attribute.getType(), (String) data.get("RBED_ENTITY_FIELD_VALUE")));
                    attributes.put(data.get("RBED_KEY"), attribute);
                    Object parentKey = data.get("RBED_PARENT_KEY");
                    (null == parentKey ? entity.getEntityData() : attributes.get(parentKey).getChildAttributes()).add(attribute);
                }
                if (null == beneficiary) {
                    request.getTargetEntities().add(entity);
                } else {
                    beneficiary.getTargetEntities().add((RequestBeneficiaryEntity) entity);
                }
            }
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot read the data of request " + request.getRequestID(), e);
        }
    }

    /**
     * A null value or null type returns the text unchanged, and so do types with no case below.
     * Boolean gives true only for "true", in any case. Date reads epoch milliseconds, so "1000"
     * becomes new Date(1000).
     */
    private static Serializable value(RequestBeneficiaryEntityAttribute.TYPE type, String value) {
        if (null == value || null == type) {
            return value;
        }
        switch (type) {
        case Long:
            return Long.valueOf(value);
        case Integer:
            return Integer.valueOf(value);
        case Short:
            return Short.valueOf(value);
        case Byte:
            return Byte.valueOf(value);
        case Double:
            return Double.valueOf(value);
        case Boolean:
            return Boolean.valueOf(value);
        case Date:
            return new Date(Long.parseLong(value));
        default:
            return value;
        }
    }

    public void updateRequestStatus(long reqKey, String status) throws RequestServiceException {
        update(UPDATE_STATUS, reqKey, status, reqKey);
    }

    public void updateRequestError(long reqKey, String error) throws RequestServiceException {
        update(UPDATE_ERROR, reqKey, error, reqKey);
    }

    /**
     * The key of the user who raised the request (null if unknown) and the error it ended with.
     */
    public Object[] getRequesterAndError(long reqKey) throws RequestServiceException {
        try {
            // getLong returns 0 for a NULL column, so getObject is checked first and an unknown
            // requester comes back as null, not 0.
            List<Object[]> rows = new JdbcTemplate(Platform.getOperationalDS()).query(GET_REQUESTER_AND_ERROR,
                    (rs, row) -> new Object[] { null == rs.getObject(1) ? null : Long.valueOf(rs.getLong(1)), rs.getString(2) }, reqKey);
            // An empty result means there is no request with this key. The RequestServiceException
            // is not caught by the DataAccessException handler below.
            if (rows.isEmpty()) {
                throw new RequestServiceException("No request with key " + reqKey);
            }
            return rows.get(0);
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot read request " + reqKey, e);
        }
    }

    public void addRequestComment(long reqKey, RequestComment comment) throws RequestServiceException {
        try {
            // The creation time is stored as a SQL Timestamp, and the comment type as its enum
            // name. Either may be null.
            new JdbcTemplate(Platform.getOperationalDS()).update(INSERT_COMMENT, reqKey, comment.getRequestComment(),
                    comment.getDataLevel(), comment.getCreatedBy(),
                    null == comment.getCreatedOn() ? null : new Timestamp(comment.getCreatedOn().getTime()),
                    null == comment.getCommentType() ? null : comment.getCommentType().name());
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot add a comment to request " + reqKey, e);
        }
    }

    /**
     * The comments on the request, in the order they were made.
     */
    public List<RequestComment> getRequestComments(long reqKey) throws RequestServiceException {
        try {
            // Rows are ordered by RC_KEY, so comments come back in the order the sequence numbered
            // them.
            return new JdbcTemplate(Platform.getOperationalDS()).query(GET_COMMENTS, (rs, row) -> {
                RequestComment comment = new RequestComment();
                comment.setRequestKey(rs.getLong("RC_REQUEST_KEY"));
                comment.setRequestComment(rs.getString("RC_COMMENT"));
                // Checked with getObject so that a NULL data level stays null instead of becoming
                // 0.
                comment.setDataLevel(null == rs.getObject("RC_DATA_LEVEL") ? null : Long.valueOf(rs.getLong("RC_DATA_LEVEL")));
                comment.setCreatedBy(rs.getString("RC_CREATED_BY"));
                comment.setCreatedOn(rs.getTimestamp("RC_CREATED_ON"));
                comment.setCommentType(null == rs.getString("RC_TYPE") ? null : RequestComment.TYPE.valueOf(rs.getString("RC_TYPE")));
                return comment;
            }, reqKey);
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot read the comments of request " + reqKey, e);
        }
    }

    /**
     * The requests that meet the criteria (all when null) and the further condition on the
     * REQUEST row R (none when null), in the order of their keys; complete ones also hold what
     * they ask for.
     */
    @SuppressWarnings("unchecked")
    public List<Request> search(SearchCriteria criteria, String condition, Object[] conditionArgs, boolean complete)
            throws RequestServiceException {
        List<Object> args = new ArrayList<Object>();
        // Keys are found with plain SQL first, and the request objects are then loaded through the
        // session. where() fills args in the same order as its placeholders.
        String sql = "SELECT R.REQUEST_KEY FROM REQUEST R" + where(criteria, condition, conditionArgs, args) + " ORDER BY R.REQUEST_KEY";
        List<Long> keys;
        try {
            keys = new JdbcTemplate(Platform.getOperationalDS()).queryForList(sql, Long.class, args.toArray());
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot search the requests: " + e.getMessage(), e);
        }
        List<Request> requests = new ArrayList<Request>();
        // Returning early avoids sending an empty IN list.
        if (keys.isEmpty()) {
            return requests;
        }
        // Loads the keys in chunks of 1000 to stay within Oracle's limit on IN lists. 2500 keys
        // give three queries of 1000, 1000 and 500. Each chunk is ordered, and the chunks follow
        // key order, so the whole list stays ascending.
        for (int i = 0; i < keys.size(); i += 1000) {
            ExpressionBuilder b = new ExpressionBuilder();
            ReadAllQuery query = new ReadAllQuery(BasicRequest.class,
                    b.get("reqKey").in(new ArrayList<Long>(keys.subList(i, Math.min(i + 1000, keys.size())))));
            query.addAscendingOrdering("reqKey");
            requests.addAll((List<Request>) Platform.getToplinkSession().executeQuery(query));
        }
        if (complete) {
            for (Request request : requests) {
                // Each complete request costs one query for its beneficiaries, one for its
                // entities and one for each entity's values.
                readRequestData(request);
            }
        }
        return requests;
    }

    /**
     * The number of requests that meet the criteria and the condition (see search).
     */
    public long count(SearchCriteria criteria, String condition, Object[] conditionArgs) throws RequestServiceException {
        List<Object> args = new ArrayList<Object>();
        // Builds the same WHERE clause as search, so a count matches the number of requests a
        // search with the same arguments would return.
        String sql = "SELECT COUNT(*) FROM REQUEST R" + where(criteria, condition, conditionArgs, args);
        try {
            return new JdbcTemplate(Platform.getOperationalDS()).queryForObject(sql, Long.class, args.toArray());
        } catch (DataAccessException e) {
            throw new RequestServiceException("Cannot count the requests: " + e.getMessage(), e);
        }
    }

    private static String where(SearchCriteria criteria, String condition, Object[] conditionArgs, List<Object> args)
            throws RequestServiceException {
        StringBuilder where = new StringBuilder();
        // The criteria's arguments are added before the condition's, matching the order their
        // placeholders appear in the clause.
        if (null != criteria) {
            where.append(toSql(criteria, args));
        }
        if (null != condition) {
            where.append(where.length() == 0 ? "" : " AND ").append("(").append(condition).append(")");
            for (Object arg : conditionArgs) {
                args.add(arg);
            }
        }
        // With criteria reqKey EQUAL "5" and no condition, this gives " WHERE REQUEST_KEY = ?"
        // with args [5].
        return where.length() == 0 ? "" : " WHERE " + where;
    }

    /**
     * The condition of the criteria on the REQUEST row R, its values added to args.
     */
    private static String toSql(SearchCriteria criteria, List<Object> args) throws RequestServiceException {
        SearchCriteria.Operator op = criteria.getOperator();
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        // Builds the left side before the right, so the arguments line up with the placeholders.
        // (requestStatus EQUAL "Approved") AND (reqKey EQUAL "7") gives "(REQUEST_STATUS = ? AND
        // REQUEST_KEY = ?)" with args ["Approved", 7].
        if (op == SearchCriteria.Operator.AND || op == SearchCriteria.Operator.OR) {
            return "(" + toSql((SearchCriteria) first, args) + " " + op.name() + " " + toSql((SearchCriteria) second, args) + ")";
        }
        if (op == SearchCriteria.Operator.NOT) {
            return "NOT (" + toSql((SearchCriteria) first, args) + ")";
        }
        String attribute = String.valueOf(first);
        String column = SEARCH_ATTRIBUTES.get(attribute);
        if (null == column) {
            throw new RequestServiceException("Requests cannot be searched by " + attribute);
        }
        Object value = second;
        try {
            // Key attributes are compared as numbers, so " 42 " becomes 42, while "abc" gives "Not
            // a key".
            if ("reqKey".equals(attribute) || "beneficiaryKey".equals(attribute)) {
                value = Long.valueOf(String.valueOf(second).trim());
            } else if ("Requester User ID".equals(attribute)) {
                // Upper-cased to match UPPER(USR_LOGIN) in the column text.
                value = String.valueOf(second).toUpperCase();
            }
        } catch (NumberFormatException e) {
            throw new RequestServiceException("Not a key: " + second, e);
        }
        if (column.startsWith("EXISTS")) {
            if (op != SearchCriteria.Operator.EQUAL && op != SearchCriteria.Operator.NOT_EQUAL) {
                throw new RequestServiceException("Requests cannot be searched by " + attribute + " " + op);
            }
            args.add(value);
            // NOT_EQUAL becomes NOT EXISTS, which selects requests that have no beneficiary, or no
            // requested entitlement, with that key.
            return (op == SearchCriteria.Operator.NOT_EQUAL ? "NOT " : "") + column;
        }
        switch (op) {
        case EQUAL:
            args.add(value);
            return column + " = ?";
        case NOT_EQUAL:
            args.add(value);
            // Also counts rows whose column is NULL, because in SQL "<>" is never true for a NULL
            // column.
            return "(" + column + " <> ? OR " + column + " IS NULL)";
        case BEGINS_WITH:
            // The value "App" becomes "App%". A % or _ inside the value also works as a LIKE
            // wildcard.
            args.add(value + "%");
            return column + " LIKE ?";
        case ENDS_WITH:
            args.add("%" + value);
            return column + " LIKE ?";
        case CONTAINS:
            args.add("%" + value + "%");
            return column + " LIKE ?";
        default:
            throw new RequestServiceException("Requests cannot be searched by " + attribute + " " + op);
        }
    }

    private static long nextKey(JdbcTemplate db, String sequence) {
        // Fetches the next value of the named database sequence through Oracle's DUAL table. Only
        // the fixed sequence names in this class are passed to it.
        return db.queryForObject("SELECT " + sequence + ".NEXTVAL FROM DUAL", Long.class);
    }
}
