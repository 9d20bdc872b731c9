/*
 * Provides a grid text cell for entering a time of day, stored as seconds since midnight, with a
 * quarter-hour dropdown list. resolveTimeInSeconds parses the text with a small state machine. It
 * honours the platform's 24-hour setting and whether the AM/PM marker comes before or after the
 * time, and returns 0 for blank text and -1 for unparseable text. Entering edit mode remembers the
 * current valid text; leaving it restores that text if the new input is invalid, or rewrites valid
 * input in display form. When the cell is focused outside a grid, it selects the text and opens a
 * 96-row list that scrolls to follow what is typed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTimeTrackingTimeEntryEditor extends CPGridViewItemTextBoxCell implements CPPopupViewDelegate {

	/**
	 * Parser states used by resolveTimeInSeconds; expectingPrefixDesignatorOrHour is the start
	 * state when the marker precedes the time.
	 */
	static private int expectingHour = 0;
	static private int expectingColonOrDesignator = 1;
	static private int expectingMinutes = 2;
	static private int expectingDesignator = 3;
	static private int expectingPrefixDesignatorOrHour = 4;
	static private int expectingEnd = 5;
	
	public EMTimeTrackingTimeEntryEditor(String contextId, String itemStyle, String identifier) {
		super(contextId, false, itemStyle, identifier);
		this.setCustomLeftEdgePadding(this.getCurrentTheme().getPadding5());
		this.getTextView().setDisableNewLines(true);
		this.getTextView().setTextAlignment(5);
		this.getTextView().setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		this.getTextView().allowOutsideKeyCommandsAtSameLevel = true;
		this._isMilitaryTime = NativeDateUtility.isMilitaryTime();
		if(!this._isMilitaryTime) {
			this._amDisplayDesignator = NativeDateUtility.aMDesignator();
			this._pmDisplayDesignator = NativeDateUtility.pMDesignator();
			
			// Input is lowercased before parsing, so the designators are compared in lowercase;
			// the short forms are their first character, which lets a single letter such as "p"
			// match.
			this._amDesignator = this._amDisplayDesignator.toLowerCase();
			this._pmDesignator = this._pmDisplayDesignator.toLowerCase();
			
			this._shortAMDesignaor = NativeStringUtility.substring(this._amDesignator, 0, 1);
			this._shortPMDesignator = NativeStringUtility.substring(this._pmDesignator, 0, 1);
			
			this._isDesignatorAfterTime = NativeDateUtility.isDesignatorAfterTime();
		}
		
		// The hint is midnight in display form, for example "12:00" with the AM marker in 12-hour
		// mode, or "0:00" in 24-hour mode.
		this.setHintText(this.resolveDisplayString(0));
	}
	
	public void setText(String value) {
		super.setText(value);
		
		// Only text that parses is kept. Invalid text clears the cell through a recursive call
		// with null; null resolves to 0, so the recursion stops after one level with _originalText
		// set to null.
		if(this.resolveTimeInSeconds() >= 0) {
			this._originalText = value; 
		}
		else {
			this._originalText = null;
			this.setText(null);
		}
	}
	
	public long resolveTimeInSeconds() {
		String theText = this.getText();
		if(theText != null) {
			theText = NativeStringUtility.trim(theText);
		}
		if(CPStringUtility.isNullOrEmpty(theText)) {
			return 0;
		}
		theText = theText.toLowerCase();
		
		int currentState = _isDesignatorAfterTime ? EMTimeTrackingTimeEntryEditor.expectingHour : expectingPrefixDesignatorOrHour;
		
		int currentPosition = 0;
		boolean isAM = true;
		
		long hour = -1;
		long minute = -1;
		
		while(currentPosition < theText.length()) {
			if(currentState == expectingHour) {
				int numericsLength = this.searchForNumber(theText, currentPosition);
				if(numericsLength != 0) {
					currentState = expectingColonOrDesignator;
					// A run of 3 or 4 digits is read as compact time: for "930" the hour is "9"
					// and minutes "30", and for "1745" the hour is 17 and minutes 45. Runs of 5 or
					// more digits fail.
					if(numericsLength == 3) {
						currentState = expectingMinutes;
						numericsLength = 1;
					}
					else if(numericsLength == 4) {
						currentState = expectingMinutes;
						numericsLength = 2;
					}
					if(numericsLength <= 2) {
						int numberVal = (int)NativeStringUtility.parseNumber(NativeStringUtility.substring(theText, currentPosition, numericsLength));
						if(numberVal <= 23 && numberVal >= 0) {
							hour = numberVal;
							currentPosition += numericsLength;
							continue;
						}
					}
				}
				// Reached when there are no digits, too many digits, or an hour above 23.
				return -1; 
			}
			if(currentState == expectingColonOrDesignator) {
				if(CPStringUtility.areStringsEqual(":", NativeStringUtility.substring(theText, currentPosition, 1))) {
					currentPosition++;
					currentState = expectingMinutes;
				}
				// if we're in 12-hour mode, and the hour is 12 or less, then we expect the value to exclude the minutes
				else if(hour <= 12 && _isDesignatorAfterTime) {
					currentState = expectingDesignator;
				}
				else {
					// The position is not advanced here, and any text after the hour is ignored by
					// expectingEnd, so "9x" reads as 9:00.
					currentState = expectingEnd;
				}
			}
			else if(currentState == expectingMinutes) {

				int numericsLength = this.searchForNumber(theText, currentPosition);
				if(numericsLength != 0) {
					// Minutes need exactly two digits: "9:05" parses, but "9:5" fails.
					if(numericsLength == 2) {
						int numberVal = (int)NativeStringUtility.parseNumber(NativeStringUtility.substring(theText, currentPosition, numericsLength));
						if(numberVal >= 0 && numberVal <= 59) {
							minute = numberVal;
							currentState = _isMilitaryTime || !_isDesignatorAfterTime ? expectingEnd : expectingDesignator;
							currentPosition += numericsLength;
						}
						else {
							return -1;
						}
					}
					else {
						return -1;
					}
				}
				else {
					return -1;
				}
			}
			else if(currentState == expectingDesignator) {
				// Whitespace before the marker is skipped one run at a time before the non-digit
				// run is read.
				int whiteSpaceLength = this.searchForWhitespace(theText, currentPosition);
				if(whiteSpaceLength > 0) {
					currentPosition += whiteSpaceLength;
				}
				else {
					int stringLength = this.searchForString(theText, currentPosition);
					if(stringLength > 0) {
						String stringPart = NativeStringUtility.trim(NativeStringUtility.substring(theText, currentPosition, stringLength).toLowerCase());
						// When the short forms differ, text counts as PM only if it equals the
						// full or short PM designator; anything else, even unrelated letters,
						// counts as AM.
						isAM = CPStringUtility.areStringsEqual(stringPart, _amDesignator) || 
								!CPStringUtility.areStringsEqual(stringPart, _pmDesignator) && 
								(CPStringUtility.areStringsEqual(stringPart, _shortAMDesignaor) ||
										!CPStringUtility.areStringsEqual(stringPart, _shortPMDesignator));
						// In prefix mode, the marker is followed by the hour; in suffix mode,
						// parsing is finished.
						currentState = _isDesignatorAfterTime ? expectingEnd : EMTimeTrackingTimeEntryEditor.expectingHour;
						currentPosition += stringLength;
					}
					else {
						// A digit where the marker was expected stops parsing as AM, so "9 30" in
						// suffix mode gives 9:00.
						currentPosition = theText.length();
						isAM = true;
					}
				}
			}
			else if(currentState == expectingPrefixDesignatorOrHour) {
				int numericsLength = this.searchForNumber(theText, currentPosition);
				if(numericsLength == 0) {
					currentState = expectingDesignator;
				}
				else {
					currentState = EMTimeTrackingTimeEntryEditor.expectingHour;
				}
			}
			else if(currentState == expectingEnd) {
				if(hour == -1) {
					return -1;
				}
				else {
					currentPosition = theText.length();
				}
			}
		}
		
		// at the end, if the hour wasn't set, it's a problem:
		if(hour == -1)
		{
			return -1;
		}
		// but if minutes wasn't set, then set it to 00:
		else if(minute == -1)
		{
			minute = 0;
		}
		
		if(!_isMilitaryTime) {
			// Converts to 24-hour: "3 pm" gives 15 and "12 am" gives 0, while "12 pm" stays 12 and
			// a typed "15pm" stays 15.
			if(!isAM && hour < 12) {
				hour += 12;
			}
			else if(isAM && hour == 12) {
				hour = 0;
			}
		}
		
		// For example, "9:30 pm" gives 21*3600 + 30*60 = 77400.
		return hour * 3600 + minute * 60;
	}
	
	/**
	 * Each search helper returns the length of the matching run starting at startPosition, or 0
	 * when the first character does not match.
	 */
	private int searchForNumber(String string, int startPosition) {
		int currentPosition = startPosition;
		int currentLength = 0;
		while(currentPosition < string.length() && CPStringUtility.isNumeric((NativeStringUtility.substring(string, currentPosition, 1)))) {
			currentPosition++;
			currentLength++;
		}
		
		return currentLength;
	}
	
	private int searchForString(String string, int startPosition) {
		int currentPosition = startPosition;
		int currentLength = 0;
		while(currentPosition < string.length() && !CPStringUtility.isNumeric((NativeStringUtility.substring(string, currentPosition, 1)))) {
			currentPosition++;
			currentLength++;
		}
		
		return currentLength;
	}
	
	private int searchForWhitespace(String string, int startPosition) {
		int currentPosition = startPosition;
		int currentLength = 0;
		// A character counts as whitespace when trimming it leaves nothing.
		while(currentPosition < string.length() && NativeStringUtility.trim(NativeStringUtility.substring(string, currentPosition, 1)).length() == 0) {
			currentPosition++;
			currentLength++;
		}
		
		return currentLength;
	}

	public int getCalculatedWidth() {
		// Fixed width of 80 density-scaled units.
		return NativeUIUtility.utility().densify(80);
	}
	
	protected void textboxGotFocus() {
		super.textboxGotFocus();
		
		// Only a cell with no grid view enters edit mode on focus. The list opens only on the
		// change into edit mode, so focusing again while already editing does not reopen it.
		if(this.gridView == null) {
			boolean isInEditMode = this.getIsInEditMode();
			this.enterEditMode();
			if(this.getIsInEditMode() && !isInEditMode) {
				this.getTextView().selectAllText();
				this.showTimeList();
			}
		}
	}
	
	String _hourDropdownPopupId;
	
	ArrayList _orderedTimesList;
	
	private void showTimeList() {
		// The list always starts at midnight. _orderedTimesList keeps each row's tag in row order
		// so that scrollToItemInList can find a row index by display string.
		ArrayList itemsToDisplay = this.resolveTimesToDisplay(0);
		_orderedTimesList = new ArrayList();
		
		for(int i = 0; i < itemsToDisplay.size(); i++) {
			CPPopupListItemBase item = (CPPopupListItemBase)itemsToDisplay.get(i);
			_orderedTimesList.add(item.tag);
		}
		
		_hourDropdownPopupId = CPPopupManager.showList(this, null, itemsToDisplay, CPPopupPosition.BELOW, null, NativeUIUtility.utility().densify(200), -1, null);
		CPPopupListManager listManager = (CPPopupListManager)CPPopupManager.manager(this.getContextId()).getPopupManagerById(_hourDropdownPopupId);
		if(listManager != null) {
			// Registers this editor as the list's custom view delegate, making it the target of
			// the popup callbacks below.
			listManager.registerCustomViewDelegate(this);
		}
	}
	
	String _originalText;
	
	protected void textViewTextChanged() {
		super.textViewTextChanged();
		
		// While a dropdown id is held, a closed list is reopened; otherwise the list follows the
		// typed time. Invalid or blank text resolves to -1 or 0, and both round to the midnight
		// row.
		if(_hourDropdownPopupId != null) {
			CPPopupListManager listManager = (CPPopupListManager)CPPopupManager.manager(this.getContextId()).getPopupManagerById(_hourDropdownPopupId);
			if(listManager == null) {
				this.showTimeList();
			}
			else {
				this.scrollToItemInList(this.resolveTimeInSeconds());
			}
		}
	}
	
	private void scrollToItemInList(long timeInSeconds) {
		// The time is rounded up to a quarter hour so that the string matches a row, for example
		// 9:07 to the "9:15" row.
		String timeText = this.resolveDisplayString(this.roundTime(timeInSeconds));
		CPPopupListManager listManager = (CPPopupListManager)CPPopupManager.manager(this.getContextId()).getPopupManagerById(_hourDropdownPopupId);
		if(listManager != null) {
			int index = _orderedTimesList.indexOf(timeText);
			if(index >= 0) {
				CPCellPath path = new CPCellPath(index, 0, 0);
				listManager.getListView().scrollCellIntoView(path, false, null);
				listManager.getListView().setFocusToCell(path);
			}
		}
	}
	
	private ArrayList resolveTimesToDisplay(long startTimeInSeconds) {
		
		if(startTimeInSeconds < 0) {
			startTimeInSeconds = 0;
		}
		
		ArrayList itemsToDisplay = new ArrayList();
		
		long minutesSinceMidnight = this.roundTime(startTimeInSeconds) / 60;
		long hoursSinceMidnight = minutesSinceMidnight / 60;
		
		int incrementor = 15;
		
		// add 96: 24 hours of quarter hour increment times
		for(int i = 0; i < 96; i++) {
			// wraps around to midnight after the last hour of the day
			long timeInSeconds = hoursSinceMidnight * 3600 + minutesSinceMidnight * 60;
			itemsToDisplay.add(this.buildItem(timeInSeconds));
			minutesSinceMidnight += incrementor;
			// Each step adds 15 minutes; reaching 60 advances the hour, and after 23:45 the time
			// wraps to 0:00, so starting at 0 gives rows from 0:00 to 23:45 once each.
			if(minutesSinceMidnight >= 60) {
				hoursSinceMidnight++;
				if(hoursSinceMidnight > 23) {
					hoursSinceMidnight = minutesSinceMidnight = 0;
				}
				else {
					minutesSinceMidnight = 0;
				}
			}
		}
		
		return itemsToDisplay;
	}
	
	private CPPopupListItem buildItem(long inSeconds) {
		String displayString = this.resolveDisplayString(inSeconds);
		
		return new CPPopupListItem(this.getContextId(), null, displayString, displayString, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				// Choosing a row passes the list's object to timeSelected as the time string.
				timeSelected((String)obj);
				return true;
			}
		});
	}
	
	private void timeSelected(String theTime) {
		this.exitEditMode(true, false);
		this.getTextView().clearFocus();
		this.setText(theTime);
		// The id is cleared so that later text changes neither reopen nor scroll the list.
		_hourDropdownPopupId = null;
	}
	
	protected void textboxLostFocus() {
		super.textboxLostFocus();
		if(this.gridView == null) {
			this.exitEditMode(false, true);
		}
	}
	
	protected void onEnteredEditMode() {
		super.onEnteredEditMode();
		if(this.resolveTimeInSeconds() >= 0) {
			// Only valid text is remembered, so a revert returns to the last good value; blank
			// text counts as valid.
			_originalText = this.getText();
		}
		else {
			_originalText = null;
		}
	}
	
	protected void onExitedEditMode() {
		super.onExitedEditMode();
		
		// first close the popup if open on exit
		this.closePopup();
		
		long timeInSeconds = this.resolveTimeInSeconds();
		// Invalid text reverts. Valid text is rewritten in display form, so "930p" in suffix mode
		// becomes 9:30 with the PM marker, and blank text becomes midnight.
		if(timeInSeconds < 0) {
			this.setText(_originalText);
		}
		else if (timeInSeconds >= 0) {
			this.setTimeInSeconds(timeInSeconds);
		}
	}
	
	private void closePopup() {
		if(_hourDropdownPopupId != null) {
			CPPopupManager.manager(this.getContextId()).closePopup(_hourDropdownPopupId, true);
			_hourDropdownPopupId = null;
		}
	}
	
	boolean _isMilitaryTime;
	
	String _amDisplayDesignator;
	String _pmDisplayDesignator;
	String _amDesignator;
	String _pmDesignator;
	String _shortAMDesignaor;
	String _shortPMDesignator;
	boolean _isDesignatorAfterTime;
	
	private String resolveDisplayString(long timeInSeconds) {
		// first calculate hour and minutes: 
		long minutesSinceMidnight = timeInSeconds / 60;
		// In 12-hour mode, 0 shows as 12 AM, 12 as 12 PM, and 13 to 23 as 1 to 11 PM. The hour is
		// not padded; for example, 77400 shows as "9:30" with PM, or as "21:30" in 24-hour mode.
		long hoursSinceMidnight = minutesSinceMidnight / 60;
		minutesSinceMidnight -= hoursSinceMidnight * 60;
		
		String designatorUsed = null;
		
		if(!_isMilitaryTime) {
			if(hoursSinceMidnight == 12) {
				designatorUsed = _pmDisplayDesignator;
			}
			else if(hoursSinceMidnight == 0) {
				hoursSinceMidnight = 12;
				designatorUsed = _amDisplayDesignator;
			}
			else if(hoursSinceMidnight > 12) {
				hoursSinceMidnight -= 12;
				designatorUsed = _pmDisplayDesignator;
			}
			else {
				designatorUsed = _amDisplayDesignator;
			}
		}
		
		String returnString = Long.toString(hoursSinceMidnight) + ":";
		// Minutes below 10 get a leading zero, so 5 minutes shows as ":05".
		if(minutesSinceMidnight <= 9) {
			returnString += "0";
		}
		
		returnString += Long.toString(minutesSinceMidnight);
		
		if(designatorUsed != null) {
			if(_isDesignatorAfterTime) {
				returnString += " " + designatorUsed;
			}
			else {
				returnString = designatorUsed + " " + returnString;
			}
		}
		
		return returnString;
	}
	
	public void setTimeInSeconds(long value) {
		// Goes through setText, so the written string is checked and remembered like typed text.
		this.setText(this.resolveDisplayString(value));
	}
	
	private boolean _shouldAutoRevertInvalidValid;
	
	public boolean setShouldAutoRevertInvalidValid(boolean value) {
		_shouldAutoRevertInvalidValid = value;
		return value;
	}
	
	public boolean getShouldAutoRevertInvalidValid() {
		return _shouldAutoRevertInvalidValid;
	}
	
	private String _popupId;
	
	public String setPopupId(String value) {
		_popupId = value;
		return value;
	}
	
	public String getPopupId() {
		return _popupId;
	}
	
	public void cleanupAfterPopupCloses() {
		
	}
	
	public void popupClosing() {
		
	}
	
	public boolean getSupportsEditMode() {
		return true;
	}
	
	protected boolean commitEditValue() {
		long inSeconds = this.resolveTimeInSeconds();
		// With auto-revert on, invalid text is replaced by the last valid text and the commit is
		// reported as successful. Otherwise the base commit still runs, and success also requires
		// the text to parse.
		if(inSeconds < 0 && this.getShouldAutoRevertInvalidValid()) {
			this.setText(this._originalText);
			return true;
		}
		return super.commitEditValue() && inSeconds >= 0;
	}
	
	protected void setFocusToCellEditor() {
		this.setFocus();
	}
	
	public void popupFinishedShowing() {
		// Called when the list has finished showing, so the list opens already scrolled to the
		// current time.
		this.scrollToItemInList(this.resolveTimeInSeconds());
	}
	
	private long roundTime(long inSeconds) {
		// Leftover seconds are dropped and minutes are rounded up to a quarter hour: 9:07 gives
		// 9:15 (33300), 9:46 gives 10:00, and 23:50 wraps to 0:00.
		long minutesSinceMidnight = inSeconds / 60;
		long hoursSinceMidnight = minutesSinceMidnight / 60;
		minutesSinceMidnight -= hoursSinceMidnight * 60;
		
		if(minutesSinceMidnight != 0) {
			if(minutesSinceMidnight <= 15) {
				minutesSinceMidnight = 15;
			}
			else if(minutesSinceMidnight <= 30) {
				minutesSinceMidnight = 30;
			}
			else if(minutesSinceMidnight <= 45) {
				minutesSinceMidnight = 45;
			}
			else {
				minutesSinceMidnight = 0;
				hoursSinceMidnight++;
				if(hoursSinceMidnight > 23) {
					hoursSinceMidnight = 0;
				}
			}
		}
		
		return hoursSinceMidnight * 3600 + minutesSinceMidnight * 60;
	}
}
