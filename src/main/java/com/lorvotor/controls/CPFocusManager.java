/*
 * Tracks keyboard focus across registered sections of views and builds the list of key commands
 * that apply at the current focus. Views register into per-section ordered lists in
 * _focusableElements, and moveFocusForward and moveFocusBackward step through those lists,
 * wrapping into the next or previous section when a list runs out. giveCurrentActiveElementFocus
 * then confirms the chosen element can take focus, or keeps stepping in the same direction. A
 * focused text box and a paging container are held as weak references with registration ids, and
 * the key-command list layers text box, element, section, paging, caller and focus-manager
 * commands in that order. Section highlight shows a popup that a timer closes and clears the
 * active element, so the next move starts inside the highlighted section.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Focus moves are driven from key commands built by getFocusManagerLevelKeyCombos and from direct
 * calls by views that register here.
 */
public class CPFocusManager extends CPKeyboardCommandListener
{
    /**
     * Position in its section list where the current forward or backward run started;
     * storeFirstFocusMovePoint sets it to -1, the first step records the real index, and a later
     * step landing on it again in the same section stops the run. It starts at 0, not -1, until a
     * focus-move command resets it.
     */
    int _initialIndexOfElement;
    /**
     * Id returned by registerFocusedTextbox; unregisterFocusedTextbox clears the text box only
     * when given this same id, so an unregister from an older text box cannot drop a newer one.
     */
    String _focusedTextboxgRegId;
    CPWeakObject _focusedTextBox;
    /**
     * Weak reference to the paging container, read through getPagingView, which returns null once
     * the view is gone.
     */
    CPWeakObject _pagingView;
    /**
     * Id of the latest paging registration; each registerPagingContainer call replaces it.
     */
    String _pagingRegId;
    /**
     * The element holding the focus position; it can be set while _currentActiveElementIsFocused
     * is false, for example after setCurrentActiveElement with giveFocus false.
     */
    FocusableElement _currentActiveElement;
    /**
     * Guards against repeated lost-focus calls: currentElementLostFocus notifies the element only
     * while this is true.
     */
    boolean _currentActiveElementIsFocused = false;
    String _initialIdOfSection;
    /**
     * Set to the first section created and changed by focus moves and highlightSection; most
     * traversal methods read its sectionId without a null check.
     */
    public CPSection currentSection = null;
    /**
     * CPSection objects in creation order; each one's index equals its position when it was added,
     * which getSectionByIndex depends on.
     */
    ArrayList _sections = new ArrayList();
    /**
     * Weak reference to the view that onViewDidAppear focuses once.
     */
    CPWeakObject _initialFocus;
    /**
     * Listeners keyed by the string given at registration; setCurrentActiveElement looks them up
     * by the new active element's parent container id.
     */
    HashMap _childFocusListeners;
    /**
     * Section id mapped to an ArrayList of FocusableElement in traversal order;
     * unregisterFocusableElements removes a key once its list is empty.
     */
    HashMap _focusableElements;
    /**
     * One-shot timer that hides the section highlight popup after highlightSection shows it.
     */
    CPTimer _sectionHighlightTimer;
    /**
     * Id of the last shown highlight popup, passed to CPPopupManager.closePopup.
     */
    String _sectionPopupId;

    /**
     * _sections is initialised at its declaration; the remaining collections and the timer are
     * created here.
     */
    public CPFocusManager()
    {
        this._childFocusListeners = new HashMap();
        this._focusableElements = new HashMap();
        this._sectionHighlightTimer = new CPTimer();
    }

    /**
     * Only a weak reference is kept, so a view released before onViewDidAppear is never focused.
     */
    public void setInitialFocusElement(CPViewBase view)
    {
        this._initialFocus = new CPWeakObject(view);
    }

    /**
     * May return an element whose view has been collected; callers check getElement for null.
     */
    public FocusableElement getCurrentActiveElement()
    {
        return this._currentActiveElement;
    }

    /**
     * Builds the focus-manager key commands, returning an empty list when keyboard navigation is
     * off.
     */
    private ArrayList getFocusManagerLevelKeyCombos()
    {
        ArrayList list = new ArrayList();
        if (CPKeyboardEventManager.keyboardNavigationEnabled)
        {
            // Forward and back both use key code 61 and differ only in the second flag; both reset
            // the run start first, so each key press starts a new cycle-detection run.
            list.add(new CPKeyCommand(new CPKeyCombo("Move Focus Forward", 61, false, false, false), new CPKeyboardCommandBlock()
            {
                public void invoke(CPKeyCombo combo)
                {
                    CPFocusManager.this.storeFirstFocusMovePoint();
                    CPFocusManager.this.moveFocusForward();
                }
            }));
            list.add(new CPKeyCommand(new CPKeyCombo("Move Focus Back", 61, false, true, false), new CPKeyboardCommandBlock()
            {
                public void invoke(CPKeyCombo combo)
                {
                    CPFocusManager.this.storeFirstFocusMovePoint();
                    CPFocusManager.this.moveFocusBackward();
                }
            }));
            // Section jumping is offered only when more than one section exists, since with one
            // section next and previous would land on the same place.
            if ((this._sections != null) && (this._sections.size() > 1))
            {
                list.add(new CPKeyCommand(new CPKeyCombo("Next Section", 72, true, false, false), new CPKeyboardCommandBlock()
                {
                    public void invoke(CPKeyCombo combo)
                    {
                        CPFocusManager.this.moveToNextSection();
                    }
                }));
                list.add(new CPKeyCommand(new CPKeyCombo("Previous Section", 71, true, false, false), new CPKeyboardCommandBlock()
                {
                    public void invoke(CPKeyCombo combo)
                    {
                        CPFocusManager.this.moveBackSection();
                    }
                }));
            }
        }
        return list;
    }

