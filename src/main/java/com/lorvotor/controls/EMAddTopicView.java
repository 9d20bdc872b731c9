/*
 * Shows a popup form for creating a topic in a discussion, with a single-line title box, a members
 * cell for choosing who to notify, and a create button. Typing in the title re-checks whether the
 * title is non-blank, enables or disables create, and asks the popup to re-measure when the
 * title's height changes. Create, the Enter key and the confirm dialog all end in createTopic,
 * which passes the title and the selected members to the callback and closes the popup. Closing
 * with a non-blank title that was never submitted is held back by canPopupClose until the user
 * answers a create, discard or cancel question.
 */
package com.lorvotor.controls;

public class EMAddTopicView extends CPViewBase implements CPPopupViewDelegate, CPPopupCloseDelegate
{
	public EMAddTopicView(String discussionId, String title, StringObjectBlock createdCallback)
	{
		_discussionId = discussionId;
		_createCallback = createdCallback;
		
		_sepSize = NativeUIUtility.utility().densify(1);
		_rowH = ThemeManager.theme().getLargeHitSize();
		_titlePadding = ThemeManager.theme().getPadding30();
		
		_titleBox = new CPGridViewItemTextBoxCell(true, getSizingGuide(), "x");
		_titleBox.useBorder = false;
		_titleBox.useShadow = false;
		_titleBox.supportsHoverBackground = false;
		_titleBox.setOverrideFontSize(ThemeManager.theme().getFontSizeH4());
		_titleBox.getTextView().setHintText(title);
		_titleBox.ensureStates();
		_titleBox.getTextView().setDisableNewLines(true);
		_titleBox.registerTextChanged(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMAddTopicView.this.titleChanged();
			}
		});
		_titleBox.getTextView().registerEscapeKeyPressed(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMAddTopicView.this.escapeKeyPressed();
			}
		});
		_titleBox.getTextView().registerEnterKeyPressed(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMAddTopicView.this.enterKeyPressed();
			}
		});
		addView(_titleBox);
		
		_sep1 = createSeparator();
		_notifyCell = new EMAddTopicMembersCell(_discussionId, getSizingGuide());
		_notifyCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notify));
		addView(_notifyCell);
		_sep2 = createSeparator();
		
		_buttonArea = new CPButtonAreaView();
		addView(_buttonArea);
		
		_createButton = _buttonArea.addRightButton(EMIcons.icons().getTickIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), new PointExecutionBlock()
		{
			@Override
			public void invoke(int xPosition, int yPosition)
			{
				EMAddTopicView.this.createTopic();
			}
		}, CPIconButtonStyle.ACCENT);
		// Starts disabled because the title box begins empty; titleChanged turns it on once the
		// title has non-whitespace text.
		_createButton.disable();
	}
	
	protected String getSizingGuide()
	{
		return CPTheme.itemGuideStyleLarge;
	}
	
	/**
	 * Each separator is added as a child here, but its frame and divider opacity are only set in
	 * sizeChanged.
	 */
	private CPViewBase createSeparator()
	{
		CPViewBase row = new CPViewBase();
		row.setBackgroundColor(ThemeManager.theme().getForegroundColor().getNative());
		addView(row);
		
		return row;
	}
	
	/**
	 * Set by createTopic and never cleared, so the close that follows a create skips the
	 * unsaved-changes question in canPopupClose.
	 */
	boolean _isCreating;
	
	private void titleChanged()
	{
		if (!this.getIsTitleSet())
		{
			_titleBox.setFont(ThemeManager.theme().getRegularFont());
			_createButton.disable();
		}
		else 
		{
			_titleBox.setFont(ThemeManager.theme().getMediumFont());
			_createButton.enable();
		}
		
		// _titleMeasuredH is written only by getCalculatedHeight, so this compares the last height
		// the popup was sized for with the current one. When they differ, for example because the
		// title wrapped onto another line, the popup bounds are invalidated. The null check skips
		// this while no popup id has been set.
		if (getPopupId() != null && _titleMeasuredH != _titleBox.getCalculatedHeight(this.getCalculatedWidth()))
		{
			CPPopupManager.getPopupManagerById(getPopupId()).invalidateBounds();
			triggerSizeChanged();
		}
	}
	
	private boolean getIsTitleSet()
	{
		String str = _titleBox.getTextView().getText();
		// Whitespace-only text counts as not set, so "   " leaves create disabled.
		return !(str == null || NativeStringUtility.trim(str).length() <= 0);
	}
	
	private void enterKeyPressed()
	{
		// Uses the same check as the create button, so Enter on a blank title does nothing.
		if (this.getIsTitleSet())
		{
			this.createTopic();
		}
	}
	
	private void escapeKeyPressed()
	{
		this.closePopup();
	}
	
	private void closePopup()
	{
		CPPopupManager.closePopup(getPopupId(), true);
	}
	
	private void createTopic()
	{
		// The flag is raised before closePopup so that canPopupClose lets the close through
		// instead of asking about unsaved text.
		_isCreating = true;
		if (_createCallback != null)
		{
			_createCallback.invoke(_titleBox.getText(), _notifyCell.getSelectedMembers());
		}
		
		this.closePopup();
	}
	
	 @Override
	public void sizeChanged(int width, int height)
	{
		 super.sizeChanged(width, height);
		 
		 
		 int titleH = _titleMeasuredH;
		 // The title row is at least one hit-size row tall. With a measured title of 40, padding
		 // of 30 and a row of 48, usedH is max(70, 48) = 70 and the title sits at y = (70 - 40) /
		 // 2 = 15.
		 int usedH = Math.max(_titleMeasuredH + _titlePadding, _rowH);
		 
		 int y = 0;
		 
		 // We vertically center the title within the size that is used.
		 measureView(_titleBox, 0, y + (usedH - titleH) / 2, width, titleH, 1.0);
		 y += usedH;
		 
		 measureView(_sep1, 0, y, width, _sepSize, ThemeManager.theme().getDividerOpacity());
		 y += _sepSize;
		 
		 measureView(_notifyCell, 0, y, width, _rowH);
		 y += _rowH;

		 measureView(_sep2, 0, y, width, _sepSize, ThemeManager.theme().getDividerOpacity());
		 y += _sepSize;
		 
		 // This stacking order must match the sum in getCalculatedHeight, otherwise the buttons
		 // would fall outside the popup or leave a gap.
		 int buttonH = _buttonArea.getCalculatedHeight(width);
		 measureView(_buttonArea, 0, y, width, buttonH, 1.0);
	}
	 
	private String _popupId;
	
	@Override
	public String setPopupId(String value)
	{
		_popupId = value;
		return value;
	}

	@Override
	public String getPopupId()
	{
		return _popupId;
	}
	
	@Override
	public void popupFinishedShowing()
	{
		_titleBox.getTextView().setFocus();
	}
	
	@Override
	public int getCalculatedWidth()
	{
		return NativeUIUtility.utility().densify(360);
	}

	@Override
	public int getCalculatedHeight()
	{
		int width = this.getCalculatedWidth();
		
		_titleMeasuredH = _titleBox.getCalculatedHeight(width);
		// Title row, separator, notify row, separator and button area, in the same order that
		// sizeChanged lays them out. This also refreshes _titleMeasuredH, which sizeChanged and
		// titleChanged then read.
		int h = Math.max(_rowH, _titleMeasuredH + _titlePadding) + _sepSize + _rowH + _sepSize + _buttonArea.getCalculatedHeight(width);
		return h;
	}
	
	public static void show(CPViewBase parent, String discussionId, String title, StringObjectBlock createdCallback)
	{
		EMAddTopicView addView = new EMAddTopicView(discussionId, title, createdCallback);
		// The popup id is not stored here; getPopupId stays null until setPopupId is called.
		CPPopupManager.showContentPopup(parent, parent, addView, -1, -1, CPPopupPosition.AUTO, null, null);
	}
	
	CPGridViewItemTextBoxCell _titleBox;
	CPViewBase _sep1;
	EMAddTopicMembersCell _notifyCell;
	CPViewBase _sep2;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _createButton;
	
	int _sepSize;
	int _rowH;
	int _titlePadding;
	int _titleMeasuredH;
	String _discussionId;
	StringObjectBlock _createCallback;

	@Override
	public boolean canPopupClose(String popupID)
	{
		// Skipped after createTopic has run. Otherwise, trimmed non-empty title text makes the
		// method return false and shows a question. Its first callback creates the topic, its
		// second closes through forceClosePopup, and its third does nothing, so the popup stays
		// open.
		if (!_isCreating)
		{
			String val = _titleBox.getText();
			String valTrimmed = val != null ? NativeStringUtility.trim(val) : val;
			if (!CPStringUtility.isNullOrEmpty(valTrimmed))
			{
				CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTopicChangesTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTopicChangesQuestion),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.create),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
						ThemeManager.theme().getAccentColor().getNative(),
						null,
						new ObjectBlock()
						{
							@Override
							public void invoke(Object tag)
							{
								EMAddTopicView.this.createTopic();
							}
						},
						new ObjectBlock()
						{
							@Override
							public void invoke(Object tag)
							{
								EMAddTopicView.this.forceClosePopup();
							}
						},
						new ObjectBlock()
						{
						@Override
						public void invoke(Object tag)
						{
						}
						});
				return false;
			}
		}
		
		return true;
	}
	
	private void forceClosePopup()
	{
		CPPopupManager.forceClosePopup(getPopupId(), true);
	}

	@Override
	public void popupClosing()
	{
	}

	@Override
	public void cleanupAfterPopupCloses()
	{
	}
}
