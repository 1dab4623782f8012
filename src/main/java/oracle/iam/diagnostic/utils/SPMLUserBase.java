/*
 * Supports user checks for SPML diagnostics. It fills a bundled add-request template with names
 * derived from one user ID and sends it. It calls the list-targets and validate-username
 * operations and returns their responses as XML text. It checks for or deletes a user through the
 * user manager service, searches LDAP for the user, and tries the LDAP user-attribute reservation.
 * Requests go through the inherited port; explicit credentials are set for one call and reset in a
 * finally block.
 */
package oracle.iam.diagnostic.utils;

import java.io.StringWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.utils.UserAttributeReservationUtil;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.usermgmt.vo.UserManagerResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.wsschema.model.common.pso.Identity;
import oracle.iam.wsschema.model.common.pso.LocalizedMultiValuedString;
import oracle.iam.wsschema.model.common.pso.LocalizedStrings;
import oracle.iam.wsschema.model.common.pso.MultiValuedString;
import oracle.iam.wsschema.model.common.pso.ProvisioningObjectType;
import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;
import oracle.iam.wsschema.model.spmlv2.core.AddResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsRequestType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ObjectFactory;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameRequestType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameResponseType;

public class SPMLUserBase extends SPMLBase
{
	public SPMLUserBase() throws Exception {
		super();
	}
	
	protected void createAddUserRequest(String userID, String spmlUserName, char[] spmlPassword)
	throws Exception
	{
		System.out.println("In start createAddUserRequest: ");
		// Names are derived from userID; for example, "jdoe" gives first name "jdoeFirst" and last
		// name "jdoelast". The mail value is the first name, a dot, the last name and a fixed
		// domain.
		String fn = userID + "First" ;
		String ln = userID + "last";
		
		Object object = unmarshaller.unmarshal(getClass().getClassLoader().
				getResourceAsStream("oracle/iam/diagnostic/data/UserAdd.xml"));
		
		JAXBElement jaxbElement = (JAXBElement) object;
		AddRequestType body = (AddRequestType) jaxbElement.getValue();
		
		ProvisioningObjectType provObj = body.getData();
		Identity identity = provObj.getIdentity();
		MultiValuedString userNames = identity.getUsername();
		List<String> namesList = null;
		// Username, mail and given name are replaced only when the template has them. Each list
		// that is replaced must have at least one value, because its first value is removed with
		// remove(0).
		if(userNames != null)
		{
			namesList = userNames.getValue();
			namesList.remove(0);
			namesList.add(userID);
		}
		
		
		MultiValuedString mails = identity.getMail();
		if(mails != null)
		{
			List<String> mailsList = mails.getValue();
			mailsList.remove(0);
			String mail = fn +"." +ln + "@company.example";
			mailsList.add(mail);
		}
		
		// Common name and surname are assumed present, with at least one entry and value. Each
		// entry is taken out, its first value is swapped, and the entry is put back at the end of
		// its list.
		LocalizedMultiValuedString identityCommonNameslclMultiValStr = identity.getCommonName();
		List<LocalizedStrings> commonNamesList = identityCommonNameslclMultiValStr.getValues();
		LocalizedStrings commonName = commonNamesList.remove(0);
		List<String> cns = commonName.getValue();
		cns.remove(0);
		cns.add(userID);
		commonNamesList.add(commonName);
		
		MultiValuedString givenNames = identity.getGivenName();
		namesList = null;
		if(givenNames != null)
		{
			namesList = givenNames.getValue();
			namesList.remove(0);
			namesList.add(fn);
		}
		
		LocalizedMultiValuedString snlclMultiValStr = identity.getSurname();
		List<LocalizedStrings> snList = snlclMultiValStr.getValues();
		LocalizedStrings surName = snList.remove(0);
		List<String> sns = surName.getValue();
		sns.remove(0);
		sns.add(ln);
		snList.add(surName);
		
		SpmlOperUtil.removeOtherAttributesFromAddrequest(body);
		// After the extra XML attributes are cleared, a placeholder is added for each mandatory
		// custom attribute the template lacks, so the request carries every such attribute.
		SpmlOperUtil.processMandatoryAttributes(body, mandatoryAttributes);

		boolean explicitCredentials = false;
		// Explicit credentials are used only when the name and the password are both non-null and
		// non-empty.
		if(spmlUserName == null || spmlUserName.isEmpty() ||
				spmlPassword == null || spmlPassword.length == 0)
		{
		}
		else
		{
			explicitCredentials = true;
			setCredentials(spmlUserName, spmlPassword);
		}
		try {
			AddResponseType resp = port.spmlAddRequest(body, null);
			System.out.println("createAddUserRequest Response: " + resp.toString());
		}
		finally
		{
			// Resets only credentials this method set, and also when the add request throws.
			if(explicitCredentials)
				resetCredentials();
		}

	}
	/**
	 * Matches the "User Login" attribute exactly and fetches only usr_key. Returns true for one or
	 * more matches and false for a null or empty list. The catch rethrows unchanged.
	 */
	protected boolean checkIfUserExists(String userID) throws Exception
	{
		boolean userExists = false;

		UserManager usrMgr = getUserManagerService();
		SearchCriteria criteria = new SearchCriteria("User Login", userID, SearchCriteria.Operator.EQUAL);
		
		Set<String> retAttrs = new HashSet<String>();
			
		retAttrs.add("usr_key");
		List<User> users = null;
		try
		{
			users = usrMgr.search(criteria, retAttrs, null);
		} catch (Exception e)
		{
			throw e;
		}
		if(users == null || users.size() == 0)
		{
			userExists = false;
		}
		else
		{
			userExists = true;
		}
		return userExists;
	}
	
