/*
 * Three shared key strings. Two of them have the same names and values as keys in Disabilities.
 */
package com.lorvotor.reveal.core;

public class Capabilities
{
	public static String scalarSubQueryForFilters = "ScalarSubQueryForFilters";
	public static String tableSubQueryForFilters = "TableSubQueryForFilters";
	public static String supportedFunctions = "Functions";
}
