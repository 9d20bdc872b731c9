/*
 * Builds an entity description from an XML node. The constructor stores the name, then reads each
 * child Property element into a map keyed by property name, and each PropertyRef inside Key
 * children into an ordered primary-key list. Both collections are created lazily on first access,
 * so they are never null when read.
 */
package com.lorvotor.mobile.controls;

import org.w3c.dom.Node;

class Entity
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


	private Dictionary__2<String, EntityProperty> _properties;
	public Dictionary__2<String, EntityProperty> getProperties()
	{
		if (_properties == null)
		{
			_properties = new Dictionary__2<String, EntityProperty>(new TypeInfo(String.class), new TypeInfo(EntityProperty.class));
		}

		return _properties;
	}


	private List__1<String> _primaryKey;
	public List__1<String> getPrimaryKey()
	{
		if (_primaryKey == null)
		{
			_primaryKey = new List__1<String>(new TypeInfo(String.class));
		}

		return _primaryKey;
	}

	public Entity(String name, Node node)
	{
		this.setName(name);
		this.loadProperties(node);
		this.loadPrimaryKey(node);
	}

	private void loadProperties(Node node)
	{
		int count = node.getChildNodes().getLength();
		for (int i = 0; i < count; i++)
		{
			Node child = node.getChildNodes().item(i);
			if (StringHelper.areEqual(child.getNodeName(), "Property"))
			{
				// A Property without a Name or Type attribute makes getNamedItem return null, so
				// this line or the next throws NullPointerException.
				String propName = child.getAttributes().getNamedItem("Name").getNodeValue();

				String propType = child.getAttributes().getNamedItem("Type").getNodeValue();

				this.getProperties().add(propName, new EntityProperty(propName, propType));
			}
		}
	}

	private void loadPrimaryKey(Node node)
	{
		int count = node.getChildNodes().getLength();
		for (int i = 0; i < count; i++)
		{
			Node child = node.getChildNodes().item(i);

			// Every Key child is scanned, so refs from several Key elements are all appended in
			// document order.
			if (StringHelper.areEqual(child.getNodeName(), "Key"))
			{
				int keyCount = child.getChildNodes().getLength();
				for (int j = 0; j < keyCount; j++)
				{
					Node keyElem = child.getChildNodes().item(j);
					if (StringHelper.areEqual(keyElem.getNodeName(), "PropertyRef"))
					{
						String keyProp = keyElem.getAttributes().getNamedItem("Name").getNodeValue();

						this.getPrimaryKey().add(keyProp);
					}
				}
			}
		}
	}
}
