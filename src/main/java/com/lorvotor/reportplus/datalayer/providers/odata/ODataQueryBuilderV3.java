/*
 * Renders the query tree in OData v3 style: $select lists slash-separated paths from the root,
 * such as "Id,Customer/Name", and $expand lists each navigation path that contributes properties.
 * Function-import arguments go only into the query-parameter map, keyed by parameter name, and the
 * function name is returned unchanged as the path.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;

public class ODataQueryBuilderV3 extends ODataQueryBuilder {
	
	public ODataQueryBuilderV3(ODataServiceMetadata serviceMetadata) {
		super(serviceMetadata, new ODataValueSerializerV3());
	}
	
	@Override
	public String getSelectValue() {
		StringBuilder sb = new StringBuilder();
		
		buildSelect(sb, null, getQueryTree());
		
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
		
		buildExpand(sb, null, getQueryTree());
		
		String s;
		if (NativeDataLayerUtility.isStringBuilderEmpty(sb)) {
			s = null;
		} else {
			s = NativeDataLayerUtility.getStringFromBuilder(sb);
		}
		
		return s;
	}
	
	/**
	 * Appends to one shared builder across the recursion, so the test for a non-empty builder
	 * places commas correctly at every depth.
	 */
	private void buildSelect(StringBuilder builder, String idPrefix, ODataEntityQuery query) {
        // Properties of complex nodes are not listed one by one, because the parent selects the
        // complex property whole further down.
        if (!query.getIsComplexType()) {
            for (int i = 0; i < query.getProperties().size(); ++i)
            {
                if (!NativeDataLayerUtility.isStringBuilderEmpty(builder))
                {
                    builder.append(",");
                }

                if (idPrefix != null) {
                    builder.append(idPrefix);
                    builder.append("/");
                }

                builder.append(query.getProperties().get(i));
            }
        }
        
        
        //Process child entities
        for (int i = 0; i < query.getChildEntities().size(); ++i)
        {
            ODataEntityQuery childQuery = (ODataEntityQuery)query.getChildEntities().get(i);
            String childPrefix = this.concatPrefix(idPrefix, "/", childQuery.getName());

            // For example, an entity root with complex child Address and navigation child Customer
            // holding Name adds "Address,Customer/Name" after the root's own properties.
            if (!query.getIsComplexType() && childQuery.getIsComplexType())
            {
                //a complex property of a non-complex entity is selected as a whole
                if (!NativeDataLayerUtility.isStringBuilderEmpty(builder))
                {
                    builder.append(",");
                }

                builder.append(childPrefix);
            }

            // Recursion still happens for complex children so that navigation properties nested
            // below them are reached.
            this.buildSelect(builder, childPrefix, childQuery);
        }
	}
	
	/**
	 * The root is never listed because its prefix is null, and a navigation node is listed only if
	 * it has direct properties: Customer with Name and Customer/Orders with Total give
	 * "Customer,Customer/Orders".
	 */
	private void buildExpand(StringBuilder builder, String idPrefix, ODataEntityQuery query) {
		if (query.getProperties().size() > 0 && idPrefix != null) {
			if (!NativeDataLayerUtility.isStringBuilderEmpty(builder)) {
				builder.append(",");
			}
			
			builder.append(idPrefix);
		}
		
		for (int i = 0; i < query.getChildEntities().size(); ++i) {
			ODataEntityQuery childQuery = (ODataEntityQuery)query.getChildEntities().get(i);
			
			// Complex children and everything below them are skipped.
			if (!childQuery.getIsComplexType()) {
				String childPrefix = this.concatPrefix(idPrefix, "/", childQuery.getName());

				buildExpand(builder, childPrefix, childQuery);
			}
		}
	}
	
	@Override
	public String processFunctionImport(String name, ODataFunctionImport functionImport, NativeTypedDictionary parameters, DataLayerErrorBlock errorBlock) {
		ArrayList<ODataParameter> resolvedParams = functionImport.resolveParameters();
		
		for (int i = 0; i < resolvedParams.size(); i++) {
			ODataParameter param = resolvedParams.get(i);
			// Output-only parameters are skipped, as are inputs whose serialization returned null.
			if (param.isInputParameter()) {
				String val = serializeFunctionParamValue(param, parameters, errorBlock);
				if (val != null) {
					getQueryParameters().put(param.getName(), val);
				}
			}
		}
		
		return name;
	}
}
