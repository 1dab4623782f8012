/*
 * Holds paired added and removed lists across several categories, extra modified lists for recon
 * jobs and child forms, String-keyed difference maps, two version strings, a connector display
 * name, application names and an authoritative flag, all as plain state. It computes nothing:
 * callers fill it through setters, or JAXB fills the fields directly when unmarshalling. Every
 * getter returns the stored reference and every setter keeps the caller's object. So a list, map
 * or array changed after being passed in or read out changes this object too.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class ApplicationDiff implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Each list is null until a setter or unmarshalling assigns it, so readers must handle null as
	 * well as an empty list.
	 */
	@XmlElement(required = true)
	private List<BasicAttribute> addedBasicConfig;
	@XmlElement(required = true)
	private List<BasicAttribute> removedBasicConfig;
	@XmlElement(required = true)
	private List<Attribute> addedAdvanceConfig;
	@XmlElement(required = true)
	private List<Attribute> removedAdvanceConfig;
	@XmlElement(required = true)
	private List<SchemaAttribute> addedSchemaAttributes;
	@XmlElement(required = true)
	private List<SchemaAttribute> removedSchemaAttributes;
	@XmlElement(required = true)
	private List<Capability> addedCapabilities;
	@XmlElement(required = true)
	private List<Capability> removedCapabilities;
	@XmlElement(required = true)
	private List<ReconJobDetail> addedReconJobs;
	@XmlElement(required = true)
	private List<ReconJobDetail> removedReconJobs;
	/**
	 * Only recon jobs and child forms have a third, modified list beside their added and removed
	 * ones.
	 */
	@XmlElement(required = true)
	private List<ReconJobDetail> modifiedReconJobs;
	@XmlElement(required = true)
	private List<Form> addedChildForms;
	@XmlElement(required = true)
	private List<Form> removedChildForms;
	@XmlElement(required = true)
	private List<Form> modifiedChildForms;	
	/**
	 * Each key maps to a whole list of SchemaAttribute, and as a HashMap its keys come back in no
	 * defined order.
	 */
	@XmlElement(required = true)
	private HashMap<String, List<SchemaAttribute>> childFormSchemaAttributesAddedMap;
	/**
	 * Of the flat String-to-String maps, the basic-config, capability, jobModified and
	 * childFormModified ones are HashMaps with no iteration order. The advanceConfig,
	 * schemaAttribute, childForm and job diff maps are TreeMaps that iterate keys in ascending
	 * String order. For keys "b", "A" and "a" that order is "A", "a", "b", because uppercase
	 * letters sort before lowercase.
	 */
	@XmlElement(required = true)
	private HashMap<String, String> basicConfigDiffMap;
	@XmlElement(required = true)
	private TreeMap<String, String> advanceConfigDiffMap;
	@XmlElement(required = true)
	private TreeMap<String, String> schemaAttributeDiffMap;
	@XmlElement(required = true)
	private TreeMap<String, String> childFormDiffMap;
	/**
	 * A two-level map: the outer HashMap's keys come in no defined order, while each inner TreeMap
	 * keeps its own keys sorted. jobParamDiffMap has the same shape.
	 */
	@XmlElement(required = true)
	private HashMap<String, TreeMap<String, String>> childFormSchemaDiffMap;
	@XmlElement(required = true)
	private HashMap<String, String> capabilityDiffMap;
	@XmlElement(required = true)
	private TreeMap<String, String> jobDiffMap;	
	@XmlElement(required = true)
	private HashMap<String, TreeMap<String, String>> jobParamDiffMap;
	/**
	 * Each key holds a list of ReconJobParameter, in a HashMap without key order.
	 */
	@XmlElement(required = true)
	private HashMap<String, List<ReconJobParameter>> jobParamsAddedMap; 

	@XmlElement(required = true) 
	private HashMap<String, String> jobModifiedMap; 
	
	@XmlElement(required = true)
	private HashMap<String, String> childFormModifiedMap; 
	/**
	 * A Boolean wrapper, so getAuthoritative() returns null until set, and unboxing that null into
	 * a boolean throws NullPointerException.
	 */
	@XmlElement(required = true)
	private Boolean authoritative;
	/**
	 * Versions are kept as plain strings; nothing here parses or compares olderVersion against
	 * newVersion.
	 */
	@XmlElement(required = true)
	private String olderVersion;
	@XmlElement(required = true)
	private String newVersion;
	
	@XmlElement(required = true)
	private String connectorDisplayName;
	/**
	 * JAXB binds an array field as one repeated element per entry, each named after the field.
	 */
	@XmlElement(required = true)
	private String[] appNames;
	

	/**
	 * Returns the array itself, not a copy, so writing into it changes the names this object
	 * holds.
	 */
	public String[] getAppNames() {
		return appNames;
	}

	public void setAppNames(String[] appNames) {
		this.appNames = appNames;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}	
	
	public String getConnectorDisplayName() {
		return connectorDisplayName;
	}

	public void setConnectorDisplayName(String connectorDisplayName) {
		this.connectorDisplayName = connectorDisplayName;
	}	
	
	/**
	 * Like every getter here, returns the live list, so adding to it changes the content held by
	 * this object.
	 */
	public List<BasicAttribute> getAddedBasicConfig() {
		return addedBasicConfig;
	}

	public void setAddedBasicConfig(List<BasicAttribute> addedBasicConfig) {
		this.addedBasicConfig = addedBasicConfig;
	}

	public List<BasicAttribute> getRemovedBasicConfig() {
		return removedBasicConfig;
	}

	public void setRemovedBasicConfig(List<BasicAttribute> removedBasicConfig) {
		this.removedBasicConfig = removedBasicConfig;
	}

	public List<Attribute> getAddedAdvanceConfig() {
		return addedAdvanceConfig;
	}

	public void setAddedAdvanceConfig(List<Attribute> addedAdvanceConfig) {
		this.addedAdvanceConfig = addedAdvanceConfig;
	}

	public List<Attribute> getRemovedAdvanceConfig() {
		return removedAdvanceConfig;
	}

	public void setRemovedAdvanceConfig(List<Attribute> removedAdvanceConfig) {
		this.removedAdvanceConfig = removedAdvanceConfig;
	}

	public List<SchemaAttribute> getAddedSchemaAttributes() {
		return addedSchemaAttributes;
	}

	public void setAddedSchemaAttributes(
			List<SchemaAttribute> addedSchemaAttributes) {
		this.addedSchemaAttributes = addedSchemaAttributes;
	}

	public List<SchemaAttribute> getRemovedSchemaAttributes() {
		return removedSchemaAttributes;
	}

	public void setRemovedSchemaAttributes(
			List<SchemaAttribute> removedSchemaAttributes) {
		this.removedSchemaAttributes = removedSchemaAttributes;
	}

	public List<Capability> getAddedCapabilities() {
		return addedCapabilities;
	}

	public void setAddedCapabilities(List<Capability> addedCapabilities) {
		this.addedCapabilities = addedCapabilities;
	}

	public List<ReconJobDetail> getAddedReconJobs() {
		return addedReconJobs;
	}

	public void setAddedReconJobs(List<ReconJobDetail> addedReconJobs) {
		this.addedReconJobs = addedReconJobs;
	}

	public HashMap<String, String> getBasicConfigDiffMap() {
		return basicConfigDiffMap;
	}

	/**
	 * Takes the concrete HashMap type, so a caller holding another Map implementation must copy it
	 * into a HashMap first.
	 */
	public void setBasicConfigDiffMap(HashMap<String, String> basicConfigDiffMap) {
		this.basicConfigDiffMap = basicConfigDiffMap;
	}

	public TreeMap<String, String> getAdvanceConfigDiffMap() {
		return advanceConfigDiffMap;
	}

	/**
	 * Stores the TreeMap as given, so its own comparator decides key order. One built with a
	 * custom comparator keeps that order instead of natural String order.
	 */
	public void setAdvanceConfigDiffMap(TreeMap<String, String> advanceConfigDiffMap) {
		this.advanceConfigDiffMap = advanceConfigDiffMap;
	}

	public TreeMap<String, String> getSchemaAttributeDiffMap() {
		return schemaAttributeDiffMap;
	}

	public void setSchemaAttributeDiffMap(
			TreeMap<String, String> schemaAttributeDiffMap) {
		this.schemaAttributeDiffMap = schemaAttributeDiffMap;
	}

	public TreeMap<String, String> getChildFormDiffMap() {
		return childFormDiffMap;
	}

	public void setChildFormDiffMap(TreeMap<String, String> childFormDiffMap) {
		this.childFormDiffMap = childFormDiffMap;
	}	

	public HashMap<String, TreeMap<String, String>> getChildFormSchemaDiffMap() {
		return childFormSchemaDiffMap;
	}

	public void setChildFormSchemaDiffMap(
			HashMap<String, TreeMap<String, String>> childFormSchemaDiffMap) {
		this.childFormSchemaDiffMap = childFormSchemaDiffMap;
	}

	public HashMap<String, String> getCapabilityDiffMap() {
		return capabilityDiffMap;
	}

	public void setCapabilityDiffMap(HashMap<String, String> capabilityDiffMap) {
		this.capabilityDiffMap = capabilityDiffMap;
	}

	public TreeMap<String, String> getJobDiffMap() {
		return jobDiffMap;
	}

	public void setJobDiffMap(TreeMap<String, String> jobDiffMap) {
		this.jobDiffMap = jobDiffMap;
	}

	/**
	 * The inner TreeMaps are returned live as well, so editing one edits this object's per-key
	 * entries.
	 */
	public HashMap<String, TreeMap<String, String>> getJobParamDiffMap() {
		return jobParamDiffMap;
	}

	public void setJobParamDiffMap(
			HashMap<String, TreeMap<String, String>> jobParamDiffMap) {
		this.jobParamDiffMap = jobParamDiffMap;
	}

	public List<Capability> getRemovedCapabilities() {
		return removedCapabilities;
	}

	public void setRemovedCapabilities(List<Capability> removedCapabilities) {
		this.removedCapabilities = removedCapabilities;
	}

	public List<ReconJobDetail> getRemovedReconJobs() {
		return removedReconJobs;
	}

	public void setRemovedReconJobs(List<ReconJobDetail> removedReconJobs) {
		this.removedReconJobs = removedReconJobs;
	}

	public List<ReconJobDetail> getModifiedReconJobs() {
		return modifiedReconJobs;
	}

	/**
	 * Items in all three recon-job lists share the ReconJobDetail type, so the list an item sits
	 * in is the only thing marking its role.
	 */
	public void setModifiedReconJobs(List<ReconJobDetail> modifiedReconJobs) {
		this.modifiedReconJobs = modifiedReconJobs;
	}

	public List<Form> getAddedChildForms() {
		return addedChildForms;
	}

	public void setAddedChildForms(List<Form> addedChildForms) {
		this.addedChildForms = addedChildForms;
	}

	public List<Form> getRemovedChildForms() {
		return removedChildForms;
	}

	public void setRemovedChildForms(List<Form> removedChildForms) {
		this.removedChildForms = removedChildForms;
	}

	public List<Form> getModifiedChildForms() {
		return modifiedChildForms;
	}

	/**
	 * The same holds for child forms: an item's role follows only from which of the three Form
	 * lists holds it.
	 */
	public void setModifiedChildForms(List<Form> modifiedChildForms) {
		this.modifiedChildForms = modifiedChildForms;
	}

	public void setOlderVersion(String olderVersion) {
		this.olderVersion = olderVersion;
	}

	public String getOlderVersion() {
		return this.olderVersion;
	}

	public void setChildFormSchemaAttributesAddedMap(
			HashMap<String, List<SchemaAttribute>> childFormSchemaAttributesAddedMap) {
		this.childFormSchemaAttributesAddedMap = childFormSchemaAttributesAddedMap;
	}

	public HashMap<String, List<SchemaAttribute>> getChildFormSchemaAttributesAddedMap() {
		return this.childFormSchemaAttributesAddedMap;
	}

	/**
	 * Nothing checks that keys here match keys in jobParamDiffMap or jobModifiedMap, since each
	 * map is set independently.
	 */
	public void setJobParamsAddedMap(HashMap<String, List<ReconJobParameter>> jobParamsAddedMap) {
		this.jobParamsAddedMap = jobParamsAddedMap;
	}

	public HashMap<String, List<ReconJobParameter>> getJobParamsAddedMap() {
		return jobParamsAddedMap;
	}
		
	public void setAuthoritative(Boolean authoritative) {
		this.authoritative = authoritative;
	}

	public Boolean getAuthoritative() {
		return authoritative;
	}
	public HashMap<String, String> getJobModifiedMap() {
		return jobModifiedMap;
	}

	public void setJobModifiedMap(HashMap<String, String> jobModifiedMap) {
		this.jobModifiedMap = jobModifiedMap;
	}

	public HashMap<String, String> getChildFormModifiedMap() {
		return childFormModifiedMap;
	}

	public void setChildFormModifiedMap(HashMap<String, String> childFormModifiedMap) {
		this.childFormModifiedMap = childFormModifiedMap;
	}

}
