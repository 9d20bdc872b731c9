/*
 * Builds the item list for a certification-change popup that can include an AI training section:
 * addItem places ordinary items ahead of that section, and addAIItems appends a spacer, an AI
 * training switch and, optionally, a manage-training button. Certification and switch changes
 * update the stored values and the items' disabled states, and set a pending flag. triggerCallback
 * then reports the certification and the AI-disabled value to the callback once per pending
 * change. The switch is enabled only for the gold certification, and the button is disabled
 * whenever the switch is disabled or AI is disabled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/** 
 * A class used to display changing a certification status.
 */
public class RVChangeCertificationHelper
{
    private CPPopupSwitchItem _aiDisabledItem;
    
    private Boolean _isAIDisabled;
    
    private boolean _areAIOptionsDisplayed;
    
    private String _contextId;
    
    private String _certification;
    
    /**
     * Index of the last item inserted ahead of the AI section, or -1 until addItem or addAIItems
     * sets it.
     */
    private int _preAIItemsOffset = -1;
    
    /**
     * When the caller sets this, the popup with this id is closed before the manage-training block
     * runs.
     */
    public String listPopupId;
    
    /**
     * Set by each certification or switch change and cleared by triggerCallback, so the callback
     * fires at most once per pending change.
     */
    private boolean _isTriggerCallbackNeeded;
    
    private CPPopupListFooterButtonItem _manageAITrainingItem;
    
    private StringObjectBlock _callback;
    
    private ArrayList _items;
    
    public ArrayList getItems()
    {
        return _items;
    }
    
    public RVChangeCertificationHelper(String contextId, 
            boolean areAIOptionsDisplayed, 
            String certification, 
            Boolean isAIDisabled, 
            StringObjectBlock callback)
    {
        this._contextId = contextId;
        this._areAIOptionsDisplayed = areAIOptionsDisplayed;
        this._certification = certification;
        this._isAIDisabled = isAIDisabled;
        this._callback = callback;
        this._items = new ArrayList();
    }
    
    public boolean onAIIsDisabledChanged(boolean aiIsDisabled)
    {
        this._isTriggerCallbackNeeded = true;
        this._isAIDisabled = NativeNullableUtility.wrapBool(aiIsDisabled);
        
        if (_manageAITrainingItem != null)
        {
            // A non-null button implies the switch also exists, because addAIItems creates both.
            _manageAITrainingItem.isDisabled = (this._aiDisabledItem.isDisabled || aiIsDisabled);
        }
        
        return false;
    }
    
    public void triggerCallback()
    {
        if (this._isTriggerCallbackNeeded)
        {
            this._isTriggerCallbackNeeded = false;
            _callback.invoke(this._certification, this._isAIDisabled);
        }
    }
    
    public void addItem(CPPopupListItemBase item)
    {
        // Example: two items followed by addAIItems leave the offset at 1, so the next item goes
        // in at index 2, ahead of the AI spacer, and the offset becomes 2. If no AI items have
        // been added yet, the first call records the end of the list, puts a spacer after any
        // existing items and then appends the item.
        if (this._preAIItemsOffset >= 0)
        {
            this.getItems().add(this._preAIItemsOffset + 1, item);
            this._preAIItemsOffset++;
        }
        else
        {
            this._preAIItemsOffset = this.getItems().size();
            if (this.getItems().size() > 0)
            {
                this.getItems().add(new CPPopupListItemSpacer(this._contextId, true));
                this._preAIItemsOffset++;
            }
            this.getItems().add(item);
        }
    }
    
