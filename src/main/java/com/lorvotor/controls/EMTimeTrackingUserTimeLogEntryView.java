/*
 * Renders one time-log entry as a row cell: dataSet turns the attached EMTimeTrackingLogEntry into
 * a start–end text plus a right-aligned duration label. Its overflow popup offers edit and remove;
 * edit opens an EMTimeTrackingLogEditor that reports back through the updated block, and remove
 * goes through removeItem, which either asks for confirmation or calls performRemove directly,
 * depending on the mode. The entry itself only reaches the owner through the remove block, so the
 * cell never changes the log itself.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTimeTrackingUserTimeLogEntryView extends CPGridViewItemCell
{
	EMDocumentFieldButtonMode _mode;
	ObjectBlock _updatedBlock;
	ObjectBlock _requestToRemoveEntryBlock;
	CPLabel _durationLabel;
	
	public EMTimeTrackingUserTimeLogEntryView(String contextId, boolean canEdit, EMDocumentFieldButtonMode mode, ObjectBlock updatedBlock, ObjectBlock requestToRemoveEntryBlock)
	{
		super(contextId, CPTheme.itemGuideStyleMedium, "x");
		EMDocumentFieldButtonMode defaultMode = EMDocumentFieldButtonMode.__DEFAULT;
		_mode = mode;
		_updatedBlock = updatedBlock;
		_requestToRemoveEntryBlock = requestToRemoveEntryBlock;
		// The overflow button is shown only for editable rows; resolvePopupItems still builds both
		// items, but the overflow button is what exposes them.
		if (canEdit)
		{
			setOverflowVisiblity(true);
		}
		setCornerRadius(0);
		setRestOpacity(getSubTextLabelRestOpacity());
		setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
		_durationLabel = new CPLabel(getContextId());
		_durationLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		addView(_durationLabel);
		setIndent(true);
	}
	
	@Override
	protected ArrayList resolvePopupItems()
	{
		ArrayList list = new ArrayList();
		// Each handler returns true after starting its action.
		list.add(new CPPopupListItem(getContextId(), EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object arg)
			{
				editItem();
				return true;
			}
		}));
		list.add(new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), null, new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object arg)
			{
				removeItem();
				return true;
			}
		}));
		return list;
	}
	private void editItem()
	{
		// The cast assumes the cell's data was set to an EMTimeTrackingLogEntry, as dataSet also
		// expects.
		EMTimeTrackingLogEntry data = (EMTimeTrackingLogEntry)getData();
		EMTimeTrackingLogEditor editor = new EMTimeTrackingLogEditor(getContextId(), data, _updatedBlock);
		// The overflow button is both the anchor and the source of the popup, and -1 for width and
		// height is passed on to the popup manager unchanged.
		CPPopupManager.showContentPopup(getOverFlowButton(), getOverFlowButton(), editor, -1, -1, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.editTimeLog), null);
	}
	/**
	 * Only LIST_CELL and OVERVIEW_CELL modes ask for confirmation first; every other mode removes
	 * at once.
	 */
	private void removeItem()
	{
		if (_mode != EMDocumentFieldButtonMode.LIST_CELL && _mode != EMDocumentFieldButtonMode.OVERVIEW_CELL)
		{
			performRemove();
			return;
		}
		CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteLogEntry), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), getCurrentTheme().getErrorColor().getNative(), null, new ObjectBlock()
		{
			@Override
			public void invoke(Object arg)
			{
				performRemove();
			}
		}, null);
	}
	
	private void performRemove()
	{
		// With no remove block the request is silently dropped; the cell never removes itself, the
		// owner does so on receiving the entry.
		if (_requestToRemoveEntryBlock != null)
		{
			_requestToRemoveEntryBlock.invoke(getData());
		}
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		EMTimeTrackingLogEntry data = (EMTimeTrackingLogEntry)getData();
		if (data != null)
		{
			// When start and end share a day the end date is left out, giving "<start date> <start
			// time> - <end time>"; otherwise the end date is repeated before the end time.
			if (data.getStart().getDay() == data.getEnd().getDay())
			{
				String text = data.getStart().getSimpleDateStringWithSimpleDayNames() + (' ') + data.getStart().getTimeOnlyString() + (' ') + "-" + (' ') + data.getEnd().getTimeOnlyString();
				getTextLabel().setText(text);
			}
			else
			{
				String text = data.getStart().getSimpleDateStringWithSimpleDayNames() + (' ') + data.getStart().getTimeOnlyString() + (' ') + "-" + (' ') + data.getEnd().getSimpleDateStringWithSimpleDayNames() + (' ') + data.getEnd().getTimeOnlyString();
				getTextLabel().setText(text);
			}
			_durationLabel.setText(EMDocumentTimeTrackingField.resolveDisplayStringForDuration(data.getDuration(), false));
		}
	}
	
	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height)
	{
		// The duration label is sized first, right-aligned and vertically centred, and the text
		// label gets the remaining width; e.g. width 300, duration 60 and padding 5 leave 235 for
		// the text.
		_durationLabel.calculateSizeToFit();
		int durationWidth = _durationLabel.getCalculatedWidth();
		int durationHeight = _durationLabel.getCalculatedHeight();
		getContentContainer().measureView(_durationLabel, x + width - durationWidth, y + height / 2 - durationHeight / 2, durationWidth, durationHeight, 1);
		return super.textLabelAreaChanged(x, y, width - (durationWidth + getCurrentTheme().getPadding5()), height);
	}
}
