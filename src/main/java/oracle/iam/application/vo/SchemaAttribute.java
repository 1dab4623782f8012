/*
 * Holds the description of one schema attribute and binds it to XML through JAXB field access:
 * each instance field becomes an XML attribute, except reconStagingName and udColName, which stay
 * Java-only. The Boolean flags follow a true-or-null convention: the constructors and most setters
 * store false as null, so only true flags appear in marshalled XML, and the is-getters turn null
 * back into false. JAXB fills fields directly when unmarshalling, so a flag read from XML as false
 * is stored as false, bypassing the setters.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * This class is to hold details of schema attributes
 */

@XmlAccessorType( XmlAccessType.FIELD)
public class SchemaAttribute implements Serializable
{	
	/**
	 * Fixed so Java deserialization keeps accepting stored instances after this class is
	 * recompiled, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1361231231048243774L;
	
	@XmlAttribute (required=true)
	private String        name;
	
	@XmlAttribute (required=true)
	private DataType      dataType;
	
	@XmlAttribute ()
	private String        displayName;
	
	/**
	 * Transient for XML only, so it is kept in Java serialization and printed by toString but
	 * never marshalled.
	 */
	@XmlTransient ()
	private String		reconStagingName;
	
	/**
	 * Required in the XML binding, yet it may still be null in Java; getLength reports null as 0.
	 */
	@XmlAttribute ( required=true)
	private Integer       length;
	
	@XmlTransient ()
	private String		udColName;
	
	@XmlAttribute ()
	private String        identityAttribute;
	
	@XmlAttribute ()
	private Boolean       keyField;
	
	@XmlAttribute ()
	private Boolean       keyFieldCaseInsensitive;
	
	@XmlAttribute ()
	private Boolean       required;

	@XmlAttribute ()
	private String fieldType;

	@XmlAttribute ()
	private Boolean       entitlement;
	
	@XmlAttribute ()
	private Boolean       reconcileable;
	
	@XmlAttribute ()
	private Boolean       provisionable;
	
	@XmlAttribute ()
	private Boolean       encrypted;
	
	@XmlAttribute ()
	private String        advanceFlags;
	
	@XmlAttribute ()
	private String        listOfValues;

	@XmlAttribute ()
	private String 		  defaultValue;
	
	@XmlAttribute ()
	private Boolean       provideOldValueOnUpdate;
	
	@XmlAttribute ()
	private String        dependentAttribute;
	
	@XmlAttribute ()
	private Boolean accountDiscriminator ;
	
	
	
	
	public String getAdvanceFlags() {
		return advanceFlags;
	}
	public void setAdvanceFlags(String advanceFlags) {
		this.advanceFlags = advanceFlags;
	}
	/**
	 * JAXB needs this no-argument constructor to create instances before it fills the fields
	 * during unmarshalling.
	 */
	public SchemaAttribute()
	{
		
	}

	/**
	 * Leaves dataType null and every flag except required and encrypted unset; required and
	 * encrypted are unboxed, so passing null for either throws NullPointerException, while false
	 * is stored as null.
	 */
	public SchemaAttribute(String name, String displayName, Integer length, Boolean required,
			Boolean encrypted, String fieldType) {
		
		this.name=name;
		this.displayName=displayName;
		this.length=length;
		// Maps false to null to match the setters, so an explicit false is not written to XML.
		this.required=required ? true : null;
		this.encrypted=encrypted ? true : null;
		this.fieldType=fieldType;
	}

	/**
	 * Same as the constructor above, but it also sets dataType.
	 */
	public SchemaAttribute(String name, DataType dataType, String displayName, Integer length, Boolean required,
			Boolean encrypted, String fieldType) {
		
		this.name=name;
		this.dataType=dataType;
		this.displayName=displayName;
		this.length=length;
		this.required=required ? true : null;
		this.encrypted=encrypted ? true : null;
		this.fieldType=fieldType;
	}

	//getters and setters
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public DataType getDataType() {
		return dataType;
	}
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getIdentityAttribute() {
		return identityAttribute;
	}
	public void setIdentityAttribute(String identityAttribute) {
		this.identityAttribute = identityAttribute;
	}
	public Boolean isKeyField() {
		// Turns the unset state back into false, so callers never get null here: after
		// setKeyField(false) the field holds null and this returns false.
		return( null == keyField ) ? false : keyField;
	}
	public void setKeyField(Boolean keyField) {
		// The argument is unboxed, so it must not be null; false is stored as null so the
		// attribute is left out of marshalled XML.
		this.keyField = keyField ? true : null;
	}
	
