/*
 * Builds the XML message that starts a flexible certification process, from the certification
 * fields inherited from CertificationTaskPayload. toXML writes a fixed sequence of elements by
 * string concatenation under the base namespace. generatePayloadXML fills a JAXB Process model,
 * splitting the attribute map into typed fields and generic name/value entries, then marshals it
 * and swaps the base composite name for one cut from the caller's composite name. The
 * certificationPhase value is only stored and returned and appears in neither XML form.
 */
package oracle.iam.certification.soa;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import oracle.iam.certification.payload.Attributes;
import oracle.iam.certification.payload.DetailType;

public class FlexibleCertificationTaskPayload extends CertificationTaskPayload implements Serializable{
	
	private static final java.util.logging.Logger LOGGER = __.LOGGER;
	/**
	 * Held only for callers through its getter and setter; neither toXML nor generatePayloadXML
	 * reads it.
	 */
	private String certificationPhase;
	/**
	 * The text after PARTITION and before VERSION_PARTITION in a composite name becomes the name
	 * that replaces BASE_COMPOSITE_NAME in the output.
	 */
	public static final String PARTITION = "/";
	public static final String VERSION_PARTITION = "!";
	public static final String BASE_COMPOSITE_NAME= "FlexibleCertificationProcess";
	public static final String QNAME_NAMESPACE = "http://xmlns.oracle.com/FlexibleCertificationProcess";


	
	/**
	 * Map keys with their own Attributes setters, the same seven strings as the ATTRIBUTE_NAME_*
	 * constants in CertificationConstants. The generic loop skips these keys, so each appears once
	 * in the output. Adding a key here without a matching setter call would drop it from the
	 * payload.
	 */
	public static final List<String> additionalAttributes = Collections.unmodifiableList(new ArrayList <String>() {{
		add("currentPhase");
		add("totalPhases");
		add("incremental");
		add("reviewerType");
		add("startDate");
		add("endDate");
		add("state");
	}});

	public FlexibleCertificationTaskPayload() {
		super();
	}
	
	public FlexibleCertificationTaskPayload(String certificationName,
			Long certificationId, String certificationType,
			String organizationName, String reviewer, String callbackURL) {
		super(certificationName, certificationId, certificationType,
				organizationName, reviewer, callbackURL);
	}
	
	/**
	 * Unlike generatePayloadXML, this form has no attributes section and keeps the base namespace
	 * unchanged.
	 */
	@Override
	public String toXML(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		stringBuffer.append("\n<ns2:process xmlns:ns2=\"http://xmlns.oracle.com/FlexibleCertificationProcess\">");
		stringBuffer.append("\n<ns2:certificationId>"+this.getCertificationId()+"</ns2:certificationId>");
		stringBuffer.append("\n<ns2:reviewer>"+toCData(this.getReviewer())+"</ns2:reviewer>");
		stringBuffer.append("\n<ns2:certificationName>"+toCData(this.getCertificationName())+"</ns2:certificationName>");
		// A null or empty organization still yields an empty element, so the element is always
		// present.
		if(this.getOrganizationName() != null && this.getOrganizationName().length() != 0)
			stringBuffer.append("\n<ns2:organizationName>"+toCData(this.getOrganizationName())+"</ns2:organizationName>");
		else
			stringBuffer.append("\n<ns2:organizationName/>");
		stringBuffer.append("\n<ns2:certificationType>"+toCData(this.getCertificationType())+"</ns2:certificationType>");
		stringBuffer.append("\n<ns2:callbackURL>"+toCData(this.getCallbackURL())+"</ns2:callbackURL>");
		stringBuffer.append("\n</ns2:process>");
		return stringBuffer.toString();
	}
	
