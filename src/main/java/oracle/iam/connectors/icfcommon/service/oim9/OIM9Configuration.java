/*
 * Reads IT resource parameters and lookup definitions through two API utilities, and writes lookup
 * changes back. Fetching an IT resource by name first finds its key, then getITResourceDetails
 * collects every parameter row into a map that ITResource and ResourceConfig wrap.
 * getConfiguration reads a lookup and passes each entry through a parser that strips bracketed
 * flags and a handler that may replace the value with text read from a URL. setLookup compares the
 * stored lookup with a new map and updates, adds and removes codes to match it. The API handles
 * are cached in fields on first use, or injected beforehand by package-private setters.
 */
package oracle.iam.connectors.icfcommon.service.oim9;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcDuplicateLookupCodeException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.tcResultSet;
import Thor.API.tcUtilityFactory;

import com.selmedor.xl.dataaccess.tcDataProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.connectors.icfcommon.ITResource;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;
import oracle.iam.connectors.icfcommon.exceptions.OIMException;
import oracle.iam.connectors.icfcommon.service.ConfigurationService;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.IOUtil;
import org.identityconnectors.common.logging.Log;

public final class OIM9Configuration implements ConfigurationService {

  private static final Log log = Log.getLog(OIM9Configuration.class);

  /**
   * Search criterion for finding an instance by name; the key column read from the result follows.
   */
  private static final String IT_RES_NAME = "IT Resource.Name";
  private static final String IT_RES_KEY = "IT Resource.Key";
  /**
   * Map keys that ITResource is given for the resource name and key.
   */
  private static final String IT_RESOURCE_NAME = "IT Resource Name";
  private static final String IT_RESOURCE_KEY = "IT Resource Key";
  /**
   * Column names in parameter rows; the second one is tried only when the first column is missing.
   */
  private static final String SPD_FIELD_NAME = "spd_field_name";
  private static final String ITR_PARAMETER_NAME = "IT Resources Type Parameter.Name";
  private static final String SVP_FIELD_VALUE = "svp_field_value";
  /**
   * Columns holding each lookup row's decode and code key.
   */
  private static final String LOOKUP_DECODE = "Lookup Definition.Lookup Code Information.Decode";
  private static final String LOOKUP_CODE = "Lookup Definition.Lookup Code Information.Code Key";

  /**
   * Both handles start null and are filled by the lazy getters below or by the setters; once set,
   * they are reused for every later call on this instance.
   */
  private tcITResourceInstanceOperationsIntf tcITResourceAPI;
  private tcLookupOperationsIntf tcLookupAPI;
  private final tcDataProvider dataProvider;

