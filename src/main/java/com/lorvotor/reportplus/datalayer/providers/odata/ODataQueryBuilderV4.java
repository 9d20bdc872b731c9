/*
 * Renders the query tree in OData v4 style, where navigation properties carry their own nested
 * options instead of slash paths. $select holds the root's primitive and complex property names,
 * and $expand holds each navigation child as Name($select=...;$expand=...), built recursively.
 * Function imports become a call path such as "GetSales(year=@year)", whose arguments are passed
 * as "@"-prefixed aliases in the query-parameter map.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;

public class ODataQueryBuilderV4 extends ODataQueryBuilder {
	
	public ODataQueryBuilderV4(ODataServiceMetadata serviceMetadata) {
		super(serviceMetadata, new ODataValueSerializerV4());
	}
	
	@Override
	public String getSelectValue() {
		StringBuilder sb = new StringBuilder();
		
		buildSelect(sb, getQueryTree());
		
		String s;
		if (NativeDataLayerUtility.isStringBuilderEmpty(sb)) {
			s = null;
		} else {
			s = NativeDataLayerUtility.getStringFromBuilder(sb);
		}
		
		return s;
	}
	
	@Override
	public String getExpandValue() {
		StringBuilder sb = new StringBuilder();
		
		buildExpand(sb, getQueryTree());
		
		String s;
		if (NativeDataLayerUtility.isStringBuilderEmpty(sb)) {
			s = null;
		} else {
			s = NativeDataLayerUtility.getStringFromBuilder(sb);
		}
		
		return s;
	}
	
	/**
	 * Covers only one level: the node's primitive properties, then the names of its complex
	 * children, e.g. "Id,Name,Address". Navigation children are left to buildExpand, and a complex
	 * node contributes nothing because its parent already selects it whole.
	 */
	private void buildSelect(StringBuilder builder, ODataEntityQuery query) {
		if (query.getIsComplexType()) {
			return;
		}
		
		boolean first = true;
		
		if (query.getProperties().size() > 0) {
			joinStringList(builder, query.getProperties(), ",");
			first = false;
		}
		
		for (int i = 0; i < query.getChildEntities().size(); i++) {
			ODataEntityQuery childQuery = (ODataEntityQuery)query.getChildEntities().get(i);
			if (!childQuery.getIsComplexType()) {
				continue;
			}
			
			if (!first) {
				builder.append(",");
			}
			
			builder.append(childQuery.getName());
			first = false;
		}
	}
	
	/**
	 * A null or empty list appends nothing.
	 */
	private void joinStringList(StringBuilder builder, ArrayList<String> list, String delimiter) {
		if (list != null && list.size() > 0) {
			builder.append(list.get(0));
		} else {
			return;
		}
	
		for (int i = 1; i < list.size(); i++) {
			builder.append(delimiter);
			builder.append(list.get(i));
		}
	}
	
	/**
	 * Builds nested options for each navigation child: Customer with Name and navigation child
	 * Orders holding Total gives "Customer($select=Name;$expand=Orders($select=Total))". A child
	 * with neither select nor expand text is written as its bare name.
	 */
	private void buildExpand(StringBuilder builder, ODataEntityQuery query) {
		for (int i = 0; i < query.getChildEntities().size(); i++) {
			ODataEntityQuery childQuery = (ODataEntityQuery)query.getChildEntities().get(i);
			if (childQuery.getIsComplexType()) {
				continue;
			}
			
			if (!NativeDataLayerUtility.isStringBuilderEmpty(builder)) {
				builder.append(",");
			}
			
			//Build data
			builder.append(childQuery.getName());
			
			// Separate builders show whether each option is empty before the code decides on "("
			// and ";".
			StringBuilder childSb = new StringBuilder();
			buildSelect(childSb, childQuery);
			
			// Actually tracks whether "(" has been opened, so that exactly one ")" closes it.
			boolean hasChildSelect = false;
			if (!NativeDataLayerUtility.isStringBuilderEmpty(childSb)) {
				builder.append("(");
				builder.append("$select=");
				builder.append(NativeDataLayerUtility.getStringFromBuilder(childSb));
				hasChildSelect = true;
			}
			
			StringBuilder childExpand = new StringBuilder();
			buildExpand(childExpand, childQuery);
			
			if (!NativeDataLayerUtility.isStringBuilderEmpty(childExpand)) {
				if (hasChildSelect) {
					builder.append(";");
				} else {
					builder.append("(");
					hasChildSelect = true;
				}
				
				builder.append("$expand=");
				builder.append(NativeDataLayerUtility.getStringFromBuilder(childExpand));
			}
			
			if (hasChildSelect) {
				builder.append(")");
			}
		}
		
	}
	
	@Override
	public String processFunctionImport(String name, ODataFunctionImport functionImport, NativeTypedDictionary parameters, DataLayerErrorBlock errorBlock) {
		ArrayList<ODataParameter> resolvedParams = functionImport.resolveParameters();
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(name);
		sb.append("(");
		
		boolean first = true;
		
		for (int i = 0; i < resolvedParams.size(); i++) {
			ODataParameter param = resolvedParams.get(i);
			
			if (param.isInputParameter()) {
				String val = serializeFunctionParamValue(param, parameters, errorBlock);
				if (val != null) {
					if (first) {
						first = false;
					} else {
						sb.append(",");
					}
					
					// The path uses the URI-encoded name, while the map key below keeps the raw
					// name with an "@" prefix.
					String encodedName = NativeStringUtility.encodeURIPathSegment(param.getName());
					sb.append(encodedName);
					sb.append("=");
					sb.append("@");
					sb.append(encodedName);
					
					getQueryParameters().put("@" + param.getName(), val);
				}
			}
		}
		
		// With no serializable inputs the result is still "Name()".
		sb.append(")");
		
		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}
}
