/*
 * Edits one time log entry through four cells (member, duration, start, end) and an action button,
 * always working on a copy so an existing entry is changed only when the button is pressed. With
 * no entry passed, it builds a new copy for the member from EMMemberManager.myself, starting at
 * the next quarter hour and lasting 1800 seconds. Each cell callback writes into the copy, pushes
 * derived values into the other cells and then recomputes whether the button is enabled. Pressing
 * the button hands the result to the supplied block and then either closes the hosting popup or
 * resets to a fresh new entry.
 */
package com.lorvotor.controls;

public class EMTimeTrackingLogEditor extends CPViewBase implements CPPopupViewDelegate, CPPopupCloseDelegate
{
	ObjectBlock _addBlock;
	int _sepSize;
	EMTimeTrackingLogEntry _entry;
	/**
	 * Working copy that every cell edits; in edit mode its dirty flag decides button state and
	 * whether closing asks first.
	 */
	EMTimeTrackingLogEntry _cloneEntry;
	
	EMTimeTrackingWhoCell _whoCell;
	EMTimeTrackingDurationCell _durationCell;
	EMTimeTrackingDateTimeEntryCell _startCell;
	EMTimeTrackingDateTimeEntryCell _endCell;
	CPViewBase _buttonBackground;
	CPIconLabelButton _addButton;
	
	/**
	 * True only while endUpdated writes the duration cell, so that if that write calls back into
	 * durationUpdated, the end the user just picked is not overwritten.
	 */
	boolean _ignoreEndDate;
	/**
	 * Set when the duration cell reports a negative value; keeps the button disabled even though
	 * the copy still holds its last good duration.
	 */
	boolean _invalidDuration;

	private String _popupId;
	public String setPopupId(String value)
	{
		this._popupId = value;
		return this._popupId;
	}
	public String getPopupId() { return this._popupId; }
	
	public EMTimeTrackingLogEditor(String contextId, EMTimeTrackingLogEntry entry, ObjectBlock addBlock)
	{
		super(contextId);
		
		_addBlock = addBlock;
		_sepSize = this.getCurrentTheme().getBorderWidth1();
		
		String btnTitle;
		// A null entry puts the editor in add mode.
		if (entry == null)
		{
			this.setupNewEntry();
			btnTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addTimeLog);
		}
		else
		{
			_entry = entry;
			// Editing a clone leaves the original untouched until addClicked copies member, start
			// and duration back.
			_cloneEntry = (EMTimeTrackingLogEntry)_entry.cloneObject(false);
			
			btnTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
		}
		
		this.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
		
		String guide = CPTheme.itemGuideStyleMedium;
		_whoCell = new EMTimeTrackingWhoCell(this.getContextId(), guide, new StringBlock()
		{
			public void invoke(String value)
			{
				memberPicked(value);
			}
		});
		_whoCell.setDisableBackgroundHighlights(true);
		_whoCell.setIsFocusable(false);
		this.addView(_whoCell);
		
		_durationCell = new EMTimeTrackingDurationCell(this.getContextId(), guide, new LongBlock()
		{
			public void invoke(long value)
			{
				durationUpdated(value);
			}
		});
		_durationCell.setDisableBackgroundHighlights(true);
		_durationCell.setIsFocusable(false);
		this.addView(_durationCell);
		
