/*
 * Wraps a weakly referenced element for focus handling. It counts as focusable only while the
 * reference is alive, its value is a CPViewCore that reports itself focusable, and the local flag
 * allows it. getElement returns null once the reference is dead.
 */
package com.lorvotor.controls;

public class FocusableElement {
	
	public FocusableElement(CPWeakObject element) {
		_element = element;
		_canFocus = true;
	}

	private CPWeakObject _element;
	public String sectionId;
	boolean _canFocus;
	
	public boolean setIsFocusable(boolean value) {
		_canFocus = value;
		return value;
	}
	
	public boolean getIsFocusable()	{
		return this.getIsAlive() && this.isInternalElementFocusable() && _canFocus;
	}
		
	public FocusableElementDelegate getElement() {
		if (_element != null && _element.getIsAlive()) {
			return (FocusableElementDelegate)_element.getValue();
		}
		return null;
	}
	
	public boolean getIsAlive() {
		return _element != null && _element.getIsAlive();
	}

	/**
	 * A value that is not a CPViewCore is never focusable.
	 */
	boolean isInternalElementFocusable ()
	{
		if (this.getIsAlive() && _element.getValue() instanceof CPViewCore)
		{
			return ((CPViewCore) _element.getValue()).getIsFocusable();
		}
	
		return false;
	}
	
	/**
	 * Compares the referents by identity; a null wrapper, a null reference or a dead referent on
	 * either side gives false, so two dead wrappers never match.
	 */
	public static boolean isSameElementReference(FocusableElement a, FocusableElement b) {
		boolean areTheyTheSame = a != null && b != null;
		if (areTheyTheSame) {
			areTheyTheSame = a._element != null && b._element != null;
			if (areTheyTheSame) {
				areTheyTheSame = a._element.getIsAlive() && b._element.getIsAlive();
				if (areTheyTheSame) {
					areTheyTheSame = a._element.getValue() == b._element.getValue();
				}
			}
		}
		return areTheyTheSame;
	}
}
