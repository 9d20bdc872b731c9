/*
 * Declares integer short and long periods, each with a getter and a setter that returns int.
 */
package com.lorvotor.mobile.controls;

abstract interface IShortPeriodLongPeriod
{
	int setShortPeriod(int shortPeriod);

	int getShortPeriod();

	int setLongPeriod(int longPeriod);

	int getLongPeriod();
}
