/*
 * Wraps a list of JSONTreeNode objects and turns it into a list of their toJson maps for the
 * IJSONTreeNodeList contract.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.reportplus.datalayer.IJSONTreeNodeList;

import java.util.ArrayList;

public class JSONTreeNodeList implements IJSONTreeNodeList
{
	private ArrayList _nodeList;
	private ArrayList setNodeList(ArrayList nl)
	{
		return _nodeList = nl;
	}

	public ArrayList getNodeList()
	{
		return _nodeList;
	}

	public JSONTreeNodeList(ArrayList nl)
	{
		setNodeList(nl);
	}

	/**
	 * Keeps list order; every element is cast to JSONTreeNode, so the list may hold nothing else.
	 */
	@Override
	public ArrayList toJsonList()
	{
		ArrayList myList = new ArrayList();
		for (int i = 0; i < getNodeList().size(); i++)
		{
			myList.add(((JSONTreeNode)getNodeList().get(i)).toJson());
		}
		return myList;
	}
}
