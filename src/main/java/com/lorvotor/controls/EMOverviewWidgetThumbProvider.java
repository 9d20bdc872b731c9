/*
 * An abstract base for drawing widget thumbnails onto an Android Canvas. Subclasses implement
 * drawThumbnail and isReady and call notifyThumbIsReady when done. Shared helpers produce random
 * sample data cached per widget, build comma-separated color index strings, draw pies and draw a
 * centred icon or the widget's empty-state icon. unload drops the widget and the ready callback.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

abstract class EMOverviewWidgetThumbProvider
{
	protected static String numberOfSeriesKey = "numberOfSeries";
	protected static String thumbDataColorIndexKey = "colorIndexes";
	
	protected double[] generateData(int numVals)
	{
		RandomNumberGenerator generator = new RandomNumberGenerator();

		// populate data along the path	
	    double[] resultSet = new double[numVals];
		for (int i = 0; i < numVals; i++)
		{
			resultSet[i] = (double)generator.next(25, 100);
		}
		
		return resultSet;
	}
	
	protected double[] resolveData()
	{
		EMOverviewWidget widget = this.getWidget();
		if (widget == null)
		{
			return null;
		}
		
		// try to resolve this from cache
		String uniqueNameForCache = widget.getIdentifier() + "_widgetData";
		// The key is the widget identifier plus a suffix, so each widget reuses one random series
		// across draws within the same context.
		if (CPMemoryStateManager.manager(this.getContextId()).containsKey(uniqueNameForCache))
		{
			return (double[])CPMemoryStateManager.manager(this.getContextId()).getValue(uniqueNameForCache);
		}
		
		// On a cache miss, a 50-value series is generated and stored for later calls.
		double[] data = generateData(50);
		
		// save off cache
		CPMemoryStateManager.manager(this.getContextId()).setValue(uniqueNameForCache, data);
		
		return data;
	}
	
	/**
	 * Appends with a comma separator; for example, null and 3 give "3", then "3" and 5 give "3,5".
	 */
	protected String addToColorString(String existingString, int colorIndex)
	{
		if (existingString == null)
		{
			existingString = "";
		}
		else
		{
			existingString += ",";
		}
		
		existingString += Integer.toString(colorIndex);
		
		return existingString;
	}
	
    protected void drawPie(boolean roundMiddle, int[] colorIndexes, EMDocumentThumbnailView _docThumbView, Canvas canvas, float contentXOffset, float contentYOffset, float drawWidth, float drawHeight)
    {
        int rawPieRadius = 360;
        int numSlices = colorIndexes.length;
        // The circle is split evenly; for example, 4 color indexes give 90-degree slices.
        double sliceSize = (double)rawPieRadius / numSlices;
        
        // A non-zero middle size is passed to drawSlice when roundMiddle is set, and zero
        // otherwise.
        float middleSize = roundMiddle ? 0.6f : 0.0f;

        	// adjust offsets so that we are square
        float adjustedWidth, adjustedHeight;
        
        // The pie is fitted to the shorter side and centred; for example, a 200 by 100 area
        // becomes 100 by 100 with the x offset moved by 50.
        if (drawWidth < drawHeight)
        {
        	adjustedWidth = drawWidth;
        	adjustedHeight = drawWidth;
        	contentYOffset += (drawHeight - drawWidth) / 2;
        }
        else
        {
        	adjustedWidth = drawHeight;
        	adjustedHeight = drawHeight;
        	contentXOffset += (drawWidth - drawHeight) / 2;
        }
        
        float start = 0;
        for (int i = 0; i < numSlices; i++)
        {
        	int colorIndex = colorIndexes[i];
        	float end = start + (float)sliceSize;
        	_docThumbView.drawSlice(canvas, contentXOffset, contentYOffset, adjustedWidth, adjustedHeight, start, end, middleSize, 0.8f, colorIndex, 0, 0.0f);
        	start = end;
        }       
    }
	
	protected void notifyThumbIsReady()
	{
		if (_readyBlock != null)
		{
			_readyBlock.invoke();
		}
	}
	
	public EMOverviewWidgetThumbProvider(String overviewId, EMOverviewWidget widget, ExecutionBlock ready)
	{
	    _widget = widget;
	    _contextId = widget.getContextId();
	    
		_readyBlock = ready;
		_overviewId = overviewId;
	}

    protected String getOverviewId()
    {
        return _overviewId;
    }
	
	public EMOverviewWidget getWidget()
	{
		return _widget;
	}
	
	public void updateWidget(EMOverviewWidget widget)
	{
        _widget = widget;
	}

    public boolean setIsLargeMode(boolean largeMode)
    {
        _isLargeMode = largeMode;
        return largeMode;
    }

    public boolean getIsLargeMode()
    {
        return _isLargeMode;
    }

    public String getContextId()
    {
        return _contextId;
    }
	
    public void drawEmptyState(EMDocumentThumbnailView _docThumbView, Canvas canvas, float contentXOffset, float contentYOffset,
            float drawWidth, float drawHeight)
    {
        // The icon is fetched once from a temporary view provider, which is unloaded straight
        // away. If no provider is returned, the icon stays null, the lookup is retried on the next
        // draw, and drawIcon draws nothing.
        if (_emptyStateIcon == null && _widget != null)
        {
            EMOverviewWidgetViewProvider vp = _widget.createViewProvider(this._overviewId);
            if (vp != null)
            {
                _emptyStateIcon = vp.resolveEmptyStateIcon(true);
                vp.unload();
            }
        }
        
        drawIcon(_emptyStateIcon, _docThumbView, canvas, contentXOffset, contentYOffset, drawWidth, drawHeight);
    }

	public void drawIcon(PathIcon icon, EMDocumentThumbnailView _docThumbView, Canvas canvas, float contentXOffset, float contentYOffset,
			float drawWidth, float drawHeight)
	{
	    if (icon != null)
	    {
	        // The side is a quarter of the thumbnail's shorter full side, capped by the draw area;
	        // for example, a 400 by 300 thumbnail gives 75, and a 60 by 80 area then caps it at
	        // 60.
	        float minSide = (float)(Math.min(_docThumbView.getFullHeight(), _docThumbView.getFullWidth()) * 0.25);
	        minSide = Math.min(minSide, Math.min(drawWidth, drawHeight));
	        
	        float xPos = contentXOffset + drawWidth / 2.0f - minSide / 2.0f;
	        float yPos = contentYOffset + drawHeight / 2.0f - minSide / 2.0f;
	        
	        _docThumbView.drawIcon(canvas, icon, 0, xPos, yPos, minSide, minSide, false, 0, 0);
	    }
	}

	public abstract void drawThumbnail(EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView _docThumbView, Canvas canvas, float contentXOffset, float contentYOffset,
			float drawWidth, float drawHeight);
	
	public abstract boolean isReady();
	
	public boolean getIsUnloaded()
	{
	    return _isUnloaded;
	}
	
	/**
	 * After this, notifyThumbIsReady does nothing and resolveData returns null because the widget
	 * is cleared.
	 */
	public void unload()
	{
	    _isUnloaded = true;
	    _readyBlock = null;
	    _widget = null;
	}

	boolean _isUnloaded;
	
	EMOverviewWidget _widget;
	String _contextId;
	private boolean _isLargeMode;
	ExecutionBlock _readyBlock;
	String _overviewId;
	PathIcon _emptyStateIcon;
}
