/*
 * Supports role checks for SPML diagnostics. It fills a bundled XML add-request template with a
 * role name and sends it through the inherited port. It can also check for or delete a role
 * through the role manager service, or look for the role in LDAP. Explicit credentials are set on
 * the shared port for one request only and are reset in a finally block, so later calls fall back
 * to whatever the port had before. The static marshallResponse writes several kinds of SPML
 * response to a file as formatted XML.
 */
package oracle.iam.diagnostic.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.wsschema.model.common.pso.LocalizedMultiValuedString;
import oracle.iam.wsschema.model.common.pso.LocalizedStrings;
import oracle.iam.wsschema.model.common.pso.ProvisioningObjectType;
import oracle.iam.wsschema.model.common.pso.Role;
import oracle.iam.wsschema.model.spmlv2.async.StatusResponseType;
import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;
import oracle.iam.wsschema.model.spmlv2.core.AddResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsResponseType;
import oracle.iam.wsschema.model.spmlv2.core.LookupResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ModifyResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.LookupUsernamePolicyResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.SuggestUsernameResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameResponseType;

public class SPMLRoleBase extends SPMLBase
{
	/**
	 * Only delegates to the parent constructor, so any setup failure there reaches the caller as
	 * an Exception.
	 */
	public SPMLRoleBase() throws Exception {
		super();
	}
	
	protected void createAddRoleRequest(String roleName, String spmlUserName, char[] spmlPassword)
	throws Exception
	{
		// The description is derived from the name; for example, "Auditors" gives "Auditors
		// description".
		String tempDesc = roleName + " description";
		// The template is read through the class loader, so RoleAdd.xml must be on the classpath
		// at that resource path.
		Object object = unmarshaller.unmarshal(getClass().getClassLoader().
				getResourceAsStream("oracle/iam/diagnostic/data/RoleAdd.xml"));
		JAXBElement jaxbElement = (JAXBElement) object;
		AddRequestType body = (AddRequestType) jaxbElement.getValue();
		
		ProvisioningObjectType provObj = body.getData();
		Role role = provObj.getRole();
		LocalizedMultiValuedString roleCommonNameslclMultiValStr = role.getCommonName();
		
		List<LocalizedStrings> commonNamesList = roleCommonNameslclMultiValStr.getValues();
		// Takes the first localized common-name entry out, drops its first value, appends roleName
		// and puts the entry back at the end of the list. The template must have at least one
		// entry with at least one value, or remove(0) throws IndexOutOfBoundsException. With one
		// entry holding one value, the result is that entry holding only roleName.
		LocalizedStrings commonName = commonNamesList.remove(0);
		List<String> cns = commonName.getValue();
		cns.remove(0);
		cns.add(roleName);
		commonNamesList.add(commonName);

		LocalizedMultiValuedString roleDesclclMultiValStr = role.getDescription();
		List<LocalizedStrings> descList = roleDesclclMultiValStr.getValues();

		// Uses the same take-out, replace, append-back steps as the common name, so the template
		// also needs at least one description entry with one value.
		LocalizedStrings desc = descList.remove(0);
		List<String> roleDescs = desc.getValue();
		roleDescs.remove(0);
		roleDescs.add(tempDesc);
		descList.add(desc);
		
		// Clears the template's extra XML attributes before the request is sent.
		SpmlOperUtil.removeOtherAttributesFromAddrequest(body);
		boolean explicitCredentials = false;

		// Credentials are applied only when the name and the password are both non-null and
		// non-empty. Otherwise the port keeps the credentials it already has.
		if(spmlUserName == null || spmlUserName.isEmpty() || spmlPassword == null || spmlPassword.length == 0)
		{
		}
		else
		{
			explicitCredentials = true;
			setCredentials(spmlUserName, spmlPassword);
		}
		try {
			AddResponseType resp = port.spmlAddRequest(body, null);
			System.out.println("In createAddRoleRequest: " + resp.toString());
		}
		finally
		{
			// Resets only when this method set the credentials, including when the request throws,
			// so a failed add does not leave this caller's credentials on the shared port.
			if(explicitCredentials)
				resetCredentials();
		}

	}
	/**
	 * Searches for roles whose name equals roleName exactly and fetches only the role key. Returns
	 * true when at least one role matches; a null list and an empty list both give false.
	 */
	protected boolean checkIfRoleExists(String roleName) throws Exception
	{
		boolean roleExists = false;

		RoleManager roleManager = getRoleManagerService();
		SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_NAME, roleName, SearchCriteria.Operator.EQUAL);
		
