package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Popup documents list view.
 */
public class EMCardPopupListView extends CPViewBase implements CPPopupViewDelegate {

    /**
     * Constructs a list of documents in the popup view.  Layout is vertical
     * @param cards an array of cards to draw in the popup.
     */
    public EMCardPopupListView(ArrayList<EMDataCard> cards) {
        // Row height is taken from the same sizing guide that getCalculatedHeight multiplies, so
        // the two stay in step.
        super();
        _gridView = new CPGridView();
        // Separator and header heights are zero so the grid's real height is exactly row height
        // times card count, matching getCalculatedHeight.
        _gridView.rowSeparatorHeight = 0;
        _gridView.headerHeight = 0;
        _gridView.rowHeight = ThemeManager.theme().getPopupListSizingGuide().getHeight();
        addView(_gridView);

        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(null,null);
        // One column of prebuilt cell views, one card view per row, in the order of cards.
        colDef.setDataIsListOfCells(true);

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef);
        _dsh.numberOfColumns = 1;

        ArrayList documents = new ArrayList();

        for (int i=0; i<cards.size(); i++){
            EMDataCard card = cards.get(i);
            EMCardViewBase cardView = card.createCardView(ThemeManager.theme().getPopupListSizingGuide().getName());
            cardView.setData(card);
            cardView.setAlwaysKeepCellLocked(true);
            documents.add(cardView);
        }
        _dsh.setData(documents);
        _gridView.setDataSource(_dsh);
    }

    /**
     * As above, with popup items (topItems, may be null) above the cards, each card's parent set,
     * and after each card the items that actionsBlock adds for it (such as remove).
     */
    public EMCardPopupListView(String contextId, EMParentCardDelegate parent, ListObjectBlock actionsBlock, ArrayList<EMDataCard> cards, boolean compact, ArrayList topItems) {
        this(cards);
        _contextId = contextId;

        ArrayList rows = new ArrayList();
        ArrayList items = topItems != null ? new ArrayList(topItems) : new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            rows.add(createItemCell((CPPopupListItemBase)items.get(i), "top_" + i));
        }
        ArrayList cardViews = _dsh.getData();
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setParentContainer(parent);
            rows.add(cardViews.get(i));
            ArrayList actions = new ArrayList();
            if (actionsBlock != null) {
                actionsBlock.invoke(actions, cards.get(i));
            }
            for (int j = 0; j < actions.size(); j++) {
                rows.add(createItemCell((CPPopupListItemBase)actions.get(j), "action_" + i + "_" + j));
            }
        }
        _dsh.setData(rows);
        _gridView.setDataSource(_dsh);
    }

    private static CPPopupListViewCellBase createItemCell(CPPopupListItemBase item, String identifier) {
        CPPopupListViewCellBase cell = item.createNewCell(identifier);
        cell.setItem(item);
        cell.setAlwaysKeepCellLocked(true);
        return cell;
    }

    /** @exclude */
    @Override
    public void sizeChanged(int inWidth, int inHeight) {
        super.sizeChanged(inWidth,inHeight);
        // The grid always fills the whole popup view.
        measureView(_gridView,0,0,inWidth,inHeight,1.0);
    }

    /**
     * Returns height of the entire grid view (including all rows)
     * @return Return calculated height for thegridview
     */
    public int getCalculatedHeight() {
        // Example: a row height of 40 and 3 cards gives 120; an empty card list gives 0.
        return ThemeManager.theme().getPopupListSizingGuide().getHeight() * _dsh.getData().size();
    }

    /** @exclude */
    @Override
    public int getCalculatedWidth() {
        return super.getCalculatedWidth();
    }

    /** @exclude */
    public String setPopupId(String inVal) {
        _popupId = inVal;
        return inVal;
    }

    /** @exclude */
    public String getPopupId() {
        return _popupId;
    }

    /** @exclude */
    public void popupFinishedShowing() {

    }

    /** @exclude */
    public void popupClosing() {

    }

    /** @exclude */
    public void cleanupAfterPopupCloses() {

    }

    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    private String _popupId;

}
