/*
 * Provides the shared behaviour for a row in a grid list of document fields: a content view built
 * by subclasses in the centre, a drag thumb on the left and a remove or visibility button on the
 * right. The thumb and button are shown only when multiple entries are allowed. Callers wire
 * behaviour in through blocks: one turns the cell's data into an EMDocumentListFieldItem, one
 * removes the item, and others handle next/prev moves and change notifications. dataSet refreshes
 * the button icon from the resolved item. Layout dims the thumb and disables the button while the
 * grid holds a single entry. A completed drag reports a change.
 */
package com.lorvotor.controls;

public abstract class EMDocumentFieldListCell extends CPGridViewItemCellBase
{
    //#region Constructor and Members

    public EMDocumentFieldListCell(
            String contextId, 
            String itemStyle,
            String identifier,
            boolean supportsReordering,
            boolean allowMultiple,
            ObjectForObjectBlock resolveListItemBlock,
            ObjectBlock removeItemAction)
    {
        super(contextId, itemStyle, identifier);

        _supportsReordering = supportsReordering;
        _allowMultiple = allowMultiple;
        _removeItemAction = removeItemAction;
        _resolveListItemBlock = resolveListItemBlock;

        setIsFocusable(false);

        // createContentView runs inside this superclass constructor, so a subclass override runs
        // before the subclass's own field initializers and constructor body.
        _contentView = createContentView();
        addView(_contentView);

        _removeButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _removeButton.setIsFocusable(false);
        // The button shows only when multiple entries are allowed, and the check below also hides
        // and disables it when no remove action is given.
        _removeButton.setIsHidden(!_allowMultiple);

        _removeButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int arg0,int arg1) 
            {                
                removeClicked();
            }
        });
        
        addView(_removeButton);
        if (_removeItemAction == null)
        {
            _removeButton.disable();
            _removeButton.setIsHidden(true);
        }

        setSupportsInteractionOpacity(false);
        
        setDisableBackgroundHighlights(true);

        _reorderThumbView = new PathIconView(getContextId());
        _reorderThumbView.outlineOnly = false;
        _reorderThumbView.setIcon(EMIcons.icons().getDragHandleIcon());
        _reorderThumbView.setIsHidden(!_allowMultiple);
        addView(_reorderThumbView);

        // When multiple entries are allowed, reorderable cells show a grab cursor. Other cells
        // keep the default cursor, and if they have a remove action their icon rest opacity drops
        // to the theme's disabled opacity.
        if (_allowMultiple)
        {
            if (supportsReordering)
            {
                setCursor(CPCursors.GRAB);
            }
            else 
            {
                if(_removeItemAction != null)
                {
                    setIconRestOpacity(getCurrentTheme().getDisabledOpacity());
                }
                setCursor(CPCursors.DEFAULT);
            }
        }
    }
    
    //#endregion

    // ## Next/Prev Blocks
    public void registerNextPrevBlocks(CancellableObjectBlock canMoveNextBlock, ObjectBlock nextBlock, CancellableObjectBlock canMovePrevBlock, ObjectBlock prevBlock)
    {
        // These blocks are optional; until they are registered, moveNext and movePrev do nothing
        // and both can-move checks return false.
        _nextBlock = nextBlock;
        _prevBlock = prevBlock;
        _canMovePrevBlock = canMovePrevBlock;
        _canMoveNextBlock = canMoveNextBlock;
    }
    
    protected void moveNext()
    {
        if (_nextBlock != null)
        {
            _nextBlock.invoke(this);
        }
    }
    
    protected void movePrev()
    {
        if (_prevBlock != null)
        {
            _prevBlock.invoke(this);
        }
    }
    
    protected boolean canMoveNext()
    {
        // With no block registered, the cell reports that it cannot move.
        if (_canMoveNextBlock != null)
        {
            return _canMoveNextBlock.invoke(this);
        }
        return false;
    }
    
    protected boolean canMovePrev()
    {
        if (_canMovePrevBlock != null)
        {
            return _canMovePrevBlock.invoke(this);
        }
        return false;
    }
    
    ObjectBlock _nextBlock;
    ObjectBlock _prevBlock;
    CancellableObjectBlock _canMoveNextBlock;
    CancellableObjectBlock _canMovePrevBlock;

    private void removeClicked()
    {
        // The remove action receives this cell, and the cell's data is then invalidated even when
        // no action was set.
        if (_removeItemAction != null)
        {
            _removeItemAction.invoke(this);
        }

        invalidateData();
    }
    
    public void registerOnChangedBlock(ExecutionBlock onChangedBlock)
    {
        _onChangedBlock = onChangedBlock;
    }
    
    protected void cellChanged()
    {
        // This is also called from dragFinished after a drag that was not canceled, so the handler
        // hears about reordering.
        if (_onChangedBlock != null)
        {
            _onChangedBlock.invoke();
        }
    }
    ExecutionBlock _onChangedBlock;
    
    public EMDocumentListFieldItem resolveItem()
    {
        if (_resolveListItemBlock != null)
        {
            // The resolve block turns the cell's current data into its list item; with no block
            // the cell has no item.
            return (EMDocumentListFieldItem)_resolveListItemBlock.invoke(getData());    
        }
        
        return null;
    }
    
    protected EMDocumentListFieldItem getFieldItem()
    {
        return _fieldItem;
    }
    
    ObjectForObjectBlock _resolveListItemBlock;
    EMDocumentListFieldItem _fieldItem;
    
    @Override
    protected void dataSet() 
    {
        super.dataSet();

        // Read-only-name items get a visibility icon that follows the item's hidden flag; other
        // items get a close icon.
        EMDocumentListFieldItem item = resolveItem();
        if (item != null)
        {
            if (item.getIsNameReadOnly())
            {
                _removeButton.setIcon(item.getIsHidden() ? 
                    EMIcons.icons().getNotVisibleIcon() : 
                    EMIcons.icons().getEyeIcon());
            }
            else 
            {
                _removeButton.setIcon(EMIcons.icons().getCloseCircleIcon(getContextId()));
            }
            _removeButton.update();
        }

        // Assigned even when resolution gives null, so getFieldItem never keeps an item from
        // earlier data.
        _fieldItem = item;
    }
    
    protected abstract CPViewBase createContentView();

    /**
     * Hook for subclasses to lay out inside the content view; the base version does nothing. It
     * receives the centre width and the height left after padding.
     */
    protected void layoutContentView(int width, int height, CPItemLayoutGuide layoutGuide)
    {
        
    }
    
    protected abstract EMDocumentFieldListCell createClone();
    
    @Override
    public CPGridViewCellBase clone()
    {
        // The subclass builds the new instance, and the theme's corner radius, background colour
        // and this cell's data are then copied onto it.
        EMDocumentFieldListCell c = createClone();
        c.setCornerRadius(getCurrentTheme().getItemCornerRadius()); 
        c.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        c.setData(getData());

        return c;
    }  
    
    //#region Layout

    CPViewBase _contentView;
    CPIconButton _removeButton;
    PathIconView _reorderThumbView;

    //#region layoutLeftContentArea
    
    @Override
    protected void layoutLeftContentArea(int currentY, int height, CPItemLayoutGuide layoutGuide)
    {
        super.layoutLeftContentArea(currentY, height, layoutGuide);
        
        // USE THUMB
        if (_allowMultiple)
        {
            // sanity check first
            if (gridView != null && gridView.getDataSource().getData().size() == 1)
            {
                _reorderThumbView.setIconColor(getCurrentTheme().getForegroundColorOverMainAtDisabled().getNative());
            }
            else
            {
                _reorderThumbView.setIconColor(getCurrentTheme().getForegroundColor().getNative());
            }
            _reorderThumbView.render(false);
            layoutIcon(_reorderThumbView, 0, currentY, height, layoutGuide);
        }
    }

    //#endregion
    
    //#region layoutRightContentArea
    
    @Override
    protected void layoutRightContentArea(int currentY, int height, CPItemLayoutGuide layoutGuide)
    {
        super.layoutRightContentArea(currentY, height, layoutGuide);

        // With exactly one item in the grid the button is disabled, so the last entry cannot be
        // removed; with any other count it is enabled.
        if (gridView != null && gridView.getDataSource().getData().size() == 1)
        {
            _removeButton.disable();
        }
        else 
        {
            _removeButton.enable();
        }

        layoutButton(_removeButton, 0, false, false, currentY, height, layoutGuide);
    }

    //#endregion

    //#region layoutCenterContentArea 
    
    @Override
    public boolean getHasCenterContentArea()
    {
        return true;
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
    {
        super.layoutCenterContentArea(x, width, height, layoutGuide);

        int centerAreaPadding = getCurrentTheme().getPadding3();
        // The content height loses the padding on both sides. For example, height 300 and
        // padding 8 give 284.
        int contentHeight = height - centerAreaPadding * 2;

        // The content view starts one padding step down from the top and fills the full centre
        // width at a 1.0 factor.
        measureView(_contentView, x, centerAreaPadding, width, contentHeight, 1.0);

        layoutContentView(width, contentHeight, layoutGuide);
    }

    //#endregion
    
    //#endregion
    
    //#region Setup
    
    protected boolean getSupportsAutoScroll()
    {
        return true;
    }

    @Override
    public boolean getHasLeftContent()
    {
        // The left side holds only the drag thumb, so it exists only when multiple entries are
        // allowed, matching the thumb's visibility.
        return _allowMultiple;
    }
    
    @Override
    protected int getLeftContentPadding()
    {
        return 0;
    }


    @Override 
    public boolean getHasRightContent()
    {
        // The right side holds only the remove button and follows the same flag as the left side.
        return _allowMultiple;
    }

    @Override
    public int getNumberOfItemsInLeftContentArea()
    {
        return 1;
    }

    @Override
    public int getNumberOfItemsInRightContentArea()
    {
        return 1;
    }

    @Override
    protected int getNoRightContentEdgePadding()
    {
        return getCurrentTheme().getDisplayAreaPadding();
    }

    @Override
    protected int getRightEdgePadding()
    {
        // Uses the left edge padding on the right too, so the row keeps equal insets on both
        // sides.
        return getLeftEdgePadding();
    }

    @Override
    protected boolean getDraggable()
    {
        // Dragging and reordering both come from the one constructor flag.
        return _supportsReordering;
    }

    @Override
    protected boolean getSupportsReordering()
    {
        return _supportsReordering;
    }

    protected boolean getAllowMultiple()
    {
        return _allowMultiple;
    }

    protected ObjectForObjectBlock getResolveListItemBlock()
    {
        return _resolveListItemBlock;
    }

    boolean _supportsReordering;
    boolean _allowMultiple;
    ObjectBlock _removeItemAction;
    
    //#endregion

    public void setFocusToCell()
    {
        if (gridView != null)
        {
            // Does nothing until the cell belongs to a grid view; otherwise the grid scrolls this
            // cell's path into view.
            gridView.scrollCellIntoView(path, true, null);    
        }
    }

    protected CPScrollView getAutoScrollView()
    {
        return gridView;
    }

    @Override 
    protected void dragFinished(boolean canceled)
    {
        super.dragFinished(canceled);
        // A canceled drag leaves the order unchanged, so only a finished drag calls cellChanged.
        if (!canceled)
        {
            cellChanged();
        }
    }
    
    @Override
    public void unload()
    {
        super.unload();
        // Drops the resolved item so an unloaded cell holds no item from its old data.
        _fieldItem = null;
    }

}
