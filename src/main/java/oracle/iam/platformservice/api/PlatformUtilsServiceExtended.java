/*
 * Declares the utility operations that PlatformUtilsServiceDelegate calls; each mirrors a public
 * operation and adds a trailing context string, which the delegate obtains from
 * ContextManager.wrapContext.
 */
package oracle.iam.platformservice.api;

import java.util.Set;

import oracle.iam.platformservice.exception.InvalidCacheCategoryException;
import oracle.iam.platformservice.exception.PlatformServiceException;

public interface PlatformUtilsServiceExtended
{
  public void deleteJarsx(Set set, String context)
    throws PlatformServiceException;
  
  public void deleteResourceBundlesx(Set set, String context)
    throws PlatformServiceException;
  
  public void downloadJarsx(Set set, String context)
    throws PlatformServiceException;
  
  public void downloadResourceBundlesx(Set set, String context)
    throws PlatformServiceException;
  
  /**
   * This is the only method here that returns a value to the delegate.
   */
  public boolean hasCachex(String category, String context);
  
  public void purgeCachex(String category, String context)
    throws InvalidCacheCategoryException;
  
  /**
   * This is the only Set operation that declares no checked exception.
   */
  public void updateJarsx(Set set, String context);
  
  public void uploadJarsx(Set set, String context)
    throws PlatformServiceException;
  
  public void uploadResourceBundlesx(Set set, String context)
    throws PlatformServiceException;
}
