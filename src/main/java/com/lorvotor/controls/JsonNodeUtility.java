/*
 * Gives a JSON tree node a title: "root" when it has no parent, its index as text when it has no
 * key, and otherwise its key.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTreeNode;

public class JsonNodeUtility
{
	public static String getNodeTitle(JSONTreeNode node)
	{
		if(node.getParent() == null)
		{
			return "root";
		}

		if(node.getKey() == null)
		{
			 return  Integer.toString(node.getIndex());
		}

		return node.getKey();
	}
}
