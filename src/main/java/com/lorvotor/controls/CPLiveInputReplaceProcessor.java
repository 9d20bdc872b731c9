/*
 * Replaces the typed trigger sequence with a fixed string.
 */
package com.lorvotor.controls;

public class CPLiveInputReplaceProcessor extends CPLiveInputProcessor 
{
	public CPLiveInputReplaceProcessor(String triggerSequence, String  replacement)
	{
		super(triggerSequence);
		_replacement = replacement;
	}
	
	String _replacement;
	
	@Override
	public void performAction(String text, int cursorPos, CPTextTracker tracker)
	{
		// Example: trigger "->" with cursor 7 trims 2 characters starting at 5.
		int trimLength = getCharacterChain().size() + 1; 					// calculate the trim length
		int trimLocation = cursorPos - trimLength; 							// calculate the trim start position
		tracker.replaceText(_replacement, trimLocation, trimLength);
	}
}
