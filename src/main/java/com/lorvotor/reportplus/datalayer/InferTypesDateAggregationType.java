package com.lorvotor.reportplus.datalayer;

/**
 * The date aggregation inferred for a column; NONE leaves it to the column type.
 */
public enum InferTypesDateAggregationType
{
	NONE(0),
	HOUR(1),
	DAY(2),
	MONTH(3),
	YEAR(4);

	public static final InferTypesDateAggregationType __DEFAULT = NONE;

	private int _value;

	private InferTypesDateAggregationType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}

	public static InferTypesDateAggregationType valueOf(int value)
	{
		for (InferTypesDateAggregationType type : values())
		{
			if (type._value == value)
				return type;
		}
		return __DEFAULT;
	}
}
