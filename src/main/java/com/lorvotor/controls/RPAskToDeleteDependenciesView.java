/*
 * A modal confirmation dialog for deleting something that other elements depend on. It shows a
 * title, styled subtext, an info banner with a non-interactive list of the dependent items when
 * there are any, and Cancel and Delete buttons. show builds the view and hands it to
 * CPPopupManager. layoutContents does two jobs. With measure false it only sums the height, which
 * getCalculatedHeight stores in _calcHeight. With measure true it positions every child and
 * shrinks the grid when the height given is less than _calcHeight. Delete runs the callback and
 * then closes; Cancel just closes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;

import java.util.ArrayList;

public class RPAskToDeleteDependenciesView extends CPViewBase
        implements CPPopupViewDelegate,
        CPContentPopupDynamicSizingViewDelegate, CPGridViewCellSetupDelegate {
/**
 * Set through setPopupId and used by close to close this dialog's popup.
 */
private String _popupId;

//region Fields

//region Global
    ExecutionBlock _deletAction;
//endregion Global

//region Layout
    CPLabel _titleLabel;
    CPLabel _subLabelText;
    CPIconLabelButton _deleteButton;
    CPIconLabelButton _cancelButton;

    CPView _containerView;
    /**
     * Both banner fields stay null when there are no items, and layoutContents checks _infoLabel
     * before laying them out.
     */
    CPViewBase _infoLabelContainer; //colored background behind the info label
    CPLabel _infoLabel;  //text for in use message with colored info background
    /**
     * Last measured content height; it stays 0 until getCalculatedHeight runs, so no grid
     * shrinking happens before then.
     */
    int _calcHeight;
//endregion Layout

//region Grid
    String _sizingGuide;
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    /**
     * Container size from contentPopupContainerSizeChanged; _availW drives the dialog width and
     * the forced popup position.
     */
    int _availW;
    int _availH;
//endregion Grid

//endregion Fields


//region Constructors
    private RPAskToDeleteDependenciesView(String contextId, String title, String subText, ArrayList items, ExecutionBlock deleteClicked) {
        super(contextId);
        _deletAction = deleteClicked;

        setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());

        _titleLabel = new CPLabel(getContextId());
        _titleLabel.setFont(getCurrentTheme().getFontSizeH2(), getCurrentTheme().getBoldFont());
        _titleLabel.setText(title);
        addView(_titleLabel);

        _subLabelText = new CPLabel(getContextId());
        _subLabelText.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _subLabelText.setGravity(17); //centered horizontally and vertically
        _subLabelText.setTextWrapping(true);
        addView(_subLabelText);

        ArrayList boldFormats = new ArrayList();
        // parseLocalizedStringForBoldStyling fills boldFormats from subText and returns the text
        // to show, and buildLocalizedParamString applies the theme's bold font according to those
        // formats.
        String localized = CPLabelTextStyle.parseLocalizedStringForBoldStyling(subText, boldFormats);
        _subLabelText.setStyledText(CPLabelTextStyle.buildLocalizedParamString(localized, boldFormats, getCurrentTheme().getBoldFont(), 0, 0));

        _deleteButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        // The Delete button takes the theme's error color as its accent, while Cancel stays
        // bordered.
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
        _cancelButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close(true);
            }
        });
        addView(_cancelButton);

        _containerView = new CPView(getContextId());
        _containerView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
        _containerView.setClipToBounds(true);
        addView(_containerView);

        // With an empty list no banner is created, and the grid gets zero height in
        // layoutContents.
        if (items.size() > 0) {
            _infoLabelContainer = new CPViewBase(getContextId());
            _infoLabelContainer.setBackgroundColor(getCurrentTheme().getInfoBackgroundColor().getNative());
            _containerView.addView(_infoLabelContainer);

            _infoLabel = new CPLabel(getContextId());
            _infoLabel.setTextWrapping(true);
            _infoLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
            _infoLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.theFollowingElementsDependOnIt));
            _containerView.addView(_infoLabel);
        }


        //Grid and Data
        _sizingGuide = CPTheme.itemGuideStyleMedium;

        _gridView = new CPGridView(getContextId());
        _gridView.headerHeight = 0; //no header with only one column
        _gridView.rowSeparatorHeight = getCurrentTheme().getBorderWidth1();
        _gridView.rowHeight = getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();
        _containerView.addView(_gridView);

        CreateNewCellBlock createNewCellBlock = new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String s) {
                return createCell(s);
            }
        };

        // This view is the column's cell setup delegate, so cellDataSet below fills each cell
        // created by createCell.
        CPGridViewColumnDefinition singleCol = new CPGridViewColumnDefinition(getContextId(), this, createNewCellBlock);
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(singleCol);
        // The items list goes straight to the helper, and its size later decides the grid height.
        _dsh.setData(items);
        _gridView.setDataSource(_dsh);
    }
//endregion Constructors

