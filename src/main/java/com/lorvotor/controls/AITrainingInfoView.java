/*
 * Shows AI training items in a modal dialog: a single-column grid of rows above an Update button.
 * Items whose owner is a DashboardDocument get a dashboard cell. All other items get a widget
 * cell, whose editor writes into the item's current description. Row heights come from
 * resolveHeightForItem, which both the grid and calculateHeightForDialog use, so the precomputed
 * dialog height matches the rows. Update disables the view and shows progress until the caller's
 * update block calls back, and the popup refuses to close while the view is disabled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class AITrainingInfoView extends CPView implements CPPopupViewDelegate, CPPopupCloseDelegate, CPModalDialogDelegate
{
    /**
     * Holds AITrainingInfoDataItem objects; every read casts each element to that type.
     */
    ArrayList _trainingItems;
    /**
     * Called by update() with this view and a completion block; onUpdateComplete runs only when
     * the caller invokes that block.
     */
    ObjectExecutionCallbackBlock _updateBlock;
    ExecutionBlock _showReviewDialogBlock;
    ExecutionBlock _retryBlock;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPGridView _grid;
    CPButtonAreaView _buttonArea;

    public AITrainingInfoView(String contextId, ArrayList trainingItems, ObjectExecutionCallbackBlock updateBlock, ExecutionBlock showReviewDialogBlock, ExecutionBlock retryBlock)
    {
        super(contextId);

        _trainingItems = ArrayUtility.copyCPList(trainingItems);
        _updateBlock = updateBlock;
        _showReviewDialogBlock = showReviewDialogBlock;
        _retryBlock = retryBlock;

        // Cell creation and identifier resolution work as a pair: resolveIdentifier returns "d" or
        // "w", and createCell must build a matching cell for each identifier.
        CPGridViewColumnDefinition cd = new CPGridViewColumnDefinition(getContextId(), null, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String identifier) {
                return createCell(identifier);
            }
        });

        cd.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock() {
            public String invoke(CPGridView collectionView, CPCellPath indexPath) {
                return resolveIdentifier(indexPath);
            }
        };

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(cd);
        // Rows differ in height, so the grid asks this listener for each row, which delegates to
        // resolveHeightForItem at the view's current width.
        _dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
            public int invoke(int row, int section) {
                return resolveHeightForRow(row, section);
            }
        };

        _grid = new CPGridView(contextId);
        _grid.headerHeight = 0;
        _grid.setScrollBarVisiblitity(false, true);
        addView(_grid);

        _dsh.setData(_trainingItems);
        _grid.setDataSource(_dsh);

        _buttonArea = new CPButtonAreaView(contextId);
        _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                update();
            }
        }, CPIconButtonStyle.ACCENT);
        addView(_buttonArea);
    }

    @Override
    public void unload()
    {
        super.unload();

        _grid.unload();
    }

    /**
     * Sums the button area height and each item's row height at the given width, with no extra
     * padding. sizeChanged gives the grid the total minus the button area, which is then exactly
     * the sum of the rows.
     */
    public int calculateHeightForDialog(int width)
    {
        int height = _buttonArea.getCalculatedHeight(width);
        for (int i = 0; i < _trainingItems.size(); i++)
        {
            AITrainingInfoDataItem item = (AITrainingInfoDataItem)_trainingItems.get(i);
            height += resolveHeightForItem(item, width);
        }
        return height;
    }

    private int resolveHeightForRow(int row, int section)
    {
        AITrainingInfoDataItem item = (AITrainingInfoDataItem)_dsh.resolveDataObjectForRow(new CPCellPath(row, section, 0));
        return resolveHeightForItem(item, getCurrentWidth());
    }

    public static boolean isSmallMode(String contextId, int width)
    {
        CPTheme theme = ThemeManager.theme(contextId);
        // Small means the theme classes the width as neither large nor medium-large; widget cells
        // then stack the preview above the editor.
        return !theme.isLargeArea(width) & !theme.isMediumLargeArea(width);
    }

    private int resolveHeightForItem(AITrainingInfoDataItem item, int width)
    {
        boolean isSmallMode = isSmallMode(getContextId(), width);

        int stateCellHeight = AITrainingInfoDashboardCell.stateCellHeight;
        int cleanupCellHeight = AITrainingInfoDashboardCell.cleanupCellHeight;

        // Dashboard rows have a fixed height: the dashboard cell's state and cleanup heights plus
        // 270, densified as one value.
        if (item.owner instanceof DashboardDocument)
        {
            return NativeUIUtility.utility().densify(stateCellHeight + cleanupCellHeight + 270);
        }
        else
        {
            // Widget rows start at densify(190), add densify(headerHeight) when the item has a
            // header, and in small mode add densify(smallWidgetHeaderHeight) plus padding5. A
            // headed item in small mode is therefore densify(190) + densify(40) + densify(150) +
            // padding5, which must agree with AITrainingInfoWidgetCell.sizeChanged.
            int height = NativeUIUtility.utility().densify(190);

            String header = item.header;
            if (!CPStringUtility.isNullOrEmpty(header))
            {
                height += NativeUIUtility.utility().densify(AITrainingInfoWidgetCell.headerHeight);
            }

            if (isSmallMode)
            {
                return height + NativeUIUtility.utility().densify(AITrainingInfoWidgetCell.smallWidgetHeaderHeight) + getCurrentTheme().getPadding5();
            }
            return height;
        }
    }

    private String resolveIdentifier(CPCellPath indexPath)
    {
        AITrainingInfoDataItem item = (AITrainingInfoDataItem)_dsh.resolveDataObjectForRow(indexPath);

        if (item.owner instanceof DashboardDocument)
        {
            return "d";
        }
        return "w";
    }

    private CPGridViewCellBase createCell(String identifier)
    {
        // Any identifier other than "d" yields a widget cell. The dashboard cell receives
        // clearAllTraining as its clear action, plus the review and retry blocks.
        if (identifier.equals("d"))
        {
            return new AITrainingInfoDashboardCell(getContextId(), identifier, new ExecutionBlock()
            {

                @Override
                public void invoke()
                {
                    clearAllTraining();
                }
            }, _showReviewDialogBlock, _retryBlock);
        }
        else
        {
            return new AITrainingInfoWidgetCell(getContextId(), identifier);
        }
    }

    /**
     * Empties the description of every item, not only the visible ones, then refreshes the visible
     * cells so their editors re-read the now-empty text.
     */
    private void clearAllTraining()
    {
        for (int i = 0; i < _trainingItems.size(); i++)
        {
            AITrainingInfoDataItem item = (AITrainingInfoDataItem)_trainingItems.get(i);
            item.currentDescription.setDescription("");
        }

        _grid.refreshVisibleCells(false);
    }

    public ArrayList getTrainingItems()
    {
        return ArrayUtility.copyCPList(_trainingItems);
    }

    /**
     * disable() runs first so that canPopupClose blocks closing for the whole update; the progress
     * indicator stays up until onUpdateComplete.
     */
    private void update()
    {
        disable();

        ProgressHelper.showProgress(this);

        _updateBlock.invoke(this, new ExecutionBlock() {
            public void invoke()
            {
                onUpdateComplete();
            }
        });
    }

    private void onUpdateComplete()
    {
        ProgressHelper.hideProgress(this, false);
        enable();
    }

    @Override
    public void popupClosing() {}

    @Override
    public void popupFinishedShowing() {}

    @Override
    public String setPopupId(String value) {
        _popupId = value;
        return value;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    private String _popupId;

    /**
     * Hides any progress indicator still attached to this view once the popup has closed.
     */
    @Override
    public void cleanupAfterPopupCloses()
    {
        ProgressHelper.hideProgress(this, false);
    }

    @Override
    public boolean canPopupClose(String popupIdentifier)
    {
        return !isDisabled();
    }

    public static String show(CPViewBase sourceView, ArrayList trainingItems, ObjectExecutionCallbackBlock updateBlock, ExecutionBlock showReviewDialogBlock, ExecutionBlock retryBlock)
    {
        AITrainingInfoView view = new AITrainingInfoView(sourceView.getContextId(), trainingItems, updateBlock, showReviewDialogBlock, retryBlock);
        // Opens the dialog at the theme's medium dialog width and returns the identifier that the
        // popup manager assigns.
        String identifier = CPPopupManager.showModalDialogWithView(sourceView, view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.aITrainingInfo), EMIcons.icons().getAIIcon(), null, true, false, false, ThemeManager.theme(sourceView.getContextId()).getMediumDialogWidth(), -1);
        return identifier;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Grid bounds are invalidated only when small mode flips, because that changes every
        // widget row's height. _isSmallMode starts false, so a first layout at a small width also
        // triggers this.
        boolean newSmallMode = isSmallMode(getContextId(), width);
        if (_isSmallMode != newSmallMode)
        {
            _isSmallMode = newSmallMode;
            _grid.invalidateBounds(true);
        }

        // Pins the button area to the bottom at its calculated height and gives the grid the rest;
        // for example, height 600 with a 60-high button area puts the buttons at y 540 and makes
        // the grid 540 high.
        int btnAreaH = _buttonArea.getCalculatedHeight(width);
        measureView(_buttonArea, 0, height - btnAreaH, width, btnAreaH);
        measureView(_grid, 0, 0, width, height - btnAreaH);
    }

    private boolean _isSmallMode;
}
