/*
 * Represents a whole match: its start and text sit in the base fields, and its group list, built
 * by CPRegex, begins with group 0 as the full match.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPRegexMatch extends CPRegexGroup
{

	public CPRegexMatch(int i, String v, ArrayList g)
	{
		super(i, v);
		setGroups(g);
	}
	
	
	private ArrayList _groups;
	private ArrayList setGroups(ArrayList value)
	{
		_groups = value;
		return value;
	}
	public ArrayList getGroups()
	{
		return _groups;
	}
}