    /**
     * Assumes the section exists and has a container; commands from its container come first, then
     * those of each focusable element that opts into section commands.
     */
    private ArrayList getSectionKeyboardCommands(String sectionId)
    {
        // Entries from the elements are added to the list the container returns.
        ArrayList list  = getSectionById(sectionId).sectionContainer.getSupportedKeyCommands();
        if (NativeDictionaryUtility.containsKey(this._focusableElements, sectionId))
        {
            ArrayList list2 = (ArrayList)this._focusableElements.get(sectionId);
            for (int i = 0; i < list2.size(); i++)
            {
                FocusableElement element = (FocusableElement)list2.get(i);
                FocusableElementDelegate delegate = element.getElement();
                // Elements whose view is gone or that are marked not focusable add nothing.
                if ((element.getIsFocusable() && (delegate != null)) && delegate.supportsSectionKeyCommands())
                {
                    ArrayUtility.addToCPReadOnlyList(list, delegate.getSupportedSectionKeyCommands());
                }
            }
        }
        return list;
    }

    /**
     * Does nothing when no section is current, leaving the previous run start in place.
     */
    private void storeFirstFocusMovePoint()
    {
        if (this.currentSection != null)
        {
            // The run start is tied to this section; _initialIndexOfElement is filled in by the
            // first move.
            this._initialIdOfSection = this.currentSection.sectionId;
            this._initialIndexOfElement = -1;
        }
    }

    /**
     * Builds the commands in priority order: text box, then active element, section and visible
     * paging view, then extraKeyCommands, then focus-manager commands. A focused text box that
     * does not allow outside commands keeps only those element commands that use key code 61.
     */
    public ArrayList getCurrentListOfSupportedKeyCombos(ArrayList extraKeyCommands)
    {
        ArrayList target = new ArrayList();
        // Text box commands are added first so they come ahead of every other source in the list.
        if (this.getHasFocusedTextBox())
        {
            ArrayUtility.addToCPReadOnlyList(target, this.getFocusedTextbox().getSupportedKeyCommands());
        }
        // With a text box that allows outside commands, both the text box's commands and the
        // element, section and paging commands are added.
        if (!this.getHasFocusedTextBox() || this.getFocusedTextbox().allowOutsideKeyCommandsAtSameLevel)
        {
            if (this._currentActiveElement != null)
            {
                FocusableElementDelegate delegate = this._currentActiveElement.getElement();
                if (delegate != null)
                {
                    ArrayUtility.addToCPReadOnlyList(target, delegate.getSupportedKeyCommands());
                }
            }
            if (this.currentSection != null)
            {
                ArrayUtility.addToCPReadOnlyList(target, this.getSectionKeyboardCommands(this.currentSection.sectionId));
            }
            // A paging view registered earlier but since hidden adds nothing; a collected one
            // reads as null.
            CPViewBase pageView = this.getPagingView();
            if ((pageView != null) && !pageView.getIsHidden())
            {
                ArrayUtility.addToCPReadOnlyList(target, pageView.getPagingKeyCommands());
            }
        }
        else if (this._currentActiveElement != null)
        {
             // Text box blocks outside commands: only the element's commands with a key-61 combo
             // pass through, so focus traversal keeps working from inside the text box.
             FocusableElementDelegate delegate2 = this._currentActiveElement.getElement();
             if (delegate2 != null)
             {
                // Example: commands X with combos keys 61 and 30 and Y with key 30 give target2 =
                // [X]; the inner break stops X from being added twice.
                ArrayList list2 = delegate2.getSupportedKeyCommands();
                ArrayList target2 = new ArrayList();
                for (int k = 0; k < list2.size(); k++)
                {
                    CPKeyCommand command = (CPKeyCommand) list2.get(k);
                    for (int j = 0; j < command.combos.size(); j++)
                    {
                        if (((CPKeyCombo) command.combos.get(j)).key == 61)
                        {
                            target2.add(command);
                            break;
                        }
                    }
                }
                 // Only used when no text box is focused or the text box blocks outside commands;
                 // a null delegate adds nothing.
                 ArrayUtility.addToCPReadOnlyList(target, target2);
             }
        }
        // Caller-supplied commands sit after element and section commands but before focus-manager
        // commands.
        if (extraKeyCommands != null)
        {
             ArrayUtility.addToCPReadOnlyList(target, extraKeyCommands);
        }
        // Added last, and always, even while a text box is focused.
        ArrayUtility.addToCPReadOnlyList(target, this.getFocusManagerLevelKeyCombos());
        return target;
    }

    /**
     * Returns null when no live text box is registered.
     */
    public ArrayList getFocusedTextViewCommands(boolean all)
    {
        if (this.getHasFocusedTextBox())
        {
            ArrayList list = this.getFocusedTextbox().getSupportedKeyCommands(all);
            // When all is false and the filtered list is null or empty, the text box's default
            // command list is returned instead; with all true an empty result is returned as is.
            if (!all && ((list == null) || (list.size() == 0)))
            {
                list = this.getFocusedTextbox().getSupportedKeyCommands();
            }
            return list;
        }
        return null;
    }

