/*
 * Makes a view a drop target for cards: the constructor registers with CPDroppableViewManager
 * under DROP_KEY and builds a drop-here overlay. While a drag hovers, the overlay covers the
 * relative view. When the drop finishes the overlay is removed, and a dropped card gets an
 * identifier if it lacks one, is passed to the owner block, then goes to the cards callback as a
 * one-item list. unload removes the overlay and the registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMCardsDropHandler
    implements CPDroppableViewDelegate
{
    /**
     * The same key that EMCardView adds to its drop keys and answers in resolveDropContent with a
     * card clone.
     */
    public static String DROP_KEY = "cardsDropTarget";

    CPViewBase _relView;
    CancellableStringObjectBlock _acceptsDropCallback;
    ObjectBlock _cardOwnerInfoBlock;
    ListBlock _cardsCallback;
    CPDropTargetDisplayView _dropTargetView;
    String _dropId;
    boolean _isDropViewVisible;

    public EMCardsDropHandler(CPViewBase relativeView,
                              ListBlock cardsCallback,
                              CancellableStringObjectBlock acceptsDropCallback, 
                              ObjectBlock cardOwnerBlock) {
        _relView = relativeView;
        _acceptsDropCallback = acceptsDropCallback;
        _cardOwnerInfoBlock = cardOwnerBlock;
        _dropId = CPDroppableViewManager.register(this, DROP_KEY);
        _dropTargetView = new CPDropTargetDisplayView("x", null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dropHere));
        _cardsCallback = cardsCallback;
    }

    public boolean acceptsDropObject(String key, Object dropItem) {
        // With no callback every drop is accepted.
        return _acceptsDropCallback != null ? _acceptsDropCallback.invoke(key, dropItem) : true;
    }
    

    public void dragHasLeftView(CPViewBase parentView) {
        hideDropView();
    }
    
    public void dragIsOverView(CPViewBase parentView, CPViewBase dropTarget, int mouseXWindow, int mouseYWindow) {
        showDropView();
    }
    
    public boolean dropOperationFinished(boolean dropped, String key, Object dropItem) {
        hideDropView();
        if (dropped) {
            EMDataCard card = (EMDataCard)dropItem;

            if (card != null) {
                if (card.getIdentifier() == null) {
                    card.setIdentifier(NativeStringUtility.generateUID());
                }

                if(_cardOwnerInfoBlock != null)
                {
                    _cardOwnerInfoBlock.invoke(card);
                }

                if (_cardsCallback != null) {
                    ArrayList cards = new ArrayList();
                    cards.add(card);
                    _cardsCallback.invoke(cards);
                }
            }
        }
        
        // Returns true whether or not a drop happened.
        return true;
    }

    private void showDropView()
    {
        // The flag keeps repeated hover events from adding the overlay more than once; the overlay
        // is measured over the relative view's current width and height.
        if ( ! _isDropViewVisible) {
            _isDropViewVisible = true;
            _relView.addView(_dropTargetView);
            _relView.measureView(_dropTargetView, 0, 0, _relView.getCurrentWidth(), _relView.getCurrentHeight(), .9);
        }
    }
    
    private void hideDropView()
    {
        if (_isDropViewVisible) {
            _isDropViewVisible = false;
            _relView.removeView(_dropTargetView);
        }
    }

    public boolean preferSmallModeDroppableContent(String key)
    {
        return true;
    }

    public CPViewBase resolveDropViewClippingContainer() {
        return null;
    }

    public CPViewBase resolveDroppableRelativeView() {
        return _relView;
    }

    public void unload()
    {
        hideDropView();
        CPDroppableViewManager.unregister(_dropId, DROP_KEY);
    }
}
