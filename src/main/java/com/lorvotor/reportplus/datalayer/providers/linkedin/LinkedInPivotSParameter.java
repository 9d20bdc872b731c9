/*
 * Chooses between an "analytics" query with one pivot and a "statistics" query with a list of
 * pivots, based on each fetched field's projection parameter name. process walks the fetched
 * fields and rejects combinations that cannot share a request. It then stores q, plus either pivot
 * (with an optional projection) or the pivots list, in the URL parameter values. buildUrl copies
 * these into the outgoing parameters and joins the list as "List(a,b)". LinkedInPivotValuesReader
 * reads the same stored list through the public p_PIVOTS key.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LinkedInPivotSParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory {
	
	private static String p_PIVOT = "pivot";
	public static String p_PIVOTS = "pivots";
	
	private static String p_PROJECTION = "projection";
	private static String p_Q = "q";

	@Override
	public boolean process(BuildUrlContext context, DataLayerErrorBlock errorHandler) {
		ArrayList projectionNames = new ArrayList();
		
		String pivotFieldName = null;
		
		Iterator iterator = context.getNamesOfFieldsToFetch().iterator();
		
		while(iterator.hasNext()) {
			String fieldName = (String)iterator.next();
			// Fields whose projection parameter name is neither "pivot" nor "pivots" are skipped
			// by both branches below.
			RestApiProviderField restApiField = context.getConfiguration().field(fieldName);
			
			// A "pivot" field must stand alone: it fails if another "pivot" field or any "pivots"
			// field came before it, and the else branch fails a "pivots" field that comes after
			// one. For example, fetching a "pivots" field and then a "pivot" field returns false
			// here.
			if("pivot".equals(restApiField.getProjectionParameterName())) {
				//error if pivotFieldName already assigned or projectionNames contains something
				if( pivotFieldName != null || projectionNames.size() != 0 ) {
					errorHandler.invoke(new ReportPlusError("The selected dimensions cannot be use used together."));
					return false;
				}
				pivotFieldName = fieldName;
			} else if("pivots".equals(restApiField.getProjectionParameterName()) ) {
				if (pivotFieldName == null) {
					projectionNames.add(fieldName);
				} else {
					errorHandler.invoke(new ReportPlusError("The selected dimensions cannot be use used together."));
					return false;
				}
			}
		}
		
		// From here exactly one of the two query shapes is written; the pivot branch never writes
		// p_PIVOTS and the statistics branch never writes pivot or projection.
		HashMap urlParameterValues = context.getUrlParameterValues();
		
		if(pivotFieldName != null) {
			urlParameterValues.put(p_Q, "analytics");
			urlParameterValues.put(p_PIVOT, pivotFieldName);
			RestApiProviderField restApiField = context.getConfiguration().field(pivotFieldName);
			Object projection = null;
			// The projection comes from the field's custom props under "pivotValuesProjection" and
			// passes through unwrapNull; it is written only when the result is non-null.
			if (restApiField.getCustomProps() != null) {
				projection = NativeNullableUtility.unwrapNull(JsonUtility.loadString(restApiField.getCustomProps(), "pivotValuesProjection"));
			}
			if (projection != null) {
				urlParameterValues.put(p_PROJECTION, projection);
			}
		} else {
			// With no pivot-type field fetched, the statistics query still gets a one-item list
			// holding "ACCOUNT".
			if (projectionNames.size() == 0) {
				projectionNames.add("ACCOUNT");
			}
			
			urlParameterValues.put(p_Q, "statistics");
			urlParameterValues.put(p_PIVOTS, projectionNames);
		}
		
		return true;
	}

	@Override
	public void buildUrl(HashMap values, HashMap urlParameterValues) {
		urlParameterValues.put(LinkedInPivotSParameter.p_Q, values.get(LinkedInPivotSParameter.p_Q));

		// A non-null pivot means process took the analytics branch; otherwise the stored pivots
		// list is used.
		Object pivot = values.get(LinkedInPivotSParameter.p_PIVOT);
		
		if (pivot != null) {
			urlParameterValues.put(LinkedInPivotSParameter.p_PIVOT, pivot);
			Object projection = values.get(LinkedInPivotSParameter.p_PROJECTION);
			if (projection != null) {
				urlParameterValues.put(LinkedInPivotSParameter.p_PROJECTION, projection);
			}
		} else {
			 Object pivots = values.get(LinkedInPivotSParameter.p_PIVOTS);
			 // The cast relies on process having stored an ArrayList here. For example, a list of
			 // X and Y becomes "List(X,Y)".
			 urlParameterValues.put(LinkedInPivotSParameter.p_PIVOTS, "List(" + ArrayUtility.join((ArrayList)pivots, ",") + ")");
		}
	}

	@Override
	public RestApiRequestParameter restApiRequestParameter(HashMap init) {
		// The init map is ignored, so each call returns a fresh instance built with the
		// no-argument constructor.
		return new LinkedInPivotSParameter();
	}

}
