package oracle.iam.reconciliation.api;

import oracle.iam.platform.annotations.Service;

import oracle.iam.reconciliation.config.vo.Profile;

/**
 * Reconciliation profiles: their configuration, export and import. The operations of
 * ReconConfigServiceExtended, called without the trailing context argument.
 */
@Service
public interface ReconConfigService {

	/**
	 * Configures from a full Profile, while configureProfile works from an object name alone.
	 */
	public void configure(Profile profile);

	public void configureProfile(String objectName);

	public void deleteProfile(String name);

	/**
	 * exportProfile returns the profile as a string, and importProfile takes a string in return.
	 */
	public String exportProfile(String name);

	public Profile getProfile(String name);

	public void importProfile(String xml);
}
