package com.lorvotor.controls;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TextView that caches its measured size in _cw and _ch for layout code that places labels by
 * hand.
 */
public class CPLabel extends TextView
{
	boolean _isHidden = false;
	float _fontSize;
	Typeface _font;
	float _prevMeasuredFontSize;
	String _prevMeasuredText;
	Typeface _prevMeasuredTypeface;
	int _ch;
	int _cw;
	boolean _clip;
	boolean _wrap;
	int _numberOfLinesToClipBy;
	int _numberOfLines = -1;
	boolean _isInit;

	public CPLabel()
	{
		super(UIApplication.getAppContext());

		this.setup();
	}

	public CPLabel(Context context)
	{
		super(context);

		this.setup();
	}

	/**
	 * A label made for a window (app) context; on Android it is the app's context.
	 */
	public CPLabel(String contextId)
	{
		this();
	}

	protected void setup()
	{
		// Guarded by _isInit so a second call, from a subclass or another constructor, does not
		// reset the font size, clip line count or colour.
		if (!_isInit)
		{
			this._numberOfLinesToClipBy = 2;

			_isInit = true;

			_fontSize = 12;
			// The view draws at the size the label measures itself with (calculateSizeToFit).
			setTextSize(_fontSize);
			setIncludeFontPadding(false);
			this.setSingleLine(true);

			this.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		}
	}

	public void calculateSizeToFit()
	{
		String curText = this.getText().toString();
		// Strings and typefaces are compared by reference, so equal text held in a different
		// String object still triggers a remeasure.
		if (_prevMeasuredTypeface != _font || _prevMeasuredText != curText || _prevMeasuredFontSize != _fontSize)
		{
			// Shared by all labels, so every field that affects size is set again on each call
			// before measuring.
			if (_measureLabel == null) { _measureLabel = new TextView(UIApplication.getAppContext());
										 _measureLabel.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
											_measureLabel.setIncludeFontPadding(false);
										}
			_measureLabel.setTextSize(_fontSize);
			_measureLabel.setText(curText);
			_measureLabel.setTypeface(this._font);
			// Unspecified in both directions, so the result is the text's natural size with no
			// wrapping imposed by width.
			_measureLabel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			_ch = _measureLabel.getMeasuredHeight();
			_cw = _measureLabel.getMeasuredWidth();

			_prevMeasuredFontSize = _fontSize;
			_prevMeasuredText = curText;
			_prevMeasuredTypeface = _font;
		}
	}

	public String getTextValue()
	{
		CharSequence cs = this.getText();
		if (cs != null)
			return cs.toString();
		return null;
	}

	// Content CPLabel is typically used for labeling something, so delegate to that
	public String setAccessibilityName(String value)
	{
		setContentDescription(value);

		return value;
	}

	public String getAccessibilityName()
	{
		return getContentDescription() == null ? null : getContentDescription().toString();
	}

	static TextView _measureLabel;

	static TextView _limitMeasureLabel;



	public int getCalculatedHeight()
	{
		return _ch;
	}

	public int getCalculatedWidth()
	{
		return _cw;
	}

	/**
	 * setTextSize(float) takes scaled pixels. The view is touched only when the font or the size
	 * actually changes.
	 */
	public void setFont(float pointSize, Typeface font)
	{
		if (_font != font)
		{
			_font = font;
			_fontSize = pointSize;
			this.setTypeface(font);
			this.setTextSize(pointSize);
		}
		else if (_fontSize != pointSize)
		{
			_fontSize = pointSize;
			this.setTextSize(pointSize);
		}
	}

	public void calculateSizeToFit(int limitWidth)
	{
		this.calculateSizeToFit(limitWidth, -1); // do not consider height in default mode
	}

