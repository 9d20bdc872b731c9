/*
 * Prepares and draws board thumbnails. When a linked document loads, documentLoaded picks one of
 * three setups: a board section, a full board in large mode, or a small summary. The summary
 * stores up to three section names plus the board's default group-by and view type. The drawing
 * overrides then paint kanban cards and list rows in one of two ways. They use the real card title
 * and icon in large mode or in the first list column, and otherwise a data-derived icon with
 * placeholder text bars sized to the thumbnail.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class SPevoBoardThumbInstructions extends EMBoardBaseThumbnailInstructions {
    public SPevoBoardThumbInstructions(String contextId, String siteKey, String listKey, boolean largeMode) {
        super(contextId, siteKey, listKey, largeMode);
    }

    public SPevoBoardThumbInstructions(String contextId, CPJSONObject backingStore) {
        super(contextId, backingStore);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject cpjsonObject) {
        return new SPevoBoardThumbInstructions(getContextId(), cpjsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // Rebuilds through the four-argument constructor, passing the current document id and type
        // in the site and list key slots, then sets the new identifier.
        SPevoBoardThumbInstructions thumb = new SPevoBoardThumbInstructions(getContextId(), getDocId(), getDocType(), getLargeMode());
        thumb.setIdentifier(identifier);
        return thumb;
    }

    @Override
    protected boolean documentLoaded(LinkedDocument linkedDoc) {
        // The base handler runs first for every document type, before the type-specific setup
        // below.
        super.documentLoaded(linkedDoc);

        // Sections are checked before the mode, so a section fills its cards the same way in large
        // and small mode.
        if (CPStringUtility.areStringsEqual(linkedDoc.getDocType(), DocumentLink.documentTypeBoardSection)) {
            setupCardsForSection(linkedDoc);
            return true;
        } else if (getLargeMode()) {
            super.documentLoaded(linkedDoc);
            setupCardsForBoard((EMBoardBase) linkedDoc);
            return true;
        } else {
            // Small mode treats any non-section document as an SPEvoBoard, and the cast throws
            // ClassCastException for any other type.
            SPEvoBoard board = (SPEvoBoard) linkedDoc;
            int count = board.getSectionIds().size();


            // A missing doc id, or a board with no sections, marks the thumbnail empty.
            if (CPStringUtility.isNullOrEmpty(getDocId()) || count == 0) {
                setIsEmpty(true);
            } else {
                setIsEmpty(false);

                // Names are set only when there are at least two sections. With 1 section no name
                // is set, with 2 the first two are set, and with 3 or more the first three.
                if (count > 1) {
                    SPEvoBoardSectionManager manager = SPEvoBoardSectionManager.manager(getContextId());
                    setSection1Name(manager.getDocumentOrInfo((String) board.getSectionIds().get(0)).getName());
                    setSection2Name(manager.getDocumentOrInfo((String) board.getSectionIds().get(1)).getName());

                    if (count > 2) {
                        setSection3Name(manager.getDocumentOrInfo((String) board.getSectionIds().get(2)).getName());
                    }
                }
            }

            // Temporarily register a provider to read the board's default view state.
            EMBoardProvider p = new EMBoardProvider(getContextId(), DocumentLink.documentTypeBoardSection, getDocType(), getDocId(), new EMLinkedDocumentProviderViewInfo());
            // The provider must be registered before its default view state is read. It is removed
            // again through the returned id once the group-by and view type are copied.
            String rid = EMLinkedDocumentProvider.registerProvider(p);
            setGroupBy(p.getDefaultViewState().getGroupBy());
            setViewType(p.getDefaultViewState().getViewType());
            EMLinkedDocumentProvider.unregister(rid);

            return true;
        }
    }

    @Override
    public PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getSmallEmptyNoContentIcon();
    }

    @Override
    public void drawKanbanCard(EMDocumentThumbnailView thumbnailView, Canvas canvas, float x, float y, float cardWidth, float cardHeight, int sequentialCardIndex, int sectionIndex, int cardIndex) {
        // The base card is drawn first, so the title or icon added here paints on top of it.
        super.drawKanbanCard(thumbnailView, canvas, x, y, cardWidth, cardHeight, sequentialCardIndex, sectionIndex, cardIndex);


        if (getLargeMode()) {
            EMDataCard card = resolveCard(sectionIndex, cardIndex);
            drawTitleArea(thumbnailView, canvas, x, y, cardWidth, cardHeight, card.getDisplayTitle(), true, resolveIconForCard(card), sequentialCardIndex, card);
        } else {
            
            // Small mode picks the card's data and icon by its sequential position across all
            // sections.
            PathIcon icon = resolveAssetIconForData(resolveDataForIndex(sequentialCardIndex), resolveAltDataForIndex(sequentialCardIndex));

            float iconSize = thumbnailView.resolveRelativeToHeight(30, 25, this);
            float margin = thumbnailView.resolveRelativeToWidth(10, 4, this);
            float iconOriginX = x + margin;


            // The icon is square and centered vertically. With a card height of 100 and an icon
            // size of 30, iconOriginY is y + 50 - 15 = y + 35.
            float iconOriginY = y + (cardHeight / 2) - (iconSize / 2);

            thumbnailView.drawIcon(canvas, icon, 0, iconOriginX, iconOriginY, iconSize, iconSize, false, 0, 0);

            float titleWidth = thumbnailView.resolveRelativeToWidth(173, 58, this);
            float titleHeight = thumbnailView.resolveRelativeToHeight(10, 6, this);
            float titleSpacingY = thumbnailView.resolveRelativeToHeight(9, 3, this);

            float subTitleWidth = thumbnailView.resolveRelativeToWidth(80, 40, this);
            float subTitleHeight = thumbnailView.resolveRelativeToHeight(8, 3.5f, this);

            // Centers the title, the gap and the subtitle as one block. With cardHeight 100, title
            // 10, spacing 9 and subtitle 8, the block is 27 tall and starts at y + 50 - 13.5 = y +
            // 36.5.
            float titleOffsetY = y + ((cardHeight / 2) - ((titleHeight + titleSpacingY + subTitleHeight) / 2));

            // The text bars start one margin to the right of the icon's right edge.
            float fakeTextOriginX = iconOriginX + (iconSize + margin);

            thumbnailView.drawFakeTextCenteredInContainer(canvas, fakeTextOriginX, titleOffsetY, cardWidth, cardHeight, titleWidth, titleHeight, false, false, 0);

            // The subtitle bar sits one title height plus the spacing below the title bar.
            thumbnailView.drawFakeTextCenteredInContainer(canvas, fakeTextOriginX, titleOffsetY + titleHeight + titleSpacingY, cardWidth, cardHeight, subTitleWidth, subTitleHeight, false, false, 0);

        }
    }

    @Override
    public void drawListRowColumn(EMDocumentThumbnailView thumbnailView, Canvas canvas, float x, float y, float rowWidth, float rowHeight, float columnWidth, int sequentialCardIndex, int sectionIndex, int cardIndex, int columnIndex) {
        // Column 0 shows the real card title and icon, and every later column uses the base
        // rendering.
        if (columnIndex == 0) {
            EMDataCard card = resolveCard(sectionIndex, cardIndex);
            drawTitleArea(thumbnailView, canvas, x, y, rowWidth, rowHeight, card.getDisplayTitle(), true, resolveIconForCard(card), sequentialCardIndex, card);
        } else {
            super.drawListRowColumn(thumbnailView, canvas, x, y, rowWidth, rowHeight, columnWidth, sequentialCardIndex, sectionIndex, cardIndex, columnIndex);
        }
    }

    @Override
    public void drawListRow(EMDocumentThumbnailView thumbnailView, Canvas canvas, float x, float y, float width, float height, int sequentialIndex, int sectionIndex, int cardIndex) {
        // The base row is drawn first, then an icon and two placeholder bars are layered over it.
        super.drawListRow(thumbnailView, canvas, x, y, width, height, sequentialIndex, sectionIndex, cardIndex);
        
        PathIcon iconToDraw = resolveAssetIconForData(resolveDataForIndex(sequentialIndex), resolveAltDataForIndex(sequentialIndex));
        float iconWidth = thumbnailView.resolveRelativeToHeight(30, 25, this);
        float iconX = x + thumbnailView.resolveRelativeToWidth(15, 27, this);
        // Centers the square icon vertically in the row, the same way drawKanbanCard does.
        float iconY = y + (height / 2) - (iconWidth / 2);

        thumbnailView.drawIcon(canvas, iconToDraw, 0, iconX, iconY, iconWidth, iconWidth, false, 0, 0);

        float titleX = iconX + (iconWidth + thumbnailView.resolveRelativeToWidth(15, 9, this));
        float titleHeight = thumbnailView.resolveRelativeToHeight(15, 8.5f, this);
        float titleWidth = thumbnailView.resolveRelativeToWidth(180, 90, this);
        float valueWidth = thumbnailView.resolveRelativeToWidth(100, 54, this);

        thumbnailView.drawFakeTextCenteredInContainer(canvas, titleX, y, width, height, titleWidth, titleHeight, false, true, 0);
        // The second bar starts after the first bar's full width plus a gap, so both bars sit side
        // by side on one line.
        thumbnailView.drawFakeTextCenteredInContainer(canvas, titleX + (titleWidth + thumbnailView.resolveRelativeToWidth(40, 19.5f, this)), y, width, height, valueWidth, titleHeight, false, true, 0);



    }
}
