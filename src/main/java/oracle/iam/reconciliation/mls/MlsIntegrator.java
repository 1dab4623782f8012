/*
 * Declares lookups of MLS attributes for an entry given by a map of key names to long keys: all of
 * them, one by field name, or one field's value for a locale string. It also provides the table
 * name, field and column name lists, a per-field sensitivity check, and the default and user
 * locales.
 */
package oracle.iam.reconciliation.mls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import oracle.iam.reconciliation.vo.MlsAttribute;

public abstract interface MlsIntegrator
{
  public abstract List<MlsAttribute> getMLSAttributes(HashMap<String, Long> keyMap);
  
  public abstract MlsAttribute getMLSAttribute(HashMap<String, Long> keyMap, String fieldName);
  
  public abstract String getLocaleValueForField(HashMap<String, Long> keyMap, String fieldName, String locale);
  
  public abstract String getMLSTableName();
  
  public abstract ArrayList<String> getMLSEMFieldNames();
  
  public abstract ArrayList<String> getMLSMappedOIMColumnNames();
  
  public abstract boolean isMlsSensitive(String fieldName);
  
  public abstract Locale getDefaultLocale();
  
  public abstract Locale getUserPrefLocale();
}
