/*
 * Feeds a card grid with the cards attached to chat messages, grouped into one section per
 * calendar month. initialize() builds a paged message search, filtered by chat state, cards,
 * discussion and chat, and starts the first request. Each pager update invalidates the data, and
 * processSections rebuilds the month sections from the paged message ids. While more pages remain,
 * getCell and resolveRowCount add a loading row at the end of the last section, and showing that
 * row requests the next page. Card instances are keyed by identifier and reused across rebuilds;
 * unload() releases the pager and every card still held.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMChatMessageCardViewDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper
{
    private static String gridProgressId = "chatMessageCards";


    /**
     * Only stores the query inputs; no search runs until initialize() is called.
     */
    public EMChatMessageCardViewDSH(String contextId, CPGridViewColumnDefinition col, int columnCount, ArrayQueryOperator cardsOperator, BoolForObjectBlock shouldIncludeCard, String discussionId, String chatId)
    {
        super(contextId, col, columnCount, 1.0, -1);

        _cardsOperator = cardsOperator;
        _shouldIncludeCard = shouldIncludeCard;
        _discussionId = discussionId;
        _chatId = chatId;

        _cardToMessageTable = new HashMap();
        _ranges = new ArrayList();

        // Section headers start hidden; processSections turns them on once at least one month
        // range exists.
        autoGenerateColumns = false;
        setAlwaysDisplaySectionHeaders(false);
    }


    //region Members

    CPGridViewColumnDefinition _col;
    /**
     * Captured in onSizeChanged, so it stays null until the grid first lays out; progress and
     * refresh calls are skipped until then.
     */
    CPGridView _gridView;
    /**
     * Null until initialize(); processSections, getCell and resolveRowCount treat null as "no
     * data, no loading row".
     */
    EMSearchPagingInfo _pagingInfo;
    ArrayQueryOperator _cardsOperator;
    BoolForObjectBlock _shouldIncludeCard;
    String _discussionId;
    String _chatId;
    /**
     * Maps card identifier to message identifier, cleared and refilled on every processSections
     * pass.
     */
    HashMap _cardToMessageTable;
    /**
     * One first-of-month CPDateTime per section, appended together with each addSection call, so
     * index i here matches section i in sectionKeys.
     */
    ArrayList _ranges;
    /**
     * Maps card identifier to the card instance shown in the grid; it is kept from one rebuild to
     * the next so the same instances can be reused, and it is null before the first pass.
     */
    HashMap _idToCardTable;
    /**
     * Set only by unload(); once true, initializePagingInfo returns without building a query.
     */
    boolean _isUnloaded;

    public boolean getIsUnloaded()
    {
        return _isUnloaded;
    }

    //endregion


    //region Public Methods


    public String getMessageIdForCard(EMDataCard card)
    {
        // Returns null for cards that were not placed by the most recent processSections pass.
        if(NativeDictionaryUtility.containsKey(_cardToMessageTable, card.getIdentifier()))
        {
            return (String)_cardToMessageTable.get(card.getIdentifier());
        }
        return null;
    }

    /**
     * Resolves the mapped id through the message manager, so it also returns null when no id is
     * mapped.
     */
    public EMChatMessage getMessageForCard(EMDataCard card)
    {
        String messageId = getMessageIdForCard(card);
        if(!CPStringUtility.isNullOrEmpty(messageId))
        {
            EMChatMessageManager manager = EMChatMessageManager.manager(getContextId());
            EMChatMessage message = (EMChatMessage) manager.resolveDocumentById(messageId);
            return message;
        }
        return null;
    }

    /**
     * Walks sections 0 to _ranges.size() - 1 and collects image cards in display order, skipping
     * any item that is not an EMDataCard.
     */
    public ArrayList resolveImageCards()
    {
        ArrayList image_cards = new ArrayList();

        for(int i = 0; i < _ranges.size(); i++)
        {
            ArrayList section_cards = resolveSectionData(i);
            if(section_cards != null)
            {
                for(int j = 0; j < section_cards.size(); j++)
                {
                    Object item = section_cards.get(j);

                    if(item instanceof EMDataCard)
                    {
                        EMDataCard card = (EMDataCard)item;
                        if (card.getIsImageCard())
                            image_cards.add(card);
                    }
                }
            }
        }

        return image_cards;
    }

    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
    {
        return super.getSectionHeaderCell(gridView, section);
    }

    /**
     * Builds the pager only once; repeated calls do nothing while _pagingInfo is set.
     */
    public void initialize()
    {
        if(_pagingInfo == null)
        {
            initializePagingInfo(_discussionId, _chatId);
        }
    }

    //endregion


    //region Base Class Overrides

    public void onSizeChanged(CPGridView gridView, int width, int height)
    {
        // Kept so later progress and refresh calls can reach the grid.
        _gridView = gridView;

        super.onSizeChanged(gridView, width, height);
    }

    //endregion


    //region Private Methods

    private void initializePagingInfo(String discussionId, String chatId)
    {
        if(getIsUnloaded())
            return;

        EMChatMessageManager.manager(getContextId());
        EMUserFileManager.getUserFile(getContextId());

        ChatMessageFilterQueryBuilder queryBuilder = new ChatMessageFilterQueryBuilder();

        // Only messages whose state is one of these three listed states are searched.
        ArrayList list = new ArrayList();
        list.add(EMChatMessage.CHAT_STATE_DEFAULT);
        list.add(EMChatMessage.CHAT_STATE_EDITED);
        list.add(EMChatMessage.CHAT_STATE_EMILY);

        LongQueryOperator state_query_operator = new LongQueryOperator();
        state_query_operator.setInList(list);
        queryBuilder.setState(state_query_operator);

        queryBuilder.setCards(_cardsOperator);

        // The discussion and chat filters are each added only for a non-empty id, so either, both
        // or neither may apply.
        if(!CPStringUtility.isNullOrEmpty(discussionId))
        {
            ArrayList discussion_ids = new ArrayList();
            discussion_ids.add(discussionId);

            ParentsQueryOperator parentsOperator = ParentsQueryOperator.create(getContextId(), DocumentLink.documentTypeDiscussion, discussion_ids, false);
            queryBuilder.setLinksOperator(parentsOperator);
        }

        if(!CPStringUtility.isNullOrEmpty(chatId))
        {
            StringQueryOperator chatId_operator = new StringQueryOperator();
            chatId_operator.setEqual(chatId);
            queryBuilder.setQueryOperatorValueForKey("chatId", chatId_operator);
        }

        _pagingInfo = new EMSearchPagingInfo(getContextId(), queryBuilder.getDocumentType());

        // Each pager update reruns processSections indirectly through pagerUpdated.
        _pagingInfo.registerForUpdates(new ExecutionBlock() {
            public void invoke()
            {
                pagerUpdated(false);
            }
        });

        // Each request fetches up to 6 messages, not 6 cards.
        _pagingInfo.setPageSize(6);

        _pagingInfo.prepare(null, null, "_ts", false, null, queryBuilder, null, null, false);

        // Progress is shown only if the grid has already reported a size.
        if(_gridView != null)
        {
            ProgressHelper.showProgress(_gridView);
        }

        // Progress is hidden on both success and error, so a failed first page does not leave the
        // spinner up.
        performSearch(_pagingInfo, new ExecutionBlock() {
            public void invoke()
            {
                hideGridProgress(true);
            }
        }, new CloudErrorBlock() {
            public void invoke(CloudError error)
            {
                hideGridProgress(true);
            }
        });
    }

    private void hideGridProgress(boolean animated)
    {
        if(_gridView != null)
        {
            ProgressHelper.hideProgress(_gridView, false);
        }
    }

    //endregion


    //region Base Class Overrides

    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
    {
        // Replaces the final row of the last section with a loading cell while more pages exist.
        // For example, 4 real rows plus the extra row from resolveRowCount give rCount 5, so row 4
        // (4 >= 5 - 1) shows the loading cell and asks for the next page. A null normalized path
        // is treated as that last row.
        int last_section_index = getNumberOfSectionsInGrid() - 1;

        if(sectionKeys.size() > 0 && _pagingInfo != null && _pagingInfo.getHasMorePages() && cellPath.sectionIndex == last_section_index)
        {
            CPCellPath normalizedPath = normalizePath(cellPath);

            int rCount = getNumberOfRowsInSection(cellPath.sectionIndex);

            int rIndex = normalizedPath == null ? rCount - 1 : normalizedPath.rowIndex;

            if(rIndex >= rCount - 1)
            {
                // Skips a new request while one is in flight, because this cell can be requested
                // repeatedly during scrolling.
                if(!_pagingInfo.getIsCurrentlyMakingRequest())
                {
                    performSearch(_pagingInfo, null, null);
                }

                // Loading cells are recycled under the "loading" identifier and created only when
                // none is available.
                EMPagedLinkedDocumentLoadingCell cell = (EMPagedLinkedDocumentLoadingCell)gridView.dequeueReusableCellWithIdentifier("loading");

                if(cell == null)
                {
                    cell = new EMPagedLinkedDocumentLoadingCell(getContextId(), "loading");
                }

                return cell;
            }
        }

        return super.getCell(gridView, cellPath);
    }


    protected int resolveRowCount(int sectionIndex)
    {
        int row_count = super.resolveRowCount(sectionIndex);

        // Must use the same condition as getCell; otherwise the extra row would be counted without
        // a loading cell to fill it, or the reverse.
        if(sectionKeys.size() > 0 && _pagingInfo != null && _pagingInfo.getHasMorePages() && sectionIndex == getNumberOfSectionsInGrid() - 1)
        {
            row_count++;
        }

        return row_count;
    }

    //endregion