//region Static Methods
    //shows the dialog as a modal content popup; the callback runs when the user clicks delete
    public static String show(CPViewBase viewBase, String title, String subText, ArrayList items, ExecutionBlock deleteClicked) {
        RPAskToDeleteDependenciesView view = new RPAskToDeleteDependenciesView(viewBase.getContextId(), title, subText, items, deleteClicked);

        // Returns the manager's popup id to the caller.
        String popupId = CPPopupManager.showContentPopup(viewBase, null, view, -1, -1, CPPopupPosition.MODAL, null, null);

        return popupId;
    }
//endregion Static Methods

//region Internal Methods
    private CPGridViewCellBase createCell(String value) {


        CPGridViewItemIconCell cell = new CPGridViewItemIconCell(getContextId(), _sizingGuide, value);
        // The cell is disabled but keeps full opacity, so the list reads normally while ignoring
        // taps.
        cell.setIgnoreDisabledOpacity(true);
        cell.setCornerRadius(0.0);
        cell.disable(); //prevent user interaction
        return cell;
    }

    private void deleteClicked()
    {
        // The dialog closes even when no callback was given; close passes true as for Cancel.
        if (_deletAction != null) _deletAction.invoke();

        close(true);
    }

    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        // Each size change lays the children out for real, with the grid shrink check active.
        layoutContents(w, h, true);
    }

    // lays out the children when measure is true; returns the total content height
    private int layoutContents(int w, int h, boolean measure) {

        int spacing = getCurrentTheme().getPadding15();
        int outerPadding = getCurrentTheme().getPadding20();
        int y = outerPadding; //v start

        //title
        _titleLabel.calculateSizeToFit();
        int titleH = _titleLabel.getCalculatedHeight();
        int titleW = _titleLabel.getCalculatedWidth();
        // Centers the title, e.g. w 400 with a title width of 100 gives x 150.
        int titleX = (w / 2) - (titleW / 2);
        if (measure) measureView(_titleLabel, titleX, y, titleW, titleH, getCurrentTheme().getRestOpacity());
        y += titleH + spacing;

        //subtext
        int textW = w - outerPadding - outerPadding;
        _subLabelText.calculateSizeToFit(textW);
        int subTextH = _subLabelText.getCalculatedHeight();
        if (measure) measureView(_subLabelText, outerPadding, y, textW, subTextH, getCurrentTheme().getRestOpacity());
        y += subTextH + outerPadding;

        //rects
        int innerSpacing = spacing * 2; //padding on both sides of the info label
        // Example: w 400 and outer padding 20 give textW 360; spacing 15 gives innerSpacing 30, so
        // the banner text is 330 wide.
        int itemsW = textW - innerSpacing;

        //container
        //height - start w just the infomessage, add on the grid later
        int containerH = 0; //start with info message if exists
        int offsetY = 0;

        if (_infoLabel != null) {
            _infoLabel.calculateSizeToFit(itemsW);
            int infoLabelH = _infoLabel.getCalculatedHeight();

            // Banner height is the label height plus one spacing above and one below, and the grid
            // starts right under it.
            containerH = innerSpacing + infoLabelH;

            offsetY = containerH;  //grid starts below the info message
            if (measure) {
                int infoLabelX = spacing;
                int infoLabelY = spacing;
                _containerView.measureView(_infoLabel, infoLabelX, infoLabelY, itemsW, infoLabelH, 1.0);
                // The banner is measured at full w, while the container is textW wide and clips to
                // its bounds.
                _containerView.measureView(_infoLabelContainer, 0, 0, w, containerH, 1.0);
            }
        }


        int dataItems = _dsh.getData().size();
        // Example: rows of 40 with a 1-pixel separator and 3 items give a grid height of 123.
        int gridH = (_gridView.rowHeight + _gridView.rowSeparatorHeight) * dataItems;

        if (measure) {
            //shrink the grid when less height is available than calculated
            if (h < _calcHeight) {
                int diff = _calcHeight - h;
                gridH -= diff;
            }
        }

        if (measure) {
            _containerView.measureView(_gridView, 0, offsetY, w, gridH, 1.0);
        }

        // The container height includes the possibly shrunk grid, so later content moves up with
        // it.
        containerH += gridH;  //add on grid and any spacing under info after setting gridH for scrollview...

        //container measure
        if (measure) {
            measureView(_containerView, outerPadding, y, textW, containerH, 1.0);
        }
        y += containerH + outerPadding;

        //buttons
        int buttonHeight = _cancelButton.getCalculatedHeight();
        if  (measure) {
            int cancelBtnW = getCurrentTheme().getFixedButtonWidth();
            int publishBtnW = cancelBtnW;
            // Both buttons use the theme's fixed width with one outer padding between them,
            // centered: w 400, width 120 and padding 20 give 260 in total and a start x of 70,
            // with Cancel on the left.
            int bothButtonsW = cancelBtnW + outerPadding + publishBtnW;
            int startX = (w / 2) - (bothButtonsW / 2);
            measureView(_cancelButton, startX, y, cancelBtnW, buttonHeight, 1.0);
            measureView(_deleteButton, startX + cancelBtnW + outerPadding, y, publishBtnW, buttonHeight, 1.0);
        }
        // The returned height includes the bottom padding under the buttons.
        y += buttonHeight + outerPadding;

        //pad at bottom
        return y;
    }



    private void close(boolean isCancel) {
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), isCancel);
    }