	/**
	 * Needs a non-null map. Values under the typed keys must be Strings, except startDate and
	 * endDate, which must be Dates. Any other value must be a String or the cast throws
	 * ClassCastException. Keys that are absent give null fields.
	 */
	public String generatePayloadXML(String compositeName,
	        Map<String, Object> customAttributesMap){
	    oracle.iam.certification.payload.Process process = new oracle.iam.certification.payload.Process();
	    process.setCallbackURL(this.getCallbackURL());
	    process.setCertificationId(this.getCertificationId());
	    process.setCertificationName(this.getCertificationName());
	    process.setCertificationType(this.getCertificationType());
	    process.setReviewer(this.getReviewer());
	    
	    if(this.getOrganizationName()!= null){
	        process.setOrganizationName(this.getOrganizationName());
	    }else{
	        process.setOrganizationName("");
	    }
	    Attributes attributes = new Attributes();
        attributes.setCurrentPhase((String) customAttributesMap.get("currentPhase"));
        attributes.setTotalPhases((String) customAttributesMap.get("totalPhases"));
        attributes.setIncremental((String) customAttributesMap.get("incremental"));
        attributes.setReviewerType((String) customAttributesMap.get("reviewerType"));
        attributes.setStartDate(toXMLGregarionCalendar((Date) customAttributesMap.get("startDate")));
        attributes.setEndDate(toXMLGregarionCalendar((Date) customAttributesMap.get("endDate")));
        attributes.setState((String) customAttributesMap.get("state"));
	    
	    //Set all custom attributes
	    for (String name: customAttributesMap.keySet()){
            // Every key outside additionalAttributes becomes a DetailType entry, in the map's
            // iteration order.
            if(!FlexibleCertificationTaskPayload.additionalAttributes.contains(name)){
                DetailType attr = new DetailType();
                attr.setAttrName(name);
                attr.setAttrValue((String) customAttributesMap.get(name));
                attributes.getAttr().add(attr);
            }
        }
	    
	    process.setAttributes(attributes);
	    
	    String JAXB_CERT_MODEL_PACKAGE = "oracle.iam.certification.payload";
	    String xml =  null;
	    try{
            JAXBContext jaxbContext = JAXBContext.newInstance(JAXB_CERT_MODEL_PACKAGE);
            Marshaller marshaller = jaxbContext.createMarshaller();
            StringWriter writer = new StringWriter();
            
            // For "default/MyProcess!1.0", "/" is at 7 and "!" at 17, so substring(8, 17) gives
            // "MyProcess". Without "/", indexOf returns -1 and the cut starts at 0. Without "!",
            // substring throws StringIndexOutOfBoundsException, which the JAXBException handler
            // does not catch.
            String compositeDNName = compositeName.substring(compositeName.indexOf(PARTITION)+1,compositeName.indexOf(VERSION_PARTITION));
            String namespaceURI = QNAME_NAMESPACE+ PARTITION+compositeDNName;
            // The root element always uses the base namespace; the composite-specific name enters
            // only through the text replacement below.
            @SuppressWarnings(value={"unchecked", "rawtypes"})
            JAXBElement<oracle.iam.certification.payload.Process> obj = new JAXBElement(new QName(QNAME_NAMESPACE,"process"),
                    oracle.iam.certification.payload.Process.class,process);
            marshaller.marshal(obj, writer);
            xml = writer.toString();
            // Replaces every occurrence in the marshalled text, including inside values, so the
            // namespace ends with the composite's name, for example MyProcess.
            xml = xml.replace(BASE_COMPOSITE_NAME, compositeDNName);
            return xml;
        }catch(JAXBException e){
            // Marshalling failure is only logged, and the caller receives null.
            LOGGER.log(Level.SEVERE, "Error parsing payload data");
        }
	    return null;
	}
	
	public void setCertificationPhase(String certificationPhase) {
		this.certificationPhase = certificationPhase;
	}

	public String getCertificationPhase() {
		return certificationPhase;
	}
	
	/**
	 * Returns null for a null Date or when DatatypeFactory fails; otherwise converts through a
	 * GregorianCalendar in the default time zone.
	 */
	private XMLGregorianCalendar toXMLGregarionCalendar (Date date) {
        if (date==null){
            return null;
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        try{
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, "Error parsing payload data");
        }
        return null;
    }

}
