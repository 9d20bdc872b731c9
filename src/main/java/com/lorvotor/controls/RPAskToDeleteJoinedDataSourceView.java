/*
 * Shows a modal confirmation popup for deleting a joined data source. It has a title, a question
 * with the source name in bold, an info box holding a grid of dependent elements, and Cancel and
 * Delete buttons. The static show builds the view and hands it to CPPopupManager. The manager
 * reports the available size through contentPopupContainerSizeChanged and reads getCalculatedWidth
 * and getCalculatedHeight. getCalculatedHeight runs layoutContents without placing views and keeps
 * the result in _calcHeight. sizeChanged then runs the same layout again to place the views, and
 * uses _calcHeight to shrink the grid when the popup got less height than it asked for.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPAskToDeleteJoinedDataSourceView extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate, CPGridViewCellSetupDelegate{

    /**
     * Set only by contentPopupContainerSizeChanged and zero until the popup container first
     * reports its size; _availW caps the width and picks the popup position.
     */
    int _availH, _availW;
    /**
     * Natural content height from the last getCalculatedHeight call; it stays 0 until then, so an
     * earlier layout pass never shrinks the grid.
     */
    int _calcHeight;
    private String _popupId;
    /**
     * Caller-supplied block that runs only when Delete is clicked; it may be null.
     */
    ExecutionBlock _deletAction;
    CPLabel _titleLabel, _subLabelText;
    CPIconLabelButton _deleteButton, _cancelButton;
    CPView _containerView;
    CPViewBase _infoLabelContainer;
    CPLabel _infoLabel;
    /**
     * The same item guide sizes the grid rows and each cell, so row height and cell height match.
     */
    String _sizingGuide;
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    /**
     * Private, so instances are made only through show, which also registers the view with the
     * popup manager.
     */
    private RPAskToDeleteJoinedDataSourceView(String contextId, String dataSourceName, ExecutionBlock deleteAction) {
        super(contextId);
        _deletAction = deleteAction;
        setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());

        _titleLabel = new CPLabel(getContextId());
        _titleLabel.setFont(getCurrentTheme().getFontSizeH2(), getCurrentTheme().getBoldFont());
        _titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteJoinedDataSource));
        addView(_titleLabel);

        _subLabelText = new CPLabel(getContextId());
        _subLabelText.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _subLabelText.setGravity(17);
        _subLabelText.setTextWrapping(true);

        addView(_subLabelText);

        // The data source name is put into the template, then the %b-delimited run is parsed into
        // textRuns, which buildLocalizedParamString draws in the theme bold font.
        String originalLabel = CPStringUtility.updateStringWithParams("Are you sure you want to delete: %b%1%b ?", dataSourceName);
        ArrayList textRuns = new ArrayList();
        String paramStyledStr = CPLabelTextStyle.parseLocalizedStringForBoldStyling(originalLabel, textRuns);
        _subLabelText.setStyledText(CPLabelTextStyle.buildLocalizedParamString(paramStyledStr, textRuns, getCurrentTheme().getBoldFont(), 0, 0) );

        _deleteButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _deleteButton.setAccentColor(getCurrentTheme().getErrorColor());
        _deleteButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.del));
        _deleteButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                deleteClicked();
            }
        });
        addView(_deleteButton);

        _cancelButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
        _cancelButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel));
        // Cancel only closes the popup and never invokes the delete block.
        _cancelButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close(true);
            }
        });
        addView(_cancelButton);
        
        _containerView = new CPView(getContextId());
        _containerView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
        // Clipping keeps the square-edged info background and grid rows inside the container's
        // rounded corners.
        _containerView.setClipToBounds(true);
        addView(_containerView);

        _infoLabelContainer = new CPViewBase(getContextId());
        _infoLabelContainer.setBackgroundColor(getCurrentTheme().getInfoBackgroundColor().getNative());
        _containerView.addView(_infoLabelContainer);
        
        _infoLabel = new CPLabel(getContextId());
        _infoLabel.setTextWrapping(true);
        _infoLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
        _infoLabel.setText("The following eleements depend on it and will be removed as well.");
        _containerView.addView(_infoLabel);

        _sizingGuide = CPTheme.itemGuideStyleMedium;
        
        _gridView = new CPGridView(getContextId()); 
        // A zero header height means the grid height in layoutContents is just the rows times
        // (rowHeight + separator).
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight= getCurrentTheme().getBorderWidth1();
        _gridView.rowHeight = getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();
        _containerView.addView(_gridView);
        
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(  new CPGridViewColumnDefinition(getContextId(), this, new CreateNewCellBlock() {
                    @Override
                    public CPGridViewCellBase invoke(String reuseId) {
                        return RPAskToDeleteJoinedDataSourceView.this.createCell(reuseId);
                    }
                    }) );
        
        // The grid starts with an empty list, so its measured height is zero until data is set on
        // _dsh.
        _dsh.setData(new ArrayList());
        _gridView.setDataSource(_dsh);
        
    }

    /**
     * Returns whatever CPPopupManager.showContentPopup returns for the new popup.
     */
    public static String show(CPViewBase ownerView, String dataSourceName, ExecutionBlock deleteAction) {
        RPAskToDeleteJoinedDataSourceView view = new RPAskToDeleteJoinedDataSourceView(ownerView.getContextId(), dataSourceName, deleteAction);
        String res = CPPopupManager.showContentPopup(ownerView, null, view, -1, -1, CPPopupPosition.MODAL, null, null);
        return res;
        
    }

    
    /**
     * Cells are disabled but keep full opacity, so dependent items show as a plain, unclickable
     * list.
     */
    private CPGridViewCellBase createCell(String reuseId){
        CPGridViewItemIconCell cell = new CPGridViewItemIconCell(getContextId(), _sizingGuide, reuseId);
        cell.setIgnoreDisabledOpacity(true);
        cell.setCornerRadius(0);
        cell.disable();
        
        return cell;
    }
    
    /**
     * The delete block runs before the popup closes, so it runs while the popup is still open.
     */
    private void deleteClicked() {
        if (_deletAction != null  ){
            _deletAction.invoke();
        }
        close(true);
    }

    @Override
    public void popupClosing() {

    }

    @Override
    public void popupFinishedShowing() {

    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);
        layoutContents(newWidth, newHeight, true);
    }

    /**
     * Returns the total content height, and places views only when doMeasure is true. Example with
     * padding15=15, padding20=20, title 30, question 40, info text 36, three rows of 48+1 and
     * buttons 40: y=65, then 125, the info box is 66, the container is 66+147=213, then y=358, and
     * the result is 418.
     */
    private int layoutContents(int w, int h, boolean doMeasure){
        int padding15 = getCurrentTheme().getPadding15();
        int padding20 = getCurrentTheme().getPadding20();

        int tW, tH, y = 0;

        _titleLabel.calculateSizeToFit();

        tW = _titleLabel.getCalculatedWidth();
        tH = _titleLabel.getCalculatedHeight();

        if ( doMeasure ){
            measureView(_titleLabel, w / 2 - tW / 2, y + padding20, tW, tH, getCurrentTheme().getRestOpacity());
        }

        // The title sits padding20 from the top and the question starts padding15 below it.
        y += padding20 + tH + padding15;

        tW = w - padding20 * 2;

        _subLabelText.calculateSizeToFit( tW );

        tH = _subLabelText.getCalculatedHeight();
        if ( doMeasure ){
            measureView(_subLabelText, padding20, y, tW, tH, getCurrentTheme().getRestOpacity());
        }

        y += tH + padding20;
        
 
        // The info box height is the wrapped label height plus padding15 above and below, and the
        // label is inset by padding15 on each side.
        int labelInfoH  = padding15 * 2;
        int labelInfoW  =  tW - padding15 * 2;
        
        _infoLabel.calculateSizeToFit(labelInfoW);
        
        labelInfoH  += _infoLabel.getCalculatedHeight();
        
        if (doMeasure){
            _containerView.measureView(_infoLabel, padding15, padding15, labelInfoW, _infoLabel.getCalculatedHeight(), 1);
            _containerView.measureView(_infoLabelContainer, 0, 0, w, labelInfoH, 1);

        }
        
        int ih = _dsh.getData().size() * (_gridView.rowHeight + _gridView.rowSeparatorHeight);
        
        if ( doMeasure ){
            // shrink the grid when the available height is smaller than the calculated height
            ih -= (h < _calcHeight ? (_calcHeight - h) : 0 );
            _containerView.measureView(_gridView, 0, labelInfoH, w, ih, 1);
        }
        
        // The container holds the info box stacked above the grid, so its height is both added
        // together.
        ih += labelInfoH;
        if ( doMeasure ){
            measureView(_containerView, padding20, y, tW, ih, 1);
        }
        
        
        y += ih + padding20;

        tH = _cancelButton.getCalculatedHeight();


        if ( doMeasure ){
            int bW = getCurrentTheme().getFixedButtonWidth();
            // Centres two fixed-width buttons with padding20 between them. With w=400 and bW=120,
            // xx=200-130=70, Cancel sits at 70 and Delete at 210.
            int xx = w / 2 - (bW * 2 + padding20) / 2;
            measureView(_cancelButton, xx, y, bW, tH, 1);
            xx += bW + padding20;
            measureView(_deleteButton, xx, y, bW, tH, 1);
        }

        y += tH + padding20;

        return y;
    }

    private void close(boolean animate) {
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), animate);
    }

    /**
     * The id given by the popup manager is kept so close can address this popup later.
     */
    @Override
    public String setPopupId(String popupId) {
        _popupId = popupId;
        return popupId;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    @Override
    public int getCalculatedWidth() {
        // Narrow dialog width plus padding, capped by the available width. With 480+20 and availW
        // 400, the result is min(500, 360)=360, or 400 on a small screen where there is no side
        // margin.
        int w = getCurrentTheme().getNarrowDialogWidth() + getCurrentTheme().getPadding20();
        w = Math.min(w, getCurrentTheme().getIsSmallScreen() ? _availW : (_availW - getCurrentTheme().getPadding20() * 2));
        return w;
    }

    @Override
    public int getCalculatedHeight() {
        // Layout runs with height 0 and without placing views, only to measure; the result is
        // cached for the shrink step in sizeChanged.
        _calcHeight = layoutContents(getCalculatedWidth(), 0, false);
        return _calcHeight;
    }

    @Override
    public CPPopupPosition getForcedPopupPosition() {
        // On a small area the popup is forced to MENU position, overriding the MODAL passed in
        // show.
        return getCurrentTheme().isSmallArea(_availW) ? CPPopupPosition.MENU : CPPopupPosition.MODAL;
    }

    @Override
    public void contentPopupContainerSizeChanged(int availW, int availH) {
        _availW = availW;
        _availH = availH;
    }

    @Override
    public boolean canContentPopupBeFullScreen() {
        return true;
    }

    /**
     * The grid cells are disabled and there are no overflow items, so these cell callbacks have
     * nothing to do.
     */
    @Override
    public void cellClicked(CPGridViewCellBase cell) {
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }
}
