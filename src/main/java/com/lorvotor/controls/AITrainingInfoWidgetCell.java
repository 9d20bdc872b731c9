/*
 * Lays out one widget row of the training dialog: an optional header label, a clickable widget
 * preview and a description editor. dataSet binds an AITrainingInfoDataItem whose owner is a
 * WidgetDocument. Editor changes flow back into that item's current description, and a click on
 * the preview opens a full preview of the widget. At small widths the preview sits above the
 * editor; otherwise it sits beside it.
 */
package com.lorvotor.controls;

public class AITrainingInfoWidgetCell extends CPGridViewCellBase
{
    CPLabel _header;
    AITrainingInfoDescriptionEditor _editor;
    AITrainingInfoWidgetView _widget;

    public AITrainingInfoWidgetCell(final String contextId, String identifier)
    {
        super(contextId, identifier);

        final CPTheme theme = getCurrentTheme();

        _header = new CPLabel(contextId);
        // Stays hidden until dataSet sees a non-empty header; sizeChanged reserves header space
        // only while the label is visible.
        _header.setIsHidden(true);
        _header.setTextColor(theme.getForegroundColorWithAlpha(theme.getDisabledOpacity()).getNative());
        _header.setFont(theme.getFontSizeSecondary(),theme.getBoldFont());
        addView(_header);

        _editor = new AITrainingInfoDescriptionEditor(contextId, new StringBlock() {
            @Override
            public void invoke(String text)
            {
                onEditorTextChanged(text);
            }
        });
        _editor.setShowClearButton(true);
        addView(_editor);

        _widget = new AITrainingInfoWidgetView(contextId);
        _widget.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                onWidgetClick();
            }
        });
        addView(_widget);
    }

    @Override
    public void unload()
    {
        super.unload();

        _editor.unload();
        _widget.unload();
    }

    /**
     * Opens the full preview for this widget's identifier, drawn from the item's dashboard.
     */
    private void onWidgetClick()
    {
        AITrainingInfoDataItem item = (AITrainingInfoDataItem)getData();

        WidgetDocument widgetDoc = null;
        if (item != null && item.owner != null && item.owner instanceof WidgetDocument)
        {
            widgetDoc = (WidgetDocument)item.owner;
        }

        AIWidgetPopupPreviewView.show(this, widgetDoc.getIdentifier(), item.dashboard);
    }

    private void onEditorTextChanged(String text)
    {
        AITrainingInfoDataItem item = (AITrainingInfoDataItem)getData();

        // With no item bound yet there is nothing to write the text into.
        if (item != null)
        {
            item.currentDescription.setDescription(text);
        }
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        boolean isSmallMode = AITrainingInfoView.isSmallMode(getContextId(), width);

        CPTheme theme = getCurrentTheme();

        int top = theme.getPadding10();
        int leftRight = theme.getPadding15();

        int contentWidth = width - (leftRight * 2);

        // The header takes a band of densify(headerHeight), and the label is centred in that band
        // less padding5, below the top padding. With a band of 40, padding5 of 5, top of 10 and a
        // label of 20, y = 35/2 + 10 - 10 = 17, and content then starts at 50.
        if (!_header.getIsHidden())
        {
            int headerH = NativeUIUtility.utility().densify(headerHeight);
            _header.calculateSizeToFit();
            int actualHeaderHeight = _header.getCalculatedHeight();
            int padding5 = theme.getPadding5();

            measureView(_header, leftRight, (headerH - padding5) / 2 + top - (actualHeaderHeight / 2), contentWidth, actualHeaderHeight);
            top += headerH;
        }

        // Small mode puts the widget across the content width at densify(smallWidgetHeaderHeight)
        // and fills the space below, after padding5, with the editor. Otherwise the widget is
        // densify(180) wide and the editor takes the remaining width, with padding15 on each side.
        if (isSmallMode)
        {
            int widgetViewHeight = NativeUIUtility.utility().densify(smallWidgetHeaderHeight);
            int editorY = top + widgetViewHeight + getCurrentTheme().getPadding5();

            measureView(_widget, leftRight, top, contentWidth, widgetViewHeight);
            measureView(_editor, leftRight, editorY, contentWidth, height - editorY);
        }
        else
        {
            int widgetViewWidth = NativeUIUtility.utility().densify(180);
            int h = height - top;
            int editorX = leftRight + widgetViewWidth + leftRight;

            measureView(_widget, leftRight, top, widgetViewWidth, h);
            measureView(_editor, editorX, top, width - (editorX + leftRight), h);
        }
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        AITrainingInfoDataItem item = (AITrainingInfoDataItem)getData();
        _header.setText(item.header);
        _header.setIsHidden(CPStringUtility.isNullOrEmpty(item.header));

        // The cast relies on AITrainingInfoView creating this cell only for items whose owner is
        // not a DashboardDocument.
        _widget.initialize((WidgetDocument)item.owner);
        _editor.initialize(item.currentDescription.getDescription(), false);
    }

    /**
     * AITrainingInfoView.resolveHeightForItem also reads both constants, so changing one alters
     * both the row heights and this layout.
     */
    public static int headerHeight = 40;
    public static int smallWidgetHeaderHeight = 150;
}
