/*
 * A base object identified by a string key. copyTo copies only the key, createNew returns a plain
 * KeyedObject, and reset and transition are empty here.
 */
package com.lorvotor.mobilechart;

public class KeyedObject
{
	public String key;

	protected void reset ()
	{
	}

	public KeyedObject createNew ()
	{
		return new KeyedObject ();
	}

	public void copyTo (KeyedObject obj)
	{
		obj.key = this.key;
	}

	public void transition (KeyedObject referenceObject, double progressFraction)
	{
	}
}
