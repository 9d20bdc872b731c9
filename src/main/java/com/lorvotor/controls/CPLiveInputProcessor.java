/*
 * Base class for processors fired by a character sequence typed in an editor. The constructor
 * splits the sequence into a chain of preceding characters and a final trigger character. match
 * checks that the chain sits just before the cursor. Capturing subclasses are driven through
 * startCapture, continueCapture and endCapture, and endCapture runs the done block once.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class CPLiveInputProcessor 
{
	public CPLiveInputProcessor(String triggerSequence)
	{
		_characterChain = new ArrayList();
		int l = triggerSequence.length();
		// Example: "::" gives the chain [":"] and the trigger ":".
		for(int i = 0; i < l - 1; i++)
		{
			_characterChain.add(NativeStringUtility.substring(triggerSequence, i, 1));
		}
		
		_triggerChar = NativeStringUtility.substring(triggerSequence, l - 1, 1);
	}
	
	String 	_triggerChar;
	ArrayList _characterChain;
	CPTextProcessorView _editor;
	ExecutionBlock _captureEndedBlock;
	private boolean _isCaptureInactive;
	
	protected int matchStartLocation;
	
	public String getTriggerChar()
	{
		return _triggerChar;
	}
	
	protected ArrayList getCharacterChain()
	{
		return _characterChain;
	} 
	
	public CPTextProcessorView setEditor(CPTextProcessorView value)
	{
		_editor = value;
		return value;
	}
	
	public CPTextProcessorView getEditor()
	{
		return _editor;
	}

	public boolean match(String text, int cursorPos)
	{
		int l = _characterChain.size();
		boolean match = false;
		
		// The cursor must be past the chain length. tLocPos starts on the trigger char and moves
		// left one character per chain entry. Example: chain [":"] with cursor 5 compares text at
		// 3, and matchStartLocation becomes 3.
		if(cursorPos > l)
		{
			int tLocPos = cursorPos - 1;
			int cPos = l - 1;
			match = true;
			
			// walk backwards from before the trigger char, comparing against the chain
			while(cPos >= 0)
			{
				tLocPos--;
				if(!NativeStringUtility.substring(text, tLocPos, 1).equals(_characterChain.get(cPos)))
				{
					match = false;
					break;
				}
				
				cPos--;
			}
			
			matchStartLocation = tLocPos;
		}
		
		return match;
	}
	
	protected void cancelCapture()
	{
		endCapture();		
	}
	
	public void startCapture(ExecutionBlock doneBlock)
	{
		_captureEndedBlock = doneBlock;
		_isCaptureInactive = false;
	}
	
	protected void endCapture()
	{
		// The block is cleared after running, so it fires at most once per capture.
		if(_captureEndedBlock != null)
		{
			_captureEndedBlock.invoke();
			_captureEndedBlock = null;
			_isCaptureInactive = false;
		}
	}
	
	public boolean getSupportsCapture()
	{
		return false;
	}
	
	/**
	 * To be overridden by derived class.
	 */
	public abstract void performAction(String text, int cursorPos, CPTextTracker tracker);
	
	/**
	 * To be overridden by derived class.
	 */
	public void continueCapture(String text, int cursorPos)
	{
		// nop
	}

	public boolean getIsCaptureInactive()
	{
		return _isCaptureInactive;
	}

	protected void markCaptureInactive()
	{
		// The inactive flag changes only while a done block is set, that is, during a capture.
		if(_captureEndedBlock != null)
			_isCaptureInactive = true;		
	}
	
	protected void markCaptureActive()
	{
		if(_captureEndedBlock != null)
			_isCaptureInactive = false;		
	}

	public void captureBestMatch(String text, int cursorPos)
	{
		// nop
	}
	
}