	public Boolean isRequired() {
		return (null == required) ? false : required;
	}
	public void setRequired(Boolean required) {
		this.required = required ? true : null;
	}
	public Boolean isEntitlement() {
		return  (null == entitlement) ? false : entitlement;
	}
	public void setEntitlement(Boolean entitlement) {
		this.entitlement = entitlement ? true : null;
	}
	public Boolean isReconcileable() {
		return  (null == reconcileable) ? false : reconcileable;
	}
	public void setReconcileable(Boolean reconcileable) {
		this.reconcileable = reconcileable ? true : null;
	}
	
	public Boolean isEncrypted() {
		return (null == encrypted) ? false : encrypted ;
	}
	public void setEncrypted(Boolean encrypted) {
		this.encrypted = encrypted ? true : null;
	}
	
	public Integer getLength() {
		// An unset length reads as 0 rather than null.
		return  ( null == length) ? 0 : length;
	}
	public void setLength(Integer length) {
		this.length = length;
	}
	public Boolean isProvisionable() {
		return( null == provisionable )? false : provisionable;
	}
	public void setProvisionable(Boolean provisionable) {
		this.provisionable = provisionable ? true : null;
	}

	public String getListOfValues() {
		return listOfValues;
	}
	public void setListOfValues(String listOfValues) {
		this.listOfValues = listOfValues;
	}
	public Boolean isProvideOldValueOnUpdate() {
		return  (null == provideOldValueOnUpdate) ? false :  provideOldValueOnUpdate;
	}
	public void setProvideOldValueOnUpdate(Boolean provideOldValueOnUpdate) {
		this.provideOldValueOnUpdate = provideOldValueOnUpdate ? true : null;
	}
	public String getDependentAttribute() {
		return dependentAttribute;
	}
	public void setDependentAttribute(String dependentAttribute) {
		this.dependentAttribute = dependentAttribute;
	}


	@Override
	public String toString() {
		
		StringBuilder result = new StringBuilder();
		// Uses the platform line separator, so the text differs between operating systems.
		String NEW_LINE = System.getProperty("line.separator");

		// Prints the raw fields rather than the getters, so unset flags and a missing length
		// appear as null, not as false or 0.
		result.append(this.getClass().getName() + " Object {" + NEW_LINE);
		result.append(" name: " + name + NEW_LINE);
		result.append(" dataType: " + dataType + NEW_LINE);
		result.append(" displayName: " + displayName + NEW_LINE);
		result.append(" length: " + length + NEW_LINE);
		result.append(" identityAttribute: " + identityAttribute + NEW_LINE);
		result.append(" keyField: " + keyField + NEW_LINE);
		result.append(" required: " + required + NEW_LINE);
		result.append(" entitlement: " + entitlement + NEW_LINE);
		result.append(" reconcileable: " + reconcileable + NEW_LINE);
		result.append(" reconStagingName: " + reconStagingName + NEW_LINE);
		result.append(" encrypted: " + encrypted + NEW_LINE);
		result.append(" provisionable: " + provisionable + NEW_LINE);
		result.append(" listOfValues: " + listOfValues + NEW_LINE);
		result.append(" defaultValue: " + defaultValue + NEW_LINE);
		result.append(" provideOldValueOnUpdate: " + provideOldValueOnUpdate + NEW_LINE);
		result.append(" dependentAttribute: " + dependentAttribute + NEW_LINE);
		result.append(" accountDiscriminator: " + accountDiscriminator + NEW_LINE);
		result.append(" advanceFlags: " + advanceFlags + NEW_LINE);
		result.append("}");

		return result.toString();
		
	}
	
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public String getUdColName() {
		return udColName;
	}
	public void setUdColName(String udColName) {
		this.udColName = udColName;
	}
	public Boolean isKeyFieldCaseInsensitive() {
		return( null == keyFieldCaseInsensitive ) ? false : keyFieldCaseInsensitive;
	}
	public void setKeyFieldCaseInsensitive(Boolean keyFieldCaseInsensitive) {
		this.keyFieldCaseInsensitive = keyFieldCaseInsensitive ? true : null;
	}
	public String getReconStagingName() {
		return reconStagingName;
	}
	public void setReconStagingName(String reconStagingName) {
		this.reconStagingName = reconStagingName;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public Boolean isAccountDiscriminator() {
		return (null == accountDiscriminator) ? false : accountDiscriminator ;  
	}
	public void setAccountDiscriminator(Boolean accountDiscriminator) {
		// Unlike the other flag setters, this stores the argument unchanged: false stays false and
		// null is accepted.
		this.accountDiscriminator = accountDiscriminator;
	}

	

}
