/*
 * Shows the data cards of one chat or discussion in a headerless grid, narrowed to one display
 * type. The constructor picks a query filter for that type and hands it, along with
 * shouldIncludeCard, to a data-source helper that feeds the grid. For each row, resolveCardId
 * caches the card under its recycling identifier, and createCell later builds the card's view from
 * that cache. The class is also the delegate for every card view it shows: it adds a go-to-message
 * overflow item, strips actions from image listings, and supplies tooltips and a date-and-sender
 * subtitle. Loading starts only when itemSelected calls initialize on the helper.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMChatAreaCardView extends CPViewBase implements EMCardViewDelegate, EMParentCardDelegate, CPGridViewCellSetupDelegate, CPTabItemViewDelegate
{
    String _discussionId;
    String _chatId;
    String _sizingGuide;
    EMChatAreaCardViewDisplayType _type;
    CPGridView _grid;
    EMChatMessageCardViewDSH _dsh;
    /**
     * Maps a recycling identifier to the card last resolved for it. resolveCardId fills it,
     * createCell reads it, and nothing here removes entries.
     */
    HashMap _cardLookup;
    /**
     * May be null, in which case navigateToSourceMessage opens the message's public URL instead.
     */
    ObjectBlock _navigateToMessageBlock;
    /**
     * When true, the query builders and shouldIncludeCard both drop cards flagged as excluded from
     * recents, so the two filters stay in step.
     */
    boolean _honorExcludeFromRecents = true;
    /**
     * Read by resolveSubtitle, which replaces the subtitle of non-image cards with the message's
     * date and sender.
     */
    boolean _useMessageInfoAsSubtitle;
    
    public EMChatAreaCardView(String __context, String sizingGuide, String discussionId, String chatId, int batchSize, int rowHeight, EMChatAreaCardViewDisplayType type, ObjectBlock navigateBlock)
    {
        super(__context);
        _navigateToMessageBlock = navigateBlock;
        _discussionId = discussionId;
        _chatId = chatId;
        _type = type;
        _sizingGuide = sizingGuide;
        _cardLookup = new HashMap();

        _useMessageInfoAsSubtitle = true;
        
        _grid = new CPGridView(__context);
        // A zero header height gives the grid rows only, with no header band.
        _grid.headerHeight = 0;
        this.addView(_grid);
        
        
        // The grid builds cells through createCell, which looks up the card that resolveCardId
        // stored for the same identifier. Identifiers must therefore be resolved before their
        // cells are created.
        CPGridViewColumnDefinition columnDef = new CPGridViewColumnDefinition(this.getContextId(), this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String identifier) {
                return createCell(identifier);
            }                                                                      
        });
        // Each grid path becomes the card's recycling identifier, so rows showing the same card
        // can reuse one cell.
        columnDef.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock() {
            public String invoke(CPGridView grid, CPCellPath path) {
                return resolveCardId(path);
            }
        };
        
        // Chooses the query for the display type. Every enum value has its own branch, so the last
        // branch runs only when the type is null, and it gets a bare non-empty array operator.
        ArrayQueryOperator filter = null;
        if (_type == EMChatAreaCardViewDisplayType.DOCUMENT)
        {
            filter = this.createDocumentCardsQueryOperator();
        }
        else if (_type == EMChatAreaCardViewDisplayType.FILE)
        {
            filter = this.createFileCardsQueryOperator();
        }
        else if (_type == EMChatAreaCardViewDisplayType.LINK)
        {
            filter = this.createUrlCardsQueryOperator();
        }
        else if (_type == EMChatAreaCardViewDisplayType.IMAGE)
        {
            filter = this.createImageCardsQueryOperator();
        }
        else if (_type == EMChatAreaCardViewDisplayType.ALL)
        {
            filter = this.createAllCardsQueryOperator();
        }
        else
        {
            filter = new ArrayQueryOperator();
            filter.setEmpty(false);
        }
        
        // The helper receives both the query filter and the per-card check, so a card is tested
        // twice. A change to one display type's rules must be made in both places.
        _dsh = new EMChatMessageCardViewDSH(__context, columnDef, batchSize, filter, new BoolForObjectBlock() {
            public boolean invoke(Object card) {
                return shouldIncludeCard((EMDataCard)card);
            }
        }, discussionId, chatId);
        _dsh.setRowHeight(rowHeight);
        _grid.setDataSource(_dsh);
    }
    
    /**
     * Recurses when getActualCard returns a different card, so the card it stands for is judged
     * instead. Documents pass when they are document cards not linked to a cloud file. Files pass
     * when they are non-image cloud files. Links pass when they are non-image URL cards. Images
     * pass on the image flag, and the ALL type passes everything else.
     */
    private boolean shouldIncludeCard(EMDataCard card)
    {
        EMDataCard cardForStatus = card.getActualCard();
        
        if (cardForStatus != card)
        {
            return this.shouldIncludeCard(cardForStatus);
        }
        
        // Applies the same exclude-from-recents rule that createDataCardFilterQueryBuilder puts
        // into the query.
        if (_honorExcludeFromRecents && card.getExcludeFromRecents())
        {
            return false;
        }
        
        if (_type == EMChatAreaCardViewDisplayType.DOCUMENT)
        {
            // Tests only the first case of createDocumentCardsQueryOperator. The base-URL cases
            // that the query adds have no counterpart here.
            return (CPStringUtility.areStringsEqual(card.getType(), EMDocumentCard.typeName) && CPStringUtility.areStringsEqual(card.getDocumentType(), DocumentLink.documentTypeCloudFile) == false);
        }
        if (_type == EMChatAreaCardViewDisplayType.FILE)
        {
            if (card.getIsImageCard())
            {
                return false;
            }
            
            return CPStringUtility.areStringsEqual(card.getDocumentType(), DocumentLink.documentTypeCloudFile);
        }
        else if (_type == EMChatAreaCardViewDisplayType.LINK)
        {
            if (card.getIsImageCard())
            {
                return false;
            }
            
            return CPStringUtility.areStringsEqual(card.getType(), EMUrlCard.typeName);
        }
        else if (_type == EMChatAreaCardViewDisplayType.IMAGE)
        {
            return card.getIsImageCard();
        }
        
        return true;
    }
    
    /**
     * Every query case starts from this builder, so each case carries the exclude-from-recents
     * condition when _honorExcludeFromRecents is set.
     */
    private DataCardFilterQueryBuilder createDataCardFilterQueryBuilder()
    {
        DataCardFilterQueryBuilder builder = new DataCardFilterQueryBuilder();
        
        if (_honorExcludeFromRecents)
        {
            builder.setExcludeFromRecents(BooleanQueryOperator.createEquals(false));
        }
        
        return builder;
    }
    
    /**
     * A single case with no type condition, so it matches every card that passes the exclude rule.
     */
    private ArrayQueryOperator createAllCardsQueryOperator()
    {
        ArrayList cases = new ArrayList();
        DataCardFilterQueryBuilder filter = this.createDataCardFilterQueryBuilder();
        cases.add(filter.getJSONObject());

        return ArrayQueryOperator.createAny(cases);
        
    }
    
    private ArrayQueryOperator createUrlCardsQueryOperator()
    {
        ArrayList cases = new ArrayList();
        DataCardFilterQueryBuilder filter = this.createDataCardFilterQueryBuilder();
        filter.setType(StringQueryOperator.createEquals(EMUrlCard.typeName));
        cases.add(filter.getJSONObject());

        return ArrayQueryOperator.createAny(cases);
        
    }
    
    /**
     * Combines four cases with any-of: image cards, image preview cards, cloud files whose type is
     * "Image", and image group cards. Each case uses a fresh builder, so conditions don't leak
     * from one case into the next.
     */
    private ArrayQueryOperator createImageCardsQueryOperator()
    {
        ArrayList cases = new ArrayList();
        DataCardFilterQueryBuilder filter = this.createDataCardFilterQueryBuilder();
        filter.setType(StringQueryOperator.createEquals(EMImageCard.typeName));
        cases.add(filter.getJSONObject());
        
        filter = this.createDataCardFilterQueryBuilder();
        filter.setType(StringQueryOperator.createEquals(EMImageCard.previewTypeName));
        cases.add(filter.getJSONObject());
        
        //cloud files that are images
        filter = this.createDataCardFilterQueryBuilder();
        filter.setLinkedDocumentType(StringQueryOperator.createEquals(DocumentLink.documentTypeCloudFile));
        filter.setCloudFileType(StringQueryOperator.createEquals("Image"));
        cases.add(filter.getJSONObject());
        
        //non-empty image groups
        filter = this.createDataCardFilterQueryBuilder();
        filter.setType(StringQueryOperator.createEquals(EMGroupCard.typeName));
        filter.setGroupType(StringQueryOperator.createEquals("images"));
        // A non-empty operator on the group keeps out image groups that have no members.
        ArrayQueryOperator group = new ArrayQueryOperator();
        group.setEmpty(false);
        filter.setGroup(group);
        cases.add(filter.getJSONObject());
        
        return ArrayQueryOperator.createAny(cases);
        
    }
    
    /**
     * The inverse of the image query's cloud-file case: cloud files whose cloud type is not
     * "Image".
     */
    private ArrayQueryOperator createFileCardsQueryOperator()
    {
        ArrayList cases = new ArrayList();
        DataCardFilterQueryBuilder filter = this.createDataCardFilterQueryBuilder();
        
        filter.setLinkedDocumentType(StringQueryOperator.createEquals(DocumentLink.documentTypeCloudFile));
        filter.setCloudFileType(StringQueryOperator.createNotEquals("Image"));
        cases.add(filter.getJSONObject());

        return ArrayQueryOperator.createAny(cases);
        
    }
    
    /**
     * Document cards not linked to a cloud file, plus one URL case for each base URL. With two
     * base URLs, for example, the query has three cases.
     */
    private ArrayQueryOperator createDocumentCardsQueryOperator()
    {
        ArrayList cases = new ArrayList();
        DataCardFilterQueryBuilder filter = this.createDataCardFilterQueryBuilder();
        
        filter.setType(StringQueryOperator.createEquals(EMDocumentCard.typeName));
        filter.setLinkedDocumentType(StringQueryOperator.createNotEquals(DocumentLink.documentTypeCloudFile));
        cases.add(filter.getJSONObject());
        
        //Urls matching base device Urls
        ArrayList baseUrls = CPNavigatorManager.getBaseUrls();
        for (int i = 0, ic = baseUrls.size(); i < ic; i++)
        {
            String uri = (String)baseUrls.get(i);
            
            filter = this.createDataCardFilterQueryBuilder();
            filter.setType(StringQueryOperator.createEquals(EMUrlCard.typeName));
            // A text search on the URL, so a URL card matches when its address contains the base
            // URL's text.
            filter.setUrl(StringQueryOperator.createText(TextProperties.createSearch(uri)));
            cases.add(filter.getJSONObject());
        }
        
        return ArrayQueryOperator.createAny(cases);
        
    }
    
    /**
     * Assumes resolveCardId has already cached the card under this identifier. The clone callback
     * makes copies of the view get the same flat styling as the original.
     */
    private CPGridViewCellBase createCell(String identifier)
    {
        EMDataCard card = (EMDataCard)_cardLookup.get(identifier);
        EMCardViewBase cv = card.createCardView(_sizingGuide);
        cv.setClonedCallback(new ObjectBlock() {
            public void invoke(Object clone) {
                updateCardStyling((EMCardViewBase)clone);
            }
        });
        updateCardStyling(cv);
        return cv;
    }
    
    /**
     * Removes the shadow and rounded corners, and pads the right edge by the theme's level-1
     * navigation padding.
     */
    private void updateCardStyling(EMCardViewBase card)
    {
        card.hideShadow();
        card.setCornerRadius(0.0);
        card.setAdditionalRightEdgePadding(this.getCurrentTheme().getLevel1NavRightPadding());
    }

    /**
     * Returns null when the helper has no data object for the path. Otherwise it records the card
     * so that createCell can find it by identifier.
     */
    private String resolveCardId(CPCellPath path)
    {
        EMDataCard dataObj = (EMDataCard)_dsh.resolveDataObjectForRow(path);
        if (dataObj != null)
        {
            _cardLookup.put(dataObj.getRecyclingIdentifier(), dataObj);
            return dataObj.getRecyclingIdentifier();
        }
        
        return null;
    }
    
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // The grid fills the whole view.
        this.measureView(_grid, 0, 0, width, height);
    }

    @Override
    public void unload()
    {
        super.unload();
        
        // The grid and the helper are unloaded after the base view.
        _grid.unload();
        _dsh.unload();
    }

    public boolean getSupportsExtendedOverflowItems()
    {
        return true;
    }

    /**
     * Adds a spacer and a "go to message" item to the open-actions group. It returns 1 whether or
     * not a list was passed.
     */
    public int additionalOverflowItems(EMDataCard card, ArrayList outList)
    {
        if (outList != null)
        {
            outList.add(new CPPopupListItemSpacer(this.getContextId()));
            CPPopupListItem item = new CPPopupListItem(this.getContextId(), EMIcons.icons().getChatIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.goToMessage), card, new CancellableObjectBlock() {
                public boolean invoke(Object card) {
                    navigateToSourceMessage((EMDataCard)card);
                    return true;
                }
                
            });
            item = item.withGroupInfo(CPPopupListItemBase.overflowItemGroupOpenActions);
            outList.add(item);
        }
        
        return 1;
    }
    
    /**
     * Does nothing when the helper has no message for the card. If there is no navigate block and
     * the public URL comes back null, nothing happens either.
     */
    private void navigateToSourceMessage(EMDataCard card)
    {
        EMChatMessage message = this._dsh.getMessageForCard(card);
        
        if (message != null)
        {
            if (_navigateToMessageBlock != null)
            {
                _navigateToMessageBlock.invoke(message);
            }
            else
            {
                EMChatMessageManager mm = EMChatMessageManager.manager(this.getContextId());
                String uri = mm.buildPublicUrlForDocument(message.getIdentifier(), message.getChatId(), message.getLogId());
                if (uri != null)
                {
                    CPNavigatorManager.manager(this.getContextId()).navigateTo(uri, true);
                }
            }
        }
    }

    /**
     * Only image listings remove actions. With a list of 3 items it returns -3, and without a list
     * it returns -1000. Every other type returns 0.
     */
    public int removeActionOverflowItems(EMDataCard card, ArrayList outList)
    {
        final int suppressAmount = 1000;
        
        if (_type == EMChatAreaCardViewDisplayType.IMAGE)
        {
            if (outList != null)
            {
                return outList.size() * -1;
            }
            
            return suppressAmount * -1;
        }
        
        return 0;
    }
    
    /**
     * Only cards that failed to load get the go-to-message item; all others get 0 items.
     */
    public int failedToLoadOverflowItems(EMDataCard card, ArrayList outList)
    {
        if (card != null && card.getFailedToLoad())
        {
            return this.additionalOverflowItems(card, outList);
        }
        
        return 0;
    }
    
    /**
     * Image listings and cards with no data card show no tooltip. Otherwise the tooltip shows the
     * card's title and subtitle.
     */
    public CPViewBase resolveCardTooltipContent(EMCardViewBase card)
    {
        if (_type == EMChatAreaCardViewDisplayType.IMAGE)
        {
            return null;
        }
        
        EMDataCard dataCard = card.getCard();
        if (dataCard == null)
        {
            return null;
        }

        String title = dataCard.resolveTitle();
        String subtitle = dataCard.resolveSubtitle();
        
        CPLabelTooltip content = new CPLabelTooltip(this.getContextId(), title, subtitle, null);
        return content;
    }

    /**
     * Returns null whenever the card has a non-empty title of its own.
     */
    public String resolveTitle(EMDataCard card)
    {
        //Without a title of its own, the card falls back onto its subtitle
        if (CPStringUtility.isNullOrEmpty(card.resolveTitle()))
        {
            return card.resolveSubtitle();
        }
        return null;
    }
    
    public String resolveSubtitle(EMDataCard card)
    {
        // Example result: the local date with its day, two spaces, a bullet, two spaces, then the
        // sender's name in the chat. When the chat can't be resolved, only the date is returned.
        // The result is null for image cards and for cards with no message.
        if (_useMessageInfoAsSubtitle && !(card  instanceof EMImageCard)) //images have their own caption support so don't override
        {
            EMChatMessage message = this._dsh.getMessageForCard(card);
            if (message != null)
            {
                CPDateTime date = message.getDateTime();
                String dateStr = date.cloneAsLocal().getDisplayDateWithDay(false, false); //internally it's GMT, user wants local
                EMChat chat = EMChatManager.resolveChat(this.getContextId(), message.getChatId());
                if (chat != null)
                {
                    String username = chat.nameForMember(message.getUserIdForDisplay());
                    return dateStr+"  \u2022  "+username;
                }
                return dateStr;
            }
        }
        return null;
    }
    
    public ArrayList resolveImageCards()
    {
        return _dsh.resolveImageCards();
    }
    
    /**
     * The chat id takes priority, and the discussion id is used only when no chat id was given.
     */
    public String getParentCardUniqueId()
    {
        if (_chatId != null)
        {
            return _chatId;
        }
        return _discussionId;
    }

    /**
     * Each card view that gets data is pointed back at this view, both as its view delegate and as
     * its parent-card delegate.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {
        if (cell instanceof EMCardViewBase)
        {
            EMCardViewBase card = (EMCardViewBase)cell;
            card.setWeakViewDelegate(this);
            card.setOverrideParentCardDelegate(this);
        }
    }

    /**
     * Returning false keeps cards from being dragged.
     */
    public boolean dragStarted(CPGridView grid, ExecutionBlock completeCallback)
    {
        return false;
    }

    public void dragFinished(CPGridView grid, boolean cancelled)
    {
    }

    /**
     * Together with getOverrideCanBeModified, this keeps the listing read-only.
     */
    public boolean getCanEdit()
    {
        return false;
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }
    
    public ArrayList getDropRegistryKeys()
    {
        return null;
    }

    public boolean getOverrideCanBeModified()
    {
        return false;
    }

    public void cellClicked(CPGridViewCellBase cell)
    {

    }

    public void cardDataLoaded(EMCardViewBase card) { }

    public void cardDataUpdated() { }

    /**
     * Loading waits until the tab is selected, and each selection calls initialize on the helper
     * again.
     */
    public void itemSelected() 
    {
        _dsh.initialize();
    }

    public void itemUnselected() { }

    public void updateOwner() { }

    public Object resolveDropContent(String typeName) { return null; }

}
