/*
 * Wraps a SelectedItemChangedEventArgs implementation and forwards the old and new item accessors
 * to it. _provideImplementation must run first, since until then every accessor dereferences a
 * null field.
 */
package com.lorvotor.mobile.controls;

public class IgaSelectedItemChangedEventArgs  
{
    SelectedItemChangedEventArgs _implementation;

    protected SelectedItemChangedEventArgs getSelectedItemChangedEventArgs_i()
    {
        return _implementation;
    }

    protected void _provideImplementation(Object implementation)
    {
        // Besides this cast, the implementation must also be an IExternalObject, which receives a
        // back-reference to this wrapper before the creation hook runs.
        this._implementation = (SelectedItemChangedEventArgs)implementation;
        ((IExternalObject)(_implementation)).setExternalObject((Object)this);
        onImplementationCreated();
    }





    public Object getOldItem()
    {
        return getSelectedItemChangedEventArgs_i().getOldItem();
    }

    public void setOldItem(Object value)
    {
        getSelectedItemChangedEventArgs_i().setOldItem(value);
        return;
    }




    public Object getNewItem()
    {
        return getSelectedItemChangedEventArgs_i().getNewItem();
    }

    public void setNewItem(Object value)
    {
        getSelectedItemChangedEventArgs_i().setNewItem(value);
        return;
    }



	
	public IgaSelectedItemChangedEventArgs()
	{
	}


        private void onImplementationCreated()
        {
        }



}
