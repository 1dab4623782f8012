/*
 * Parallel administration contract that mirrors every operation of
 * CertificationAdministrationService under an x-suffixed name, each taking one extra trailing
 * String taskAdminGroup argument. It does not extend that interface, so implementing it brings in
 * none of the base methods. Declared exceptions match the base counterparts, but several return
 * types are raw List and Map where the base uses generic types, so callers cast the elements
 * themselves.
 */
package oracle.iam.certification.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.exception.AlreadyExistsException;
import oracle.iam.certification.exception.CertificationEngineException;
import oracle.iam.certification.exception.InvalidArgumentException;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.RiskConfiguration;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.scheduler.vo.Trigger;

public interface CertificationAdministrationServiceExtended {
	/**
	 * Same name, definition name and Trigger as createCertificationJob, with taskAdminGroup
	 * appended and the same boolean result.
	 */
	public boolean createCertificationJobx(final String name,final String definitionName,final Trigger trigger,final String taskAdminGroup) 
			throws AlreadyExistsException, CertificationEngineException;

	/**
	 * The fully qualified type is the same EventListener the file imports; the method returns a
	 * listener as the base create does.
	 */
	public oracle.iam.certification.vo.EventListener createEventListenerx(oracle.iam.certification.vo.EventListener eventListener, String taskAdminGroup) 
			throws CertificationEngineException,AlreadyExistsException;

	public void deleteCertificationDefinitionx(Long definitionId, String taskAdminGroup) throws CertificationEngineException;

	public void deleteEventListenerx(String eventName, String taskAdminGroup) throws CertificationEngineException;

	/**
	 * Raw List, so elements come back untyped, unlike the base List<EventListener>.
	 */
	public List findAllActiveEventListenersx(String taskAdminGroup) throws CertificationEngineException;

	/**
	 * Counterpart of the deprecated no-argument base finder, but not itself marked deprecated.
	 */
	public List findAllEventListenersx(String taskAdminGroup) throws CertificationEngineException;

	public List findAllEventListenersx(SearchCriteria criteria, Set attributes, HashMap configParams, String taskAdminGroup) throws CertificationEngineException;

	/**
	 * Takes a raw Map where the base uses Map<String, Object>, and returns a raw List of
	 * definitions.
	 */
	public List findCertificationDefinitionsx(SearchCriteria criteria, Set attributes, Map configParams, String taskAdminGroup)
			throws CertificationEngineException;

	public List findCertificationDefinitionsByTypex(Integer certType, Set attributes, Map configParams,String taskAdminGroup)
			throws CertificationEngineException;

	/**
	 * Parameter is named type where findComposites names it host; a raw Map replaces Map<String,
	 * Composite>.
	 */
	public Map findCompositesx(String type, String taskAdminGroup) throws CertificationEngineException;

	/**
	 * Parameter is named roleName where the base finder names it mapName; both are plain Strings.
	 */
	public List findCustomAccessReviewerMapNamex(String roleName, String taskAdminGroup) throws CertificationEngineException;

	public List findCustomReviewerMethodsx(Integer certType,  String taskAdminGroup) throws CertificationEngineException;

	/**
	 * Parameter is named type here but group in findDefaultComposites.
	 */
	public Map findDefaultCompositesx(String type, String taskAdminGroup) throws CertificationEngineException;

	public Long getCertificationDefinitionCountx(SearchCriteria criteria, String taskAdminGroup) throws CertificationEngineException;

	/**
	 * Raw Map in place of the base Map<Integer, List<String>>.
	 */
	public Map getCertificationDefinitionDependanciesx(String eventListener, String taskAdminGroup) throws CertificationEngineException;

	public Long getEventListenerCountx(SearchCriteria criteria, String taskAdminGroup) throws CertificationEngineException;

	public boolean isExistingEventListenerx(String eventName, String taskAdminGroup) throws CertificationEngineException;

	public IDCConfiguration loadCertificationConfigurationx(String taskAdminGroup) throws CertificationEngineException;

	/**
	 * Overloaded by Long id or String name like the base pair, each with taskAdminGroup appended.
	 */
	public CertificationDefinition loadCertificationDefinitionx(Long definitionId, String taskAdminGroup) throws CertificationEngineException;

	public CertificationDefinition loadCertificationDefinitionx(String definitionName, String taskAdminGroup)
			throws CertificationEngineException;

	public oracle.iam.certification.vo.EventListener loadEventListenerx(String eventName, String taskAdminGroup) throws CertificationEngineException;

	public RiskConfiguration loadRiskConfigurationx(String taskAdminGroup) throws CertificationEngineException;

	public void saveCertificationConfigurationx(IDCConfiguration configuration,String taskAdminGroup) throws CertificationEngineException;

	/**
	 * Same three declared exceptions as saveCertificationDefinition, and likewise returns a Long.
	 */
	public Long saveCertificationDefinitionx(CertificationDefinition definition, String taskAdminGroup)
			throws InvalidArgumentException, CertificationEngineException, AlreadyExistsException;

	public void saveRiskConfigurationx(RiskConfiguration riskConfiguration, String taskAdminGroup) throws CertificationEngineException;

	public oracle.iam.certification.vo.EventListener updateEventListenerx(oracle.iam.certification.vo.EventListener eventListener, String taskAdminGroup) 
			throws CertificationEngineException;
}
