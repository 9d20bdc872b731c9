/*
 * Builds the QuickBooks schema once, when the class loads, from the QuickBooksEntities.json
 * resource. For each entity it creates a JSONPropertiesMapping of columns and types, and it
 * records the entity.field keys that may not be queried. The static block fills typesMap before it
 * calls loadEntities, and that order is required because loadEntities looks up types there.
 * entityNames, entity and isQueryable only read the resulting maps.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathElement;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPropertiesMapping;

import java.util.ArrayList;
import java.util.HashMap;

public class QuickBooksSchemeMan
{
	public static String MINOR_VERSION = "51";
	/**
	 * The names are the keys of scheme, in whatever order getKeys yields.
	 */
	public static ArrayList entityNames()
	{
		return NativeDictionaryUtility.getKeys(scheme);
	}
	/**
	 * HashMap.get gives null for an unknown name, so callers get null rather than an exception.
	 */
	public static JSONPropertiesMapping entity(String entityName)
	{
		return (JSONPropertiesMapping) scheme.get(entityName);
	}
	private static void loadEntities()
	{
		// Parses the whole resource and replaces both maps; it runs only from the static
		// initializer.
		CPJSONObject jsonScheme = CPJSONObject.createFromString(NativeConnectorsUtility.loadResource("QuickBooksEntities.json"));
		scheme = new HashMap();
		notQueryableMap = new HashMap();
		
		ArrayList entities = jsonScheme.getKeys();
		for (int i = 0; i < entities.size(); i++)
		{
			String entityName = (String)entities.get(i);
			ArrayList jsonProperties = jsonScheme.resolveListForKey(entityName);
			JSONPropertiesMapping entity = new JSONPropertiesMapping();
			// The mapping goes into the map before its properties are added; this is safe because
			// the same object is filled in afterwards.
			scheme.put(entityName, entity);
			for (int j = 0; j < jsonProperties.size(); j++)
			{
				CPJSONObject jsonProperty = CPJSONObject.createFromJSONObject(jsonProperties.get(j));
				
				String propertyName = jsonProperty.resolveStringForKey("Name");
				// Skips SyncToken, MetaData and list-valued properties whose names end in
				// "[0..n]".
				if (!propertyName.equals("SyncToken") && !propertyName.equals("MetaData") && !NativeStringUtility.endsWith(propertyName, "[0..n]"))
				{
					String type = jsonProperty.resolveStringForKey("Type"); 
					// Composite types such as addresses, lines and custom fields are skipped
					// entirely, so they get no column.
					if (!type.equals("TelephoneNumber") && !type.equals("WebSiteAddress") && !type.equals("PhysicalAddress") && !type.equals("Line") && !type.equals("LinkedTxn") && !type.equals("EmailAddress") && !type.equals("CustomField") && !type.equals("DeliveryInfo"))
					{
						DashboardDataType dataType = dashboardDataType(type);
						boolean filterable = jsonProperty.resolveBoolForKey("Filterable", false);
						// For example, type "CustomerRef" counts as a reference, so the column is
						// read from the path CustomerRef/value as STRING1, whatever
						// dashboardDataType returned.
						boolean isReference = NativeStringUtility.endsWith(type, "Ref") || NativeStringUtility.endsWith(type, "RefType") || type.equals("ReferenceType");
				
						// references are read from their nested "value" element
						if (isReference)
						{
							ArrayList pathElements = new ArrayList();
							pathElements.add(new JSONPathElement(propertyName));
							pathElements.add(new JSONPathElement("value"));
							entity.addPathProperty(pathElements, propertyName, false, DashboardDataType.STRING1);
						}
						else
						{
							entity.addProperty(propertyName, dataType);
						}
						// A property is non-queryable when Filterable is false or missing, when
						// its type is unmapped, or when it is Boolean. Reference types are never
						// in typesMap, so a property like CustomerRef is always non-queryable even
						// if it is marked Filterable.
						if (!filterable || !typesMap.containsKey(type) || type.equals("Boolean"))
							setNonQueryable(entityName, propertyName);
					}
				}
				
			}
		}
	}
	/**
	 * Unmapped types fall back to STRING1; for example "Date" gives DATE, and "TxnStatus" gives
	 * STRING1.
	 */
	private static DashboardDataType dashboardDataType(String jsonType)
	{
		if (typesMap.containsKey(jsonType))
			return (DashboardDataType)typesMap.get(jsonType);
		return DashboardDataType.STRING1;
	}
	/**
	 * The map is used as a set: the key is entity + "." + field, for example "Invoice.TxnDate",
	 * and the value is unused.
	 */
	private static void setNonQueryable(String entity, String fieldName)
	{
		notQueryableMap.put(entity + "." + fieldName, "");
	}
	/**
	 * Returns true unless the key was recorded, which includes fields and entities that are not in
	 * the scheme at all.
	 */
	public static boolean isQueryable(String entity, String fieldName)
	{
		return !notQueryableMap.containsKey(entity + "." + fieldName);
	}
	private static HashMap scheme;
	private static HashMap notQueryableMap;
	private static HashMap typesMap = new HashMap();
	
	static {
		typesMap.put("String", DashboardDataType.STRING1);
		// Booleans are typed as NUMBER, but the check in loadEntities also keeps them out of
		// queries.
		typesMap.put("Boolean", DashboardDataType.NUMBER);
		typesMap.put("Decimal", DashboardDataType.NUMBER);
		typesMap.put("BigDecimal", DashboardDataType.NUMBER);
		typesMap.put("Integer", DashboardDataType.NUMBER);
		typesMap.put("Positive Integer", DashboardDataType.NUMBER);
		typesMap.put("Date", DashboardDataType.DATE);
		typesMap.put("DateTime", DashboardDataType.DATE_TIME);
		loadEntities();
	}
}
