package com.lorvotor.reportplus.datalayer.providers.dynamics;

/**
 * The primitive type of a Dynamics property. No code names a constant: a property's primitive
 * type stays null (see DynamicsPrimitivePropertyType).
 */
public enum DynamicsPrimitivePropertyTypeEnum
{
}
