/*
 * Adds an expansion indicator and a bottom separator line to a check box cell, and tracks whether
 * the cell is expanded. The indicator shows the state by swapping two custom icons, or else by
 * rotating its icon: HEADER uses 0 expanded and 180 collapsed, TREE uses 90 expanded and 0
 * collapsed. A click on the indicator, or on the whole cell under ENTIRE_CELL, flips the state.
 * With autoExpandCollapseSection it also expands or collapses the grid view section, then calls
 * the single listener with the cell data.
 */
package com.lorvotor.controls;

/**
 *  A CPGridViewCell that has an expansion indicator to show that it is expandable
 *
 */
public class CPGridViewItemExpandableCell extends CPGridViewItemCheckBoxCell{
	
	CPIconButton _expansionIndicator;
	CPGridViewItemExpandableType _expansionType;
	CPGridViewCellItemHitArea _expansionHitArea;
	/**
	 * Drives the indicator's visibility, capturesFocus, indent content, and whether HEADER cells
	 * claim right content.
	 */
	boolean _expandable = true;
	/**
	 * Separator thickness, one densified unit, applied in sizeChanged along the bottom edge.
	 */
	int _separatorSize = NativeUIUtility.utility().densify(1);
	CPViewBase _separator;
	/**
	 * Starts true, so a new cell is expanded when the constructor first applies the rotation.
	 */
	boolean _isExpanded = true;
	/**
	 * Zero, the default, means no override; only values above zero replace the rest opacity set by
	 * setExpansionHitArea.
	 */
	private double _overrideExpansionIndicatorRestOpacity;
	ObjectBoolBlock _expansionChangedBlock;
	private boolean _useChevronIconForTreeType;
	/**
	 * When true and the cell has a path and a grid view, expansion changes are pushed to the data
	 * source and to the section.
	 */
	public boolean autoExpandCollapseSection;
	
	/**
	 * Used only when both custom icons are set; then icon swaps replace rotation.
	 */
	PathIcon _customExpand;
	PathIcon _customCollapse;

	public CPGridViewItemExpandableCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
		_separator = new CPViewBase();
		_separator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		_separator.setIsHidden(true);
		getContentContainer().addView(_separator);
		
