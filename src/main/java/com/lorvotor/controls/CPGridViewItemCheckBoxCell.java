/*
 * Adds a check box to a grid cell and keeps its checked state, enabled state, hover look and
 * right-area slot in step with an edit mode. A click on the box, or anywhere on the cell in
 * ENTIRE_CELL_IS_HIT_AREA mode, goes through checkBoxClicked. That method flips the state and
 * reports it to the delegate, then to the registered callback. On attach, and on a mode change
 * while attached, the state is read back from the delegate. When checked state selects the cell, a
 * checked box keeps the cell drawn as hovered.
 */
package com.lorvotor.controls;

/**
 * 
 * The base class for CPGridViewItemCell that shows a checkbox and controls its interactive states 
 * 
 *
 */
public class CPGridViewItemCheckBoxCell extends CPGridViewItemIconCell {
	
	/**
	 * Created in the constructor; every method here dereferences it without a null check, so it
	 * must exist before any of them runs.
	 */
	CPCheckBox _checkBox;
	/**
	 * True only between onAttached and onDetached; setEditMode reads it to decide whether to ask
	 * the delegate for the state at once.
	 */
	boolean _isAttached;
	CPCheckedItemStateDelegate _checkedStateDelegate;
	/**
	 * NONE hides the box (layout index -1) and makes ensureChecked skip the delegate.
	 * CHECK_BOX_HIT_AREA leaves the box enabled for its own clicks. ENTIRE_CELL_IS_HIT_AREA
	 * disables the box and routes cell clicks to it.
	 */
	CPGridViewCheckBoxEditMode _editMode = CPGridViewCheckBoxEditMode.NONE;
	/**
	 * Read by setCheckedState and updateInteractionStates to decide whether a checked box
	 * highlights the whole cell.
	 */
	boolean _checkedStateSelectsCell = true;
	
	/**
	 * Sets whether the CheckBox is a radio button. A checked radio button is not unchecked by clicking it.
	 */
	public boolean setIsRadioButton(boolean isRadioButton)
	{
		_checkBox.isRadioButton = isRadioButton;
		return isRadioButton;
	}
	
	/**
	 * Gets whether the CheckBox is a radio button.
	 */
	public boolean getIsRadioButton()
	{
		return _checkBox.isRadioButton;
	}
	
	/**
	 * Set the delegate that determines whether this cell is checked or not.
	 */
	public CPCheckedItemStateDelegate setCheckedStateDelegate(CPCheckedItemStateDelegate delegate)
	{
		_checkedStateDelegate = delegate;
		return delegate;
	}
	
	/**
	 * The delegate that determines whether this cell is checked or not.
	 */
	public CPCheckedItemStateDelegate getCheckedStateDelegate()
	{
		return _checkedStateDelegate;
	}
	
	/**
	 * Create a CPGridViewItemCheckBoxCell
	 */
	public CPGridViewItemCheckBoxCell(String itemStyle, String identifier) { this(null, itemStyle, identifier); }

