/*
 * Shows an editable text row in a settings grid: a bordered text box inside a grid item cell that
 * keeps its text in step with the bound RPEditorSettingsInfo. When data is set, the info's setup
 * action runs and the box is filled from displayString. When the box loses focus, its text is
 * written back to displayString and itemClickedAction is invoked with the info. Clicking, cell
 * focus or box focus selects all text, and the border shows the foreground colour while focused
 * and the divider colour otherwise. The box is registered with CPTextViewManager in dataSet and
 * unregistered in cleanup.
 */
package com.lorvotor.controls;

public class RPEditorSettingsTitleInputCell extends CPGridViewItemIconCell {
    CPView _border;
    CPTextView _textbox;

    public RPEditorSettingsTitleInputCell(String reuseIdentifier) {
        super(CPTheme.itemGuideStyleLarge, reuseIdentifier);

        setCapturesTabFocus(true);

        _border = new CPView();
        _border.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        _border.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        _border.setClipToBounds(true);
        _border.setCornerRadius(ThemeManager.theme().getItemCornerRadius());

        getContentContainer().addView(_border);

        _textbox = new CPTextView();
        _textbox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _textbox.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _textbox.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
        _textbox.turnOffAutoCapitalization();
        _textbox.setTextBoxPadding(ThemeManager.theme().getPadding10());

        _textbox.registerLostFocus(new ExecutionBlock() {
            @Override
            public void invoke() {
                textBoxLostFocus();
            }
        });

        _textbox.registerGotFocus(new ExecutionBlock() {
            @Override
            public void invoke() {
                textBoxGotFocus();
            }
        });

        _textbox.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                handleClick(x, y);
            }
        });

        _border.addView(_textbox);

        // The cell itself is disabled while the text box still receives clicks and focus through
        // its own handlers; the next call keeps the disabled cell from being drawn faded.
        disable();

        this.setIgnoreDisabledOpacity(true);

        this.setCornerRadius(0);
    }

    public RPEditorSettingsTitleInputCell(String contextId, String reuseIdentifier) {
        this(reuseIdentifier);
        _contextId = contextId;
    }

    public void textBoxLostFocus() {
        // A focus loss before any data is bound only resets the border. Once data is bound,
        // itemClickedAction must be non-null, because it is invoked unconditionally.
        if (getData() != null) {
            RPEditorSettingsInfo infoData = (RPEditorSettingsInfo) getData();
            infoData.displayString = _textbox.getText();
            infoData.itemClickedAction.invoke(infoData);
        }
        _border.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
    }

    public void textBoxGotFocus() {
        _textbox.selectAllText();
        _border.setBorderColor(ThemeManager.theme().getForegroundColor().getNative());
    }

    @Override
    protected void dataSet() {
        super.dataSet();

        // Registration happens on every data bind, so a reused cell is grouped again each time it
        // shows new data.
        CPTextViewManager.register(_textbox, RPEditorSettingsBaseCell.textInputGrouping);

        // The cast requires that data bound to this cell is always an RPEditorSettingsInfo.
        RPEditorSettingsInfo infoData = (RPEditorSettingsInfo) getData();

        // The setup action runs before displayString is read, so it can fill that field in first;
        // for example, setupTriggerAction in the settings view writes the current trigger name
        // there.
        if (infoData.setupCellAction != null)
            infoData.setupCellAction.invoke(infoData);

        setIcon(infoData.displayIcon);
        DatasourceUIMetadata.adjustIconView(getIconView(), infoData.displayDarkIcon);

        _textbox.setText(infoData.displayString);
    }

    @Override
    public void elementLostFocus() {
        super.elementLostFocus();
        _textbox.clearFocus();
    }

    @Override
    public void elementGotFocus() {
        super.elementGotFocus();
        _textbox.setFocus();
        _textbox.selectAllText();
    }

    @Override
    protected void handleClick(int x, int y) {
        _textbox.setFocus();
        _textbox.selectAllText();
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layout) {
        super.layoutCenterContentArea(x, width, height, layout);

        // The border gets a fixed height and is centred vertically. For example, a row height of
        // 60 and a hit size of 40 give yPos (60-40)/2 = 10; the text box then fills the border
        // from its origin.
        int viewWidth = ThemeManager.theme().getMediumHitSize();
        int yPos = (height - viewWidth) / 2;

        getContentContainer().measureView(_border, x, yPos, width, viewWidth);
        _border.measureView(_textbox, 0, 0, width, viewWidth);
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        CPTextViewManager.unregisterTextView(_textbox);
    }

    @Override
    public boolean getHasCenterContentArea() {
        return true;
    }

    @Override
    public boolean getHasTextArea() {
        return true;
    }
}
