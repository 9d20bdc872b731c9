/*
 * A themed single- or multi-line text input cell: it puts a CPTextView in the content container of
 * a grid cell and sets border, shadow, opacity and side icons from the focus, text, read-only and
 * error state. The text view's got-focus, lost-focus and text-changed callbacks lead into
 * textboxGotFocus, textboxLostFocus and textViewTextChanged. These restyle through
 * ensureTextViewStyles and evaluateViewStyle, then call the blocks the caller registered.
 * _textHasFocus and _hasText hold the last known state, so ensureStates and error changes can
 * restyle without a focus event. The layout overrides place an optional icon on the left, the text
 * in the centre, and the error icon, progress view and extra button on the right.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPDialogTextBox extends CPGridViewItemCellBase implements DynamicFocusableContainer {

	CPIconButton			_additionalButton;
	ExecutionBlock			_additionalButtonClick;

	PathIconView			_errorIcon;
	PathIconView			_iconView;
	boolean					_isInErrorState;
	public boolean			topAligned;
	CPTextView 				_textView;
	ProgressDisplayView 	_progressView;
	String					_characterLimitText;
	CPLabel					_remainingCharactersLabel;

	Typeface				_font;
	double					_textBoxOpacity;

	/**
	 * A value of -1 or less means no limit; updateCharacterLimit and textViewTextChanged only act
	 * when the limit is above zero.
	 */
	int						_characterLimit = -1;

	/**
	 * Zero, the default, means no override, and getHintTextOpacity then falls back to the theme's
	 * disabled opacity.
	 */
	double					_hintOpacity;

	ExecutionBlock			_gotFocusBlock;
	ExecutionBlock			_lostFocusBlock;
	ExecutionBlock			_textChanged;

	/**
	 * The last focus state passed to evaluateViewStyle; ensureStates and updateErrorState reuse it
	 * to restyle without a focus event.
	 */
	boolean					_textHasFocus;
	/**
	 * Whether the text is non-empty. It changes only in textViewTextChanged and sets the text
	 * opacity and the remaining-character count.
	 */
	boolean					_hasText;
	boolean 				_isReadOnly;

	public boolean useShadow, useBorder;
	public boolean supportsHoverBackground;

	public CPDialogTextBox() {
		this(false, CPTheme.itemGuideStyleMedium, "x");
	}

	public CPDialogTextBox(String contextId) {
		this();
		_contextId = contextId;
	}

	/**
	 * Order matters: the text view must exist before ensureFont, because applyFont skips a null
	 * view, and before the callbacks are hooked. setupView runs before the first
	 * ensureTextViewStyles so subclass views are present for the initial styling pass.
	 */
	public CPDialogTextBox(boolean isMultiline, String style, String id) {
		super(style, id);

		setIsFocusable(true);

		useShadow = true;
		useBorder = true;
		supportsHoverBackground = true;

		if (isMultiline) {
			_textView = new CPMultilineTextView();
		} else {
			_textView = new CPTextView();
		}

		this.ensureFont();

		_textView.registerGotFocus(new ExecutionBlock() {
			@Override
			public void invoke() {
				textboxGotFocus();
			}
		});

		_textView.registerLostFocus(new ExecutionBlock() {
			@Override
			public void invoke() {
				textboxLostFocus();
			}
		});

		_textView.registerTextChanged(new ExecutionBlock() {
			@Override
			public void invoke() {
				textViewTextChanged();
			}
		});

		this.setCornerRadius(ThemeManager.theme().getItemCornerRadius());

		_textView.setHintTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_textView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

		_textView.setTextBoxPadding(0);
		// The text view sits in the content container, so the centre-area layout methods position
		// it.
		this.getContentContainer().addView(_textView);

		ThemeManager.theme().applyLevel2Shadow(this.getShadowView());

		setupView();

		this.ensureTextViewStyles(false);
	}

	/** Runs in the constructor before the first styling pass; subclasses add their views here. */
	protected void setupView() {
	}

	/**
	 * The plain border colour, used when the box is not in error and has no focus colour to show
	 * while focused; subclasses can override it.
	 */
	protected CPThemeColor getTextboxBorderColor() {
		return ThemeManager.theme().getDividerColor();
	}

	public CPDialogTextBox(String contextId, boolean isMultiline, String style, String id) {
		this(isMultiline, style, id);
		_contextId = contextId;
	}

	@Override
	public void disable() {
		super.disable();

		_textView.disable();
	}

	@Override
	public void enable() {
		super.enable();

		_textView.enable();
	}

	/**
	 * Besides passing the flag to the text view and storing it for evaluateViewStyle, this turns
	 * off the hover background and focusability, tells the cell to ignore disabled opacity, and
	 * then disables the box.
	 */
	public void setReadOnly(boolean readOnly) {
		this._textView.setReadOnly(readOnly);

		supportsHoverBackground = false;

		_isReadOnly = readOnly;

		this.setIsFocusable(false);

		setIgnoreDisabledOpacity(true);

		disable();
	}

	@Override
	public void setup() {
		super.setup();

		// The theme's regular font; setFont can replace it later.
		_font = ThemeManager.theme().getRegularFont();
	}

	public void setIcon(PathIcon icon) {
		// The icon view is created on the first call and reused after that; from then on
		// getHasLeftContent reports left content.
		if (_iconView == null) {
			_iconView = new PathIconView();
			_iconView.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
			_iconView.outlineOnly = false;
			this.getContentContainer().addView(_iconView);
		}

		_iconView.setIcon(icon);
	}

	public void registerTextChanged(ExecutionBlock textChanged) {
		_textChanged = textChanged;
	}

	public void registerLostFocus(ExecutionBlock lostFocus) {
		_lostFocusBlock = lostFocus;
	}

	public void registerGotFocus(ExecutionBlock gotFocus) {
		_gotFocusBlock = gotFocus;
	}

	protected void textboxGotFocus() {
		// Restyles before calling the caller's block, so the block sees the focused styling
		// already applied.
		ensureTextViewStyles(true);
		if (_gotFocusBlock != null) {
			_gotFocusBlock.invoke();
		}
	}

	protected void textboxLostFocus() {
		// Restyles to the unfocused look before calling the caller's block.
		ensureTextViewStyles(false);
		if (_lostFocusBlock != null) {
			_lostFocusBlock.invoke();
		}
	}

	protected void ensureTextViewStyles(boolean hasFocus) {
		// Applies the border colour that evaluateViewStyle returns. triggerSizeChanged then reruns
		// the layout, so the new _textBoxOpacity reaches layoutCenterContentArea.
		setBorderColor(evaluateViewStyle(hasFocus).getNative());

		triggerSizeChanged();
	}

	/**
	 * Applies everything but the border colour, which it returns.
	 */
	protected CPThemeColor evaluateViewStyle(boolean hasFocus) {
		_textHasFocus = hasFocus;

		// A read-only box that has focus takes the unfocused styling below.
		if (hasFocus && !_isReadOnly) {
			setRestOpacity(1.0);

			// When focused, text is shown at full opacity, while an empty box shows its hint at
			// the theme's disabled opacity.
			if (_hasText) {
				_textBoxOpacity = 1.0;
			} else {
				_textBoxOpacity = ThemeManager.theme().getDisabledOpacity();
			}

			setDisableBackgroundHighlights(true);

			if (useShadow) {
				showShadow();
			} else {
				hideShadow();
			}

			if (_remainingCharactersLabel != null) {
				_remainingCharactersLabel.setIsHidden(false);
			}
		} else {
			// When unfocused, text is shown at rest opacity, and an empty box shows its hint at
			// getHintTextOpacity.
			setRestOpacity(ThemeManager.theme().getRestOpacity());
			if (_hasText) {
				_textBoxOpacity = ThemeManager.theme().getRestOpacity();
			} else {
				_textBoxOpacity = this.getHintTextOpacity();
			}

			if (supportsHoverBackground) {
				setDisableBackgroundHighlights(false);
			} else {
				setDisableBackgroundHighlights(true);
			}

			hideShadow();

			if (_remainingCharactersLabel != null) {
				_remainingCharactersLabel.setIsHidden(true);
			}
		}

		if (useBorder) {
			setBorderWidth(ThemeManager.theme().getBorderWidth1());
		} else {
			setBorderWidth(0);
		}

		// Error takes priority over focus: the border uses the error colour, and the focus width
		// and colour overrides are skipped. The error icon is created on the first error and after
		// that only hidden, never removed.
		if (_isInErrorState) {
			if (_errorIcon == null) {
				_errorIcon = new PathIconView();
				_errorIcon.outlineOnly = false;
				_errorIcon.setIcon(UIPathIcons.icons().getErrorAlertIcon());
				this.getContentContainer().addView(_errorIcon);
			}

			_errorIcon.setIsHidden(!showErrorIconOnError);
			// An override of zero or less falls back to the theme width, so the error border
			// appears even when useBorder is false.
			setBorderWidth(_overrideErrorBorderWidth > 0 ? _overrideErrorBorderWidth : ThemeManager.theme().getBorderWidth1());
			return ThemeManager.theme().getErrorColorTextOnly();
		}
		if (_errorIcon != null) {
			_errorIcon.setIsHidden(true);
		}

		// The focus width override only applies when the box is focused, editable and not in
		// error.
		if (hasFocus && !_isReadOnly && _overrideFocusBorderWidth > 0) {
			setBorderWidth(_overrideFocusBorderWidth);
		}
		if (hasFocus && !_isReadOnly && _focusBorderColor != null) {
			return _focusBorderColor;
		}
		return getTextboxBorderColor();
	}

	@Override
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);

		// A click anywhere on the cell moves focus into the text view.
		setFocus();
	}

	float _overrideFontSize;

	/**
	 * Restyles at once, so an empty box shows the new hint opacity immediately.
	 */
	public double setOverrideHintTextOpacity(double value) {
		_hintOpacity = value;

		this.ensureStates();

		return value;
	}

	public double getOverrideHintTextOpacity() {
		return _hintOpacity;
	}

	public double getHintTextOpacity() {
		if (getOverrideHintTextOpacity() > 0) {
			return getOverrideHintTextOpacity();
		} else {
			return ThemeManager.theme().getDisabledOpacity();
		}
	}

	/**
	 * A template in which "%@" is replaced by the remaining count; nothing is shown until a
	 * positive limit is also set.
	 */
	public void setCharacterLimitText(String value) {
		_characterLimitText = value;

		updateCharacterLimit();
	}

	/**
	 * The label is created once, starts hidden and is added to this view itself. sizeChanged
	 * places it, and evaluateViewStyle shows it only while the box is focused.
	 */
	public void setCharacterLimit(int limit) {
		_characterLimit = limit;

		if (_remainingCharactersLabel == null) {
			_remainingCharactersLabel = new CPLabel();
			_remainingCharactersLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
			_remainingCharactersLabel.setIsHidden(true);

			this.addView(_remainingCharactersLabel);
		}

		updateCharacterLimit();
	}

	void updateCharacterLimit() {
		// The label exists here because only setCharacterLimit can raise the limit above zero, and
		// it creates the label first. Example: a limit of 100 with the text "hello" gives 95; with
		// no text the count is the full limit.
		if (_characterLimit > 0 && !CPStringUtility.isNullOrEmpty(_characterLimitText)) {
			int remaining = _characterLimit;

			if (_hasText) {
				remaining -= this.getText().length();
			}

			_remainingCharactersLabel.setText(NativeStringUtility.replace(_characterLimitText, "%@", Integer.toString(remaining)));
		}
	}

	public void ensureStates()
	{
		this.ensureTextViewStyles(_textHasFocus);
	}

	public boolean getIsInErrorState() {
		return _isInErrorState;
	}

	protected void textViewTextChanged() {
		boolean newhasText = !CPStringUtility.isNullOrEmpty(getText());
		// Only a change between empty and non-empty triggers a restyle, because the styling
		// depends on emptiness alone.
		boolean hasChange = newhasText != _hasText;
		if (hasChange) {
			_hasText = newhasText;
		}

		if (_characterLimit > 0) {
			// Text over the limit fires the limit block, is cut to the limit (for example, limit 5
			// turns "abcdef" into "abcde"), and moves the caret to the end. The method then
			// returns without restyling or calling the text-changed blocks.
			if (newhasText && getText().length() > _characterLimit) {
				if (_characterLimitReached != null) {
					_characterLimitReached.invoke();
				}


				setText(NativeStringUtility.substring(getText(), 0, _characterLimit));

				_textView.moveCaretToTheEnd();

				return;
			} else {
				// Within the limit, the count is refreshed and the layout is rerun.
				updateCharacterLimit();

				triggerSizeChanged();
			}
		}

		if (hasChange) {
			ensureStates();
		}

		if (_textChanged != null) {
			_textChanged.invoke();
		}
		if (_selfRefTextChanged != null) {
			_selfRefTextChanged.invoke(this);
		}
	}

	/**
	 * Null means the focused border uses getTextboxBorderColor.
	 */
	CPThemeColor _focusBorderColor;
	ObjectBlock _selfRefTextChanged;
	ExecutionBlock _characterLimitReached;
	CPIconButton _customIconView;
	int _customIconViewSize;
	boolean _supportsEmptyValueButton;

	/**
	 * Whether the error state shows the error icon.
	 */
	public boolean showErrorIconOnError = true;

	/**
	 * The border colour while focused, in place of the plain one.
	 */
	public void setFocusBorderColor(CPThemeColor color) {
		_focusBorderColor = color;
		ensureStates();
	}

	/**
	 * Zero, the default, means no override. The setters below only store the value, so it takes
	 * effect at the next restyle, such as ensureStates or a focus change.
	 */
	int _overrideFocusBorderWidth;
	int _overrideErrorBorderWidth;

	public void setOverrideFocusBorderWidth(int width) {
		_overrideFocusBorderWidth = width;
	}

	public void setOverrideErrorBorderWidth(int width) {
		_overrideErrorBorderWidth = width;
	}

	public void useDislabedBGColor() {
		setBackgroundColor(ThemeManager.theme().getDisabledTextBoxBackgroundColor().getNative());
	}

	/**
	 * Focusing the box (as an element) focuses its text.
	 */
	public void setLinkElementFocusToTextFocus(boolean value) {
		setIsFocusable(value);
	}

	/**
	 * Called with this box whenever its text changes.
	 */
	public void registerSelfRefTextChangedBlock(ObjectBlock block) {
		_selfRefTextChanged = block;
	}

	public void registerCharacterLimitReached(ExecutionBlock block) {
		_characterLimitReached = block;
	}

	public void registerCustomKeyCommandsCallback(ListBlock block) {
		_textView.registerCustomKeyCommandsCallback(block);
	}

	public void registerPasteEvent(ObjectBlock block) {
		_textView.registerPasteEvent(block);
	}

	/**
	 * Any previous custom icon is removed from the content container first; passing null just
	 * removes it. layoutCenterContentArea places the icon.
	 */
	public void setCustomIconView(CPIconButton view) {
		if (_customIconView != null) {
			this.getContentContainer().removeView(_customIconView);
		}
		_customIconView = view;
		if (view != null) {
			this.getContentContainer().addView(view);
		}
	}

	/**
	 * Zero or less uses the full view height as the icon size.
	 */
	public void setCustomIconViewSize(int size) {
		_customIconViewSize = size;
		triggerSizeChanged();
	}

	/**
	 * An empty box that supports it prompts with the empty value text.
	 */
	public void setSupportsEmptyValueButton(boolean value) {
		_supportsEmptyValueButton = value;
	}

	public void setEmptyValueButtonText(String text) {
		// Has no effect unless setSupportsEmptyValueButton(true) was called first; in that case
		// the text becomes the hint.
		if (_supportsEmptyValueButton) {
			setHintText(text);
		}
	}

	/**
	 * This box shows its errors by border and icon, never in a popup.
	 */
	public boolean getIsValidationPopupOpen() {
		return false;
	}

	public void clearFocus() {
		_textView.clearFocus();
	}

	public String getText() {
		return _textView.getText();
	}

	public void setText(String value) {
		_textView.setText(value);
	}

	public void setHintText(String value) {
		_textView.setHintText(value);
	}

	public void setError(String error) {
		// Only switches to the error styling in evaluateViewStyle; the error argument is not read.
		updateErrorState(true);
	}

	public void clearError() {
		updateErrorState(false);
	}

	private void updateErrorState(boolean isError) {
		_isInErrorState = isError;

		ensureTextViewStyles(_textHasFocus);
	}

	public void setFocus() {
		_textView.setFocus();
	}

	public void showProgress() {
		// The progress view is created once and reused. While it is visible, getHasRightContent is
		// true, and triggerSizeChanged lays it out in the right area.
		if (_progressView == null) {
			_progressView = new ProgressDisplayView(true, null, null);

			this.getContentContainer().addView(_progressView);
		}

		_progressView.setIsHidden(false);
		_progressView.start();

		triggerSizeChanged();
	}

	public void hideProgress() {
		if (_progressView != null) {
			_progressView.stop();
			_progressView.setIsHidden(true);

			triggerSizeChanged();
		}
	}

	public boolean getHasText() {
		// Reads the text view directly, unlike _hasText, which only changes in
		// textViewTextChanged.
		return !CPStringUtility.isNullOrEmpty(this.getText());
	}

	@Override
	public boolean getHasLeftContent() {
		return _iconView != null;
	}

	@Override
	protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide guide) {
		super.layoutLeftContentArea(contentIndex, offset, guide);

		// Size the left-bound icon view
		if (_iconView != null) {
			// A top-aligned box centres the icon in the first button-sized row instead of the
			// whole height.
			if (this.topAligned) {
				CPButtonLayoutGuide buttonGuide = resolveButtonGuide(guide);

				int iconSize = buttonGuide.getIconSize();
				int padding = guide.getLeftEdgePadding();

				// Centres the icon in the first button-sized row, e.g. offset 0, button size 40, icon
				// 24 gives iconY 8.
				int midY = offset + buttonGuide.getSize() / 2;

				int iconY = midY - (iconSize / 2);

				this.getContentContainer().measureView(this._iconView,
						padding, iconY, iconSize, iconSize, this.resolveOpacity(this.getIconRestOpacity(), true));
			} else {
				this.layoutIcon(_iconView, 0, contentIndex, offset, guide);
			}
		}
	}

	@Override
	public boolean getHasRightContent() {
		
		boolean hasRightContent = true;
		
		// Right content exists when the box is in error, the progress view is visible, or an extra
		// button has been added, even if toggleButton has hidden that button.
		if (!_isInErrorState && 
			(_progressView == null || _progressView.getIsHidden()) &&
			_additionalButton == null) 
			
		{
			
			hasRightContent = false;
			
		}

		return hasRightContent; 
	}

	@Override
	protected void layoutCenterContentArea(int x, int viewWidth, int viewHeight, CPItemLayoutGuide guide) {
		super.layoutCenterContentArea(x, viewWidth, viewHeight, guide);

		// A custom icon sits at the start, centred, and the text follows it.
		if (_customIconView != null) {
			// For example, a view height of 40 with no size set gives a 40 by 40 icon at y 0, and
			// the text then starts 40 further right with 40 less width.
			int size = _customIconViewSize > 0 ? _customIconViewSize : viewHeight;
			this.getContentContainer().measureView(_customIconView, x, viewHeight / 2 - size / 2, size, size, 1.0);
			x += size;
			viewWidth -= size;
		}

		// The text must be measured first, because the centred branch below reads its calculated
		// height.
		calculateTextViewSizeToFit(viewWidth);

		int height;
		int padding;

		// Top-aligned text fills the height minus padding above and below. Otherwise the text is
		// centred: a 20-high text in a 40-high view gets y 10.
		if (this.topAligned) {
			padding = _topPadding >= 0 ? _topPadding : this.getLeftEdgePadding();
			height = viewHeight - 2 * padding;
		} else {
			height = _textView.getCalculatedHeight();

			padding = viewHeight / 2 - height / 2;
		}

		// _textBoxOpacity comes from the last evaluateViewStyle pass.
		layoutTextView(x, padding, viewWidth, height, this.resolveOpacity(_textBoxOpacity, !_textHasFocus));
	}

	/**
	 * -1, the default, means use the left edge padding.
	 */
	int _topPadding = -1;

	/**
	 * Padding above and below a top-aligned text; -1 (the default) uses the left edge padding.
	 */
	public int setTopPadding(int value) {
		_topPadding = value;
		return value;
	}

	protected void calculateTextViewSizeToFit(int width) {
		_textView.calculateSizeToFit(width);
	}

	protected void layoutTextView(int x, int y, int width, int height, double opacity) {
		this.getContentContainer().measureView(_textView, x, y, width, height, opacity);
	}

	@Override
	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide guide) {
		super.layoutRightContentArea(contentIndex, rightArea, guide);

		if (_errorIcon != null) {
			this.layoutIcon(_errorIcon, 0, contentIndex, rightArea, guide);
		}

		if (_progressView != null) {
			this.layoutIcon(_progressView, 0, contentIndex, rightArea, guide);
		}

		if (_additionalButton != null) {
			this.layoutButton(_additionalButton, 0, false, false, contentIndex, rightArea, guide);
		}
	}

	@Override
	public void sizeChanged(int w, int h) {
		super.sizeChanged(w, h);

		if (_remainingCharactersLabel != null) {
			_remainingCharactersLabel.calculateSizeToFit();

			int width = this._remainingCharactersLabel.getCalculatedWidth();
			int height = this._remainingCharactersLabel.getCalculatedHeight();

			// Pins the label to the bottom-right corner of the whole view, inset by the theme's
			// padding20 from the right and padding5 from the bottom, drawn at disabled opacity.
			this.measureView(_remainingCharactersLabel, w - width - ThemeManager.theme().getPadding20(), h - height - ThemeManager.theme().getPadding5(), width, height, ThemeManager.theme().getDisabledOpacity());
		}
	}

	public void register(String identifier) {
		CPTextViewManager.register(_textView, identifier);
	}

	/**
	 * Every way focus enters this container, forward, backward or manual, ends in the text view.
	 */
	public void containerGotForwardFocus() {
		_textView.setFocus();
	}

	public void containerGotBackwardFocus() {
		_textView.setFocus();
	}

	public void elementInContainerGotManualFocus(CPViewBase view) {
		_textView.setFocus();
	}

	public CPTextView getTextView() {
		return _textView;
	}

	@Override
	public boolean getHasCenterContentArea() {
		return true;
	}

	@Override
	public int getCalculatedHeight() {
		// A fixed height from the sizing guide; the width-taking overload below measures the text
		// instead.
		return this.getSizingGuide().getHeight();
	}

	/**
	 * Finds the centre width left by the side areas through layoutContent, measures the text at
	 * that width, and adds the guide's left edge padding above and below when top-aligned; for
	 * example, text 60 high with padding 8 gives 76.
	 */
	public int getCalculatedHeight(int width) {
		super.calculateSizeToFit();

		int offsetWidth = layoutContent(width, this.getSizingGuide().getHeight(), false);

		_textView.calculateSizeToFit(offsetWidth);

		if (this.topAligned) {
			return _textView.getCalculatedHeight() + 2 * this.getSizingGuide().getLeftEdgePadding();
		}

		return _textView.getCalculatedHeight();
	}

	@Override
	protected boolean getSupportsShadow() {
		return true;
	}

	@Override
	public boolean containerHasFocusableElements() {
		return true;
	}

	public Typeface setFont(Typeface font) {
		_font = font;

		this.ensureFont();

		return _font;
	}

	public Typeface getFont() {
		return _font;
	}

	public float setOverrideFontSize(float fontSize) {
		_overrideFontSize = fontSize;

		this.ensureFont();

		return _overrideFontSize;
	}

	public float getOverrideFontSize() {
		return _overrideFontSize;
	}

	protected void ensureFont() {
		// Does nothing until a sizing guide exists; an override size above zero wins over the
		// guide's font size.
		if (this.getSizingGuide() != null) {
			if (getOverrideFontSize() <= 0) {
				this.applyFont(this.getSizingGuide().getFontSize(), _font);
			} else {
				this.applyFont(getOverrideFontSize(), _font);
			}
		}
	}

	protected void applyFont(float fontSize, Typeface typeface) {
		if (_textView != null) {
			_textView.setFont(fontSize, typeface);
		}
	}

	public CPIconButton addButton(PathIcon icon, String tooltip, ExecutionBlock executionBlock) {
		// Any previous button is removed before the new one is built, so the box holds at most one
		// extra button; layoutRightContentArea places it.
		if (_additionalButton != null) {
			this.removeView(_additionalButton);

			_additionalButton = null;
		}

		_additionalButtonClick = executionBlock;

		_additionalButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
		_additionalButton.setShouldSteaFocusFromTextEditors(false);
		_additionalButton.setTooltip(tooltip, null);
		_additionalButton.setIcon(icon);
		_additionalButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				additionalButtonClicked();
			}
		});

		this.addView(_additionalButton);

		return _additionalButton;
	}

	public void toggleButton(boolean state) {
		// Must follow addButton, because _additionalButton is null before that.
		if (state) {
			_additionalButton.enable();
			_additionalButton.setIsHidden(false);
		} else {
			_additionalButton.disable();
			_additionalButton.setIsHidden(true);
		}
	}

	private void additionalButtonClicked() {
		if (_additionalButtonClick != null) {
			_additionalButtonClick.invoke();
		}
	}
}
