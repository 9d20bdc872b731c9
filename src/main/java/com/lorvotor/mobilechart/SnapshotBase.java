package com.lorvotor.mobilechart;

import android.graphics.Typeface;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ThemeManager;

/** 
 *  The base snapshot from which all other snapshots descend.
 */
public class SnapshotBase
{
	public float width;
	public float height;
	protected float density;
	public boolean userInteractionEnabled;
	public float scaleFactor;
	public boolean treatNullValuesAsZeroes;
	public int fontSize;
	public float fontSizePercent;
	public float minFontSize;
	public float maxFontSize;
	public Typeface fontName;
	public int fontColor;
	public Object fontResourceStream;
	public CPRect scale;
	public float canvasFrameX;
	public float canvasFrameY;
	public float canvasFrameWidth;
	public float canvasFrameHeight;	

	/** 
	 A transparency level to apply when a data point is being clicked. This value is a value between 0-255. A value of 0 would completely hide an element. A value of 255 would not change the alpha. 
	*/
	public static final int CLICK_FADED_ALPHA = 51;
	/** 
	 A transparency level to apply when hovering over a data point when the mouse or stylus is over the chart. This value is a value between 0-255. A value of 0 would completely hide an element. A value of 255 would not change the alpha. 
	*/
	public static final int HOVER_FADED_ALPHA = 128;


	/** 
	 Creates a new SnapshotBase instance.
	 
	 @param initialize Whether or not to initialize the object.
	*/
	public SnapshotBase(boolean initialize)
	{
		// Density is read only when initializing. Uninitialized instances receive it through
		// copyTo.
		if (initialize)
		{
			this.density = NativeUtility.utility().getScreenDensity();

			this.userInteractionEnabled = true;
			this.fontSizePercent = 0.12f;
			this.minFontSize = 7;
			this.maxFontSize = 12;
			this.fontName = ThemeManager.theme().getDrawingRegularFont();
			this.fontColor = ColorUtility.createColor(0xFF, 0, 0, 0);
			this.treatNullValuesAsZeroes = false;
			this.fontResourceStream = null;
		}
	}

	/** 
	 The minimum value interval of the chart.
	 
	*/
	public int getValueInterval()
	{
		return 0;
	}

	/** 
	 Recalculates the properties of the snapshot to get it into a renderable state. 
	*/
	public void invalidate()
	{
	}

	/** 
	 Whether the snapshot is valid for rendering or not.
	*/
	public boolean isValid()
	{
		return false;
	}

	/** 
	 Returns the bounds of the entire chart.
	 
	*/
	public CPRect getAdornmentBounds()
	{
		// Default bounds are the canvas frame. SliceChartSnapshot widens this to the whole chart.
		return new CPRect(this.canvasFrameX, this.canvasFrameY, this.canvasFrameWidth, this.canvasFrameHeight);
	}

	/** 
	 Calculates the information pertaining to the current chart's font size and style.
	*/
	protected void calculateFontInfo()
	{
		// The smaller dimension times fontSizePercent, clamped to [minFontSize, maxFontSize], then
		// multiplied by density. For a 400×300 chart at 0.12 this gives 36, clamped to 12, and
		// with density 2 the result is 24.
		float desiredSize = this.width < this.height ? this.width : this.height;
		desiredSize = desiredSize * this.fontSizePercent;

		if (desiredSize > this.minFontSize)
		{
		}
		else
		{
			desiredSize = this.minFontSize;
		}

		if (desiredSize < this.maxFontSize)
		{
		}
		else
		{
			desiredSize = this.maxFontSize;
		}
		// The int cast truncates. 7 at density 1.5 gives 10, not 10.5.
		this.fontSize = (int)(this.density * desiredSize);
	}

	/** 
	 Returns the number of series for the chart.
	 
	*/
	public int getSeriesCount()
	{
		return 0;
	}

	/** 
	
	 Creates a copy of this object in the provided instance.
	 
	 @param snapshot the instance to copy the current object to
	*/
	public void copyTo(SnapshotBase snapshot)
	{
		// scale, fontName and fontResourceStream are shared references, not duplicates.
		snapshot.scale = this.scale;
		snapshot.width = this.width;
		snapshot.height = this.height;
		snapshot.density = this.density;
		snapshot.userInteractionEnabled = this.userInteractionEnabled;
		snapshot.scaleFactor = this.scaleFactor;
		snapshot.treatNullValuesAsZeroes = this.treatNullValuesAsZeroes;
		snapshot.fontSize = this.fontSize;
		snapshot.fontSizePercent = this.fontSizePercent;
		snapshot.fontName = this.fontName;
		snapshot.fontColor = this.fontColor;
		snapshot.fontResourceStream = this.fontResourceStream;
		snapshot.minFontSize = this.minFontSize;
		snapshot.maxFontSize = this.maxFontSize;
		snapshot.canvasFrameX = this.canvasFrameX;
		snapshot.canvasFrameY = this.canvasFrameY;
		snapshot.canvasFrameWidth = this.canvasFrameWidth;
		snapshot.canvasFrameHeight = this.canvasFrameHeight;
	}

	/** 
	
	 Transitions the property values from the current object into the provided instance.
	 
	 @param ending The snapshot instance to transition the current instance into.
	 @param progress The progress of the transition, from 0 to 1.
	*/
	public void transition(SnapshotBase ending, double progress)
	{
		// Only font color and font sizing are interpolated here. Size, density and frame values
		// keep the ending snapshot's values.
		ending.fontColor = ColorUtility.transitionColor(this.fontColor, ending.fontColor, progress);
		ending.fontSizePercent = CPMathUtility.transitionNativeNumber(this.fontSizePercent, ending.fontSizePercent, progress);
		ending.minFontSize = CPMathUtility.transitionNativeNumber(this.minFontSize, ending.minFontSize, progress);
		ending.maxFontSize = CPMathUtility.transitionNativeNumber(this.maxFontSize, ending.maxFontSize, progress);
	}
}
