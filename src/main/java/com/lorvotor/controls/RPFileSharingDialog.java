/*
 * Builds and lays out a modal popup that lists data source files and asks the user to grant, fix
 * or acknowledge access. The wording, the buttons and which optional views exist all depend on the
 * dialog type. The constructor reads _type to choose the title, subtitle, button texts, close
 * button and help views, then creates one cell per item inside a scroll view. show() opens the
 * popup and stores the popup id that every close handler uses. The popup container reports its
 * available space through contentPopupContainerSizeChanged, getCalculatedWidth and
 * getCalculatedHeight derive the dialog size from it, and sizeChanged places views top to bottom
 * with a running y cursor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

/**
 * Implements the dynamic sizing delegate, so the popup container reports its available size here
 * and reads the dialog's size back.
 */
public class RPFileSharingDialog extends CPViewBase implements CPContentPopupDynamicSizingViewDelegate
{
        @Override
    public void sizeChanged(int newWidth, int newHeight){
        super.sizeChanged(newWidth, newHeight);
        int buttonYMargin;
        double opacity;

        // Clamp to the size actually given: a calculated width of 440 and a newWidth of 400 make
        // every view use 400.
        int actualWidth = getCalculatedWidth();
        if (actualWidth > newWidth)
        {
            actualWidth = newWidth;
        }

        int hPadding = _hPadding;
        // Subtitle and learn-more text are inset by hPadding on both sides, for example 440 - 2 *
        // 20 = 400.
        int contentWidth = actualWidth - (2 * hPadding);

        CPIconLabelButton closeButton = _closeButton;
        // The close button only exists for types where displayCloseButton returned true during
        // construction.
        if (closeButton != null)
        {
            closeButton.calculateSizeToFit();
            int btnWidth = _closeButton.getCalculatedWidth();
            int btnHeight = _closeButton.getCalculatedHeight();
            int closeButtonSize = ThemeManager.theme().getLargeHitSize();
            // The close button is pinned to the right edge of the full width and vertically
            // centered in a band one large hit size tall: a band of 48 and a button of 32 give y =
            // 24 - 16 = 8.
            int x = newWidth - btnWidth;
            int y = (closeButtonSize / 2) - (btnHeight / 2);
            int width = btnWidth;
            int height = btnHeight;
            opacity = 1.0;

            measureView(_closeButton, x, y, width, height, opacity);
        }

        // Left offset that centers the actualWidth column: a newWidth of 500 and an actualWidth of
        // 440 give 30.
        int xMargin = (newWidth - actualWidth) / 2;
        int yMargin = ThemeManager.theme().getPadding20();
        CPLabel titleLabel = _titleLabel;
        if (titleLabel != null)
        {
            titleLabel.calculateSizeToFit(actualWidth);
            int height = _titleLabel.getCalculatedHeight();
            int y = yMargin;

            measureView(_titleLabel, xMargin, y, actualWidth, height, ThemeManager.theme().getRestOpacity());

            // Move the cursor below the title, plus one padding.
            yMargin = yMargin + height + _hPadding;
        }

        CPLabel subtitleLabel = _subtitleLabel;
        if (subtitleLabel != null)
        {
            subtitleLabel.calculateSizeToFit(contentWidth);
            int labelHeight = _subtitleLabel.getCalculatedHeight();

            measureView(_subtitleLabel, xMargin + hPadding, yMargin, contentWidth, labelHeight, ThemeManager.theme().getRestOpacity());

            // labelHeight is reused from here on as the cursor just below the subtitle.
            labelHeight = labelHeight + yMargin;

            if (_learnMoreLabel != null)
            {
                _learnMoreLabel.calculateSizeToFit(contentWidth);

                int learnMoveHeight = _learnMoreLabel.getCalculatedHeight();
                int learnMoreWidth = _learnMoreLabel.getCalculatedWidth();

                int margin10 = ThemeManager.theme().getPadding10();
                // Centers the text together with an icon as wide as the text is tall plus a gap.
                // With newWidth 440, text 100 wide and 20 tall, and a gap of 10, x = (440 - 130) /
                // 2 = 155.
                int learnMoreX = (newWidth - (learnMoreWidth + learnMoveHeight + margin10)) / 2;

                // Align the icon center line to the text center line.
                measureView(_learnMoreLabel, learnMoreX, labelHeight, learnMoreWidth, learnMoveHeight, ThemeManager.theme().getRestOpacity());

                int helpIconY = labelHeight - learnMoveHeight;

                CPIconLabelButton helpIcon = _helpIcon;
                int helpIconX = learnMoreX + learnMoreWidth - learnMoveHeight + margin10;
                int helpIconWidth = learnMoveHeight * 3;
                int helpIconHeight = learnMoveHeight * 3;
                measureView(helpIcon, helpIconX, helpIconY, helpIconWidth, helpIconHeight);

                labelHeight = labelHeight + learnMoveHeight;
            }

            // The cursor now sits below the whole subtitle block plus padding, and becomes the top
            // of the file list.
            yMargin = labelHeight + hPadding;
        }

        // The list must be placed before the buttons, because the buttons start below its capped
        // height.
        layoutContentArea(yMargin, newWidth);

        int btnStartX = 0;
        int btnStartY = yMargin + hPadding + resolveContentHeight();

        // The cancel button is hidden only for ACCESS_NOT_FIXED and GRANT_FAILED.
        if (!_noButton.getIsHidden())
        {
            // Stack the buttons when two buttons with padding do not fit side by side: buttons 150
            // wide with padding 20 need 340, which is more than a width of 320.
            if ((2 * (_buttonWidth + hPadding)) > newWidth)
            {
                int btnStartXPoint1 = (actualWidth - _buttonWidth) / 2;
                int btnStartYPoint1 = btnStartY;
                int btnWidth = _buttonWidth;
                    buttonYMargin = _buttonHeight;
                double opac = 1;

                measureView(_noButton, btnStartXPoint1, btnStartYPoint1, btnWidth, buttonYMargin, opac);

                int btnStartXPoint2 = (actualWidth - _buttonWidth) / 2;
                // In the stacked layout the confirm button goes below the cancel button, separated
                // by padding15.
                int btnStartYPoint2 = btnStartY + buttonYMargin + ThemeManager.theme().getPadding15();
                int btnWidth2 = _buttonWidth;
                int btnHeight2 = _buttonHeight;
                double opac2 = 1;

                measureView(_yesButton, btnStartXPoint2, btnStartYPoint2, btnWidth2, btnHeight2, opac2);
            }
            else
            {
                // Centers a group two buttons wide plus one padding. With newWidth 440, buttons
                // 150 wide and padding 20, x = (440 - 320) / 2 = 60, so the cancel button is at 60
                // and the confirm button at 60 + 20 + 150 = 230.
                btnStartX = (newWidth - (2 * _buttonWidth + hPadding)) / 2;

                int btnStartXPoint1 = btnStartX;
                int btnStartYPoint1  = btnStartY;
                int btnWidth = _buttonWidth;
                int btnHeight = _buttonHeight;
                double opac = 1.0;

                measureView(_noButton, btnStartXPoint1, btnStartYPoint1, btnWidth, btnHeight, opac);

                int btnStartXPoint2 = btnStartX + hPadding;
                int btnStartYPoint2   =  btnStartY;
                int btnWidth2 = _buttonWidth;
                int btnHeight2 = _buttonHeight;
                double opac2 = 1.0;

                measureView(_yesButton, btnStartXPoint2 + btnWidth2, btnStartYPoint2, btnWidth2, btnHeight2, opac2);
            }
        }
        else
        {
            // Only the confirm button is shown, centered.
            int btnStartXPoint = (actualWidth - _buttonWidth) / 2;
            measureView(_yesButton, btnStartXPoint, btnStartY, _buttonWidth, _buttonHeight, 1.0);
        }
    }    

