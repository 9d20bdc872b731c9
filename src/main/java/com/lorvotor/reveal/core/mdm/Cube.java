/*
 * Keeps a cube's attributes in one list and finds a dimension in it by id.
 */
package com.lorvotor.reveal.core.mdm;

import java.util.ArrayList;

public class Cube
{
	private ArrayList<Attribute> _attributes;

	public Cube()
	{
		// Starting with an empty list lets getDimension loop without a null check.
		this.setAttributes(new ArrayList());
	}

	public ArrayList<Attribute> setAttributes(ArrayList<Attribute> value)
	{
		this._attributes = value;
		return value;
	}
	public ArrayList<Attribute> getAttributes()
	{
		return _attributes;
	}
	public Dimension getDimension(String id)
	{
		// Scans in order and returns the first Dimension whose id matches, skipping other
		// attributes; returns null if none matches.
		for(int i = 0; i < this.getAttributes().size(); i++)
		{
			Attribute attr = this.getAttributes().get(i);
			if ((attr instanceof Dimension)  && attr.getId().equals(id))
				return (Dimension)attr;
		}

		return null;
	}
}
