/*
 * Wraps a selection-change event for a funnel chart, exposing old, new and current selected items
 * as IgaFunnelChartSelectedItemsCollection wrappers over inner FunnelChartSelectedItemsCollection
 * objects. With no public constructor, _provideImplementation must supply the inner args before
 * any getter or setter is used. The three getters share one pattern: null stays null, a collection
 * with no wrapper gets a new one linked to it, and the linked wrapper is returned, so repeated
 * calls give the same object. The setters unwrap their argument and pass null through.
 */
package com.lorvotor.mobile.controls;

public class IgaFunnelChartSelectedItemsChangedEventArgs
{
	FunnelChartSelectedItemsChangedEventArgs _implementation;

	protected FunnelChartSelectedItemsChangedEventArgs getFunnelChartSelectedItemsChangedEventArgs_i()
	{
		return this._implementation;
	}

	protected void _provideImplementation(Object implementation)
	{
		// A non-matching type throws ClassCastException before _implementation is assigned.
		this._implementation = (FunnelChartSelectedItemsChangedEventArgs) implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public IgaFunnelChartSelectedItemsCollection getOldItems()
	{
		if (getFunnelChartSelectedItemsChangedEventArgs_i().getOldItems() == null)
		{
			return null;
		}
		else if (getFunnelChartSelectedItemsChangedEventArgs_i().getOldItems().getExternalObject() == null)
		{
			// Its constructor first creates and links a fresh inner collection, which the next
			// line replaces with the old items.
			IgaFunnelChartSelectedItemsCollection iga = new IgaFunnelChartSelectedItemsCollection();
			iga._implementation = getFunnelChartSelectedItemsChangedEventArgs_i().getOldItems();
			// Linking back makes the next getOldItems call return this same wrapper.
			getFunnelChartSelectedItemsChangedEventArgs_i().getOldItems().setExternalObject(iga);
		}



		return (IgaFunnelChartSelectedItemsCollection)getFunnelChartSelectedItemsChangedEventArgs_i().getOldItems().getExternalObject();
	}
	public void setOldItems(IgaFunnelChartSelectedItemsCollection value)
	{
		if (value == null)
		{
			getFunnelChartSelectedItemsChangedEventArgs_i().setOldItems((FunnelChartSelectedItemsCollection)null);
			return;
		}
		// Only the inner collection is stored. A later getOldItems therefore returns the wrapper
		// linked to that collection, which is value itself when value is the one linked to it.
		getFunnelChartSelectedItemsChangedEventArgs_i().setOldItems(value.getFunnelChartSelectedItemsCollection_i());
	}

	public IgaFunnelChartSelectedItemsCollection getNewItems()
	{
		if (getFunnelChartSelectedItemsChangedEventArgs_i().getNewItems() == null)
		{
			return null;
		}
		else if (getFunnelChartSelectedItemsChangedEventArgs_i().getNewItems().getExternalObject() == null)
		{
			IgaFunnelChartSelectedItemsCollection iga = new IgaFunnelChartSelectedItemsCollection();
			iga._implementation = getFunnelChartSelectedItemsChangedEventArgs_i().getNewItems();
			getFunnelChartSelectedItemsChangedEventArgs_i().getNewItems().setExternalObject(iga);
		}



		return (IgaFunnelChartSelectedItemsCollection)getFunnelChartSelectedItemsChangedEventArgs_i().getNewItems().getExternalObject();
	}
	public void setNewItems(IgaFunnelChartSelectedItemsCollection value)
	{
		if (value == null)
		{
			// Clears the new items on the inner args; the wrapper passed earlier is not touched.
			getFunnelChartSelectedItemsChangedEventArgs_i().setNewItems((FunnelChartSelectedItemsCollection)null);
			return;
		}
		getFunnelChartSelectedItemsChangedEventArgs_i().setNewItems(value.getFunnelChartSelectedItemsCollection_i());
	}

	public IgaFunnelChartSelectedItemsCollection getCurrentItems()
	{
		if (getFunnelChartSelectedItemsChangedEventArgs_i().getCurrentItems() == null)
		{
			return null;
		}
		else if (getFunnelChartSelectedItemsChangedEventArgs_i().getCurrentItems().getExternalObject() == null)
		{
			IgaFunnelChartSelectedItemsCollection iga = new IgaFunnelChartSelectedItemsCollection();
			iga._implementation = getFunnelChartSelectedItemsChangedEventArgs_i().getCurrentItems();
			getFunnelChartSelectedItemsChangedEventArgs_i().getCurrentItems().setExternalObject(iga);
		}



		return (IgaFunnelChartSelectedItemsCollection)getFunnelChartSelectedItemsChangedEventArgs_i().getCurrentItems().getExternalObject();
	}
	public void setCurrentItems(IgaFunnelChartSelectedItemsCollection value)
	{
		if (value == null)
		{
			getFunnelChartSelectedItemsChangedEventArgs_i().setCurrentItems((FunnelChartSelectedItemsCollection)null);
			return;
		}
		getFunnelChartSelectedItemsChangedEventArgs_i().setCurrentItems(value.getFunnelChartSelectedItemsCollection_i());
	}

private void onImplementationCreated()
{
}
}
