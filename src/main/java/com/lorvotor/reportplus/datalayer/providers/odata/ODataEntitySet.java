/*
 * Names an entity set within a namespace and records its entity type only as a string; no resolved
 * type object is held here.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataEntitySet extends ODataQualifiedElement
{
    private String _entityType;

	private String setEntityType(String value)
	{
		_entityType = value;
		return value;
	}

    public String getEntityType()
    {
        return _entityType;
    }


    public ODataEntitySet(String namespace, String name, String entityType)
    {
        super(namespace, name);
        this.setEntityType(entityType);
    }
}
