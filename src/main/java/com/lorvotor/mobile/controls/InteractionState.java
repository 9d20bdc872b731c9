package com.lorvotor.mobile.controls;

/**
 * Indicates whether gesture interaction is enabled, and which gesture mode is enabled.
 */
public enum InteractionState
{
	/**
	* The gesture interaction is disabled.
	*/
	NONE,

	/**
	* The gesture (drag interaction) is in zoom mode.
	*/
	DRAG_ZOOM,

	/**
	* The gesture (drag interaction) is in pan mode.
	*/
	DRAG_PAN,

	/**
	* Interaction type is automatically determined by chart behavior. For category chart selects drag_zoom, for axis chart views selects drag_pan.
	*/
	AUTO
}
