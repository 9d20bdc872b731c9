/*
 * Lays out a funnel chart. invalidate runs the shared total, slice, font, legend and size passes,
 * then sorts the slices, sizes each visible slice as a trapezoid and places the labels. Visible
 * slices are ordered by ascending value and numbered through visibleIndex. The others slice is
 * slotted in before the first slice whose value is at least its own. Display index 0 is the bottom
 * of the funnel, and geometry and labels are built from the bottom of the canvas frame upward.
 * Widths scale from each slice's percentage of the available width, which shrinks by the longest
 * label's width when labels sit outside.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPSize;

import java.util.ArrayList;

public class FunnelChartSnapshot extends SliceChartSnapshot
{
	public FunnelChartLabelLocation labelLocation;
	public FunnelChartDisplayMode displayMode;
	/**
	 * The width the funnel may span: the full canvas frame width for INSIDE or NO_LABELS, and the
	 * frame width minus the longest label's width otherwise.
	 */
	public float availableWidth;
	/**
	 * The funnel's vertical axis: half of availableWidth, pushed right by the longest label's
	 * width for OUTSIDE_LEFT.
	 */
	public float centerX; 
	
	public FunnelChartSnapshot (boolean initialize)
	{
		super (initialize);
		
		if (!initialize)
			return;

		this.labelLocation = FunnelChartLabelLocation.INSIDE;
		this.displayMode = FunnelChartDisplayMode.DYNAMIC_HEIGHT_AND_SLOPE;
		this.availableWidth = 0f;
		this.flipIndexOrder = true;
	}
	
	@Override
	public SliceBase createSlice()
	{
		return new FunnelChartSlice();
	}
	
	/**
	 * Quicksort over visibleSlices between low and high inclusive, ordering the index entries by
	 * their slices' value ascending. Only the int index array is permuted; the slices list itself
	 * is not touched.
	 */
	private void quickSort(int low, int high) 
	{
          int i = low, j = high;
          // Get the pivot element from the middle of the list
          FunnelChartSlice pivot = (FunnelChartSlice)this.slices.get(this.visibleSlices[(low + high) / 2]);

          // Divide into two lists
          while (i <= j) 
          {
                // Skip elements on the left that are smaller than the pivot
                while (((FunnelChartSlice)this.slices.get(this.visibleSlices[i])).value < pivot.value) 
                {
                      i++;
                }
                // Skip elements on the right that are larger than the pivot
                while (((FunnelChartSlice)this.slices.get(this.visibleSlices[j])).value > pivot.value) 
                {
                      j--;
                }

                // Swap the out-of-place pair and move both indices on.
                if (i <= j) 
                {
                	int temp = this.visibleSlices[i];
                	this.visibleSlices[i] = this.visibleSlices[j];
                	this.visibleSlices[j] = temp;

                      i++;
                      j--;
                }
          }

          // Recursion
          if (low < j)
                quickSort(low, j);
          // After partitioning, j has crossed below i. Each side recurses only when it still holds
          // more than one entry.
          if (i < high)
                quickSort(i, high);
    }
	
	/**
	 * Besides sorting, this rebuilds the slices list: the others-group slices come first, then the
	 * visible slices in sorted order, then fresh blank slices so the list keeps its length.
	 * visibleSlices and othersSlices are rewritten to point at the new positions, and colours are
	 * reassigned in that new order.
	 */
	public void sortVisibleSlices()
	{
		if (this.visibleSlices.length > 0)
			this.quickSort(0, this.visibleSlices.length - 1);
		
		FunnelChartSlice othersSlice = (FunnelChartSlice)this.othersSlice;
		
		// The others slice is reset to -1 so the loop below can tell whether it has been placed
		// yet.
		if (othersSlice != null)
			othersSlice.visibleIndex = -1;

		int currentVisibleSliceIndex = 0;

		//Keep track of the actual index.  The slices are currently sorted by value, not by original order.
		for (int j = 0; j < this.visibleSlices.length; j++)
		{
			FunnelChartSlice slice = (FunnelChartSlice)this.slices.get(this.visibleSlices[j]);
			
			//If the others slice is enabled, determine if it should come first.
			if (othersSlice != null && othersSlice.visibleIndex == -1 && othersSlice.value <= slice.value)
			{
				othersSlice.visibleIndex = currentVisibleSliceIndex;
				
				currentVisibleSliceIndex++;
			}
			
			slice.visibleIndex = currentVisibleSliceIndex;
			currentVisibleSliceIndex++;
		}

		//Finalize the others slice.
		if (othersSlice != null && othersSlice.visibleIndex == -1)
		{
			// The others slice lands last when its value exceeds every visible slice. It lands at
			// 0 when there are no visible slices.
			othersSlice.visibleIndex = currentVisibleSliceIndex;
		}
		
		ArrayList<SliceBase> slicesCopy = new ArrayList<SliceBase>();
		int[] newVisibleSlices = new int[this.visibleSlices.length];
		int[] newOthersSlices = new int[this.othersSlices.length];
		
		for (int i = 0; i < this.othersSlices.length; i++)
		{
			FunnelChartSlice oSlice = (FunnelChartSlice)this.slices.get(this.othersSlices[i]);
			
			if (this.applyColorsToNonVisibleSlices)
			{
				oSlice.fillColor = this.fillColors[i % this.fillColors.length];
				oSlice.strokeColor = this.outlineColors[i % this.outlineColors.length];
			}
			
			slicesCopy.add (oSlice);
			// The others-group slices fill the front of the new list, so their new index equals
			// their position.
			newOthersSlices[i] = i;
		}
		
		for (int i = 0; i < this.visibleSlices.length; i++)
		{
			FunnelChartSlice vSlice = (FunnelChartSlice)this.slices.get(this.visibleSlices[i]);
			
			// When applyColorsToNonVisibleSlices is set, the others-group slices use the first
			// palette entries and the visible ones continue after them. For example, with 2
			// others, visible slice 0 gets colour 2 modulo the palette length. Otherwise visible
			// colours start at 0.
			int colorIndex = i;
			if (this.applyColorsToNonVisibleSlices)
				colorIndex = this.othersSlices.length + i;
			
			vSlice.fillColor = this.fillColors[colorIndex % this.fillColors.length];
			vSlice.strokeColor = this.outlineColors[colorIndex % this.outlineColors.length];
			slicesCopy.add(vSlice);
			
			newVisibleSlices[i] = this.othersSlices.length + i;
		}

		// New slices pad the copy up to the old size. If the copy is already as long or longer,
		// nothing is added or removed.
		int extraSliceCount = this.slices.size() - slicesCopy.size();
		
		if (extraSliceCount > 0)
		{
			for (int i = 0; i < extraSliceCount; i++)
				slicesCopy.add(this.createSlice());
			
		}
		
		this.slices = slicesCopy;
		this.visibleSlices = newVisibleSlices;
		this.othersSlices = newOthersSlices;
	}
	
	
	/**
	 * Works out font size, available width, centerX, and each visible slice's height, widths, left
	 * x positions and top y, from the bottom up. For outside labels the font drops one step at a
	 * time while twice the label height times the slice count reaches the frame height. For
	 * example, height 14 with 10 slices gives 280, which is at least a 250 frame height, so the
	 * font shrinks. Shrinking stops at minFontSize.
	 */
	public void calculateSliceDimensions()
	{
		//Exit if there are no slices.
		if (this.visibleSliceCount == 0)
			return;
		
		float floatFontSize = this.maxFontSize;
		this.fontSizeToUse = maxFontSize;
		
		if ((this.labelLocation == FunnelChartLabelLocation.INSIDE) || (this.labelLocation == FunnelChartLabelLocation.NO_LABELS))
		{
			this.availableWidth = this.canvasFrameWidth;
		}
		else
		{
		    this.longestLabelSize = NativeUtility.utility().measureText(this.formattedLongestLabel, this.fontName, this.fontSizeToUse);

		    while (((this.longestLabelSize.height * 2f) * (float)this.visibleSliceCount) >= (this.canvasFrameHeight) && (floatFontSize > this.minFontSize))
		    {
		        floatFontSize--;
		        this.fontSizeToUse = floatFontSize;
		        this.longestLabelSize = NativeUtility.utility().measureText(this.formattedLongestLabel, this.fontName, this.fontSizeToUse);
		    }
		    
			this.availableWidth = this.canvasFrameWidth - this.longestLabelSize.width;
		}
		
		this.centerX = availableWidth / 2f;
		
		if (this.labelLocation == FunnelChartLabelLocation.OUTSIDE_LEFT)
		{
			// Labels sit at x 0 for OUTSIDE_LEFT, so the funnel shifts right by the label width to
			// leave room for them.
			this.centerX += this.longestLabelSize.width;
		}
		
       FunnelChartSlice slice = (FunnelChartSlice)this.resolveVisibleSliceAtIndex(0);
       FunnelChartSlice nextSlice = null;
       // A bottom width is the slice's share of the available width. For example, 20% of 300 gives
       // 60.
       float firstBottomWidth = (this.availableWidth) * slice.percentage / 100f;
       float bottomWidth = firstBottomWidth;

       float yStart = 0f;
       
       // Every slice except the topmost is handled here. bottomWidth carries the current slice's
       // bottom width, and each mode sets its height, its top width and the next slice's bottom
       // width.
       for (int i = 1; i < this.visibleSliceCount; i++)
       {
    	   nextSlice = (FunnelChartSlice)this.resolveVisibleSliceAtIndex(i);
    	   
           float nextBottomWidth = (this.availableWidth) * nextSlice.percentage / 100f;
           slice.bottomWidth = bottomWidth;
    	   
    	   switch (this.displayMode)
    	   {
    	   	// Heights are equal, and each top width equals the next slice's percentage-based
    	   	// bottom width, so adjacent edges meet.
    	   	case UNIFORM_HEIGHT:
	    	   slice.height = this.canvasFrameHeight / this.visibleSliceCount;
	    	   yStart += slice.height;
	    	   slice.topWidth = nextBottomWidth;
	    	   bottomWidth = nextBottomWidth;
	    	   break;
    	   	// Heights are equal, and width grows linearly with yStart from the first bottom width
    	   	// to availableWidth at full height. For example, first width 60, available 300, frame
    	   	// 400 and 4 slices give yStart 100 and width 60 + 240 × 100 / 400 = 120.
    	   	case UNIFORM_HEIGHT_AND_SLOPE:
    	   		slice.height = this.canvasFrameHeight / this.visibleSliceCount;
    	   		yStart += slice.height;
    	   		bottomWidth = firstBottomWidth + ((this.availableWidth - firstBottomWidth) * yStart / canvasFrameHeight);
    	   		slice.topWidth = bottomWidth;
    	   		break;
    	   	// Height follows the slice's percentage, but width still grows linearly with
    	   	// accumulated height, so the funnel sides stay straight.
    	   	case UNIFORM_SLOPE:
    	   		slice.height = this.canvasFrameHeight * slice.percentage / 100f;
    	   		yStart += slice.height;
    	   		bottomWidth = firstBottomWidth + ((this.availableWidth - firstBottomWidth) * yStart / canvasFrameHeight);
    	   		slice.topWidth = bottomWidth;
    	   		break;
    	   	// Height follows the percentage, and the top width is the next slice's percentage
    	   	// width.
    	   	case DYNAMIC_HEIGHT_AND_SLOPE:
    	   		slice.height =  this.canvasFrameHeight * slice.percentage / 100f;
    	   		yStart += slice.height;
    	   		slice.topWidth = nextBottomWidth;
    	   		bottomWidth = nextBottomWidth;
    	   		break;
    	   	// Height and top width are left unchanged, and only the bottom width carries forward.
    	   	default:
    	   		bottomWidth = nextBottomWidth;
    	   		break;
    	   }
    	   
    	   slice.xBottomLeft = this.centerX - (slice.bottomWidth / 2f);
    	   slice.xTopLeft = this.centerX - (slice.topWidth / 2f);
    	   // yStart already includes this slice's height, so this is the slice's top measured up
    	   // from the frame bottom.
    	   slice.yTop = this.canvasFrameY + this.canvasFrameHeight - yStart;
    	   
           slice = nextSlice;
       }

	   // The top slice fills the remaining height and widens to availableWidth. With a single
	   // visible slice the loop never runs, so that slice spans the whole frame height with its
	   // percentage width at the bottom.
	   slice.height = this.canvasFrameHeight - yStart;
	   slice.bottomWidth = bottomWidth;
	   slice.topWidth = this.availableWidth;
	   slice.xBottomLeft = this.centerX - (slice.bottomWidth / 2f);
	   slice.xTopLeft = this.centerX - (slice.topWidth / 2f);
	   slice.yTop = this.canvasFrameY;

       // Scans from the bottom for the first slice whose label fits at minFontSize. It then tests
       // only that slice at the current size, and the break ends the scan either way.
       if (this.labelLocation == FunnelChartLabelLocation.INSIDE)
       {
           //Get a size for the min font size text.
           for (int i = 0; i < this.visibleSliceCount; i++)
           {
        	   //Get the corresponding slice for this visible index.
        	   FunnelChartSlice sl = (FunnelChartSlice)this.resolveVisibleSliceAtIndex(i);
               CPSize minLabelSize = NativeUtility.utility().measureText(sl.label, this.fontName, this.minFontSize);
               
       		  //Check whether the label fits in the container.
   			  boolean labelFits = minLabelSize.height < sl.height;
   			  if (labelFits)
   				  labelFits = minLabelSize.width < ((sl.bottomWidth + sl.topWidth) / 2f);
   			  
   	           if (labelFits)
               {
   	        	   //Shrink the font by one step if the label does not fit at the current size.
   	        	   if (this.fontSizeToUse >= this.minFontSize)
   	        	   {
	                   CPSize labelSize = NativeUtility.utility().measureText(sl.label, this.fontName, this.fontSizeToUse);
	
	       			  labelFits = labelSize.height < sl.height
	       					  && labelSize.width < ((sl.bottomWidth + sl.topWidth) / 2f);
	       			  
	       			  if (!labelFits)
	       				  this.fontSizeToUse -= 1;
   	        	   }
   	        	   
                   break;
               }
           }
       }
       
       // Fitting is done in unscaled units, and the result is then scaled by density. For example,
       // 11 at density 2 gives 22; fontSize keeps the truncated int.
       this.fontSizeToUse *= this.density;
		//Set the int version
		this.fontSize = (int)this.fontSizeToUse;
	}

	/**
	 * Measures each visible label at fontSizeToUse, which is already density-scaled, and sets its
	 * visibility and top-left position. runningY tracks each slice's bottom while walking up from
	 * the frame bottom.
	 */
	public void calculateLabels()
	{
		if ((this.labelLocation == FunnelChartLabelLocation.NO_LABELS) || (this.visibleSliceCount == 0))
			return;

		float runningY = this.canvasFrameY + this.canvasFrameHeight;
		float lastLabelVisibleY = runningY;
		
		for (int i = 0; i < this.visibleSliceCount; i++)
		{
			FunnelChartSlice slice = (FunnelChartSlice)this.resolveVisibleSliceAtIndex(i);
			CPSize labelSize = NativeUtility.utility().measureText(slice.label, this.fontName, this.fontSizeToUse);
			slice.labelSize = labelSize;
			
			slice.isLabelVisible = false;
			
			switch (this.labelLocation)
			{
				case INSIDE:
				{		
		           boolean labelFits = labelSize.height < slice.height;
		           
		           labelFits = labelFits && labelSize.width < ((slice.bottomWidth + slice.topWidth) / 2f);
		
		           // An inside label is shown only if it is shorter than the slice and narrower
		           // than the slice's mean width. It is centred on centerX and at the slice's
		           // mid-height.
		           if (labelFits)
		           {
		        	   slice.isLabelVisible = true;
		        	   slice.labelPositionX = this.centerX - labelSize.width / 2;
		        	   slice.labelPositionY = runningY - slice.height / 2 - labelSize.height / 2;
		           }
				}
				break;
				
				case OUTSIDE_LEFT:
				case OUTSIDE_RIGHT:
				{
		           slice.isLabelVisible = true;
		           // OUTSIDE_LEFT labels start at x 0. OUTSIDE_RIGHT labels end flush with the
		           // snapshot's right edge.
		           slice.labelPositionX = this.labelLocation == FunnelChartLabelLocation.OUTSIDE_LEFT ? 0f : this.width - labelSize.width;
		           slice.labelPositionY = runningY - slice.height / 2 - labelSize.height / 2;
		           
		           //Keep outside labels from overlapping the previous one.
		           if ((slice.labelPositionY + labelSize.height) > lastLabelVisibleY)
		           {
		        	   // The label is pushed up so its bottom touches the previous label's top.
		        	   // For example, a previous top of 300, label height 20 and a computed y of
		        	   // 290 give a bottom of 310, so y becomes 280.
		        	   slice.labelPositionY = lastLabelVisibleY - labelSize.height;
		           }
		           
		           // The label's top is remembered so the next, higher label can be kept clear of
		           // it.
		           lastLabelVisibleY = slice.labelPositionY;
				}
				break;
			}
			
			runningY -= slice.height;
		}
	}

	/**
	 * The order of these passes matters. Sorting sets the visibleIndex values that slice sizing
	 * resolves by, and label placement reads the heights, widths and fontSizeToUse that slice
	 * sizing produces.
	 */
	@Override
	public void invalidate()
	{
		//Don't attempt to do the layout if we have no area.
		if ((this.width == 0) || (this.height == 0))
			return;
		
		this.calculateTotal();
		
		//Go through each value and compute the new location for each slice.
		this.calculateSlices();
		
		//Sort the visible slices and perform other initialization to get the visible/others linked up correctly.
		this.sortVisibleSlices();
		
		//Calculate the font stuff.
		this.calculateFontInfo();
		
		//Calculate how big the legend will be
		this.calculateLegendSizeInfo();
		
		this.calculateSizeInfo();
		
		this.calculateSliceDimensions();
		
		this.calculateLabels();
	}
	
	@Override
	public String getLabelForLegend(int itemIndex, int seriesVisibleIndex)
	{
		// itemIndex is not used; the match is by visibleIndex alone. The others slice returns
		// othersSliceText, and an index no slice holds yields an empty string.
		if ((this.othersSlice != null) && (((FunnelChartSlice)this.othersSlice).visibleIndex == seriesVisibleIndex))
			return this.othersSliceText;
		
		//Extract the correct slice.
		for (int j = 0; j < this.visibleSlices.length; j++)
		{
			FunnelChartSlice slice = (FunnelChartSlice)this.slices.get(this.visibleSlices[j]);

			if (slice.visibleIndex == seriesVisibleIndex)
			{
				return slice.legend;
			}
		}
		
		return "";
	}
	
	/**
	 * A linear search by visibleIndex that checks the others slice first. It returns null when no
	 * slice holds the index.
	 */
	@Override
	public SliceBase resolveVisibleSliceAtIndex(int visibleIndex)
	{
		//If the others slice is present and should be at the correct index then return it.
		if ((this.othersSlice != null) && (((FunnelChartSlice)this.othersSlice).visibleIndex == visibleIndex))
		{
			return this.othersSlice;
		}
		
		//Extract the correct slice.
		for (int j = 0; j < this.visibleSlices.length; j++)
		{
			FunnelChartSlice slice = (FunnelChartSlice)this.slices.get(this.visibleSlices[j]);
			
			if (slice.visibleIndex == visibleIndex)
			{
				return slice;
			}
		}
		
		return null;
	}
	

	@Override
	public void copyTo(SnapshotBase snapshot)
	{
		super.copyTo(snapshot);
		
		FunnelChartSnapshot fcSnapshot = (FunnelChartSnapshot)snapshot;
		
		fcSnapshot.labelLocation = this.labelLocation;
		fcSnapshot.displayMode = this.displayMode;
		fcSnapshot.availableWidth = this.availableWidth;
		fcSnapshot.canvasFrameHeight = this.canvasFrameHeight;
		fcSnapshot.centerX = centerX;
	}
	
	@Override
	public void transition(SnapshotBase snapshotBase, double fraction)
	{
		super.transition(snapshotBase, fraction);
		
		FunnelChartSnapshot refSnapshot = (FunnelChartSnapshot)snapshotBase;
		
		// Only availableWidth blends toward the reference here; centerX, labelLocation and
		// displayMode are not transitioned.
		refSnapshot.availableWidth = CPMathUtility.transitionNativeNumber(this.availableWidth, refSnapshot.availableWidth, fraction);
	}
}
