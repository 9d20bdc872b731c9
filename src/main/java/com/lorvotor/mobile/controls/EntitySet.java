/*
 * Records an entity set's name and its qualified entity type, splitting the type into a namespace
 * part and an entity-name part.
 */
package com.lorvotor.mobile.controls;

class EntitySet
{
	private String _name;
	private String setName(String value)
	{
		_name = value;
		return _name;
	}
	public String getName()
	{
		return _name;
	}
	private String _entityType;
	private String setEntityType(String value)
	{
		_entityType = value;
		return _entityType;
	}
	public String getEntityType()
	{
		return _entityType;
	}
	private String _entityNamespace;
	private String setEntityNamespace(String value)
	{
		_entityNamespace = value;
		return _entityNamespace;
	}
	public String getEntityNamespace()
	{
		return _entityNamespace;
	}
	private String _entityName;
	private String setEntityName(String value)
	{
		_entityName = value;
		return _entityName;
	}
	public String getEntityName()
	{
		return _entityName;
	}

	public EntitySet(String name, String entityType)
	{
		this.setName(name);
		this.setEntityType(entityType);

		// "Model.Customer" splits into Model and Customer. "A.B.Customer" takes the else branch
		// and cuts at the last dot, giving namespace A.B and name Customer. A type with no dot
		// becomes both namespace and name. A null type throws here.
		if (entityType.contains("."))
		{
			String[] parts = StringHelper.split(entityType, '.');
			if (parts.length == 2)
			{
				this.setEntityNamespace(parts[0]);
				this.setEntityName(parts[1]);
			}
			else
			{
				int index = entityType.lastIndexOf(".");
				this.setEntityNamespace(StringHelper.substring(entityType, 0, index));
				this.setEntityName(entityType.substring(index + 1));
			}
		}
		else
		{
			this.setEntityNamespace(entityType);
			this.setEntityName(entityType);
		}
	}
}