    /**
     * Replaces any earlier paging container and returns a fresh id; the earlier holder's later
     * unregister call then matches nothing and has no effect.
     */
    public String registerPagingContainer(CPViewBase weakView)
    {
        this._pagingRegId = NativeStringUtility.generateUID();
        this._pagingView = new CPWeakObject(weakView);
        return this._pagingRegId;
    }

    /**
     * Only clears the paging view; _pagingRegId is kept, so repeating the same unregister is
     * harmless.
     */
    public void unregisterPagingContainer(String registrationId)
    {
        if (CPStringUtility.areStringsEqual(registrationId, this._pagingRegId))
        {
            this._pagingView = null;
        }
    }

    private CPViewBase getPagingView()
    {
        if ((this._pagingView != null) && this._pagingView.getIsAlive())
        {
            return (CPViewBase) this._pagingView.getValue();
        }
        return null;
    }

    /**
     * Passing null clears the registration and returns null.
     */
    public String registerFocusedTextbox(CPTextViewBase textView)
    {
        if (textView == null)
        {
            this._focusedTextboxgRegId = null;
            this._focusedTextBox = null;
            return this._focusedTextboxgRegId;
        }
        // A new id per registration invalidates any id handed out before.
        this._focusedTextboxgRegId = NativeStringUtility.generateUID();
        this._focusedTextBox = new CPWeakObject(textView);
        return this._focusedTextboxgRegId;
    }

    /**
     * Ignored unless registrationId matches the latest id, so an older text box cannot unregister
     * the current one.
     */
    public void unregisterFocusedTextbox(String registrationId)
    {
        if (CPStringUtility.areStringsEqual(registrationId, this._focusedTextboxgRegId))
        {
            this._focusedTextBox = null;
        }
    }

    /**
     * Null when nothing is registered or the weakly held text box has been collected.
     */
    public CPTextViewBase getFocusedTextbox()
    {
        if (this.getHasFocusedTextBox())
        {
            return (CPTextViewBase)this._focusedTextBox.getValue();
        }
        return null;
    }

    public boolean getHasFocusedTextBox()
    {
        return ((this._focusedTextBox != null) && this._focusedTextBox.getIsAlive());
    }

    /**
     * True only when a live text box is focused and it captures this exact combo.
     */
    public boolean textboxHandledCommand(CPKeyCombo keyCombo)
    {
        return (this.getHasFocusedTextBox() && this.getFocusedTextbox().capturesKey(keyCombo));
    }

    /**
     * keyCombo is not inspected; the result is true whenever there is any active element.
     */
    public boolean currentElementHandledCommand(CPKeyCombo keyCombo)
    {
        return (this._currentActiveElement != null);
    }

    /**
     * Notifies the element at most once per focus: the flag is cleared before the callback, and an
     * element not marked focused is skipped.
     */
    private void currentElementLostFocus()
    {
        if ((this._currentActiveElement != null) && this._currentActiveElementIsFocused)
        {
            this._currentActiveElementIsFocused = false;
            FocusableElementDelegate delegate = this._currentActiveElement.getElement();
            if (delegate != null)
            {
                delegate.elementLostFocus();
            }
        }
    }

    /**
     * Makes the element, or the focusable container holding it, the active element, searching
     * every section's list. If none matches, it retries with the view's parent when that parent is
     * a delegate, walking up the view tree. On success it can give focus, notifies the matching
     * child focus listener and sets currentSection to the section where the match was found.
     */
    public void setCurrentActiveElement(FocusableElementDelegate weakElement, boolean giveFocus)
    {
        boolean flag = false;
        // For null the old element loses focus and is cleared; the search below then finds
        // nothing, because both match branches need a non-null element.
        if (weakElement == null)
        {
            this.currentElementLostFocus();
            this._currentActiveElement = null;
        }
        // Sections are searched one after another by their keys, and each list in order; the first
        // match wins and returns.
        ArrayList keys = NativeDictionaryUtility.getKeys(this._focusableElements);
        for (int i = 0; i < keys.size(); i++)
        {
            ArrayList list2 = (ArrayList)this._focusableElements.get((String)keys.get(i));
            for (int j = 0; j < list2.size(); j++)
            {
                FocusableElement element = (FocusableElement)list2.get(j);
                FocusableElementDelegate delegate = element.getElement();
                if (element.getIsFocusable())
                {
                    // Direct match: the registered element wraps exactly this delegate.
                    if ((delegate != null) && (delegate == weakElement))
                    {
                        // If it is already active and focused, nothing changes, not even
                        // giveFocus; a different previous element is told it lost focus first.
                        if (this._currentActiveElement != null)
                        {
                            if (this._currentActiveElement.getElement() != weakElement)
                            {
                                this.currentElementLostFocus();
                            }
                            else if (this._currentActiveElementIsFocused)
                            {
                                return;
                            }
                        }
                        flag = true;
                    }
                    else if (((delegate != null) && (delegate instanceof DynamicFocusableContainer)) && (weakElement != null))
                    {
                        // Indirect match: a dynamic container whose container id equals the
                        // target's parent container id becomes the active element on behalf of the
                        // child.
                        DynamicFocusableContainer container = (DynamicFocusableContainer)delegate;
                        CPViewBase viewbase = (CPViewBase)container;
                        CPViewBase viewbase2 = (CPViewBase)weakElement;
                        if (viewbase.getContainerId().equals(viewbase2.getParentContainerId()))
                        {
                            // The flag is set before the container is told about the manual focus,
                            // so the container counts as focused even when giveFocus is false.
                            this._currentActiveElementIsFocused = true;
                            container.elementInContainerGotManualFocus(viewbase2);
                            // The old element is notified only when it differs from this
                            // container; because the flag is already true, currentElementLostFocus
                            // does call it.
                            if ((this._currentActiveElement != null) && ((this._currentActiveElement.getElement() != null) && (this._currentActiveElement.getElement() != viewbase)))
                            {
                                this.currentElementLostFocus();
                            }
                            flag = true;
                        }
                    }
                    if (flag)
                    {
                        this._currentActiveElement = element;
                        if (giveFocus)
                        {
                            // giveFocus true runs the full check through
                            // giveCurrentActiveElementFocus with forward direction, which can move
                            // focus on if the element turns out not to be focusable.
                            this.giveCurrentActiveElementFocus(true);
                        }
                        // The listener is found by the new active element's parent container id,
                        // not by the section key.
                        String str = this.getFocusElementParentContainerId(this._currentActiveElement.getElement());
                        if (!CPStringUtility.isNullOrEmpty(str) && NativeDictionaryUtility.containsKey(this._childFocusListeners, str))
                        {
                            ChildFocusListener listener = (ChildFocusListener)this._childFocusListeners.get(str);
                            if (listener != null)
                            {
                                listener.childGotFocus();
                            }
                        }
                        // currentSection follows the section whose list held the match.
                        this.currentSection = this.getSectionById((String)keys.get(i));
                        return;
                    }
                }
            }
        }
        // Reached only when no registered element matched.
        if (!flag)
        {
            if (weakElement instanceof CPViewBase)
            {
                CPViewBase viewbase3 = (CPViewBase)weakElement;
                // Example: a button not registered but inside a registered delegate view makes the
                // delegate active through this recursion.
                if (viewbase3.getParent() instanceof FocusableElementDelegate)
                {
                    this.setCurrentActiveElement((FocusableElementDelegate) viewbase3.getParent(), giveFocus);
                    return;
                }
                // No delegate parent: the old element loses focus, but _currentActiveElement
                // itself is kept.
                this.currentElementLostFocus();
            }
            else
            {
                this.currentElementLostFocus();
            }
        }
    }

