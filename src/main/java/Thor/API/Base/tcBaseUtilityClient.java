/*
 * Base for utility clients that reach a server-side session bean by reflection. The bean name is
 * cut from the runtime class name, and a matching ...Util class in com.selmedor.xl.ejb.interfaces
 * supplies the home. Calling create on that home yields the bean object, which is cached per
 * instance. The constructor chosen fixes local or remote mode; subclasses call getLocalInterface
 * or getRemoteInterface, and close or finalize releases what they cached. The language, country
 * and variant setters feed getLocale.
 */
package Thor.API.Base;

import Thor.API.Exceptions.tcAPIException;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.util.LocalConfiguration;
import com.selmedor.xl.util.config.ConfigurationClient;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

public abstract class tcBaseUtilityClient
  implements tcUtilityOperationsIntf, Serializable
{
  /**
   * Local bean object, created on the first getLocalInterface call and reused until close clears
   * it; the remote object below is cached the same way.
   */
  private EJBLocalObject ioServerLocalObject;
  private EJBObject ioServerRemoteObject;
  private String isLanguage;
  private String isCountry;
  private String isVariant;
  /**
   * True only when the JNDI environment constructor is used; reported by isRemote.
   */
  private boolean remote = false;
  /**
   * JNDI environment handed to the Util class's getHome; stays null for the data-provider
   * constructor.
   */
  private Hashtable environment = null;

  private static Logger logger = Logger.getLogger("Xellerate.APIs");

  /**
   * Local-mode constructor; psName is only validated and must be non-null and non-empty, or
   * IllegalArgumentException is thrown.
   */
  protected tcBaseUtilityClient(tcDataProvider poDataBase, String psName)
    throws IllegalArgumentException
  {
    this.remote = false;
    if ((psName == null) || (psName.equals(""))) {
      throw new IllegalArgumentException("Utility Class must have a name");
    }
  }

  /**
   * Remote-mode constructor; the environment table is kept by reference, and psName is checked the
   * same way.
   */
  protected tcBaseUtilityClient(Hashtable env, String psName) throws IllegalArgumentException
  {
    this.remote = true;
    this.environment = env;
    if ((psName == null) || (psName.equals(""))) {
      throw new IllegalArgumentException("Utility Class must have a name");
    }
  }

  /**
   * Returns the runtime subclass's fully qualified name, not the name given to the constructor.
   */
  public String getName() throws tcAPIException {
    return getClass().getName();
  }

  public void setLanguage(String psLanguage) {
    this.isLanguage = psLanguage;
  }

  public void setCountry(String psCountry) {
    this.isCountry = psCountry;
  }

  /**
   * An empty variant is stored as null, so getLocale treats it as absent.
   */
  public void setVariant(String psVariant) {
    if ((psVariant == null) || (psVariant.equals("")))
      this.isVariant = null;
    else
      this.isVariant = psVariant;
  }

  /**
   * Falls back to the JVM default unless both language and country are set. For example, "en",
   * "US" and variant "" give new Locale("en", "US"), while a missing country makes the other two
   * parts count for nothing.
   */
  protected Locale getLocale() {
    if ((this.isLanguage == null) || (this.isCountry == null)) {
      return Locale.getDefault();
    }
    if (this.isVariant == null) {
      return new Locale(this.isLanguage, this.isCountry);
    }
    return new Locale(this.isLanguage, this.isCountry, this.isVariant);
  }

  protected EJBLocalObject getLocalInterface() throws tcAPIException
  {
    if (this.ioServerLocalObject == null) {
      try {
        String msClassName = getClass().getName();

        // strip the package prefix and the "Client" suffix to get the EJB name
        msClassName = msClassName.substring(20, msClassName.indexOf("Client"));
        // If the class name has no "Client", indexOf returns -1 and substring throws, which ends
        // in the tcAPIException below.
        String utilClassName = "com.selmedor.xl.ejb.interfaces." + msClassName + "Util";
        // The server type comes from configuration and is "default" when unset; only "websphere"
        // takes the no-argument lookup.
        String appServerName = ConfigurationClient.getConfigurationClient().getString("appServerName", "default");

        if (appServerName.equals("websphere")) {
          Class c = Class.forName(utilClassName);
          Method m = c.getMethod("getLocalHome", new Class[0]);
          // getLocalHome is static, so Method.invoke ignores the receiver passed here.
          EJBLocalHome homeObj = (EJBLocalHome)m.invoke(c, new Object[0]);
          // The home's concrete type is unknown at compile time, so create is looked up on its
          // runtime class.
          Method createMethod = homeObj.getClass().getMethod("create", new Class[0]);
          Object localIntf = createMethod.invoke(homeObj, new Object[0]);
          this.ioServerLocalObject = ((EJBLocalObject)localIntf);
        }
        else {
          // Every other server type passes the local core configuration, minus the standard JNDI
          // provider URL and initial factory keys.
          Hashtable env = LocalConfiguration.getLocalCoreServerConfiguration();
          env.remove("java.naming.provider.url");
          env.remove("java.naming.factory.initial");
          Class c = Class.forName(utilClassName);
          Method m = c.getMethod("getLocalHome", new Class[] { Hashtable.class });
          EJBLocalHome homeObj = (EJBLocalHome)m.invoke(c, new Object[] { env });
          Method createMethod = homeObj.getClass().getMethod("create", new Class[0]);
          Object localIntf = createMethod.invoke(homeObj, new Object[0]);
          this.ioServerLocalObject = ((EJBLocalObject)localIntf);
        }
      }
      catch (Exception e)
      {
        // Any lookup or creation failure is logged and rethrown with only its message; the cause
        // is not chained.
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseUtilityClient/getLocalInterface", e.getMessage()), e);

        throw new tcAPIException(e.getMessage());
      }
    }
    return this.ioServerLocalObject;
  }

  protected EJBObject getRemoteInterface()
    throws tcAPIException
  {
    if (this.ioServerRemoteObject == null) {
      try {
        String msClassName = getClass().getName();

        msClassName = msClassName.substring(20, msClassName.indexOf("Client"));
        String utilClassName = "com.selmedor.xl.ejb.interfaces." + msClassName + "Util";

        Class c = Class.forName(utilClassName);
        Method m = c.getMethod("getHome", new Class[] { Hashtable.class });

        EJBHome homeObj = (EJBHome)m.invoke(c, new Object[] { this.environment });
        Method createMethod = homeObj.getClass().getMethod("create", new Class[0]);
        Object remoteIntf = createMethod.invoke(homeObj, new Object[0]);
        this.ioServerRemoteObject = ((EJBObject)remoteIntf);
      } catch (Exception e) {
        String appServerName = ConfigurationClient.getConfigurationClient().getString("appServerName", "default");
        // Only the "oracle" server type retries. counter starts at 10 and is post-decremented, so
        // the loop makes up to 10 more attempts, logs values 9 down to 0 on failures, and stops at
        // the first success.
        if (appServerName.equals("oracle")) {
          int counter = 10;
          boolean success = false;
          while ((counter-- > 0) && (!success)) {
            try {
              String msClassName = getClass().getName();

              msClassName = msClassName.substring(20, msClassName.indexOf("Client"));
              String utilClassName = "com.selmedor.xl.ejb.interfaces." + msClassName + "Util";

              Class c = Class.forName(utilClassName);
              Method m = c.getMethod("getHome", new Class[] { Hashtable.class });

              EJBHome homeObj = (EJBHome)m.invoke(c, new Object[] { this.environment });
              Method createMethod = homeObj.getClass().getMethod("create", new Class[0]);
              Object remoteIntf = createMethod.invoke(homeObj, new Object[0]);
              this.ioServerRemoteObject = ((EJBObject)remoteIntf);
              success = true;
            } catch (Exception e1) {
              logger.debug("tcBaseUtilityClient retry counter " + counter);
            }
          }

          // When every retry fails, the error reported is the first attempt's exception e, not the
          // last retry's.
          if (!success) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseUtilityClient/getRemoteInterface", e.getMessage()), e);

            throw new tcAPIException(e.getMessage());
          }
        } else {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseUtilityClient/getRemoteInterface", e.getMessage()), e);

          throw new tcAPIException(e.getMessage());
        }
      }
    }

    return this.ioServerRemoteObject;
  }

  /**
   * Thin static delegates to tcBaseUtility for converting between tcMapping arrays and Map.
   */
  protected static Map getMap(tcMapping[] paoMapping)
  {
    return tcBaseUtility.getMap(paoMapping);
  }

  protected static tcMapping[] getMapping(Map poMap) {
    return tcBaseUtility.getMapping(poMap);
  }

  /**
   * Cleanup at garbage collection drops the cached references without calling remove, so the
   * finalizer makes no server call.
   */
  protected void finalize()
    throws Throwable
  {
    close(true);
    super.finalize();
  }

  public void close() {
    close(false);
  }

  /**
   * Outside finalize, remove is called on each cached bean before it is dropped; removal
   * exceptions are discarded, so close reports no failure.
   */
  public void close(boolean calledFromFinalize)
  {
    try {
      if (this.ioServerLocalObject != null)
      {
        if (!calledFromFinalize) this.ioServerLocalObject.remove();
        this.ioServerLocalObject = null;
      }
      if (this.ioServerRemoteObject != null)
      {
        if (!calledFromFinalize) this.ioServerRemoteObject.remove();
        this.ioServerRemoteObject = null;
      }
    }
    catch (RemoveException e) {
    }
    catch (RemoteException|SecurityException e) {
    } catch (Exception e) {
    }
  }

  protected boolean isRemote() {
    return this.remote;
  }
}
