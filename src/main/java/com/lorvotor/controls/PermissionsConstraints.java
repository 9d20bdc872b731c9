/*
 * Stores a permission constraint as JSON with an id under "id", a document type under "dt" and a
 * nested "constraints" list whose entries are themselves constraints, so constraints form a tree.
 * getDocuments wraps the nested JSON entries as constraint objects and caches them. addConstraint
 * appends a child's JSON to the stored list and creates that list the first time it is needed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class PermissionsConstraints extends BackingStoreObjectBase
{
	private ArrayList _permissionsConstraints;

	public PermissionsConstraints()
	{

	}

	public PermissionsConstraints(CPJSONObject json)
	{
		super(json);
	}

	public String setIdentifier(String value)
	{
		this.setValueForKey("id", value);
		return value;
	}

	public String getIdentifier()
	{
		return this.resolveStringForKey("id");
	}

	public String setDocType(String value)
	{
		this.setValueForKey("dt", value);
		return value;
	}

	public String getDocType()
	{
		return this.resolveStringForKey("dt");
	}

	public ArrayList getDocuments()
	{
		// The wrapper list is built once, on the first call. Children added later through
		// addConstraint change the JSON list but do not appear in this cached list.
		if (_permissionsConstraints == null)
		{
			_permissionsConstraints = new ArrayList();
			ArrayList list = this.resolveListForKey("constraints");
			int c = list.size();
			for (int i = 0; i < c; i++)
			{
				CPJSONObject item = CPJSONObject.createFromJSONObject(list.get(i));
				PermissionsConstraints perm = new PermissionsConstraints(item);
				_permissionsConstraints.add(perm);
			}
		}
		return _permissionsConstraints;
	}

	public void addConstraint(PermissionsConstraints p)
	{
		ArrayList list = null;
		if (this.containsKey("constraints"))
		{
			list = this.resolveListForKey("constraints");
		}
		else
		{
			list = new ArrayList();
			this.setValueForKey("constraints", list);
		}

		// A null argument still leaves an empty "constraints" list in the store when none existed.
		if (p != null)
		{
			list.add(p.getJSONObject());
		}
	}
}
