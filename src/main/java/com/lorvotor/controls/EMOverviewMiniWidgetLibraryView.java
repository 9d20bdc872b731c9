/*
 * Popup that lists a group's out-of-box widgets as draggable library cards, with an optional
 * dismissable hint above and a footer link to the full widget library. show builds the view and
 * opens it below its parent through CPPopupManager. The widget list is built in the constructor
 * but only handed to the grid in setPopupId, so each card can be told which popup to close. Width
 * is the theme's small dialog width and height is summed from row count, hint and footer;
 * sizeChanged stacks hint, grid, separator and footer top to bottom.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOverviewMiniWidgetLibraryView extends CPViewBase implements CPPopupViewDelegate {

    /**
     * A field initializer, so it runs before the constructor body and reads the theme then.
     */
    int _topBottomPadding = this.getCurrentTheme().getPadding10();
    String _groupId, _popupId;
    /**
     * Raw lists: _data holds the out-of-box widget entries for the grid, _existingWidgetTypes is
     * passed unchanged to the list builder and the full library.
     */
    ArrayList _data, _existingWidgetTypes;
    ListBoolBlock _addWidgetsBlock;
    EMDismissableInfoView _infoView;
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPViewBase _footerSepView, _footerArea;
    CPIconLabelButton _widgetsLibraryButton;
    int _sepHeight, _footerHeight;

    public EMOverviewMiniWidgetLibraryView(final String contextId, String groupId, ArrayList existingWidgetTypes, final ListBoolBlock addWidgetsBlock) {
        super(contextId);
        _sepHeight = this.getCurrentTheme().getBorderWidth1();
        _footerHeight = this.getCurrentTheme().getSmallHitSize();
        _groupId = groupId;
        _existingWidgetTypes = existingWidgetTypes;
        _addWidgetsBlock = addWidgetsBlock;
        this.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());

        final String infoKey = EMDismissableInfoView.overviewWidgetLibraryKey;
        // The hint is created only if it was not dismissed earlier for this key, so _infoView may
        // stay null for the view's whole life.
        if (!EMDismissableInfoView.isDismissed(contextId, infoKey)) {
            _infoView = new EMDismissableInfoView(this.getContextId(), EMDismissableInfoViewType.INFO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewWidgetDragInfoTitle), NativeEMLocalizeUtil
                    .localize(EMLocalizationKeys.overviewWidgetDragInfoMessage), infoKey, new ExecutionBlock() {
                public void invoke() {
                    infoDismissed();
                }
            });
            this.addView(_infoView);
        }

        _gridView = new CPGridView(contextId);
        _gridView.rowHeight =  this.getCurrentTheme().getLargeCardHeight();
        _gridView.rowSeparatorHeight = 0;
        _gridView.headerHeight = 0;
        _gridView.rowSpacing = this.getCurrentTheme().getPadding10();
        _gridView.columnSpacing = this.getCurrentTheme().getPadding15();
        _gridView.setNeverUseTopAndBottomSpacing(true);
        this.addView(_gridView);

        CPGridViewColumnDefinition definition = new CPGridViewColumnDefinition(this.getContextId(), null, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(final String reuseId) {
                return createCell(reuseId);
            }
        });

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(definition);

        // Built here but not given to the data source until setPopupId runs.
        _data = EMOverviewWidgetManager.createListOfOutOfBoxWidgets(this.getContextId(), groupId, _existingWidgetTypes,  true);

        _gridView.setDataSource(_dsh);

        // add footer
        _footerSepView = new CPViewBase(this.getContextId());
        _footerSepView.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
        this.addView(_footerSepView);

        _footerArea = new CPViewBase(this.getContextId());
        _footerArea.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
        this.addView(_footerArea);

        _widgetsLibraryButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD_LINK);
        _widgetsLibraryButton.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.docTypeLibrary), NativeEMLocalizeUtil.localize(EMLocalizationKeys.widget)));
        _widgetsLibraryButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                showLibrary();
            }
        });
        _footerArea.addView(_widgetsLibraryButton);
    }

    /**
     * Removing, unloading and nulling the hint makes sizeChanged and getCalculatedHeight skip it,
     * and triggerSizeChanged reflows the grid into the freed space.
     */
    void infoDismissed() {
        this.removeView(_infoView);
        _infoView.unload();
        _infoView = null;
        this.triggerSizeChanged();
    }

    private void showLibrary() {
        EMOverviewAddWidgetNavigationItem nav = new EMOverviewAddWidgetNavigationItem(this.getContextId(), _groupId, _existingWidgetTypes, _addWidgetsBlock);
        nav.show();

        // The full library is shown before this popup is closed.
        CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), false);
    }

    private CPGridViewCellBase createCell(final String reuseId) {
        EMOverviewWidgetLibraryCard libraryCard = new EMOverviewWidgetLibraryCard(this.getContextId(), CPTheme.itemGuideStyleLarge, reuseId);
        // setPopupId stores the id before it loads the data, so cards created for that data get
        // the current popup id.
        libraryCard.setLibraryPopupId(this.getPopupId());
        libraryCard.setAddWidgetsBlock(_addWidgetsBlock);
        libraryCard.setGroupId(_groupId);
        libraryCard.enableDragCursorMode();

        return libraryCard;
    }

    public static String show(CPViewBase parentView, String groupId, ArrayList existingWidgetTypes, ListBoolBlock addWidgetsBlock) {
        EMOverviewMiniWidgetLibraryView libView = new EMOverviewMiniWidgetLibraryView(parentView.getContextId(), groupId, existingWidgetTypes, addWidgetsBlock);
        // Returns the id from showContentPopup for the caller.
        return CPPopupManager.showContentPopup(parentView, parentView, libView, -1, -1, CPPopupPosition.BELOW, null, null);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        final int topBottomPadding = _topBottomPadding;
        int y = topBottomPadding;
        // Grid height is what remains after top padding, footer, separator and a bottom padding:
        // height 400, padding 10, footer 32, separator 1 gives 400 - 10 - 43 = 347.
        int sortH = height - topBottomPadding - (_footerHeight + _sepHeight + topBottomPadding);

        // Separator sits directly above the footer, both anchored to the bottom edge.
        this.measureView(_footerSepView, 0, height - _sepHeight - _footerHeight, width, _sepHeight, 1);
        this.measureView(_footerArea, 0, height - _footerHeight, width, _footerHeight, 1);

        if (_infoView != null) {
            // The hint is inset by one column spacing on each side and centered horizontally.
            int infoWidth = width - (_gridView.columnSpacing * 2);
            int infoH = _infoView.calculateCellHeight(infoWidth);
            int infoLeft = (width - infoWidth) / 2;
            this.measureView(_infoView, infoLeft, y, infoWidth, infoH, 1);

            y += infoH + _topBottomPadding;
            // The grid starts below the hint and loses the hint's height plus one padding.
            sortH -= infoH + _topBottomPadding;
        }

        _widgetsLibraryButton.calculateSizeToFit();
        int buH = _widgetsLibraryButton.getCalculatedHeight();
        int buW = _widgetsLibraryButton.getCalculatedWidth();
        // The link button keeps its natural size, left-aligned and vertically centered in the
        // footer.
        _footerArea.measureView(_widgetsLibraryButton, 0, (_footerHeight / 2) - (buH / 2), buW, buH, 1);

        this.measureView(_gridView, 0, y, width, sortH, 1);
    }

    @Override
    public int getCalculatedWidth() {
        return this.getCurrentTheme().getSmallDialogWidth();
    }

    @Override
    public int getCalculatedHeight() {
        final int topBottomPadding = _topBottomPadding;
        // One row per data item plus spacing between rows: 3 items, row height 100, spacing 10,
        // padding 10, footer 32 and separator 1 give 300 + 20 + 20 + 33 = 373.
        int available = _gridView.rowHeight * _data.size();
        available = available + (_gridView.rowSpacing * (_data.size() - 1));
        available = available + topBottomPadding + topBottomPadding;
        available += _footerHeight + _sepHeight;
        if (_infoView != null) {
            // Uses the same inset width as sizeChanged so the measured hint height matches the
            // laid-out one.
            int infoWidth = this.getCalculatedWidth() - (_gridView.columnSpacing * 2);
            int infoH = _infoView.calculateCellHeight(infoWidth);
            available += _topBottomPadding + infoH;
        }
        return available;
    }

    /**
     * Storing the id, then loading the data and refreshing the grid is what first fills the list;
     * the stored id is returned.
     */
    public String setPopupId(String popupId) {
        _popupId = popupId;
        _dsh.setData(_data);
        _gridView.updateData(true);
        return _popupId;
    }

    public String getPopupId() {
        return _popupId;
    }

    /**
     * The popup delegate callbacks need no work here.
     */
    public void cleanupAfterPopupCloses() {
    }

    public void popupClosing() {
    }

    public void popupFinishedShowing() {
    }

}
