/*
 * Shows a textbox widget read-only as a rich text label. updateUI merges the widget's saved cards
 * with its pending additions, drops pending removals by unique id, and renders the text, blocks
 * and resulting cards. It picks the no-data state when there are no cards and no text. The
 * empty-state icon and strings are localized, and the empty-state action opens this widget for
 * editing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewTextboxWidgetViewProvider extends EMOverviewWidgetViewProvider {
    public EMOverviewTextboxWidgetViewProvider(String contextId, String overviewId, EMOverviewWidget widget) {
        super(contextId, overviewId, widget);
    }

    @Override
    public CPViewBase createPrimaryView() {
        EMRichTextLabel label = new EMRichTextLabel(this.getContextId());
        label.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        return label;
    }

    @Override
    protected void updateUI(CPViewBase primaryView, CPViewBase refView, EMOverviewWidget widget, boolean allowEditing) {
        EMOverviewTextBoxWidget w = (EMOverviewTextBoxWidget) widget;
        // Pending additions are appended so unsaved images also render, and a new list is created
        // when the widget has no saved cards.
        ArrayList cards = w.resolveCards();
        ArrayList addCards = w.getCardsToAdd();
        if (addCards != null) {
            if (cards == null) {
                cards = new ArrayList();
            }
            ArrayUtility.addToCPReadOnlyList(cards, addCards);
        }
        ArrayList cardsToRemove = w.getCardsToRemove();
        // Cards are matched by getUniqueId. Example: cards [x,y,z] with removals [y] remove y at
        // index 1, step back, and then check z at index 1.
        if (cards != null && !ArrayUtility.isNullOrEmpty(cardsToRemove)) {
            for (int i = 0; i < cards.size(); i++) {
                EMDataCard card = (EMDataCard) cards.get(i);
                String cardId = card.getUniqueId();
                for (int j = 0; j < cardsToRemove.size(); j++) {
                    EMDataCard removeCard = (EMDataCard) cardsToRemove.get(j);
                    String removeId = removeCard.getUniqueId();
                    if (removeId.equals(cardId)) {
                        cards.remove(i);
                        // Recheck the card that moved into this index.
                        i--;
                        break;
                    }
                }
            }
        }
        String text = w.getText();
        if (primaryView != null) {
            ((EMRichTextLabel) primaryView).setRichText(text, w.getRichTextBlocks(), cards);
        }
        // The no-data state needs both no cards and empty text, so an image with empty text still
        // counts as ready.
        if ((cards == null || cards.size() <= 0) && CPStringUtility.isNullOrEmpty(text)) {
            this.setPrimaryState(this.stateNoData);
        }
        else {
            this.setPrimaryState(this.stateReady);
        }
    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyTextIcon();
    }

    @Override
    public String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.textboxWidgetEmptyStateTitle);
    }

    @Override
    protected String getEmptyStateActionTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.textboxWidgetEmptyStateActionTitle);
    }

    @Override
    public String getEmptyStateMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.textboxWidgetEmptyStateMessage);
    }

    @Override
    public void emptyStateActionTriggered(CPViewBase sender) {
        super.emptyStateActionTriggered(sender);
        // After the base handling, this widget is opened in the editor by its lookup key.
        EMOverviewWidgetManager.manager(this.getContextId()).editWidget(this.getWidget().getLookupKey());
    }
}
