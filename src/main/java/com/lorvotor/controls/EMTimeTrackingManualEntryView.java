/*
 * Stacks a localized section header above a time-tracking log editor and sizes itself to their
 * combined height, with both laid out at full width.
 */
package com.lorvotor.controls;

public class EMTimeTrackingManualEntryView extends CPViewBase {
    
    //#region Private
    
    CPGridViewItemSectionHeaderCell _headerCell;
    EMTimeTrackingLogEditor _logEditor;
    
    //#endregion Private
    
    //#region Public
    
    public EMTimeTrackingManualEntryView(String contextId, ObjectBlock editorBlock) {
        super(contextId);
        
        _headerCell = new CPGridViewItemSectionHeaderCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "x");
        _headerCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.manualEntry));
        _headerCell.setCornerRadius(0);
        this.addView(_headerCell);
        
        _logEditor = new EMTimeTrackingLogEditor(this.getContextId(), null, editorBlock);
        this.addView(_logEditor);
    }

    @Override
    public int getCalculatedHeight()
    {
        // Header guide height plus the editor's own height; for example, a 40 header and a 200
        // editor give 240.
        return _headerCell.getSizingGuide().getHeight() + _logEditor.getCalculatedHeight();
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        int headerHeight = _headerCell.getSizingGuide().getHeight();
        this.measureView(_headerCell, 0, 0, newWidth, headerHeight, 1);

        int editorHeight = _logEditor.getCalculatedHeight();
        // The editor starts at headerHeight, directly below the header, and takes its own
        // calculated height rather than newHeight.
        this.measureView(_logEditor, 0, headerHeight, newWidth, editorHeight, 1);
    }

    public void unload()
    {
        super.unload();

        // The editor is unloaded explicitly after the base view unloads.
        _logEditor.unload();
    }

    //#endregion Public
}
