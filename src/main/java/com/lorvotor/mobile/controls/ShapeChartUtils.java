/*
 * Sorts member names into chart roles and maps shape kinds to scatter kinds. Each isProperty
 * predicate tests one name: the coordinate, radius, value, fill, label, group and shapes
 * predicates lower-case the name, strip square brackets and compare it through
 * StringHelper.areEqual with a fixed alias list, while the sales and cost predicates lower-case it
 * and look for substrings. Each matching get method wraps its predicate in a Func__2 and passes it
 * to getProps, which moves every accepted name out of the caller's list into a new one. Because
 * accepted names are removed, the order in which a caller runs the getters on one list decides
 * which role claims a name that fits several. getScatterType is independent of the name matching.
 */
package com.lorvotor.mobile.controls;

class ShapeChartUtils
{
	/**
	 * Only the plain and Z variants of line and polygon are mapped, plus plain POINT; POINT_Z,
	 * every M variant, POLY_POINT, POLY_PATCH and NONE fall through to UNKNOWN. A null argument
	 * fails each == test and also yields UNKNOWN rather than throwing.
	 */
	public static ScatterType getScatterType(ShapeType shapeType)
	{
		if (shapeType == ShapeType.POLY_LINE_Z || shapeType == ShapeType.POLY_LINE)
		{
			return ScatterType.POLYLINE;
		}
		if (shapeType == ShapeType.POLYGON_Z || shapeType == ShapeType.POLYGON)
		{
			return ScatterType.POLYGON;
		}
		if (shapeType == ShapeType.POINT)
		{
			return ScatterType.POINT;
		}
		return ScatterType.UNKNOWN;
	}

