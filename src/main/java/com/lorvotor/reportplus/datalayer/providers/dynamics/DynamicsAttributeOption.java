/*
 * Pairs an option's value with its user-facing localized label; both are set through the
 * constructor and can be replaced later through the setters.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

public class DynamicsAttributeOption 
{
	private DynamicsAttributeOptionValue _optionValue;
	public DynamicsAttributeOptionValue setOptionValue(DynamicsAttributeOptionValue value)
	{
		return _optionValue = value;
	}
	public DynamicsAttributeOptionValue getOptionValue()
	{
		return _optionValue;
	}

	private DynamicsLocLabel _userLocLabel;
	public DynamicsLocLabel setUserLocLabel(DynamicsLocLabel value)
	{
		return _userLocLabel = value;
	}
	public DynamicsLocLabel getUserLocLabel()
	{
		return _userLocLabel;
	}

	/**
	 * Neither argument is checked, so either may be stored as null.
	 */
	public DynamicsAttributeOption(DynamicsAttributeOptionValue optionValue, DynamicsLocLabel locLabel)
	{
		setOptionValue(optionValue);
		setUserLocLabel(locLabel);
	}
}
