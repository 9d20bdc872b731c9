package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Interface for working with focusable elements.
 */
public interface FocusableElementDelegate
{
	/**
	 * Is called by focus manager when it takes
	 * control of the focusable element so the element knows who tis the focus manager.
	 * @param managerID ID of the focus manager.
	 */
	void focusManagerRegistered(String managerID);

	/**
	 * Used by focus manager to detect if the
	 * focusable element wants to take a part post processing the section key commands and also
	 * used for the default cycle key command condition checking
	 * @return True if the focusable element supports section key commands otherwise false
	 */
	boolean supportsSectionKeyCommands();

	/**
	 * Used by focus manager to get the array of key commands that will be defined as global, section level in the chains
	 * @return The array of supported section command keys by the focusable element, may return null
	 */
	ArrayList getSupportedSectionKeyCommands();

	/**
	 * Used by focus manager to get the array of key commands that will pre-processed respectively highly before event/section and low-level key commands
	 * @return The array of supported key commands by the focusable element, may return null
	 */
	ArrayList getSupportedKeyCommands();

	/**
	 * Is called by focus control when element becomes focused.
	 */
	void elementGotFocus();

	/**
	 * Is called by focus control when element loses focus.
	 */
	void elementLostFocus();
}