    /**
     * Moves to the next focusable element, wrapping into the following section at the end of a
     * list. Unfocusable entries are skipped, and a run that gets back to its start position in the
     * start section stops.
     */
    public void moveFocusForward()
    {
        FocusableElement element = this._currentActiveElement;
        this.hideSectionHighlight();
        // Highlight popup and platform focus are cleared before any step, even when the method
        // then returns early.
        NativeUIUtility.utility().clearFocus();
        if ((this._sections != null) && (this._sections.size() == 0))
        {
            return;
        }
        // An active element that is not marked focused but can take focus is focused in place
        // instead of moving, for example after setCurrentActiveElement with giveFocus false.
        if (this._currentActiveElement != null)
        {
            if (!this._currentActiveElementIsFocused && this.isCurrentActiveElementFocusable())
            {
                this.giveCurrentActiveElementFocus(true);
                return;
            }
            // The element is told directly that it lost focus; the focused flag is left for
            // giveCurrentActiveElementFocus to set again.
            FocusableElementDelegate activeElement = this._currentActiveElement.getElement();
            String sectionId = this._currentActiveElement.sectionId;
            boolean flag = false;
            if (activeElement != null)
            {
                activeElement.elementLostFocus();
            }
            // Assumes the active element's section still has a list in the map.
            ArrayList list2 = (ArrayList)this._focusableElements.get(sectionId);
            int count = list2.size();
            for (int i = 0; i < count; i++)
            {
                // Matching is by reference; once _currentActiveElement advances, the next loop
                // pass matches the new element, so a run of unfocusable entries is skipped.
                // Example: [A, B unfocusable, C] from A reaches B at i=0, then C at i=1, and stops
                // there.
                if (((FocusableElement)list2.get(i)) == this._currentActiveElement)
                {
                    // First step of a run records its start; later steps in the same section stop
                    // when they come back to it, which ends loops where nothing else can take
                    // focus.
                    if (this._initialIndexOfElement == -1)
                    {
                        this._initialIndexOfElement = i;
                    }
                    else if (sectionId.equals(this._initialIdOfSection))
                    {
                        if (i == this._initialIndexOfElement)
                        {
                            return;
                        }
                    }
                    // At the last entry, or after skipping unfocusable entries up to it, the move
                    // continues in the next section.
                    if (i >= (count - 1))
                    {
                        flag = true;
                        break;
                    }
                    this._currentActiveElement = (FocusableElement)list2.get(i + 1);
                    if (this._currentActiveElement.getIsFocusable())
                    {
                        break;
                    }
                }
            }
            // When no next section is found, currentSection stays as it is and focus wraps to the
            // first entry of the same section.
            if (flag)
            {
                CPSection nextSection = this.getNextSection();
                if (nextSection != null)
                {
                    this.currentSection = nextSection;
                }
                // The first entry is chosen even if unfocusable; giveCurrentActiveElementFocus
                // then moves on from it.
                ArrayList list3 = (ArrayList)this._focusableElements.get(this.currentSection.sectionId);
                if (list3.size() > 0)
                {
                    this._currentActiveElement = (FocusableElement)list3.get(0);
                }
                else
                {
                    this._currentActiveElement = null;
                }
            }
        }
        else
        {
            // No active element, as after highlightSection: start at the first entry of the
            // current section, or of the next section when the current one has no list.
            if (NativeDictionaryUtility.containsKey(this._focusableElements, this.currentSection.sectionId))
            {
                ArrayList list4 = (ArrayList)this._focusableElements.get(this.currentSection.sectionId);
                if (list4.size() > 0)
                {
                    this._currentActiveElement = (FocusableElement)list4.get(0);
                }
            }
            else
            {
                CPSection section2 = this.getNextSection();
                if (section2 != null)
                {
                    this.currentSection = section2;
                    ArrayList list5 = (ArrayList)this._focusableElements.get(this.currentSection.sectionId);
                    if (list5.size() > 0)
                    {
                        this._currentActiveElement = (FocusableElement)list5.get(0);
                    }
                }
            }
        }
        // Focus is given only if the active element changed; giveCurrentActiveElementFocus can
        // call back into moveFocusForward, so the skipping can repeat across sections.
        if (this._currentActiveElement != element)
        {
            this.giveCurrentActiveElementFocus(true);
        }
    }

