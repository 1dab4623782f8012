/*
 * Declares request-service operations in the contextId form: every method takes a String context
 * id as its last argument and declares RequestServiceException, the same convention
 * RequestDataSetServiceDelegate uses with RequestDataSetServiceExtended. The operations cover
 * drafts and submission, comments, history, status, search and counts, models, templates, data
 * sets and pre-population. Several names are overloaded on argument types alone, so passing null
 * for such a parameter needs a cast to select an overload. Methods returning List use raw types,
 * leaving the element type to the caller.
 */
package oracle.iam.request.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.AccessDeniedException;
import oracle.iam.request.exception.BulkBeneficiariesAddException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestError;
import oracle.iam.request.vo.RequestSearchCriteria;
import oracle.iam.request.vo.RequestStatusSummary;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.request.vo.RequestTemplateSearchCriteria;

public abstract interface RequestServiceExtended
{
  public abstract void addRequestCommentx(String requestId, RequestComment comment, String contextId)
    throws RequestServiceException;

  /**
   * closeRequestx and withdrawRequestx are the only methods here that declare
   * AccessDeniedException, so only their callers need a handler for it.
   */
  public abstract void closeRequestx(String requestId, String contextId)
    throws RequestServiceException, AccessDeniedException;

  public abstract void deleteDraftRequestx(String requestId, String contextId)
    throws RequestServiceException;

  public abstract List getAllModelNamesx(String contextId)
    throws RequestServiceException;

  /**
   * These four count methods return long and take a RequestSearchCriteria like the list queries,
   * but no return-attribute set or configuration map.
   */
  public abstract long getNumberOfRequestsCreatedByUserx(long userKey, RequestSearchCriteria criteria, String contextId)
    throws RequestServiceException;

  public abstract long getNumberOfRequestsCreatedForUserx(long userKey, RequestSearchCriteria criteria, String contextId)
    throws RequestServiceException;

  public abstract long getNumberOfRequestsRaisedByMex(RequestSearchCriteria criteria, String contextId)
    throws RequestServiceException;

  public abstract long getNumberOfRequestsRaisedForMex(RequestSearchCriteria criteria, String contextId)
    throws RequestServiceException;

  /**
   * Only getBasicRequestDatax, getChildRequestsx and getDependentRequestsx declare
   * NoRequestPermissionException.
   */
  public abstract Request getBasicRequestDatax(String requestId, String contextId)
    throws RequestServiceException, NoRequestPermissionException;

  /**
   * Configuration parameters are typed as HashMap here and in the by-me, for-me, per-user and
   * general search methods, while getRequestTemplatesx accepts any Map; a caller holding a plain
   * Map must copy it into a HashMap for these.
   */
  public abstract List getCertificationRequestsx(String userId, RequestSearchCriteria criteria, HashMap configParams, String contextId)
    throws RequestServiceException;

  public abstract List getChildRequestsx(String requestId, String contextId)
    throws RequestServiceException, NoRequestPermissionException;

  public abstract List getDependentRequestsx(String requestId, String contextId)
    throws RequestServiceException, NoRequestPermissionException;

  /**
   * Three overloads take a beneficiary entity, a request entity, or an entity type and key pair;
   * the first two differ only in parameter type, so a null entity argument needs a cast.
   * getRequestDataSetNamex follows the same three-way pattern.
   */
  public abstract RequestDataSet getRequestDataSetx(RequestBeneficiaryEntity entity, String contextId)
    throws RequestServiceException;

  public abstract RequestDataSet getRequestDataSetx(RequestEntity entity, String contextId)
    throws RequestServiceException;

  public abstract RequestDataSet getRequestDataSetx(String entityType, String entityKey, String contextId)
    throws RequestServiceException;

  public abstract String getRequestDataSetNamex(RequestBeneficiaryEntity entity, String contextId)
    throws RequestServiceException;

  public abstract String getRequestDataSetNamex(RequestEntity entity, String contextId)
    throws RequestServiceException;

  public abstract String getRequestDataSetNamex(String entityType, String entityKey, String contextId)
    throws RequestServiceException;

  /**
   * Besides the request id, the three overloads take nothing more, a RequestComment.TYPE, or a
   * user key plus a type.
   */
  public abstract List getRequestCommentsx(String requestId, String contextId)
    throws RequestServiceException;

  public abstract List getRequestCommentsx(String requestId, RequestComment.TYPE type, String contextId)
    throws RequestServiceException;

  public abstract List getRequestCommentsx(String requestId, String userKey, RequestComment.TYPE type, String contextId)
    throws RequestServiceException;

  public abstract RequestError getRequestErrorx(String requestId, String contextId)
    throws RequestServiceException;

  public abstract List getRequestHistoryx(String requestId, String contextId)
    throws RequestServiceException;

  public abstract RequestModel getModelForTemplatex(String templateName, String contextId)
    throws RequestServiceException;

