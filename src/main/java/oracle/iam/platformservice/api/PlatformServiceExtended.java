/*
 * Declares a set of platform operations whose signatures all end with an extra String context
 * argument. They fall into a few groups: loading and storing Properties by bundle name and locale,
 * building localized message strings from one key or a list of keys, plugin registration and
 * removal from raw bytes or by name and optional version, entity configuration reload, and setting
 * an event result for a process. Several methods declare PlatformServiceAccessDeniedException, so
 * callers must handle access refusal separately from plugin or I/O failures.
 */
package oracle.iam.platformservice.api;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.ProcessNotInPrePostStageException;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platformservice.exception.PlatformServiceAccessDeniedException;

public interface PlatformServiceExtended
{
  /**
   * Declared with throws Exception, so callers must catch every checked exception rather than a
   * specific type.
   */
  public Properties LoadResourceBundleFromDBx(String bundleName, String locale, String context) throws Exception;
  
  public void LoadResourceBundleToDBx(Properties properties, String bundleName, String locale, String context) throws Exception;
  
  public String getIDSProfileNamex(String context);
  
  public String getLocalizedMessagex(String key, Exception exception, Object[] args, String context);
  
  /**
   * This overload takes a raw List of keys instead of a single key; the exception, arguments and
   * context are the same as in the single-key form.
   */
  public String getLocalizedMessagex(List keys, Exception exception, Object[] args, String context);
  
  public boolean isSSOEnabledx(String context);
  
  public void registerPluginx(byte[] pluginData, String context)
    throws PlatformServiceAccessDeniedException, PluginException, IOException;
  
  public Hashtable registerPluginAndReturnStatusx(byte[] pluginData, String context)
    throws PlatformServiceAccessDeniedException, PluginException, IOException;
  
  public void reloadEntityConfigx(String context)
    throws PlatformServiceAccessDeniedException;
  
  /**
   * Three setEventResultx overloads differ only in the outcome type (EventFailedException or
   * EventResult) and the eventId type (String or long); all may raise
   * ProcessNotInPrePostStageException.
   */
  public void setEventResultx(long processId, String eventId, EventFailedException failure, String context)
    throws PlatformServiceAccessDeniedException, ProcessNotInPrePostStageException;
  
  public void setEventResultx(long processId, String eventId, EventResult result, String context)
    throws PlatformServiceAccessDeniedException, ProcessNotInPrePostStageException;
  
  public void setEventResultx(long processId, long eventId, EventResult result, String context)
    throws PlatformServiceAccessDeniedException, ProcessNotInPrePostStageException;
  
  public void unRegisterPluginx(String pluginName, String context)
    throws PlatformServiceAccessDeniedException, PluginException;
  
  public void unRegisterPluginx(String pluginName, String version, String context)
    throws PlatformServiceAccessDeniedException, PluginException;
  
  public Hashtable unRegisterPluginAndReturnStatusx(String pluginName, String context)
    throws PlatformServiceAccessDeniedException, PluginException;
}
