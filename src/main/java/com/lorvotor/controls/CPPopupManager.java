/*
 * Tracks every open popup in one stack and one id-to-container lookup, both held in static fields
 * that every caller shares. Each show entry point builds a manager of the right kind and resolves
 * a root view, then showPopupWithRootView wraps the manager in a CPPopupContainerView, pushes it,
 * indexes its id, hides the layers under a full-screen popup and keeps a locked top-most popup
 * above newer ones by closing and re-showing it. Closing goes through closePopup and
 * internalClosePopup, which ask the manager's close delegate unless forced and then call hide on
 * the container. The container's closing block calls popupClosed, which releases the keyboard
 * layer, removes the container from the stack and lookup, restores hidden layers, runs close
 * subscribers and unloads the container. The tooltip and the full-screen progress popup each keep
 * their id in a static field, so only one of each is tracked at a time.
 */
package com.lorvotor.controls;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances hold no fields, so every instance and every static call works on the same popup stack
 * and lookup.
 */
public class CPPopupManager {
    public CPPopupManager(String contextId) { }

    /**
     * Returns a new instance on each call; because all popup state is static, which instance a
     * caller holds makes no difference to what it sees.
     */
    public static CPPopupManager manager(String contextId) { return new CPPopupManager(contextId); }

    /**
     * Open containers in the order they were shown, with the last entry treated as the top. It is
     * created together with _popupLookup when the first popup is shown, so it is null until then,
     * and every reader checks for null first.
     */
    private static ArrayList _popupStack;
    /**
     * Maps a popup id to its container and stays in step with _popupStack: showPopupWithRootView
     * adds an entry to both, and popupClosed removes it from both.
     */
    private static HashMap _popupLookup;

    /**
     * Id of the popup that must stay above newer ones, or null. It is set by the first popup whose
     * manager asks to keep top-most while nothing is locked, and cleared in popupClosed.
     * closeAllPopups, closeTopMostPopup and the hide and show by parent view methods all pass over
     * it.
     */
    private static String _lockedTopMostPopup;
    /**
     * Id of the current tooltip. showTooltip closes any earlier tooltip before storing the new id,
     * and closePopup clears the field when this id is closed.
     */
    static String _tooltipPopupId;
    /**
     * Id of the full-screen progress popup, or null; showFullScreenProgress sets it and
     * hideFullScreenProgress closes the popup and clears it.
     */
    static String _fullScreenProgressId;
    /**
     * When true, full-screen popups leave the layers beneath them visible, and closeTopMostPopup
     * passes over hidden containers.
     */
    private static boolean _isEmbedded;
    /**
     * Maps a popup id to the list of blocks to run when that popup closes; popupClosed runs the
     * list once and then removes it.
     */
    private static HashMap _subscribedPopups;

    /**
     * A single block run just before a popup whose manager counts as top-most is shown.
     * Registering a new block replaces the old one.
     */
    private static ExecutionBlock _showingPopup;
    /**
     * The base view that a full-screen popup hides when not embedded. It is shown again once no
     * full-screen popup is left on the stack.
     */
    private static CPViewBase _rootLayer;

    /**
     * Returns the value it stores, so callers can assign and use it in one expression.
     */
    private static ExecutionBlock setShowingPopup(ExecutionBlock value) {
        return _showingPopup = value;
    }

    private static ExecutionBlock getShowingPopup() {
        return _showingPopup;
    }

    /**
     * Only one root layer is kept, and a later call replaces it. It has to be registered before a
     * full-screen popup opens, or that popup leaves the base view visible.
     */
    public static void registerRootLayer(CPViewBase rootLayer) {
        _rootLayer = rootLayer;
    }

    /**
     * Overload for popups that host a navigation controller. Both fields are set on the manager
     * before the root is resolved. popupClosed unloads the stored navController and
     * getTopMostViewController returns it, and the locked top-most re-show replays this overload
     * whenever navController is set.
     */
    public static String showPopup(CPViewBase relativeView, CPNavigationViewController navController, CPPopupManagerBase manager) {
        manager.navController = navController;
        manager.relativeView = relativeView;
        // Unlike the plain overload, this lookup also registers the nav controller with the root.
        // The manager's getAcceptsInput value is passed through to it.
        CPViewBase view = NativeUIUtility.utility().getRootParentAndRegisterViewController(relativeView, navController, manager.getAcceptsInput());

        // A null root makes showPopupWithRootView return null without touching any state.
        return showPopupWithRootView(view, manager);
    }


    /**
     * Overload without a nav controller. A list cell tapped inside an already open popup can drill
     * down, which pushes its content into the top container instead of opening a new popup.
     */
    public static String showPopup(CPViewBase relativeView, CPPopupManagerBase manager) {
        // Drill-down needs at least one open popup and an anchor that is a popup list cell; every
        // other case falls through to a normal show.
        if (_popupStack != null && _popupStack.size() > 0 && relativeView instanceof CPPopupListViewCellBase) {
            CPPopupListViewCellBase listViewCell = (CPPopupListViewCellBase) relativeView;

            if (listViewCell.getSupportsDrillDown() && manager instanceof CPLocalPopupManager) {
                String popupId = pushLocalPopup(relativeView, (CPLocalPopupManager) manager, listViewCell.getPopupItem().getDrillDownTitle(), listViewCell.getPopupItem().getHideDrillDownBackButton());

                // pushLocalPopup returns null when the top container's manager is not a
                // CPLocalPopupManager, and then the content opens as a separate popup.
                if (popupId != null) {
                    return popupId;
                }
            }
        }

        // Only the anchor is set on this path; navController on the manager is not touched here.
        manager.relativeView = relativeView;

        // getAcceptsInput is passed to the root lookup here as well, but no view controller is
        // registered with the root on this path.
        CPViewBase view = NativeUIUtility.utility().getRootParent(relativeView, manager.getAcceptsInput());

        return showPopupWithRootView(view, manager);
    }

    /**
     * Passes hideBackButton as false, so the pushed content keeps its back button.
     */
    public static String pushLocalPopup(CPViewBase relativeView, CPLocalPopupManager manager, String drillDownTitle) {
        return pushLocalPopup(relativeView, manager, drillDownTitle, false);
    }

    /**
     * Only the last entry of the stack is considered. The pushed content becomes part of that
     * container, so no new id is created and no closing block is added. Returns null when nothing
     * is open or the top manager is not a CPLocalPopupManager.
     * hideBackButton pushes the content without a back button.
     */
    public static String pushLocalPopup(CPViewBase relativeView, CPLocalPopupManager manager, String drillDownTitle, boolean hideBackButton) {
        if (_popupStack != null && _popupStack.size() > 0) {
            int index = _popupStack.size() - 1;

            // The cast relies on every stack entry being a CPPopupContainerView, which holds
            // because showPopupWithRootView adds only containers.
            CPPopupContainerView container = (CPPopupContainerView) _popupStack.get(index);
            if (container.getManager() instanceof CPLocalPopupManager) {

                CPLocalPopupManager localManager = (CPLocalPopupManager) container.getManager();
                localManager.push(manager, drillDownTitle, hideBackButton);
                // Returns the id of the top container rather than a new one, so showPopup can hand
                // it back as if a popup had opened.
                return container.getPopupId();
            }
        }

        return null;
    }