		Set<String> searchAttrs = new HashSet<String>();
			
		searchAttrs.add(RoleManagerConstants.ROLE_KEY);
		List<oracle.iam.identity.rolemgmt.vo.Role> roles = roleManager.search(criteria, searchAttrs, null);
		
		if(roles == null || roles.size() == 0)
		{
			roleExists = false;
		}
		else
		{
			roleExists = true;
		}
		return roleExists;
	}
	
	protected boolean checkIfRoleExistsInLdap(String roleName) throws Exception
	{
		// With no LDAP context the method returns false without searching, so "not found" and
		// "LDAP unavailable" look the same to the caller.
		LdapContext ldapContext = getLdapContext();
		NamingEnumeration<SearchResult> ldapresult = null;
		
		if (ldapContext == null) {
			return false;
		}
		
		String baseDn = getContainerDn("role");
		
		// The role name is passed as a filter argument so that it is escaped
		String filter = "cn={0}";
		
		SearchControls searchControls = new SearchControls();
		// Subtree scope finds roles in containers nested under the role container, unlike the
		// one-level user search in SPMLUserBase.
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		ldapresult = ldapContext.search(baseDn, filter, new Object[] { roleName }, searchControls);
		
		// True as soon as the search yields one entry; any further matches are not examined.
		return ldapresult.hasMoreElements();
	}
	
	protected RoleManagerResult deleteRole(String roleName) throws Exception
	{
		RoleManager roleMgr = getRoleManagerService();
		
		RoleManagerResult roleManagerResult = null;
		try {
			// The catch only rethrows, so a delete failure reaches the caller unchanged and no
			// result is returned.
			roleManagerResult = roleMgr.delete(RoleManagerConstants.ROLE_NAME, roleName);
		} catch (Exception e)
		{
			throw e;
		}
		return roleManagerResult;
	}
	
	/**
	 * Wraps resp in an element in the SPML 2.0 namespace, named after the simple name of the type
	 * it matches, and writes it to fileName as indented XML. Property, file and JAXB errors are
	 * printed and not rethrown, so the caller gets no sign of failure. A null resp matches no
	 * branch, and nothing is written.
	 */
	public static void marshallResponse(JAXBContext jAXBContext, ResponseType resp, String fileName) {
		try {
			Marshaller m;
			
			
			m = jAXBContext.createMarshaller();
			
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			String localPart = null;
			// Each specific type is tested before the final ResponseType branch. Every argument is
			// a ResponseType, so testing that branch first would send all responses there with the
			// generic element name.
			if(resp instanceof AddResponseType){
				localPart = "AddResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								AddResponseType.class,resp),
						new FileOutputStream(fileName));
			}
			else if(resp instanceof ModifyResponseType)
			{
				localPart = "ModifyResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								ModifyResponseType.class,resp),
						new FileOutputStream(fileName));
			}
			else if(resp instanceof ListTargetsResponseType)
			{
				localPart = "ListTargetsResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								ListTargetsResponseType.class,resp),
						new FileOutputStream(fileName));
			}
			else if(resp instanceof LookupResponseType)
			{
				localPart = "LookupResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								LookupResponseType.class,resp),
						new FileOutputStream(fileName));
			}
			else if(resp instanceof LookupUsernamePolicyResponseType)
			{
				localPart = "LookupUsernamePolicyResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								LookupUsernamePolicyResponseType.class,resp),
						new FileOutputStream(fileName));
			}
			else if(resp instanceof SuggestUsernameResponseType)
			{
				localPart = "SuggestUsernameResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								SuggestUsernameResponseType.class,resp),
						new FileOutputStream(fileName));
			}
			else if(resp instanceof ValidateUsernameResponseType)
			{
				localPart = "ValidateUsernameResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								ValidateUsernameResponseType.class,resp),
						new FileOutputStream(fileName));
			}
			else if(resp instanceof StatusResponseType)
			{
				localPart = "StatusResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								StatusResponseType.class,resp),
						new FileOutputStream(fileName));
			}
			else if(resp instanceof ResponseType)
			{
				localPart = "ResponseType";
				m.marshal(
						new JAXBElement(
								new QName("oasis:names:tc:SPML:2:0", localPart),
								ResponseType.class,resp),
						new FileOutputStream(fileName));
			}
		} catch (PropertyException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	
	}
	
	
}
