/*
 * Turns a list of selected field paths into a tree of ODataEntityQuery nodes and a JSON property
 * mapping, which subclasses then render as $select and $expand text for their protocol version.
 * processQuery must run first. It picks the field paths, splits each on dots and walks them
 * through the service metadata, adding primitive properties to the current node and descending
 * into child nodes for complex or navigation properties. Each processQuery call replaces the tree
 * and the mapping, while the query-parameter map lives as long as the builder and collects
 * serialized function-import arguments.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQueryField;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathElement;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPropertiesMapping;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProperty;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ODataQueryBuilder {
	
	public ODataQueryBuilder(ODataServiceMetadata serviceMetadata, ODataValueSerializer serializer) {
		super();
		
		_metadata = serviceMetadata;
		_valueSerializer = serializer;
		_rootEntityQuery = null;
		_propertiesMapping = null;
		setQueryParameters(new HashMap());
	}
	
	private ODataServiceMetadata _metadata;
	
	private ODataValueSerializer _valueSerializer;
	
	private ODataEntityQuery _rootEntityQuery;
	
	/**
	 * Null until processQuery has run.
	 */
	protected ODataEntityQuery getQueryTree() {
		return _rootEntityQuery;
	}
	
	private JSONPropertiesMapping _propertiesMapping;
	
	public JSONPropertiesMapping getPropertiesMapping() {
		return _propertiesMapping;
	}
	
	/**
	 * Created once in the constructor and never cleared, so entries from several
	 * processFunctionImport calls accumulate.
	 */
	private HashMap _queryParameters;
	
	private HashMap setQueryParameters(HashMap value) {
		_queryParameters = value;
		return value;
	}
	
	public HashMap getQueryParameters() {
		return _queryParameters;
	}
	
	public void processQuery(ODataBaseType complexType, ArrayList<Field> insightFields, EntitiesQuery query) {
		ArrayList<String> selectedProperties = resolveSelectedProperties(complexType, insightFields, query);
		processProperties(complexType, selectedProperties);
	}
	
	/**
	 * Source priority: a non-empty insightFields list wins, then the query's selected fields, then
	 * every primitive (Edm) property of the type itself, top level only.
	 */
	private ArrayList<String> resolveSelectedProperties(ODataBaseType complexType, ArrayList<Field> insightFields, EntitiesQuery query) {
		ArrayList<String> result;
		
		if (insightFields != null && insightFields.size() > 0) {
			result = WebBasedProvidersUtility.getFieldNames(insightFields);
		} else if (query != null) {
			result = new ArrayList<String>();
			
			for (int i = 0; i < query.getSelectedFields().size(); i++) {
				EntitiesQueryField queryFields = query.getSelectedFields().get(i);
				StringBuilder sb = new StringBuilder();
				
				// Path elements Customer and Address with name City yield "Customer.Address.City".
				for (String pathElement : queryFields.getPath()) {
					sb.append(pathElement);
					sb.append(".");
				}
				
				sb.append(queryFields.getName());
				
				result.add(NativeDataLayerUtility.getStringFromBuilder(sb));
			}
		} else {
			result = new ArrayList<String>();
			
			for (int i = 0; i < complexType.getProperties().size(); i++) {
				ODataProperty property = (ODataProperty)complexType.getProperties().get(i);
				if (property.isEdmType()) {
					result.add(property.getName());
				}
			}
		}
		
		return result;
	}
	
	private void processProperties(ODataBaseType type, ArrayList<String> selectedProperties) {
		_propertiesMapping = new JSONPropertiesMapping();
		// The root node has an empty name and is flagged complex only when the starting type is a
		// complex type; the renderers then skip listing its own properties.
		_rootEntityQuery = new ODataEntityQuery("", type instanceof ODataComplexType);
		
		for (String propertyName : selectedProperties) {
			// A fresh segment list per field matters because processProperty consumes it by
			// removing the head at each level.
			ArrayList<String> segments = new ArrayList<String>();
			String[] properties = NativeStringUtility.split(propertyName, ".");
			
			for (int i = 0; i < properties.length; i++) {
				segments.add(properties[i]);
			}
			
			processProperty(_rootEntityQuery, type, segments, null);
		}
	}
	
	/**
	 * Resolves one segment per call. A primitive property ends the walk, while a complex or
	 * navigation property consumes the segment and recurses with the rest. A segment that matches
	 * nothing, or a complex type absent from the metadata, makes the field drop out without error.
	 * Segments left over after a primitive property are ignored.
	 */
	private void processProperty(ODataEntityQuery entityQuery, ODataBaseType complexType, ArrayList<String> propertyNameSegments, String idPrefix) {
		//check if property is complex property
		String pathElement = propertyNameSegments.get(0);
		ODataProperty complexProperty = complexType.propertyByName(pathElement);
		if (complexProperty != null) {
			if (complexProperty.isEdmType()) {
				entityQuery.addProperty(complexProperty.getName());
				
				addPropertyMapping(complexProperty, idPrefix);
			} else {
				ODataComplexType innerComplexType = _metadata.getComplexType(complexProperty.getType());
				if (innerComplexType != null) {
					//the property is an inner complex property
					ODataEntityQuery innerQuery = entityQuery.getChildEntityByName(pathElement);
					if (innerQuery == null) {
						innerQuery = new ODataEntityQuery(pathElement, true);
						entityQuery.addChildEntity(innerQuery);
					}
					
					propertyNameSegments.remove(0);
					
					// The id prefix grows by the property name, e.g. null becomes "Address", so
					// the mapping id for City becomes "Address.City".
					processProperty(innerQuery, innerComplexType, propertyNameSegments, concatPrefix(idPrefix, ".", complexProperty.getName()));
				}
			}
		} else if (complexType instanceof ODataEntityType) {
			//check if property is navigation property
			ODataBaseNavigationProperty navigationProperty = ((ODataEntityType)complexType).navigationPropertyByName(pathElement);
			if (navigationProperty != null) {
				//the property is a navigation path
				ODataEntityQuery navQuery = entityQuery.getChildEntityByName(pathElement);
				if (navQuery == null) {
					navQuery = new ODataEntityQuery(pathElement, false);
					entityQuery.addChildEntity(navQuery);
				}
				
				ODataEntityType navigationEntityType = this._metadata.getNavigationPropertyToEntityType(navigationProperty);
				
				propertyNameSegments.remove(0);
				
				processProperty(navQuery, navigationEntityType, propertyNameSegments, concatPrefix(idPrefix, ".", navigationProperty.getName()));
			}
		}
	}
	
	/**
	 * A null prefix means top level: (null, ".", "Zip") gives "Zip", while ("Address", ".", "Zip")
	 * gives "Address.Zip".
	 */
	protected String concatPrefix(String prefix, String separator, String suffix) {
		if (prefix == null) {
			return suffix;
		} else {
			return prefix + separator + suffix;
		}
	}
	
	/**
	 * The mapping id is the dotted path and the JSON path is that same path split into elements:
	 * prefix "Customer.Address" with property Zip gives elements Customer, Address, Zip and id
	 * "Customer.Address.Zip".
	 */
	private void addPropertyMapping(ODataProperty p, String idPrefix) {
		String id;
		ArrayList<JSONPathElement> pathElements = new ArrayList<JSONPathElement>();
		
		if (idPrefix != null) {
			String[] el = NativeStringUtility.split(idPrefix, ".");
			
			for (int i = 0; i < el.length; i++) {
				String s = el[i];
				pathElements.add(new JSONPathElement(s));
			}
			
			id = idPrefix + "." + p.getName();
		} else {
			id = p.getName();
		}
		
		//the following seems to be specific to entity and complex properties, not to paths
		pathElements.add(new JSONPathElement(p.getName()));

		DashboardDataType dataType = ODataMetadataParser.mapEdmTypeToDashboardDataType(p.getType());
		
		JSONProperty prop = _propertiesMapping.addPathProperty(pathElements, id, true, dataType);
		
		prop.setProviderDataType(p.getType());
		// Edm.DateTime is checked before the mapped dashboard type, so it gets the pattern without
		// an offset even when it maps to DATE_TIME; other date-time types expect an offset suffix.
		if (prop.getProviderDataType().equals("Edm.DateTime"))
		{
		    prop.setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
		}
		else if (prop.getType() == DashboardDataType.DATE_TIME)
		{
		    prop.setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		}
		else if (prop.getType() == DashboardDataType.DATE)
		{
		    prop.setDateTimeFormat("yyyy-MM-dd");
		}
		else if (prop.getType() == DashboardDataType.TIME)
		{
		    prop.setDateTimeFormat("HH:mm:ss.SSS");
		}
	}
	
	/**
	 * Looks up the argument by the parameter's name and serializes it by the dashboard type mapped
	 * from the parameter's Edm type; a null result leaves the caller to omit the argument.
	 */
	protected String serializeFunctionParamValue(ODataParameter p, NativeTypedDictionary parameters, DataLayerErrorBlock error) {
		DashboardDataType dataType = ODataMetadataParser.mapEdmTypeToDashboardDataType(p.getType());
		Object value = parameters.getObjectValue(p.getName());
		
		String serializedValue = this._valueSerializer.serializeValue(value, dataType, error);
		
		return serializedValue;
	}
	
	/**
	 * Both implementations return null instead of an empty string when nothing is selected.
	 */
	public abstract String getSelectValue();
	
	public abstract String getExpandValue();
	
	/**
	 * Serializes the function's input parameters into getQueryParameters and returns the resource
	 * path to request.
	 */
	public abstract String processFunctionImport(String name, ODataFunctionImport functionImport, NativeTypedDictionary parameters, DataLayerErrorBlock errorBlock);
}