    /**
     * Forwards to the three-argument form with the same anchor and title; contextId does not reach
     * it.
     */
    public static String pushLocalPopup(String contextId, CPViewBase relativeView, CPLocalPopupManager manager, String drillDownTitle) { return pushLocalPopup(relativeView, manager, drillDownTitle); }

    /**
     * The cast to CPViewBase is needed because a bare null would fit both three-argument
     * overloads, the (CPViewBase, ...) one and the (String, ...) one, and the call would not
     * compile.
     */
    public static String pushLocalPopup(String contextId, CPLocalPopupManager manager, String drillDownTitle) { return pushLocalPopup((CPViewBase)null, manager, drillDownTitle); }

    /**
     * Read in showPopupWithRootView, popupClosed and closeTopMostPopup; changing it while
     * full-screen popups are open affects only later shows and closes.
     */
    public static void setEmbedded(boolean isEmbedded) {
        _isEmbedded = isEmbedded;
    }

    /**
     * Returns null when rootView is null and changes nothing. Otherwise the steps run in order:
     * fire the showing notifier, register a keyboard layer, build the container, push it and index
     * it. Only after that come full-screen hiding and the locked top-most handling, because both
     * read the stack and the lookup that now hold the new container.
     */
    private static String showPopupWithRootView(final CPViewBase rootView, CPPopupManagerBase manager) {
        if (rootView != null) {
            // The notifier fires only for managers that count as top-most, and it runs before the
            // new container exists.
            if (getShowingPopup() != null && manager.getConsiderAsTopMostPopup()) {
                getShowingPopup().invoke();
            }

            // The new listener layer is stored on the manager, so popupClosed can unregister that
            // same layer later.
            if (manager.getSupportsKeyboard()) {
                manager.focusManager = CPKeyboardEventManager.registerNewListenerLayer();
            }

            manager.rootView = rootView;

            // The stack and the lookup are created together, so a non-null stack means the lookup
            // exists too.
            if (_popupStack == null) {
                _popupStack = new ArrayList();
                _popupLookup = new HashMap();
            }

            // A manager that already holds an id keeps it. This is how the locked top-most popup
            // comes back under its old id, so code that kept that id still finds the popup.
            String popupId = manager.getPopupId();
            if (popupId == null) {
                popupId = CPStringUtility.generateUniquieID();
            }

            CPPopupContainerView containerView = new CPPopupContainerView(popupId, manager, rootView);
            // The container passes itself back when it reports that it has closed, and popupClosed
            // then does all the bookkeeping.
            containerView.closingBlock = new ObjectBlock() {
                @Override
                public void invoke(Object arg) {
                    popupClosed((CPPopupContainerView) arg);
                }
            };

            _popupStack.add(containerView);

            // The manager, the lookup key and the return value all read the id from the container,
            // so they cannot drift apart.
            manager.setPopupId(containerView.getPopupId());
            _popupLookup.put(containerView.getPopupId(), containerView);

            // A full-screen popup hides every container below it, meaning all entries except the
            // last, which is the new one, and it also hides the root layer. For example, with
            // three entries and the new one at index 2, indices 0 and 1 are hidden.
            if (manager.getIsFullScreen() && !_isEmbedded) {
                for (int i = 0; i < _popupStack.size() - 1; i++) {
                    CPViewBase view = (CPViewBase) _popupStack.get(i);
                    view.setIsHidden(true);
                }

                if (_rootLayer != null) {
                    _rootLayer.setIsHidden(true);
                }
            }

            // The first keep-top-most popup takes the lock while nothing is locked. Any later
            // popup shown while a lock is held goes to the else branch, including a second
            // keep-top-most popup.
            if (manager.getKeepTopMost() && _lockedTopMostPopup == null) {
                _lockedTopMostPopup = containerView.getPopupId();
            } else if (_lockedTopMostPopup != null) {
                // Re-show the locked popup so it stays above the new one
                String topMostPopupId = _lockedTopMostPopup;

                // The manager is fetched before the close, because popupClosed removes the
                // container from the lookup.
                CPPopupManagerBase lockedTopMostManager = getPopupManagerById(topMostPopupId);

                // This close goes through the close delegate, so it can be refused. popupClosed
                // clears _lockedTopMostPopup when the locked container closes. If the close is
                // refused, the locked popup stays open where it is and is not shown again.
                closePopup(_lockedTopMostPopup, false);
                if (isPopupOpen(topMostPopupId)) {
                    return containerView.getPopupId();
                }

                // Restoring the old id makes the nested showPopupWithRootView reuse it. At that
                // point popupClosed has already cleared the lock, so a manager that still asks to
                // keep top-most takes the lock again under the same id.
                lockedTopMostManager.setPopupId(topMostPopupId);
                // The re-show uses the same showPopup overload the popup was first shown with,
                // chosen by whether a nav controller was stored. The id that nested call returns
                // is dropped, and the new popup's id is returned below.
                if (lockedTopMostManager.navController != null) {
                    showPopup(lockedTopMostManager.relativeView, lockedTopMostManager.navController, lockedTopMostManager);
                } else {
                    showPopup(lockedTopMostManager.relativeView, lockedTopMostManager);
                }
            }

            // The new popup's id is returned even when the locked popup was shown again above it.
            return containerView.getPopupId();
        }

        return null;
    }

    /**
     * Replaces any earlier block, so only one notifier is active at a time.
     */
    public static void registerNotifyPopupShowing(ExecutionBlock block) {
        setShowingPopup(block);
    }

    public static void unregisterNotifyPopupShowing() {
        setShowingPopup(null);
    }

    /**
     * Blocks collect per id in the order they were added, and each runs once when that popup
     * closes. The id is not checked against open popups, so blocks for an id that never closes
     * stay in the map.
     */
    public static void subscribeToBeNotifiedWhenPopupCloses(String popupId, ExecutionBlock block) {
        if (_subscribedPopups == null) {
            _subscribedPopups = new HashMap();
        }

        if (!NativeDictionaryUtility.containsKey(_subscribedPopups, popupId)) {
            _subscribedPopups.put(popupId, new ArrayList());
        }

        ArrayList list = (ArrayList) _subscribedPopups.get(popupId);
        list.add(block);
    }

    /**
     * Returns null for a null id, for an unknown id, and before any popup has been shown.
     */
    public static CPPopupManagerBase getPopupManagerById(String id) {
        if (_popupLookup != null && id != null && NativeDictionaryUtility.containsKey(_popupLookup, id)) {
            CPPopupContainerView containerView = (CPPopupContainerView) _popupLookup.get(id);
            return containerView.getManager();
        }
        return null;
    }

    /**
     * True from the moment showPopupWithRootView indexes the id until popupClosed removes it. A
     * drill-down push shares its container's id and so adds no entry of its own.
     */
    public static boolean isPopupOpen(String id) {
        boolean result = false;
        if (_popupLookup != null && id != null && NativeDictionaryUtility.containsKey(_popupLookup, id)) {
            result = true;
        }
        return result;
    }

