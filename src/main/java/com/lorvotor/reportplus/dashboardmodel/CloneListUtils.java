/*
 * Copies lists element by element through CloneUtils.cloneObject, so model objects inside are
 * cloned and other elements are shared. A null list gives null.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloneListUtils
{
	/**
	 * Appends the copies to the caller's target and returns it, so the caller chooses the list
	 * type.
	 */
	public static <T> ArrayList<T> cloneList(List source, ArrayList<T> target)
	{
		if (source == null)
		{
			return null;
		}

		for (int i = 0, s = source.size(); i < s; i++)
		{
			target.add((T)CloneUtils.cloneObject(source.get(i)));
		}
		return target;
	}

	public static <T> List<T> cloneList(Class<T> c, List<T> source)
	{
		if (source == null)
		{
			return null;
		}

		List<T> target = new ArrayList<T>();
		
		for (int i = 0, s = source.size(); i < s; i++)
		{
			target.add((T)CloneUtils.cloneObject(source.get(i)));
		}
		return target;
	}

	/**
	 * Builds a new HashMap with the same keys, with each key's list copied by cloneList.
	 */
	public static <T> Map<String, List<T>> cloneListsMap(Class<T> c, Map<String, List<T>> source)
	{
		Map<String, List<T>> target = new HashMap<String, List<T>>();
		
		for (String key : source.keySet())
		{
			target.put(key, cloneList(c, source.get(key)));
		}
		return target;
	}

}
