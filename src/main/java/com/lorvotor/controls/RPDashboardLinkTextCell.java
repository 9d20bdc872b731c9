/*
 * Grid cell with a label and an editable text field for the display text of a dashboard link
 * action. dataSet fills in a default text unless the user has already typed into the field, and
 * every text change is passed to the cell's cellAction. Focus and clicks move focus into the field
 * and select its text. Layout is set both by textLabelAreaChanged and by sizeChanged.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;

public class RPDashboardLinkTextCell extends CPGridViewItemCell {

    public RPDashboardLinkTextCell(String tag, String label)
    {
        super(tag, label);

        setCapturesTabFocus(true);

        _textView = new CPTextView();
        _textView.setTextAlignment(5);
        _textView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _textView.registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                textValueChanged();
            }
        });
        _textView.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
        getContentContainer().addView(_textView);

        ensureFont();

        setCornerRadius(0);

        setCursor(CPCursors.DEFAULT);
    }

    CPTextView _textView;
    protected CPTextView getTextView() { return _textView; }

    /**
     * Checks _textView for null so a call made before the constructor assigns it does nothing; the
     * constructor's ensureFont applies the font once the field exists.
     */
    @Override
    protected void applyFont(float fontSize, Typeface font) {
        super.applyFont(fontSize, font);

        if(_textView != null){
            _textView.setFont(fontSize, font);
        }
    }

    /**
     * No dashboard means no text is set. Otherwise an explicit action title wins. Without a title,
     * OPEN_DASHBOARD gives the localized open text plus the dashboard title, OPEN_URL gives the
     * navigate text, and any other type gives an empty string.
     */
    @Override
    protected void dataSet() {
        RPLinkingCellInfo data = (RPLinkingCellInfo)getData();

        if(data.dashboard == null)
            return;

        if(!_textView.isTextDirty()) {
            String text = "";
            if (data.action.getTitle() != null) {
                text = data.action.getTitle();
            } else {
                if (data.action.getType() == DashboardActionTargetType.OPEN_DASHBOARD) {
                    text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.openText) + " " + data.dashboard.getTitle();
                } else if (data.action.getType() == DashboardActionTargetType.OPEN_URL) {
                    text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.navigateToURL);
                }
            }

            _textView.setText(text);
        }
    }

    private void giveTextFocus()
    {
        _textView.setFocus();
        _textView.selectAllText();
    }

    @Override
    public void elementGotFocus() {
        super.elementGotFocus();

        giveTextFocus();
    }

    @Override
    public void elementLostFocus() {
        super.elementLostFocus();

        _textView.lostFocus();
        _textView.clearFocus();
    }

    @Override
    protected void handleClick(int x, int y) {
        giveTextFocus();
    }

    /**
     * Forwards the current text to the cell's action with a null second argument.
     */
    private void textValueChanged(){
        RPLinkingCellInfo cellInfo = (RPLinkingCellInfo)getData();
        cellInfo.cellAction.invoke(_textView.getText(), null);
    }

    /**
     * The label area is the label width plus padding5 and the text field fills what remains; e.g.
     * width 300, label 80 and padding 5 give labelW 85 and a text field at x+85 that is 215 wide.
     * Returns the label area width.
     */
    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height) {
        int labelX, labelW;
        int padding = ThemeManager.theme().getPadding5();
        labelW = getTextLabel().getCalculatedWidth() + padding;

        labelX = x;

        int textW, textH, textX, textY;

        _textView.calculateSizeToFit();

        textX = labelX + labelW;
        textY = 0;

        textW = width - labelW;
        textH = height;

        getContentContainer().measureView(_textView, textX, textY, textW, textH, resolveOpacity(1, false));

        return labelW;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);


        int contentGrid = ThemeManager.theme().getPadding20();

        int labelH = getTextLabel().calculateSize(width);
        int labelW = getTextLabel().getCalculatedWidth();
        measureView(getTextLabel(), contentGrid, (height - labelH) / 2, labelW, labelH);


        // The text starts two grids past the label's left edge and leaves one grid on the right;
        // e.g. width 400, grid 20 and label 100 give textX 140 and textW 240.
        int textX = labelW + (contentGrid * 2);
        int textY = 0;

        int textW = width - labelW - (contentGrid * 3);
        int textH = height;
        measureView(getTextView(), textX, textY, textW, textH);
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView() {
        return false;
    }
}
