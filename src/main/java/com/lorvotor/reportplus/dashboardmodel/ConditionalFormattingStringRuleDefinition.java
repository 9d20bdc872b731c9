/*
 * Narrows a styled rule to string comparisons by adding a comparison operator, which defaults to
 * the enum's __DEFAULT, and the text to compare against. Both constructors and toJson handle the
 * parent first and then the two extra keys. A serialized map therefore holds the parent's style
 * keys plus ComparisonOperator and Value.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ConditionalFormattingStringRuleDefinition extends ConditionalFormattingRuleDefinition
{
	private DashboardStringRuleOperator _comparisonOperator = DashboardStringRuleOperator.__DEFAULT;
	private String _value;

	 public ConditionalFormattingStringRuleDefinition()
	{
	}

	 public ConditionalFormattingStringRuleDefinition(ConditionalFormattingStringRuleDefinition other)
	{
		super(other);
		setComparisonOperator(other.getComparisonOperator());
		setValue(other.getValue());
	}

	@Override
	 public HashMap toJson()
	{
		 HashMap result = super.toJson();
		JsonUtility.saveObject(result, "ComparisonOperator", DashboardEnumSerialization.writeDashboardStringRuleOperator(getComparisonOperator()));
		JsonUtility.saveObject(result, "Value", getValue());
		return result;
	}

	 public ConditionalFormattingStringRuleDefinition(HashMap json)
	{
		super(json);
		setComparisonOperator(DashboardEnumDeserialization.readDashboardStringRuleOperator(JsonUtility.loadString(json, "ComparisonOperator")));
		setValue(JsonUtility.loadString(json, "Value"));
	}

	 public DashboardStringRuleOperator setComparisonOperator(DashboardStringRuleOperator value)
	{
		return (_comparisonOperator = value);
	}

	/**
	 * @return dashboard string rule operator
	 */
	 public DashboardStringRuleOperator getComparisonOperator()
	{
		return _comparisonOperator;
	}

	 public String setValue(String value)
	{
		return (_value = value);
	}

	/**
	 * @return string
	 */
	 public String getValue()
	{
		return _value;
	}


	/**
	 * Static factory that just delegates to the HashMap constructor.
	 */
	public static ConditionalFormattingStringRuleDefinition fromJson(HashMap json)
	{
		return new ConditionalFormattingStringRuleDefinition(json);
	}

	/**
	 * Overridden so copies keep this subtype along with its operator and value.
	 */
	@Override
	 public Object clone()
	{
		return new ConditionalFormattingStringRuleDefinition(this);
	}

}
