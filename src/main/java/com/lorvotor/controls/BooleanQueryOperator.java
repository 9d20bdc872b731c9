/*
 * Query operator holding a boolean under the "eq" key. createEquals builds one with that key set,
 * and getHasEqual tells whether the key is present.
 */
package com.lorvotor.controls;

class BooleanQueryOperator extends QueryOperator
{

	public BooleanQueryOperator()
	{
	}

	public BooleanQueryOperator(CPJSONObject data)
	{
		super(data);

	}

	public static BooleanQueryOperator createEquals(boolean value)
	{
		BooleanQueryOperator op = new BooleanQueryOperator();
		op.setEqual(value);
		return op;
	}

	public boolean getHasEqual()
	{
		return this.containsKey("eq");
	}

	public boolean setEqual(boolean value)
	{
		setValueForKey("eq", value);
		return value;
	}

	/**
	 * The result is read with resolveBoolForKey, so call getHasEqual first to tell an unset key
	 * from a false value.
	 */
	public boolean getEqual()
	{
		return resolveBoolForKey("eq");
	}

}
