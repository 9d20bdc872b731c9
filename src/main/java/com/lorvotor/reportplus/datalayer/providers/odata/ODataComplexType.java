/*
 * Structured type with no members beyond those of ODataBaseType.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataComplexType extends ODataBaseType
{
    public ODataComplexType(String namespace, String name)
    {
        super(namespace, name);
    }
}
