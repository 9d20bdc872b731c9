/*
 * A settings list cell for one numeric property, whose data is the property name. It shows a
 * drop-down label, a color-picker button in the label's icon slot, an optional remove button and a
 * drag handle. Specs and the document provider are fetched on demand through blocks the owner
 * sets. The color picker reads and writes the property's color index in specs. For drag
 * reordering, the owner first supplies callbacks via registerDragDropStuff; dragStarted snapshots
 * the property order, checkForVerticalDragMove swaps properties in specs while hovering, and
 * reorderEnd either restores the snapshot or reports a move.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOverviewWidgetSettingsNumericAxisViewCell extends CPGridViewItemCellBase implements CPCustomIconViewDelegate
{
    // region Private Members

    CPIconButton _colorPickerButton;
    EMOverviewWidgetEditorSettingsDropDownCell _dropDownCell;
    CPIconButton _removeButton;
    PathIconView _reorderThumbView;
    /**
     * Null hides and disables the remove button; otherwise removeClicked invokes it with this cell
     * as the argument.
     */
    ObjectBlock _removeItemAction;

    // endregion

    // region Constructor

    /**
     * Constructor
     * @param contextId
     * @param styleName
     * @param removeAction - Pass a valid action to allow user to delete fields; otherwise null.
     */
    public EMOverviewWidgetSettingsNumericAxisViewCell(String contextId, String styleName, ObjectBlock removeAction)
    {
        // The same identifier is returned by getCustomIconViewTypeIdentifer, so the base class and
        // the delegate agree on the icon view type.
        super(contextId, styleName, CPCustomIconViewTypeId);

        _removeItemAction = removeAction;

        _colorPickerButton = new CPIconButton(contextId, getSizingGuide().getButtonStyleName(), CPIconButtonStyle.ACCENT_SQUARE);
        _colorPickerButton.setIcon(EMIcons.icons().getFillColorIcon());
        _colorPickerButton.turnOffHilightBackgroundView();
        _colorPickerButton.setRestrictToMeasuredSize(true);
        _colorPickerButton.setIsFocusable(false);

        _colorPickerButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                colorPickerClicked();
            }
        });

        _dropDownCell = new EMOverviewWidgetEditorSettingsDropDownCell(getContextId(), CPTheme.itemGuideStyleMedium);
        _dropDownCell.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                dropDownClicked();
            }
        });
        // Registers this cell as the icon view's delegate instead of giving it an icon, so the
        // icon slot is filled by createCustomIconView.
        _dropDownCell.getIconView().setIcon(null, null, this);
        this.addView(_dropDownCell);

        _removeButton = new CPIconButton(this.getContextId(), CPTheme.itemGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _removeButton.setIsFocusable(false);
        _removeButton.setIcon(EMIcons.icons().getCloseCircleIcon(this.getContextId()));

        _removeButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                removeClicked();
            }
        });

        this.addView(_removeButton);
        
        // The button is still added as a subview but stays hidden and disabled when there is no
        // remove action.
        if (_removeItemAction == null)
        {
            _removeButton.disable();
            _removeButton.setIsHidden(true);
        }
        
        setSupportsInteractionOpacity(false);
        setDisableBackgroundHighlights(true);
        
        _reorderThumbView = new PathIconView(this.getContextId());
        _reorderThumbView.outlineOnly = false;
        _reorderThumbView.setIcon(EMIcons.icons().getDragHandleIcon());
        // Stays hidden until enableReordering, and getHasLeftContent depends on its visibility, so
        // the left area is empty by default.
        _reorderThumbView.setIsHidden(true);
        addView(_reorderThumbView);
    }

    // endregion

    // region Methods
    
    public boolean getIsReorderingEnabled()
    {
        return _supportsReordering;
    }
    
    /**
     * Clicking the label opens the picker only while the picker button is visible;
     * setColorPickerHidden switches the label's cursor and arrow to match.
     */
    private void dropDownClicked()
    {
        if (!_colorPickerButton.getIsHidden())
        {
            colorPickerClicked();
        }
    }
    
    /**
     * The flag also drives getDraggable, and the size change lets the newly visible drag handle
     * take its left-area space.
     */
    public void enableReordering()
    {
        _supportsReordering = true;
        _reorderThumbView.setIsHidden(false);
        this.setCursor(CPCursors.GRAB);
        triggerSizeChanged();
    }
    
    public void setColorPickerHidden(boolean hidden)
    {
        _colorPickerButton.setIsHidden(hidden);
        if (hidden)
        {
            _dropDownCell.setCursor(CPCursors.DEFAULT);
            _dropDownCell.setDropDownIcon(null);
        }
        else
        {
            _dropDownCell.setCursor(CPCursors.CLICKABLE);
            _dropDownCell.setDropDownIconAsDropDownArrow();
        }
        
        // Both this cell and the drop-down resize because the drop-down's arrow icon was added or
        // removed.
        triggerSizeChanged();
        _dropDownCell.triggerSizeChanged();
    }
    
    public void disableReordering()
    {
        _supportsReordering = false;
        _reorderThumbView.setIsHidden(true);
        this.setCursor(CPCursors.DEFAULT);
        triggerSizeChanged();
    }
    
    /**
     * The data is invalidated even when no remove action is set.
     */
    private void removeClicked()
    {
        if (_removeItemAction != null)
        {
            _removeItemAction.invoke(this);
        }
        
        this.invalidateData();
    }

    /**
     * Does nothing when specs cannot be resolved. The picker starts at the color index stored for
     * the property named by this cell's data, and a chosen index is passed to colorPicked.
     */
    private void colorPickerClicked()
    {
        // Show a color picker
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = this.getSpecs();
        if (specs != null)
        {
            CPUserColorPickerView.show(_colorPickerButton, this, new IntBlock()
                    {
                        @Override
                        public void invoke(int i)
                        {
                            colorPicked(i);
                        }
                    }, specs.resolveColorIndexForProperty((String) this.getData()));
        }
    }

    /**
     * The new index is stored in specs, then invalidateData refreshes the cell's display and
     * notifyUpdate tells the owner through the registered callback.
     */
    private void colorPicked(int colorIndex)
    {
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = this.getSpecs();
        if (specs != null)
        {
            specs.setColorIndexForProperty((String) this.getData(), colorIndex);
            this.invalidateData();
            this.notifyUpdate(); 
        }
    }

    @Override
    protected int getRightEdgePadding()
    {
        return this.getCurrentTheme().getPadding5();
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        // The data is the property name; the label text and the button's accent color both come
        // from specs, and neither is touched when specs is null.
        String name = (String)getData();
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = this.getSpecs();
        if (specs != null)
        {
            this._dropDownCell.setTextAndStyle(specs.resolvePropertyName(this.getDocumentProvider(), name));
            this._colorPickerButton.setAccentColor(specs.resolveColorForProperty(name));
        }
    }

    @Override
    public boolean getHasLeftContent()
    {
        // True only after enableReordering has made the drag handle visible.
        return _reorderThumbView != null && !this._reorderThumbView.getIsHidden();
    }

    @Override
    protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutLeftContentArea(width, height, guide);

        if (this._reorderThumbView != null)
        {
            this.layoutIcon(_reorderThumbView, 0, width, height, guide);
        }
    }

    @Override
    protected void layoutRightContentArea(int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutRightContentArea(width, height, guide);
        this.layoutButton(this._removeButton, 0, false, false, width, height, guide);
    }

    @Override
    protected int getNoRightContentEdgePadding()
    {
        return this.getCurrentTheme().getDisplayAreaPadding();
    }

    @Override
    protected void layoutCenterContentArea(int paddingToApply, int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(paddingToApply, width, height, guide);
        int smallPadding = this.getCurrentTheme().getPadding3();
        // The drop-down is inset vertically by the small padding at top and bottom; for example, a
        // 40-high area with padding 4 gives it a height of 32.
        this.measureView(_dropDownCell, paddingToApply, smallPadding, width, height - 2 * smallPadding, 1.0);
    }

    @Override
    protected boolean getDraggable()
    {
        return this._supportsReordering;
    }

    @Override
    protected void dragStarted(ExecutionBlock reportReorderingStarted)
    {
        // Records where this property sat and a separate list of the full order, so
        // revertFieldsBackToOriginal has a fixed order to restore after swaps.
        EMOverviewVisItemDocumentProviderViewTypeSpecs spec = this.getSpecs();
        ArrayList<String> allProps = spec.resolveAggregateProperties();
        this._originalIndex = allProps.indexOf((String) this.getData());
        this._originalOrder = new ArrayList<String>(allProps);

        // set the semi-transparent state
        this.frameOpacity = 0.25;

        // call the base implementation
        super.dragStarted(reportReorderingStarted);
    }

    @Override
    protected void reorderEnd(int duration, int ignored, boolean cancelled)
    {
        // reset semi-transparent state
        this.frameOpacity = 1.0;

        // On cancel, the snapshot order is restored and animated back. Otherwise an update is
        // reported only if the index changed; for example, started at 2 and ended at 0 notifies,
        // while ending back at 2 does not.
        if (cancelled)
        {
            revertFieldsBackToOriginal();
            animateFieldsToPlace();
        }
        else
        {
            EMOverviewVisItemDocumentProviderViewTypeSpecs spec = this.getSpecs();
            ArrayList<String> allProps = spec.resolveAggregateProperties();

            // did we move ?
            int currentIndex = allProps.indexOf((String) this.getData());
            if (currentIndex != this._originalIndex)
            {
                // if so, notify update
                this.notifyUpdate();
            }
        }

        // -1 marks that no drag is in progress, which makes revertFieldsBackToOriginal a no-op.
        this._originalIndex = -1;

        // call the base implementation
        super.reorderEnd(duration, ignored, cancelled);
    }

    /**
     * Runs the size-changed block from registerDragDropStuff. animateFieldsToPlace calls it inside
     * an animation so the parent's relayout is animated.
     */
    private void triggerParentToLayout()
    {
        if (_sizeChangedBlock != null)
        {
            _sizeChangedBlock.invoke();
        }
    }

    /**
     * Null until registerDragDropStuff supplies a scroll view.
     */
    protected CPScrollView getAutoScrollView()
    {
        return this._scrollView;
    }

    @Override
    protected void checkForVerticalDragMove(int height)
    {
        super.checkForVerticalDragMove(height);

        // Hover detection needs the location-to-item block from registerDragDropStuff.
        if (this._itemIdForLocation != null)
        {
            CPViewBase parent = (CPViewBase)this.getParent();
            // A new swap waits until the parent has finished animating the previous one.
            if (parent != null && parent.getIsCurrentlyAnimating())
            {
                return;
            }

            String itemIdAtPoint = this._itemIdForLocation.invoke(height);

            // Acts only when the hovered item changes, so each entry into another item causes one
            // swap rather than one per move event.
            if(!CPStringUtility.areStringsEqual(this._lastOverItemId, itemIdAtPoint))
            {
                EMOverviewVisItemDocumentProviderViewTypeSpecs spec = this.getSpecs();

                // Recorded before the checks below, so hovering over this cell itself is
                // remembered too.
                this._lastOverItemId = itemIdAtPoint;

                if (itemIdAtPoint != null)
                {
                    ArrayList<String> allProps = spec.resolveAggregateProperties();

                    // Swaps rather than moves; for example, with [a, b, c] and a dragged over c,
                    // indexes 0 and 2 swap, giving [c, b, a].
                    int sourceIndex = allProps.indexOf((String) this.getData());
                    int dropZoneIndex = allProps.indexOf(itemIdAtPoint);

                    // we are over ourselves, do nothing
                    if (sourceIndex == dropZoneIndex)
                    {
                        return;
                    }

                    // re order the data source
                    spec.swapProperties(sourceIndex, dropZoneIndex);
                }
                else
                {
                    // we are not over anything
                    revertFieldsBackToOriginal();
                }

                this.animateFieldsToPlace();
            }
        }
    }

    /**
     * The list is resolved again on each pass because every swap changes it. For example, with
     * original [a, b, c] and current [c, b, a], i=0 finds a at 2 and swaps 2 with 0, giving [a, b,
     * c]; later passes find each item in place.
     */
    private void revertFieldsBackToOriginal()
    {
        if (this._originalIndex != -1)
        {
            EMOverviewVisItemDocumentProviderViewTypeSpecs spec = this.getSpecs();

            // Each property is swapped back into the slot it held when the drag started.
            for (int i = 0; i < this._originalOrder.size(); i++)
            {
                ArrayList<String> allProps = spec.resolveAggregateProperties();
                int currentIndex = allProps.indexOf(this._originalOrder.get(i));

                if (currentIndex != i)
                {
                    spec.swapProperties(currentIndex, i);
                }
            }
        }
    }

    /**
     * The parent UI is ensured first because the parent view is then cast and animated; the
     * animation's block relays out the parent.
     */
    private void animateFieldsToPlace()
    {
        // Make sure the parent is in UI
        this.ensureParentUI();

        ((CPViewBase)this.getParent()).animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                triggerParentToLayout();
            }

        }, null);
    }

    // endregion

    // region Public Methods

    public void registerDragDropStuff(CPScrollView scrollView, ExecutionBlock sizeChanged, StringForLayoutNumberBlock dropZoneIndexForLocation, ExecutionBlock ensureUICallback, ExecutionBlock notifyUpdate)
    {
        // Until this is called, parent relayout, hover detection, UI ensuring and update
        // notifications do nothing.
        this._sizeChangedBlock = sizeChanged;
        this._scrollView = scrollView;
        this._itemIdForLocation = dropZoneIndexForLocation;
        this._ensureUICallback = ensureUICallback;
        this._notifyUpdate = notifyUpdate;
    }

    private void notifyUpdate()
    {
        if (this._notifyUpdate != null)
        {
            this._notifyUpdate.invoke();
        }
    }

    public void ensureParentUI()
    {
        if (this._ensureUICallback != null)
        {
            this._ensureUICallback.invoke();
        }
    }

    /**
     * The copy keeps the same context, sizing guide name and remove action.
     */
    protected EMOverviewWidgetSettingsNumericAxisViewCell createClone()
    {
        return new EMOverviewWidgetSettingsNumericAxisViewCell(this.getContextId(), this.getSizingGuide().getName(), this._removeItemAction);
    }

    public void setResolveSpecsBlock(ObjectExecutionBlock resolveSpecsBlock)
    {
        this._resolveSpecsBlock = resolveSpecsBlock;
    }

    public EMOverviewVisItemDocumentProviderViewTypeSpecs getSpecs()
    {
        // Resolved again on every call; null when no block has been set.
        return this._resolveSpecsBlock != null ? (EMOverviewVisItemDocumentProviderViewTypeSpecs)this._resolveSpecsBlock.invoke() : null;
    }

    public void setResolveDocumentProviderBlock(ObjectExecutionBlock resolveDocumentProvider)
    {
        this._resolveDocumentProvider = resolveDocumentProvider;
    }

    public EMLinkedDocumentProvider getDocumentProvider()
    {
        return this._resolveDocumentProvider != null ? (EMLinkedDocumentProvider)this._resolveDocumentProvider.invoke() : null;
    }

    // endregion

    // region Overrides

    @Override
    public String getCustomIconViewTypeIdentifer()
    {
        return CPCustomIconViewTypeId;
    }

    @Override
    public CPGridViewCellBase clone()
    {
        // The copy gets the theme's corner radius and background, shares both resolver blocks, and
        // has reordering enabled. Its data is set last, after the resolver blocks that dataSet
        // needs to resolve specs.
        EMOverviewWidgetSettingsNumericAxisViewCell copy = createClone();

        copy.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
        copy.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        copy.setResolveSpecsBlock(this._resolveSpecsBlock);
        copy.setResolveDocumentProviderBlock(this._resolveDocumentProvider);
        copy.enableReordering();
        copy.setData(this.getData());

        return copy;
    }

    // endregion

    // region Interface Implementations

    // CPCustomIconViewDelegate implementation
    @Override
    public void updateDataOnCustomIconView(CPViewBase iconView)
    {
        // do nothing
    }

    /**
     * Returns the existing button instead of building a new view.
     */
    @Override
    public CPViewBase createCustomIconView()
    {
        // return the single icon, a color picker button
        return this._colorPickerButton;
    }

    // endregion

    // region Overrides

    @Override
    protected boolean allowDragToStart(int delta, int endingVerticalLocation)
    {
        // Any drag may begin here; whether the cell is draggable at all is decided by
        // getDraggable.
        return true;
    }

    @Override
    protected boolean getCanDraggingCellAnimateAfterFinishedDragging()
    {
        return false;
    }

    @Override
    public boolean getHasCenterContentArea()
    {
        return true;
    }

    @Override
    public boolean getHasRightContent()
    {
        return true;
    }

    @Override
    protected int getIndentPadding()
    {
        return 0;
    }

    @Override
    protected int getLeftContentPadding()
    {
        return 0;
    }

    @Override
    protected int getLeftEdgePadding()
    {
        return 0;
    }

    /**
     * One custom icon slot holds the color picker button.
     */
    @Override
    public int getNumberOfCustomIconSlots()
    {
        return 1;
    }

    /**
     * One left item is the drag handle.
     */
    @Override
    public int getNumberOfItemsInLeftContentArea()
    {
        return 1;
    }

    /**
     * One right item is the remove button.
     */
    @Override
    public int getNumberOfItemsInRightContentArea()
    {
        return 1;
    }

    protected boolean getSupportsAutoScroll()
    {
        return true;
    }

    // endregion

    // region Private Constants

    private static final String CPCustomIconViewTypeId = "x";

    // endregion

    // region Private Members

    ObjectExecutionBlock _resolveDocumentProvider;
    /**
     * Passed to clones by reference, so copies resolve the same specs.
     */
    ObjectExecutionBlock _resolveSpecsBlock;

    CPScrollView _scrollView;
    ExecutionBlock _sizeChangedBlock;
    /**
     * Maps a vertical location to the id of the item under it, or null when over nothing.
     */
    StringForLayoutNumberBlock _itemIdForLocation;
    ExecutionBlock _ensureUICallback;
    ExecutionBlock _notifyUpdate;

    // endregion

    // region Reordering

    int _originalIndex;
    /**
     * The property order captured in dragStarted.
     */
    ArrayList<String> _originalOrder;
    /**
     * The item hovered at the previous check, compared to detect entry into a new item.
     */
    String _lastOverItemId;
    boolean _supportsReordering;

    // endregion
}
