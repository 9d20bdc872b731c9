/*
 * Presents one data card as a grid cell. An icon view and a label view fill the left and centre
 * areas, while optional annotate and remove buttons and the overflow menu fill the right area.
 * Data arrives through setData: dataSet registers the view with the card, and refreshCellUI pushes
 * the card into the label, icon and buttons before the layout calls place them. A strong or a weak
 * view delegate, never both, supplies edit permission, drag handling, extra drop keys and the
 * data-loaded notice. The extra-cards delegate gates and serves annotation, and cleanup and unload
 * release the registration, the delegates and the child views.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base class for all card views.
 */
public class EMCardView
    extends EMCardViewBase
{
	/**
	 * Shows the card's icons; its slot count sets the left area item count and the small drag
	 * width.
	 */
	EMIconView _customIconView;
	/**
	 * Displays the card's text; it receives the card in refreshCellUI, is measured in the centre
	 * area, and also supplies the tooltip and the text colour.
	 */
	EMCardLabelView _labelView;
    /**
     * Created by refreshCellUI only for cards that support annotations and null otherwise, so
     * every use checks for null.
     */
    CPIconButton _annotateButton;

    public void styleCell() {
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        ThemeManager.theme().applyCardShadow(getShadowView());
    }
    
    /**
     * Both child views live in the content container; the annotate button joins them later, while
     * the remove button is added to the cell itself.
     */
    public EMCardView(String sizingGuideName, String identifier) {
        super(sizingGuideName, identifier, null);

        _customIconView = new EMIconView();
        getContentContainer().addView(_customIconView);

        _labelView = new EMCardLabelView(sizingGuideName);
        getContentContainer().addView(_labelView);
    }

    public EMCardView(String contextId, String sizingGuideName, String identifier) {
        this(sizingGuideName, identifier);
        _contextId = contextId;
    }
    
    /**
     * The strong delegate wins when set; because each setter clears the other field, at most one
     * of the two is non-null after either setter runs.
     */
    protected EMCardViewDelegate getViewDelegate() {
        if(_strongViewDelegate != null)
        {
            return _strongViewDelegate;
        }

        return _weakViewDelegate;
    }
    
    public void setWeakViewDelegate(EMCardViewDelegate value) {
        _weakViewDelegate = value;
        _strongViewDelegate = null;
    }
    
    public void setStrongViewDelegate(EMCardViewDelegate value) {
        _strongViewDelegate = value;
        _weakViewDelegate = null;
    }
    
    protected EMProvidesAdditionalCardsDelegate getExtraCardsDelegate() {
        return _extraCardsDelegate;
    }
    
    public void setExtraCardsDelegate(EMProvidesAdditionalCardsDelegate value) {
        _extraCardsDelegate = value;
        // Annotate visibility depends on this delegate, so it is recomputed on every change.
        ensureAnnotateButtonVisiblity();
    }
    
    /**
     * Shows the button only when all four hold: the card supports annotations, an extra-cards
     * delegate exists, a view delegate exists, and that delegate reports it can edit. Any failing
     * condition hides it, and nothing happens before refreshCellUI has created the button.
     */
    private void ensureAnnotateButtonVisiblity() {
        if (_annotateButton != null) {
            EMDataCard card = getCard();
            _annotateButton.setIsHidden(!card.getSupportsAnnotations() ||
                                        _extraCardsDelegate == null ||
                                        getViewDelegate() == null ||
                                        !getViewDelegate().getCanEdit());
        }
    }
    
    /**
     * The alternate style uses the app background instead of the item background that styleCell
     * applies.
     */
    public void setIsAlternateStyle(boolean value) {
        if (value) {
            setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
        }
        else {
            setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        }
    }
    
    /**
     * A non-null action creates the remove button once and reuses it on later calls; a null action
     * removes the button and drops the reference, so getHasRightContent and the right-area count
     * no longer see it.
     */
    public void setRemoveActon(StringBlock removeAction) {
        _removeAction = removeAction;
        if (_removeAction != null) {
            //create remove button if we dont already have one
            if (_removeButton == null) {
                _removeButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
                _removeButton.setIcon(EMIcons.icons().getCloseCircleIcon());
                // Clicks go through removeClicked, which reads the action at click time, so a
                // replacement action takes effect without rebuilding the button.
                _removeButton.addClickHandler(new PointExecutionBlock() {
                    public void invoke(int mouseX, int mouseY) {
                        removeClicked();
                    }
                });
                addView(_removeButton);
            }
        }
        else {
            if (_removeButton != null) {
                //remove and destroy button
                removeView(_removeButton);
                _removeButton = null;
            }
        }
    }

    /**
     * Update the focus state of this view.
     */
    public boolean setShouldSteaFocusFromTextEditors(boolean value) {
        // Passed down so the label view follows the same focus rule as the cell; the argument is
        // returned unchanged.
        super.setShouldSteaFocusFromTextEditors(value);

        _labelView.setShouldSteaFocusFromTextEditors(value);

        return value;
    }

    /**
     * Get the focus state of this view.
     */
    public boolean getShouldSteaFocusFromTextEditors() {
        return super.getShouldSteaFocusFromTextEditors();
    }
    
    /**
     * Initialize the card view. Called during construction.
     */
    protected void initializeCardView() {
    	_overrideIsClickable = true;
    }
    
    /**
     * The action receives the identifier of the resolved card from getCard, not of the object set
     * as data.
     */
    protected void removeClicked() {
        if (_removeAction != null) {
            _removeAction.invoke(getCard().getIdentifier());
        }
    }
    
	public boolean setOverrideIsClickable(boolean value) {
	    _overrideIsClickable = value;      
	    return value;
	}
	
	public boolean getOverrideIsClickable() {
	    return _overrideIsClickable;
	}

	@Override
    protected void handleClick(int mouseX, int mouseY) {
		// The base handling runs first, then the card is told of the click with a null argument.
		super.handleClick(mouseX, mouseY);
		if (getCard() != null) {
			getCard().triggerClick(null);
		}
    }
	
	/**
	 * Get the embedded card for this view.
	 */
	public EMDataCard getCard() {
		// The data is cast to EMDataCard and then resolved through getActualCard; every card
		// access in this class goes through this method.
		return ((EMDataCard)getData()).getActualCard();
	}
	
	/**
	 * The resolved delegate is always installed on the clone as weak, even if this view holds it
	 * as strong, and setExtraCardsDelegate re-evaluates the clone's annotate button.
	 */
	protected void setupClone(EMCardView clone) {
        clone.setData(getData());
        clone.setWeakViewDelegate(getViewDelegate());
        clone.setExtraCardsDelegate(getExtraCardsDelegate());
	}
	
	protected CPIconButton getRemoveButton() {
		return _removeButton;
	}
	
	@Override
	protected void layoutLeftContentArea(int x, int centerY, CPItemLayoutGuide guide) {
		super.layoutLeftContentArea(x, centerY, guide);


		// The icon is centred vertically on centerY after the base has laid out the left area.
		_customIconView.layoutIcon(this, centerY);
	}

    /**
     * Return if this row has optional right content like remove button or edit buttons.
     */
    public boolean getHasRightContent() {
        // Right content exists if the base reports some, if a remove button exists, or if the
        // annotate button exists and is not hidden.
        boolean annotateVisible = _annotateButton != null && !_annotateButton.getIsHidden();
        if (!super.getHasRightContent() && !(_removeButton != null) && !annotateVisible) {
            return false;
        }

        return true;
    }

    public int getNumberOfItemsInRightContentArea() {
        int numberOfCells = super.getNumberOfItemsInRightContentArea();

        if (_removeButton != null) {
            // A remove button replaces the base count with 1 rather than adding to it. With a base
            // count of 2, a remove button and a visible annotate button, the result is 1 + 1 = 2.
            numberOfCells = 1;
        }

        boolean annotateVisible = _annotateButton != null && !_annotateButton.getIsHidden();
        if (annotateVisible) {
            numberOfCells += 1;
        }

        return numberOfCells;
    }
	
    protected void hideAnnotationButton() {
        if (_annotateButton != null) {
            _annotateButton.setIsHidden(true);
        }
    }

	protected void layoutRightContentArea(int currentRightX, int availableHeight, CPItemLayoutGuide layoutGuide) {
	    boolean annotateVisible = _annotateButton != null && !_annotateButton.getIsHidden();
        // A visible annotate button takes slot 1 and the remove button takes slot 0; the base
        // right content is laid out last.
        int indexOfButton = annotateVisible ? 1 : 0;
        if (annotateVisible) {
            layoutButton(_annotateButton, 
                         indexOfButton, 
                         false, 
                         false, 
                         currentRightX, 
                         availableHeight,
                         layoutGuide);
	    }
        indexOfButton = 0;
		if (_removeButton != null) {
		    layoutButton(_removeButton, 
		                 indexOfButton,
		                 false,
		                 false,
		                 currentRightX, 
		                 availableHeight,
		                 layoutGuide);


		}
		super.layoutRightContentArea(currentRightX, availableHeight, layoutGuide);
	}
	
	protected boolean getSupportsReordering() {
		return false;
	}
	
	protected boolean getCardIsUnread() {
        EMDataCard card = getCard();
        if (card != null) {
            return card.getHasUnread();
        }  
		
		return false;
	}
	
	protected void cleanup() {
		super.cleanup();

        // Stops any card work and drops the registration made in dataSet, then clears all three
        // delegates so the view no longer refers to them.
        getCard().cancelProcessing();
        getCard().unregister(_cardRegId);
        _cardRegId = null;
        
        _strongViewDelegate = null;
        _weakViewDelegate = null;
        _extraCardsDelegate = null;
        
        _customIconView.cleanup();
	}
	
	public void unload() {
	    super.unload();
	    _customIconView.unload();
	    _labelView.unload();
	}
	
	protected boolean getCardHasOverflowItems() {
	    // The card is given this view's current delegate before counting; configurePopupItems is
	    // called with no button and no list, and only its returned count is used.
	    getCard().setWeakViewDelegate(getViewDelegate());
        return getCard().configurePopupItems(null, null) > 0;
	}
	
	public boolean supportsOverflow() {
	    boolean baseVal = super.supportsOverflow();
	    // Overflow needs both base support and at least one item; the base is checked first, so
	    // the card is not queried when the base declines.
	    return baseVal && getCardHasOverflowItems();
	}

    protected ArrayList resolvePopupItems() {
        getCard().setWeakViewDelegate(getViewDelegate());
        ArrayList popupItems = new ArrayList();
        // Uses the same configuration as the count check, but anchored to the overflow button and
        // filling a fresh list.
        getCard().configurePopupItems(getOverFlowButton(), popupItems);
        
        return popupItems;
    }

    protected void refreshGrid() {
        if (gridView != null) {
            // Skipped when no grid view is set.
            gridView.updateData(true);
        }
    }

    protected ArrayList getDropRegistryKeys() {
        ArrayList keys = super.getDropRegistryKeys();

        EMCardView cardView = this;
        // Cards that do not support drag and drop get only the base keys, not even DROP_KEY.
        if(cardView.getCard().getSupportsDragDrop() == false)
        {
            return keys;
        }

        EMCardViewDelegate viewDelegate = getViewDelegate();

        // Delegate keys are added only when editing is allowed; DROP_KEY is appended in either
        // case, so the cell can be dropped onto EMCardsDropHandler targets.
        if(viewDelegate != null && viewDelegate.getCanEdit()) {

            ArrayList viewDelegateKeys = viewDelegate.getDropRegistryKeys();
            if(viewDelegateKeys != null)
            {
                ArrayUtility.addToCPReadOnlyList(keys, viewDelegateKeys);
            }
        }

        keys.add(EMCardsDropHandler.DROP_KEY);

        return keys;
    }
    
    public Object resolveDropContent(String key) {
        if (CPStringUtility.areStringsEqual(key, EMCardsDropHandler.DROP_KEY)) {
            // For the card drop key the payload is a clone made by cloneObject(true), not the card
            // shown in this view.
            return getCard().cloneObject(true);
        }

        EMCardViewDelegate viewDelegate = getViewDelegate();
        if(viewDelegate != null)
        {
            // When a delegate is present it answers every other key; the base is reached only when
            // no delegate is set.
            return viewDelegate.resolveDropContent(key);
        }

        return super.resolveDropContent(key);
    }

    protected void dragStarted(ExecutionBlock cancelBlock)
    {
        EMCardViewDelegate viewDelegate = getViewDelegate();
        if(viewDelegate != null)
        {
            // A delegate returning true takes over the drag, and the base drag start is skipped.
            if(viewDelegate.dragStarted(gridView, cancelBlock))
            {
                return;
            }
        }

        super.dragStarted(cancelBlock);
    }

    protected void dragFinished(boolean canceled)
    {
        // The base finishes the drag before the delegate is told, in both the dropped and the
        // cancelled cases.
        super.dragFinished(canceled);

        EMCardViewDelegate viewDelegate = getViewDelegate();
        if(viewDelegate != null)
        {
            viewDelegate.dragFinished(gridView, canceled);
        }
    }

    public void cardDataLoaded()
    {
        EMCardViewDelegate viewDelegate = getViewDelegate();
        if(viewDelegate != null)
        {
            viewDelegate.cardDataLoaded(this);
        }

        // Overflow visibility is recomputed because loaded data can change whether the card has
        // popup items.
        ensureCardOverflowVisiblity();
    }

    /**
     * When true, ensureCardOverflowVisiblity hides the overflow button whatever the card reports.
     */
    private boolean _disableOverflowVisiblity;
    public boolean setDisableOverflowVisiblity(boolean value) {
        _disableOverflowVisiblity = value;
        return value;
    }

    public boolean getDisableOverflowVisiblity() {
        return _disableOverflowVisiblity;
    }
    
    protected void ensureCardOverflowVisiblity() {
        // The conditions short-circuit in order, so getCardHasOverflowItems, which installs the
        // delegate on the card and counts its items, runs only when overflow is enabled and the
        // card supports it.
        if ((getDisableOverflowVisiblity() == false &&
                getCard().getSupportsOverflowItems()) &&
                getCardHasOverflowItems()) {

            setOverflowVisiblity(true);

        }
        else {

            setOverflowVisiblity(false);

        }
    }


    protected int getOverflowButtonLayoutIndex() {
        // Any remove action makes this return -1 instead of the base index.
        if (_removeAction == null) {
            return super.getOverflowButtonLayoutIndex();
        }
        else {
            return -1;
        }
    }

    public int getCalculatedHeight() {
        // Cell size comes entirely from the card's preferred height and width.
        return getCard().getPreferredHeight();
    }

    public int getCalculatedWidth() {
        return getCard().getPreferredWidth();
    }

    protected void dataSet() {
        super.dataSet();
        // The stored registration id is unregistered before this view registers again; the new id
        // is kept for cleanup.
        getCard().unregister(_cardRegId);
        _cardRegId = getCard().register(this);
    }

    public void updateCardUI() {
        // Content is refreshed before layout, so layout measures the updated label, icons and
        // buttons.
        refreshCellUI();
        layoutCell();
    }

    public void setColor(CPThemeColor value) {
        super.setColor(value);

        _labelView.setColor(value);
    }

    protected void refreshCellUI()
    {
        EMDataCard card = getCard();

        _labelView.applyCard(card);
        _customIconView.setCard(card);

        //Update the annotation button
        if (card.getSupportsAnnotations() && _annotateButton == null) {
            _annotateButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
            _annotateButton.setIcon(EMIcons.icons().getAnnotateIcon());
            _annotateButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.annotate), null);
            _annotateButton.setIsHidden(true);
            _annotateButton.addClickHandler(new PointExecutionBlock() {
                public void invoke(int mouseX, int mouseY) {
                    annotateClicked();
                }
            });
            getContentContainer().addView(_annotateButton);
        }
        
        ensureAnnotateButtonVisiblity();
        
        // Runs after the visibility check, so a card that failed to load keeps the button hidden
        // even when every other condition allows it.
        if (card.getFailedToLoad()) {
            hideAnnotationButton();
        }
        
        ensureCardOverflowVisiblity();
    }

    /**
     * Annotate file clicked.
     */
    protected void annotateClicked() {
        EMDataCard card = getCard();

        if (card != null) {
            // The extra-cards delegate, which may be null, is passed to the card, and the card
            // handles the annotation.
            card.annotateClicked(getExtraCardsDelegate());
        }
    }

    public int getNumberOfItemsInLeftContentArea()
    {
        return _customIconView.getNumberOfIconSlots();
    }

    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
    {
        super.layoutCenterContentArea(x, width, height, layoutGuide);

        // The label is measured from y 0 over the full centre area, and the unread state is passed
        // along.
        _labelView.measureLabel(getContentContainer(), x, 0, width, height, getCardIsUnread());
    }

    /**
     * Resolve any tooltip content for the view.
     */
    protected CPViewBase resolveTooltipContent() {
        CPViewBase tooltipContent = _labelView.resolveTooltipContent();
        return tooltipContent;
    }

    protected String getDocumentIdentifier() {
        return getCard().getDocumentIdentifier();
    }
    
    protected String getDocumentType() {
        return getCard().getDocumentType();
    }

    protected boolean getDraggable() {
        return true;
    }

    public boolean getSupportSmallDragMode() {
        return true;
    }

    public int getSmallDraggingWidth() {
        if (_customIconView.getNumberOfIconSlots() == 2)
        {
            // Two icon slots need two icons and three paddings; for example, icon size 24 and
            // padding 8 give 2 × 24 + 3 × 8 = 72.
            return getSizingGuide().getButtonGuide().getIconSize() * 2 + getSizingGuide().getLeftEdgeIndentPadding() * 3;
        }
        return super.getSmallDraggingWidth();
    }

    public void setIcon(PathIcon value)
    {
    }

    public boolean getHasLeftContent() {
        return true;
    }

    public boolean getHasCenterContentArea() {
        return true;
    }

    protected boolean getCanDraggingCellAnimateAfterFinishedDragging()
    {
        return false;
    }

    public CPGridViewCellBase clone() {
        // The clone keeps this view's sizing guide name under a fixed identifier, then receives
        // data and delegates through setupClone.
        EMCardView clone = new EMCardView(getSizingGuide().getName(), "x");

        setupClone(clone);

        return clone;
    }
    
    protected EMCardViewBase createCloneCell(String sizingGuide, String identifier) {
        return new EMCardView(sizingGuide, identifier);
    }

    protected void enterErrorState() {
    }

    protected boolean getHideCellWhileDraggingOutsideDraggableView() {
        return true;
    }

    protected boolean getSupportsShadow() {
        return true;
    }

}