//region Private Methods

    private void performSearch(EMSearchPagingInfo pagingInfo, ExecutionBlock success, CloudErrorBlock error)
    {
        // The search goes to whichever manager handles the pager's document type.
        EMLinkedDocumentManager typeManager = EMManager.managerForDocType(getContextId(), pagingInfo.getDocType());
        typeManager.search(pagingInfo, false, success, error);
    }

    private void pagerUpdated(boolean replacedWrappedObject)
    {
        // Invalidating first makes the updateData refresh re-read sections rather than stale data.
        invalidateData();

        if(_gridView != null)
        {
            _gridView.updateData(true);
        }
    }

    //endregion


    //region DMDSH Overrides

    protected void processSections()
    {
        // Nothing can be built before initialize() has created the pager.
        if(_pagingInfo == null)
        {
            return;
        }

        EMChatMessageManager messageManager = EMChatMessageManager.manager(getContextId());

        _cardToMessageTable.clear();
        _ranges.clear();

        // The previous id-to-card map is kept aside so that cards still present after this rebuild
        // are reused rather than cloned again.
        HashMap preLoaded_cards = _idToCardTable;
        _idToCardTable = new HashMap();

        // Messages are taken in pager order; ids that do not resolve, and messages without cards,
        // add nothing.
        for(int i = 0; i < _pagingInfo.getChildIds().size(); i++)
        {
            String messageId = (String)_pagingInfo.getChildIds().get(i);
            EMChatMessage message = (EMChatMessage)messageManager.resolveDocumentById(messageId);
            if(message != null && message.getCards() != null && message.getCards().size() > 0)
            {
                for(int c = 0; c < message.getCards().size(); c++)
                {
                    EMDataCard card = (EMDataCard)message.getCards().get(c);
                    addItems(message, card, preLoaded_cards);
                }
            }
        }

        // Pre loaded cards that did not get re-used are unloaded.
        unloadCards(preLoaded_cards);

        // Headers appear only once at least one section exists.
        setAlwaysDisplaySectionHeaders(_ranges.size() > 0);
    }

    /**
     * Null or empty maps are ignored.
     */
    private void unloadCards(HashMap cards)
    {
        if(cards != null && cards.size() > 0)
        {
            ArrayList values = NativeDictionaryUtility.getValues(cards);

            for(int i = 0; i < values.size(); i++)
            {
                EMDataCard card = (EMDataCard)values.get(i);
                card.unload();
            }
        }
    }

    /**
     * Group cards are flattened recursively: the group itself is never added, only its leaf cards
     * that pass _shouldIncludeCard.
     */
    private void addItems(EMChatMessage message, EMDataCard card, HashMap preLoadedTable)
    {

        if(card instanceof EMGroupCard)
        {
            ArrayList groupCards = ((EMGroupCard)card).getCards();
            if(groupCards != null)
            {
                for(int i = 0; i < groupCards.size(); i++)
                {
                    addItems(message, (EMDataCard)groupCards.get(i), preLoadedTable);
                }
            }
        }
        else
        {
            if(_shouldIncludeCard.invoke(card))
            {
                String idKey = card.getIdentifier();

                EMDataCard key_card = card;


                // If we already pre-loaded a card, re-use it.
                if(preLoadedTable != null && NativeDictionaryUtility.containsKey(preLoadedTable, idKey))
                {
                    // Removing the reused card from the old map keeps it out of the unloadCards
                    // call that follows the loop.
                    key_card = (EMDataCard) preLoadedTable.get(idKey);
                    NativeDictionaryUtility.removeValue(preLoadedTable, idKey);
                }
                else
                {
                    // New cards are clones, so the grid holds its own instance rather than the
                    // message's card.
                    EMDataCard clonedCard = (EMDataCard) card.cloneObject(false);
                    key_card = clonedCard;
                }

                // At this point, we:
                //  - have a previously loaded card, or
                //  - have a clone of the message's own card


                _idToCardTable.put(idKey, key_card);

                // A later card with the same identifier replaces the earlier entry in both maps.
                _cardToMessageTable.put(idKey, message.getIdentifier());

                CPDateTime dateTime = message.getDateTime();

                // A new section starts whenever the month or year differs from the previous
                // section. For example, messages from March, March, then February give sections
                // "March" and "February"; a later March message would start a third section rather
                // than rejoin the first.
                CPDateTime lastRange = _ranges.size() == 0 ? null : (CPDateTime)_ranges.get(_ranges.size() - 1);

                ArrayList cards;

                if(lastRange == null || dateTime.getMonth() != lastRange.getMonth() || dateTime.getYear() != lastRange.getYear())
                {
                    // The range key is the first day of the card's month.
                    CPDateTime dtRange = CPDateTime.create(dateTime.getMonth(), 1, dateTime.getYear());

                    cards = new ArrayList();

                    CPDateTime now = CPDateTime.now();

                    // The current month uses the localized thisMonth text; any other month uses
                    // its month-and-year string.
                    String monthText = dateTime.getMonth() == now.getMonth() && dateTime.getYear() == now.getYear() ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisMonth) : dtRange.getMonthAndYearString();

                    addSection(monthText, cards);

                    _ranges.add(dtRange);
                }
                else
                {
                    // The open section is found by position, which relies on sectionKeys and
                    // _ranges being appended in step.
                    String rangeKey = (String)sectionKeys.get(_ranges.size() - 1);
                    cards = (ArrayList)sectionData.get(rangeKey);
                }

                cards.add(key_card);
            }
        }
    }

    /**
     * Marks this helper unloaded so a later initialize() builds no query, then releases the pager,
     * every card still held, and any progress indicator.
     */
    public void unload()
    {
        _isUnloaded = true;

        if(_pagingInfo != null)
        {
            _pagingInfo.unload();
        }

        unloadCards(_idToCardTable);

        hideGridProgress(false);
    }

    //endregion
}