	/**
	 * Takes the names isPropertyY accepts out of memberNames and returns them; memberNames is
	 * modified, so names claimed here are no longer seen by later getters run on the same list.
	 */
	public static List__1<String> getY(IList__1<String> memberNames)
	{
		// The anonymous Func__2 only forwards each name to isPropertyY; every getter below repeats
		// this shape with its own predicate.
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyY") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyY(name);
			}
		}, memberNames);
	}

	/**
	 * Accepts y-axis aliases, including lat and latitude; a null name throws NullPointerException
	 * from toLowerCase.
	 */
	public static boolean isPropertyY(String name)
	{
		// Lower-casing and removing brackets turns a name such as "[Lat]" into "lat" so it can
		// match; brackets are removed anywhere in the string, not only at the ends.
		name = name.toLowerCase().replace("[", "").replace("]", "");
		if (StringHelper.areEqual(name, "y") || StringHelper.areEqual(name, "yvalue") || StringHelper.areEqual(name, "ycolumn") || StringHelper.areEqual(name, "ypoint") || StringHelper.areEqual(name, "ylocation") || StringHelper.areEqual(name, "ycoordinate") || StringHelper.areEqual(name, "ydimension") || StringHelper.areEqual(name, "lat") || StringHelper.areEqual(name, "latitude"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getX(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyX") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyX(name);
			}
		}, memberNames);
	}

	/**
	 * Mirrors isPropertyY for the x axis, with lon and longitude as the geographic aliases, so
	 * "[Longitude]" is accepted.
	 */
	public static boolean isPropertyX(String name)
	{
		name = name.toLowerCase().replace("[", "").replace("]", "");
		if (StringHelper.areEqual(name, "x") || StringHelper.areEqual(name, "xvalue") || StringHelper.areEqual(name, "xcolumn") || StringHelper.areEqual(name, "xpoint") || StringHelper.areEqual(name, "xlocation") || StringHelper.areEqual(name, "xcoordinate") || StringHelper.areEqual(name, "xdimension") || StringHelper.areEqual(name, "lon") || StringHelper.areEqual(name, "longitude"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getRadius(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyRadius") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyRadius(name);
			}
		}, memberNames);
	}

	/**
	 * Accepts size-style aliases such as r, radius, bubble and size after the same lower-casing
	 * and bracket stripping.
	 */
	public static boolean isPropertyRadius(String name)
	{
		name = name.toLowerCase().replace("[", "").replace("]", "");
		if (StringHelper.areEqual(name, "r") || StringHelper.areEqual(name, "radius") || StringHelper.areEqual(name, "radiusvalue") || StringHelper.areEqual(name, "rvalue") || StringHelper.areEqual(name, "rcolumn") || StringHelper.areEqual(name, "rdimension") || StringHelper.areEqual(name, "bubble") || StringHelper.areEqual(name, "bubblesize") || StringHelper.areEqual(name, "size"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getValue(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyValue") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyValue(name);
			}
		}, memberNames);
	}

	/**
	 * Accepts value and z aliases plus measure words such as magnitude, elevation, depth, capacity
	 * and distance; z is treated as a value here, not as a coordinate.
	 */
	public static boolean isPropertyValue(String name)
	{
		name = name.toLowerCase().replace("[", "").replace("]", "");
		if (StringHelper.areEqual(name, "v") || StringHelper.areEqual(name, "value") || StringHelper.areEqual(name, "vcolumn") || StringHelper.areEqual(name, "z") || StringHelper.areEqual(name, "zvalue") || StringHelper.areEqual(name, "zcolumn") || StringHelper.areEqual(name, "zdimension") || StringHelper.areEqual(name, "zcoordinate") || StringHelper.areEqual(name, "magnitude") || StringHelper.areEqual(name, "elevation") || StringHelper.areEqual(name, "depth") || StringHelper.areEqual(name, "capacity") || StringHelper.areEqual(name, "distance"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getFill(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyFill") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyFill(name);
			}
		}, memberNames);
	}

	/**
	 * Colour aliases count as fill too, so "Color" and "Fill" land in the same role.
	 */
	public static boolean isPropertyFill(String name)
	{
		name = name.toLowerCase().replace("[", "").replace("]", "");
		if (StringHelper.areEqual(name, "f") || StringHelper.areEqual(name, "fill") || StringHelper.areEqual(name, "fillvalue") || StringHelper.areEqual(name, "fvalue") || StringHelper.areEqual(name, "fcolumn") || StringHelper.areEqual(name, "color") || StringHelper.areEqual(name, "colorvalue") || StringHelper.areEqual(name, "cvalue") || StringHelper.areEqual(name, "ccolumn"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getLabel(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyLabel") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyLabel(name);
			}
		}, memberNames);
	}

	/**
	 * Name aliases (n, name) are accepted alongside the label aliases.
	 */
	public static boolean isPropertyLabel(String name)
	{
		name = name.toLowerCase().replace("[", "").replace("]", "");
		if (StringHelper.areEqual(name, "l") || StringHelper.areEqual(name, "label") || StringHelper.areEqual(name, "lvalue") || StringHelper.areEqual(name, "lcolumn") || StringHelper.areEqual(name, "n") || StringHelper.areEqual(name, "name") || StringHelper.areEqual(name, "nvalue") || StringHelper.areEqual(name, "ncolumn"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getGroup(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyGroup") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyGroup(name);
			}
		}, memberNames);
	}

	/**
	 * Besides the group aliases, region and type are also taken as group members.
	 */
	public static boolean isPropertyGroup(String name)
	{
		name = name.toLowerCase().replace("[", "").replace("]", "");
		if (StringHelper.areEqual(name, "g") || StringHelper.areEqual(name, "groupping") || StringHelper.areEqual(name, "group") || StringHelper.areEqual(name, "gvalue") || StringHelper.areEqual(name, "gcolumn") || StringHelper.areEqual(name, "region") || StringHelper.areEqual(name, "type"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getShapes(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyShapes") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyShapes(name);
			}
		}, memberNames);
	}

	/**
	 * Only the plural collection words are listed, so a singular "point" is not accepted here.
	 */
	public static boolean isPropertyShapes(String name)
	{
		name = name.toLowerCase().replace("[", "").replace("]", "");
		if (StringHelper.areEqual(name, "points") || StringHelper.areEqual(name, "shapes") || StringHelper.areEqual(name, "locations") || StringHelper.areEqual(name, "positions") || StringHelper.areEqual(name, "coordinates") || StringHelper.areEqual(name, "vectors"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getSalesProfit(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertySalesProfit") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertySalesProfit(name);
			}
		}, memberNames);
	}

	/**
	 * Unlike the alias predicates, this one strips no brackets and tests for a substring, so
	 * "QuarterMarginalProfit" is accepted.
	 */
	public static boolean isPropertySalesProfit(String name)
	{
		if (name.toLowerCase().contains("marginalprofit"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getSalesRevenue(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertySalesRevenue") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertySalesRevenue(name);
			}
		}, memberNames);
	}

	public static boolean isPropertySalesRevenue(String name)
	{
		// Substring tests on the lower-cased name: "NetRevenue" and "TotalSalesEU" both match.
		name = name.toLowerCase();
		if (name.contains("revenue") || name.contains("totalsales"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getFixedCost(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyFixedCost") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyFixedCost(name);
			}
		}, memberNames);
	}

	/**
	 * Any name containing fixedcost or fixedexpense matches, e.g. "MonthlyFixedCosts".
	 */
	public static boolean isPropertyFixedCost(String name)
	{
		name = name.toLowerCase();
		if (name.contains("fixedcost") || name.contains("fixedexpense"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getVariableCost(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyVariableCost") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyVariableCost(name);
			}
		}, memberNames);
	}

	/**
	 * Same substring approach: "UnitVariableCost" and "VariableExpenses" both match.
	 */
	public static boolean isPropertyVariableCost(String name)
	{
		name = name.toLowerCase();
		if (name.contains("variablecost") || name.contains("variableexpense"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getTotalCost(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertyTotalCost") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertyTotalCost(name);
			}
		}, memberNames);
	}

	/**
	 * A name such as "TotalCostUnits" also passes isPropertySalesUnits; whichever getter runs
	 * first on the shared list takes it.
	 */
	public static boolean isPropertyTotalCost(String name)
	{
		name = name.toLowerCase();
		if (name.contains("totalcost") || name.contains("totalexpense"))
		{
			return true;
		}
		return false;
	}

	public static List__1<String> getSalesUnits(IList__1<String> memberNames)
	{
		return getProps(new Func__2<String, Boolean>(null, "Lorvotor.Controls.Charts.DataAdapters.Rules.ShapeChartUtils.IsPropertySalesUnits") {
			@Override
			public Boolean invoke(String name)
			{
				return ShapeChartUtils.isPropertySalesUnits(name);
			}
		}, memberNames);
	}

	/**
	 * The substrings are broad: "Volume", "UnitsSold" and any name containing quantity all match.
	 */
	public static boolean isPropertySalesUnits(String name)
	{
		name = name.toLowerCase();
		if (name.contains("units") || name.contains("volume") || name.contains("quantity"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Collects, in their original order, the names isName accepts and removes them from
	 * memberNames, which must therefore allow removal; an empty input gives an empty result.
	 */
	private static List__1<String> getProps(Func__2<String, Boolean> isName, IList__1<String> memberNames)
	{
		// A new result list is built on each call.
		List__1<String> properties = new List__1<String>(new TypeInfo(String.class));
		// getCount is read again on each pass because removals shrink the list.
		for (int i = 0; i < memberNames.getCount(); i++)
		{
			if (isName.invoke(memberNames.getItem(i)))
			{
				properties.add(memberNames.getItem(i));
				memberNames.removeAt(i);
				// After removeAt the next name shifts into index i, so stepping i back lets the
				// loop's i++ revisit that slot; with [x, lon, y] and the x predicate, x is removed
				// at 0, i goes to -1 then 0, and lon is tested instead of skipped.
				i--;
			}
		}
		return properties;
	}

}
