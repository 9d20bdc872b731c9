/*
 * A named property type that also records its primitive kind and an optional
 * SalesForceAttributeMetadataType. The constructor passes the name to SalesForcePropertyType and
 * sets the primitive type; the metadata type stays null until setMetadataType is called. Each
 * setter returns the value it assigns.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForcePrimitivePropertyType extends SalesForcePropertyType {

	private SalesForceAttributeMetadataType _metadataType;
	public SalesForceAttributeMetadataType setMetadataType(SalesForceAttributeMetadataType newValue)
	{
		return (_metadataType = newValue);
	}
	public SalesForceAttributeMetadataType getMetadataType()
	{
		return _metadataType;
	}

	private SalesForcePrimitivePropertyTypeEnum _primitiveType;
	public SalesForcePrimitivePropertyTypeEnum setPrimitiveType(SalesForcePrimitivePropertyTypeEnum newValue)
	{
		return (_primitiveType = newValue);
	}
	public SalesForcePrimitivePropertyTypeEnum getPrimitiveType()
	{
		return _primitiveType;
	}
	
	
	
	public SalesForcePrimitivePropertyType(String name, SalesForcePrimitivePropertyTypeEnum propertyType)
	{
		super(name);
		setPrimitiveType(propertyType);
	}


}