    /**
     * Places the file-list scroll view with its top at the given y, inset 2 * hPadding on each
     * side, so it is 4 * hPadding narrower than the full width (440 - 80 = 360). Its content size
     * covers every row, while its frame height is capped by resolveContentHeight, so more than two
     * rows scroll.
     */
    private void layoutContentArea(int subtitleHeight, int newWidth) {
        int contentViewWidth = newWidth - (4 * _hPadding);        
        layoutContent(0, 0, contentViewWidth, _contentContainerView);

        int scrollViewContentHeight = (_itemCellHeight * _fileCellList.size());
        _contentScrollView.setContentSize(contentViewWidth, scrollViewContentHeight);

        int measureHeight = resolveContentHeight();   
        double opacity = 1.0; 
        measureView(_contentScrollView, 2 * _hPadding, subtitleHeight , contentViewWidth, measureHeight, opacity);
    }

    /**
     * Stacks the cells inside the container, one per _itemCellHeight, each as wide as the given
     * width.
     */
    private void layoutContent(int x, int y, int width, CPViewBase container) {
        ArrayList fileCellList = _fileCellList;
        for (int i = 0; i < fileCellList.size(); i++) {
            RPDatasourceCell fileCell = (RPDatasourceCell) fileCellList.get(i);
            int dsY = i * _itemCellHeight;

            int measureWidth = width;
            int measureHeight = _itemCellHeight;
            container.measureView(fileCell, x, y + dsY, measureWidth, measureHeight);

            y = y - _spacingCellItem;
        }
    }