    /**
     * Counts hidden containers as well, for example those hidden beneath a full-screen popup or by
     * hideAllPopupsFromParentView.
     */
    public static boolean isPopupBeingShown() {
        if (_popupStack != null && _popupStack.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Bookkeeping for a container that has closed, reached through the closing block set in
     * showPopupWithRootView. The order is: release the keyboard layer, free the lock, unload the
     * nav controller, drop the container from the stack and lookup, restore layers under a
     * full-screen popup, run subscribers, and finally unload the container.
     */
    private static void popupClosed(CPPopupContainerView container) {
        // focusManager was assigned in showPopupWithRootView only for managers that support the
        // keyboard.
        CPKeyboardEventManager.unregisterListenerLayer(container.getManager().focusManager);

        // Closing the locked popup frees the lock, so a later keep-top-most popup can take it.
        if (_lockedTopMostPopup != null && _lockedTopMostPopup.equals(container.getPopupId())) {
            _lockedTopMostPopup = null;
        }

        // Popups shown through the nav overload of showPopup have their controller unloaded here,
        // before the container leaves the stack.
        if (container.getManager().navController != null) {
            container.getManager().navController.unload();
        }

        // ArrayList.remove(Object) removes the first equal entry; each container is pushed only
        // once.
        _popupStack.remove(container);
        NativeDictionaryUtility.removeValue(_popupLookup, container.getPopupId());

        // Walks down from the new top and unhides each container until it reaches the first
        // full-screen one, which is unhidden too and ends the walk. The root layer is shown only
        // if no full-screen popup remains. Example: after closing full-screen D from [A full, B,
        // C, D], C, B and A are unhidden, A ends the walk and the root stays hidden.
        if (container.getManager().getIsFullScreen() && !_isEmbedded) {
            boolean shouldShowRoot = true;
            for (int i = _popupStack.size() - 1; i >= 0; i--) {
                CPPopupContainerView view = (CPPopupContainerView) _popupStack.get(i);
                view.setIsHidden(false);
                if (view.getManager().getIsFullScreen()) {
                    shouldShowRoot = false;
                    break;
                }
            }

            if (shouldShowRoot) {
                if (_rootLayer != null) {
                    _rootLayer.setIsHidden(false);
                }
            }
        }

        // Subscribers run in the order they subscribed, after the container has left the stack and
        // the lookup, so isPopupOpen already returns false for this id inside them.
        if (_subscribedPopups != null) {
            if (NativeDictionaryUtility.containsKey(_subscribedPopups, container.getPopupId())) {
                ArrayList array = (ArrayList) _subscribedPopups.get(container.getPopupId());
                for (int i = 0; i < array.size(); i++) {
                    ((ExecutionBlock) array.get(i)).invoke();
                }

                // The list is removed after it runs, so each block runs only once.
                NativeDictionaryUtility.removeValue(_subscribedPopups, container.getPopupId());
            }
        }

        container.unload();
    }

    public static void closeAllPopups() {
        if (_popupStack != null) {
            // Walks from the top down, so lower indices stay valid if hiding removes entries from
            // the stack; a hide that closes popups above it as well moves the walk down to the new
            // top. This calls hide directly, so close delegates are not asked. The locked popup is
            // left open.
            for (int i = _popupStack.size() - 1; i >= 0; i = Math.min(i - 1, _popupStack.size() - 1)) {
                // Example of the step: with five entries, hiding index 4 may remove it, and the
                // next i is min(3, 3), which is 3. If that hide had also removed indices 2 and 3,
                // the size would be 2 and the next i would be min(3, 1), which is 1.
                CPPopupContainerView container = (CPPopupContainerView) _popupStack.get(i);

                if (_lockedTopMostPopup == null || !container.getPopupId().equals(_lockedTopMostPopup)) {
                    // Closes without animation.
                    container.hide(false);
                }
            }
        }
    }

    /**
     * Hides, without closing, every popup that is not locked and whose anchor chain reaches view.
     * These popups stay on the stack and in the lookup, and showAllPopupsFromParentView makes them
     * visible again.
     */
    public static void hideAllPopupsFromParentView(CPViewBase view) {
        if (_popupStack != null) {
            for (int i = _popupStack.size() - 1; i >= 0; i--) {
                CPPopupContainerView container = (CPPopupContainerView) _popupStack.get(i);

                if (_lockedTopMostPopup == null || !container.getPopupId().equals(_lockedTopMostPopup)) {
                    if (isAncestor(view, container)) {
                        container.setIsHidden(true);
                    }
                }
            }
        }
    }

    /**
     * Walks bottom-up over a size read once. Only visibility changes here, so that count stays
     * valid for the whole loop.
     */
    public static void showAllPopupsFromParentView(CPViewBase view) {
        if (_popupStack != null) {
            int count = _popupStack.size();
            for (int i = 0; i < count; i++) {
                CPPopupContainerView container = (CPPopupContainerView) _popupStack.get(i);

                if (_lockedTopMostPopup == null || !container.getPopupId().equals(_lockedTopMostPopup)) {
                    if (isAncestor(view, container)) {
                        container.setIsHidden(false);
                    }
                }
            }
        }
    }

    /**
     * Follows the anchor chain upward: from a container to its manager's relativeView, and from
     * any other view to its Android parent. It returns true when it reaches parent and false at
     * null or at a view that is not a CPViewBase. A popup anchored to a cell inside another popup
     * therefore climbs through that popup's container to its anchor as well.
     */
    private static boolean isAncestor(CPViewBase parent, CPViewBase view) {
        View relativeView = null;
        // The container itself is never compared with parent; the check starts at its anchor.
        if (view instanceof CPPopupContainerView) {
            relativeView = (((CPPopupContainerView)view).getManager()).relativeView;
        } else {
            relativeView = (View)view.getParent();
        }

        if (relativeView != null && relativeView instanceof CPViewBase) {
            if (relativeView == parent) {
                return true;
            }
            return isAncestor(parent, (CPViewBase)relativeView);
        }

        return false;
    }

    /**
     * Closes the highest popup that is not locked and whose manager counts as top-most; in
     * embedded mode hidden containers are passed over. The close goes through the delegate, and
     * the walk stops at the first candidate even when the delegate refuses.
     */
    public static void closeTopMostPopup(boolean animated) {
        if (_popupStack != null && _popupStack.size() > 0) {
            for (int i = _popupStack.size() - 1; i >= 0; i--) {
                CPPopupContainerView container = (CPPopupContainerView) _popupStack.get(i);

                if (_lockedTopMostPopup == null || !container.getPopupId().equals(_lockedTopMostPopup)) {
                    if (container.getManager().getConsiderAsTopMostPopup() && (!_isEmbedded || !container.getIsHidden())) {
                        internalClosePopup(container, animated, false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Skips the close delegate, so the popup is hidden even if its delegate would refuse.
     */
    public static void forceClosePopup(String popupId, boolean animated) {
        closePopup(popupId, animated, true);
    }

    public static void closePopup(String popupId, boolean animated) {
        closePopup(popupId, animated, false);
    }

    /**
     * Null or unknown ids do nothing. Closing the tracked tooltip clears _tooltipPopupId, so
     * closeTooltipPopup has nothing left to close.
     */
    private static void closePopup(String popupId, boolean animated, boolean forceClose) {
        if (_popupLookup != null && popupId != null && NativeDictionaryUtility.containsKey(_popupLookup, popupId)) {
            if (CPStringUtility.areStringsEqual(_tooltipPopupId, popupId)) {
                _tooltipPopupId = null;
            }

            internalClosePopup((CPPopupContainerView) _popupLookup.get(popupId), animated, forceClose);
        }
    }

    /**
     * The delegate is asked only when the close is not forced and a delegate is set. A refusal
     * leaves the container open and on the stack.
     */
    private static void internalClosePopup(CPPopupContainerView container, boolean animated, boolean forceClose) {
        if (forceClose || container.getManager().getCloseDelegate() == null || container.getManager().getCloseDelegate().canPopupClose(container.getPopupId())) {
            container.hide(animated);
        }
    }

    /**
     * Returns the nav controller of the highest popup that has one, skipping plain popups above
     * it, or null when none has one.
     */
    public static CPNavigationViewController getTopMostViewController() {
        if (_popupStack != null && _popupStack.size() > 0) {
            for (int i = _popupStack.size() - 1; i >= 0; i--) {
                CPPopupContainerView container = (CPPopupContainerView) _popupStack.get(i);
                if (container.getManager().navController != null) {
                    return container.getManager().navController;
                }
            }
        }

        return null;
    }

    /**
     * Each ask, alert and message variant builds a CPPopupMessageBoxManager and shows it through
     * the plain showPopup. This one adds rich items and passes no positive block.
     */
    public static String askRich(CPViewBase view, String title, String message, ArrayList richItems, String negativeButton, String neutralButton, int positiveButtonStyle, Object tag, ObjectBlock negativeBlock, ObjectBlock neutralBlock) {
        return showPopup(view, new CPPopupMessageBoxManager(title, null, message, richItems, negativeButton, neutralButton, positiveButtonStyle, true, false, tag, negativeBlock, neutralBlock, null));
    }

    /**
     * Forwards with no icon and no positive block.
     */
    public static String ask(CPViewBase view, String title, String message, String negativeButton, String neutralButton, int positiveButtonStyle, Object tag, ObjectBlock negativeBlock, ObjectBlock neutralBlock) {
        return ask(view, title, null, message, negativeButton, neutralButton, positiveButtonStyle, tag, negativeBlock, neutralBlock, null);
    }

    /**
     * Forwards with no icon.
     */
    public static String ask(CPViewBase view, String title, String message, String negativeButton, String neutralButton, int positiveButtonStyle, Object tag, ObjectBlock negativeBlock, ObjectBlock neutralBlock, ObjectBlock positiveBlock) {
        return ask(view, title, null, message, negativeButton, neutralButton, positiveButtonStyle, tag, negativeBlock, neutralBlock, positiveBlock);
    }

    public static String ask(CPViewBase relativeView, String title, PathIcon icon, String message, String negativeButton, String neutralButton, int positiveButtonStyle, Object tag, ObjectBlock negativeBlock, ObjectBlock neutralBlock, ObjectBlock positiveBlock) {
        return showPopup(relativeView, new CPPopupMessageBoxManager(title, icon, message, negativeButton, neutralButton, positiveButtonStyle, true, false, tag, negativeBlock, neutralBlock, positiveBlock));
    }

    /**
     * Same arguments as the full ask, plus a trailing true that goes to the manager.
     */
    public static String askTopMost(CPViewBase relativeView, String title, PathIcon icon, String message, String negativeButton, String neutralButton, int positiveButtonStyle, Object tag, ObjectBlock negativeBlock, ObjectBlock neutralBlock, ObjectBlock positiveBlock) {
        return showPopup(relativeView, new CPPopupMessageBoxManager(title, icon, message, negativeButton, neutralButton, positiveButtonStyle, true, false, tag, negativeBlock, neutralBlock, positiveBlock, true));
    }

    /**
     * Passes the custom view first, together with false and a null in the slots after the message.
     */
    public static String askWithView(CPViewBase relativeView, CPViewBase customView, String title, String message, String negativeButton, String neutralButton, int positiveButtonStyle, Object tag, ObjectBlock negativeBlock, ObjectBlock neutralBlock, ObjectBlock positiveBlock) {
        return showPopup(relativeView, new CPPopupMessageBoxManager(customView, title, null, message, false, null, negativeButton, neutralButton, positiveButtonStyle, true, false, tag, negativeBlock, neutralBlock, positiveBlock));
    }

    /**
     * Forwards with no icon.
     */
    public static String alert(CPViewBase view, String title, String message, String buttonText, Object tag, ObjectBlock block) {
        return alert(view, title, null, message, buttonText, tag, block);
    }

    public static String alert(CPViewBase relativeView, String title, PathIcon icon, String message, String buttonText, Object tag, ObjectBlock block) {
        // buttonText and block fill the slots ask uses for the negative button and its block, with
        // the theme accent colour in the button style slot and nothing in the other button slots.
        return showPopup(relativeView, new CPPopupMessageBoxManager(title, icon, message, buttonText, null, ThemeManager.theme().getAccentColor().getNative(), true, false, tag, block, null, null));
    }

    public static String alertRich(CPViewBase view, String title, String message, ArrayList richItems, String buttonText, Object tag, ObjectBlock block) {
        return showPopup(view, new CPPopupMessageBoxManager(title, null, message, richItems, buttonText, null, ThemeManager.theme().getAccentColor().getNative(), true, false, tag, block, null, null));
    }

    /**
     * Orders the items by overflow group: items without a group, then generic, document, open
     * actions, delete and join, then any other group. The order inside a group is kept.
     */
    public ArrayList prepareListWithGroups(ArrayList items) {
        // The null entry gives items without a group their own pass, which comes first.
        String[] order = { null, CPPopupListItemBase.overflowItemGroupGeneric, CPPopupListItemBase.overflowItemGroupDocument, CPPopupListItemBase.overflowItemGroupOpenActions, CPPopupListItemBase.overflowItemGroupDeleteAndJoin };
        ArrayList result = new ArrayList();
        // One pass per entry of order, each keeping input order. Example: items [a document, b
        // none, c generic, d other] give b, c, a from these passes, and d is added by the last
        // loop.
        for (int g = 0; g < order.length; g++) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                // Items that are not CPPopupListItemBase count as having no group.
                String group = item instanceof CPPopupListItemBase ? ((CPPopupListItemBase) item)._groupInfo : null;
                if (CPStringUtility.areStringsEqual(group, order[g])) {
                    result.add(item);
                }
            }
        }
        // Adds what no group pass placed, in input order. contains compares with equals, so an
        // item equal to one already placed is not added again here.
        for (int i = 0; i < items.size(); i++) {
            if (!result.contains(items.get(i))) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    /**
     * Forwards with the AUTO position.
     */
    public static String showList(CPViewBase relativeView, ArrayList items, ExecutionBlock selectionBlock) {
        return showList(relativeView, items, CPPopupPosition.AUTO, selectionBlock);
    }

    /**
     * Forwards with no capture view and no selected value.
     */
    public static String showList(CPViewBase relativeView, ArrayList items, CPPopupPosition preferredPosition, ExecutionBlock selectionBlock) {
        return showList(relativeView, null, items, preferredPosition, null, selectionBlock);
    }

    /**
     * Shows a single list column (columns 1) with header, footer and size bounds. showListNonModal
     * passes false in the slot where this passes true.
     */
    public static String showList(CPViewBase relativeView, CPViewBase captureView, ArrayList items, CPPopupPosition preferredPosition, CPPopupHeader headerView, int width, int height, int minWidth, int minHeight, CPPopupFooter footerView, ExecutionBlock selectionBlock) {
        // Null or empty items return null before any manager is built. Every list and grid
        // overload that builds a manager does the same check.
        if (items == null || items.size() == 0) {
            return null;
        }

        return showPopup(relativeView, new CPPopupListManager(relativeView, captureView, false, selectionBlock, 1, items, preferredPosition, true, minWidth, minHeight, headerView, width, height, footerView));
    }

    public static String showList(CPViewBase relativeView, CPViewBase captureView, ArrayList items, CPPopupPosition preferredPosition, String selectedValue, ExecutionBlock selectionBlock) {
        if (items == null || items.size() == 0) {
            return null;
        }

        // Same call as the sized overload, with -1 for both width and height.
        return showPopup(relativeView, new CPPopupListManager(relativeView, captureView, false, selectionBlock, 1, items, preferredPosition, true, selectedValue, -1, -1));
    }

    public static String showListWithoutCaptureView(CPViewBase relativeView, ArrayList items, CPPopupPosition preferredPosition, String selectedValue, ExecutionBlock selectionBlock) {
        if (items == null || items.size() == 0) {
            return null;
        }

        // Differs from the capture-view overload by passing a null capture view and true in the
        // third slot.
        return showPopup(relativeView, new CPPopupListManager(relativeView, null, true, selectionBlock, 1, items, preferredPosition, true, selectedValue, -1, -1));
    }

    public static String showList(CPViewBase relativeView, CPViewBase captureView, ArrayList items, CPPopupPosition preferredPosition, String selectedValue, int width, int height, ExecutionBlock selectionBlock) {
        if (items == null || items.size() == 0) {
            return null;
        }

        return showPopup(relativeView, new CPPopupListManager(relativeView, captureView, false, selectionBlock, 1, items, preferredPosition, true, selectedValue, width, height));
    }

    public static String showListWithNoArrow(CPViewBase relativeView, CPViewBase captureView, ArrayList items, CPPopupPosition preferredPosition, String selectedValue, int width, int height, ExecutionBlock selectionBlock) {
        if (items == null || items.size() == 0) {
            return null;
        }

        // setHideArrow is applied to the manager before it is handed to showPopup.
        CPPopupListManager manager = new CPPopupListManager(relativeView, captureView, false, selectionBlock, 1, items, preferredPosition, true, selectedValue, width, height);
        manager.setHideArrow(true);
        return showPopup(relativeView, manager);
    }

    public static String showListNonModal(CPViewBase relativeView, CPViewBase captureView, ArrayList items, CPPopupPosition preferredPosition, String selectedValue, ExecutionBlock selectionBlock) {
        if (items == null || items.size() == 0) {
            return null;
        }

        // Differs from showList only in passing false where showList passes true.
        return showPopup(relativeView, new CPPopupListManager(relativeView, captureView, false, selectionBlock, 1, items, preferredPosition, false, selectedValue, -1, -1));
    }

    /**
     * Forwards with the AUTO position.
     */
    public static String showGrid(CPViewBase relativeView, ArrayList items, int columns, ExecutionBlock selectionBlock) {
        return showGrid(relativeView, items, columns, CPPopupPosition.AUTO, selectionBlock);
    }

    public static String showGrid(CPViewBase relativeView, ArrayList items, int columns, CPPopupPosition preferredPosition, ExecutionBlock selectionBlock) {
        return showGrid(relativeView, null, items, columns, preferredPosition, null, selectionBlock);
    }

    /**
     * Works like the list overloads but takes the column count from the caller, while the list
     * entry points always pass 1.
     */
    public static String showGrid(CPViewBase relativeView, CPViewBase captureView, ArrayList items, int columns, CPPopupPosition preferredPosition, String selectedValue, ExecutionBlock selectionBlock) {
        if (items == null || items.size() == 0) {
            return null;
        }
        
        return showPopup(relativeView, new CPPopupListManager(relativeView, captureView, false, selectionBlock, columns, items, preferredPosition, true, selectedValue, -1, -1));
    }

    public static String showGrid(CPViewBase relativeView, CPViewBase captureView, ArrayList items, int columns, CPPopupPosition preferredPosition, CPPopupHeader headerView, int width, int height, CPPopupFooter footerView, ExecutionBlock selectionBlock) {
        if (items == null || items.size() == 0) {
            return null;
        }

        // Passes -1, -1 where the header and footer showList passes minWidth and minHeight.
        return showPopup(relativeView, new CPPopupListManager(relativeView, captureView, false, selectionBlock, columns, items, preferredPosition, true, -1, -1, headerView, width, height, footerView));
    }

    /**
     * Wraps the controller in a new nav controller styled for modal use and shows it through the
     * nav overload of showPopup, so getTopMostViewController can find it and popupClosed unloads
     * it.
     */
    public static String showModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor, int width, int height) {
        CPNavigationViewController navController = new CPNavigationViewController(customController);

        ThemeManager.theme().styleNavigationBarForModal(navController);

        // The manager gets the anchor only when shouldTargetViewAsAnchor is true, while
        // relativeView is still used to find the root.
        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, null, null, false, width, height);
        return showPopup(relativeView, navController, manager);
    }

    public static String showModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        CPNavigationViewController navController = new CPNavigationViewController(customController);

        ThemeManager.theme().styleNavigationBarForModal(navController);

        // Same as the sized overload, with -1 for width and height.
        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, null, null, false, -1, -1);
        return showPopup(relativeView, navController, manager);
    }

    public static String showModalQuickActionDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        CPNavigationViewController navController = new CPNavigationViewController(customController);

        ThemeManager.theme().styleNavigationBarForModal(navController);

        // The 400 and 700 sizes go through densify before they reach the manager.
        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, null, null, false, NativeUIUtility.utility().densify(400), NativeUIUtility.utility().densify(700));
        return showPopup(relativeView, navController, manager);
    }

    public static String showNarrowModalQuickActionDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        CPNavigationViewController navController = new CPNavigationViewController(customController);

        ThemeManager.theme().styleNavigationBarForModal(navController);

        // Builds the same manager, with the same 400 by 700 sizes, as showModalQuickActionDialog.
        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, null, null, false, NativeUIUtility.utility().densify(400), NativeUIUtility.utility().densify(700));
        return showPopup(relativeView, navController, manager);
    }

