/*
 * An observable collection that reports each insert, remove, replace, move and clear to one
 * combined IXPlatChangeObserver, passing an event-type string and the affected item. Each override
 * lets the base collection change first and then notifies, except clearing, which also sends a
 * "Clearing" event beforehand. subscribe and unsubscribe fold observers into and out of the single
 * _onChange reference through XPlatChangeObserverHelper. getTypeInfo reports this class with the
 * base type info and the element TypeInfo given to the constructor.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IHasTypeParameters;
import com.lorvotor.mobile.controls.TypeInfo;

class GanttItemCollection__1 < T > extends XPlatObservableCollection$1 < T > implements IHasTypeParameters
{
    // CHANGE HANDLING
    private IXPlatChangeObserver _onChange;

    /**
     * The element TypeInfo received by the constructor, reported back as the single type
     * parameter.
     */
    protected TypeInfo __t;

    @Override
    public TypeInfo getTypeInfo()
    {
        TypeInfo baseInfo = super.getTypeInfo();
        // Chains the base class's info as the only base type, so type checks can walk up the
        // hierarchy.
        TypeInfo info = new TypeInfo( GanttItemCollection__1.class );
        info.baseTypeInfos = new TypeInfo[ 1 ];
        info.baseTypeInfos[ 0 ] = baseInfo;
        info.typeParameters = new TypeInfo[] { __t };
        return info;
    }

    // MAIN
    public GanttItemCollection__1( TypeInfo t )
    {
        super( t );
        __t = t;
    }
    
    @Override
    protected void clearItems()
    {
        // "Clearing" fires while the items are still present, so observers can inspect them;
        // "Clear" follows once they are gone, and both pass a null item.
        raiseChange( "Clearing", null );
        super.clearItems();
        raiseChange( "Clear", null );
    }
    
    @Override
    protected void insertItem( int index, T item )
    {
        super.insertItem( index, item );
        raiseChange( "Add", item );
    }
    
    @Override
    protected void removeItem( int index )
    {
        // The old item has to be read before removal, because afterwards the index points at a
        // different item or is out of range.
        T oldItem = getItem( index );
        super.removeItem( index );
        raiseChange( "Remove", oldItem );
    }

    @Override
    protected void setItemImpl( int index, T item )
    {
        T oldItem = getItem( index );
        super.setItemImpl( index, item );
        // A replacement is reported as a Remove of the old item followed by an Add of the new one,
        // so observers need no separate replace case.
        raiseChange( "Remove", oldItem );
        raiseChange( "Add", item );
    }

    @Override
    protected void moveItem( int oldIndex, int newIndex )
    {
        super.moveItem( oldIndex, newIndex );
        // Move events carry no item and no indices.
        raiseChange( "Move", null );
    }
    
    private void raiseChange( String eventType, Object item )
    {
        // With no subscribers _onChange is null and changes go unreported.
        if ( _onChange != null )
        {
            _onChange.onChange( this, eventType, item );
        }
    }
    
    public void subscribe( IXPlatChangeObserver observer )
    {
        // Observers accumulate in one combined reference; the helper decides how the combination
        // behaves.
        _onChange = XPlatChangeObserverHelper.combine( _onChange, observer );
    }
    
    public void unsubscribe( IXPlatChangeObserver observer )
    {
        _onChange = XPlatChangeObserverHelper.remove( _onChange, observer );
    }
}
