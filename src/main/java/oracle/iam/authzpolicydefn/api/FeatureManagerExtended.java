/*
 * Remote contract behind FeatureManagerDelegate. Each method mirrors a feature operation and adds
 * a trailing contextString, the wrapped caller context, which may be null.
 */
package oracle.iam.authzpolicydefn.api;

import java.util.List;
import java.util.Locale;

public interface FeatureManagerExtended
{
    abstract void setLocalex(Locale locale,String contextString);
    abstract Feature getFeaturex(String name,String contextString);
    abstract Feature getFeaturex(String name, Locale locale,String contextString);
    abstract List getFeaturesx(String contextString);
    abstract List getFeaturesx(Locale locale,String contextString);
}
