package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Lets a section owner report whether it can take focus, along with its view and key commands.
 */
public interface CPSectionContainer {
	boolean canSectionGetFocus();

	FocusableElementDelegate getSectionView();

	ArrayList getSupportedKeyCommands();
}
