/*
 * Document model for an AI card, read through short serializer keys from its backing JSON. It
 * exposes the linked reveal file and widget ids, text, rich text, preview image and size, flags,
 * and an optional data table. It also supplies a single custom icon slot, backed by a thumbnail
 * view.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

import java.util.ArrayList;

public class RevealAICard extends EMLinkedDocument implements CPCustomIconViewDelegate {

    //Serializer keys

	 static public String revealFileIdKey = "rfid";
	 static public String widgetIdKey = "wid";
	 static public String textKey = "text";
	 static public String richTextBlocksKey = "rt";
	 static public String previewImageKey = "img";
	 static public String previewImageWidthKey = "imgW";
	 static public String previewImageHeightKey = "imgH";
	 static public String isNewWidgetKey = "inw";
	 static public String isAIDashboardKey = "iaid";
	 static public String dataKey = "data";
	
	
	/**
	 * Cache for getRichTextBlocks; it is filled on the first read that finds a list.
	 */
	ArrayList _richTextBlocks;
	
	public RevealAICard(String contextId, CPJSONObject json) {
		super(contextId, json);
	}
	
	public RevealAICard(String contextId) {
		super(contextId, null);
	}
	
	@Override
	protected String getFallbackDocType() {
		return DocumentLink.documentTypeRevealAICardFile;
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(
			CPJSONObject json) {
		return new RevealAICard(getContextId(), json);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
			String identifier) {
		RevealAICard ret = new RevealAICard(getContextId());
		ret.setIdentifier(identifier);
		return ret;
	}
	public String getRevealFileId()
    {
		return resolveStringForKey(revealFileIdKey);
    }

    public String getWidgetId()
    {
    	return resolveStringForKey(widgetIdKey);
    }

    public String getText()
    {
    	return resolveStringForKey(textKey);
    }

    /**
     * Reads the key once and keeps the list, so later calls return the same instance. If the key
     * gives null, the read is retried on the next call.
     */
    public ArrayList getRichTextBlocks()
    {
        if(_richTextBlocks == null)
        {
        	_richTextBlocks = resolveListForKey(richTextBlocksKey);
        }
        return _richTextBlocks;
    }

    public String getPreviewImage()
    {
    	return resolveStringForKey(previewImageKey);
    }

    /**
     * Falls back to 1280 when no width is stored; the height getter below uses 768 the same way.
     */
    public int getPreviewImageWidth()
    {
    	int foo = 1280;
    	return resolveIntegerForKey(previewImageWidthKey, foo);
    }

    public int getPreviewImageHeight()
    {
    	int foo = 768;
    	return resolveIntegerForKey(previewImageHeightKey, foo);
    }

    public boolean getIsNewWidget()
    {
    	return resolveBoolForKey(isNewWidgetKey);
    }

    public boolean getIsAIDashboard()
    {
    	return resolveBoolForKey(isAIDashboardKey);
    }

    /**
     * An empty "data" object is treated as absent: zero keys return null instead of an empty
     * table.
     */
    public IDataTableResult getData()
    {
    	CPJSONObject ret = resolveJSONForKey(dataKey);
    	if (NativeJSONUtility.getKeys( ret.getJSONObject() ).size() > 0)
    	{
    		return new DataTableResult( ret.getJSONObject() );
    	}
    	return null;
    }

	public CPViewBase createCustomIconView()
    {
    	RevealAICardThumbnailView tv = new RevealAICardThumbnailView(getContextId());
    	return tv;
    }

    
    public String getCustomIconViewTypeIdentifer()
    {
    	return "aiCard";
    }
    
    /**
     * Nothing is drawn for cards treated as info. Otherwise the view must be the
     * RevealAICardThumbnailView created by createCustomIconView.
     */
    public void updateDataOnCustomIconView(CPViewBase cv)
    {
    	if (!getTreatAsInfo()){
    	RevealAICardThumbnailView v = (RevealAICardThumbnailView)cv;
    	v.setWidget(this);
    	}
    }

    
    public int getNumberOfCustomIconSlots()
    {
    	return 1;
    }

}