		_expansionIndicator = new CPIconButton(getExpansionIndicatorSizingGuide(), CPIconButtonStyle.STANDARD);
		_expansionIndicator.setIgnoreDisabledOpacity(true);
		_expansionIndicator.addClickHandler(new PointExecutionBlock(){
			public void invoke(int x, int y){
				expansionClicked();
			}
		});
		getContentContainer().addView(_expansionIndicator);
		// These setters run after the indicator exists because they configure it; a new cell is a
		// HEADER whose whole area toggles expansion.
		setExpansionType(CPGridViewItemExpandableType.HEADER);
		setExpansionHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
	}

	public CPGridViewItemExpandableCell(String contextId, String itemStyle, String identifier)
	{
		this(itemStyle, identifier);
		// The base constructors ran with a null context id, so it is set here afterwards.
		_contextId = contextId;
	}

	public String getExpansionIndicatorSizingGuide()
	{
		return getSizingGuide().getButtonStyleName();
	}

	public void addExpansionChangedListener(ObjectBoolBlock listener)
	{
		// Only one listener is kept; adding another replaces it.
		_expansionChangedBlock = listener;
	}

	public void setColor(CPThemeColor value)
    {
        super.setColor(value);
        // The indicator takes the foreground color resolved after super.setColor, not the raw
        // value.
        _expansionIndicator.setColor(this.getForegroundColor().getNative());
    }

	@Override
	public void applyInteractionColorSet(CPThemeColorSet colorSet)
	{
		super.applyInteractionColorSet(colorSet);
		_expansionIndicator.applyInteractionColorSet(colorSet);
	}

	 public void setSeparatorColor(CPThemeColor value)
	{
		 _separator.setBackgroundColor(value.getNative());
	}

	public boolean setUseChevronIconForTreeType(boolean value)
	{
		_useChevronIconForTreeType = value;
		return value;
	}
	
	public boolean getUseChevronIconForTreeType()
	{ 
		return _useChevronIconForTreeType;
	}
	
	public CPGridViewItemExpandableType setExpansionType(CPGridViewItemExpandableType value)
	{
		_expansionType = value; 
		// TREE keeps background highlights and picks its icon by getUseChevronIconForTreeType, so
		// that flag must be set before the type. HEADER disables highlights and uses chevron-up.
		// Either way the rotation is reapplied without animation and the cell is resized.
		if (_expansionType == CPGridViewItemExpandableType.TREE) {
			this.setDisableBackgroundHighlights(false);
			if(this.getUseChevronIconForTreeType()) 
			{
					_expansionIndicator.setIcon(UIPathIcons.icons().getChevronRightIcon());
			}
			else
			{
				_expansionIndicator.setIcon(UIPathIcons.icons().getTreeexpansionindicatorIcon());
			}
		}
		else
		{
			this.setDisableBackgroundHighlights(true);
			_expansionIndicator.setIcon(UIPathIcons.icons().getChevronUpIcon());
		}
		updateExpansionState(false);
		this.triggerSizeChanged();
		return value;
	}
	
	public CPGridViewItemExpandableType getExpansionType()
	{
		return _expansionType;
	}
	
	public double setOverrideExpansionIndicatorRestOpacity(double value)
	{ 
		_overrideExpansionIndicatorRestOpacity = value;
		return value;
	}
	
	public double getOverrideExpansionIndicatorRestOpacity()
	{ 
		return _overrideExpansionIndicatorRestOpacity;
	}
	
	public CPGridViewCellItemHitArea setExpansionHitArea(CPGridViewCellItemHitArea newValue)
	{
		_expansionHitArea = newValue;
		// ENTIRE_CELL disables the indicator so the cell takes the click, at full rest opacity;
		// ITEM_ONLY enables it with the theme rest opacity. A positive override replaces both, but
		// only if it is set before this call.
		if (_expansionHitArea == CPGridViewCellItemHitArea.ENTIRE_CELL)
		{
			_expansionIndicator.disable();
			_expansionIndicator.setCursor(CPCursors.CLICKABLE);
			_expansionIndicator.setRestOpacity(1.0);
		}
		else
		{
			_expansionIndicator.enable();
			_expansionIndicator.setRestOpacity(ThemeManager.theme().getRestOpacity());
		}
		if (getOverrideExpansionIndicatorRestOpacity() > 0)
		{
			_expansionIndicator.setRestOpacity(getOverrideExpansionIndicatorRestOpacity());
		}
		return newValue;
	}
	
	public CPGridViewCellItemHitArea getExpansionHitArea()
	{
		return _expansionHitArea;
	}

	@Override
	protected void updateInteractionStates(boolean isInHoverState, boolean isInMouseDownState)
	{
		super.updateInteractionStates(isInHoverState, isInMouseDownState);
		ensureExpansionInteractionState();
	}

	private void ensureExpansionInteractionState()
	{
		if (getExpansionHitArea() == CPGridViewCellItemHitArea.ENTIRE_CELL)
		{
			// Hover is cleared while the overflow button or the check box is hovered; otherwise
			// the indicator copies the cell's hover and press.
			if ((this.getIsOverflowVisible() && this.getOverFlowButton().getIsInHoverState()) ||
                    this.getCheckBox().getIsInHoverState())
			{
				_expansionIndicator.clearHover();
			}
			else
			{
				_expansionIndicator.forceInteractionState(this.getIsInHoverState(), this.getIsInMouseDownState());
			}
		}
	}

	@Override
	protected void overFlowButtonInteractionStateChanged()
	{
		super.overFlowButtonInteractionStateChanged();
		ensureExpansionInteractionState();
	}

	@Override
	protected void checkBoxInteractionStateChanged()
	{
		super.checkBoxInteractionStateChanged();
		// Runs again when the check box's interaction state changes, because the hover test above
		// reads it.
		ensureExpansionInteractionState();
	}

	public boolean capturesFocus()
	{
		return this.getIsExpandable();
	}
	
	public boolean setIsExpandable(boolean value)
	{
		_expandable = value;
		_expansionIndicator.setIsHidden(!_expandable);
		return value;
	}
	
	public boolean getIsExpandable()
	{
		return _expandable;
	}
	
	public boolean setHasSeparator(boolean value)
	{
		_separator.setIsHidden(!value);
		return value;
	}
	
	public boolean getHasSeparator()
	{
		return !_separator.getIsHidden();
	}
	
	public boolean setIsExpanded(boolean value)
	{
		setExpandedInternal(value, false);
		return value;
	}
	
	public boolean getIsExpanded()
	{
		return _isExpanded;
	}

	public boolean setIndent(boolean value)
	{
		super.setIndent(value);
		return value;
	}
	
	public boolean getIndent()
	{
		// An expandable cell reports indent whatever super.setIndent received, since
		// layoutIndentContentArea places the indicator there.
		return this.getHasIndentContent() || super.getIndent();
	}

	public boolean getHasIndentContent()
	{
		return this.getIsExpandable();
	}
	
	private void setExpandedInternal(boolean isExpanded, boolean animated)
	{
		// The hook runs only on a real change, but the indicator is refreshed on every call,
		// animated when asked.
		if (_isExpanded != isExpanded)
		{
			_isExpanded = isExpanded;
			expansionStateChaged();
		}
		updateExpansionState(animated);
	}
	
	protected void expansionStateChaged()
	{
		// Writes the new state to the data source for this cell's section; it needs both path and
		// gridView.
		if (autoExpandCollapseSection == true && path != null && gridView != null)
		{
			gridView.getDataSource().updateSectionExpandedState(path.sectionIndex, _isExpanded);
		}
	}
	
	public void updateExpansionStateQuietly(boolean isExpanded, boolean animated)
	{
		// Sets the state without the hook, so neither the data source nor the section is touched.
		_isExpanded = isExpanded;
		updateExpansionState(animated);
	}
	
	public void setCustomExpandCollapseIcons(PathIcon expandIcon, PathIcon collapseIcon)
	{
		_customExpand = expandIcon; 
		_customCollapse = collapseIcon;
		// Rotation is reset to 0 because custom icons are swapped, not rotated; the shown icon
		// changes at the next expansion state update.
		_expansionIndicator.setRotation(0, false);
	}
	
	private void updateExpansionState(boolean animated)
	{
		if (_customExpand != null && _customCollapse != null)
		{
			if (this._isExpanded)
			{
				_expansionIndicator.setIcon(_customExpand);
				_expansionIndicator.update();
			}
			else
			{
				_expansionIndicator.setIcon(_customCollapse);
				_expansionIndicator.update();
			}
		}
		else
		{
			if (_expansionType == CPGridViewItemExpandableType.HEADER)
			{
				_expansionIndicator.setRotation(_isExpanded ? 0 : 180, animated);
			}
			else
			{
				_expansionIndicator.setRotation(_isExpanded ? 90 : 0, animated);
			}
		}
	}

	@Override
	protected void layoutIndentContentArea(int x, CPItemLayoutGuide layoutGuide)
	{
		super.layoutIndentContentArea(x, layoutGuide);
		// layoutButton receives !animate for both flags, so both are true unless the hit area is
		// ITEM_ONLY.
		boolean animate = _expansionHitArea == CPGridViewCellItemHitArea.ITEM_ONLY;
		layoutButton(_expansionIndicator, !animate, !animate, x, layoutGuide);
	}

	public CPIconButton getExpansionIndicator()
	{
		return _expansionIndicator;
	}

	public boolean getHasRightContent()
	{
		boolean baseHasRightContent = super.getHasRightContent();
		if (getIsExpandable())
		{
			// Expandable HEADER cells always claim right content; TREE cells use the base answer.
			return baseHasRightContent || _expansionType == CPGridViewItemExpandableType.HEADER;
		}
		else
		{
			return baseHasRightContent;
		}
	}

	@Override
	protected boolean getSupportsLeftEdgeIndentPadding()
	{
		// Expandable cells keep left edge indent padding only with the ITEM_ONLY hit area.
		if (getIsExpandable())
		{
			return _expansionHitArea == CPGridViewCellItemHitArea.ITEM_ONLY;
		}
		return super.getSupportsLeftEdgeIndentPadding();
	}

	protected boolean isOverInteractionArea(int x, int y)
	{
		// For ITEM_ONLY TREE cells, points left of the indicator's right edge are outside the
		// interaction area, leaving them to the indicator. For example, an indicator at x 8 and
		// width 24 rejects any x below 32.
		if (_expansionHitArea == CPGridViewCellItemHitArea.ITEM_ONLY && _expansionType == CPGridViewItemExpandableType.TREE 
			&& x < _expansionIndicator.getCurrentX() + _expansionIndicator.getCurrentWidth())
		{
			return false;
		}
		return super.isOverInteractionArea(x, y);
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		// The separator spans the full width at the bottom. For example, height 44 with
		// _separatorSize 2 places it at y 42, 2 high.
		getContentContainer().measureView(_separator, 0, height - _separatorSize, width, _separatorSize, 1.0);
	}

	protected void handleClick(int x, int y)
	{
		// The base click runs first, toggling the check box in its entire-cell mode; expansion
		// then toggles only for an expandable cell with the ENTIRE_CELL hit area.
		super.handleClick(x, y);
		if (_expandable && _expansionHitArea == CPGridViewCellItemHitArea.ENTIRE_CELL)
		{
			expansionClicked();
		}
	}
	
	private void expansionClicked()
	{
		// The state is flipped first, so animateRowExpansion finds it matching and only drives the
		// section; the listener hears the new value last.
		this.setExpandedInternal(!this._isExpanded, true);
		this.animateRowExpansion(_isExpanded, true, -1, null);
		if (_expansionChangedBlock != null)
		{
			_expansionChangedBlock.invoke(getData(), _isExpanded);
		}
	}

	@Override
	protected void cleanup()
	{
		super.cleanup();
		if (_expansionIndicator != null)
		{
			// Clears leftover hover and press on the indicator during cleanup, guarded against a
			// null indicator.
			_expansionIndicator.resetInteractionStates();
		}
	}

	protected void animateRowExpansion(boolean expanded, boolean animate, double duration, ExecutionBlock completion)
	{
		// Local state changes only if it differs. The section is then expanded or collapsed with
		// the given animation, duration and completion. Without auto mode, a path and a grid view,
		// the completion is not called here.
		if (expanded != this._isExpanded)
		{
			this.setExpandedInternal(expanded, true);
		}
		if (autoExpandCollapseSection && path != null && gridView != null)
		{
			gridView.expandCollapseSection(path.sectionIndex, expanded, animate, duration, completion);
		}
	}
	
	public boolean setShouldSteaFocusFromTextEditors(boolean value)
	{
		// Applies the setting to the indicator as well as to the cell.
		_expansionIndicator.setShouldSteaFocusFromTextEditors(value);
		super.setShouldSteaFocusFromTextEditors(value);
		return value;
	}
	
	public boolean getShouldSteaFocusFromTextEditors()
	{
		return super.getShouldSteaFocusFromTextEditors();
	}
}
