/*
 * Popup editor for one task's predecessor ("waiting on") and successor ("blocking") dependencies.
 * The two dependency list views report edits through onDependenciesChanged, which only stages
 * them. Nothing reaches the task until commitChangesAndUpdate compares each staged list with the
 * original and adds or removes dependencies on the task returned by getTask. Done commits straight
 * away; the escape/ask path first asks the user whether to save. sizeChanged shows the lists side
 * by side in wide areas, or one at a time behind tabs in small ones. The task-notification
 * registration made in the constructor is released in unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Action__2;

public class SPEvoTasksSetDependencyView extends CPViewBase implements CPPopupViewDelegate, CPKeyboardDelegate, EMTaskDelegate
{

    private String _popupId;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _doneButton;
    ObjectExecutionBlock _getTaskBlock;
    CPTabbedView _tabbedView;
    SPEvoTasksDependencyList _predecessorListView;
    SPEvoTasksDependencyList _successorListView;
    String _taskId;
    String _regId;
    /**
     * Starts false; the visibility switch in sizeChanged runs only when the small/wide state
     * flips.
     */
    boolean _wasSmallScreen;
    ExecutionBlock _updateBlock;
    /**
     * When set, commitChangesAndUpdate hands the close block to it instead of running _updateBlock
     * and closing itself.
     */
    Action__2<SPEvoTasksSetDependencyView, ExecutionBlock> _validateBlock;
    /**
     * Original dependency lists of the task; after each commit they are refilled in place with the
     * committed lists.
     */
    ArrayList _predecessors;
    ArrayList _successors;
    /**
     * Staged edits: null means that side is unchanged, and non-null makes close commit or ask
     * first.
     */
    ArrayList _updatedPredecessors;
    ArrayList _updatedSuccessors;

    public SPEvoTasksSetDependencyView(EMTask task, EMTaskPath path, ObjectExecutionBlock getTaskBlock,
            ExecutionBlock updateBlock)
    {
        CPTheme theme = ThemeManager.theme();
        setBackgroundColor(theme.getAppBackgroundColor().getNative());

        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);
        _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done),
                new PointExecutionBlock()
                {
                    public void invoke(int x, int y)
                    {
                        close(true, false);
                    }
                }, CPIconButtonStyle.ACCENT);

        _getTaskBlock = getTaskBlock;

        _taskId = task.getIdentifier();
        _regId = EMTaskManager.registerForNotifications(_taskId, this);

        _tabbedView = new CPTabbedView();
        _tabbedView.iconSize = theme.getMediumIconSize();
        _tabbedView.setSelectedFont(ThemeManager.theme().getBoldFont());
        _tabbedView.setOpacities(1.0, 0.6);
        _tabbedView.addItem(new CPViewBase(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.waitingOn), false, EMIcons.icons().getWaitingClockIcon());
        _tabbedView.addItem(new CPViewBase(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.blocking), false, EMIcons.icons().getWarningAlertIcon());
        addView(_tabbedView);
        // Tab 0 is the predecessor tab and tab 1 the successor tab; the same order is assumed by
        // initializeDependencyCountBadge and sizeChanged.
        _tabbedView.addTabNavigatedHandler(new IntBlock()
        {

            public void invoke(int first)
            {
                onTabSelected(first);
            }
        });

        _updateBlock = updateBlock;

        // With no updateBlock the lists get a null callback, so no edit is ever staged and Done
        // simply closes.
        ListBoolBlock dependenciesChangedBlock = null;
        if (updateBlock != null)
        {
            dependenciesChangedBlock = new ListBoolBlock()
            {
                public void invoke(ArrayList first, boolean second)
                {
                    onDependenciesChanged(first, second);
                }
            };
        }

        if (path == null)
        {
            // Without a given path, one is built from the task's own workspace, list, section and
            // parent IDs.
            path = new EMTaskPath(task.getParentWorkspaceIdFromPath(), task.getListIdFromPath(), task.getSectionId(), task.getParentTaskId());
        }
        
        // The same list references are handed to the list views and later refilled by
        // onDependenciesChangedImpl.
        _predecessors = task.getPredecessors();
        _predecessorListView = new SPEvoTasksDependencyList(path, _predecessors, false, dependenciesChangedBlock, _taskId);
        addView(_predecessorListView);
        _successors = task.getSuccessors();
        _successorListView = new SPEvoTasksDependencyList(path, _successors, true, dependenciesChangedBlock, _taskId);
        addView(_successorListView);

        // Must run after both lists are assigned, because the tab index is chosen by comparing
        // list identity.
        initializeDependencyCountBadge(_predecessorListView);
        initializeDependencyCountBadge(_successorListView);

    }

    /**
     * With no staged edit, or with showConfirmation false, the dialog closes at once. With staged
     * edits and cancelAction true, the user is asked: the first callback commits, the second
     * closes without saving, and the third leaves the dialog open. With staged edits and
     * cancelAction false, the edits are committed and closing is left to commitChangesAndUpdate.
     */
    private void close(boolean showConfirmation, boolean cancelAction)
    {
        boolean shouldClose = true;

        if ((_updatedPredecessors != null || _updatedSuccessors != null) && showConfirmation)
        {
            if (cancelAction)
            {
                shouldClose = false;
                CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.setDependencies), 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedDependencyChangesQuestion), 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), 
                    ThemeManager.theme().getAccentColor().getNative(), this, new ObjectBlock()
                    {
                        public void invoke(Object obj)
                        {
                            commitChangesAndUpdate();
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object obj)
                        {
                            CPPopupManager.closePopup(getPopupId(), true);
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object obj)
                        {
                            // no action taken - do nothing
                        }
                    });
            }
            else
            {
                shouldClose = false;
                commitChangesAndUpdate();
            }        
        }
        
        if (shouldClose)
        {
            CPPopupManager.closePopup(getPopupId(), true);
        }
    }

    private void commitChangesAndUpdate()
    {
        // Predecessors are applied before successors, and each side only if it was staged.
        if (_updatedPredecessors != null)
        {
            onDependenciesChangedImpl(_updatedPredecessors, false);
        }

        if (_updatedSuccessors != null)
        {
            onDependenciesChangedImpl(_updatedSuccessors, true);
        }

        // With a validate block the dialog closes only once it runs the close block.
        ExecutionBlock closeBlock = new ExecutionBlock()
        {
            public void invoke()
            {
                CPPopupManager.closePopup(getPopupId(), true);
            }
        };
        if (_validateBlock != null)
        {
            _validateBlock.invoke(this, closeBlock);
            return;
        }

        // Without a validate block, the caller's update block runs before the popup closes.
        if (_updateBlock != null)
        {
            _updateBlock.invoke();
        }
        closeBlock.invoke();
    }

    /**
     * Only stages the edit: the latest list for a side replaces any earlier staged one, and the
     * task is untouched until a commit.
     */
    private void onDependenciesChanged(ArrayList list, boolean isSuccessor)
    {
        list = ArrayUtility.copyCPList(list);

        if (isSuccessor)
        {
            _updatedSuccessors = list;
        }
        else
        {
            _updatedPredecessors = list;
        }
    }

    /**
     * Example: original IDs {A, B} and new list [B, C]. B is found and dropped from the map, so A
     * is left to remove and C is added. A new list naming the same ID twice adds the second copy,
     * because the first match already left the map.
     */
    private void onDependenciesChangedImpl(ArrayList list, boolean isSuccessor)
    {
        ArrayList tasks;
        
        if (isSuccessor)
        {
            tasks = _successors;
        }
        else
        {
            tasks = _predecessors;
        }

        // find new tasks
        ArrayList toBeAdded = new ArrayList();
        HashMap oldDependencies = new HashMap();
        for (int i = 0; i < tasks.size(); i++)
        {
            EMTaskDependency dep = (EMTaskDependency)tasks.get(i);
            oldDependencies.put(dep.getIdentifier(), dep);
        }
        for (int i = 0; i < list.size(); ++i)
        {
            EMTaskDependency dep = (EMTaskDependency)list.get(i);
            String taskId = dep.getIdentifier();
            if (NativeDictionaryUtility.containsKey(oldDependencies, taskId))
            {
                NativeDictionaryUtility.removeValue(oldDependencies, taskId);
            }
            else
            {
                toBeAdded.add(dep);
            }
        }

        // the remaining tasks are the ones to be removed
        ArrayList toBeRemoved = NativeDictionaryUtility.getKeys(oldDependencies);

        // Removals run before additions, on the task returned by getTask, which is used without a
        // null check.
        EMTask task = getTask();
        for (int i = 0; i < toBeRemoved.size(); i++)
        {
            EMTaskDependency dep = (EMTaskDependency)oldDependencies.get(toBeRemoved.get(i));
            if (isSuccessor)
            {
                task.removeSuccessor(dep);
            }
            else
            {
                task.removePredecessor(dep);
            }
        }

        for (int i = 0; i < toBeAdded.size(); ++i)
        {
            EMTaskDependency dep = (EMTaskDependency)toBeAdded.get(i);
            if (isSuccessor)
            {
                task.addSuccessor(dep);
            }
            else
            {
                task.addPredecessor(dep);
            }
        }

        // The originals are replaced with the committed list, so a later commit compares against
        // the new state; the tab badge is then refreshed.
        tasks.clear();
        UIUtility.addRange(list, tasks);
        
        initializeDependencyCountBadge(isSuccessor ? _successorListView : _predecessorListView);
    }

    /**
     * A supplied task block takes precedence over looking the task up by ID in the manager.
     */
    protected EMTask getTask()
    {
        if (_getTaskBlock != null)
        {
            return (EMTask)_getTaskBlock.invoke();
        }

        return EMTaskManager.getTask(_taskId);
    }

    private void initializeDependencyCountBadge(SPEvoTasksDependencyList list)
    {
        // Index 0 for the predecessor list, 1 for anything else; the badge shows that list's
        // current dependency count.
        int index = list == _predecessorListView ? 0 : 1;

        _tabbedView.getTabHeaderViewForIndex(index).setAdornerCount(list.getDependencies().size());
    }

    private void onTabSelected(int newTab)
    {
        // The newTab argument is ignored and the current page index is read instead. The lists are
        // swapped only in the small layout, because the wide layout shows both.
        boolean isPredecessorTab = _tabbedView.getCurrentPageIndex() == 0;
        if (_wasSmallScreen)
        {
            _successorListView.setIsHidden(isPredecessorTab);
            _predecessorListView.setIsHidden(!isPredecessorTab);
            triggerSizeChanged();
        }
    }

    public String setPopupId(String id)
    {
        _popupId = id;
        return id;
    }

    public String getPopupId()
    {
        return _popupId;
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        CPTheme theme = ThemeManager.theme();
        // A width of 0 counts as wide.
        boolean isSmall = width > 0 && theme.isSmallArea(width);
        boolean isPredecessorTab = _tabbedView.getCurrentPageIndex() == 0;
        if (_wasSmallScreen != isSmall)
        {
            _wasSmallScreen = isSmall;
            _predecessorListView.setIsCompact(isSmall);
            _successorListView.setIsCompact(isSmall);

            if (isSmall)
            {
                _tabbedView.setIsHidden(false);
                if (isPredecessorTab)
                {
                    // In the small layout, only the list for the current tab stays visible.
                    _successorListView.setIsHidden(true);
                }
                else
                {
                    _predecessorListView.setIsHidden(true);
                }
            }
            else
            {
                _tabbedView.setIsHidden(true);
                _predecessorListView.setIsHidden(false);
                _successorListView.setIsHidden(false);
            }
        }

        // layout stuff
        int padding = theme.getPadding15();
        int viewPadding = isSmall ? theme.getPadding5() : theme.getPadding15();
        int x = padding;
        int y = viewPadding;
        int viewWidth = width - (2 * padding);
        // The button area is placed along the bottom across the full width, and the lists fill the
        // height above it.
        int buttonHeight = _buttonArea.getCalculatedHeight(width);
        int listHeight = height - buttonHeight;

        measureView(_buttonArea, 0, height - buttonHeight, width, buttonHeight, 1);

        if (isSmall)
        {
            int tabHeight = isSmall ? _tabbedView.getCurrentTabHeight() : 0;
            measureView(_tabbedView, x, y, viewWidth, tabHeight, 1);
            y += tabHeight;

            SPEvoTasksDependencyList list;
            if (isPredecessorTab)
            {
                list = _predecessorListView;
            }
            else
            {
                list = _successorListView;
            }

            // In the small layout the tab strip sits at the top, and the current list fills the
            // space down to viewPadding above the buttons.
            measureView(list, x, y, viewWidth, listHeight - (y + viewPadding), 1);
        }
        else
        {
            // Example: width 600 and padding 15 give viewWidth 570 and columns of 277. The second
            // column starts at 600 - (15 + 277) = 308, leaving a 16-pixel gap after the first
            // column ends at 292.
            int viewWidth2 = (viewWidth - theme.getPadding15()) / 2;

            measureView(_predecessorListView, x, y, viewWidth2, listHeight - (y + viewPadding), 1);

            measureView(_successorListView, width - (padding + viewWidth2), y, viewWidth2, listHeight - (y + viewPadding), 1);
        }

    }

    public void calculateSizeToFit()
    {

    }

    public void cleanupAfterPopupCloses()
    {

    }

    /**
     * Fixed popup size: the theme's medium dialog width and a density-scaled fixed height.
     */
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getMediumDialogWidth();
    }

    public int getCalculatedHeight()
    {
        return NativeUIUtility.utility().densify(419);
    }

    public EscapeKeyCloseMode getEscapeKeyModeAction()
    {
        // Escape goes through askToCloseAction, which asks only when edits are staged.
        return EscapeKeyCloseMode.ASK;
    }

    public void askToCloseAction()
    {
        close(true, true);
    }

    public void popupClosing()
    {

    }

    public void popupFinishedShowing()
    {

    }

    public void unload()
    {
        super.unload();

        _tabbedView.unload();
        _predecessorListView.unload();
        _successorListView.unload();
        // _regId is cleared after unregistering, so a second unload does not unregister again.
        if (_regId != null)
        {
            EMTaskManager.unregisterNotifications(_regId, _taskId);
            _regId = null;

        }
    }

    /**
     * Task notifications are received but ignored, so the open editor does not refresh from them.
     */
    public void taskReceived(EMTask task)
    {
        
    }

}