	/**
	 * A limitHeight of 0 or less leaves height unbounded. The max line count applies only when
	 * height is limited and clipping has set a line count.
	 */
	public void calculateSizeToFit(int limitWidth, int limitHeight)
	{
		if (_limitMeasureLabel == null) { _limitMeasureLabel = new TextView(UIApplication.getAppContext());
										  _limitMeasureLabel.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
										  _limitMeasureLabel.setIncludeFontPadding(false);
										}
		String ncText = this.getText().toString();
		_limitMeasureLabel.setTextSize(_fontSize);
		_limitMeasureLabel.setText(ncText);
		_limitMeasureLabel.setTypeface(_font);
		// some properties of the label may have changed (e.g. number of lines). Lets reset the single line flag to false
		// this will force the label to perform the necessary adjustments - the results of which we need here
		_limitMeasureLabel.setSingleLine(true);
		_limitMeasureLabel.setSingleLine(false);


		if (limitHeight > 0)
		{
			if(_numberOfLines != -1)
				_limitMeasureLabel.setMaxLines(_numberOfLines);
			_limitMeasureLabel.measure(View.MeasureSpec.makeMeasureSpec(limitWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(limitHeight, View.MeasureSpec.AT_MOST));
		}
		else
			_limitMeasureLabel.measure(View.MeasureSpec.makeMeasureSpec(limitWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		_ch = _limitMeasureLabel.getMeasuredHeight();
		_cw = _limitMeasureLabel.getMeasuredWidth();

		// Clearing the cached text makes the next parameterless calculateSizeToFit remeasure
		// instead of keeping this width-limited size.
		_prevMeasuredText = null;
	}

	public void setIsHidden(boolean hidden)
	{
		this._isHidden = hidden;
		// INVISIBLE still takes up layout space, unlike GONE.
		this.setVisibility(hidden ? INVISIBLE : VISIBLE);
	}

	public boolean getIsHidden()
	{
		return this._isHidden;
	}

	public void setClipToBounds(boolean value)
	{
		// setClipToOutline exists only from API 21. On older devices this call does nothing.
		if (Build.VERSION.SDK_INT >= 21)
		{
			setClipToOutline(value);
		}
	}

	public void setTextWrapping(boolean wrap)
	{
		_wrap = wrap;

		EnsureClipAndWrap(this, _clip, _wrap);
	}

	public void setTextClipping(boolean clip)
	{
		_clip = clip;

		// Ellipsizing at the end is turned on even when clip is false.
		setEllipsize(TextUtils.TruncateAt.END);

		EnsureClipAndWrap(this, _clip, _wrap);
	}

	public void setNumberOfLinesToClipBy(int value)
	{
		_numberOfLinesToClipBy = value;

		EnsureClipAndWrap(this, _clip, _wrap);
	}

	/**
	 * _numberOfLines stays -1 unless both wrap and clip are on. -1 tells the limited measurement
	 * not to cap lines.
	 */
	private void EnsureClipAndWrap(TextView tv, boolean clip, boolean wrap)
	{
		// seems to be no direct way to enable/disable wrapping and clipping at will
		// but we can deduce the behavior if we pass specific parameters impacting Ellipsize and SingleLine traits
		_numberOfLines = -1;
		if (!wrap)
			tv.setSingleLine(true);
		else
		{
			tv.setSingleLine(false);
			// only touch the line count if we clip
			if (clip)
			{
				tv.setLines(_numberOfLines = this._numberOfLinesToClipBy); // setting line count in this case
			}
		}
	}

	public void setStrikethrough(boolean value)
	{
		if (value)
		{
			this.setPaintFlags(this.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else
		{
			this.setPaintFlags(this.getPaintFlags()  & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
	}

	public boolean hasText()
	{
		return !CPStringUtility.isNullOrEmpty(this.getTextValue());
	}

	public static class CustomTypefaceSpan extends TypefaceSpan {
		private final Typeface newType;

		public CustomTypefaceSpan(Typeface targetTypeface) {
			super("");

			newType = targetTypeface;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			applyCustomTypeFace(textPaint, newType);
		}

		@Override
		public void updateMeasureState(TextPaint textPaint) {
			applyCustomTypeFace(textPaint, newType);
		}

		private void applyCustomTypeFace(Paint paint, Typeface tf) {
			paint.setTypeface(tf);
		}

	}

	/**
	 * Joins all parts, then spans each part's range. For example, "ab" and "cde" get [0,2) and
	 * [2,5). A colour of 0 counts as unset, and a null or empty list clears the text.
	 */
	public void setStyledText(ArrayList styleParts)
	{
		if (styleParts != null && styleParts.size() > 0)
		{
			// first build up the base string for the text view
			String baseString = "";
			for (int i = 0; i < styleParts.size(); i++)
			{
				CPLabelTextStyle ltp = (CPLabelTextStyle)styleParts.get(i);
				baseString += ltp.getText();
			}

			// now create a spannable from this
			SpannableStringBuilder spannable = new SpannableStringBuilder(baseString);

			// now apply all the various style information
			int iStart = 0;
			for (int i = 0; i < styleParts.size(); i++)
			{
				CPLabelTextStyle ltp = (CPLabelTextStyle)styleParts.get(i);
				int stringLength = ltp.getText().length();

				if (ltp.getHasStyle())
				{
					if (ltp.getFont() != null)
						spannable.setSpan(new CustomTypefaceSpan(ltp.getFont()), iStart, iStart + stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (ltp.getBackground() != 0)
						spannable.setSpan(new BackgroundColorSpan(ltp.getBackground()), iStart, iStart + stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (ltp.getForeground() != 0)
						spannable.setSpan(new ForegroundColorSpan(ltp.getForeground()), iStart, iStart + stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				iStart += stringLength;
			}

			// finally set the spannable
			this.setText(spannable);
		}
		else
		{
			this.setText("");
		}
	}
}