    /**
     * Uses the caller's nav controller as given, without the modal styling the other dialog entry
     * points apply.
     */
    public static String showModalDialogWithNav(CPViewBase relativeView, CPNavigationViewController navController, boolean shouldTargetViewAsAnchor, int width, int height) {
        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, null, null, false, width, height);
        return showPopup(relativeView, navController, manager);
    }

    /**
     * The controller becomes the popup delegate when it implements CPPopupViewDelegate. It passes
     * true where the other controller dialogs pass false in the slot that the view-based overload
     * fills from isFullScreen.
     */
    public static String showFullScreenModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        CPNavigationViewController navController = new CPNavigationViewController(customController);

        ThemeManager.theme().styleNavigationBarForModal(navController);

        CPPopupViewDelegate delegate = null;
        if (customController instanceof CPPopupViewDelegate) {
            delegate = (CPPopupViewDelegate) customController;
        }

        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, null, delegate, true, -1, -1);
        return showPopup(relativeView, navController, manager);
    }

    /**
     * Forwards with no right bar buttons.
     */
    public static String showModalDialogWithView(CPViewBase relativeView, CPViewBase customView, String title, PathIcon icon, boolean shouldTargetViewAsAnchor) {
        return showModalDialogWithView(relativeView, customView, title, icon, null, shouldTargetViewAsAnchor);
    }

    /**
     * Forwards with the close button on.
     */
    public static String showModalDialogWithView(CPViewBase relativeView, CPViewBase customView, String title, PathIcon icon, ArrayList rightBarButtons, boolean shouldTargetViewAsAnchor) {
        return showModalDialogWithView(relativeView, customView, title, icon, rightBarButtons, true, shouldTargetViewAsAnchor);
    }

    /**
     * Forwards with isFullScreen false.
     */
    public static String showModalDialogWithView(CPViewBase relativeView, CPViewBase customView, String title, PathIcon icon, ArrayList rightBarButtons, boolean hasCloseButton, boolean shouldTargetViewAsAnchor) {
        return showModalDialogWithView(relativeView, customView, title, icon, rightBarButtons, hasCloseButton, shouldTargetViewAsAnchor, false);
    }

    /**
     * Forwards with a nav bar and -1 for width and height.
     */
    public static String showModalDialogWithView(CPViewBase relativeView, CPViewBase customView, String title, PathIcon icon, ArrayList rightBarButtons, boolean hasCloseButton, boolean shouldTargetViewAsAnchor, boolean isFullScreen) {
        return showModalDialogWithView(relativeView, customView, title, icon, rightBarButtons, hasCloseButton, shouldTargetViewAsAnchor, isFullScreen, true, -1, -1);
    }

    /**
     * Forwards with a nav bar.
     */
    public static String showModalDialogWithView(CPViewBase relativeView, CPViewBase customView, String title, PathIcon icon, ArrayList rightBarButtons, boolean hasCloseButton, boolean shouldTargetViewAsAnchor, boolean isFullScreen, int width, int height) {
        return showModalDialogWithView(relativeView, customView, title, icon, rightBarButtons, hasCloseButton, shouldTargetViewAsAnchor, isFullScreen, true, width, height);
    }

    /**
     * No title, icon, bar buttons, close button or nav bar, and the view is not used as the
     * anchor.
     */
    public static String showModalDialogWithViewNoNavbar(CPViewBase relativeView, CPViewBase customView, boolean isFullScreen) {
        return showModalDialogWithView(relativeView, customView, null, null, null, false, false, isFullScreen, false, -1, -1);
    }

    /**
     * The custom view becomes the delegate if it implements CPPopupViewDelegate. It is wrapped in
     * a content controller and then in a nav controller styled for modal use.
     */
    private static String showModalDialogWithView(CPViewBase relativeView, CPViewBase customView, String title, PathIcon icon, ArrayList rightBarButtons, boolean hasCloseButton, boolean shouldTargetViewAsAnchor, boolean isFullScreen, boolean hasNavbar, int width, int height) {
        CPPopupViewDelegate delegate = null;
        if (customView instanceof CPPopupViewDelegate) {
            delegate = (CPPopupViewDelegate) customView;
        }

        CPContentViewController controller = new CPContentViewController(customView, title, icon, hasNavbar);

        // Bar buttons and the close button apply only when there is a nav bar; without one they
        // are dropped.
        if (hasNavbar) {
            controller.addNavBarButtons(rightBarButtons);
            controller.setHasCloseButton(hasCloseButton);
        }

        CPNavigationViewController navController = new CPNavigationViewController(controller);

        ThemeManager.theme().styleNavigationBarForModal(navController);

        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, customView, delegate, isFullScreen, width, height);
        return showPopup(relativeView, navController, manager);
    }

    /**
     * Builds the nav controller without the modal styling and with no nav bar or title.
     */
    public static String showModalDialogWithView(CPViewBase relativeView, CPViewBase customView, boolean shouldTargetViewAsAnchor, int width, int height) {
        CPPopupViewDelegate delegate = null;
        if (customView instanceof CPPopupViewDelegate) {
            delegate = (CPPopupViewDelegate) customView;
        }

        CPNavigationViewController navController = new CPNavigationViewController(new CPContentViewController(customView, null, null, false));

        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, customView, delegate, false, width, height);
        return showPopup(relativeView, navController, manager);
    }

    /**
     * The size presets differ only in the width and height they pass to
     * showCustomSizedModalDialog. Numeric sizes go through densify, and the rest come from the
     * theme; -1 is passed for the height here.
     */
    public static String showTallScreenModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        return showCustomSizedModalDialog(relativeView, customController, shouldTargetViewAsAnchor, ThemeManager.theme().getMediumDialogWidth(), -1);
    }

    public static String showNarrowTallScreenModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        return showCustomSizedModalDialog(relativeView, customController, shouldTargetViewAsAnchor, ThemeManager.theme().getNarrowDialogWidth(), ThemeManager.theme().getNarrowDialogHeight());
    }

    public static String showMediumScreenModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        return showCustomSizedModalDialog(relativeView, customController, shouldTargetViewAsAnchor, ThemeManager.theme().getMediumDialogWidth(), ThemeManager.theme().getMediumDialogHeight());
    }

    public static String showSmallScreenModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        return showCustomSizedModalDialog(relativeView, customController, shouldTargetViewAsAnchor, NativeUIUtility.utility().densify(550), ThemeManager.theme().getMediumDialogHeight());
    }

    public static String showVerySmallScreenModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        return showCustomSizedModalDialog(relativeView, customController, shouldTargetViewAsAnchor, NativeUIUtility.utility().densify(450), NativeUIUtility.utility().densify(370));
    }

    public static String showLargeScreenModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        return showCustomSizedModalDialog(relativeView, customController, shouldTargetViewAsAnchor, ThemeManager.theme().getMediumDialogWidth(), NativeUIUtility.utility().densify(768));
    }

    public static String showNarrowEditorModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor) {
        return showCustomSizedModalDialog(relativeView, customController, shouldTargetViewAsAnchor, ThemeManager.theme().getMediumDialogWidth(), NativeUIUtility.utility().densify(438));
    }

    /**
     * Unlike showModalDialog, the controller is made the delegate when it implements
     * CPPopupViewDelegate.
     */
    private static String showCustomSizedModalDialog(CPViewBase relativeView, ViewControllerBase customController, boolean shouldTargetViewAsAnchor, int width, int height) {
        CPPopupViewDelegate delegate = null;
        if (customController instanceof CPPopupViewDelegate) {
            delegate = (CPPopupViewDelegate) customController;
        }

        CPNavigationViewController navController = new CPNavigationViewController(customController);

        ThemeManager.theme().styleNavigationBarForModal(navController);

        CPModalDialogPopupManager manager = new CPModalDialogPopupManager(navController, shouldTargetViewAsAnchor ? relativeView : null, null, delegate, false, width, height);
        String popupId = showPopup(relativeView, navController, manager);

        // The delegate gets the id only after the show returns, and that id is null when no root
        // was found.
        if (delegate != null) {
            delegate.setPopupId(popupId);
        }

        return popupId;
    }

    /**
     * Content that implements CPPopupViewDelegate is told its popup id after showing, and that id
     * is null when no root was found.
     */
    public static String showContentPopup(CPViewBase relativeView, CPViewBase captureView, CPViewBase contentView, int width, int height, CPPopupPosition preferredPosition, String selectedValue, ExecutionBlock closingBlock) {
        CPPopupManagerBase manager = new CPContentPopupManager(relativeView, captureView, contentView, width, height, closingBlock, preferredPosition, true, selectedValue, true);
        String popupId = showPopup(relativeView, manager);

        if (contentView instanceof CPPopupViewDelegate) {
            CPPopupViewDelegate delegate = (CPPopupViewDelegate) contentView;
            delegate.setPopupId(popupId);
        }

        return popupId;
    }

    /**
     * As showContentPopup, but the popup has no background of its own: only its content shows.
     */
    public static String showContentPopupWithClearBackground(CPViewBase relativeView, CPViewBase captureView, CPViewBase contentView, int width, int height, CPPopupPosition preferredPosition, String selectedValue, ExecutionBlock closingBlock) {
        // Uses the twelve-argument constructor with false for the arrow flag and false as the last
        // argument, which the other twelve-argument call passes as true.
        CPPopupManagerBase manager = new CPContentPopupManager(relativeView, captureView, contentView, width, height, false, closingBlock, preferredPosition, true, selectedValue, true, false);
        String popupId = showPopup(relativeView, manager);

        if (contentView instanceof CPPopupViewDelegate) {
            ((CPPopupViewDelegate) contentView).setPopupId(popupId);
        }

        return popupId;
    }

    /**
     * Same as the first showContentPopup, except that the last constructor argument comes from
     * modal instead of being fixed at true.
     */
    public static String showContentPopup(CPViewBase relativeView, CPViewBase captureView, CPViewBase contentView, int width, int height, CPPopupPosition preferredPosition, String selectedValue, boolean modal, ExecutionBlock closingBlock) {
        CPPopupManagerBase manager = new CPContentPopupManager(relativeView, captureView, contentView, width, height, closingBlock, preferredPosition, true, selectedValue, modal);
        String popupId = showPopup(relativeView, manager);

        if (contentView instanceof CPPopupViewDelegate) {
            CPPopupViewDelegate delegate = (CPPopupViewDelegate) contentView;
            delegate.setPopupId(popupId);
        }

        return popupId;
    }

    public static String showContentPopup(CPViewBase relativeView, CPViewBase captureView, CPViewBase contentView, int width, int height, boolean autoHideArrow, CPPopupPosition preferredPosition, String selectedValue, boolean closeOnClickOut, boolean modal, ExecutionBlock closingBlock) {
        // Maps modal and closeOnClickOut onto the twelve-argument constructor, with true as the
        // last argument.
        CPContentPopupManager manager = new CPContentPopupManager(relativeView, captureView, contentView, width, height, autoHideArrow, closingBlock, preferredPosition, modal, selectedValue, closeOnClickOut, true);
        String popupId = showPopup(relativeView, manager);

        if (contentView instanceof CPPopupViewDelegate) {
            CPPopupViewDelegate delegate = (CPPopupViewDelegate) contentView;
            delegate.setPopupId(popupId);
        }

        return popupId;
    }

    /**
     * Only one tooltip is tracked. The earlier one is closed, through its delegate, before the new
     * one is shown. With autoHideArrow the anchor is also passed as the previous capture view.
     */
    public static String showTooltip(CPViewBase relativeView, CPViewBase captureView, int width, int height, CPPopupPosition preferredPosition, CPThemeColor color, boolean autoHideArrow) {
        CPViewBase previousCaptureView = autoHideArrow ? relativeView : null;
        closeTooltipPopup();
        _tooltipPopupId = showPopup(relativeView, new CPTooltipPopupManager(relativeView, previousCaptureView, captureView, width, height, preferredPosition, color, autoHideArrow));
        return _tooltipPopupId;
    }

    /**
     * Does nothing when no tooltip id is stored.
     */
    public static void closeTooltipPopup() {
        if (_tooltipPopupId != null) {
            closePopup(_tooltipPopupId, true);
        }
    }

    /**
     * Shows the controller's view as content and also passes the controller to the nav overload of
     * showPopup. This makes it visible to getTopMostViewController and lets popupClosed unload it.
     */
    public static String showNavigationControllerPopup(CPViewBase relativeView, CPViewBase captureView, CPNavigationViewController controller, int width, int height, CPPopupPosition preferredPosition, String selectedValue, ExecutionBlock closingBlock) {
        ThemeManager.theme().styleNavigationBarForModal(controller);
        return showPopup(relativeView, controller, new CPContentPopupManager(relativeView, captureView, controller.getView(), width, height, closingBlock, preferredPosition, true, selectedValue, true));
    }

    /**
     * Passes 0 for the icon and offset, false and null for the link, and no link block.
     */
    public static String showBubblePopup(CPViewBase relativeView, CPViewBase captureView, ExecutionBlock closingBlock, String selectedValue, String selectedSubtitle, String startButtonText, String endButtonText, ExecutionBlock startButtonTapped, ExecutionBlock endButtonTapped, int bubbleStyle) {
        return showPopup(relativeView, new CPBubblePopupManager(relativeView, captureView, closingBlock, selectedValue, selectedSubtitle, startButtonText, endButtonText, 0, 0, false, null, startButtonTapped, endButtonTapped, null, bubbleStyle));
    }

    /**
     * Same as the previous overload, plus an explicit width and height.
     */
    public static String showBubblePopup(CPViewBase relativeView, CPViewBase captureView, ExecutionBlock closingBlock, String selectedValue, String selectedSubtitle, String startButtonText, String endButtonText, ExecutionBlock startButtonTapped, ExecutionBlock endButtonTapped, int width, int height, int bubbleStyle) {
        return showPopup(relativeView, new CPBubblePopupManager(relativeView, captureView, closingBlock, selectedValue, selectedSubtitle, startButtonText, endButtonText, 0, 0, false, null, startButtonTapped, endButtonTapped, null, bubbleStyle, width, height));
    }

    /**
     * Forwards every onboarding field, including the icon, offset and link, straight to the
     * manager.
     */
    public static String showOnboardingBubblePopup(CPViewBase relativeView, CPViewBase captureView, ExecutionBlock closingBlock, String selectedValue, String selectedSubtitle, String startButtonText, String endButtonText, int iconId, int horizontalOffset, boolean isLink, String linkURL, ExecutionBlock startButtonTapped, ExecutionBlock endButtonTapped, ExecutionBlock linkTapped, int width, int height, int bubbleStyle) {
        return showPopup(relativeView, new CPBubblePopupManager(relativeView, captureView, closingBlock, selectedValue, selectedSubtitle, startButtonText, endButtonText, iconId, horizontalOffset, isLink, linkURL, startButtonTapped, endButtonTapped, linkTapped, bubbleStyle, width, height));
    }

    /**
     * Forwards with softAreaHeight -1.
     */
    public static String showTextEditorPopup(CPViewBase relativeView, String selectedValue, String defaultValue, String saveButtonText, String cancelButtonText, PathIcon icon, StringBlock block) {
        return showTextEditorPopup(relativeView, selectedValue, defaultValue, saveButtonText, cancelButtonText, icon, block, -1);
    }

    public static String showTextEditorPopup(CPViewBase relativeView, String selectedValue, String defaultValue, String saveButtonText, String cancelButtonText, PathIcon icon, StringBlock block, int softAreaHeight) {
        // Overload without a capture view, passing -1 and null in the slots after the icon.
        return showPopup(relativeView, new CPEditTextPopupManager(relativeView, selectedValue, defaultValue, saveButtonText, cancelButtonText, icon, -1, block, null, softAreaHeight));
    }

    public static String showTextEditorPopup(CPViewBase relativeView, CPViewBase captureView, String selectedValue, String defaultValue, String saveButtonText, String cancelButtonText, PathIcon icon, StringBlock block) {
        return showPopup(relativeView, new CPEditTextPopupManager(relativeView, captureView, selectedValue, defaultValue, saveButtonText, cancelButtonText, icon, -1, block, null));
    }

    public static String showTextEditorPopup(CPViewBase relativeView, CPViewBase captureView, String selectedValue, String defaultValue, String saveButtonText, String cancelButtonText, PathIcon icon, StringBlock block, boolean isNarrow) {
        return showPopup(relativeView, new CPEditTextPopupManager(relativeView, captureView, selectedValue, defaultValue, saveButtonText, cancelButtonText, icon, -1, block, null, isNarrow));
    }

    /**
     * validator gives the error text of an entry, or null when it is fine; an entry with an error
     * is not handed to block. inputType names the kind of entry (2 number, 3 phone number) for
     * hosts whose keyboard follows it.
     */
    public static String showTextEditorPopup(CPViewBase relativeView, CPViewBase captureView, String selectedValue, String defaultValue, String saveButtonText, String cancelButtonText, PathIcon icon, final StringBlock block, boolean isNarrow, int inputType, final StringForStringBlock validator) {
        // Wraps block so it runs only when validator is null or returns null for the text. The
        // returned error text is only compared with null here and is not passed on.
        return showTextEditorPopup(relativeView, captureView, selectedValue, defaultValue, saveButtonText, cancelButtonText, icon, new StringBlock() {
            public void invoke(String text) {
                if (validator == null || validator.invoke(text) == null) {
                    block.invoke(text);
                }
            }
        }, isNarrow);
    }

    /**
     * Passes the bounds and start value to the numeric manager with -1 and null in the slots after
     * the icon.
     */
    public static String showNumericEditorPopup(CPViewBase relativeView, CPViewBase parent, String title, String actionText, String subtitle, PathIcon icon, ObjectBlock applyAction, Number startValue, Number minValue, Number maxValue, boolean isDecimal) {
        return showPopup(relativeView, new CPNumericTextPopupManager(relativeView, parent, title, actionText, subtitle, icon, -1, applyAction, null, startValue, minValue, maxValue, isDecimal));
    }

    /**
     * A null relativeView returns null and nothing is shown. When title is null, the message is
     * used as the title and the message slot becomes null.
     */
    public static String notifyPositiveMessage(CPViewBase relativeView, String title, String message, String icon) {
        if (relativeView == null) return null;
        if (title == null) {
            title = message;
            message = null;
        }
        CPNotificationMessageView view = new CPNotificationMessageView(title, message, icon, ThemeManager.theme().getSuccessColor().getNative());
        // The size is measured first, because the calculated width and height are passed to the
        // manager.
        view.calculateSizeToFit();
        // The id is stored on the view as well as being returned.
        view.popupId = showPopup(relativeView, new CPPopupNotificationMessageManager(relativeView, view, view.getCalculatedWidth(), view.getCalculatedHeight(), CPPopupPosition.TOAST));
        return view.popupId;
    }

    /**
     * Same as notifyPositiveMessage, but uses the theme error colour.
     */
    public static String notifyErrorMessage(CPViewBase relativeView, String title, String message, String icon) {
        if (relativeView == null) return null;
        if (title == null) {
            title = message;
            message = null;
        }
        CPNotificationMessageView view = new CPNotificationMessageView(title, message, icon, ThemeManager.theme().getErrorColor().getNative());
        view.calculateSizeToFit();
        view.popupId = showPopup(relativeView, new CPPopupNotificationMessageManager(relativeView, view, view.getCalculatedWidth(), view.getCalculatedHeight(), CPPopupPosition.TOAST));
        return view.popupId;
    }

    /**
     * Anchors a CPMaximizePopupManager to the view.
     */
    public static String maximizeView(CPViewBase relativeView) {
        return showPopup(relativeView, new CPMaximizePopupManager(relativeView));
    }

    /**
     * Anchors a CPHighlightAreaPopupManager to the view.
     */
    public static String showHighlightPopup(CPViewBase relativeView) {
        return showPopup(relativeView, new CPHighlightAreaPopupManager(relativeView));
    }

    /**
     * The click block goes to the manager.
     */
    public static String showHighlightViewPopup(CPViewBase view, ExecutionBlock clickBlock) {
        return showPopup(view, new CPHighlightViewPopupManager(view, clickBlock));
    }

    /**
     * Only one progress popup is tracked, so an earlier one is closed first. A cancel block is
     * wrapped so the progress popup closes before the caller's block runs.
     */
    public static void showFullScreenProgress(CPViewBase view, String label, final ExecutionBlock cancelBlock) {
        hideFullScreenProgress();
        ExecutionBlock block = null;
        if (cancelBlock != null) {
            block = new ExecutionBlock() {
                @Override
                public void invoke() {
                    // Reads the static id at the time of cancel, so it closes whichever progress
                    // popup is current then.
                    hideFullScreenProgress();
                    cancelBlock.invoke();
                }
            };
        }

        // Without a cancel block the manager gets null.
        _fullScreenProgressId = showPopup(view, new CPProgressPopupManager(label, block));
    }

    /**
     * Clears the stored id after the close request, so a second call does nothing.
     */
    public static void hideFullScreenProgress() {
        if (_fullScreenProgressId != null) {
            closePopup(_fullScreenProgressId, true);
            _fullScreenProgressId = null;
        }
    }

    /**
     * Wraps contentView in a content controller whose nav bar carries navTitle and shows it as an
     * anchored content popup. The nav controller is registered through the nav overload of
     * showPopup.
     */
    public static String showContentPopupWithNav(CPViewBase relativeView, CPViewBase captureView, CPViewBase contentView, String navTitle, CPPopupPosition preferredPosition) {
        CPNavigationViewController navController = new CPNavigationViewController(new CPContentViewController(contentView, navTitle, null, true));
        ThemeManager.theme().styleNavigationBarForModal(navController);
        return showPopup(relativeView, navController, new CPContentPopupManager(relativeView, captureView, contentView, -1, -1, false, null, preferredPosition, true, navTitle, false, true));
    }
}
