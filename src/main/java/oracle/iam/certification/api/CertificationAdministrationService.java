/*
 * Service contract for certification administration: it reads and writes certification and risk
 * configuration, saves, looks up, counts and deletes certification definitions and event
 * listeners, lists composites and creates scheduled certification jobs. The criteria-based find
 * and count methods take a SearchCriteria, and the finders also take an attribute set and a
 * parameter map. Every method declares CertificationEngineException; saving a definition and
 * creating a listener or a job also declare AlreadyExistsException.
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
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.scheduler.vo.Trigger;
import oracle.soa.management.facade.Composite;

@Service
public interface CertificationAdministrationService {
	/**
	 * Slash-separated string constants that every implementation sees as its own; no method
	 * signature here takes or returns them.
	 */
	public static final String CONFIGURATION_KEY_CERTIFICATION = "/db/CertificationConfiguration";
	public static final String CONFIGURATION_KEY_RISK_MAPPING = "/db/RiskConfiguration";

	// Configuration
	public void saveCertificationConfiguration(IDCConfiguration configuration) throws CertificationEngineException;

	public IDCConfiguration loadCertificationConfiguration() throws CertificationEngineException;

	public void saveRiskConfiguration(RiskConfiguration riskConfiguration) throws CertificationEngineException;

	public RiskConfiguration loadRiskConfiguration() throws CertificationEngineException;

	// Definition
	public Long saveCertificationDefinition(CertificationDefinition definition) throws InvalidArgumentException,
			CertificationEngineException, AlreadyExistsException;

	/**
	 * One definition can be fetched by String name here or by Long id in the next overload, the
	 * same type saveCertificationDefinition returns and deleteCertificationDefinition takes.
	 */
	public CertificationDefinition loadCertificationDefinition(String definitionName) throws CertificationEngineException;

	public CertificationDefinition loadCertificationDefinition(Long definitionId) throws CertificationEngineException;

	/**
	 * Selects by an Integer type code instead of a SearchCriteria, with the same attribute set and
	 * parameter map shapes as findCertificationDefinitions.
	 */
	public List<CertificationDefinition> findCertificationDefinitionsByType(Integer certType, Set<String> attributes, Map<String, Object> configParams)
			throws CertificationEngineException;

	public List<CertificationDefinition> findCertificationDefinitions(SearchCriteria criteria, Set<String> attributes, Map<String, Object> configParams)
			throws CertificationEngineException;

	public void deleteCertificationDefinition(Long definitionId) throws CertificationEngineException;

	/**
	 * Takes the same SearchCriteria type as findCertificationDefinitions, so one criteria object
	 * can serve both the list and its count.
	 */
	public Long getCertificationDefinitionCount(SearchCriteria criteria) throws CertificationEngineException;

	// EventListener
	public EventListener createEventListener(EventListener eventListener)
			throws CertificationEngineException, AlreadyExistsException;

	public EventListener updateEventListener(EventListener eventListener) throws CertificationEngineException;

	/**
	 * Listeners are addressed by eventName for delete, load and the existence check, while create
	 * and update pass a whole EventListener and return one.
	 */
	public void deleteEventListener(String eventName) throws CertificationEngineException;

	public EventListener loadEventListener(String eventName) throws CertificationEngineException;

	public boolean isExistingEventListener(String eventName) throws CertificationEngineException;

	public List<EventListener> findAllActiveEventListeners() throws CertificationEngineException;

	/**
	 * Marked deprecated; the overload below takes a SearchCriteria plus a raw Set and a HashMap,
	 * unlike the generic Set<String> and Map used by the definition finders.
	 */
	@Deprecated
	public List<EventListener> findAllEventListeners() throws CertificationEngineException;

	public List<EventListener> findAllEventListeners(SearchCriteria criteria, Set attributes, HashMap configParams)
			throws CertificationEngineException;

	public Long getEventListenerCount(SearchCriteria criteria) throws CertificationEngineException;

	// Scheduler
	public Map<String, Composite> findComposites(String host) throws CertificationEngineException;
	/**
	 * Both composite finders return a map from String to Composite; this one takes a group,
	 * findComposites takes a host.
	 */
	public Map<String, Composite> findDefaultComposites(String group) throws CertificationEngineException;

	/**
	 * Links a job name to a definition by name and a Trigger, reporting through a boolean result
	 * and also declaring AlreadyExistsException.
	 */
	public boolean createCertificationJob(String name, String definitionName, Trigger trigger)
			throws AlreadyExistsException, CertificationEngineException;
	/**
	 * Result groups String lists under Integer keys for the one event listener name given.
	 */
	public Map<Integer, List<String>> getCertificationDefinitionDependancies (String eventListener) throws CertificationEngineException;

	/**
	 * Each result entry is a String-to-String map, selected by the same Integer type code that
	 * findCertificationDefinitionsByType takes.
	 */
	public List<Map<String, String>> findCustomReviewerMethods(Integer certType) throws CertificationEngineException;
	
	public List<String> findCustomAccessReviewerMapName(String mapName) throws CertificationEngineException;
	

}