  public OIM9Configuration(final tcDataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  /**
   * Creates the utility from the data provider only on the first call; a factory failure becomes
   * an OIMException.
   */
  private tcITResourceInstanceOperationsIntf getITResourceAPI() {
    if (tcITResourceAPI == null) {
      try {
        tcITResourceAPI = (tcITResourceInstanceOperationsIntf) tcUtilityFactory
            .getUtility(dataProvider, tcITResourceInstanceOperationsIntf.class
                .getName());
      } catch (tcAPIException e) {
        throw new OIMException(e);
      }
    }
    return tcITResourceAPI;
  }

  private tcLookupOperationsIntf getLookupAPI() {
    if (tcLookupAPI == null) {
      try {
        tcLookupAPI = (tcLookupOperationsIntf) tcUtilityFactory
            .getUtility(dataProvider, tcLookupOperationsIntf.class.getName());
      } catch (tcAPIException e) {
        throw new OIMException(e);
      }
    }
    return tcLookupAPI;
  }

  /**
   * Lets code in this package supply an API before first use, so the lazy getter returns it
   * instead of creating one.
   */
  void setITResourceAPI(tcITResourceInstanceOperationsIntf tcITResourceAPI) {
    this.tcITResourceAPI = tcITResourceAPI;
  }

  void setLookupAPI(tcLookupOperationsIntf tcLookupAPI) {
    this.tcLookupAPI = tcLookupAPI;
  }

  /**
   * The hashtable used as search criteria is passed on to getITResourceDetails and filled in
   * place, so the result keeps the name entry. Example: name "AD" whose key is 42 gives {IT
   * Resource.Name=AD, IT Resource Key=42, IT Resource.Key=42, plus one entry per parameter}.
   */
  public ITResource getITResource(final String itResourceName) {
    Assertions.blankCheck(itResourceName, "itResourceName");

    try {
      final Map<String, String> itResourceDataMap = new Hashtable<String, String>();
      itResourceDataMap.put(IT_RES_NAME, itResourceName);
      final tcResultSet set = getITResourceAPI().findITResourceInstances(
          itResourceDataMap);
      // No matching instance; only the first row is used when several match.
      if (set.isEmpty()) {
        throw new OIMException("Invalid IT Resource Name [" + itResourceName
            + "]");
      }

      set.goToRow(0);
      final long itResourceKey = set.getLongValue(IT_RES_KEY);
      log.ok("IT Resource Key: {0}", itResourceKey);

      return new ITResource(getITResourceDetails(itResourceKey, itResourceDataMap),
              IT_RESOURCE_NAME, IT_RESOURCE_KEY);
    } catch (Exception e) {
      throw new OIMException(e);
    }
  }

  /**
   * Skips the name search, so the map starts empty and carries no name entry.
   */
  public ITResource getITResource(final long itResourceKey) {
    return new ITResource(getITResourceDetails(itResourceKey, null),
            IT_RESOURCE_NAME, IT_RESOURCE_KEY);
  }

  /**
   * The ResourceConfig also receives this service, alongside the resolved IT resource.
   */
  public ResourceConfig getResourceConfig(String itResourceName) {
    return new ResourceConfig(getITResource(itResourceName), this);
  }

  public ResourceConfig getResourceConfig(final long itResourceKey) {
    return new ResourceConfig(getITResource(itResourceKey), this);
  }

  /**
   * Unlike getLookup, each entry is parsed and processed, so the returned keys lose their
   * bracketed flags and values may be replaced. Example: code "script[loadFromUrl]" with decode
   * "file:/x" becomes key "script" holding the text read from that URL.
   */
  public Lookup getConfiguration(final String name) {
    Assertions.blankCheck(name, "name");

    Map<String, String> lookupMap = getLookupMap(name, false);
    if (lookupMap != null) {
      Map<String, String> processedLookupMap = new HashMap<String, String>(
          lookupMap.size());

      for (final Map.Entry<String, String> lookupEntry : lookupMap.entrySet()) {
        ConfigurationOption configOption = ConfigurationOptionParser.parse(
            lookupEntry.getKey(), lookupEntry.getValue());
        // A new handler is created for each entry; it acts only on the LOADFROMURL flag.
        configOption = ConfigurationHandler.newInstance().process(configOption);

        // If two codes reduce to the same name once flags are stripped, the entry visited last in
        // map iteration order wins.
        processedLookupMap.put(configOption.getName(), configOption.getValue());
      }

      lookupMap = processedLookupMap;
    }

    return new Lookup(name, lookupMap);
  }

  public Lookup getLookup(String lookupName) {
    return getLookup(lookupName, false);
  }

  /**
   * With createNew true, a missing lookup is created and comes back empty instead of raising an
   * OIMException.
   */
  public Lookup getLookup(String lookupName, boolean createNew) {
    return new Lookup(lookupName, getLookupMap(lookupName, createNew));
  }

  /**
   * The lookup must already exist, since the stored values are read with createNew false. Example:
   * stored {a=1, b=2}, new {a=9, c=3}: a is removed and re-added with 9, c is added, then b is
   * removed.
   */
  public void setLookup(Lookup lookup) {

    final String lookupName = lookup.getLookupName();
    // get the original Lookup Map
    final Map<String, String> origLookupMap = getLookupMap(lookupName, false);

    // get the new lookup map
    final Map<String, String> lookupMap = lookup.toMap();

    try {
      // loop through the new lookup values, find the corresponding original
      // value in order to make modifications
      for (Map.Entry<String, String> entry : lookupMap.entrySet()) {

        // the new lookup value already exists in the original lookup map
        if (origLookupMap.containsKey(entry.getKey())) {
          String origValue = origLookupMap.get(entry.getKey());

          // check if the value has been changed
          if (!entry.getValue().equals(origValue)) {
            log
                .ok(
                    "lookup [{0}] update: code key = [{1}], decode = [{2}]",
                    lookupName, entry.getKey(), entry.getValue());
            // A changed decode is applied as a remove followed by an add, with empty strings for
            // the two extra fields.
            getLookupAPI().removeLookupValue(lookupName, entry.getKey());
            getLookupAPI().addLookupValue(lookupName, entry.getKey(),
                entry.getValue(), "", "");
          }

          // the new lookup value does not exist in the original
          // lookup map
        } else {
          log.ok("lookup [{0}] add: code key = [{1}], decode = [{2}]",
              lookupName, entry.getKey(), entry.getValue());
          getLookupAPI().addLookupValue(lookupName, entry.getKey(),
              entry.getValue(), "", "");
        }
      }

      // remove non existing lookup values
      this.removeNonExistingLookupValues(lookupName, origLookupMap, lookupMap);

    } catch (tcInvalidValueException e) {
      throw new OIMException(e);
    } catch (tcInvalidLookupException e) {
      throw new OIMException(e);
    } catch (tcAPIException e) {
      throw new OIMException(e);
    }
  }

  /**
   * To remove the non existing lookup values when setting the new lookup
   * values. Original and New refers to the lookup map before and after the
   * changes, original lookup values that are not in the new set will be removed
   */
  private void removeNonExistingLookupValues(final String lookupName, final Map<String, String> oldMap,
          final Map<String, String> newMap) {
    // Walks only the old map, so codes added earlier in setLookup are never removed here.
    try {
      for (Map.Entry<String, String> entry : oldMap.entrySet()) {
        if (!newMap.containsKey(entry.getKey())) {
          log.ok("lookup [{0}] remove: code key = [{1}]", lookupName,
              entry.getKey());
          getLookupAPI().removeLookupValue(lookupName, entry.getKey());
        }
      }
    } catch (tcAPIException ex) {
      throw new OIMException(ex);
    } catch (tcInvalidLookupException ex) {
      throw new OIMException(ex);
    } catch (tcInvalidValueException ex) {
      throw new OIMException(ex);
    }
  }

  /**
   * Copies each row's code key and decode into a fresh HashMap; if a code appears in more than one
   * row, the later row's decode is kept.
   */
  private Map<String, String> getLookupMap(String lookupName, boolean createNew) {
    log.ok("Enter: {0}", lookupName);

    Assertions.blankCheck(lookupName, "lookupName");

    Map<String, String> lookupMap = new HashMap<String, String>();

    try {
      tcResultSet tcresultSet = getLookupAPI().getLookupValues(lookupName);

      for (int i = 0; i < tcresultSet.getRowCount(); i++) {

        tcresultSet.goToRow(i);

        String code = tcresultSet.getStringValue(LOOKUP_CODE);
        String decode = tcresultSet.getStringValue(LOOKUP_DECODE);

        lookupMap.put(code, decode);
      }
    } catch (tcAPIException e) {
      throw new OIMException(e);
    } catch (tcInvalidLookupException e) {
      // If createNew is true, then create the new lookup
      if (createNew) {
        // The newly created lookup has no values, so its empty map is returned and the closing log
        // line is skipped.
        return this.newLookup(lookupName);
      } else {
        throw new OIMException(e);
      }
    } catch (tcColumnNotFoundException e) {
      throw new OIMException(e);
    } catch (Exception e) {
      // Any other failure, including runtime ones, is wrapped in an OIMException.
      throw new OIMException(e);
    }

    log.ok("Return");
    return lookupMap;
  }

  /**
   * To create a new lookup
   */
  private Map<String, String> newLookup(final String lookupName) {
    // If a lookup with that name already exists, the duplicate-code exception becomes an
    // OIMException.
    try {
      // create the lookup
      getLookupAPI().addLookupCode(lookupName);

      // return an empty map
      return new HashMap<String, String>();

    } catch (tcAPIException e) {
      throw new OIMException(e);
    } catch (tcDuplicateLookupCodeException e) {
      throw new OIMException(e);
    }
  }

  /**
   * Fills the given map, or a new Hashtable when it is null, and returns that same object, so a
   * caller's map is changed in place. The key goes in under both key names, then each parameter
   * row adds one name-to-value entry.
   */
  private Map<String, String> getITResourceDetails(long itResourceKey, 
          Map<String, String> datamap) {
    log.ok("Enter");

    final Map<String, String> itResourceDataMap =
            datamap == null ? new Hashtable<String, String>() : datamap;
    tcResultSet resultSet = null;

    try {
      // The key is stored as a decimal string, for example 42 becomes "42".
      itResourceDataMap.put(IT_RESOURCE_KEY, itResourceKey + "");
      itResourceDataMap.put(IT_RES_KEY, itResourceKey + "");

      // Get IT Resource Details
      resultSet = getITResourceAPI().getITResourceInstanceParameters(
          itResourceKey);

      // If the ITResource resultset is null or empty
      if (resultSet == null || resultSet.isEmpty()) {
        throw new OIMException("ITResource resultset is null");
      }

      // Populate ITResourceDataMap
      for (int i = 0; i < resultSet.getRowCount(); i++) {
        resultSet.goToRow(i);

        String itResourceAttrName = null;
        String itResourceAttrValue = null;

        // Each row's name is read from spd_field_name, or from the type-parameter name column when
        // that column is absent.
        try {
          itResourceAttrName = resultSet.getStringValue(SPD_FIELD_NAME);
        } catch (tcColumnNotFoundException e) {
          log.ok("Inside the exception block, spd_field_name is not found");
          itResourceAttrName = resultSet.getStringValue(ITR_PARAMETER_NAME);
          log.ok("itResourceAttrName: {0}", itResourceAttrName);
        }

        // The value column is required; if it is missing, the lookup fails.
        try {
          itResourceAttrValue = resultSet.getStringValue(SVP_FIELD_VALUE);
        } catch (tcColumnNotFoundException e) {
          throw new OIMException(e);
        }
        // Hashtable rejects null keys and values, so rows lacking either are skipped.
        if (itResourceAttrName != null && itResourceAttrValue != null) {
          itResourceDataMap.put(itResourceAttrName, itResourceAttrValue);
        }
      }
    } catch (Exception e) {
      // This also wraps the OIMExceptions thrown inside the try, so callers always see one
      // OIMException layer from here.
      throw new OIMException(e);
    }

    log.ok("Return");
    return itResourceDataMap;
  }

  /**
   * Holds one configuration entry as a name, a value and the flags parsed from its code.
   */
  private static final class ConfigurationOption {

    private String name;
    private String value;

    public static enum Flag {

      LOADFROMURL;

      /**
       * Trims and upper-cases the name, so " loadFromUrl " matches LOADFROMURL; an unknown name
       * makes valueOf throw IllegalArgumentException.
       */
      public static Flag get(String name) {
        return Flag.valueOf(name.trim().toUpperCase());
      }
    }
    private EnumSet<Flag> flags;

    public ConfigurationOption(String name, String value,
        EnumSet<Flag> flags) {
      this.flags = EnumSet.noneOf(Flag.class);

      this.name = name;
      this.value = value;
      this.flags = flags;
    }

    public String getName() {
      return this.name;
    }

    public String getValue() {
      return this.value;
    }

    public EnumSet<Flag> getFlags() {
      return this.flags;
    }
  }

  private static final class ConfigurationOptionParser {

    private static final String FLAG_DELIMITER = ",";
    /**
     * The greedy group spans from the first '[' to the last ']' in the code.
     */
    private static final Pattern bracketPattern = Pattern.compile("\\[(.*)\\]");

    /**
     * Example: "script[LOADFROMURL]" yields name "script" with flags {LOADFROMURL}. A code without
     * brackets keeps its name and gets an empty flag set, and the decode is always passed through
     * unchanged.
     */
    public static ConfigurationOption parse(final String code, final String decode) {
      Assertions.blankCheck(code, "code");

      String name = code;
      EnumSet<ConfigurationOption.Flag> flags = EnumSet
          .noneOf(ConfigurationOption.Flag.class);

      Matcher matcher = bracketPattern.matcher(name);
      if (matcher.find()) {
        String matchedFlags = matcher.group(1);

        StringBuffer sb = new StringBuffer();
        // Replacing the match with "" and appending the tail removes the bracketed part and keeps
        // the text on both sides of it, so "a[x]b" becomes "ab".
        matcher.appendReplacement(sb, "");
        matcher.appendTail(sb);
        name = sb.toString();

        // parse the flags
        String[] split = matchedFlags.split(FLAG_DELIMITER);
        // "[]" splits into one empty name, which Flag.get rejects, so empty brackets make parsing
        // fail.
        for (String flagName : split) {
          ConfigurationOption.Flag flag = ConfigurationOption.Flag.get(flagName);
          flags.add(flag);
        }
      }

      return new ConfigurationOption(name, decode, flags);
    }
  }

  /**
   * process is final and only delegates to handle; newInstance always returns the URL-loading
   * handler.
   */
  private static abstract class ConfigurationHandler {

    public static ConfigurationHandler newInstance() {
      return new LoadFromURLTagHandler();
    }

    public final ConfigurationOption process(ConfigurationOption configOption) {
      return handle(configOption);
    }

    protected abstract ConfigurationOption handle(ConfigurationOption configOption);

    private static class LoadFromURLTagHandler extends ConfigurationHandler {

      @Override
      protected ConfigurationOption handle(ConfigurationOption configOption) {
        assert (configOption != null);

        if (configOption.flags.contains(ConfigurationOption.Flag.LOADFROMURL) && 
                configOption.getValue() != null) {
          Reader inputStream = null;

          try {
            final URL urlToLoadFrom = new URL(configOption.getValue());
            inputStream = new InputStreamReader(urlToLoadFrom.openStream());
            final String readFromUrlValue = IOUtil.readerToString(inputStream);

            return new ConfigurationOption(configOption.getName(),
                readFromUrlValue, configOption.getFlags());

          } catch (MalformedURLException ex) {
            // A malformed URL and a read failure both become an IntegrationException that names
            // the URL.
            throw new IntegrationException("Invalid URL ["
                + configOption.getValue() + "]");
          } catch (IOException ex) {
            throw new IntegrationException("Can't read from URL ["
                + configOption.getValue() + "]");
          } finally {
            // Runs on success and on failure, closing whatever reader was opened.
            IOUtil.quietClose(inputStream);
          }
        }

        return configOption;
      }
    }
  }
}