	/**
	 * The box ignores disabled opacity, so disabling it in the modes where the cell takes the
	 * click leaves its look unchanged. Its own interaction changes go to the overridable
	 * checkBoxInteractionStateChanged hook.
	 */
	public CPGridViewItemCheckBoxCell(String contextId, String itemStyle, String identifier)
	{
		super(contextId, itemStyle, identifier);
		_checkBox = new CPCheckBox(getSizingGuide().getButtonStyleName());
		_checkBox.setIgnoreDisabledOpacity(true);
		_checkBox.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y)
		{
			checkBoxClicked();
		}});

		_checkBox.addInteractionStateChangedHandler(new ExecutionBlock() { public void invoke()
		{
			checkBoxInteractionStateChanged();
		}});

		this.getContentContainer().addView(_checkBox);
	}

	/**
	 * 
	 * Returns the readonly CPCheckBox implementing the CheckBox's visual component
	 */
	public CPCheckBox getCheckBox()
	{
		return _checkBox;
	}



	/** 
	 * Notifies the CPGridViewCell that it has been attached to the visual tree
	 */
	public void onAttached()
	{
		super.onAttached();
		_isAttached = true;
		// Pulls the state from the delegate at each attach, so the box shows what the delegate
		// holds now, not what it showed when last attached.
		this.ensureChecked(this.getEditMode());
	}

	/** 
	 * Notifies the CPGridViewCell that it is detached from the visual tree
	 */
	public void onDetached()
	{
		super.onDetached();
		_isAttached = false;
	}

	/**
	 * Does nothing in NONE mode or without a delegate. Otherwise it replaces the box state with
	 * the delegate's answer without calling checkStateChanged, so the delegate is not told of a
	 * state it reported itself.
	 */
	public void ensureChecked(CPGridViewCheckBoxEditMode editMode)
	{
		if (editMode != CPGridViewCheckBoxEditMode.NONE && this.getCheckedStateDelegate() != null)
		{
			this.setCheckedState(this.getCheckedStateDelegate().isCellChecked(this));
		}
	}

	/**
	 * With _checkedStateSelectsCell, the cell's hover is forced to whether the box is now checked
	 * and mouse-down is kept as is. For example, a checked box keeps the cell highlighted until it
	 * is unchecked.
	 */
	protected void setCheckedState(final CPCheckedState state)
	{
		this._checkBox.setChecked( state);
		if (this.getCheckedStateSelectsCell())
		{
			forceInteractionState(this.getHasCheckedCheckBox(), this.getIsInMouseDownState());
		}
	}

	protected void handleClick(int x, int y)
	{
		// The box toggles before the base class handles the click, so the base handling runs after
		// the new state is set.
		if (_editMode == CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA)
		{
			this.checkBoxClicked();
		}
		super.handleClick(x, y);
	}

	/**
	 * Toggles the checkbox state and notifies the delegate of the change
	 */
	public void checkBoxClicked()
	{
		// A checked radio box ignores the click. Any other click maps CHECKED to NOT_CHECKED and
		// any other state to CHECKED, then reports it. A checked radio stays checked and is
		// reported only when _alwaysFireCheckStateChanged is set.
		if (!this.getIsRadioButton() || this._checkBox.getState() != CPCheckedState.CHECKED)
		{
			this._checkBox.setChecked((this._checkBox.getState() == CPCheckedState.CHECKED) ? CPCheckedState.NOT_CHECKED : CPCheckedState.CHECKED);
			this.checkStateChanged(this._checkBox.getState());
		}
		else if (_alwaysFireCheckStateChanged)
		{
			this.checkStateChanged(this._checkBox.getState());
		}
	}

	boolean _alwaysFireCheckStateChanged;

	/**
	 * When set, a click on a checked radio button still notifies, with the state unchanged.
	 */
	public void setAlwaysFireCheckStateChanged(boolean value)
	{
		_alwaysFireCheckStateChanged = value;
	}

	/**
	 * The delegate is notified first, then the callback; either may be absent.
	 */
	protected void checkStateChanged(CPCheckedState newState)
	{
		if (this.getCheckedStateDelegate() != null)
		{
			this.getCheckedStateDelegate().cellCheckedStateChanged(this, newState);
		}
		if (_checkStateChangedCallback != null)
		{
			_checkStateChangedCallback.invoke();
		}
	}

	/**
	 * Only one callback is kept; registering another replaces it.
	 */
	ExecutionBlock _checkStateChangedCallback;
	/**
	 * The callback runs after each change of the check state, after the delegate.
	 */
	public void registerCheckStateChangedCallback(ExecutionBlock callback)
	{
		_checkStateChangedCallback = callback;
	}

	public void setCheckBoxText(String text)
	{
		_checkBox.setText(text);
	}

	/**
	 * The CheckBox State of the control
	 */
	public CPCheckedState getCheckBoxState()
	{
		return _checkBox.getState();
	}

	/**
	 * 
	 *  Gets or Sets the CPGridViewCheckBoxEditMode for the CheckBox
	 */
	public CPGridViewCheckBoxEditMode setEditMode(CPGridViewCheckBoxEditMode newEditMode)
	{
		// The mode is stored first because ensureChecked and ensureCheckBoxState both read it.
		// Layout runs last because the right-area item count and the layout indexes depend on the
		// mode.
		_editMode = newEditMode;
		if (_isAttached)
		{
			this.ensureChecked(newEditMode);
		}
		this.ensureCheckBoxState();
		this.layoutCell();
		return newEditMode;
	}
	
	public CPGridViewCheckBoxEditMode getEditMode()
	{
		return _editMode;
	}

	private void ensureCheckBoxState()
	{
		// Only CHECK_BOX_HIT_AREA lets the box take clicks itself. In the other modes it is
		// disabled but shows a clickable cursor, since the cell takes the click.
		if (this._editMode == CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA)
		{
			_checkBox.enable();
		}
		else
		{
			_checkBox.disable();
			_checkBox.setCursor(CPCursors.CLICKABLE);
		}
	}
	
	@Override
	public void disable()
	{
		// Disabling the cell disables the box with a default cursor in every mode; enable restores
		// the mode's box state through ensureCheckBoxState.
		super.disable();
		_checkBox.disable();
		_checkBox.setCursor(CPCursors.DEFAULT);
	}
	
	@Override
	public void enable()
	{
		super.enable();
		ensureCheckBoxState();
	}
	
	@Override
	public boolean getHasRightContent()
	{
		return _editMode != CPGridViewCheckBoxEditMode.NONE || super.getHasRightContent();
	}

	@Override
	public int getNumberOfItemsInRightContentArea()
	{
		// With a visible overflow button the box adds one item; without it the count becomes 1,
		// dropping what the base counted. For example, base 1 with overflow gives 2, and base 2
		// without overflow gives 1.
		int result = super.getNumberOfItemsInRightContentArea();
		if (_editMode != CPGridViewCheckBoxEditMode.NONE)
		{
			if (getIsOverflowVisible())
			{
				result++;
			}
			else {
				result = 1;
			}
		}
		return result;
	}

	/**
	 * With both a box and an overflow button, checkBoxBeforeOverflow puts the overflow at 1 and
	 * the box at 0's neighbour, or the reverse; getCheckBoxLayoutIndex mirrors this choice.
	 */
	protected int getOverflowButtonLayoutIndex()
	{ if (_editMode != CPGridViewCheckBoxEditMode.NONE && getIsOverflowVisible())
    {
        return checkBoxBeforeOverflow ? 0 : 1;
    }
    else
    {
        return super.getOverflowButtonLayoutIndex();
    }
}

	/**
	 * Returns -1 in NONE mode, which layoutRightContentArea uses to hide the box.
	 */
	protected int getCheckBoxLayoutIndex()
	{ if (_editMode != CPGridViewCheckBoxEditMode.NONE)
    {
        if (checkBoxBeforeOverflow && getIsOverflowVisible())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
    else
    {
        return -1;
    }}

	protected boolean getHasCheckBox()
	{
		return _editMode != CPGridViewCheckBoxEditMode.NONE;
	}

	protected boolean getHasCheckedCheckBox()
	{
		return getHasCheckBox() && getCheckBoxState() == CPCheckedState.CHECKED;
	}

	@Override
	protected void updateInteractionStates(boolean isInHoverState, boolean isInMouseDownState)
	{
		// A checked box that selects the cell passes true as hover, so the cell stays highlighted
		// while the pointer is elsewhere; the box is then synced to the result.
		super.updateInteractionStates(getCheckedStateSelectsCell() && getHasCheckedCheckBox() ? true : isInHoverState, isInMouseDownState);
		ensureCheckBoxInteractionState();
	}

	protected boolean shouldCheckBoxHaveHoverPressedStates()
	{
		// False only while the overflow button is visible and hovered or pressed, so the box does
		// not light up with the cell while the pointer is on the overflow button.
		return !getIsOverflowVisible() || !getOverFlowButton().getIsInHoverState() && !getOverFlowButton().getIsInMouseDownState();
	}

	/**
	 * Read by both layout index methods, so a change shows at the next layout.
	 */
	public boolean checkBoxBeforeOverflow;
	public boolean setCheckedStateSelectsCell(boolean value)
	{
		_checkedStateSelectsCell = value;
		return value;
	}
	
	public boolean getCheckedStateSelectsCell()
	{
		return _checkedStateSelectsCell;
	}

	protected void ensureCheckBoxInteractionState()
	{
		// Only when the whole cell is the hit area does the box copy the cell's hover and press;
		// in CHECK_BOX_HIT_AREA the box keeps its own states.
		if (_editMode == CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA)
		{
			if (shouldCheckBoxHaveHoverPressedStates())
			{
			_checkBox.forceInteractionState(getIsInHoverState(), getIsInMouseDownState());
			}
			else
			{
				_checkBox.clearHover();
			}
		}
	}

	@Override
	protected void overFlowButtonInteractionStateChanged()
	{
		super.overFlowButtonInteractionStateChanged();
		ensureCheckBoxInteractionState();
	}

	@Override
	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide layoutGuide)
	{
		// layoutButton reports whether it placed the box; if not, the base lays out the right area
		// instead. The box is hidden whenever its index is -1, that is in NONE mode.
		boolean laidOutButton = layoutButton(_checkBox, getCheckBoxLayoutIndex(), false, true, contentIndex, rightArea, layoutGuide);
		if (!laidOutButton)
		{
			super.layoutRightContentArea(contentIndex, rightArea, layoutGuide);
		}
		_checkBox.setIsHidden(getCheckBoxLayoutIndex() < 0);
	}

	/**
	 * Empty hook run when the box's own interaction state changes; subclasses override it.
	 */
	protected void checkBoxInteractionStateChanged()
	{
	}

	protected void hideRightContent()
	{
		super.hideRightContent();
		// The box is hidden here as well as the base content, because the base hides only its own
		// right content.
		_checkBox.setIsHidden(true);
	}
}
