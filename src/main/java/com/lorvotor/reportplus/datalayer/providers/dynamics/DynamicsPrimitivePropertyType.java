/*
 * Describes a primitive property by pairing the inherited name with a Dynamics attribute metadata
 * type, given at construction, and a primitive type enum that is set only through its setter and
 * stays null until then.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

public class DynamicsPrimitivePropertyType extends DynamicsPropertyType
{
    private DynamicsAttributeMetadataType _metadataType;
    public DynamicsAttributeMetadataType setMetadataType(DynamicsAttributeMetadataType value)
    {
        _metadataType = value;
        return value;
    }
    public DynamicsAttributeMetadataType getMetadataType()
    {
        return _metadataType;
    }

    private DynamicsPrimitivePropertyTypeEnum _primitiveType;
    public DynamicsPrimitivePropertyTypeEnum setPrimitiveType(DynamicsPrimitivePropertyTypeEnum value)
    {
        _primitiveType = value;
        return value;
    }
    public DynamicsPrimitivePropertyTypeEnum getPrimitiveType()
    {
        return _primitiveType;
    }

    public DynamicsPrimitivePropertyType(String name, DynamicsAttributeMetadataType metadataType)
    {
        super(name);
        this.setMetadataType(metadataType);
    }
}
