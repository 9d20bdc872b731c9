/*
 * Shows a RichTextDocument as read-only Android text inside a scroll view placed over a background
 * view, and works out how much space that text needs. Setting a document only marks it dirty;
 * verifyDocument later turns it into spannable text, and calculateSizeToFit measures that text
 * with one shared off-screen TextView, caching the width and height until the document or the
 * width limit changes. sizeChanged ties these steps together: it rebuilds the text, lays out the
 * children, remeasures when needed and sizes the scroll content. Click, long-press, image and
 * mention callbacks are held in fields and handed to the viewer or to the span builder.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CPRichTextLabel extends CPViewBase implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener
{
	private int _calcW;
	private int _calcH;
	private float _fontSize;
	private Typeface _font;
	private boolean _isMeasureDirty;
	private boolean _isDocumentDirty;
	private boolean _isSelectionEnabled;
	private RichTextDocument _document;
	private ExecutionBlock _clickBlock;
	private ObjectBlock _imageClickBlock;
	private ObjectBlock _mentionClickBlock;
	private ExecutionBlock _onLongPressBlock;
	private int _hPadding;
	CPViewBase _background;
	private CPScrollView _scrollView;
	private CPNativeViewDecorator _scrollContent;
	private TextView _viewer;
	/**
	 * Shared by every label: each measurement reconfigures it with this label's text size,
	 * typeface and text before measuring.
	 */
	private static TextView _measureViewer;
	private int _calcMinWidth;
	/**
	 * Last width limit requested from calculateSizeToFit, where 0 means unconstrained; it is also
	 * the width handed to image spans.
	 */
	private int _prevLimitWidth;
	
	public CPRichTextLabel(boolean isSelectionEnabled) {
		this._fontSize = 0.0f;
		this._font = null;
		this._isMeasureDirty = true;
		this._hPadding = 0;
		final boolean iOS = PlatformInfo.getType() == PlatformType.I_OS;
		final boolean iOSTouch = iOS && PlatformInfo.getIsPrimaryInputTouch();
		final boolean tabletPhone = (PlatformInfo.getType() == PlatformType.ANDROID && PlatformInfo.getIsPrimaryInputTouch());
		// Text selection is turned off whenever the primary input is touch on iOS or Android,
		// whatever the caller asked.
		if (iOSTouch || tabletPhone) {
			isSelectionEnabled = false;
		}
		this.setIsSelectionEnabled(isSelectionEnabled);
		final CPTheme theme = ThemeManager.theme();
		this.addView(this._background = new CPViewBase());
		(this._scrollView = new CPScrollView()).setPinchGestureEnabled(false);
		this._scrollView.setAlwaysBounceVertical(false);
		this.addView(this._scrollView);
		this._scrollView.addView(this._scrollContent = new CPNativeViewDecorator());
		final Context context = this.getContext();
		this._viewer = new TextView(context);
		this._viewer.setTypeface(theme.getDrawingRegularFont());
		this._viewer.setTextSize(theme.getFontSizeBody());
		this._viewer.setTextIsSelectable(this.getIsSelectionEnabled());
		this._viewer.setOnClickListener(this);
		this._viewer.setOnLongClickListener(this);
		this._viewer.setOnTouchListener(this);
		this._viewer.setIncludeFontPadding(true);
		this._viewer.setMovementMethod(LinkMovementMethod.getInstance());
		this._scrollContent.setChild(this._viewer);
	}

	public CPRichTextLabel(String contextId, boolean isSelectionEnabled) {
		this(isSelectionEnabled);
		_contextId = contextId;
	}
	
	@Override
	public void onClick(final View view) {
		if (this._clickBlock != null) {
			this._clickBlock.invoke();
		}
	}
	
	@Override
	public boolean onLongClick(final View view) {
		if (this._onLongPressBlock != null) {
			this._onLongPressBlock.invoke();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// The viewer's own touch handling runs first, so link taps and selection keep working.
		final boolean retValue = view.onTouchEvent(event);
		// Action 2 is MotionEvent.ACTION_MOVE: the move coordinates go to UIEventManager.intercept
		// relative to the scroll content, and false is returned so the move is not reported as
		// consumed.
		if (event.getAction() == 2) {
			final int[] x = { (int)event.getX() };
			final int[] y = { (int)event.getY() };
			UIEventManager.intercept(x, y, this._scrollContent);
			return false;
		}
		return retValue;
	}
	
	public RichTextDocument setDocument(final RichTextDocument value) {
		// Identity check: setting the same instance again changes nothing and triggers no
		// remeasure.
		if (value != this._document) {
			this._document = value;
			this._isDocumentDirty = true;
			this._isMeasureDirty = true;
			this.markSizeDirty();
		}
		return value;
	}
	
	public RichTextDocument getDocument() {
		return this._document;
	}
	
	private boolean setIsSelectionEnabled(final boolean value) {
		return this._isSelectionEnabled = value;
	}
	
	public boolean getIsSelectionEnabled() {
		return this._isSelectionEnabled;
	}
	
	private void verifyDocument() {
		if (!this._isDocumentDirty) {
			return;
		}
		this._isDocumentDirty = false;
		// A null document leaves text null, so the viewer is cleared.
		CharSequence text = null;
		final RichTextDocument document = this._document;
		if (document != null) {
			final Context context = this.getContext();
			final RichTextSpannableBuilder builder = new RichTextSpannableBuilder(context);
			// The image and mention callbacks are read only here, so callbacks registered after
			// the text is built apply only on the next rebuild.
			builder.setClickImageCallback(this._imageClickBlock);
			builder.setClickMentionCallback(this._mentionClickBlock);
			builder.setInvalidateCharacterBlock(new IntBlock() {
				@Override
				public void invoke(final int index) {
					// Any character needing a redraw invalidates the whole viewer.
					CPRichTextLabel.this._viewer.invalidate();
				}
			});
			document.getBlocks().accept(builder);
			text = builder.getText();
			// Image spans get the last width limit so they can size themselves before any
			// measurement.
			this.initLimitWidth(text);
		}
		this._viewer.setText(text);
	}
	
	public void setFont(final float size, final Typeface font) {
		// Only the document is marked dirty here; a new measurement happens only when the measure
		// flag is dirty or the width limit changes.
		this._isDocumentDirty = true;
		this._fontSize = size;
		this._font = font;
	}
	
	public void setTextColor(final int color) {
		this._viewer.setTextColor(color);
	}
	
	@Override
	public void setBackgroundColor(final int color) {
		this._background.setBackgroundColor(color);
	}
	
	@Override
	public void sizeChanged(final int width, final int height) {
		this.verifyDocument();
		super.sizeChanged(width, height);
		this.measureView(this._background, 0, 0, width, height, 1.0);
		this.measureView(this._scrollView, 0, 0, width, height);
		// Remeasures when the measure flag is dirty or the width differs from a nonzero previous
		// limit: a previous limit of 300 and a width of 320 remeasures at 320, while a previous
		// limit of 0 is kept.
		if (this._isMeasureDirty || (this._prevLimitWidth != 0 && width != this._prevLimitWidth)) {
			this.calculateSizeToFit(width);
		}
		// The content is at least as large as the viewport, so short text still fills the scroll
		// view.
		this._scrollView.setContentSize(Math.max(this._calcW, width), Math.max(this._calcH, height));
	}
	
	@Override
	public void calculateSizeToFit() {
		super.calculateSizeToFit();
		// The parameterless form measures with no width limit.
		this.calculateSizeToFit(0);
	}
	
	private void initLimitWidth(final CharSequence text) {
		if (text != null && text instanceof Spanned) {
			final Spanned spannedString = (Spanned)text;
			final int numChars = spannedString.length();
			final Object[] images = spannedString.getSpans(0, numChars, RichTextImageSpan.class);
			if (images != null && images.length > 0) {
				for (int i = 0; i < images.length; ++i) {
					((RichTextImageSpan)images[i]).setLimitWidth(this._prevLimitWidth);
				}
			}
		}
	}
	
	public void calculateSizeToFit(int limitWidth) {
		// The text must be rebuilt before the early return, so a changed document is never
		// measured from stale text.
		this.verifyDocument();
		if (!this._isMeasureDirty && this._prevLimitWidth == limitWidth) {
			return;
		}
		final int prevWidth = this._prevLimitWidth;
		this._isMeasureDirty = false;
		this._prevLimitWidth = limitWidth;
		final RichTextDocument document = this._document;
		if (document == null) {
			this._calcH = 0;
			this._calcW = 0;
			this._calcMinWidth = 0;
			return;
		}
		this._calcMinWidth = RichTextDocumentMinSizeHelper.calculateMinSize(document, this._fontSize, this._font, limitWidth);
		// A limit below the document's minimum width is raised to it: a limit of 200 with a
		// minimum of 260 measures at 260, while _prevLimitWidth keeps 200.
		if (limitWidth != 0 && limitWidth < this._calcMinWidth) {
			limitWidth = this._calcMinWidth;
		}
		final CharSequence text = this._viewer.getText();
		// Runs again here because _prevLimitWidth has just changed, so image spans size to the new
		// limit.
		this.initLimitWidth(text);
		if (CPRichTextLabel._measureViewer == null) {
			final Context context = this.getContext();
			CPRichTextLabel._measureViewer = new TextView(context);
			CPRichTextLabel._measureViewer.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
			CPRichTextLabel._measureViewer.setIncludeFontPadding(true);
		}
		// getTextSize returns pixels, so the pixel unit keeps the size from being scaled a second
		// time.
		CPRichTextLabel._measureViewer.setTextSize(TypedValue.COMPLEX_UNIT_PX, this._viewer.getTextSize());
		CPRichTextLabel._measureViewer.setTypeface(this._viewer.getTypeface());
		CPRichTextLabel._measureViewer.setText(text);
		// A limit of 0 measures UNSPECIFIED, so the text takes its natural width; any other limit
		// uses Integer.MIN_VALUE, which is AT_MOST.
		final int widthMode = (limitWidth == 0) ? 0 : Integer.MIN_VALUE;
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(limitWidth, widthMode);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		CPRichTextLabel._measureViewer.measure(widthSpec, heightSpec);
		final int calcW = CPRichTextLabel._measureViewer.getMeasuredWidth();
		final int calcH = CPRichTextLabel._measureViewer.getMeasuredHeight();
		this._calcW = calcW;
		this._calcH = calcH;
	}
	
	@Override
	public int getCalculatedHeight() {
		return this._calcH;
	}
	
	@Override
	public int getCalculatedWidth() {
		// With a limit set, the reported width is capped by it: a limit of 300 and a measured
		// width of 420 report 300.
		return (this._prevLimitWidth == 0) ? this._calcW : Math.min(this._prevLimitWidth, this._calcW);
	}
	
	public void registerClick(final ExecutionBlock value) {
		this._clickBlock = value;
	}
	
	public void registerImageClick(final ObjectBlock value) {
		this._imageClickBlock = value;
	}
	
	public void registerMentionClick(final ObjectBlock value) {
		this._mentionClickBlock = value;
	}
	
	public void setOnLongPressBlock(final ExecutionBlock value) {
		this._onLongPressBlock = value;
	}
	
	/**
	 * Padding is horizontal only; top and bottom stay 0.
	 */
	public int setHorizontalPadding(final int padding) {
		this._hPadding = padding;
		this._viewer.setPadding(padding, 0, padding, 0);
		return padding;
	}
	
	public int getHorizontalPadding() {
		return this._hPadding;
	}
}
