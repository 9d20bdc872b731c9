/*
 * Shows a popup list of completions for the word typed after a trigger sequence, and replaces the
 * trigger and word with the chosen item. performAction records the tracker and the start position.
 * Each continueCapture call takes the word from there to the next space or line break and asks the
 * list callback for items. updateList then shows or refreshes the popup. Selecting an item ends
 * the capture, replaces the text through the tracker and reports per-word metadata.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPLiveInputListProcessor extends CPLiveInputProcessor
 {
	public CPLiveInputListProcessor(String triggerSequence, StringListCallbackBlock getListAction, StringForObjectBlock itemSelected, ListBlock metaDataCallback)
	{
		super(triggerSequence);
		 _getListAction = getListAction;
		 _itemSelected = itemSelected;
		 _metaDataCallback = metaDataCallback;
	}
	
	String						_popupId;
	CPTextTracker 				_tracker;
	int							_startCursorPos;
	int							_currentRangeStart, _currentRangeEnd;
	String						_currentText;
	Object						_bestMatch;
	StringListCallbackBlock 	_getListAction;
	StringForObjectBlock 		_itemSelected;
	ListBlock 					_metaDataCallback;
	
	@Override
	public void performAction(String text, int cursorPos, CPTextTracker tracker)
	{
		_tracker = tracker;
		_startCursorPos = cursorPos;		
	}
	
	private void updateList(ArrayList data)
	{
		_bestMatch = null;
		for(int i = 0; i < data.size(); i++)
		{
			CPPopupListItemBase item = (CPPopupListItemBase)data.get(i);
			
			// Each item's action sends the selection back through itemSelected.
			item.action = new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object param)
				{
					itemSelected(param);
					return true;
				}				
			};
			
			// The first item gets focus and its tag becomes the best match for captureBestMatch;
			// an empty list leaves none.
			if(i == 0)
			{
				item.hasFocus = true;
				_bestMatch = item.tag;
			}
		}
	
		if(_popupId == null)
		{
			// The popup is created once per capture. Later results update it, and an empty result
			// closes it after marking the capture inactive, so popupClosed does not end the
			// capture.
			_popupId = CPPopupManager.showList(getEditor(), null, data, CPPopupPosition.ABOVE, null, NativeUIUtility.utility().densify(300), getEditor().getCurrentWidth(), null);
			if(_popupId != null)
			{
				markCaptureActive();
				CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						popupClosed();
					}					
				});
			}
		}
		else
		{
			CPPopupListManager p = (CPPopupListManager)CPPopupManager.getPopupManagerById(_popupId);
			p.updateItems(data);
			if(data.size() == 0)
			{
				markCaptureInactive();
				CPPopupManager.closePopup(_popupId, true);
			}
			else
				markCaptureActive();
		}
	}
	
	private void itemSelected(Object param)
	{
		// The tracker is kept locally because ending the capture can lead to popupClosed clearing
		// _tracker.
		CPTextTracker tracker = _tracker;
		endCapture();
		
		String text = _itemSelected.invoke(param);
		
		// Steps back over the chain and trigger char. Example: trigger "@@" with the word starting
		// at 10 gives chain size 1 and trimLocation 8.
		int trimLocation = _currentRangeStart - (getCharacterChain().size() + 1); // calculate the trim start position
		int trimLength = _currentRangeEnd - trimLocation; 						// calculate the trim length
		
		ArrayList metaData = new ArrayList();
		String[] parts = NativeStringUtility.split(text, " ");
		
		// insert a space when the completion directly follows non-whitespace text,
		// shifting the meta data ranges accordingly
		
		int metaDataIndex = trimLocation;
		char c;
		
		if(trimLocation > 0 && 
		   (c = NativeStringUtility.charAt(tracker.getCurrentText(), trimLocation - 1)) != ' ' && 
		   c != '\t' && c != '\r' && c != '\n')
		{
			text = " " + text;
			metaDataIndex++;
		}
		
		// Each non-empty word gets a range of its start index and length, skipping one index for
		// the space. Example: "ab cd" at 8 gives (8,2) and (11,2).
		for(int i = 0; i < parts.length; i++)
		{
			String part = parts[i];
			if(part.length() > 0)
			{
				metaData.add(new CPTextMetaData(part, new CPRange(metaDataIndex, part.length()), (CPJSONObject)param));
				metaDataIndex += part.length() + 1;
			}
		}
		
		if(_metaDataCallback != null)
		{
			_metaDataCallback.invoke(metaData);
		}
		
		
		tracker.replaceText(text, trimLocation, trimLength);		
	}
	
	@Override
	protected void endCapture()
	{
		super.endCapture();
		
		if(_popupId != null)
			CPPopupManager.closePopup(_popupId, true);
	}
	
	private void popupClosed()
	{
		_popupId = null;
		
		if(getIsCaptureInactive()) return;
		
		_tracker = null;
		_currentText = null;
		endCapture();
	}
	
	@Override
	public boolean getSupportsCapture()
	{
		return true;
	}
	
	@Override
	public void continueCapture(String text, int cursorPos) 
	{
		// Moving the cursor before the capture start, or past the end of the word, cancels the
		// capture.
		if(cursorPos < _startCursorPos)
		{
			_bestMatch = null;
			cancelCapture();
			return;
		}
		
		// don't re-eval if unchanged
		if(_currentText == null ? false : _currentText.equals(text))
			return;
		
		// find the words we could capture
		int nextSpace = NativeStringUtility.indexOf(text, " ", _startCursorPos);
		int anticipatedEnd = NativeStringUtility.indexOf(text, "\n", _startCursorPos);
		
		// A newline before the next space ends the word there, or at a carriage return directly
		// before that newline.
		if(anticipatedEnd != -1 && (nextSpace == -1 || nextSpace > anticipatedEnd))
		{
			nextSpace = NativeStringUtility.indexOf(text, "\r", _startCursorPos);
			if(nextSpace < _startCursorPos || nextSpace != anticipatedEnd - 1)
				nextSpace = anticipatedEnd;
		}
		
		if(nextSpace == -1) // end of string
			nextSpace = text.length();
		
		if(cursorPos > nextSpace)
		{
			_bestMatch = null;
			cancelCapture();
			return;
		}
		
		_currentRangeStart = _startCursorPos;
		_currentRangeEnd = nextSpace;
		
		_currentText = text;
		String filterString = NativeStringUtility.substring(text, _currentRangeStart, _currentRangeEnd - _currentRangeStart);
		// The word typed after the trigger is the filter, and the results go to updateList.
		_getListAction.invoke(filterString, new ListBlock()
		{
			@Override
			public void invoke(ArrayList data)
			{
				updateList(data);				
			}
		});
	}
	
	@Override
	public void captureBestMatch(String text, int cursorPos)
	{
		// Inserts the first item of the latest list, if there is one.
		continueCapture(text, cursorPos);
		if(_bestMatch != null)
			itemSelected(_bestMatch);
	}
}
