/*
 * Shows an annotation's text in a CPMultilineTextView, with a CPInteractionView overlay that takes
 * clicks and reports the annotation as selected to annotationDelegate. Text, color and font are
 * pushed both to the text view and to the InterativeLabelCanvas _renderLabel. Focus works in two
 * steps: annotationGotFocus hides the overlay and, only when isEditable is set, selects all text
 * and focuses the text view. annotationLostFocus shows the overlay again and clears isEditable, so
 * editing has to be enabled anew each time.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPLabelAnnotation extends CPAnnotationBase
{
	private CPMultilineTextView _textView = null;
	public boolean isEditable;
	private CPInteractionView _textOverlay = null;
	public String previousLabel;
	private String _font;
	private float _fontSize;
	private float _percentFontSize;
	private int _textColor;
	private int _backColor;
	private InterativeLabelCanvas _renderLabel;

	public CPLabelAnnotation()
	{
		super();

		this.icon = EMIcons.icons().getTextIcon();
		this.annotationType = AnnotationMode.LABEL;
		this._descriptor = "Label Annotation"; // do_not_translate
		_percentFontSize = 1;

		_renderLabel = new InterativeLabelCanvas();
		_renderLabel.textAlignment = 3;
		_renderLabel.wordWrap = true;
		_renderLabel.lineHeightMultiplier = 1.5;

		_textView = new CPMultilineTextView();
		_textView.setIsFocusable(false);
		_textView.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterText));
		_textView.setTextBoxPadding(0);

		_textOverlay = new CPInteractionView();
		_textOverlay.setIsFocusable(false);
		_textOverlay.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				if (annotationDelegate != null)
					annotationDelegate.gotSelected(CPLabelAnnotation.this);
			}
		});

		this.addView(this._textView);
		// Added after the text view, so it is laid over it and catches clicks while it is shown.
		this.addView(_textOverlay);
	}

	public CPTextView getTextView()
	{
		return _textView;
	}

	public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase tb)
	{
		// textOverlay is just a box to get mouseup events to set focus on the embedded text view
		// it is NOT to be resized, so the annotation itself is returned
		return this;
	}

	public void setLabel(String value)
	{
		this._textView.setText(value);

		this._renderLabel.setText(value, null);
	}

	public String getLabel()
	{
		// Reads back from the text view, so text typed there is what gets returned.
		return this._textView.getText();
	}

	public void setFocus()
	{
		this._textOverlay.setIsHidden(true);

		if(this.isEditable) {
			this._textView.selectAllText();
			this._textView.setFocus();
		}
		else {
			this._textView.clearFocus();
		}
	}

	public void setTextColor(int value)
	{
		// A value of 0 is replaced with ColorUtility.createColor(255, 0, 0, 0), so the text never
		// gets color 0; the hint uses the same color.
		if(value == 0) {
			value = ColorUtility.createColor(255, 0, 0, 0);
		}

		_textColor = value;

		this._textView.setTextColor(ColorUtility.convertToNative(value));
		this._textView.setHintTextColor(ColorUtility.convertToNative(value));
		_renderLabel.textColor = value;
	}

	public int getTextColor()
	{
		return _textColor;
	}

	public void setTextFillColor(int value)
	{
		// Stores the color after applying getFillOpacity, so getTextFillColor returns the adjusted
		// color, not the argument.
		_backColor = ColorUtility.applyAlphaToColor(this.getFillOpacity(), value);
		this._textView.setBackgroundColor(ColorUtility.convertToNative(_backColor));
	}

	public int getTextFillColor()
	{
		return _backColor;
	}

	public void setFontPercent(float value)
	{
		_percentFontSize = value;

		// Reapplies the font only once one has been set with a positive size; before that, the
		// percent just waits for setTextFont.
		if(_font != null && _fontSize > 0) {
			this.setTextFont(_fontSize, _font);
		}
	}

	public float getFontPercent()
	{
		return _percentFontSize;
	}

	public void setTextFont(float fontSize, String fontName)
	{
		// The unscaled size is kept so setFontPercent can rescale from it. For example, size 20
		// with percent 1.5 draws at 30, while getFontSize still returns 20.
		_fontSize = fontSize;
		_font = fontName;

		this._textView.setFont(_fontSize * _percentFontSize, NativeUIUtility.utility().resolveNativeFont(fontName));

		_renderLabel.setFont(fontSize * _percentFontSize, fontName, fontName);
	}

	public String getFont()
	{
		return _font;
	}

	public float getFontSize()
	{
		return this._fontSize;
	}

	public int calculateHeightToFit(int value)
	{
		this._textView.calculateSizeToFit(value);

		return this._textView.getCalculatedHeight();
	}

	public void registerTextChanged(ExecutionBlock execBlock)
	{
		this._textView.registerTextChanged(execBlock);
	}

	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		this.measureView(this._textView, 0, 0, w, h);
		this.measureView(this._textOverlay, 0, 0, w, h);
	}

	@Override
	public void annotationLostFocus()
	{
		super.annotationLostFocus();

		this._textView.clearFocus();

		this._textOverlay.setIsHidden(false);

		this.isEditable = false;
	};

	@Override
	public void annotationGotFocus()
	{
		super.annotationGotFocus();

		this.setFocus();
	};

	@Override
	public void exportAnnotationToCanvas(Canvas annotCanvas, int width, int height, Object page)
	{
		// capture the final transformed label image and draw that onto the Canvas
		visual.drawImage(annotCanvas, NativeImageUtility.getImageData(this.captureImage()), 0, 0, width, height);
	}
}
