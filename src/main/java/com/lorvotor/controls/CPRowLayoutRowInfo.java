/*
 * Row settings kept in a property backing store; the height percentage is stored under the key
 * "hp". The overridden factories let the base store build more objects of this type.
 */
package com.lorvotor.controls;

public class CPRowLayoutRowInfo extends ActivityTrackingBackingStore
{

	public CPRowLayoutRowInfo()
	{
		this(null);
	}

	public CPRowLayoutRowInfo(CPJSONObject propertyValues)
	{
		super(null, propertyValues);
	}

	// #region Properties

	public double setHeightPercent(double value)
	{
		this.setDoubleProperty("hp", value, null);

		return value;
	}

	/**
	 * A stored 0 or a missing value reads back as 0.3, so a height of zero cannot be read back.
	 */
	public double getHeightPercent()
	{
		double value = this.resolveDoubleForKey("hp");
		if (value == 0)
		{
			value = .3;
		}

		return value;
	}

	// #endregion

	// #region Overrides

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject propertyValues)
	{
		return new CPRowLayoutRowInfo(propertyValues);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identity)
	{
		CPRowLayoutRowInfo store = new CPRowLayoutRowInfo();
		store.setIdentifier(identity);
		return store;
	}

	// #endregion
}
