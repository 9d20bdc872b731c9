/*
 * Feeds the team settings widget's grid with two sections. Section 0 holds one team settings cell.
 * Section 1 holds the overview's pinned cards followed by files still being pinned to it, or one
 * empty-state row when there are none. New pins come in through the external drop handler or the
 * footer's attachment picker. Both routes end in readyToAttachFiles, which adds the cards to the
 * overview, then refreshes the owner grid through the refresh block and saves the overview. setIds
 * must run before the grid asks for rows, because every count and lookup resolves the overview by
 * _overviewId.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOverviewTeamSettingsDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper {
    String _overviewId;
    String _teamId;
    /**
     * Content width taken from the last onSizeChanged; 0 until the first size change.
     */
    int _w;
    ExecutionBlock _refreshBlock;
    String _sizingGuide;

    /**
     * A single team settings cell and a single empty-state view are kept and reused for both
     * height measuring and display.
     */
    SPEvoOverviewTeamSettingsCell _tsc;
    EMSimpleEmptyStateView _esc;
    EMExternalDropHandler _fileHandler;
    StringObjectBlock _attachFilesBlock;

    public SPEvoOverviewTeamSettingsDSH(String sizingGuide, CPGridViewColumnDefinition columnDefinition, ExecutionBlock refreshBlock) {
        super(columnDefinition);

        _refreshBlock = refreshBlock;
        _sizingGuide = sizingGuide;

        this.rowHeightListener = new CPGridViewRowHeightBlock() {
            @Override
            public int invoke(int row, int section) {
                return resolveHeightForRow(row, section);
            }
        };

        _tsc = new SPEvoOverviewTeamSettingsCell("tsc");

        _esc = new EMSimpleEmptyStateView("empty");
        _esc.update(EMIcons.icons().getEmptyNoContentIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.noContent), NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceOverviewContentEmptyStateMessage));

        _attachFilesBlock = new StringObjectBlock() {
            @Override
            public void invoke(String p1, Object docsInfo) {
                attachmentsPicked((EMPinFilePermissionInfo)docsInfo);
            }
        };

        // The team id is passed as a block instead of a value, so the handler reads whatever
        // setIds stored last.
        _fileHandler = new EMExternalDropHandler(null, null,
                DocumentLink.documentTypeOverview, null,
                GoogleAnalyticsPinPath.OVERVIEW,
                new StringExecutionBlock() {
                    @Override
                    public String invoke() {
                        return getTeamId();
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        notifyCardsChanged();
                    }
                },
                null,
                new ListStringBlock() {
                    @Override
                    public void invoke(ArrayList param1, String param2) {
                        readyToAttachFiles(param1);
                    }
                }
        );
    }

    public EMExternalDropHandler getFileHandler() {
        return _fileHandler;
    }

    private String getTeamId() {
        return _teamId;
    }

    private SPEvoOverview getOverview() {
        return SPEvoOverviewManager.getOverview(_overviewId);
    }

    private int resolveHeightForRow(int row, int section) {
        if(section == 0) {
            // The shared cell is filled with the current team before measuring, so the height
            // matches what getCell will show.
            _tsc.setData(_teamId);
            int height = _tsc.calcHeight(_w);
            _tsc.triggerSizeChanged();
            return height;
        } else {
            if(getCardsCount() == 0) {
                _esc.calculateSizeToFit();
                return _esc.getCalculatedHeight();
            } else {
                return ThemeManager.theme().resolveItemGuide(_sizingGuide).getHeight();
            }
        }
    }

    @Override
    public void onSizeChanged(CPGridView grid, int w, int h) {
        // Removes column spacing on both sides; for example, a width of 400 with spacing 8 leaves
        // 384 for measuring the team settings cell.
        _w = w - grid.columnSpacing * 2;

        super.onSizeChanged(grid, w, h);
    }

    @Override
    public int getNumberOfRowsInSection(int section) {
        if(section == 0) {
            return 1;
        } else {
            // With no cards and no pending files this still returns one row, which getCell fills
            // with the empty-state view.
            return Math.max(1, getCardsCount());
        }
    }

    private int getCardsCount() {
        // Files still being pinned count as rows as well, so they show before they become cards in
        // the overview.
        ArrayList prePinnedData = EMPinFileManager.resolveFilesBeingPinnedTo(_overviewId);
        SPEvoOverview overview = getOverview();

        return overview.getCardIds().size() + prePinnedData.size();
    }

    public void setIds(String teamId, String overviewId) {
        _teamId = teamId;
        _overviewId = overviewId;
        // The drop handler is pointed at the new overview, so later drops pin to it.
        _fileHandler.updateDocId(_overviewId);
    }

    @Override
    public boolean displayHeaderForSection(CPGridView grid, int section) {
        return section != 0;
    }

    @Override
    public boolean displayFooterForSection(CPGridView grid, int section) {
        // The add-pin footer appears only under the card section, and only for users who may edit
        // the overview.
        return section != 0 && EMUserFileManager.canEdit(getOverview());
    }

    @Override
    public int getNumberOfSectionsInGrid() {
        return 2;
    }

    @Override
    public Object resolveDataObjectForRow(CPCellPath path) {
        if(path.sectionIndex == 1) {
            int rowIndex = path.rowIndex;
            SPEvoOverview overview = getOverview();
            ArrayList cardIds = overview.getCardIds();

            // Rows index saved card ids first, then pending files. Example: with 3 cards and 2
            // pending files, rows 0 to 2 are cards and row 3 maps to pending file 0. Pending files
            // are wrapped in a new card on every call.
            if(rowIndex < cardIds.size()) {
                String cardId = (String)cardIds.get(rowIndex);
                return overview.resolveCardForId(cardId);
            } else {
                ArrayList arr = EMPinFileManager.resolveFilesBeingPinnedTo(_overviewId);
                EMPinFileInfo fileInfo = (EMPinFileInfo)arr.get(rowIndex - cardIds.size());
                return EMManager.createCard(fileInfo.getFile());
            }
        }

        return super.resolveDataObjectForRow(path);
    }

    @Override
    public CPGridViewCellBase getCell(CPGridView grid, CPCellPath path) {

        if(path.sectionIndex == 0) {
            CPGridViewCellBase cell = grid.dequeueReusableCellWithIdentifier("tsc");
            _tsc.setData(_teamId);
            // Section 0 always returns the one shared _tsc instance.
            return _tsc;
        } else {
            if(getCardsCount() == 0) {
                CPGridViewCellBase cell = grid.dequeueReusableCellWithIdentifier("empty");
                _esc.setData(null);
                return _esc;
            } else {
                EMDataCard card = (EMDataCard)resolveDataObjectForRow(path);
                EMCardViewBase cardView = (EMCardViewBase) grid.dequeueReusableCellWithIdentifier(card.getRecyclingIdentifier());

                if (cardView == null) {
                    // A card view is built only when no recycled view with the card's recycling
                    // identifier is free.
                    cardView = card.createCardView(_sizingGuide);
                }

                // A new delegate is set on every bind because a recycled view may have shown
                // another card; it carries only the overview and card ids.
                cardView.setStrongViewDelegate(new SPEvoOverviewTeamSettingsContentCardViewDelegate(_overviewId, card.getIdentifier()));
                cardView.setData(card);

                return cardView;
            }
        }
    }

    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView grid, int section) {
        CPGridViewItemCell cell = (CPGridViewItemCell)grid.dequeueReusableCellWithIdentifier("content");

        // Styling and the uppercased localized label are applied only when the header cell is
        // first built; a recycled cell keeps them.
        if(cell == null) {
            cell = new CPGridViewItemCell(CPTheme.itemGuideStyleLarge, "content");
            cell.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
            cell.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
            cell.setFont(ThemeManager.theme().getBoldFont());
            cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins).toUpperCase());

            // Disabled so the header does not respond as an item; ignoring disabled opacity keeps
            // it drawn at full strength.
            cell.disable();
            cell.setCustomLeftEdgePadding(0);
            cell.setIgnoreDisabledOpacity(true);
        }

        return cell;
    }

    @Override
    public CPGridViewCellBase getSectionFooterCell(CPGridView grid, int section) {

        CPGridViewButtonFooterCell cell = (CPGridViewButtonFooterCell)grid.dequeueReusableCellWithIdentifier("contentFooler");

        if(cell == null) {
            cell = new CPGridViewButtonFooterCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin),
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object param) {
                            contentOverflowClicked((CPViewBase)param);
                        }
                    }, _sizingGuide, "contentFoolder");

            cell.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());

            cell.setDisplayButtonInTheCenter(true);
        }

        return cell;
    }

    private void contentOverflowClicked(CPViewBase sourceView) {
        // Reuses the drop handler's picker, so picked files take the same route as dropped ones.
        _fileHandler.showAttachmentPicker(sourceView, null, true, true, true, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin));
    }

    private void showPicker() {
        new EMPinContentNavigationItem(_teamId, new ObjectBlock() {
            @Override
            public void invoke(Object param) {
                handlePinAttached(param);
            }
        }).show();
    }

    @Override
    public void invalidateData() {

    }

    private void handlePinAttached(Object param) {
        // Forwards the picked result as the second argument, which _attachFilesBlock casts to
        // EMPinFilePermissionInfo.
        if(_attachFilesBlock != null) {
            _attachFilesBlock.invoke(null, param);
        }
    }

    private void attachmentsPicked(EMPinFilePermissionInfo param) {
        EMPinFileManager.prepareFilesForPinning(param, _overviewId, new ListBlock() {
            public void invoke(java.util.ArrayList pinnedFiles) {
                readyToAttachFiles(pinnedFiles);
            }
        }, GoogleAnalyticsPinPath.OVERVIEW);
        // Refreshes at once, before the callback adds the pinned cards.
        notifyCardsChanged();
    }

    private void readyToAttachFiles(ArrayList pinnedFiles) {
        SPEvoOverview overview = getOverview();

        for(int i = 0, ilen = pinnedFiles.size(); i < ilen; i++) {
            ((EMDataCard)pinnedFiles.get(i)).setOwnerInfo(DocumentLink.documentTypeOverview, _overviewId);
            overview.addCard((EMDataCard)pinnedFiles.get(i));
        }

        // Runs once after the whole batch, so a multi-file pin refreshes and saves one time.
        updateOverview();
    }

    private void updateOverview() {
        notifyCardsChanged();
        SPEvoOverviewManager.update(getOverview(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.contentPinned));
    }

    public void notifyCardsChanged() {
        _refreshBlock.invoke();
    }
}