		_startCell = new EMTimeTrackingDateTimeEntryCell(this.getContextId(), guide, 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.start), EMIcons.icons().getStartDateIcon(), 
			new CPDateTimeBlock()
			{
				public void invoke(CPDateTime value)
				{
					startUpdated(value);
				}
			});
		_startCell.setDisableBackgroundHighlights(true);
		_startCell.setIsFocusable(false);
		this.addView(_startCell);
		
		_endCell = new EMTimeTrackingDateTimeEntryCell(this.getContextId(), guide, 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.end), EMIcons.icons().getEndDateIcon(), 
			new CPDateTimeBlock()
			{
				public void invoke(CPDateTime value)
				{
					endUpdated(value);
				}
			});
		_endCell.setDisableBackgroundHighlights(true);
		_endCell.setIsFocusable(false);
		this.addView(_endCell);
		
		// Needs both _cloneEntry and all four cells, so it must follow their creation.
		this.updateUI();
		
		_buttonBackground = new CPViewBase(this.getContextId());
		_buttonBackground.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		this.addView(_buttonBackground);
		
		_addButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
		_addButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				addClicked();
			}
		});
		_addButton.setText(btnTitle);
		this.addView(_addButton);
		
		// ensureButtonState ignores calls made before _addButton exists, so the button's first
		// real state is set here.
		this.ensureButtonState();
	}
	
	private void updateUI()
	{
		_durationCell.setDuration(_cloneEntry.getDuration());
		_startCell.setDate(_cloneEntry.getStart());
		_endCell.setDate(_cloneEntry.getEnd());
		_whoCell.setMember(_cloneEntry.getMember());
	}
	
	/**
	 * Rounds the start up to the next quarter hour and drops seconds: 10:07 becomes 10:15, 10:15
	 * becomes 10:30, 10:52 becomes 11:00.
	 */
	private void setupNewEntry()
	{
		_cloneEntry = new EMTimeTrackingLogEntry(this.getContextId(), null);
		
		CPDateTime now = CPDateTime.now();
		int min = now.getMinute();
		int newMin = 15;
		if (min >= 15)
		{
			newMin = 30;
			if (min >= 30)
			{
				newMin = 45;
				if (min >= 45)
				{
					// Moves the time forward by one hour before minute 0 is applied, so any day or
					// month rollover comes from CPDateTime itself.
					now.add(0, 0, 0, 1, 0);
					newMin = 0;
				}
			}
		}
		CPDateTime start = CPDateTime.create(now.getMonth(), now.getDay(), now.getYear(), now.getHour(), newMin);
		_cloneEntry.setStartAndDuration(start, 1800);
		
		_cloneEntry.setMember(EMMemberManager.myself(this.getContextId()));
		this.triggerSizeChanged();
	}
	
	private void memberPicked(String memberId)
	{
		_cloneEntry.setMember(EMMemberManager.getMember(this.getContextId(), memberId));
	}
	
	private void durationUpdated(long duration)
	{
		// A negative value marks input the cell could not use; the copy is left unchanged.
		if (duration > -1)
		{
			_invalidDuration = false;
			
			_cloneEntry.setDuration(duration);
			if (!_ignoreEndDate)
			{
				_endCell.setDate(_cloneEntry.getEnd());
			}
		}
		else
		{
			_invalidDuration = true;
		}
		
		this.ensureButtonState();
	}
	
	private void endUpdated(CPDateTime endDate)
	{
		// Start is kept and the entry derives the duration; when end is under a minute after start
		// the entry moves the start instead, which is why the start cell is refreshed too.
		_cloneEntry.setStartAndEnd(_cloneEntry.getStart(), endDate);
		_startCell.setDate(_cloneEntry.getStart());
		
		_ignoreEndDate = true;
		_durationCell.setDuration(_cloneEntry.getDuration());
		_ignoreEndDate = false;
		
		this.ensureButtonState();
	}
	
	private void startUpdated(CPDateTime startDate)
	{
		_cloneEntry.setStartAndDuration(startDate, _cloneEntry.getDuration());
		_endCell.setDate(_cloneEntry.getEnd());
		
		this.ensureButtonState();
	}
	
	/**
	 * In add mode the copy itself is handed over; in edit mode the original is updated and handed
	 * over. Without a popup the form resets to add mode for another entry, while the button keeps
	 * its text.
	 */
	private void addClicked()
	{
		if (_addBlock != null)
		{
			if (_entry == null)
			{
				_addBlock.invoke(_cloneEntry);
			}
			else
			{
				_entry.setMember(_cloneEntry.getMember());
				_entry.setStartAndDuration(_cloneEntry.getStart(), _cloneEntry.getDuration());
				_addBlock.invoke(_entry);
			}
		}
		
		if (this.getPopupId() != null)
		{
			this.forceClosePopup();
		}
		else
		{
			_entry = null;
			this.setupNewEntry();
			this.updateUI();
		}
	}
	
	public int getCalculatedHeight()
	{
		// Five rows of the who cell's height (four cells plus the button strip) and four
		// separators, e.g. 44 and 1 give 224.
		int innerHeight = _whoCell.getSizingGuide().getHeight() * 5;
		return innerHeight + (_sepSize * 4); 
	}
	public int getCalculatedWidth()
	{
		return this.getCurrentTheme().getSmallDialogWidth(); 
	}
	
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int itemHeight = _whoCell.getSizingGuide().getHeight();
		int currentY = 0;
		
		this.measureView(_whoCell, 0, currentY, width, itemHeight, 1.0);
		currentY += itemHeight + _sepSize;
		
		this.measureView(_durationCell, 0, currentY, width, itemHeight, 1.0);
		currentY += itemHeight + _sepSize;
		
		this.measureView(_startCell, 0, currentY, width, itemHeight, 1.0);
		currentY += itemHeight + _sepSize;
		
		this.measureView(_endCell, 0, currentY, width, itemHeight, 1.0);
		currentY += itemHeight + _sepSize;
		
		this.measureView(_buttonBackground, 0, currentY, width, itemHeight, 1.0);
		
		_addButton.calculateSizeToFit();
		int btnWidth = _addButton.getCalculatedWidth();
		int btnHeight = _addButton.getCalculatedHeight();
		// Right-aligned inside the strip with padding5, and vertically centred on the strip's row.
		int btnX = width - (this.getCurrentTheme().getPadding5() + btnWidth);
		int btnY = currentY + ((itemHeight / 2) - (btnHeight / 2));
		this.measureView(_addButton, btnX, btnY, btnWidth, btnHeight, 1.0);
	}
	
	public void unload()
	{
		super.unload();
	}
	
	/**
	 * Enabled only for a positive, valid duration; in edit mode the copy must also be dirty.
	 */
	private void ensureButtonState()
	{
		if (_addButton != null)
		{
			if (_cloneEntry.getDuration() > 0 && !_invalidDuration)
			{
				if (_entry != null)
				{
					if (_cloneEntry.getIsDirty())
					{
						_addButton.enable();
					}
					else
					{
						_addButton.disable();
					}
				}
				else
				{
					_addButton.enable();
				}
			}
			else
			{
				_addButton.disable();
			}
		}
	}
	
	public boolean canPopupClose(String popupId)
	{
		// A clean copy closes at once; a dirty copy with no positive duration also closes without
		// asking.
		boolean canClose = !_cloneEntry.getIsDirty();
		if (!canClose)
		{
			if (_cloneEntry.getDuration() <= 0)
			{
				return true;
			}
			
			String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges);
			String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected);
			String yesTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
			String noTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard);
			
			// The ask is shown and false is returned, so the popup stays open until a choice is
			// made: update saves through addClicked, discard force-closes, and the third block
			// leaves the popup open.
			CPPopupManager.ask(this, title, message, yesTitle, noTitle, this.getCurrentTheme().getAccentColor().getNative(), null, new ObjectBlock()
			{
				public void invoke(Object state)
				{
					addClicked();
				}
			}, new ObjectBlock()
			{
				public void invoke(Object state)
				{
					forceClosePopup();
				}
			}, new ObjectBlock()
			{
				public void invoke(Object state)
				{
					// nothing to do here
				}
			});
		}
		
		return canClose;
	}
	
	private void forceClosePopup()
	{
		CPPopupManager mgr = CPPopupManager.manager(this.getContextId());
		mgr.forceClosePopup(this.getPopupId(), true);
	}
	
	public void cleanupAfterPopupCloses() {}
	public void popupClosing() {}
	public void popupFinishedShowing() {}
}
