/*
 * Wraps a JSON backing store holding a message's mentions: member ids under "to", a url under
 * "url" and metadata under "mm". Setters write through to the store, and list getters read lazily
 * and cache the result.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatMessageMentions extends BackingStoreObjectBase
{
	ArrayList _membersMentioned;
	ArrayList _mentionsMetaData;
	
    public EMChatMessageMentions(CPJSONObject backingStore)
    {
    	super(backingStore);
    }
    
    public EMChatMessageMentions(ArrayList membersMentioned, String messageUrl, ArrayList mentionsMetaData)
    {
    	setMembersMentioned(membersMentioned);
    	setMessageUrl(messageUrl);
    	setMentionsMetaData(mentionsMetaData);
    }
    
    public ArrayList setMembersMentioned(ArrayList value) 
    {
    	_membersMentioned = value;
    	setValueForKey("to", _membersMentioned);
    	return value;
    }
    public ArrayList getMembersMentioned()
    {
    	if (_membersMentioned == null)
    		_membersMentioned = resolveListForKey("to");
    	
    	return _membersMentioned;
    }
    
    public String setMessageUrl(String value) 
    {
    	setValueForKey("url", value);
    	return value;
    }
    public String getMessageUrl()
    {
    	return resolveStringForKey("url");
    }
    
    public ArrayList setMentionsMetaData(ArrayList value) 
    {
    	setValueForKey("mm", value);
    	// Dropping the parsed cache makes the next get rebuild it from the new raw list.
    	_mentionsMetaData = null;
    	return value;
    }
    public ArrayList getMentionsMetaData()
    {
    	// Each raw entry is parsed into a CPTextMetaData once; later calls return the same list.
    	if (_mentionsMetaData == null)
    	{
    		_mentionsMetaData = new ArrayList();
    		ArrayList rawData = resolveListForKey("mm");
    		for(int i = 0; i < rawData.size(); i++)
    		{
    			CPJSONObject obj = CPJSONObject.createFromJSONObject(rawData.get(i));
    			_mentionsMetaData.add(new CPTextMetaData(obj));
    		}
    	}
    	
    	return _mentionsMetaData;
    }
}
