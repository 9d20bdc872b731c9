/*
 * Abstract base for post transformations, holding no state of its own. The static fromJson reads
 * the "_type" string and constructs the matching concrete subclass from the same map.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

public abstract class PostTransformation implements IJSONSerializable {
	protected PostTransformation() {
	}
	protected PostTransformation(PostTransformation source) {
	}
	protected PostTransformation(HashMap json) {
	}
	public static PostTransformation fromJson(HashMap json) {
		// A type name not among the five listed returns null. A map without "_type" leaves t null,
		// and t.equals then throws NullPointerException.
		String t = (String)json.get("_type");
		if (t.equals("ForecastingTransformationType")) return new ForecastingTransformation(json);
		if (t.equals("LinearRegressionTransformationType")) return new LinearRegressionTransformation(json);
		if (t.equals("MLPostTransformationType")) return new MLPostTransformation(json);
		if (t.equals("OutliersTransformationType")) return new OutliersTransformation(json);
		if (t.equals("TimeSeriesTransformationType")) return new TimeSeriesTransformation(json);
		return null;
	}
	public abstract HashMap toJson();
}
