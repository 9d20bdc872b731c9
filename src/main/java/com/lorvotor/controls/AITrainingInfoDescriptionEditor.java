/*
 * Provides a bordered box for editing one AI training description: an icon button on the left
 * moves focus into a multiline editor, and an optional clear button with a divider above it runs
 * along the bottom. Edits go from the editor's text-changed event to the caller's string block.
 * The event is skipped while initialize loads text, which the _isInitializing flag marks. A null
 * block makes the editor read-only. sizeChanged places the icon column first, then the bottom
 * clear strip when it is visible, and gives the editor the remaining space.
 */
package com.lorvotor.controls;

public class AITrainingInfoDescriptionEditor extends CPView
{
    public AITrainingInfoDescriptionEditor(String contextId, StringBlock textChangedBlock)
    {
        super(contextId);

        // The flag starts false so that edits made after construction reach the callback.
        this._isInitializing = false;
        this._textChangedBlock = textChangedBlock;

        CPTheme theme = getCurrentTheme();

        this.setBackgroundColor(theme.getItemBackgroundColor().getNative());
        this.setBorderWidth(theme.getBorderWidth1());
        this.setBorderColor(theme.getDividerColor().getNative());
        this.setCornerRadius(theme.getItemCornerRadius());

        // desc button
        this._descButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleMediumSmall, CPIconButtonStyle.STANDARD);
        this._descButton.setIconColor(theme.getForegroundColor().getNative());
        this._descButton.setIcon(EMIcons.icons().getDescriptionIcon());
        this._descButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y)
            {
                onDescriptionButtonClick();
            }
        });
        this.addView(this._descButton);

        // editor
        this._editor = new CPMultilineTextView(contextId);
        this._editor.setTextColor(theme.getForegroundColor().getNative());
        this._editor.setHintTextColor(theme.getHintTextColor().getNative());
        this._editor.setFont(theme.getFontSizeBody(), theme.getRegularFont());
        this._editor.registerTextChanged(new ExecutionBlock() {
            public void invoke()
            {
                onTextChanged();
            }
        });

        // With no callback there is nowhere to send edits, so the editor becomes read-only; this
        // is how a display-only copy is built.
        if (textChangedBlock == null)
            this._editor.setReadOnly(true);

        this.addView(this._editor);

        this._sep = new CPViewBase(contextId);
        this._sep.setBackgroundColor(theme.getDividerColor().getNative());
        this.addView(this._sep);

        // clear button
        this._clearButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMediumSmall, CPIconButtonStyle.STANDARD);
        this._clearButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearTraining));
        // The label is given the icon's edge padding, so text and icon use the same inset.
        this._clearButton.setOverrideLabelEdgePadding(this._clearButton.getIconEdgePadding());
        this._clearButton.setIcon(UIPathIcons.icons().getClearFormattingIcon());
        this._clearButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y)
            {
                onClearButtonClick();
            }
        });
        this.addView(this._clearButton);
    }

    private void onTextChanged()
    {
        // initialize also sets text through setText, and skipping here keeps loaded text from
        // being reported as an edit.
        if (this._isInitializing)
            return;

        if (this._textChangedBlock != null)
            this._textChangedBlock.invoke(this._editor.getText());
    }

    private void onDescriptionButtonClick()
    {
        this._editor.setFocus();
    }

    private void onClearButtonClick()
    {
        // This uses the same setText path that initialize guards; here the flag is false, so any
        // text-changed event it raises reaches the callback.
        this._editor.setText("");
    }

    public void initialize(String description, boolean isDashboard)
    {
        // The flag is raised only around setText and is cleared again before the hint is set.
        this._isInitializing = true;
        this._editor.setText(description);
        this._isInitializing = false;

        // The localized hint may contain a literal backslash-n pair, which is replaced by a real
        // newline so the hint can span lines; dashboards and widgets use different hint keys.
        String hintText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(isDashboard ?
            EMLocalizationKeys.dashboardAIDescriptionHint :
            EMLocalizationKeys.widgetAIDescriptionHint), "\\n", "\n");
        this._editor.setHintText(hintText);
    }

    public void setShowClearButton(boolean value)
    {
        this._clearButton.setIsHidden(!value);
        // The divider copies the clear button's hidden state, so the two always show or hide
        // together.
        this._sep.setIsHidden(this._clearButton.getIsHidden());
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        CPTheme theme = this.getCurrentTheme();
        final int padding5 = theme.getPadding5();
        final int borderWidth1 = theme.getBorderWidth1();

        // lowerY is the bottom edge of the editor area; without a clear button it sits padding5
        // above the bottom.
        int lowerY = height - padding5;
        int guideSize = this._descButton.getSizingGuide().getSize();

        // size equally
        this.measureView(this._descButton, borderWidth1, padding5, guideSize, guideSize);

        if (!this._clearButton.getIsHidden())
        {
            // measure
            this._clearButton.calculateSizeToFit();

            // Example: height 200, border 1, padding5 5 and guide 30 give tmpY 6, clearY 200 - 36
            // = 164 and lowerY 158, where the separator is drawn.
            int tmpY = borderWidth1 + padding5;
            int clearY = height - (tmpY + guideSize);

            this.measureView(this._clearButton, borderWidth1, clearY, this._clearButton.getCalculatedWidth(), guideSize);

            lowerY = clearY - tmpY;

            // separator
            this.measureView(this._sep, 0, lowerY, width, borderWidth1);
        }

        // editor
        this.measureView(this._editor, borderWidth1 + guideSize, padding5, width - (borderWidth1 + borderWidth1 + guideSize), lowerY - padding5);
    }

    CPIconButton _descButton;
    CPMultilineTextView _editor;
    CPIconLabelButton _clearButton;
    CPViewBase _sep;
    /**
     * Null when the editor is read-only; onTextChanged checks for this before invoking it.
     */
    StringBlock _textChangedBlock;
    boolean _isInitializing;
}
