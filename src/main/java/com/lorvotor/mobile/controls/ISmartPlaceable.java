/*
 * Declares an element that carries an opacity, holds one SmartPosition out of several choices, and
 * reports its bounds for any of them.
 */
package com.lorvotor.mobile.controls;

abstract interface ISmartPlaceable
{
	double getOpacity();

	double setOpacity(double opacity);

	SmartPosition getSmartPosition();

	SmartPosition setSmartPosition(SmartPosition smartPosition);

	SmartPosition[] getSmartPositions();

	Rect getSmartBounds(SmartPosition position);
}
