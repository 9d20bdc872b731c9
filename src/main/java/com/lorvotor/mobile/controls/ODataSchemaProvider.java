/*
 * Reads OData metadata XML into a Schema of entity types and entity sets, then answers schema
 * requests for a single entity set. The constructor scans every Schema element. The first one
 * holding an EntityContainer supplies the EntitySet list, and the EntityType list comes from the
 * first Schema that has any. A Schema object is stored only when both lists were found, so
 * getODataDataSourceSchema returns null when the XML is null, fails to parse or lacks either part.
 * Otherwise it maps the named set's entity properties to parallel name and type arrays, plus the
 * primary key names.
 */
package com.lorvotor.mobile.controls;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ODataSchemaProvider
{
	private Schema _schema;
	private String _entitySetSchemaNamespace;
	private String _entityTypeSchemaNamespace;

	public ODataSchemaProvider(String xml)
	{
		if (xml != null)
		{
			Document document = XmlUtil.parseDocument(xml);
			if (document != null)
			{
				NodeList nodeList = document.getElementsByTagName("Schema");
				if (nodeList != null)
				{
					int length = nodeList.getLength();
					NodeList entityList = null;
					NodeList entityTypeList = null;
					for (int i = 0; i < length; i++)
					{
						Node node = nodeList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE)
						{
							Element elem = (Element)node;

							// Once entityList is set, later Schema elements are not searched for
							// containers, so only the first EntityContainer found counts.
							if (entityList == null)
							{
								NodeList entityContainerList = elem.getElementsByTagName("EntityContainer");
								if (entityContainerList != null && entityContainerList.getLength() > 0)
								{
									Element entityContainer = (Element)Caster.dynamicCast(entityContainerList.item(0), Element.class);
									entityList = entityContainer.getElementsByTagName("EntitySet");

									if (entityList != null)
									{
										_entitySetSchemaNamespace = elem.getAttributes().getNamedItem("Namespace").getNodeValue();
									}
								}
							}

							// This is set on the first Schema element seen, and replaced by the first
							// later one that holds EntityType elements, because DOM returns an
							// empty list, not null, when no element matches.
							if (entityTypeList == null || entityTypeList.getLength() == 0)
							{
								NodeList typeList = elem.getElementsByTagName("EntityType");
								if (typeList != null && (entityTypeList == null || typeList.getLength() > 0))
								{
									entityTypeList = typeList;
									_entityTypeSchemaNamespace = elem.getAttributes().getNamedItem("Namespace").getNodeValue();
								}
							}
						}
					}

					if (entityList != null && entityTypeList != null)
					{
						this.setSchema(new Schema(_entityTypeSchemaNamespace, entityTypeList, entityList));
					}
				}
			}
		}
	}

	private Schema setSchema(Schema value)
	{
		_schema = value;
		return _schema;
	}

	private Schema getSchema()
	{
		return _schema;
	}

	public IDataSourceSchema getODataDataSourceSchema(String entitySetName)
	{
		// Only a missing parsed schema gives null. An unknown set name, or a set whose entity
		// lookup yields null, leaves all three lists empty and returns a schema with empty arrays.
		if (getSchema() == null)
		{
			return null;
		}

		List__1<String> names = new List__1<String>(new TypeInfo(String.class));
		List__1<DataSourceSchemaPropertyType> types = new List__1<DataSourceSchemaPropertyType>(new TypeInfo(DataSourceSchemaPropertyType.class));
		List__1<String> pks = new List__1<String>(new TypeInfo(String.class));

		EntitySet entitySet = getSchema().getEntitySets().getItem(entitySetName);
		if (entitySet != null)
		{
			Entity entity = getSchema().getEntities().getItem(entitySet.getEntityName());
			if (entity != null)
			{
				// Each property adds one name and exactly one type, so names and types stay
				// index-aligned, in the order the property collection enumerates.
				IEnumerator__1<EntityProperty> props = entity.getProperties().getValues().getEnumerator();
				while (props.moveNext())
				{
					EntityProperty prop = props.getCurrent();
					names.add(prop.getName());

					// Types are compared by identity, so a subclass other than GregorianCalendar
					// falls to OBJECT_VALUE. Byte and byte map to SHORT_VALUE, and Float has no
					// branch, so it becomes OBJECT_VALUE.
					Class<?> propType = prop.getType();
					if (propType == String.class)
					{
						types.add(DataSourceSchemaPropertyType.STRING_VALUE);
					}
					else if (propType == Double.class)
					{
						types.add(DataSourceSchemaPropertyType.DOUBLE_VALUE);
					}
					else if (propType == Integer.class || propType == Short.class ||
							propType == Integer.class || propType == int.class ||
							propType == short.class)
					{
						types.add(DataSourceSchemaPropertyType.INT_VALUE);
					}
					else if (propType == Boolean.class || propType == boolean.class)
					{
						types.add(DataSourceSchemaPropertyType.BOOLEAN_VALUE);
					}
					else if (propType == Byte.class || propType == byte.class)
					{
						types.add(DataSourceSchemaPropertyType.SHORT_VALUE);
					}
					else if (propType == Calendar.class || propType == GregorianCalendar.class || propType == Date.class)
					{
						types.add(DataSourceSchemaPropertyType.DATE_TIME_VALUE);
					}
					else if (propType == Long.class || propType == Long.class || propType == long.class)
					{
						types.add(DataSourceSchemaPropertyType.LONG_VALUE);
					}
					else if (propType == BigDecimal.class)
					{
						types.add(DataSourceSchemaPropertyType.DECIMAL_VALUE);
					}
					else if (propType == byte.class)
					{
						types.add(DataSourceSchemaPropertyType.SHORT_VALUE);
					}
					else
					{
						types.add(DataSourceSchemaPropertyType.OBJECT_VALUE);
					}
				}

				// Key names are collected into their own array, apart from the property order.
				pks.addRange(entity.getPrimaryKey());
			}
		}

		ODataDataSourceSchema schema = new ODataDataSourceSchema(names.toArray(), types.toArray(), pks.toArray());
		return schema;
	}
}
