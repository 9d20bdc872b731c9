/*
 * Implementations receive the current DataSeriesToDescriptionCustomization array through
 * onCustomizationsChanged.
 */
package com.lorvotor.mobile.controls;

/*public*/
public interface IAcceptsDataSeriesToDescriptionCustomizations
{
	void onCustomizationsChanged(DataSeriesToDescriptionCustomization[] customizations);
}
