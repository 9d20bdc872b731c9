/*
 * Base class for chart series wrappers. Subclasses return their native chart object from
 * getSeriesElement, and the shared methods here check that object's runtime type to set items,
 * brush, thickness and title. The defaults describe a non-stacked series with no native element.
 * Hit testing goes through the protected getDataChartItemFromPoint hook, which returns null unless
 * a subclass overrides it.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaCategorySeries;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaSeries;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;
import com.lorvotor.mobile.controls.IgaStackedSeriesBase;

import java.util.ArrayList;
import java.util.Collection;

public class RVDataChartSeries
{
	public RVDataChartSeries()
	{

	}

	public Object getSeriesElement()
	{
		return null;
	}

	/**
	 * These defaults describe a series with no stacked parts: not stacked, a count of 0, and null
	 * for any index.
	 */
	public boolean isStacked()
	{
		return false;
	}

	public int getStackedSeriesCount()
	{
		return 0;
	}

	public Object getStackedSeries(int index)
	{
		return null;
	}


	public DataVisualizationItemData getItemFromPoint(CPPoint pt)
	{
		return getDataChartItemFromPoint(pt);
	}

	/**
	 * Expects the series element to be an IgaSeries whose items source is an ArrayList. The items
	 * are copied into a new list, so adding to or removing from the result leaves the source list
	 * alone.
	 */
	public ArrayList getItemsFromSeries()
	{
		ArrayList items = new ArrayList();
		Object series = getSeriesElement();
		Collection collection = (ArrayList) ((IgaSeries)series).getItemsSource();
		for (Object item : collection)
		{
			items.add(item);
		}
		return items;
	}

	public void setItemsSource(ArrayList<DataVisualizationItemData> items)
	{
		Object series = getSeriesElement();
		// A stacked series accumulates its items. The first call installs the given list, and each
		// later call appends to the current source and sets it again, so 3 items followed by 2
		// items leaves 5. Fragment and plain series replace their source on each call instead, and
		// any other element type is ignored.
		if (series instanceof IgaStackedSeriesBase)
		{
			IgaStackedSeriesBase stackedSeries = (IgaStackedSeriesBase) series;
	
			if (stackedSeries.getItemsSource() == null)
			{
				stackedSeries.setItemsSource(items);
			}
			else
			{
				ArrayList currentItems = (ArrayList) stackedSeries.getItemsSource();
				currentItems.addAll(items);
				stackedSeries.setItemsSource(currentItems);
			}
		}
		else if (series instanceof IgaStackedFragmentSeries)
		{
			((IgaStackedFragmentSeries)series).setItemsSource(items);
		}
		else if (series instanceof IgaSeries)
		{
			((IgaSeries)series).setItemsSource(items);
		}
	}

	/**
	 * IgaSeries is checked before the fragment type. Any other element, null included, yields
	 * null.
	 */
	public String getTitle()
	{
		Object series = getSeriesElement();
		if (series instanceof IgaSeries)
		{
			return (String) ((IgaSeries)series).getTitle();
		}
		else if (series instanceof IgaStackedFragmentSeries)
		{
			return (String) ((IgaStackedFragmentSeries)series).getTitle();
		}
		return null;
	}

	/**
	 * The passed element is queried rather than getSeriesElement, so the caller chooses which
	 * IgaSeries to use. The returned double coordinates are narrowed to float.
	 */
	public CPPoint getSeriesValuePosition(Object element, int x, int y) 
	{
		IgaPoint p = ((IgaSeries)element).getSeriesValuePositionFromSeriesPixel(new IgaPoint(x,y), true, true);
		return new CPPoint((float)p.getX(), (float)p.getY());
	}

	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint pt)
	{
		return null;
	}

	/**
	 * Each call converts the int color into a new solid color brush. An element that is neither a
	 * fragment nor an IgaSeries is left unchanged.
	 */
	public void setBrush(int fillColor) 
	{
		Object series = getSeriesElement();
		if (series instanceof IgaStackedFragmentSeries)
		{
			((IgaStackedFragmentSeries)series).setBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(fillColor)));
		}
		else if (series instanceof IgaSeries)
		{
			((IgaSeries)series).setBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(fillColor)));
		}
		
	}
	

	/**
	 * Thickness applies only to category series; any other element ignores the call.
	 */
	public void setThickness(double thickness) 
	{
		Object series = getSeriesElement();
		if (series instanceof IgaCategorySeries)
		{
			((IgaCategorySeries)series).setThickness(thickness);
		}
	}
	
	public void setTitle(String title) 
	{
		Object series = getSeriesElement();
		if (series instanceof IgaStackedFragmentSeries)
		{
			((IgaStackedFragmentSeries)series).setTitle(title);
		}
		else if (series instanceof IgaSeries)
		{
			((IgaSeries)series).setTitle(title);
		}
	}

}
