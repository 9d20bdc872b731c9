/*
 * A data card that holds an ordered list of child cards and lays them out. The children live as
 * JSON under the card's type key, and getCards parses them lazily; additions made in memory only
 * reach the JSON when refreshCards runs. Each child added through addCard, addCards or the initial
 * load gets this card as parent and may inherit override-owner info, and later owner updates
 * cascade down to it. calculateSizeToFit sizes the card as one row or as wrapped rows within the
 * max width, and stores the result for getPreferredWidth and getPreferredHeight.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMGroupCard extends EMDataCard implements EMParentCardDelegate {

    //region Properties

    public static String typeName = "group";
    /**
     * Padding above the first row and below the last, set from the theme in setup.
     */
    int _verticalPadding;
    public int getVerticalPadding()
    {
        return _verticalPadding;
    }

    /**
     * Horizontal gap before each card and vertical gap between wrapped rows, set from the theme in
     * setup.
     */
    int _cardSpacing;
    public int getCardSpacing()
    {
        return _cardSpacing;
    }

    //endregion

    //region Setup

    public EMGroupCard()
    {
        super();
        setType(typeName);
        setup();
    }

    public EMGroupCard(CPJSONObject obj)
    {
        super(obj);
        setType(typeName);
        setup();
    }

    private void setup()
    {
        _cardSpacing = ThemeManager.theme().getPadding10();
        _verticalPadding = ThemeManager.theme().getPadding10();
        // Wrapping is on by default, but calculateSizeWithCards still uses a single row when there
        // is no positive max width.
        setShouldWrap(true);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
    {
        return new EMGroupCard(backingStore);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String activityId)
    {
        // Builds an empty group card and gives it only the activity id.
        EMGroupCard card = new EMGroupCard();
        card.setIdentifier(activityId);
        return card;
    }

    //endregion

    //region Properties

    private  boolean _shouldWrap;

    public boolean setShouldWrap(boolean wrap)
    {
        _shouldWrap = wrap;
        return wrap;
    }

    public boolean getShouldWrap()
    {
        return _shouldWrap;
    }

    /**
     * The group type is stored under "gt". getGroupType falls back to the card type, "group" by
     * default, when that key is absent.
     */
    public String setGroupType(String type)
    {
        setValueForKey("gt", type);
        return type;
    }

    public String getGroupType()
    {
        String groupType = resolveStringForKey("gt");
        if (groupType == null)
            groupType = getType();

        return groupType;
    }

    //endregion

    //region Cards

    ArrayList _cards;

    /**
     * A non-null list rewrites the stored JSON without re-parenting the new cards. Null clears
     * both the list and the stored key.
     */
    public ArrayList setCards(ArrayList cards)
    {
        _cards = cards;
        if (cards != null)
            refreshCards(false);
        else
            removeForKey(getType());

        return cards;
    }

    public ArrayList getCards()
    {
        // Parses the stored JSON if present, otherwise starts empty. Once set, the list is
        // returned as is, and later JSON changes are not re-read.
        if (_cards == null)
        {
            if (containsKey(getType()))
            {
                initializeCards();
            }
            else
            {
                _cards = new ArrayList();
            }
        }
        return _cards;
    }

    /**
     * Writes every card's JSON under the type key. With setupChildCards set, each card is also re-attached
     * to this group.
     */
    public void refreshCards(boolean setupChildCards)
    {
        // Reads _cards directly, so the list must already be set; setCards calls this only with a
        // non-null list. The stored array fully replaces whatever was under the type key.
        final ArrayList cards = _cards;

        ArrayList cardsArray = new ArrayList();
        int cardsCount = cards.size();

        for (int i = 0; i < cardsCount; i++)
        {
            final EMDataCard card = (EMDataCard) cards.get(i);
            java.util.HashMap dict = card.getJSONObject();
            cardsArray.add(dict);

            if (setupChildCards)
            {
                setupChildCard(card);
            }
        }

        setValueForKey(getType(), cardsArray);
    }

    /**
     * Entries for which createCard returns null are skipped, so the list can hold fewer cards than
     * the stored array.
     */
    private void initializeCards()
    {
        _cards = new ArrayList();
        if (containsKey(getType()))
        {
            ArrayList arr = resolveListForKey(getType());
            if (arr != null)
            {
                int len = arr.size();
                for (int i = 0; i < len; i++)
                {
                    CPJSONObject childObj = CPJSONObject.createFromJSONObject(arr.get(i));
                    EMDataCard card = EMCardsManager.createCard(getOwnerDocType(), getOwnerId(), childObj);
                    if (card != null)
                    {
                        setupChildCard(card);
                        _cards.add(card);
                    }
                }
            }
        }
    }

    @Override
    public ArrayList resolveImageCards()
    {
        // Collects image cards depth-first in list order. A nested group card that is not itself
        // an image card contributes its own image cards in its place.
        ArrayList imageCards = new ArrayList();
        ArrayList cards = getCards();

        for (int i = 0; i < cards.size(); i++)
        {
            EMDataCard card = (EMDataCard)cards.get(i);
            if (card.getIsImageCard())
            {
                imageCards.add(card);
            }
            else if (card instanceof EMGroupCard)
            {
                ArrayList childCards = ((EMGroupCard) card).resolveImageCards();
                if (childCards.size() > 0)
                    ArrayUtility.addToCPReadOnlyList(imageCards, childCards);
            }
        }

        return imageCards;
    }

    public void addCard(EMDataCard card)
    {
        // Null cards are ignored. The card is parented and added to the in-memory list only.
        if (card != null)
        {
            setupChildCard(card);
            getCards().add(card);
        }
    }

    public void addCards(ArrayList cards)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            EMDataCard card = (EMDataCard)cards.get(i);
            setupChildCard(card);
            getCards().add(card);
        }
    }

    /**
     * When the owner doc type differs from the overridden one, the child gets the override info;
     * otherwise it keeps its own. The parent link is always set.
     */
    private void setupChildCard(EMDataCard card)
    {
        // For children cards that were created from the activity card,
        // override ownerDocType and ownerDocId to point to the original one
        if (!CPStringUtility.areStringsEqual(getOwnerDocType(), getOverridenOwnerDocType()))
        {
            card.setOverrideOwnerInfo(getOverridenOwnerDocType(), getOverridenOwnerId());
        }

        card.setParentContainer(this);
    }

    @Override
    public void ownerDocumentIsUpdating()
    {
        super.ownerDocumentIsUpdating();

        // getCards may load children lazily here, so owner-updating calls also reach children that
        // were only stored.
        for (int i = 0; i < getCards().size(); i++)
        {
            EMDataCard card = (EMDataCard)getCards().get(i);
            card.ownerDocumentIsUpdating();
        }
    }

    @Override
    public void setOverrideOwnerInfo(String ownerDocType, String ownerId)
    {
        // Pushed to every child, including nested group cards, which forward it further.
        super.setOverrideOwnerInfo(ownerDocType, ownerId);
        for (int i = 0; i < getCards().size(); i++)
        {
            EMDataCard card = (EMDataCard)getCards().get(i);
            card.setOverrideOwnerInfo(ownerDocType, ownerId);
        }
    }

    @Override
    public void setOwnerInfo(String ownerDocType, String ownerId)
    {
        super.setOwnerInfo(ownerDocType, ownerId);

        for (int i = 0; i < getCards().size(); i++) {
            EMDataCard card = (EMDataCard) getCards().get(i);
            card.setOwnerInfo(ownerDocType, ownerId);
        }
    }

    //endregion

    //region Views

    @Override
    public EMCardView createCardView(String identifier)
    {
        return new EMCardGroupView(identifier, getRecyclingIdentifier());
    }

    //endregion

    //region Calc

    int _gcCalcH;
    /**
     * Last computed height and width, returned by getPreferredHeight and getPreferredWidth. Both
     * stay 0 until calculateSizeToFit or calculateSizeWithCards runs.
     */
    int _gcCalcW;

    @Override
    public void calculateSizeToFit() {
        // The base sizing runs first, but the preferred size reads only the child-based result
        // computed next.
        super.calculateSizeToFit();
        calculateSizeWithCards(getCards());
    }

    public void calculateSizeWithCards(ArrayList cards)
    {
        // need to figure out our height/width
        _gcCalcH = 0;
        _gcCalcW = 0;

        // only wrap if we have a max width
        if (getShouldWrap() && getMaxWidth() > 0)
        {
            calculateWrappedCards(cards);
        }
        else if (cards != null)
        {
            // Single row: the height is the tallest card plus padding above and below, and the
            // width is the card widths plus one spacing between each pair. Cards 100x50 and 80x60
            // with spacing 10 and padding 10 give width 190 and height 80.
            int cardsLen = cards.size();
            for (int i = 0; i < cardsLen; i++)
            {
                EMDataCard currentCard = (EMDataCard) cards.get(i);
                _gcCalcH = Math.max(_gcCalcH, currentCard.getPreferredHeight());
                _gcCalcW += currentCard.getPreferredWidth();
            }
            // add spacing
            _gcCalcW += (cards.size() - 1) * _cardSpacing;
            // add padding
            _gcCalcH += _verticalPadding * 2;
        }
    }

    private void calculateWrappedCards(ArrayList cards)
    {
        if(cards != null)
        {
            // Rows start at x = cardSpacing, and the first row starts at y = verticalPadding. A
            // card wider than the row is narrowed to maxWidth minus spacing. If a card would pass
            // maxWidth by more than the densified 20 tolerance it moves to a new row; otherwise it
            // is narrowed by the overflow so it still fits.
            int maxWidth = getMaxWidth();
            int cardSpacing = getCardSpacing();
            int verticalPadding = getVerticalPadding();
            int currentX=cardSpacing, currentY=verticalPadding;
            int maxX = 0;
            int maxHeight = 0; // need to track across the entire rows' height primarily for group cards to wrap to content
            int totalHeight = 0;

            for (int i = 0; i < cards.size(); i++)
            {
                final EMDataCard card = (EMDataCard)cards.get(i);

                int cardWidth = card.getPreferredWidth(); // the actual card's width without the spacing offset
                int cardHeight = card.getPreferredHeight();

                int cardWidthWithSpacing = cardWidth + cardSpacing; // the card's width including spacing offset

                // if the card is too wide for the group, cheat it to be more narrow
                if (cardWidthWithSpacing > maxWidth) {
                    cardWidth = maxWidth - cardSpacing;
                    cardWidthWithSpacing = maxWidth;
                }

                // check to see if the currentX + cardWidth is greater than maxWidth
                int sum = currentX + cardWidthWithSpacing;
                int overflow = sum - maxWidth;
                if (overflow > 0)
                {
                    int careAboutBelow = NativeUIUtility.utility().densify(20);

                    boolean wouldCourseBelow = overflow > careAboutBelow;

                    if (wouldCourseBelow)
                    {
                        // move to the start of the next row
                        currentY += maxHeight + cardSpacing;
                        maxX = Math.max(maxX, currentX);
                        currentX  = cardSpacing;
                        maxHeight = 0;
                    }
                    else
                    {
                        cardWidth -= overflow;
                        cardWidthWithSpacing -= overflow;
                    }
                }

                // the card belongs to the current row once wrapping is decided
                maxHeight = Math.max(cardHeight, maxHeight);

                // Set the frame values
                card.setCardLeft(currentX);
                card.setCardTop(currentY);
                card.setCardWidth(cardWidth);
                card.setCardHeight(cardHeight);

                // currentX includes the spacing after the card, so the final width counts one
                // trailing spacing after the last card of the widest row.
                currentX += cardWidthWithSpacing;

                // maxHeight already includes cardHeight here, so this holds the current row's
                // height. After the loop it is the last row's height.
                totalHeight = Math.max(maxHeight,cardHeight);
            }

            // Example with maxWidth 300, spacing 10, padding 10, three 130x40 cards and a
            // tolerance under 130. The first two cards sit at x 10 and 150, leaving currentX at
            // 290. The third overflows by 130 and wraps to x 10, y 60, ending with currentX at
            // 150. Width is max(290, 150) = 290, and height is 40 + 60 + 10 = 110.
            _gcCalcW = Math.max(maxX, currentX);
            _gcCalcH = totalHeight + currentY + getVerticalPadding();
        }
    }

    @Override
    public int getPreferredHeight()
    {
        return _gcCalcH;
    }

    @Override
    public int getPreferredWidth()
    {
        return _gcCalcW;
    }

    //endregion

    //region Cell1 Functionality

    @Override
    public String getCardSpecificRecyclingIdentifier() {
        // All group cards share this recycling id and the unique id "group".
        return "GROUP";
    }

    @Override
    public PathIcon getDefaultIcon()
    {
        // A group card supplies no icon, titles or display type of its own.
        return null;
    }

    @Override
    public String getDisplaySubtitle()
    {
        return null;
    }

    @Override
    public String getDisplayTitle()
    {
        return null;
    }

    @Override
    public String getDisplayType() {
        return  null;
    }

    @Override
    public String getUniqueId() {
        return "group";
    }

    @Override
    public boolean getSupportsDragDrop() {
        // Group cards can't be dragged and are not shown in the message box.
        return false;
    }

    //endregion

    //region Cell 2 Functionality

    @Override
    public boolean getShowCardInMessageBox() {
        return false;
    }

    //endregion

}
