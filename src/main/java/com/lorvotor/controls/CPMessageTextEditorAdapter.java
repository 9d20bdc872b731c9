/*
 * Adapts a CPMessageTextView to the rich-text editor interface, mostly by forwarding each call to
 * that view. When both autocomplete callbacks are given, the constructor also attaches a metadata
 * detector and an input processor started by "@". The processor's results feed the detector as
 * mention groups. Without both callbacks the detector is null, and each mention method returns an
 * empty list. getMentions turns the detector's resolved metadata into JSON objects and records
 * their ids in a map the caller supplies.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @hide
 *
 */
class CPMessageTextEditorAdapter extends CPRichTextEditorAdapterBase {

	private CPMessageTextView _textEditor;
	private CPTextMetaDataDetector _metaDataDetector;
	
	/**
	 * Both blocks must be non-null to enable mentions. Passing only one gives a plain editor.
	 */
	public CPMessageTextEditorAdapter(final StringListCallbackBlock autoCompleteBlock, final StringForObjectBlock autoCompleteResultBlock) {
		_textEditor = new CPMessageTextView();
		
		if (autoCompleteBlock != null && autoCompleteResultBlock != null)
		{
			_metaDataDetector = new CPTextMetaDataDetector();
			_textEditor.addDetector(_metaDataDetector);
			_textEditor.addLiveInputProcessor(new CPLiveInputListProcessor("@", autoCompleteBlock, autoCompleteResultBlock, new ListBlock() {
				
				@Override
				public void invoke(ArrayList data) {
					metaDataProvided(data);
				}
			}));
		}	
	}
	
	@Override
	public CPTextViewBase getTextEditor() {
		return _textEditor;
	}
	
	/**
	 * Reached only through the list processor's callback, which exists only when _metaDataDetector
	 * was created.
	 */
	private void metaDataProvided(ArrayList data) {
		_metaDataDetector.addMetaDataGroup(data);
	}

	@Override
	public void setContent(String text, ArrayList formattingList, ArrayList metaData, ArrayList extraInfo1, ArrayList extraInfo2) {
		if (_metaDataDetector != null) {
			_metaDataDetector.setMetaData(metaData);
		}
		_textEditor.setText(text);
		_textEditor.setRichTextFormattingBlocks(formattingList);
	}

	@Override
	public void insertText(String emoji) {
		_textEditor.insertText(emoji);
	}

	@Override
	public void moveCaretToTheEnd() {
		_textEditor.moveCaretToTheEnd();
	}

	@Override
	public void registerEscapeKeyPressed(ExecutionBlock escapeKeyPressed) {
		_textEditor.registerEscapeKeyPressed(escapeKeyPressed);
	}

	/**
	 * Returns the value passed in rather than reading it back from the view. setShiftEnterMode and
	 * setDetectorDelegate do the same.
	 */
	@Override
	public boolean setDisableCloseButtonOnPhoneKeyboards(boolean value) {
		_textEditor.setDisableCloseButtonOnPhoneKeyboards(value);
		return value;
	}

	@Override
	public boolean getDisableCloseButtonOnPhoneKeyboards() {
		return _textEditor.getDisableCloseButtonOnPhoneKeyboards();
	}

	@Override
	public boolean setShiftEnterMode(boolean createNewItemOnNewLine) {
		_textEditor.setShiftEnterMode(createNewItemOnNewLine);
		return createNewItemOnNewLine;
	}

	@Override
	public boolean getShiftEnterMode() {
		return _textEditor.getShiftEnterMode();
	}

