/*
 * Builds sets of disability keys stored in a raw HashMap, where only the key matters and every
 * value is an empty string. The fixed keys are public static strings. Aggregation keys are derived
 * from each aggregation type's serialized token.
 */
package com.lorvotor.reveal.core;

import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;

import java.util.HashMap;

public class Disabilities
{
	public static String sorting = "Sorting";
	public static String postSummarizationFilters = "PostSummarizationFilters";
	public static String noCaseCollation = "NoCaseCollation";
	public static String scalarSubQueryForFilters = "ScalarSubQueryForFilters";
	public static String tableSubQueryForFilters = "TableSubQueryForFilters";
	public static String queries = "Queries";

    /**
     * Builds "AggregationType_" plus the serialized token for the type; for SUM that token equals
     * Functions.AGG_SUM.
     */
    public static String aggregationTypeDisability(DashboardAggregationType aggregationType)
	{
		return "AggregationType_" + DashboardEnumSerialization.writeAggregationType(aggregationType);
	}

    public static void addDisability(HashMap disabilities, String disability)
	{
		// Putting an existing key only overwrites its empty value, so adding the same disability
		// twice still leaves one entry.
		disabilities.put(disability, "");
	}

    public static void addAggregationTypeDisability(HashMap disabilities, DashboardAggregationType aggregationType)
	{
		// Combines the two steps: for SUM it adds the key "AggregationType_" followed by
		// Functions.AGG_SUM.
		addDisability(disabilities, aggregationTypeDisability(aggregationType));
	}
}
