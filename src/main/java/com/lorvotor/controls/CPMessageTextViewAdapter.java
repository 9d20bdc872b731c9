/*
 * Wraps a read-only CPMessageTextView for showing message text, with a metadata detector always
 * attached for mentions. setContent loads mentions, then text, then formatting. The other members
 * forward to the view, and the setters return the value they were given.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * @hide
 *
 */
class CPMessageTextViewAdapter extends CPRichTextLabelAdapterBase {

	private CPMessageTextView _textView;
	private CPTextMetaDataDetector _metaDataDetector;
	
	public CPMessageTextViewAdapter() {
		_metaDataDetector = new CPTextMetaDataDetector();
		_textView = new CPMessageTextView();
		_textView.setReadOnly(true);
		_textView.addDetector(_metaDataDetector);
	}
	
	@Override
	public CPViewBase getView() {
		return _textView;
	}

	@Override
	public void calculateSizeToFit(int suggestedWidth) {
		_textView.calculateSizeToFit(suggestedWidth);
	}

	@Override
	public void setFont(float size, Typeface font) {
		_textView.setFont(size, font);
	}

	@Override
	public void setTextColor(int color) {
		_textView.setTextColor(color);
	}

	@Override
	public int setTextBoxPadding(int padding) {
		_textView.setTextBoxPadding(padding);
		return padding;
	}

	@Override
	public int getTextBoxPadding() {
		return _textView.getTextBoxPadding();
	}

	@Override
	public boolean setContent(String text, ArrayList richTextFormattingBlocks, ArrayList mentions, ArrayList extraInfo1, ArrayList extraInfo2) {
		if (mentions == null)
		{
			_metaDataDetector.clearMetaData();
		}
		else 
		{
			_metaDataDetector.setMetaData(processMentions(mentions));
		}
		
		text = normalizeCrLf(text, mentions);
		_textView.setText(text);
		
		if (richTextFormattingBlocks == null)
		{
			richTextFormattingBlocks = new ArrayList();
		}
		
		_textView.setRichTextFormattingBlocks(richTextFormattingBlocks);
		
		return CPStringUtility.isNullOrEmpty(text) == false;
	}

	@Override
	public boolean getHasContent() {
		return !CPStringUtility.isNullOrEmpty(_textView.getText());
	}

	@Override
	public boolean setTextProcessingDisabled(boolean disableTextProcessing) {
		_textView.setTextProcessingDisabled(disableTextProcessing);
		return disableTextProcessing;
	}

	@Override
	public boolean getTextProcessingDisabled() {
		return _textView.getTextProcessingDisabled();
	}

	@Override
	public void setOnLongPressBlock(ExecutionBlock e) {
		_textView.setOnLongPressBlock(e);
		
	}

}