    /**
     * Holds the block so the anonymous button handler below can read it.
     */
    class AddAIItemsCaptures
    {
        public ExecutionBlock manageAITrainingBlock;
    }
    public void addAIItems(final Boolean aIIsDisabled, 
            ExecutionBlock manageAITrainingBlock, 
            boolean showErrorIcon)
    {
        final AddAIItemsCaptures captures = new AddAIItemsCaptures();
        captures.manageAITrainingBlock = manageAITrainingBlock;
        
        // Marks the current last item so that later addItem calls insert before the spacer and
        // switch added below. With an empty list this stays -1, so later items are appended after
        // the AI section, behind a spacer.
        this._preAIItemsOffset = this.getItems().size() - 1;
        
        
        final CancellableObjectBlock aiDisabledBlock = new CancellableObjectBlock()
        {
            public boolean invoke(Object value) 
            {
                return RVChangeCertificationHelper.this.onAIDisabledClicked((CPPopupListViewCellBase)value);
            }            
        };
        
        // A null value counts as AI enabled.
        boolean aiDisabled = !NativeNullableUtility.isNull(aIIsDisabled) && NativeNullableUtility.unwrapBool(aIIsDisabled);
        
        if (this.getItems().size() > 0)
        {
            this.getItems().add(new CPPopupListItemSpacer(this._contextId, true));
        }
        // The switch is on when AI training is enabled, so its value is the inverse of the
        // disabled state.
        _aiDisabledItem = new CPPopupSwitchItem(this._contextId, !aiDisabled, NativeEMLocalizeUtil.localize(EMLocalizationKeys.aITraining), EMIcons.icons().getAIIcon(), null, aiDisabledBlock);
        
        this._aiDisabledItem.isDisabled = !CPStringUtility.areStringsEqual(this._certification, RVCertificationHelper.CERTIFICATION_ID_GOLD);
        this._aiDisabledItem.setNeverShowSelectedView(true);
        this._aiDisabledItem.returnCellInCallback = true;
        this.getItems().add(this._aiDisabledItem);
        
        if (captures.manageAITrainingBlock != null)
        {
            _manageAITrainingItem = new CPPopupListFooterButtonItem(_contextId, null, 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageAITraining), 
                    ThemeManager.theme(_contextId).getItemBackgroundColor(), null,
                    new CancellableObjectBlock()
            {
                public boolean invoke(Object value) 
                {
                    RVChangeCertificationHelper.this.showManageAITraining(captures.manageAITrainingBlock);
                    return true;
                }                
            });
            
            if (showErrorIcon)
            {
            	_manageAITrainingItem.setRightIcon(EMIcons.icons().getAIErrorIcon(_contextId));
            }
            
            _manageAITrainingItem.isDisabled = (_aiDisabledItem.isDisabled || aiDisabled);
            this.getItems().add(_manageAITrainingItem);
        }
    }
    
    private boolean onAIDisabledClicked(CPPopupListViewCellBase view)
    {
        // The switch's value is inverted to get the disabled state. Because onAIIsDisabledChanged
        // returns false, the visible cells are refreshed whenever the cell and its grid view
        // exist, which redraws the button with its new disabled state.
        boolean disabled = this.onAIIsDisabledChanged(!this._aiDisabledItem.switchValue);
	    if (!disabled && view != null && view.gridView != null)
	    {
	        view.gridView.refreshVisibleCells(true);
	    }
	    
	    return disabled;
    }
    
    private void showManageAITraining(ExecutionBlock manageAITrainingBlock)
    {
        if (!CPStringUtility.isNullOrEmpty(this.listPopupId))
        {
            CPPopupManager.manager(this._contextId).closePopup(this.listPopupId, false);
        }
        manageAITrainingBlock.invoke();
    }
    
    public boolean onCertificationChanged(String cert)
    {
        this._isTriggerCallbackNeeded = true;
        this._certification = cert;
        // For gold with AI options shown, the callback is deferred until triggerCallback and false
        // is returned. Any other certification fires the callback now and returns true. cert must
        // be non-null here, since equals is called on it.
        if (_areAIOptionsDisplayed && 
                cert.equals(RVCertificationHelper.CERTIFICATION_ID_GOLD))
        {
            if (_aiDisabledItem != null)
            {
                this._aiDisabledItem.isDisabled = !CPStringUtility.areStringsEqual(cert, RVCertificationHelper.CERTIFICATION_ID_GOLD);
                if (this._manageAITrainingItem != null)
                {
                    this._manageAITrainingItem.isDisabled = (this._aiDisabledItem.isDisabled);
                }
            }
            return false;
        }
        
        triggerCallback();
        return true;
    }
}
