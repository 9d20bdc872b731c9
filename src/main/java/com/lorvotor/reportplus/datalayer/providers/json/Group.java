/*
 * Describes a set of JSON rows found under similar container paths, with its columns and row
 * count. The constructor deep-clones the path three times, so commonPath and commonPathWithAnys
 * can be widened later while containerTypes keeps the first row's path.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import java.util.ArrayList;

public class Group
{
    private int _groupId;
    public int rowCount;
    public JsonPathList commonPath;
    public JsonPathList commonPathWithAnys;
    public JsonPathList containerTypes;
    public ArrayList _columns;
    public int depth;

    public Group(int groupIndex, JsonPathList commonPath)
    {
        this._columns = new ArrayList();
        this._groupId = groupIndex;
        this.rowCount = 0;
        this.commonPath = commonPath.deepClone();
        this.containerTypes = commonPath.deepClone();
        this.commonPathWithAnys = commonPath.deepClone();
        this.depth = containerTypes.getCount();
    }

    public boolean biggerThan(Group other)
    {
            return this.rowCount > other.rowCount;
    }

    /**
     * Compares entry by entry, over this group's container count only.
     */
    public boolean sameContainers(JsonPathList path)
    {
        for (int i = 0; i < this.containerTypes.getCount(); i++)
        {
            if (!this.containerTypes.get(i).sameContainer(path.get(i)))
            {
                return false;
            }
        }

        return true;
    }

    public boolean ancestorOf(Group group)
    {
        return this.containerTypes.ancestorOf(group.containerTypes);
    }
	
	public boolean descendantOf(Group group)
	{
	    return group.ancestorOf(this);
	}

    /**
     * Joins the containerTypes keys from depth onward; keys a then b from depth 0 give "/a/b/",
     * and a depth at or past the end gives "/".
     */
    public String propertiesPathFrom(int depth)
    {
        String result = "/";

        for (int i = depth; i < this.containerTypes.getCount(); i++)
        {
            JsonPathListEntry jsonPathListEntry = this.containerTypes.get(i);
            if (jsonPathListEntry.key == null) //no key at this level, so no property path can be built
            {
                return null;
            }
            result += jsonPathListEntry.key + "/";
        }

        return result;
    }
}
