/*
 * Abstract grid item cell that shows a bucket: an optional header cell with a divider line, above
 * an optional inner grid of items. Each constructor runs setupBuckets, which builds the header and
 * the grid depending on overridable hooks. sizeChanged then stacks header, divider and content
 * from the top down. Subclasses supply data through setDataSource and updateData. getCanEdit gates
 * dragging and reordering by the header. Drop ids from registerDropTarget are kept so cleanup can
 * unregister them. Enter moves focus into the inner grid, and two exit combos leave it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CPBucketViewCell extends CPGridViewItemCellBase implements CPDroppableViewDelegate
{
    /**
     * Maps each drop id returned by the drop manager to the id it was registered under; created on
     * first registration and set back to null after unregistering.
     */
    HashMap _dropIdTypeLookup; 
    
    /**
     * Divider under the header; it is created only together with the header.
     */
    CPViewBase _sep;
    
    CPGridViewItemCell _header;

    /**
     * Inner grid; null when getSupportsGrid returns false, which is why most methods check it
     * first.
     */
    CPGridView _gridView;

    public CPGridViewItemCell getHeader()
    {
        return this._header;
    }

    protected CPGridView getGrid()
    {
        return this._gridView;
    }

    /**
     * Thickness of the divider laid out in sizeChanged.
     */
    protected int getSepSize()
    {
        return ThemeManager.theme().getBorderWidth1();
    }

    protected boolean getCreateHeaderInitially()
    {
        return true;
    }

    protected boolean getSupportsGrid()
    {
        return true;
    }

    /**
     * This constructor always shows the shadow. Hook overrides called from setupBuckets run during
     * construction, before any subclass field initialisers.
     */
    public CPBucketViewCell(String identifier)
    {
        super(CPTheme.itemGuideStyleLarge, identifier);
        this.setupBuckets(true);
    }

    protected int getSideSpacing()
    {
        return ThemeManager.theme().getDisplayAreaPadding();
    }

    public CPBucketViewCell(String identifier, boolean showShadow)
    {
        super(CPTheme.itemGuideStyleLarge, identifier);
        this.setupBuckets(showShadow);
    }

    protected boolean getSupportsShadow() {
			return true;
    	}
    
    protected int getHeaderHeight()
    {
        return this.getDefaultHeaderHeight();
    }

    protected void setupBuckets(boolean showShadow)
    {
        // The header is built only when the default height is positive and the subclass asks for
        // it up front; otherwise createHeader can be called later.
        if (this.getDefaultHeaderHeight() > 0 && this.getCreateHeaderInitially())
        {
            this.createHeader();
        }

        if (this.getSupportsGrid())
        {
            this._gridView = new CPGridView();
            // Row height and section header height both come from the sizing guide's height.
            this._gridView.rowHeight = this.getSizingGuide().getHeight();
            this._gridView.headerHeight = 0;
            this._gridView.setScrollbarsAlwaysVisible(false, true);
            this._gridView.rowSeparatorHeight = 0;
            this._gridView.sectionHeaderHeight = this._gridView.rowHeight;
            this._gridView.rowSpacing = ThemeManager.theme().getPadding5();
            this._gridView.columnSpacing = this.getSideSpacing();
            // When the inner grid loses focus, the cell's focus elements are switched off.
            this._gridView.lostFocusBlock = new ExecutionBlock() {
            	public void invoke()
            	{
            		toggleFocusElements(false);
            	}
        	};
            this.getContentContainer().addView(this._gridView);
        }

        if (showShadow)
        {
            ThemeManager.theme().applyLevel1Shadow(this.getShadowView());
        }

        this.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
        this.setCornerRadius(ThemeManager.theme().getContainerCornerRadius());
    }

    /**
     * The null check keeps repeated calls from creating a second header. If createHeaderCell
     * returns null, neither header nor divider exists, and sizeChanged still reserves blank header
     * space.
     */
    protected void createHeader()
    {
        if (this._header == null)
        {
            this._header = this.createHeaderCell(this.getSizingGuide().getName());
            if (this._header != null)
            {
                this._header.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
                this._header.setSupportsInteractionOpacity(false);
                this._header.setCornerRadius(ThemeManager.theme().getContainerCornerRadius());
                this._header.setIsFocusable(false);
                this._header.setOverflowVisiblity(false);
                this._header.setFont(ThemeManager.theme().getBoldFont());
                this._header.setOverrideFontSize(ThemeManager.theme().getFontSizeH3());
                this._header.setSupportsInteractionOpacity(false);
                this._header.setDisableBackgroundHighlights(true);
                this._header.disable();
                this._header.setIgnoreDisabledOpacity(true);
                this._header.setAdditionalRightEdgePadding(this.getSideSpacing());
                
                // The overflow button opens the cell's popup anchored at that button, the same
                // action the option key command runs.
                this._header.overflowClickedAction = new ObjectBlock() {
            		public void invoke(Object sender)
            		{
            			headerOverFlowClicked();
            		}
            	};

                this.getContentContainer().addView(this._header);

                this._sep = new CPViewBase();
                this._sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
                this.getContentContainer().addView(this._sep);
            }
        }
    }

    protected int getDefaultHeaderHeight()
    {
        return ThemeManager.theme().getMediumHitSize();
    }

    protected CPGridViewItemCell createHeaderCell(String sizingGuideName)
    {
        return new CPGridViewItemCell(sizingGuideName, "");
    }

    /**
     * Requires the inner grid to exist.
     */
    protected void setDataSource(CPGridViewDatasourceHelper value)
    {
        this._gridView.setDataSource(value);
    }

    protected void headerOverFlowClicked() {
    	showPopup(this._header.getOverFlowButton());
    }
    
    /**
     * Reference equality cannot reveal changes made inside the same list, so when the same list
     * object is passed again the helper's data is invalidated before the refresh. Null data is
     * handed to the helper, but the grid is not refreshed.
     */
    protected void updateData(ArrayList data)
    {
        if (this._gridView != null)
        {
            CPGridViewDatasourceHelper dsh = this._gridView.getDataSource();

            boolean sameData = data == dsh.getData();

            dsh.setData(data);

            if (data != null)
            {
                boolean invalidate = sameData;

                if (invalidate)
                {
                    dsh.invalidateData();
                }

                this.refreshGrid();
            }
        }

    }

    /**
     * Running grid animations are stopped before the full reload.
     */
    protected void refreshGrid()
    {
        if (this._gridView != null)
        {
            this._gridView.stopAnimating();
            this._gridView.updateData(true);
        }
    }

    /**
     * The data must already leave out the removed section. The cell at row 0, column 0 of that
     * section is removed through the animator, which runs completion.
     */
    protected void removeSection(ArrayList data, int index, final ExecutionBlock completion)
    {
        this.gridView.getDataSource().setData(data);

        CPBucketRemoveCellAnimator animator = new CPBucketRemoveCellAnimator();

        animator.completionBlock = completion;

        this.gridView.removeCell(new CPCellPath(0, 0, index), animator);
    }

    /**
     * Hook called after reordering with the moved column indices; the base does nothing.
     */
    protected void movedSection(int fromSection, int toSection)
    {
    }

    public void headerClicked()
    {
    }

    /**
     * Registers with the drop manager and records the returned id against the requested id, so
     * unregisterDropTargets can pass both back.
     */
    protected String registerDropTarget(String id)
    {
        if (this._dropIdTypeLookup == null)
        {
        	this._dropIdTypeLookup = new HashMap();
        }
        
        String dropId = CPDroppableViewManager.register(this, id);
        this._dropIdTypeLookup.put(dropId, id);
        
        return dropId;
    }

    /**
     * Each key is unregistered together with its original id, and then the map is dropped, so a
     * second call does nothing.
     */
    protected void unregisterDropTargets()
    {
        if (_dropIdTypeLookup != null)
        {
        	ArrayList ids = NativeDictionaryUtility.getKeys(_dropIdTypeLookup);
        	for (int i = 0; i < ids.size(); i++)
        	{
        		String id = (String)ids.get(i);
        		CPDroppableViewManager.unregister(id, (String)_dropIdTypeLookup.get(id));  
        	}
        	
        	_dropIdTypeLookup = null;
        }
    }

    /**
     * Requires the header; the header is laid out again after the text changes.
     */
    protected void setTitle(String title)
    {
        this._header.getTextLabel().setText(title);
        this._header.layoutCell();
    }

    /**
     * Example: if getHeaderHeight returns 48 and the divider is 1, in a 400-tall cell the header
     * fills 0 to 48, the divider sits at 48, and content starts at 49 with height 351. Without a
     * header, content starts at 48 with height 352.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int currentHeight = 0;

        if (this._header != null)
        {
            int visibleHeight = this.getHeaderHeight();

            this.layoutHeader(0, 0, width, visibleHeight);

            currentHeight += visibleHeight;

            int sep = this.getSepSize();

            // seperator
            this.getContentContainer().measureView(this._sep, 0, 0 + currentHeight, width, sep, 1.0);
            currentHeight += sep;
        }
        else
        {
            currentHeight += this.getHeaderHeight();
        }

        this.measureContent(0, currentHeight, width, height - currentHeight);
    }

    protected void layoutHeader(int x, int y, int width, int height)
    {
        this.getContentContainer().measureView(this._header, x, y, width, height, 1.0);
    }

    protected void measureContent(int x, int y, int width, int height)
    {
        // grid view
        if (this._gridView != null)
        {
            this.getContentContainer().measureView(this._gridView, x, y, width, height, 1.0);
        }
    }

    protected boolean getSupportsHighlightBackgroundView()
    {
        return false;
    }

    protected boolean getSupportsTooltips()
    {
        return true;
    }

    /**
     * When a header exists, tooltips come from it.
     */
    protected CPViewBase resolveTooltipContent()
    {
        // provide tooltips on the header
        if (this._header != null)
        {
            return this._header.getTooltipContent();
        }

        return super.resolveTooltipContent();
    }

    public boolean preferSmallModeDroppableContent(String id)
    {
        return false;
    }

    /**
     * Small drag mode uses the header's height and the full cell width; requires the header.
     */
    public int getSmallDraggingHeight()
    {
        return this._header.getCurrentHeight();
    }

    public int getSmallDraggingWidth()
    {
        return this.getCurrentWidth();
    }

    public boolean acceptsDropObject(String id, Object value)
    {
        return true;
    }

    public void dragHasLeftView(CPViewBase view)
    {
    }

    public boolean dropOperationFinished(boolean succeeded, String id, Object value)
    {
        return false;
    }

    public void dragIsOverView(CPViewBase view, CPViewBase relativeTo, int x, int y)
    {
    }

    public CPViewBase resolveDropViewClippingContainer()
    {
        return this.gridView;
    }

    public CPViewBase resolveDroppableRelativeView()
    {
        return this;
    }

    public boolean getSupportSmallDragMode()
    {
        return true;
    }

    /**
     * Edit permission controls both dragging and reordering, and reordering runs horizontally.
     */
    protected boolean getDraggable()
    {
        return this.getCanEdit();
    }

    protected boolean getSupportsReordering()
    {
        return this.getCanEdit();
    }

    protected boolean getCanDraggingCellAnimateAfterFinishedDragging()
    {
        return false;
    }

    protected boolean getHideCellWhileDraggingOutsideDraggableView()
    {
        return true;
    }

    protected boolean getIsReorderVertical()
    {
        return false;
    }

    /**
     * A drag may start only with edit permission and from a point whose y lies within the header's
     * height.
     */
    protected boolean allowDragToStart(int x, int y)
    {
        return this.getCanEdit() && this._header != null && y <= this._header.getCurrentHeight() && super.allowDragToStart(x, y);
    }

    /**
     * The column indices of both paths are passed to movedSection as section numbers, and then the
     * grid reloads.
     */
    protected void finishedReordering(CPCellPath fromPath, CPCellPath toPath)
    {
        super.finishedReordering(fromPath, toPath);

        this.movedSection(fromPath.columnIndex, toPath.columnIndex);

        this.gridView.updateData(true);
    }

    protected abstract boolean getCanEdit();

    /**
     * Drops focus from the cell itself, switches its focus elements on, and makes the inner grid
     * the active focus element.
     */
    private void enterSection()
    {
        this.elementLostFocus();
        this.toggleFocusElements(true);
        if (this._gridView != null) 
        {
        	CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(this._gridView, true);
        }
    }
    
    /**
     * Enter moves into the inner grid; the option combo opens the header's popup.
     */
    public ArrayList getSupportedKeyCommands()
    {
		ArrayList returnValue = new ArrayList();

		CPKeyCommand optionTrigger = new CPKeyCommand(CPKeyCombo.getOption(), new CPKeyboardCommandBlock() {
					public void invoke(CPKeyCombo combo)
					{
					  headerOverFlowClicked();
					}
		});
		
		CPKeyCommand enterCommand = new CPKeyCommand(new CPKeyCombo("Enter", 20, false, false, false), new CPKeyboardCommandBlock() {
					public void invoke(CPKeyCombo combo)
					{
							enterSection();
					}
		});

		returnValue.add(enterCommand);
		returnValue.add(optionTrigger);
		
		return returnValue;
	}

	public boolean supportsSectionKeyCommands()
	{
		return true;
	}

	/**
	 * Exit commands are added only while the inner grid is the active focus element. Each one
	 * clears the grid's focus cell and moves focus back out.
	 */
	public ArrayList getSupportedSectionKeyCommands()
	{
		ArrayList returnValue = super.getSupportedSectionKeyCommands();
		
		CPKeyCommand firstExitCommand = new CPKeyCommand(new CPKeyCombo("Exit", 21, false, false, false), new CPKeyboardCommandBlock() {
			public void invoke(CPKeyCombo combo) {
				_gridView.clearFocusCell();
				CPKeyboardEventManager.getCurrentFocusManager().moveFocusBackward();
			}
		});
		
		CPKeyCommand secondExitCommand = new CPKeyCommand(new CPKeyCombo("Exit", 22, false, false, false), new CPKeyboardCommandBlock() {
			public void invoke(CPKeyCombo combo) {
				_gridView.clearFocusCell();
				CPKeyboardEventManager.getCurrentFocusManager().moveFocusBackward();
			}
		});

		FocusableElement fe = CPKeyboardEventManager.getCurrentFocusManager().getCurrentActiveElement();
		if (fe != null)
		{
			FocusableElementDelegate fel = fe.getElement();
			if (fel != null)
			{
				if (fel == _gridView)
				{
					returnValue.add(firstExitCommand);
					returnValue.add(secondExitCommand);	
				}
			}
		}
		
		return returnValue;
	}

    /**
     * Drop targets are unregistered after the base cleanup.
     */
    protected void cleanup()
    {
        super.cleanup();

        this.unregister();
    }

    protected void unregister()
    {
        this.unregisterDropTargets();
    }

    /**
     * Unloading cascades to the grid and the header, each checked for null because either may be
     * absent.
     */
    public void unload()
    {
        super.unload();

        if (this._gridView != null)
        {
            this._gridView.unload();
        }

        if (this._header != null)
        {
            this._header.unload();
        }
    }
}