  public abstract RequestModel getModelx(String modelName, String contextId)
    throws RequestServiceException;

  public abstract List getModelNamesx(String contextId)
    throws RequestServiceException;

  public abstract List getModelNamesx(String requestType, String contextId)
    throws RequestServiceException;

  public abstract RequestModel getRequestModelx(String modelName, String requestId, String contextId)
    throws RequestServiceException;

  public abstract List getRequestsRaisedByMex(RequestSearchCriteria criteria, Set returnAttributes, HashMap configParams, String contextId)
    throws RequestServiceException;

  public abstract List getRequestsRaisedForMex(RequestSearchCriteria criteria, Set returnAttributes, HashMap configParams, String contextId)
    throws RequestServiceException;

  public abstract List getRequestsForUserx(String userId, RequestSearchCriteria criteria, HashMap configParams, String contextId)
    throws RequestServiceException;

  public abstract List getRequestStagesx(String contextId)
    throws RequestServiceException;

  public abstract List getRequestStageNamesx(String contextId)
    throws RequestServiceException;

  /**
   * Unlike the other multi-value results here, this one is an array rather than a List.
   */
  public abstract RequestStatusSummary[] getRequestStatusSummaryx(String requestId, String contextId)
    throws RequestServiceException;

  public abstract RequestDataSet getRestrictedDataSetx(String entityType, String entityKey, String contextId)
    throws RequestServiceException;

  public abstract List getRequestTemplatesx(RequestTemplateSearchCriteria criteria, Set returnAttributes, Map configParams, String contextId)
    throws RequestServiceException;

  public abstract RequestTemplate getTemplatex(String templateName, String contextId)
    throws RequestServiceException;

  public abstract List getTemplateNamesx(String contextId)
    throws RequestServiceException;

  public abstract List getTemplateNamesForSelfx(String contextId)
    throws RequestServiceException;

  /**
   * All four prePopulatex overloads take the same RequestDataSet and RequestData; the
   * attribute-name forms return a Serializable and differ by arity, while the entity forms return
   * the entity type they receive and differ only by parameter type.
   */
  public abstract Serializable prePopulatex(String attributeName, RequestDataSet dataSet, RequestData requestData, String contextId)
    throws RequestServiceException;

  public abstract RequestBeneficiaryEntity prePopulatex(RequestBeneficiaryEntity entity, RequestDataSet dataSet, RequestData requestData, String contextId)
    throws RequestServiceException;

  public abstract RequestEntity prePopulatex(RequestEntity entity, RequestDataSet dataSet, RequestData requestData, String contextId)
    throws RequestServiceException;

  public abstract Serializable prePopulatex(String entityType, String attributeName, RequestDataSet dataSet, RequestData requestData, String contextId)
    throws RequestServiceException;

  public abstract String saveDraftRequestx(RequestData requestData, String contextId)
    throws RequestServiceException;

  public abstract List searchx(RequestSearchCriteria criteria, Set returnAttributes, HashMap configParams, String contextId)
    throws RequestServiceException;

  public abstract long getSearchResultCountx(RequestSearchCriteria criteria, String contextId)
    throws RequestServiceException;

  /**
   * The submit methods declare the widest exception list, including both bulk add exceptions;
   * submitRequestx returns a String, while submitDraftRequestx takes an existing request id and
   * returns nothing.
   */
  public abstract String submitRequestx(RequestData requestData, String contextId)
    throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;

  public abstract void submitDraftRequestx(String requestId, RequestData requestData, String contextId)
    throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;

  public abstract void updateDraftRequestx(String requestId, RequestData requestData, String contextId)
    throws RequestServiceException;

  public abstract void updateRequestDatax(String requestId, List beneficiaryData, List entityData, String contextId)
    throws RequestServiceException, InvalidRequestDataException;

  /**
   * This overload adds a requestAttributes list after the beneficiary and entity lists; both
   * overloads declare InvalidRequestDataException, which updateApproverOnlyDatax, with the same
   * first three parameters, does not.
   */
  public abstract void updateRequestDatax(String requestId, List beneficiaryData, List entityData, List requestAttributes, String contextId)
    throws RequestServiceException, InvalidRequestDataException;

  public abstract void updateApproverOnlyDatax(String requestId, List beneficiaryData, List entityData, String contextId)
    throws RequestServiceException;

  public abstract void updateRequestStatusx(String requestId, String status, String contextId)
    throws RequestServiceException;

  /**
   * Takes the same RequestData as submitRequestx but returns nothing and declares only
   * InvalidRequestDataException beyond RequestServiceException.
   */
  public abstract void validateRequestDatax(RequestData requestData, String contextId)
    throws InvalidRequestDataException, RequestServiceException;

  public abstract void withdrawRequestx(String requestId, String contextId)
    throws RequestServiceException, AccessDeniedException;
}