    /**
     * A focusable dynamic container with no focusable children is marked focused and skipped in
     * the given direction. Other containers are told which way focus arrived before
     * elementGotFocus. If the element fails isCurrentActiveElementFocusable or its view is gone,
     * focus moves on the same way.
     */
    private void giveCurrentActiveElementFocus(boolean forward)
    {
        if (this._currentActiveElement != null)
        {
            boolean flag = true;
            FocusableElementDelegate element = this._currentActiveElement.getElement();
            // Setting the flag here makes the following moveFocusForward take the traversal path,
            // not the in-place refocus path, so the empty container is passed over.
            if (((this._currentActiveElement.getIsFocusable() && (element != null)) && (element instanceof DynamicFocusableContainer)) && !((DynamicFocusableContainer)element).containerHasFocusableElements())
            {
                flag = false;
                this._currentActiveElementIsFocused = true;
            }
            else if ((this._currentActiveElement.getIsFocusable() && (element != null)) && (element instanceof DynamicFocusableContainer))
            {
                // The direction lets the container choose its own first or last child.
                DynamicFocusableContainer container = (DynamicFocusableContainer)element;
                if (forward)
                {
                    container.containerGotForwardFocus();
                }
                else
                {
                    container.containerGotBackwardFocus();
                }
            }
            // Only here does an element receive elementGotFocus; otherwise moveFocusForward or
            // moveFocusBackward runs again.
            if (((element != null) && flag) && this.isCurrentActiveElementFocusable())
            {
                this._currentActiveElementIsFocused = true;
                element.elementGotFocus();
            }
            else if (forward)
            {
                this.moveFocusForward();
            }
            else
            {
                this.moveFocusBackward();
            }
        }
    }

    /**
     * Non-view delegates have no parent container id and give null, so setCurrentActiveElement
     * skips the listener lookup.
     */
    private String getFocusElementParentContainerId(FocusableElementDelegate element)
    {
        if ((element != null) && (element instanceof CPViewBase))
        {
            return ((CPViewBase)element).getParentContainerId();
        }
        return null;
    }

    /**
     * Needs a non-null active element whose section exists. A live view must be visible, enabled,
     * focusable and not fully transparent; the section container must allow focus; and the
     * element's own flag must be set. A collected view skips the view checks only.
     */
    private boolean isCurrentActiveElementFocusable()
    {
        FocusableElementDelegate element = this._currentActiveElement.getElement();
        if (element != null)
        {
            CPViewBase viewbase = element instanceof CPViewBase ? ((CPViewBase)element) : (CPViewBase) null;
            if (viewbase != null)
            {
                if ((viewbase.getIsHidden() || viewbase.isDisabled()) || !viewbase.getIsFocusable() || (viewbase.getAlpha() == 0f))
                {
                    return false;
                }
            }
        }
        // Throws if the element's sectionId names no section.
        CPSection section = this.getSectionById(this._currentActiveElement.sectionId);
        boolean flag = false;
        if ((section.sectionContainer == null) || section.sectionContainer.canSectionGetFocus())
        {
            flag = true;
        }
        return ((this._currentActiveElement.getIsFocusable() && flag) ? true : false);
    }

