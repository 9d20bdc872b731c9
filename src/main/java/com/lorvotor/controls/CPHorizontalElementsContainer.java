/*
 * Container that lets keyboard focus move between its child views with the D-pad, in the order
 * they were added. The container itself is focusable, while each added CPViewBase is made
 * non-focusable and tracked in _elements. _currentFocusedIndex and _currentFocusedElement record
 * which child holds focus inside it. Focus events reaching the container are passed on to that
 * child, and Enter clicks it when it is a CPInteractionView.
 */
package com.lorvotor.controls;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

public class CPHorizontalElementsContainer extends CPView implements DynamicFocusableContainer
{
	ArrayList _elements  = new ArrayList();
	CPViewBase _currentFocusedElement = null;
	int _currentFocusedIndex = 0;

	public CPHorizontalElementsContainer()
	{
		super();

		this.setIsFocusable(true);
	}

	public CPHorizontalElementsContainer(String contextId)
	{
		this();
		_contextId = contextId;
	}

	@Override
	public void addView(View view)
	{
		super.addView(view);

		// If the superclass constructor calls addView, field initializers have not run yet and
		// _elements is still null; the list is created here in that case.
		if (_elements == null)
		{
			_elements = new ArrayList();
		}

		// Views that are not CPViewBase are kept as children but never take part in focus
		// movement.
		if (view instanceof CPViewBase)
		{
			((CPViewBase)view).setIsFocusable(false);
			_elements.add(view);
		}
	}

	@Override
	public void elementLostFocus()
	{
		super.elementLostFocus();

		if (_currentFocusedElement != null)
		{
		    _currentFocusedElement.elementLostFocus();
		}
	}

	@Override
	public void elementGotFocus()
	{
		super.elementGotFocus();

		if (_currentFocusedElement != null)
		{
		    _currentFocusedElement.elementGotFocus();
		}
	}

	private void moveFocusLeft()
	{
		// Scans leftward for the nearest focusable element; if none is found the focus state is
		// left unchanged. moveFocusRight mirrors this going rightward.
		for(int i = _currentFocusedIndex - 1; i >= 0; i--)
		{
			CPViewBase current = (CPViewBase)_elements.get(i);
			if (isElementFocusable(current))
			{
				if (_currentFocusedElement != null)
		    	{
		   			_currentFocusedElement.elementLostFocus();
		    	}
				_currentFocusedIndex = i;
				_currentFocusedElement = current;
		    	_currentFocusedElement.elementGotFocus();
		    	return;
			}
		}
	}

	private void moveFocusRight()
	{
		for (int i = _currentFocusedIndex + 1; i < _elements.size(); i++)
		{
			CPViewBase current = (CPViewBase)_elements.get(i);
			if (isElementFocusable(current))
			{
				if (_currentFocusedElement != null)
				{
			    	_currentFocusedElement.elementLostFocus();
				}
				_currentFocusedIndex = i;
				_currentFocusedElement = current;
				_currentFocusedElement.elementGotFocus();
			    return;
			}
		}
	}

	@Override
	public void containerGotForwardFocus()
	{
	    if (_currentFocusedElement != null && isElementFocusable(_currentFocusedElement))
	    {
    		_currentFocusedElement.elementGotFocus();
	    }
	    else
	    {
	    	// Index -1 makes moveFocusRight start its scan at element 0, so forward entry lands on
	    	// the first focusable element.
	    	_currentFocusedIndex = -1;
	    	moveFocusRight();
	    }
	}

	@Override
	public void containerGotBackwardFocus()
	{
	    if (_currentFocusedElement != null && isElementFocusable(_currentFocusedElement))
	    {
	    	_currentFocusedElement.elementGotFocus();
	    }
	    else
	    {
	    	// Index size() makes moveFocusLeft start at the last element; with three elements it
	    	// checks 2, then 1, then 0.
	    	_currentFocusedIndex = _elements.size();
	    	moveFocusLeft();
	    }
	}

	private boolean isElementFocusable(CPViewBase element)
	{
		// Zero-sized elements, for example ones not laid out yet, are skipped like hidden or
		// disabled ones.
		return !element.getIsHidden() && !element.isDisabled() && element.getCurrentHeight() > 0 && element.getCurrentWidth() > 0;
	}

	@Override
	public void elementInContainerGotManualFocus(CPViewBase element)
	{
		// Matched by reference. An element not in the list leaves the focus state unchanged, and
		// no focus events are sent to any element.
		for(int i = 0; i < _elements.size(); i++)
		{
			if (element == (CPViewBase)(_elements.get(i)))
			{
				_currentFocusedIndex = i;
				_currentFocusedElement = element;
				break;
			}
		}
	}

	@Override
	public boolean containerHasFocusableElements()
	{
		return true;
	}

	@Override
	public ArrayList getSupportedKeyCommands()
	{
		ArrayList array = super.getSupportedKeyCommands();

		array.add(new CPKeyCommand(new CPKeyCombo(KeyEvent.KEYCODE_DPAD_LEFT), new CPKeyboardCommandBlock() {public void invoke(CPKeyCombo combo) { moveFocusLeft(); } }));
		array.add(new CPKeyCommand(new CPKeyCombo(KeyEvent.KEYCODE_DPAD_RIGHT), new CPKeyboardCommandBlock() {public void invoke(CPKeyCombo combo) { moveFocusRight(); } }));
		array.add(new CPKeyCommand(new CPKeyCombo(KeyEvent.KEYCODE_ENTER), new CPKeyboardCommandBlock() 
			{
				public void invoke(CPKeyCombo combo)
				{
					if (_currentFocusedElement != null && _currentFocusedElement instanceof CPInteractionView)
					{
						((CPInteractionView)_currentFocusedElement).triggerClick();
					}
				}
			}));

		return array;
	}
}
