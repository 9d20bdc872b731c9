/*
 * JSON object grouping the pipelines of one collection. The constructor stores the collection key
 * under "key", the document type under "documentType" and the list under "pipelines"; each setter
 * returns its argument.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentPipelines extends CPJSONObject
{
	ArrayList _pipelines;
	
	public EMDocumentPipelines(String key, String docType, ArrayList pipelines)
	{
		setCollectionKey(key);
		setDocType(docType);
		setPipelines(pipelines);
	}
	
	public String setCollectionKey(String key)
	{
		setValueForKey("key", key);
		return key;
	}

    public String getCollectionKey()
    {
		return resolveStringForKey("key");
    }
	
	public String setDocType(String doctype)
	{
		setValueForKey("documentType", doctype);
		return doctype;
	}

    public String getDocType()
    {
		return resolveStringForKey("documentType");
    }
	
	public ArrayList setPipelines(ArrayList pipelines)
	{
		setValueForKey("pipelines", pipelines);
		return pipelines;
	}
	
	public ArrayList getPipelines()
	{
		// The list is resolved on the first read and kept in _pipelines for later calls.
		if (_pipelines == null)
		{
            _pipelines = resolveListForKey("pipelines");
		}
		return _pipelines;
	}
}