//endregion Internal Methods

//region External Methods

//region CPPopupViewDelegate
    @Override
    public String setPopupId(String value) {
        _popupId = value;
        return _popupId;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }
//endregion CPPopupViewDelegate

//region Dynamic Sizing
    @Override
    public int getCalculatedWidth() {
        //cap at the narrow dialog width
        int narrowDialogWidth = getCurrentTheme().getNarrowDialogWidth();
        narrowDialogWidth += getCurrentTheme().getPadding20();
        int screenWidth = _availW;
        //keep a margin on both sides except on small screens
        boolean isPhoneScreen = getCurrentTheme().getIsSmallScreen();
        if (!isPhoneScreen) {
            screenWidth -= getCurrentTheme().getPadding20() + getCurrentTheme().getPadding20();
        }
        return Math.min(narrowDialogWidth, screenWidth);
    }

    @Override
    public int getCalculatedHeight() {
        int w = getCalculatedWidth();
        // Height 0 with measure false only sums the content; the result is kept for the shrink
        // check in sizeChanged.
        _calcHeight = layoutContents(w, 0, false);
        return _calcHeight;
    }

    @Override
    public boolean canContentPopupBeFullScreen() {
        return true;
    }

    //on tiny screens show the content popup as a menu
    @Override
    public CPPopupPosition getForcedPopupPosition() {
        CPPopupPosition forcedPosition = null;

        // Small available widths show the dialog as a menu; otherwise it stays modal.
        boolean isTinyArea = getCurrentTheme().isSmallArea(_availW);
        if (isTinyArea) {
            forcedPosition = CPPopupPosition.MENU;
        } else {
            forcedPosition = CPPopupPosition.MODAL;
        }

        return forcedPosition;
    }

    @Override
    public void contentPopupContainerSizeChanged(int availW, int availH) {
        _availW = availW;
        _availH = availH;
    }

//endregion Dynamic Sizing

//region Grid
    @Override
    public void cellDataSet(CPGridViewCellBase cellBase) {
        Object data = cellBase.getData();

        CPGridViewItemIconCell cellView = (CPGridViewItemIconCell) cellBase;
        // The cell's look follows the item's type. Fields use their own data type icon and color.
        // Measures are shown as numbers. Blended tables show their title or alias with the blend
        // icon, and global filter bindings show the filter name with the filter icon. Other types
        // leave the cell unchanged.
        if (data instanceof  Field) {
            Field field = (Field)data;
            cellView.getTextLabel().setText(field.getFieldName());

            cellView.setIcon(RVCatalogMetadataUtils.getIconForDataTypeWithFormatting(getContextId(), field.getFieldType(), field.getFormatting()));

            cellView.setIconColor(FiltersUtility.utility(getContextId()).getIconColorForDataType(field.getFieldType()));
        } else if (data instanceof MeasureColumnSpec) {
            MeasureColumnSpec column = (MeasureColumnSpec)data;
            cellView.getTextLabel().setText(column.getName());

            cellView.setIcon(RVCatalogMetadataUtils.getIconForDataTypeWithFormatting(getContextId(), DashboardDataType.NUMBER, column.getFormatting()));

            cellView.setIconColor(FiltersUtility.utility(getContextId()).getIconColorForDataType(DashboardDataType.NUMBER));
        } else if (data instanceof AdditionalTable) {
            AdditionalTable tab = (AdditionalTable)data;
            cellView.getTextLabel().setText(tab.getDataSpec().getDataSourceItem().getTitle());
            cellView.setIcon(EMIcons.icons().getDataBlendIcon());
        } else if (data instanceof ServiceAdditionalTable) {
            ServiceAdditionalTable serviceTable = (ServiceAdditionalTable)data;
            cellView.getTextLabel().setText(serviceTable.getAlias());
            cellView.setIcon(EMIcons.icons().getDataBlendIcon());
        } else if (data instanceof Binding) {
            Binding globalFilterBinding = (Binding) data;
            RPEditorGlobalFilterWrapper filter = new RPEditorGlobalFilterWrapper(globalFilterBinding);
            cellView.getTextLabel().setText(filter.getName());
            cellView.setIcon(EMIcons.icons().getFilterIcon());
        }
    }

    /**
     * Cells are disabled, so nothing happens on click.
     */
    @Override
    public void cellClicked(CPGridViewCellBase cell) {

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // No overflow actions are offered for the rows.
        return null;
    }
//endregion Grid

//endregion External Methods

//region Popup Callbacks
    @Override
    public void popupFinishedShowing() {

    }

    @Override
    public void popupClosing() {

    }

    @Override
    public void cleanupAfterPopupCloses() {
    }
//endregion Popup Callbacks


}
