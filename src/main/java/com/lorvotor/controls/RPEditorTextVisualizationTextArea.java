/*
 * Renders the editable body of the text-box editor: a single-line title box above a scrolling
 * multiline text field, both colored from the dashboard theme. Title edits are written straight
 * into the shared Widget, while body text reaches the TextBoxDataSpec only when saveToDataSpec is
 * called. Any title edit, body edit or toolbar update sets _hasChanges, which the dialog reads to
 * choose between saving, asking and closing. sizeChanged lays out both parts and grows the scroll
 * content to fit the text.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;

public class RPEditorTextVisualizationTextArea extends CPView implements CPTextViewKeyboardDelegate
{
    public RPEditorTextVisualizationTextArea(Widget widget, DashboardTheme theme)
    {
        super();

        _widget = widget;
        _hasChanges = false;

        setBackgroundColor(NativeColorUtility.convertIntToNativeColor(theme.getWidgetBackgroundColor()));
        setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        ThemeManager.theme().applyLevel1Shadow(this);

        // Rest opacity is a fraction scaled to 0–255 alpha; for example, 0.6 gives 153. That alpha
        // is applied to the foreground color for the hint text in both fields.
        int hintOpacity = (int)(ThemeManager.theme().getRestOpacity() * 255.0);
        int hintColor = ColorUtility.applyAlphaToNativeColor(hintOpacity, ColorUtility.convertToNative(theme.getForegroundColor()));

        _titleBox = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleMedium, "x");

        _titleBox.useBorder = false;
        _titleBox.useShadow = false;
        _titleBox.supportsHoverBackground = false;
        _titleBox.setOverrideFontSize(ThemeManager.theme().getFontSizeH4());
        _titleBox.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.title));
        _titleBox.getTextView().setHintTextColor(hintColor);
        _titleBox.getTextView().setTextColor(NativeColorUtility.convertIntToNativeColor(theme.getForegroundColor()));
        _titleBox.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(theme.getWidgetBackgroundColor()));
        _titleBox.ensureStates();
        _titleBox.getTextView().setDisableNewLines(true);

        addView(_titleBox);

        _scrollView = new CPScrollView();

        _scrollView.setBackgroundColor(CPTheme.clearColor().getNative());
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setAlwaysBounceVertical(false);

        addView(_scrollView);

        _scrollContainer = new CPInteractionView();

        _scrollContainer.setIsFocusable(false);

        // Tapping the container around the text moves focus into the editor.
        _scrollContainer.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                _textField.giveEditorFocus();
            }
        });

        _scrollContainer.setBackgroundColor(CPTheme.clearColor().getNative());

        _scrollView.addView(_scrollContainer);

        _textField = new RPEditorTextVisualizationTextField();

        _textField.getEditor().registerScrollView(_scrollView);
        _textField.getEditor().setHintTextColor(hintColor);
        _textField.getEditor().setTextColor(NativeColorUtility.convertIntToNativeColor(theme.getForegroundColor()));
        _textField.getEditor().setBackgroundColor(NativeColorUtility.convertIntToNativeColor(theme.getWidgetBackgroundColor()));
        // This class answers resolveViewToResizeForKeyboard by returning itself as the view the
        // on-screen keyboard resizes or moves.
        _textField.getEditor().setKeyboardDelegate(this);

        _scrollContainer.addView(_textField);

        // Values are loaded before the change listeners are attached, so filling in the saved
        // title and text does not set _hasChanges.
        setValuesFromSpec();

        _titleBox.registerTextChanged(new ExecutionBlock() {
            public void invoke() {
                titleChanged();

                return;
            }
        });

        _textField.getEditor().registerTextChanged(new ExecutionBlock() {
            public void invoke() {
                // Each body edit reruns layout so the scroll content grows with the text, and
                // marks the editor as changed.
                triggerSizeChanged();

                _hasChanges = true;

                return;
            }
        });

        return;
    }

    Widget _widget;
    boolean _hasChanges;

    public boolean hasChanges()
    {
        return _hasChanges;
    }

    private void titleChanged()
    {
        String title = _titleBox.getTextView().getText();

        // The Widget title is updated on every keystroke, not at save time.
        _widget.setTitle(title);

        _hasChanges = true;

        // A null, empty or whitespace-only title uses the regular font, and any other title uses
        // the medium font.
        if(title == null || NativeStringUtility.trim(title).length() == 0)
            _titleBox.setFont(ThemeManager.theme().getRegularFont());
        else
            _titleBox.setFont(ThemeManager.theme().getMediumFont());

        return;
    }

    CPGridViewItemTextBoxCell _titleBox;
    CPScrollView _scrollView;
    CPInteractionView _scrollContainer;
    RPEditorTextVisualizationTextField _textField;

    private void setValuesFromSpec()
    {
        TextBoxDataSpec tbSpec = (TextBoxDataSpec)_widget.getDataSpec();

        _titleBox.setText(_widget.getTitle());

        TextBoxVisualization.setupTextboxWithSpec(_textField.getEditor(), tbSpec);

        return;
    }

    private void setValuesFromToolbar()
    {
        TextBoxDataSpec tbSpec = (TextBoxDataSpec)_widget.getDataSpec();

        // Only alignment and font size are reapplied from the spec; the text being edited is left
        // untouched.
        _textField.getEditor().setTextAlignment(VisualizationHelper.resolveTextAlignment(tbSpec.getAlignment()));
        _textField.getEditor().setFont(VisualizationHelper.resolveFontSize(tbSpec.getFontSize()), ThemeManager.theme().getRegularFont());

        return;
    }

    public void saveToDataSpec(TextBoxDataSpec tbSpec)
    {
        // Only the body text is copied, because titleChanged has already written the title into
        // the Widget.
        tbSpec.setText(_textField.getEditor().getText());

        return;
    }

    public void update()
    {
        _hasChanges = true;

        setValuesFromToolbar();

        triggerSizeChanged();

        return;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        //When on small screens, multi-line fields should resize window, not move it
        if (ThemeManager.theme().getIsSmallScreen())
        {
            _textField.getEditor().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
        }
        else
        {
            _textField.getEditor().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);
        }

        // Padding15 goes above the title, between the title and the scroll view, and below the
        // scroll view. For example, height 500, padding 15 and title 40 put the scroll view at y
        // 70 with height 415, and the scroll width is the width minus 30.
        int childTop = ThemeManager.theme().getPadding15();

        int titleHeight = _titleBox.getCalculatedHeight(width);

        this.measureView(_titleBox, 0, childTop, width, titleHeight);

        childTop += titleHeight + ThemeManager.theme().getPadding15();

        int scrollWidth = width - (ThemeManager.theme().getPadding15() * 2);
        int scrollHeight = height - childTop - ThemeManager.theme().getPadding15();

        this.measureView(_scrollView, ThemeManager.theme().getPadding15(), childTop, scrollWidth, scrollHeight, 1);

        int textFieldHeight = _textField.getCalculatedHeight(scrollWidth);

        _scrollContainer.measureView(_textField, 0, 0, scrollWidth, textFieldHeight, 1);

        // Content height is at least the visible height, so short text still fills the view and
        // long text scrolls. For example, a 900-high field in a 415-high view gives a content
        // height of 900.
        _scrollView.setContentSize(scrollWidth, Math.max(scrollHeight, textFieldHeight));

        return;
    }

    public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textView)
    {
        return this;
    }
}
