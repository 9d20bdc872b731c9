/*
 * Grid cell that shows a localized duration caption with an entry editor on its right. Each time
 * the editor text changes, it passes the parsed seconds to its callback, which gets -1 for text
 * that can't be parsed and 0 for empty text.
 */
package com.lorvotor.controls;

public class EMTimeTrackingDurationCell extends CPGridViewItemCell
{
	LongBlock _callback;
	EMTimeTrackingEntryEditor _editor;
	public EMTimeTrackingDurationCell(String contextId, String itemStyle, LongBlock callback) //ctor
	{
		super(contextId, itemStyle, "duration");
		
		_callback = callback;
		this.setCornerRadius(0);
		
		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.duration));
		
		_editor = new EMTimeTrackingEntryEditor(this.getContextId(), itemStyle, "x");
		_editor.registerTextChanged(new ExecutionBlock()
		{
			public void invoke() // textChanged
			{
				EMTimeTrackingDurationCell.this.textChanged();
			}
		});
		this.getContentContainer().addView(_editor);
	}
	
	public void setDuration(long durationInSeconds)
	{
		_editor.setText(EMDocumentTimeTrackingField.resolveDisplayStringForDuration(durationInSeconds, false));
	}
	private void textChanged()
	{
		long seconds = _editor.resolveTimeInSeconds();
		_callback.invoke(seconds);
	}
	protected int textLabelAreaChanged(int left, int top, int width, int height)
	{
		int editorWidth = NativeUIUtility.utility().densify(80);
		int buttonHeight = this.getSizingGuide().getButtonGuide().getSize();
		// The editor is right-aligned padding5 from the edge and centred vertically at button
		// height, and the label area shrinks by the editor width plus that padding; if densify
		// gives 80 and padding5 is 5, a 300 wide area puts the editor at left + 215.
		measureView(_editor, left + width - (this.getCurrentTheme().getPadding5() + editorWidth), top + (height / 2) - (buttonHeight / 2), editorWidth, buttonHeight, 1.0);
		
		return super.textLabelAreaChanged(left, top, width - (editorWidth + this.getCurrentTheme().getPadding5()), height);
	}
}
