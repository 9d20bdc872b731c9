package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * ParentsQueryOperator
 */
class ParentsQueryOperator extends QueryOperator
{
	ArrayList _any;
	/**
	 * public ParentsQueryOperator()
	 *
	 *
	 * @return ParentsQueryOperator
	 */
	public ParentsQueryOperator()
	{
		super();
	}
	/**
	 * public ParentsQueryOperator(CPJSONObject object)
	 *
	 * @param object
	 * @return ParentsQueryOperator
	 */
	public ParentsQueryOperator(CPJSONObject object)
	{
		super(object);
	}
	
	/**
	 * public ArrayList setAny(ArrayList value);
	 *
	 * @param value
	 * @return ArrayList
	 */
	public ArrayList setAny(ArrayList value)
	{
		// The list is stored as given. create fills it with JSON objects, which is the form getAny
		// reads back.
		this.setValueForKey("any", value);
		return value;

	}
	
	/**
	 * public ArrayList getAny();
	 *
	 * @return ArrayList
	 */
	public ArrayList getAny()
	{
		// Each call builds a fresh list of LinkedDocumentInfo and replaces _any. Changes to the
		// returned list are not written back, and a missing key gives an empty list.
		ArrayList jArray = this.resolveListForKey("any");
		_any = new ArrayList();
		  
		if (jArray != null)
		{
		    int count = jArray.size();
		    for (int i = 0; i < count; i++)
		    {
		        CPJSONObject jsonWrapped = CPJSONObject.createFromJSONObject(jArray.get(i));
		        com.lorvotor.controls.LinkedDocumentInfo link = new com.lorvotor.controls.LinkedDocumentInfo(jsonWrapped);
		        _any.add(link);
		    }
		}
		return _any;

	}
	
	/**
	 * public static ParentsQueryOperator create(String instanceID, ArrayList<String> wsIds, boolean parent);
	 *
	 * @param instanceID
	 * @param wsIds
	 * @param parent
	 * @return ParentsQueryOperator
	 */
	public static ParentsQueryOperator create(String instanceID, ArrayList wsIds, boolean parent)
	{
		com.lorvotor.controls.ParentsQueryOperator qoperator = new com.lorvotor.controls.ParentsQueryOperator();
		ArrayList aDictArray = new ArrayList();
		// One link is made per workspace id, all with the same instanceID. Every element must be a
		// String. When parent is false, the link type is left unset.
		for (int i = 0; i < wsIds.size(); i++)
		{
		    String wsid = (String)wsIds.get(i);
		    com.lorvotor.controls.LinkedDocumentInfo docInfo = new com.lorvotor.controls.LinkedDocumentInfo(instanceID, wsid);
		    if (parent)
		    {
		        docInfo.setType(com.lorvotor.controls.DocumentLink.linkTypeParent);
		    }
		    aDictArray.add(docInfo.getJSONObject());
		}
		qoperator.setAny(aDictArray);
		return qoperator;
	}

	public static ParentsQueryOperator create(String contextId, String instanceID, ArrayList wsIds, boolean parent) { return create(instanceID, wsIds, parent); }
}
