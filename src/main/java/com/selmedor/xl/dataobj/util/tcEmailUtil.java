/*
 * Works out the language and country for email text, turns them into a SQL filter on the emd
 * table, and formats dates and numbers in that locale. getLanguageCountry reads the user.language
 * and user.region system properties and can replace them with the user's stored locale. On its
 * first call for an instance it also stores a Locale in loc. formatDate and formatNumber call it
 * first so that locale exists, then get a formatter from getFormatter. getFormatter builds one
 * array of three formatters per locale and keeps it in the ThreadLocalCache when one is available.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.cache.ThreadLocalCache;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;

public class tcEmailUtil {
	private static Logger fgLogger = Logger.getLogger("Xellerate.Requests");
	/**
	 * Holds the Locale under key "l". Once set it is never replaced, so the first
	 * getLanguageCountry call on an instance fixes the locale for all later formatting by that
	 * instance.
	 */
	private HashMap loc = new HashMap();
	private Locale locale;
	/**
	 * Keyword of the system property that decides whether a user's own locale may override the
	 * system language and region.
	 */
	public static final String emailNotificationFlag = "XL.SendEmailNotificationBasedOnUserLocale";


	/**
	 * Shorthand used by formatDate and formatNumber. The empty key means only the system
	 * properties decide the language and country.
	 */
	public String getLangaugeCountry(tcDataProvider ioDb){
			return getLanguageCountry(ioDb, "") ;
	}
	
	/**
	 * Returns a fragment such as " and emd.emd_language='en' and emd.emd_country='US' " to append
	 * to a query on emd, or null when reading the properties throws tcDataSetException.
	 */
	public String getLanguageCountry(tcDataProvider ioDb, String userKey) {

		tcDataSet ioEmds 			= null;
		tcDataSet ioLocaleFlag = null;
		boolean sendEmailNotificationBasedOnLocaleFlag = false;
		String emd_Language = null;
		String emd_Country = null;
		String languageCountry =null;
		String languageCountryConcat = null;

		fgLogger.debug(LoggerMessages.getMessage("EnterMethodDebug", "tcEmailUtil/getLangaugeCountry"));

		try
		{
				// Check for System Properties, Language and Region			
				String query = "select pty_keyword, pty_value from pty where pty_keyword in ('user.language', 'user.region')";
				ioEmds = CacheUtil.getSetCachedQuery(ioDb,query, query, "SystemProperties");
				
				for(int i=0; i<ioEmds.getRowCount(); i++ ){
					ioEmds.goToRow(i);
					// An empty pty_value is skipped, so that language or country keeps its
					// previous value, which is null if no earlier row set it.
					if(ioEmds.getString("pty_keyword").equals("user.language")){
						if(!(ioEmds.getString("pty_value").equals("")))
							emd_Language = ioEmds.getString("pty_value");
					}
					if(ioEmds.getString("pty_keyword").equals("user.region")){
						if(!(ioEmds.getString("pty_value").equals("")))
							emd_Country = ioEmds.getString("pty_value");
					}
				}
				
				sendEmailNotificationBasedOnLocaleFlag = Boolean.valueOf(APIUtils.getPTYProperty(ioDb, emailNotificationFlag, null));
				
				// The user's locale is consulted only when the flag property is on and a non-empty
				// user key was given; getLangaugeCountry passes "" and so never gets here.
				if(sendEmailNotificationBasedOnLocaleFlag && ! isNullOrEmpty(userKey)){
					UserManagerInternal userManagerInternal = Platform.getService(UserManagerInternal.class);
					Set<String> set = new HashSet<String>();
					set.add(UserManagerConstants.AttributeName.USER_LOGIN.getId());
					set.add(UserManagerConstants.AttributeName.LOCALE.getId());
					
					try{ 
						// Only the login and locale attributes are requested. Any failure is
						// logged and swallowed, so the system-property values stay in force.
						Identity user = userManagerInternal.getDetails(userKey,set , false);
						
						if(user!=null && user.getAttribute(UserManagerConstants.AttributeName.LOCALE.getId()) !=null)
							languageCountryConcat = user.getAttribute(UserManagerConstants.AttributeName.LOCALE.getId()).toString();
						
					}catch(Exception e){ 
						if (fgLogger.isErrorEnabled()) {
							fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailUtil/getLangaugeCountry", e.getMessage()),e);
						}
					}	
					
					// User locale is expected as "language-country"
					if(languageCountryConcat != null){
						// "fr-CA" splits into two parts and gives language fr and country CA. "fr"
						// or "zh-Hant-TW" split into one or three parts and leave the system
						// values unchanged.
						String[] localeValues = languageCountryConcat.split("-");
						if(localeValues.length == 2){
							emd_Language = localeValues[0];
							emd_Country = localeValues[1];
						}
					}
					
					
				}
				
				// Built only on the first call for this instance, so a later call for another user
				// changes the returned filter but not getServerLocale. Case is normalised, so "EN"
				// and "us" become en_US.
				if (loc.isEmpty()) {
					locale = new Locale (emd_Language.toLowerCase(), emd_Country.toUpperCase());
					loc.put("l", locale);
				}

				// Values are quote-escaped because they are spliced straight into SQL text.
				languageCountry = " and emd.emd_language='" + quoteLiteral(emd_Language) + "' and emd.emd_country='" + quoteLiteral(emd_Country) + "' ";
				fgLogger.debug(LoggerMessages.getMessage("EnterMethodDebug", "tcEmailUtil/getLangaugeCountry"));
		}
		catch (tcDataSetException e)
		{
			if (fgLogger.isErrorEnabled()) {
				fgLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEmailUtil/getLangaugeCountry", e.getMessage()),e);
			}
		}
		return languageCountry;
	}
	
	//	Return locale value
	public Locale getServerLocale (){
		// Null until getLanguageCountry has run on this instance.
		return (Locale) loc.get("l");
	}


	//	Method for changing date string to current locale
	public String formatDate (Date baseDate, tcDataProvider ioDb, boolean bTime)
	throws ParseException {
		// Called only so that loc holds the locale; the returned filter is discarded.
		getLangaugeCountry(ioDb);

		fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailUtil/formatDate"));
		fgLogger.debug("Entered DateValue: " + baseDate);

		Locale l = (Locale) loc.get("l");
		DateFormat df = null;
		// bTime chooses the LONG date style plus the MEDIUM time style; otherwise only the LONG
		// date style is used.
		if (bTime) {
			df = getDateTimeFormatter(l);
		} else {
			df = getDateFormatter(l);
		}
		String formatedDate = "";

		// date is empty, don't do anything 

		if ((baseDate!= null) && (!baseDate.equals(""))) {
			formatedDate = df.format(baseDate);
		}

		fgLogger.debug("Entered DateValue: " + baseDate + " Returned Value: " + formatedDate);
		fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailUtil/formatDate"));

		return formatedDate;
	}


	// Method to change numbers to current locale
	public String formatNumber (String baseNumber, String numberType,
		tcDataProvider ioDb) throws NumberFormatException {
		fgLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcEmailUtil/formatNumber"));

		// Same purpose as in formatDate: it makes sure loc holds the locale before it is read.
		getLangaugeCountry(ioDb);

		Locale l = (Locale) loc.get("l");
		String formatedNumber = "";

		// number is empty, don't do anything 

		if ((baseNumber!= null) && (!baseNumber.equals("")))
		{
			NumberFormat nf = getNumberFormatter(l);

			// numberType must be "double", "long", "short" or "int"; any other type returns an
			// empty string, and text that doesn't parse throws NumberFormatException. For en_US,
			// "1234.5678" formats as "1,234.568", because the default formatter keeps at most
			// three fraction digits.
			if(numberType.equals("double")) {
				double val = Double.parseDouble(baseNumber);
				// This forces at least one fraction digit, so 5.0 formats as "5.0" and not "5".
				// It is set on a copy, so the formatter cached for this thread keeps formatting
				// "long" values without a fraction.
				if (nf instanceof DecimalFormat) {
					nf = (NumberFormat) nf.clone();
					((DecimalFormat)nf).setMinimumFractionDigits(1);
				}
				formatedNumber = nf.format(val);
			}else if (numberType.equals("long")) {
				long val = Long.parseLong(baseNumber);
				formatedNumber = nf.format(val);
			}else if (numberType.equals("short")) {
				// Each narrower type is range-checked by its own parse and then widened to long,
				// so "70000" as "short" throws while "1234567" as "int" gives "1,234,567" in
				// en_US.
				Short cc= new Short( Short.parseShort(baseNumber));
				long val = cc.longValue();
				formatedNumber = nf.format(val);
			}else if (numberType.equals("int")) {
				Integer aa= new Integer( Integer.parseInt(baseNumber));
				long val = aa.longValue();
				formatedNumber = nf.format(val);
			}
		}
		fgLogger.debug("Entered DateValue: " + baseNumber + " Returned Value: "	+ formatedNumber);
		fgLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcEmailUtil/formatNumber"));

		return formatedNumber;
	}

	//Constants identify the type of formatters
	private static final int DATE_FORMATTER = 0;
	/**
	 * Indexes into the per-locale formatter array. FORMATTER_COUNT is that array's length, so a
	 * new formatter kind needs a new index and a larger count.
	 */
	private static final int DATE_TIME_FORMATTER = 1;
	private static final int NUMBER_FORMATTER = 2;
	private static final int FORMATTER_COUNT = 3;

	//Function to get the current locales specific DATE_FORMATER
	private static DateFormat getDateFormatter(Locale locale) {
		return (DateFormat) getFormatter(locale, DATE_FORMATTER);
	}

	//Function to get the current locales specific DATE_TIME_FORMATTER
	private static DateFormat getDateTimeFormatter(Locale locale) {
		return (DateFormat) getFormatter(locale, DATE_TIME_FORMATTER);
	}

	//Function to get the current locales specific NUMBER_FORMATTER
	private static NumberFormat getNumberFormatter(Locale locale) {
		return (NumberFormat) getFormatter(locale, NUMBER_FORMATTER);
	}

	//Function to get a locale specific formatter, cached per thread when possible
	private static Format getFormatter(Locale l, int formatter_type) {
		Format f = null;
		DateFormat df = null;

		ThreadLocalCache cache = ThreadLocalCache.getInstance();

		if (cache != null) {
			Format[] formatters = (Format[]) cache.get(l);

			if (formatters == null) {
				formatters = new Format[FORMATTER_COUNT];

				formatters[DATE_FORMATTER] = df = DateFormat.getDateInstance(DateFormat.LONG, l);
				df.setLenient(false);

				formatters[DATE_TIME_FORMATTER] = df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, l);
				df.setLenient(false);

				formatters[NUMBER_FORMATTER] = NumberFormat.getInstance(l);

				cache.put(l, formatters);
			}

			f = formatters[formatter_type];
		} else {
			switch (formatter_type) {
			case DATE_FORMATTER:
				f = df = DateFormat.getDateInstance(DateFormat.LONG, l);
				df.setLenient(false);
				break;
			case DATE_TIME_FORMATTER:
				f = df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, l);
				df.setLenient(false);
				break;
			case NUMBER_FORMATTER:
				f = NumberFormat.getInstance(l);

				break;
			}
		}

		return f;
	}
	
	/**
	 * Doubles each single quote, so O'x becomes O''x; null is returned as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private boolean isNullOrEmpty(String value){
		if(value == null || value.equals("")){
			return true;
		} else
			return false;
	}
}
