/*
 * JAXB registry with one factory method per bound class in this package, including the nested
 * TransformationType.Parameter. A JAXBContext built for the package finds the classes through
 * these methods, so a new bound class needs a method here.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	public FormRecondetailsType createFormRecondetailsType()
	{
		return new FormRecondetailsType();
	}

	public ActionRulesType createActionRulesType()
	{
		return new ActionRulesType();
	}

	public ReconAttrlistType createReconAttrlistType()
	{
		return new ReconAttrlistType();
	}

	public ActionType createActionType()
	{
		return new ActionType();
	}

	public TransformationType createTransformationType()
	{
		return new TransformationType();
	}

	public FormDetailsType createFormDetailsType()
	{
		return new FormDetailsType();
	}

	public FieldType createFieldType()
	{
		return new FieldType();
	}

	/**
	 * ReconConfig is the root element; the other methods create the types nested beneath it.
	 */
	public ReconConfig createReconConfig()
	{
		return new ReconConfig();
	}

	public GeneralconfigType createGeneralconfigType()
	{
		return new GeneralconfigType();
	}

	public ReconAttributeType createReconAttributeType()
	{
		return new ReconAttributeType();
	}

	/**
	 * Parameter is a nested static class, so this method name joins the outer and inner class
	 * names.
	 */
	public TransformationType.Parameter createTransformationTypeParameter()
	{
		return new TransformationType.Parameter();
	}

	public TransformationSourceType createTransformationSourceType()
	{
		return new TransformationSourceType();
	}

	public ChilddataType createChilddataType()
	{
		return new ChilddataType();
	}
}
