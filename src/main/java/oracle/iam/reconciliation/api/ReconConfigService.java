package oracle.iam.reconciliation.api;

import oracle.iam.platform.annotations.Service;

import oracle.iam.reconciliation.config.vo.Profile;

/**
 * Reconciliation profiles: their configuration, export and import. The operations of
 * ReconConfigServiceExtended, called without the trailing context argument.
 */
@Service
public interface ReconConfigService {

	public void configure(Profile paramProfile);

	public void configureProfile(String paramString1);

	public void deleteProfile(String paramString1);

	public String exportProfile(String paramString1);

	public Profile getProfile(String paramString1);

	public void importProfile(String paramString1);
}