	@Override
	public CPRichTextToolbarBase createToolbar() {
		return new CPRichTextBoxToolBar(_textEditor, UIPathIcons.icons().getBoldIcon(), UIPathIcons.icons().getItalicsIcon(), UIPathIcons.icons().getUnderlineIcon(), UIPathIcons.icons().getStrikethroughIcon(), CPIconButtonStyle.STANDARD, NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolBarButtonToolTipBold), NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolBarButtonToolTipItalic), NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolBarButtonToolTipUnderline), NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextToolBarButtonToolTipStrikethrough));
	}

	@Override
	public void registerTextChanged(ExecutionBlock textChanged) {
		_textEditor.registerTextChanged(textChanged);
	}

	@Override
	public void registerEnterKeyPressed(ExecutionBlock enterKeyPressed) {
		_textEditor.registerEnterKeyPressed(enterKeyPressed);
	}

	@Override
	public void registerPasteEvent(ObjectBlock pastePayloadBlock) {
		_textEditor.registerPasteEvent(pastePayloadBlock);	
	}

	/**
	 * Empties the text first, then lets the detector clean up when mentions are enabled.
	 */
	@Override
	public void clear() {
		_textEditor.setText("");
		if (_metaDataDetector != null) {
			_metaDataDetector.cleanup();
		}
	}

	/**
	 * removeEmojiImage is ignored, and the view's text is returned as is.
	 */
	@Override
	public String getText(boolean removeEmojiImage) {
		return _textEditor.getText();
	}

	/**
	 * True even for whitespace-only text, unlike isEmptyText, which trims first. For "  ", both
	 * hasText and isEmptyText return true.
	 */
	@Override
	public boolean hasText() {
		return !CPStringUtility.isNullOrEmpty(_textEditor.getText());
	}
	
	@Override
	public boolean isEmptyText() {
		return CPStringUtility.isNullOrEmpty(NativeStringUtility.trim(_textEditor.getText()));
	}

	@Override
	public ArrayList getRichTextFormattingBlocks() {
		return _textEditor.getRichTextFormattingBlocks();
	}

	/**
	 * Always returns a new empty list, whatever the arguments.
	 */
	@Override
	public ArrayList getRichTextBlocks(ArrayList richTextFormattingBlocks, boolean isEmojiNotSupported) {
		return new ArrayList();
	}

	@Override
	public void registerKeyboardCommandsBlock(ListBoolBlock keyboardCommandsBlock) {
		_textEditor.registerKeyboardCommandsBlock(keyboardCommandsBlock);
	}

	@Override
	public ArrayList getMentionsMetaData() {
		if (_metaDataDetector == null)
		{
			return new ArrayList();
		}
		
		return _metaDataDetector.resolveMetaData();
	}

	/**
	 * Adds to localIdToIdMap in place. Each mention's id, converted with convertIdToPersonalTeamId
	 * when the member is a person, is mapped to itself unless already present. The returned list
	 * holds one JSON object per resolved metadata entry, in detector order.
	 */
	@Override
	public ArrayList getMentions(HashMap localIdToIdMap) {
		if (_metaDataDetector == null)
		{
			return new ArrayList();
		}
		
		ArrayList ret = _metaDataDetector.resolveMetaData();
		ArrayList newRet = new ArrayList();
		for (int i = 0; i < ret.size(); i++)
		{
			CPTextMetaData tmd = (CPTextMetaData)ret.get(i);
			EMMember member = new EMMember(tmd.getMetaData());
			String id = member.getIdentifier();
			if (member.getIsPerson())
			{
				id = EMTeamManager.convertIdToPersonalTeamId(member.getIdentifier());
			}
			
			if (!NativeDictionaryUtility.containsKey(localIdToIdMap, id))
			{
				localIdToIdMap.put(id, id);
			}
			
			newRet.add(tmd.getJSONObject());
		}
		
		return newRet;
	}

	@Override
	public void calculateSizeToFit(int finalWidth) {
		_textEditor.calculateSizeToFit(finalWidth);
	}

	@Override
	public CPTextDetectorMatchDelegate setDetectorDelegate(CPTextDetectorMatchDelegate detectorDelegate) {
		_textEditor.setDetectorDelegate(detectorDelegate);
		return detectorDelegate;
	}

	@Override
	public CPTextDetectorMatchDelegate getDetectorDelegate() {
		return _textEditor.getDetectorDelegate();
	}

	@Override
	public void unload() {
		_textEditor.unload();
	}

	/**
	 * Insets the editor by the offsets on each side. For example, width 300 and xOffset 10 give a
	 * 280-wide editor at x=10.
	 */
	@Override
	public void measure(CPViewCore layout, int measuredWidth, int measuredHeight, int xOffset, int yOffset) {
		layout.measureView(getTextEditor(), xOffset, yOffset, measuredWidth - xOffset * 2, measuredHeight - yOffset * 2);
	}

}
