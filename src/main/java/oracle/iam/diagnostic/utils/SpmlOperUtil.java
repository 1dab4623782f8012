/*
 * Static helpers for the SPML diagnostics. One fetches a WSDL as text with its angle brackets
 * escaped, and another does that escaping. Two prepare an add request before it is sent: one
 * clears its extra XML attributes, and one fills in mandatory custom attributes that are missing
 * with placeholder values.
 */
package oracle.iam.diagnostic.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.wsschema.model.common.pso.DsmlAttr;
import oracle.iam.wsschema.model.common.pso.Identity;
import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;

public class SpmlOperUtil
{	
	/**
	 * Returns null for a null or empty endpoint, and null when the fetched body is empty. Each
	 * line read gets "\n" appended, so any response of at least one line, even a blank one, is
	 * returned. URL and I/O errors are thrown to the caller.
	 */
	public static String getWSDL(String endpointReference) throws Exception
	{
		StringBuilder wsdlContent  = new StringBuilder();
		if(endpointReference == null || endpointReference.isEmpty())
		{
			return null;
		}
		URL wsdl_url;
		try {
			wsdl_url = new URL(endpointReference);
			BufferedReader in = new BufferedReader(new InputStreamReader(wsdl_url.openStream()));
			String inputLine = null;
			while ((inputLine = in.readLine()) != null) {

				wsdlContent.append(inputLine + "\n");
			}
			in.close();
			
			// The WSDL is escaped before it is returned; for example, "<definitions>" becomes
			// "&lt;definitions&gt;".
			wsdlContent = formatXml(wsdlContent);
		} catch (MalformedURLException malformedURLException) {
			throw malformedURLException;		
		} catch (IOException ioException) {
			throw ioException;
		}
		if(wsdlContent.toString().isEmpty())
		{
			return null;
		}
		else
		{
			return wsdlContent.toString();
		}
	}
	/**
	 * Only < and > are replaced; an existing & is left as is. For example, "<a>" becomes
	 * "&lt;a&gt;".
	 */
	public static StringBuilder formatXml(StringBuilder xmlContent) {
		StringBuilder formattedXmlContent = new StringBuilder(xmlContent);
		formattedXmlContent = new StringBuilder(formattedXmlContent.toString().replace("<", "&lt;"));
		formattedXmlContent = new StringBuilder(formattedXmlContent.toString().replace(">", "&gt;"));
		
		return formattedXmlContent;
	}
	
	/**
	 * Removing through the key-set iterator also removes entries from the map view, so the
	 * request's extra-attribute map is left empty.
	 */
	public static void removeOtherAttributesFromAddrequest(AddRequestType body)
	{
		Map<QName, String> otherAttributes = body.getOtherAttributes();
		Iterator<QName> iter = otherAttributes.keySet().iterator();
		while(iter.hasNext())
		{
			iter.next();
			iter.remove();
		}
	}
	
	/**
	 * Collects the names of attributes already in the request, then adds one attribute for each
	 * mandatory definition that is custom and absent. For example, mandatory {dept (custom), Last
	 * Name (not custom)} with no request attributes adds only dept. Data, identity and attributes
	 * must be non-null.
	 */
	public static void processMandatoryAttributes(AddRequestType body, 
			Map<String, AttributeDefinition> mandatoryAttributes)
	{
		Identity identity = body.getData().getIdentity();
		List<DsmlAttr> lstDsmlAttr = identity.getAttributes().getAttr();
		Set<String> requestCustomAttributes = new HashSet<String>(lstDsmlAttr.size());
		for (DsmlAttr attr : lstDsmlAttr)
		{
			requestCustomAttributes.add(attr.getName());
		}
		AttributeDefinition attrDef;
		for (String attrName : mandatoryAttributes.keySet())
		{
			attrDef = mandatoryAttributes.get(attrName);
			if(attrDef.isCustomAttribute() &&
					(!requestCustomAttributes.contains(attrName)))
			{
				addAttributeInRequest(attrName, lstDsmlAttr);
			}
			
		}
	}
	private static void addAttributeInRequest(String attrName, List<DsmlAttr> lstDsmlAttr)
	{
		DsmlAttr dsmlAttr = new DsmlAttr();
		dsmlAttr.setName(attrName);
		// The placeholder value is the name plus " DummyVal"; for example, "dept" gives "dept
		// DummyVal".
		String attrValue = attrName + " DummyVal";
		dsmlAttr.getValue().add(attrValue);
		System.out.println("Adding attr " + attrName + " with value " + attrValue);
		lstDsmlAttr.add(dsmlAttr);
	}
}