    /**
     * True for the highest-index section, or when no later section has a list in the map; it does
     * not check whether those later sections can take focus or whether their lists are empty.
     */
    private boolean isLastSectionWithFocusElements(CPSection section)
    {
        if (section.index == (this._sections.size() - 1))
        {
            return true;
        }
        // Example: sections 0, 1, 2 with lists only for 0 and 1; for section 1 the loop finds
        // nothing later and returns true.
        for (int i = 0; i < this._sections.size(); i++)
        {
            CPSection section2 = (CPSection)this._sections.get(i);
            if ((section2.index > section.index) && NativeDictionaryUtility.containsKey(this._focusableElements, section2.sectionId))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans upward from section.index inclusive for the first section whose container allows focus
     * and whose list is non-empty, returning null when none qualifies; section must not be null.
     */
    private CPSection getNextSectionWithFocusElements(CPSection section)
    {
        if (this._sections.size() > 0)
        {
            for (int i = section.index; i < this._sections.size(); i++)
            {
                CPSection section2 = this.getSectionByIndex(i);
                if ((((section2.sectionContainer == null) || section2.sectionContainer.canSectionGetFocus()) && NativeDictionaryUtility.containsKey(this._focusableElements, section2.sectionId)) && (((ArrayList) this._focusableElements.get(section2.sectionId)).size() > 0))
                {
                    return section2;
                }
            }
        }
        return null;
    }

    /**
     * Mirror of getNextSectionWithFocusElements, scanning down from section.index inclusive to 0.
     */
    private CPSection getPreviousSectionWithFocusElements(CPSection section)
    {
        if (this._sections.size() > 0)
        {
            for (int i = section.index; i >= 0; i--)
            {
                CPSection section2 = this.getSectionByIndex(i);
                if ((((section2.sectionContainer == null) || section2.sectionContainer.canSectionGetFocus()) && NativeDictionaryUtility.containsKey(this._focusableElements, section2.sectionId)) && (((ArrayList)this._focusableElements.get(section2.sectionId)).size() > 0))
                {
                    return section2;
                }
            }
        }
        return null;
    }

    /**
     * An explicit nextSectionId on the current section wins, even if that section has no elements;
     * otherwise the scan starts after the current index, or wraps to index 0 when no later section
     * has elements.
     */
    private CPSection getNextSection()
    {
        CPSection nextSectionWithFocusElements;
        if (!CPStringUtility.isNullOrEmpty(this.currentSection.nextSectionId))
        {
            // An id that names no section gives null here and falls through to the index scan.
            nextSectionWithFocusElements = getSectionById(this.currentSection.nextSectionId);
        }
        else
        {
            nextSectionWithFocusElements = null;
        }
        if (nextSectionWithFocusElements == null)
        {
            // Example: lists in sections 0 and 2, current 0, so scan from 1 and get 2; current 2
            // is last, so scan from 0 and get 0.
            if (this.isLastSectionWithFocusElements(this.currentSection))
            {
                nextSectionWithFocusElements = this.getNextSectionWithFocusElements(this.getSectionByIndex(0));
            }
            else
            {
                // Can return null when later sections hold lists but none of them can take focus.
                nextSectionWithFocusElements = this.getNextSectionWithFocusElements(this.getSectionByIndex(this.currentSection.index + 1));
            }
        }
        return nextSectionWithFocusElements;
    }

    /**
     * A section whose nextSectionId points at the current section is taken as its predecessor.
     * Otherwise the scan runs down from the previous index, wrapping to the last section.
     */
    private CPSection getPrevSection()
    {
        CPSection nextSectionWithFocusElements = this.currentSection;
        // The first such link in creation order wins, and the target needs no focusable elements.
        for (int i = 0; i < this._sections.size(); i++)
        {
            CPSection section2 = (CPSection)this._sections.get(i);
            if (!CPStringUtility.isNullOrEmpty(section2.nextSectionId) && CPStringUtility.areStringsEqual(nextSectionWithFocusElements.sectionId, section2.nextSectionId))
            {
                return section2;
            }
        }
        // At index 0 the scan wraps to the top, so focus cycles from the first section to the
        // last.
        if (this.currentSection.index == 0)
        {
            nextSectionWithFocusElements = this.getPreviousSectionWithFocusElements(this.getSectionByIndex(this._sections.size() - 1));
        }
        else
        {
            nextSectionWithFocusElements = this.getPreviousSectionWithFocusElements(this.getSectionByIndex(this.currentSection.index - 1));
            // Nothing below the current index qualifies, so the scan restarts from the last
            // section, which can return the current section itself.
            if (nextSectionWithFocusElements == null)
            {
                nextSectionWithFocusElements = this.getPreviousSectionWithFocusElements(this.getSectionByIndex(this._sections.size() - 1));
            }
        }
        return nextSectionWithFocusElements;
    }

    /**
     * Same visibility checks as isCurrentActiveElementFocusable's view checks, without the section
     * or element flags; null gives false.
     */
    public static boolean canFocus(CPViewCore viewCore)
    {
        if (viewCore == null)
        {
            return false;
        }
        return ((viewCore.getIsFocusable() && !viewCore.getIsHidden()) && (viewCore.getAlpha() != 0f) && !viewCore.isDisabled());
    }

    /**
     * Mirror of moveFocusForward, stepping down the list and landing on the last entry of the
     * previous section. It has no refocus-in-place path, and it also matches entries through
     * isSameElementReference.
     */
    public void moveFocusBackward()
    {
        FocusableElement element = this._currentActiveElement;
        boolean flag = false;
        this.hideSectionHighlight();
        NativeUIUtility.utility().clearFocus();
        // No sections means nothing to move between.
        if (this._sections.size() == 0)
        {
            return;
        }
        // The old element is notified directly and its focused flag is not touched.
        if (this._currentActiveElement != null)
        {
            FocusableElementDelegate activeElement = this._currentActiveElement.getElement();
            if (activeElement != null)
            {
                activeElement.elementLostFocus();
            }
            String sectionId = this._currentActiveElement.sectionId;
            ArrayList list2 = (ArrayList)this._focusableElements.get(sectionId);
            int count = list2.size();
            // Walking down, each step resets _currentActiveElement to i-1, and continue lets the
            // next pass match it, so unfocusable entries are skipped downward.
            for (int i = count - 1; i >= 0; i--)
            {
                FocusableElement element3 = (FocusableElement)list2.get(i);
                if ((element3 == this._currentActiveElement) || FocusableElement.isSameElementReference(element3, this._currentActiveElement))
                {
                    // Same run-start rule as the forward move: the first step records its index,
                    // and a return to it in the start section ends the run.
                    if (this._initialIndexOfElement == -1)
                    {
                        this._initialIndexOfElement = i;
                    }
                    else
                    {
                        if (sectionId.equals(this._initialIdOfSection))
                        {
                            if (i == this._initialIndexOfElement)
                            {
                                return;
                            }
                        }
                    }
                    // At the first entry the move crosses into the previous section.
                    if (i == 0)
                    {
                        flag = true;
                        break;
                    }
                    if (list2.size() > 0)
                    {
                        this._currentActiveElement = (FocusableElement)list2.get(i - 1);
                    }
                    // An unfocusable new element keeps the loop going; the continue only ends the
                    // run of matches when i reaches 0.
                    if ((this._currentActiveElement == null) || !this._currentActiveElement.getIsFocusable())
                    {
                        continue;
                    }
                    break;
                }
            }
            // Unlike the forward move, when no previous section is found the active element stays
            // where the loop left it.
            if (flag)
            {
                CPSection prevSection = this.getPrevSection();
                if (prevSection != null)
                {
                    this.currentSection = prevSection;
                    ArrayList list3 = (ArrayList)this._focusableElements.get(this.currentSection.sectionId);
                    if (list3.size() > 0)
                    {
                        this._currentActiveElement = (FocusableElement)list3.get(list3.size() - 1);
                    }
                    else
                    {
                        this._currentActiveElement = null;
                    }
                }
            }
        }
        else
        {
            // With no active element, as after highlightSection, focus goes to the last entry of
            // the section before the current one; the list is assumed non-empty.
            CPSection section3 = this.getPrevSection();
            if (section3 != null)
            {
                this.currentSection = section3;
                ArrayList list4 = (ArrayList)this._focusableElements.get(this.currentSection.sectionId);
                this._currentActiveElement = (FocusableElement)list4.get(list4.size() - 1);
            }
        }
        // As going forward, focus is given only if the element changed, and an unfocusable one
        // triggers another backward step.
        if (this._currentActiveElement != element)
        {
            this.giveCurrentActiveElementFocus(false);
        }
    }

    /**
     * Appends the view wrapped weakly under sectionId, creating the section's list on first use;
     * registering the same view twice adds two entries.
     */
    public void registerFocusableElement(CPViewCore view, String sectionId)
    {
        // The view is told its section before it is added to the list.
        view.focusManagerRegistered(sectionId);
        if (!NativeDictionaryUtility.containsKey(this._focusableElements, sectionId))
        {
            this._focusableElements.put(sectionId, new ArrayList());
        }
        ArrayList list = (ArrayList)this._focusableElements.get(sectionId);
        FocusableElement element = new FocusableElement(new CPWeakObject(view));
        element.sectionId = sectionId;
        list.add(element);
    }

    /**
     * Stamps sectionId on every element, even when sectionId is null and nothing is stored.
     * Elements whose view is gone or that are already listed are skipped.
     */
    public void registerFocusableElements(ArrayList elements, String sectionId)
    {
        for (int i = 0; i < elements.size(); i++)
        {
            FocusableElement element2 = (FocusableElement)elements.get(i);
            element2.sectionId = sectionId;
        }
        // With a null section the elements keep a null sectionId and are not added.
        if (sectionId == null)
        {
            return;
        }
        if (!NativeDictionaryUtility.containsKey(this._focusableElements, sectionId))
        {
            this._focusableElements.put(sectionId, new ArrayList());
        }
        ArrayList target = (ArrayList)this._focusableElements.get(sectionId);
        for (int j = 0; j < elements.size(); j++)
        {
            FocusableElement item = (FocusableElement)elements.get(j);
            FocusableElementDelegate delegate = item.getElement();
            if ((delegate != null) && !target.contains(item))
            {
                // Interaction views are always added and notified; dynamic containers are added
                // without notification; other delegates are always notified but added only when
                // they offer section key commands.
                if (delegate instanceof CPInteractionView)
                {
                    target.add(item);
                    delegate.focusManagerRegistered(item.sectionId);
                }
                else if (delegate instanceof DynamicFocusableContainer)
                {
                    target.add(item);
                }
                else
                {
                    if (delegate.supportsSectionKeyCommands())
                    {
                        target.add(item);
                    }
                    delegate.focusManagerRegistered(item.sectionId);
                }
            }
        }
    }

    /**
     * Drops focus through setCurrentActiveElement(null, false) if the view is active. It then
     * removes one entry for it from the section and unregisters its child elements from the same
     * section.
     */
    public void unregisterFocusElement(CPViewBase view, String sectionId)
    {
        FocusableElementDelegate element = (this._currentActiveElement != null) ? this._currentActiveElement.getElement() : null;
        if (element == view)
        {
            this.setCurrentActiveElement(null, false);
        }
        if ((sectionId != null) && NativeDictionaryUtility.containsKey(this._focusableElements, sectionId))
        {
            ArrayList list = (ArrayList)this._focusableElements.get(sectionId);
            // Only the first entry that is dead or wraps this view is removed, and then the loop
            // stops; a dead entry ahead of the view is removed in its place.
            for (int i = 0; i < list.size(); i++)
            {
                FocusableElement element2 = (FocusableElement)list.get(i);
                boolean isAlive = element2.getIsAlive();
                FocusableElementDelegate delegate2 = element2.getElement();
                if (!isAlive || ((delegate2 != null) && (delegate2 == view)))
                {
                    list.remove(element2);
                    break;
                }
            }
            // Runs only when the section has a list; a null sectionId or unknown section skips it.
            this.unregisterFocusableElements(view.focusElements, sectionId);
        }
    }

    /**
     * Removes every listed element from the section's list and deletes the section key once the
     * list is empty, so containsKey checks elsewhere then treat the section as having no elements.
     */
    public void unregisterFocusableElements(ArrayList elements, String sectionId)
    {
        if (sectionId == null)
        {
            return;
        }
        if (NativeDictionaryUtility.containsKey(this._focusableElements, sectionId))
        {
            ArrayList list = (ArrayList)this._focusableElements.get(sectionId);
            int i = 0;
            // i advances only when the item is no longer in the list, so all duplicate copies of
            // an item are removed before the next one.
            while (true)
            {
                if (i >= elements.size())
                {
                    break;
                }
                FocusableElement item = (FocusableElement)elements.get(i);
                item.getElement();
                // The active element is cleared without a lost-focus callback and without touching
                // _currentActiveElementIsFocused.
                if ((this._currentActiveElement != null) && (this._currentActiveElement == item))
                {
                    this._currentActiveElement = null;
                }
                if (list.contains(item))
                {
                    list.remove(item);
                }
                else
                {
                    i++;
                }
            }
            // Removing the key matters to isLastSectionWithFocusElements and
            // getSectionKeyboardCommands, which test only for presence of the key.
            if (list.size() == 0)
            {
                this._focusableElements.remove(sectionId);
            }
        }
    }

    /**
     * A second listener for the same key replaces the first.
     */
    public void registerChildFocusListener(ChildFocusListener listener, String sectionId)
    {
        this._childFocusListeners.put(sectionId, listener);
    }

    public void unregisterChildFocusListener(String sectionId)
    {
        if (NativeDictionaryUtility.containsKey(this._childFocusListeners, sectionId))
        {
            NativeDictionaryUtility.removeValue(this._childFocusListeners, sectionId);
        }
    }

    /**
     * Stops the highlight timer and clears all registrations and current state; the timer is
     * nulled, so the manager is not meant to highlight sections afterwards.
     */
    public void unload()
    {
        if (this._sectionHighlightTimer != null)
        {
            this._sectionHighlightTimer.stop();
            this._sectionHighlightTimer = null;
        }
        this._childFocusListeners.clear();
        this._focusableElements.clear();
        this._sections.clear();
        this.currentSection = null;
        this._currentActiveElement = null;
        this._focusedTextBox = null;
        this._pagingView = null;
    }

    /**
     * index is the list size before the add, so sections are numbered 0, 1, 2… in creation order.
     */
    public CPSection createNewSection(String sectionId, CPSectionContainer container)
    {
        CPSection section = new CPSection(sectionId, this._sections.size(), container);
        this._sections.add(section);
        // Only the very first section becomes current automatically.
        if ((this.currentSection == null) && (this._sections.size() == 1))
        {
            this.currentSection = section;
        }
        return section;
    }

    /**
     * Linear search comparing with equals; returns null for an unknown id.
     */
    public CPSection getSectionById(String sectionId)
    {
        for (int i = 0; i < this._sections.size(); i++)
        {
            CPSection sectionByIndex = this.getSectionByIndex(i);
            if ((sectionByIndex != null) && sectionByIndex.sectionId.equals(sectionId))
            {
                return sectionByIndex;
            }
        }
        return null;
    }

    /**
     * Returns null for an index at or beyond the number of sections or below 0.
     */
    private CPSection getSectionByIndex(int index)
    {
        for (int i = 0; i < this._sections.size(); i++)
        {
            CPSection section = (CPSection)this._sections.get(i);
            if (section.index == index)
            {
                return section;
            }
        }
        return null;
    }

    /**
     * Only highlights the section; element focus moves on the next forward or back step.
     */
    public void moveToNextSection()
    {
        CPSection nextSection = this.getNextSection();
        if (nextSection != null)
        {
            this.highlightSection(nextSection);
        }
    }

    /**
     * Does nothing when getPrevSection finds no section.
     */
    public void moveBackSection()
    {
        CPSection prevSection = this.getPrevSection();
        if (prevSection != null)
        {
            this.highlightSection(prevSection);
        }
    }

    /**
     * The popup id is not cleared, so later calls pass the same id again.
     */
    private void hideSectionHighlight()
    {
        if (this._sectionPopupId != null)
        {
            CPPopupManager.closePopup(this._sectionPopupId, false);
        }
    }

    /**
     * Makes section current, removes focus from the active element and clears it, so the next
     * forward move starts at the section's first entry. A container's view is highlighted by a
     * popup that the timer closes after 1.0.
     */
    public void highlightSection(CPSection section)
    {
        this.hideSectionHighlight();
        this.currentSection = section;
        // The element is notified directly, and the focused flag is left as it was.
        if (this._currentActiveElement != null)
        {
            FocusableElementDelegate element = this._currentActiveElement.getElement();
            if (element != null)
            {
                element.elementLostFocus();
            }
        }
        this._currentActiveElement = null;
        // Sections without a container get no popup, and their id is cleared so no close call is
        // made.
        if (this.currentSection.sectionContainer != null)
        {
            this._sectionPopupId = CPPopupManager.showHighlightPopup((CPViewBase)this.currentSection.sectionContainer.getSectionView());
            this._sectionHighlightTimer.startAndFireOnce(1.0, new ExecutionBlock()
            {
                public void invoke()
                {
                    CPFocusManager.this.hideSectionHighlight();
                }
            });
        }
        else
        {
            this._sectionPopupId = null;
        }
    }

    /**
     * Applies the initial focus once, and only if its view is still alive.
     */
    public void onViewDidAppear()
    {
        if ((this._initialFocus != null) && this._initialFocus.getIsAlive())
        {
            this.setCurrentActiveElement((FocusableElementDelegate)this._initialFocus.getValue(), true);
            // Cleared after use so later appearances do not move focus back to the initial
            // element.
            this._initialFocus = null;
        }
    }
}
