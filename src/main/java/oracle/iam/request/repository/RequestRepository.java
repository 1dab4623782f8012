package oracle.iam.request.repository;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import oracle.iam.platform.Platform;
import oracle.iam.platform.pluginframework.MetadataDocuments;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.ObjectFactory;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.BasicRequest;
import oracle.iam.request.vo.Request;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads and changes the stored requests, and gives the request models (the request-model
 * metadata documents) by name.
 */
public class RequestRepository {

    private static final String UPDATE_EVENT_ID = "UPDATE REQUEST SET EVENT_ID = ? WHERE REQUEST_KEY = ?";
    private static final String UPDATE_ORCH_ID = "UPDATE REQUEST SET ORCHESTRATION_PROCESS_ID = ? WHERE REQUEST_KEY = ?";
    private static final String UPDATE_STAGE_AND_STATUS = "UPDATE REQUEST SET REQUEST_STAGE = ?, REQUEST_STATUS = ? WHERE REQUEST_KEY = ?";

    private static RequestRepository instance;

    private Map<String, RequestModel> models;

    public static RequestRepository getInstance() {
        if (null != instance) {
            return instance;
        }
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
        ReadAllQuery query = new ReadAllQuery(BasicRequest.class, b.get("parentRequest").get("reqKey").equal(reqKey));
        query.addAscendingOrdering("reqKey");
        return new ArrayList<Request>((List<Request>) Platform.getToplinkSession().executeQuery(query));
    }

    public void updateRequestEventID(long reqKey, long eventId) throws RequestServiceException {
        update(UPDATE_EVENT_ID, reqKey, eventId, reqKey);
    }

    public void updateRequestOrchID(long reqKey, long orchId) throws RequestServiceException {
        update(UPDATE_ORCH_ID, reqKey, orchId, reqKey);
    }

    public void updateRequestStageAndStatus(long reqKey, String stage, String status) throws RequestServiceException {
        update(UPDATE_STAGE_AND_STATUS, reqKey, stage, status, reqKey);
    }

    private static void update(String sql, long reqKey, Object... args) throws RequestServiceException {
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
            throw new RequestServiceException("No request model " + modelName);
        }
        return model;
    }

    private synchronized Map<String, RequestModel> models() throws RequestServiceException {
        if (null == models) {
            Map<String, RequestModel> read = new HashMap<String, RequestModel>();
            try {
                JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
                for (URL url : MetadataDocuments.find("request-model")) {
                    try (InputStream in = url.openStream()) {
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
}
