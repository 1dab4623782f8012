/*
 * Remote-facing operations behind the delegate. Each one mirrors a public ScanDefinitionManager
 * call and adds a trailing serializedContext string that carries the caller's wrapped context, or
 * null when wrapping failed.
 */
package oracle.iam.ida.api;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.ida.exception.AlreadyExistsException;
import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.ScanDefinition;
import oracle.iam.ida.vo.ScanDefinitionManagerResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface ScanDefinitionManagerExtended {

    public ScanDefinitionManagerResult createx(ScanDefinition entity,String serializedContext) throws IDAEngineException, AlreadyExistsException;

    public ScanDefinitionManagerResult modifyx(ScanDefinition entity,String serializedContext) throws IDAEngineException;

    public ScanDefinitionManagerResult deletex (String entityKey,String serializedContext) throws IDAEngineException;

    public ScanDefinition getDetailsx(String key, Set attrsToFetch,String serializedContext) throws IDAEngineException;

    public List searchx(SearchCriteria criteria, Set attrsToFetch,Map<String, Serializable> hintsMap,String serializedContext) throws IDAEngineException;

    /**
     * Same as the four-argument searchx plus floatingScroll, which the delegate fills from its own
     * boolean flag argument.
     */
    public List searchx(SearchCriteria criteria, Set attrsToFetch,Map<String, Serializable> hintsMap, boolean floatingScroll,String serializedContext) throws IDAEngineException;
}
