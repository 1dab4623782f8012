/*
 * Declares the scan definition operations. Create, modify and delete return a
 * ScanDefinitionManagerResult rather than nothing, and create alone may also throw
 * AlreadyExistsException.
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
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Creates, changes, deletes and finds identity audit scan definitions: the methods of
 * ScanDefinitionManagerExtended without their trailing context argument.
 */
@Service
public interface ScanDefinitionManager {

    ScanDefinitionManagerResult create(ScanDefinition scanDefinition) throws IDAEngineException, AlreadyExistsException;

    ScanDefinitionManagerResult modify(ScanDefinition scanDefinition) throws IDAEngineException;

    /**
     * A definition is deleted by its key alone.
     */
    ScanDefinitionManagerResult delete(String key) throws IDAEngineException;

    /**
     * Fills only the attributes named in attrsToReturn for the definition with this key.
     */
    ScanDefinition getDetails(String key, Set<String> attrsToReturn) throws IDAEngineException;

    List search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Serializable> searchOptions) throws IDAEngineException;

    /**
     * Differs from the other search only by the trailing boolean flag.
     */
    List search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Serializable> searchOptions, boolean flag) throws IDAEngineException;
}