    /**
     * Maps the dialog type to a localized title. Any other type returns null, which makes the
     * constructor skip the title label. The initial empty string is overwritten in every branch
     * that returns it.
     */
    protected String resolveTitle(){
        String title = "";
        RPFileSharingDialogViewType type = _type;
        if (type == RPFileSharingDialogViewType.GRANT_ACCESS || type == RPFileSharingDialogViewType.GRANT_ACCESS_CATALOG)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.grantAccess);
        }
        else if (type == RPFileSharingDialogViewType.FIX_ACCESS || type == RPFileSharingDialogViewType.ACCESS_NOT_FIXED)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsFailed);
        }
        else if (type == RPFileSharingDialogViewType.GRANT_FAILED)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.grantAccessFailed);
        }
        else
        {
            return null;
        }
                
        return title;
    }

    /**
     * Each of the five types has its own message key. A null result for any other type means no
     * subtitle label, and so no help icon or learn-more label, because those are only created
     * under the subtitle.
     */
    protected String resolveSubTitle(){
        String title = "";
        RPFileSharingDialogViewType type = _type;
        if (type == RPFileSharingDialogViewType.GRANT_ACCESS)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.grantAccessMessage);
        }
        else if (type == RPFileSharingDialogViewType.GRANT_ACCESS_CATALOG)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.grantAccessCatalogMessage);
        }
        else if (type == RPFileSharingDialogViewType.FIX_ACCESS)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsFailedMessage);
        }
        else if (type == RPFileSharingDialogViewType.ACCESS_NOT_FIXED)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessNotFixed);
        }
        else if (type == RPFileSharingDialogViewType.GRANT_FAILED)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.grantAccessFailedMessage);
        }
        else
        {
            return null;
        }
        
        return title;
    }

    /**
     * Gives the confirm button text for each type. The result goes straight to setText, including
     * null for an unlisted type.
     */
    protected String resolveOKButtonText(){
        String title = "";
        RPFileSharingDialogViewType type = _type;
        if (type == RPFileSharingDialogViewType.GRANT_ACCESS || type == RPFileSharingDialogViewType.GRANT_ACCESS_CATALOG)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.allowAccess);
        }
        else if (type == RPFileSharingDialogViewType.FIX_ACCESS)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
        }
        else if (type == RPFileSharingDialogViewType.ACCESS_NOT_FIXED)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.close);
        }
        else if (type == RPFileSharingDialogViewType.GRANT_FAILED)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel);
        }
        else
        {
            return null;
        }
 
        return title;
    }
    
    /**
     * FIX_ACCESS, ACCESS_NOT_FIXED and GRANT_FAILED all use the cancel key, although the last two
     * hide this button.
     */
    protected String resolveCancelButtonText(){
        String title = "";
        RPFileSharingDialogViewType type = _type;
        if (type == RPFileSharingDialogViewType.GRANT_ACCESS || type == RPFileSharingDialogViewType.GRANT_ACCESS_CATALOG)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueNotAllowingAccess);
        }
        else if (type == RPFileSharingDialogViewType.FIX_ACCESS)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
        }
        else if (type == RPFileSharingDialogViewType.ACCESS_NOT_FIXED || type == RPFileSharingDialogViewType.GRANT_FAILED)
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
        }
        else
        {
            return null;
        }

        return title;
    }
    
    /**
     * With a row height of 48 the cap is 120: one file gives 48, two give 96, and three or more
     * give 120 so the list scrolls. No files give 0.
     */
    protected int resolveContentHeight(){
        int contentHeight = 0;
        // height based on the number of files to display, capped at _maxContentHeight beyond 2 items.
        if (_fileCellList.size() > 2)
        {
            contentHeight = _maxContentHeight;
        }
        else
        {
            contentHeight = _itemCellHeight * _fileCellList.size();
        }
        return contentHeight;
    }
    
    /**
     * Space last reported by the popup container. Both values stay 0 until
     * contentPopupContainerSizeChanged runs, and until then getCalculatedWidth returns 0.
     */
    int _availW, _availH;
    /**
     * Receives true from the confirm button and false from the cancel button.
     */
    ExecutionBoolBlock _continueBlock;
    /**
     * Set by show(). The click handlers read it when clicked to close this popup.
     */
    String _popupId;
    String _dashboardCreator;
    /**
     * Drives every resolve and display choice, so it must be assigned before the constructor calls
     * them.
     */
    RPFileSharingDialogViewType _type;    
    /**
     * Serves both as the horizontal inset and as the vertical gap between sections.
     */
    int _hPadding;
    int _buttonHeight;
    int _spacingCellItem;
    CPScrollView _contentScrollView; // scrolls when the files don't fit in the content area.
    CPViewBase _contentContainerView;
    CPIconLabelButton _closeButton;
    CPLabel _titleLabel;
    CPLabel _subtitleLabel;
    CPIconLabelButton _helpIcon;
    CPLabel _learnMoreLabel;
    CPIconLabelButton _yesButton;
    CPIconLabelButton _noButton;
    /**
     * Common width of both buttons: the larger of their fitted widths.
     */
    int _buttonWidth;
    int _itemCellHeight;
    /**
     * One RPDatasourceCell per item, in item order. Its size sets the row count, the scroll
     * content height and resolveContentHeight.
     */
    ArrayList _fileCellList;
    int _maxContentHeight;
 
    
    /**
     * Delegates to the full constructor with no dashboard creator.
     */
    public RPFileSharingDialog(RPFileSharingDialogViewType type, ArrayList items, ArrayList<BaseDataSource> dataSources, ExecutionBoolBlock continueBlock){
        this(type, items, dataSources, null, continueBlock);
    }
    
    /**
     * Builds all child views once. Which optional views exist depends on _type, and sizeChanged
     * checks each optional view for null. The views are added in this order: scroll view, close
     * button, title, subtitle, help icon and learn-more label, file cells, then the confirm and
     * cancel buttons.
     */
    public RPFileSharingDialog(RPFileSharingDialogViewType type, ArrayList items, ArrayList<BaseDataSource> dataSources, String dashboardCreator, ExecutionBoolBlock continueBlock){
        super();        

        // Holds the continue block for the button click handlers.
        class ContinueBlockCapture{
            public ExecutionBoolBlock continueBlock;
        };
        ContinueBlockCapture capture = new ContinueBlockCapture();
        capture.continueBlock = continueBlock;        
        
        // _type comes first because displayCloseButton and the resolve methods below read it.
        _type = type;
        _continueBlock = capture.continueBlock;
        _dashboardCreator = dashboardCreator;
                
        _buttonHeight = ThemeManager.theme().getSmallHitSize();
        _itemCellHeight = ThemeManager.theme().getMediumHitSize();
        _spacingCellItem = ThemeManager.theme().getBorderWidth1();
        _maxContentHeight = (2 * _itemCellHeight) + (_itemCellHeight / 2); // 2.5 rows
        _hPadding = ThemeManager.theme().getPadding20();

        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        _contentScrollView = new CPScrollView();        
        addView(_contentScrollView);
        
        // The container inside the scroll view holds the file cells. layoutContentArea sizes the
        // scroll content to match them.
        _contentContainerView = new CPViewBase();
        _contentScrollView.addView(_contentContainerView);
        
        if (displayCloseButton()){
            _closeButton = new CPIconLabelButton(CPTheme.buttonGuideStyleLarge, CPIconButtonStyle.STANDARD);        
            _closeButton.setIcon(EMIcons.icons().getCloseIcon());
            _closeButton.addClickHandler(new PointExecutionBlock(){
                               
                public void invoke(int x, int y){
                    // Closes the popup without calling the continue block, so neither true nor
                    // false is reported.
                    CPPopupManager.closePopup(_popupId, true);
                }
            });
            addView(_closeButton);
        }

        String title = resolveTitle();
        if (title != null){
            _titleLabel = new CPLabel();
            int fontSize = ThemeManager.theme().getFontSizeH2();
            android.graphics.Typeface fontName = ThemeManager.theme().getBoldFont();
            _titleLabel.setFont(fontSize, fontName);
            _titleLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            _titleLabel.setText(title);
            _titleLabel.setTextWrapping(false);
            _titleLabel.setGravity(17);
            addView(_titleLabel);
        }

        String subtitle = resolveSubTitle();
        if (subtitle != null) {
            _subtitleLabel = new CPLabel();
            int fontSize = ThemeManager.theme().getFontSizeBody();
            android.graphics.Typeface fontName = ThemeManager.theme().getRegularFont();
            _subtitleLabel.setFont(fontSize, fontName);
            _subtitleLabel.setTextWrapping(true);
            _subtitleLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            _subtitleLabel.setGravity(17);
            _subtitleLabel.setText(subtitle);
            addView(_subtitleLabel);
            
            // The help icon and the learn-more label are created together and only under a
            // subtitle, which is why sizeChanged lays them out inside the subtitle branch.
            if (displayHelp()){
                _helpIcon = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
                _helpIcon.setIcon(EMIcons.icons().getHelpIcon());
                String tooltipText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.allowAccessTooltip);
                _helpIcon.setTooltip(tooltipText, null);
                _helpIcon.addClickHandler(new PointExecutionBlock(){
                    
                    public void invoke(int x, int y){
                        _helpIcon.showTooltipForDuration(5.0);
                    }
                });
                addView(_helpIcon);

                _learnMoreLabel = new CPLabel();
                fontSize = ThemeManager.theme().getFontSizeBody();
                fontName = ThemeManager.theme().getRegularFont();
                
                _learnMoreLabel.setFont(fontSize, fontName);
                _learnMoreLabel.setTextWrapping(true);
                _learnMoreLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
                _learnMoreLabel.setGravity(17);
                _learnMoreLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.learnMore));
                addView(_learnMoreLabel);
            }
        }
                    
        // This must run before any layout, because it creates _fileCellList, which
        // resolveContentHeight and layoutContent read.
        createSubViews(items, dataSources, _contentContainerView);

        _yesButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _yesButton.setText(resolveOKButtonText());
        _yesButton.addClickHandler(new PointExecutionBlock(){
                    
            public void invoke(int x, int y){
                // Closes the popup first, then runs the continue block with true for confirm.
                CPPopupManager.closePopup(_popupId, true);
                capture.continueBlock.invoke(true);
            }
        });
        addView(_yesButton);
        
        _noButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
        _noButton.setText(resolveCancelButtonText());
        _noButton.addClickHandler(new PointExecutionBlock(){
                          
            public void invoke(int x, int y){
                CPPopupManager.closePopup(_popupId, true);
                capture.continueBlock.invoke(false);
            }
        });
        addView(_noButton);

        // The cancel button is still created, fitted and counted in _buttonWidth when it is
        // hidden.
        boolean hideButton = hideCancelButton();
        _noButton.setIsHidden(hideButton);
        _noButton.calculateSizeToFit();
        _yesButton.calculateSizeToFit();
        
        int cancelButtonWidth = _noButton.getCalculatedWidth();
        int yesButtonWidth = _yesButton.getCalculatedWidth();
        
        // Both buttons are laid out at this width so they match: fitted widths of 120 and 150 give
        // 150.
        _buttonWidth = Math.max(cancelButtonWidth, yesButtonWidth); 
    }

    /**
     * Creates one RPDatasourceCell per item, in order, and adds each to contentView and to
     * _fileCellList. Every entry in items is cast to BaseDataSourceItem.
     */
    private void createSubViews(ArrayList items, ArrayList<BaseDataSource> dataSources, CPViewBase contentView){
        _fileCellList = new ArrayList();
        for (int i = 0; i < items.size(); i++){
            BaseDataSourceItem item = (BaseDataSourceItem)items.get(i);
            BaseDataSource dataSource = DashboardModelUtils.getDataSourceFromList(item, dataSources);
        
            // An item without a data source id falls back to the single data source when exactly
            // one is supplied, replacing the lookup result.
            if (item.getDataSourceId() == null && dataSources.size() == 1){
                dataSource = dataSources.get(0);
            }

            String parentProvider = (String)item.getProperties().getTransientValue("parentProvider");
            RPMetadataDatasourceCellData ds;
            // Without a transient parentProvider, the cell uses the data source's provider and the
            // item's file type property. With one, parentProvider comes first and no file type is
            // passed, while the data source's provider is still passed as the fourth argument.
            if (parentProvider == null){
                String fileType = (String)item.getProperties().getObjectValue(EngineConstants.fileTypePropertyName);
                ds = new RPMetadataDatasourceCellData(dataSource.getProvider(), item.getTitle(), dataSource.getDescription(), 
                    dataSource.getProvider(), fileType, null, null);
            }
            else {
                ds = new RPMetadataDatasourceCellData(parentProvider, item.getTitle(), dataSource.getDescription(), 
                    dataSource.getProvider(), null, null, null);
            }
                                    
            // Cell ids are "cf" plus the index: cf0, cf1, and so on.
            RPDatasourceCell cell = new RPDatasourceCell("cf" + i, ds);
            cell.setBorderWidth(_spacingCellItem);
            cell.setBorderColor(ColorUtility.applyAlphaToNativeColor(20, ThemeManager.theme().getForegroundColor().getNative()));
            contentView.addView(cell);
            
            _fileCellList.add(cell);
        }        
    }
    
    /**
     * Returns the fitted width plus padding20 on each side, but never less than densify(150). For
     * example, a fitted width of 80 with padding 20 gives 120, so the minimum wins.
     */
    int getButtonWidth(int calculatedWidth){
        int buttonMinimumSize = NativeUIUtility.utility().densify(150);
        int buttonSizeWithPadding = calculatedWidth;
        buttonSizeWithPadding += ThemeManager.theme().getPadding20() * 2;    
        
        return Math.max(buttonMinimumSize, buttonSizeWithPadding);
    }
    
    /**
     * Estimates the dialog height for a width without placing any views. It adds the same pieces
     * sizeChanged stacks: the title plus padding, the subtitle and learn-more text plus padding,
     * the list height from resolveContentHeight, then the buttons.
     */
    protected int getContentHeight(int width){
        int heightOffset = 0;
        
        if (_titleLabel != null){
            _titleLabel.calculateSizeToFit(width);
            heightOffset = _titleLabel.getCalculatedHeight() + _hPadding;
        }
        if (_subtitleLabel != null){
            int contentWidth = width - (2 * _hPadding);
            _subtitleLabel.calculateSizeToFit(contentWidth);
            heightOffset = heightOffset + _subtitleLabel.getCalculatedHeight();

            if (_learnMoreLabel != null){
                _learnMoreLabel.calculateSizeToFit(contentWidth);
                heightOffset = heightOffset + _learnMoreLabel.getCalculatedHeight();
            }
            
            heightOffset = heightOffset + _hPadding;
        }

        // Uses the same stacking test as sizeChanged. Stacked buttons add two rows of button
        // height plus padding15; otherwise one row is added. With a button height of 32 and
        // padding 15, stacked adds 94 and side by side adds 47.
        if (!_noButton.getIsHidden() && ((_buttonWidth + _hPadding) * 2) > width){
            heightOffset = heightOffset + resolveContentHeight();
            heightOffset = heightOffset + ((_buttonHeight + ThemeManager.theme().getPadding15()) * 2);
        }
        else{
            heightOffset = heightOffset + resolveContentHeight();
            heightOffset = heightOffset + _buttonHeight;
            heightOffset = heightOffset + ThemeManager.theme().getPadding15();
        }
        
        return heightOffset;
    }
    
    /**
     * Caps the dialog at densify(440), narrower when the container reports less available width.
     */
    public int getCalculatedWidth(){
        int defaultDialogWidth = NativeUIUtility.utility().densify(440);           
        return Math.min(_availW, defaultDialogWidth);
    }

    public int getCalculatedHeight(){
        int calculatedWidth = getCalculatedWidth();
        int contentH = getContentHeight(calculatedWidth);

        // Adds hPadding above and below the content estimate.
        return contentH + (2 * _hPadding);
    }

    /**
     * Opens this view as a modal content popup and stores the id for the close handlers, then
     * returns that id.
     */
    public String show(CPViewBase parentView) {
        String id = CPPopupManager.showContentPopup(parentView, null, this, -1, -1, CPPopupPosition.MODAL, null, null);
        _popupId = id;
        
        if (_popupId != null){
            CPContentPopupManager popupManager = (CPContentPopupManager)CPPopupManager.getPopupManagerById(_popupId);
            // Keyboard commands are turned off on the popup manager whenever the dialog has no
            // close button, which is the case for GRANT_ACCESS, GRANT_ACCESS_CATALOG and any
            // unlisted type.
            popupManager.disableKeyboardCommands = !displayCloseButton();
        }
                
        return _popupId;
    }
    
    /**
     * Called by the popup container. It stores the space offered for later size calculations.
     */
    public void contentPopupContainerSizeChanged(int availableWidth, int availableHeight){
        _availW = availableWidth;
        _availH = availableHeight;
    }
    
    /**
     * The dialog forces no popup position, and canContentPopupBeFullScreen rules out full screen.
     */
    public CPPopupPosition getForcedPopupPosition(){
        return CPPopupPosition.NONE;
    }

    public boolean canContentPopupBeFullScreen(){
        return false;
    }

    /**
     * Returns true only for ACCESS_NOT_FIXED and GRANT_FAILED. The first branch keeps false
     * explicitly, and any other type also gives false.
     */
    private boolean hideCancelButton(){
        boolean result = false;
        RPFileSharingDialogViewType type = _type;
            
        if (type == RPFileSharingDialogViewType.GRANT_ACCESS || type == RPFileSharingDialogViewType.GRANT_ACCESS_CATALOG || 
            type == RPFileSharingDialogViewType.FIX_ACCESS)
        {
            result = false;
        }
        else if (type == RPFileSharingDialogViewType.ACCESS_NOT_FIXED || type == RPFileSharingDialogViewType.GRANT_FAILED){
            result = true;
        }
        return result;
    }
    
    /**
     * Returns true for FIX_ACCESS, ACCESS_NOT_FIXED and GRANT_FAILED, and false for both grant
     * types and any unlisted type.
     */
    private boolean displayCloseButton(){
        boolean result = false;
        RPFileSharingDialogViewType type = _type;

        if (type == RPFileSharingDialogViewType.GRANT_ACCESS || type == RPFileSharingDialogViewType.GRANT_ACCESS_CATALOG){
            result = false;
        }
        else if (type == RPFileSharingDialogViewType.FIX_ACCESS || type == RPFileSharingDialogViewType.ACCESS_NOT_FIXED ||
                 type == RPFileSharingDialogViewType.GRANT_FAILED)
        {
            result = true;
        }
        return result;
    }

    /**
     * Among the listed types, only GRANT_ACCESS_CATALOG gives false. Unlisted types also give
     * false.
     */
    private boolean displayHelp(){
        boolean result = false;
        RPFileSharingDialogViewType type = _type;

        if (type == RPFileSharingDialogViewType.GRANT_ACCESS || type == RPFileSharingDialogViewType.FIX_ACCESS || 
            type == RPFileSharingDialogViewType.ACCESS_NOT_FIXED || type == RPFileSharingDialogViewType.GRANT_FAILED)
        {
            result = true;
        }
        else if (type == RPFileSharingDialogViewType.GRANT_ACCESS_CATALOG){
            result = false;
        }
        return result;
    }
}
