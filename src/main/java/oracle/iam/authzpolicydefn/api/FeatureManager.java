/*
 * Service interface returning all features or one by id, either under a locale given per call or
 * under one set earlier through setLocale.
 */
package oracle.iam.authzpolicydefn.api;

import java.util.List;
import java.util.Locale;

import oracle.iam.platform.annotations.Service;

@Service
public interface FeatureManager {
	
	public void setLocale(Locale locale);
	public List<Feature> getFeatures();
	public List<Feature> getFeatures(Locale locale);
	public Feature getFeature(String featureId);
	public Feature getFeature(String featureId, Locale locale);
	
}