	protected boolean checkIfUserExistsInLdap(String userID) throws Exception
	{
		LdapContext ldapContext = getLdapContext();
		NamingEnumeration<SearchResult> ldapresult = null;
		
		// Returns false without searching when there is no LDAP context.
		if (ldapContext == null) {
			return false;
		}
		
		String baseDn = getContainerDn("user");
		
		// The user id is passed as a filter argument so that it is escaped
		String filter = "uid={0}";
		
		SearchControls searchControls = new SearchControls();
		// One-level scope matches only entries directly under the user container, not entries in
		// nested containers.
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		ldapresult = ldapContext.search(baseDn, filter, new Object[] { userID }, searchControls);
		
		return ldapresult.hasMoreElements();
	}
	
	/**
	 * Sends an empty list-targets request and marshals the response to indented XML. It then
	 * escapes the angle brackets through formatXml, so the returned text shows as literal XML when
	 * placed in HTML.
	 */
	protected String createListTargetsRequest()
	throws Exception
	{
		ListTargetsRequestType body = new ObjectFactory().createListTargetsRequestType();
		
		ListTargetsResponseType resp = port.spmlListTargetsRequest(body, null);
		
		ObjectFactory objectfactory = new ObjectFactory();
		JAXBElement<ListTargetsResponseType> response = objectfactory.createListTargetsResponse(resp);
		
		StringWriter output = new StringWriter();
		
		// The JAXB context is built from the whole core package on each call.
		JAXBContext jAXBContext = JAXBContext.newInstance("oracle.iam.wsschema.model.spmlv2.core");
		Marshaller m = jAXBContext.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(response, output);
		
		StringBuilder xmlOutput = new StringBuilder(output.toString());
		xmlOutput = SpmlOperUtil.formatXml(xmlOutput);
	
		return xmlOutput.toString();
	}
	
	/**
	 * Asks the custom username operation to validate userID and returns the response as indented
	 * XML. Unlike createListTargetsRequest, the angle brackets in the output are not escaped.
	 */
	protected String createValidateUsernameRequest(String userID, String spmlUserName, char[] spmlPassword)
	throws Exception
	{
		boolean explicitCredentials = false;
		oracle.iam.wsschema.model.spmlv2custom.username.ObjectFactory objectFactory =
			new oracle.iam.wsschema.model.spmlv2custom.username.ObjectFactory();
		ValidateUsernameRequestType body = objectFactory.createValidateUsernameRequestType();
		body.setUsername(userID);
		if(spmlUserName == null || spmlUserName.isEmpty() || spmlPassword == null || spmlPassword.length == 0)
		{
		}
		else
		{
			explicitCredentials = true;
			setCredentials(spmlUserName, spmlPassword);
		}
		ValidateUsernameResponseType resp;
		try {
			resp = port.spmlValidateUsernameRequest(body, null);
		}
		catch(Exception e)
		{
			// Builds a new plain Exception from the caught exception's message and cause, not from
			// the exception itself. The caller therefore sees the type Exception, and the original
			// stack trace is not attached.
			throw new Exception(e.getMessage(), e.getCause());
		}
		finally
		{
			// The credential reset runs before the response is marshalled, whether the call
			// succeeded or failed.
			if (explicitCredentials)
				resetCredentials();
		}
		
		JAXBElement<ValidateUsernameResponseType> response = objectFactory.createValidateUsernameResponse(resp);
		
		StringWriter output = new StringWriter();
		
		JAXBContext jAXBContext = JAXBContext.newInstance("oracle.iam.wsschema.model.spmlv2custom.username");
		Marshaller m = jAXBContext.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(response, output);
		
	
		return output.toString();
	}

	protected String checkLdapUserReserveContainer() throws Exception
	{
		// The request ID and the attribute value use Math.random text, such as "0.4821...", so
		// repeated runs use different values.
		String requestID = "" + Math.random();
		String attributeName = "userLogin";
		String attributeValue = "diagnostic" + Math.random();
		// The container is looked up first, so a failure here stops the method before anything is
		// reserved in LDAP.
		String userReservationContainer = ITResourceInfo.getUserReservationContainer(itResName);
		
		// The value is reserved and then released with the same request ID. A failure in either
		// LDAP step is thrown to the caller, and the container name is returned only when both
		// succeed.
		UserAttributeReservationUtil.reserveUserAttributeInLDAP(requestID, attributeName, attributeValue);
		UserAttributeReservationUtil.unreserveUserAttributeInLDAP(requestID);
		
		return userReservationContainer;
	}
	
	/**
	 * Passes userId and isUserLogin unchanged to the user manager. The catch only rethrows.
	 */
	protected UserManagerResult deleteUser(String userId, boolean isUserLogin) throws Exception
	{
		UserManager usrMgr = getUserManagerService();
		UserManagerResult userManagerResult = null;
		try {
			userManagerResult = usrMgr.delete(userId, isUserLogin);
		} catch (Exception e)
		{
			throw e;
		}
		return userManagerResult;
	}
}
