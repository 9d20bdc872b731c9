/*
 * Shows one training item as a side-by-side comparison: the stored description on the left in a
 * read-only editor and the pending update on the right in an editable one. When the item belongs
 * to a widget, a widget preview sits beside the update. dataSet reads the item from the cell's
 * data and loads both editors and the preview. Edits in the right editor are written straight back
 * to the item's pending description. sizeChanged centres the two columns and shrinks them to fit
 * the cell.
 */
package com.lorvotor.controls;

public class AITrainingInfoReviewCell extends CPGridViewCellBase
{
    public AITrainingInfoReviewCell(String contextId, String reuseIdentifier)
    {
        super(contextId, reuseIdentifier);

        final CPTheme theme = getCurrentTheme();

        this.setBackgroundColor(theme.getItemBackgroundColor().getNative());
        this.setCornerRadius(theme.getModalCornerRadius());

        // current label
        this._currentLabel = new CPLabel(contextId);
        this._currentLabel.setFont(theme.getFontSizeBody(), theme.getBoldFont());
        this._currentLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.current));
        this.addView(this._currentLabel);

        // updated label
        this._updatedLabel = new CPLabel(contextId);
        this._updatedLabel.setFont(theme.getFontSizeBody(), theme.getBoldFont());
        this._updatedLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIUpdate));
        this.addView(this._updatedLabel);

        // current editor
        this._currentEditor = new AITrainingInfoDescriptionEditor(contextId, null);
        this._currentEditor.setShowClearButton(false);
        this.addView(this._currentEditor);

        // updated editor
        this._updatedEditor = new AITrainingInfoDescriptionEditor(contextId, new StringBlock() {
            public void invoke(String str)
            {
                onUpdatedEditorTextChanged(str);
            }
        });
        // Both clear buttons are hidden, so each editor lays out without its bottom strip.
        this._updatedEditor.setShowClearButton(false);
        this.addView(this._updatedEditor);

        // widget
        this._updatedWidget = new AITrainingInfoWidgetView(contextId);
        this._updatedWidget.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y)
            {
                onWidgetClick();
            }
        });
        this.addView(this._updatedWidget);
    }

    public void unload()
    {
        super.unload();

        // The child editors and the widget view are unloaded explicitly after the base unload.
        this._currentEditor.unload();
        this._updatedEditor.unload();
        this._updatedWidget.unload();
    }

    private void onWidgetClick()
    {
        // Opens a preview popup for the widget that owns this item, passing the widget's
        // identifier and the item's dashboard.
        AITrainingInfoDataItem item = (AITrainingInfoDataItem)this.getData();

        WidgetDocument widgetDoc = null;

        if (item != null)
        {
            if (item.owner instanceof WidgetDocument)
                widgetDoc = (WidgetDocument)item.owner;
        }

        AIWidgetPopupPreviewView.show(this, widgetDoc.getIdentifier(), item.dashboard);
    }

    private void onUpdatedEditorTextChanged(String str)
    {
        AITrainingInfoDataItem item = (AITrainingInfoDataItem)this.getData();
        // Every change in the right editor overwrites the pending description on the data item, so
        // the owning view sees edits without a separate save step.
        item.currentDescription.setPendingDescription(str);
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        AITrainingInfoView.isSmallMode(this.getContextId(), width);

        final CPTheme theme = getCurrentTheme();

        final int padding5 = theme.getPadding5();
        final int padding10 = theme.getPadding10();
        final int padding15 = theme.getPadding15();
        final int padding20 = theme.getPadding20();

        // Outer margin, padding15 on each side of the pair.
        int padding = padding15 * 2;

        this._currentLabel.calculateSizeToFit();
        this._updatedLabel.calculateSizeToFit();

        // The preferred column is 515 by 250 before densify converts it for the screen.
        int editorWidth = NativeUIUtility.utility().densify(515);
        int editorHeight = NativeUIUtility.utility().densify(250);

        int labelHeight = this._currentLabel.getCalculatedHeight();
        int editorsWidth = editorWidth * 2 + padding10 + padding;

        // If the label, editor and padding do not fit, the editor takes what is left. Example:
        // with label 20, padding10 10 and padding20 20, height 300 keeps 250, while height 200
        // gives 200 - 50 = 150.
        if (height < labelHeight + editorHeight + padding10 + padding20)
            editorHeight = height - (labelHeight + padding10 + padding20);

        // Columns shrink to share the width minus the outer margins and the gap. Example: width
        // 800, margin 30 and gap 10 give (800 - 40) / 2 = 380 each.
        if (width < editorsWidth)
            editorWidth = (width - (padding + padding10)) / 2;

        // tmpY centres the block made of label, gap and editor vertically in the cell.
        int tmpY = (height / 2) - (labelHeight + editorHeight + padding10) / 2;

        int tmpX = (width / 2);

        // The columns sit on either side of the horizontal centre tmpX with padding5 each way,
        // which leaves padding10 between them.
        this.measureView(this._currentLabel, tmpX - (editorWidth + padding5), tmpY, editorWidth, labelHeight);
        this.measureView(this._updatedLabel, tmpX + padding5, tmpY, editorWidth, labelHeight);

        tmpY += labelHeight + padding10;

        this.measureView(this._currentEditor, tmpX - (editorWidth + padding5), tmpY, editorWidth, editorHeight);

        // Without a widget, the update editor fills the right column. Otherwise a 180-unit preview
        // comes first and the editor gets the rest, clamped to zero when the column is narrower
        // than the preview.
        if (this._updatedWidget.getIsHidden())
            this.measureView(this._updatedEditor, tmpX + padding5, tmpY, editorWidth, editorHeight);
        else
        {
            int space = NativeUIUtility.utility().densify(180);

            this.measureView(this._updatedWidget, tmpX + padding5, tmpY, space, editorHeight);
            this.measureView(this._updatedEditor, tmpX + padding5 + space + padding5, tmpY, Math.max(0, editorWidth - (space + padding5)), editorHeight);
        }
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        AITrainingInfoDataItem item = (AITrainingInfoDataItem)this.getData();
        // Dashboard ownership chooses the dashboard hint in both editors.
        boolean isDashboard = item.owner instanceof DashboardDocument;

        WidgetDocument widgetDoc = null;

        if (item.owner instanceof WidgetDocument)
            widgetDoc = (WidgetDocument)item.owner;

        // This hidden state also decides in sizeChanged whether the right column is split.
        this._updatedWidget.setIsHidden(widgetDoc == null);

        if (widgetDoc != null)
            this._updatedWidget.initialize(widgetDoc);

        // Both texts come from the same currentDescription object: the committed description on
        // the left and the pending one on the right.
        this._currentEditor.initialize(item.currentDescription.getDescription(), isDashboard);
        this._updatedEditor.initialize(item.currentDescription.getPendingDescription(), isDashboard);
    }

    AITrainingInfoDescriptionEditor _currentEditor;
    AITrainingInfoDescriptionEditor _updatedEditor;
    CPLabel _currentLabel;
    CPLabel _updatedLabel;
    AITrainingInfoWidgetView _updatedWidget;
}
