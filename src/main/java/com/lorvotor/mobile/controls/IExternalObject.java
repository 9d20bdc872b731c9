package com.lorvotor.mobile.controls;

/**
 * An internal object that knows its public (Iga) wrapper.
 */
interface IExternalObject
{
	Object setExternalObject(Object value);

	Object getExternalObject();
}
