/*
 * Side bar item that acts as a drop target for a configured list of drop types, registering with
 * the shared drop manager once per type. Registration happens on attach and is undone on cleanup;
 * unregistering first makes a repeated attach replace the old registrations. During a drag it
 * tracks whether the pointer is over it, firing a haptic on entry and updating the hover state,
 * and on a successful drop it hands the dropped data to the supplied block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMAppDroppableSideBarItem extends EMAppSideBarItem implements CPDroppableViewDelegate
{
    // Private Properties
   HashMap /*<string, string>*/ _dropRegistrations;

   boolean _isCurrentlyOver;

   // Properties
    ArrayList /*<string>*/ _dropTypes;

    DoubleObjectBlock _contentDroppedBlock;
    CancellableObjectStringObjectBlock _acceptsDropBlock;
    // constructors
    public EMAppDroppableSideBarItem(String uri, ArrayList dropTypes, CancellableObjectStringObjectBlock acceptsDropBlock, DoubleObjectBlock contentDroppedBlock, String itemStyle, String identifier) 
    {
        super(itemStyle, identifier);

        _dropTypes = dropTypes;
        _contentDroppedBlock = contentDroppedBlock;
        _acceptsDropBlock = acceptsDropBlock;

    }

    // overrides
    @Override
    public void onAttached()
    {
        super.onAttached();

        // Unregistering first means attaching twice leaves one set of registrations, not two.
        unregister();

        // register to receive drop events
        _dropRegistrations = new HashMap/*[string,string]*/();

        for (int i = 0; i < _dropTypes.size(); i++)
        {
            String dropType = (String)_dropTypes.get(i);
            String dropRegistrationID = CPDroppableViewManager.register(this, dropType);

            _dropRegistrations.put(dropType, dropRegistrationID);
        }
    }

    // private - EMAppDroppableSideBarItem
    private void unregister()
    {
        if( _dropRegistrations != null )
        {
            // Lookups follow _dropTypes, so the list must stay the same between register and
            // unregister.
            for (int i = 0; i < _dropTypes.size(); i++)
            {
                String dropType = (String)_dropTypes.get(i);
                CPDroppableViewManager.unregister((String)_dropRegistrations.get(dropType), dropType);
            }

            _dropRegistrations = null;
        }
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();

        unregister();
    }

    // delegate(CPDroppableViewDelegate)
    public boolean acceptsDropObject(String dropType, Object dropObject)
    {
        // reject drops while the side bar is hidden
        EMPrimaryNavigationSubitem item = getItem();
        // A missing item does not block the drop; the decision then falls to the supplied block.
        if (item != null && item.getIsSideBarVisible() == false)
        {
            return false;
        }

        return _acceptsDropBlock.invoke(this, dropType, dropObject);
    }

    public void dragHasLeftView(CPViewBase view)
    {
        _isCurrentlyOver = false;

        clearHover();
    }

    public void dragIsOverView(CPViewBase dragView, CPViewBase contentView, int x,int y)
    {
        // The haptic fires only on the first move over the item after entering; hover is refreshed
        // on every call.
        if (_isCurrentlyOver == false)
        {
            _isCurrentlyOver = true;

            NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_ENTER);
        }

        triggerHover();
    }

    /**
     * Hover is cleared whether or not the drop succeeded, the dropped block runs only on success,
     * and the return value is always true.
     */
    public boolean dropOperationFinished(boolean success, String operation, Object dataSource)
    {
        _isCurrentlyOver = false;

        clearHover();

        if (success == true)
        {
            _contentDroppedBlock.invoke(this, dataSource);
        }

        return true;
    }

    
    /**
     * Small-mode content is preferred for every drop type.
     */
    public boolean preferSmallModeDroppableContent(String dropType)
    {
        return true;
    }

    @Override
    public CPViewBase resolveDropViewClippingContainer()
    {
        return null;
    }

    @Override
    public CPViewBase resolveDroppableRelativeView()
    {
        return this;
    }
}
