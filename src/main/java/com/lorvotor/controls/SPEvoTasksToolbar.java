/*
 * Builds a task toolbar with five icon buttons (attachments, web link, priority, subtasks,
 * dependencies), an optional overflow button, a close button and a bottom divider line.
 * createButton registers each button under a static string key, and taskUpdated later restyles,
 * shows or hides, and enables each one through updateButton, so every key must be created before
 * the first taskUpdated call. Clicks go to caller-supplied blocks or to popups. Priority and
 * dependency changes report back through the refresh block. sizeChanged lines the visible buttons
 * up from the left and places close and overflow at the right edge.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoTasksToolbar extends CPViewBase
{
    /**
     * Null until taskUpdated runs and again after unload; priorityClicked and priorityPicked
     * dereference it, so those clicks rely on a task having been set.
     */
    EMTask _task;
    EMTaskPath _suggestedLocation;
    String _suggestedTeamId;
    ExecutionBlock _refreshBlock;
    DoubleStringBlock _urlAddedBlock;
    ObjectBlock _subtasksAction;
    /**
     * Holds buttons in creation order, which sizeChanged uses as the left-to-right layout order;
     * _buttonLookup maps each key to the same button object.
     */
    ArrayList _buttons;
    HashMap _buttonLookup;
    ExecutionBlock _closeBlock;
    EMExternalDropHandler _fileHandler;
    ListBlock _overflowAction;
    CPIconButton _overflowButton;
    CPIconButton _closeButton;
    CPViewBase _sep;

    public SPEvoTasksToolbar(EMTaskPath suggestedPath,
                             final ExecutionBlock closeBlock, 
                             final ListBlock overflowAction, 
                             final ObjectBlock subtasksAction, 
                             final EMExternalDropHandler fileHandler, 
                             final DoubleStringBlock urlAddedBlock,
                             final ExecutionBlock refreshBlock)
    {
        this._suggestedLocation = suggestedPath;
        // The team id is taken from the path's workspaceId, or null when no path is given.
        this._suggestedTeamId = suggestedPath != null ? suggestedPath.workspaceId : null;
        this._refreshBlock = refreshBlock;
        this._urlAddedBlock = urlAddedBlock;
        this._subtasksAction = subtasksAction;
        this._buttons = new ArrayList();
        this._buttonLookup = new HashMap();
        this._closeBlock = closeBlock;
        this._fileHandler = fileHandler;
        
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        
        // The overflow button exists only when an overflow action is supplied; otherwise
        // _overflowButton stays null, which getOverflowButton callers and sizeChanged must allow
        // for.
        if (overflowAction != null)
        {
            this._overflowAction = overflowAction;
            this._overflowButton = new CPIconButton(getSizingGuide(), CPIconButtonStyle.STANDARD);
            this._overflowButton.setIcon(com.lorvotor.controls.EMIcons.icons().getOverflowIcon());
            this._overflowButton.addClickHandler(new PointExecutionBlock()
            {
                public void invoke(int x, int y)
                {
                    overflowClicked();
                }
            });
            
            addView(this._overflowButton);
        }
        
        this._closeButton = new CPIconButton(getSizingGuide(), CPIconButtonStyle.STANDARD);
        this._closeButton.setIcon(com.lorvotor.controls.EMIcons.icons().getCloseIcon());
        this._closeButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                close();
            }
        });
        
        addView(this._closeButton);

        // Creation order here fixes the on-screen order. Subtasks and dependencies pass hide=true,
        // so they stay hidden until taskUpdated decides whether they apply.
        createButton(attachmentsKey, com.lorvotor.controls.EMIcons.icons().getAttachmentIcon(), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.attachments), new ObjectBlock()
        {
            public void invoke(Object anchor)
            {
                attachmentsClicked((CPViewBase)anchor);
            }
        }, false);

        createButton(urlKey, com.lorvotor.controls.EMIcons.icons().getLinkIcon(), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.URL), new ObjectBlock()
        {
            public void invoke(Object anchor)
            {
                urlClicked((CPViewBase)anchor);
            }
        }, false);

        createButton(priorityKey, com.lorvotor.controls.EMIcons.icons().getPriorityIcon(), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.priority), new ObjectBlock()
        {
            public void invoke(Object anchor)
            {
                priorityClicked((CPViewBase)anchor);
            }
        }, false);

        createButton(subtasksKey, com.lorvotor.controls.EMIcons.icons().getSubtaskIcon(), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.subtasks), new ObjectBlock()
        {
            public void invoke(Object anchor)
            {
                subtasksClicked((CPViewBase)anchor);
            }
        }, true);

        createButton(dependenciesKey, com.lorvotor.controls.EMIcons.icons().getDependencyIcon(), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.dependencies), new ObjectBlock()
        {
            public void invoke(Object anchor)
            {
                dependenciesClicked((CPViewBase)anchor);
            }
        }, true);

        // Added after every button and later sized as a full-width strip along the bottom edge.
        this._sep = new CPViewBase();
        this._sep.setBackgroundColor(ThemeManager.theme().getForegroundColor().getNative());
        addView(this._sep);
    }

    /**
     * Hides the button rather than removing it, then relayouts. With the close button hidden,
     * sizeChanged does not reserve its slot, so the overflow button moves right into it.
     */
    public void setCloseButtonVisiblity(boolean value)
    {
        this._closeButton.setIsHidden(!value);
        triggerSizeChanged();
    }
    
    public CPIconButton getOverflowButton()
    {
        return this._overflowButton;
    }

    /**
     * The caller fills an empty list. The popup, anchored on the overflow button, is shown only if
     * at least one item was added. This handler is reachable only when the overflow button exists,
     * so _overflowAction is non-null here.
     */
    private void overflowClicked()
    {
        ArrayList menuItems = new ArrayList();
        this._overflowAction.invoke(menuItems);

        if (menuItems.size() > 0)
        {
            CPPopupManager.showList(this._overflowButton, this._overflowButton, menuItems, CPPopupPosition.AUTO, null, null);
        }
    }

    public void taskUpdated(EMTask task)
    {
        this._task = task;

        // New tasks are always treated as editable; other tasks follow the file manager's edit
        // check, which controls whether every button is enabled.
        boolean isEditable = com.lorvotor.controls.EMUserFileManager.canEdit(this._task) || this._task.isNewTask;

        // Only existing top-level tasks can have subtasks
        boolean canHaveSubtasks = (!this._task.isNewTask && task.getParentTaskId() == null);
        
        if (canHaveSubtasks)
        {
            // A subtask-capable task shows the button and highlights it once it has at least one
            // subtask id. Any other task hides it.
            updateButton(subtasksKey, this._task.getTaskIds().size() > 0, false, isEditable);
        }
        else
        {
            updateButton(subtasksKey, false, true, isEditable);
        }
        
        boolean hasAttachment = false;
        boolean hasUrl = false;

        if (this._task.getCardCount() > 0)
        {
            // Each non-null card counts as a web link if its type is the URL card type, and
            // otherwise as an attachment. For example, one URL card and one file card set both
            // flags, and null entries set neither.
            final ArrayList cards = task.resolveCards();

            for (int i = 0; i < task.getCardCount(); i++)
            {
                EMDataCard dataCard = (EMDataCard)(cards.get(i));

                if (dataCard != null)
                {
                    if (dataCard.getType().equals(com.lorvotor.controls.EMUrlCard.typeName))
                    {
                        hasUrl = true;
                    }
                    else
                    {
                        hasAttachment = true;
                    }
                }
            }
        }

        // Highlighted when the task has any successor or predecessor. Hidden entirely when the app
        // reports no dependency support.
        updateButton(dependenciesKey, task.getSuccessorIds().size() > 0 || task.getPredecessorIds().size() > 0, !(com.lorvotor.controls.EMApplication.getAppInfo().getSupportsDependencies()), isEditable);

        updateButton(attachmentsKey, hasAttachment, false, isEditable);

        updateButton(urlKey, hasUrl, false, isEditable);
        
        // Highlighted for any priority other than the "none" value.
        updateButton(priorityKey, !this._task.getPriority().equals(com.lorvotor.controls.EMTask.eMTaskPriorityNone), false, isEditable);

        triggerSizeChanged();  
    }

    /**
     * Passes the clicked button to the caller's action as an anchor; does nothing when no action
     * was supplied.
     */
    private void subtasksClicked(CPViewBase anchor)
    {
        if (this._subtasksAction != null)
        {
            _subtasksAction.invoke(anchor);
        }
    }

    private void dependenciesClicked(CPViewBase anchor)
    {
        // The picker receives a block that returns _task at the moment it runs, so it sees a task
        // replaced by a later taskUpdated. Its change callback ends in the refresh block.
        com.lorvotor.controls.SPEvoTasksPopupManager.showSetDependenciesPicker(EMUtility.getRootView(),
                                                                                   this._task,
                                                                                   this._suggestedLocation,
                                                                                   new ObjectExecutionBlock()
                                                                                   {
                                                                                       public Object invoke()
                                                                                       {
                                                                                           return _task;
                                                                                       }
                                                                                   },
                                                                                   new ExecutionBlock()
                                                                                   {
                                                                                       public void invoke()
                                                                                       {
                                                                                           onDependenciesChanged();
                                                                                       }
                                                                                   });
        
    }

    private void onDependenciesChanged()
    {
        // Assumes a refresh block was supplied; a null one would throw here.
        this._refreshBlock.invoke();    
    }

    /**
     * Looks up the button by key, so only the five registered keys are valid. Highlighting sets
     * full opacity and the accent color; otherwise the theme's rest opacity and foreground color
     * apply. Visibility and enabled state are applied independently of the highlight.
     */
    private void updateButton(String type, boolean hasItems, boolean hide, boolean editable)
    {
        CPIconButton btn = (CPIconButton)(this._buttonLookup.get(type));

        if (hasItems)
        {
            btn.setRestOpacity(1);
            btn.setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
        }
        else
        {
            btn.setRestOpacity(ThemeManager.theme().getRestOpacity());
            btn.setColor(ThemeManager.theme().getForegroundColor().getNative());
        }
        btn.setIsHidden(hide);

        if (editable)
        {
            btn.enable();
        }
        else
        {
            btn.disable();
        }
        btn.updateInteractionStates();
    }

    private void attachmentsClicked(CPViewBase anchor)
    {
        // Delegates to the drop handler's picker, anchored on the clicked button, with a localized
        // title.
        this._fileHandler.showAttachmentPicker(anchor, null, true, true, true, false, com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.attach));
    }

    /**
     * Shared by createButton and updateButton; both must use the same values for the lookup to
     * find the button.
     */
    static String urlKey = "url";
    static String priorityKey = "priority";
    static String subtasksKey = "subtasks";
    static String dependenciesKey = "dependencies";
    static String attachmentsKey = "attachments";

    private void urlClicked(CPViewBase anchor)
    {
        // Opens the link dialog with the add and edit titles and button labels. The result goes to
        // the caller's urlAddedBlock, not back into this toolbar.
        EMEditURLView.show(this._urlAddedBlock, null, null, com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.addWebLinkDialogTitle), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.editWebLinkDialogTitle), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.addWebLinkDialogButtonTitle), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.editWebLinkDialogButtonTitle));
    }

    private void priorityClicked(CPViewBase anchor)
    {
        // The picker opens anchored on the button with the current priority preselected. The
        // callback always returns true after applying the choice.
        com.lorvotor.controls.SPEvoTasksPopupManager.showPriorityPicker(anchor, anchor, this._task.getPriority(), new CancellableObjectBlock()
        {
            public boolean invoke(Object priority)
            {
                priorityPicked((String)priority);

                return true;
            }
        });
    }

    private void priorityPicked(String priority)
    {
        // Writes the priority straight onto the task object, then asks the owner to refresh; the
        // button highlight changes only when taskUpdated runs again.
        this._task.setPriority(priority);

        this._refreshBlock.invoke();
    }

    private void followersClicked(CPViewBase anchor)
    {
        
    }

    /**
     * Registers the button both in the lookup by key and in the ordered list. A repeated key would
     * replace the lookup entry while the list kept both buttons.
     */
    private void createButton(String type, PathIcon icon, String name, ObjectBlock clickAction, boolean hide)
    {
        CPIconButton button = new CPIconButton(getSizingGuide(), CPIconButtonStyle.STANDARD);
        button.setIcon(icon);
        button.addSelfReferenceClickHandler(clickAction);

        button.setTooltip(name, null);

        addView(button);
        this._buttonLookup.put(type, button);
        this._buttons.add(button);

        button.setIsHidden(hide);
    }

    /**
     * Every toolbar button is created with this medium sizing guide.
     */
    public String getSizingGuide()
    {
        return com.lorvotor.controls.CPTheme.buttonGuideStyleMedium;
    }

    /**
     * Does nothing when no close block was given.
     */
    private void close()
    {
        if (this._closeBlock != null)
        {
            this._closeBlock.invoke();
        }
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // The same spacing serves as the right margin and as the starting x of the left-hand
        // buttons, which then becomes a running cursor.
        int doneButtonSpacing = ThemeManager.theme().getToolbarButtonSpacing();
        // Every button is laid out as a square the size of the close button's calculated height,
        // centered vertically. For example, height 48 and size 40 give y = 24 - 20 = 4.
        int toolbarButtonSize = _closeButton.getCalculatedHeight();
        
        // Example: width 400 and spacing 8 give maxLeft 392. A visible close button sits at 352
        // and overflow at 312; with close hidden, overflow sits at 352.
        int maxLeft = width - doneButtonSpacing;
        
        if (!_closeButton.getIsHidden())
        {
            maxLeft -= toolbarButtonSize;
            
            measureView(_closeButton, maxLeft, height / 2 - (toolbarButtonSize / 2), toolbarButtonSize, toolbarButtonSize, 1);
        }
        
        if (this._overflowButton != null)
        {
            measureView(this._overflowButton, maxLeft - toolbarButtonSize, height / 2 - (toolbarButtonSize / 2), toolbarButtonSize, toolbarButtonSize, 1);
        }
        
        // Hidden buttons take no slot. With spacing 8 and size 40, the visible buttons land at x
        // 8, 48, 88 and so on, with no gap between them.
        for (int i = 0; i < this._buttons.size(); i++)
        {
            CPViewBase ctrl = (CPViewBase)(this._buttons.get(i));

            if (!ctrl.getIsHidden())
            {
                measureView(ctrl, doneButtonSpacing, height / 2 - (toolbarButtonSize / 2), toolbarButtonSize, toolbarButtonSize, 1);
                
                doneButtonSpacing += toolbarButtonSize;
            }
        }

        int dividerSize = ThemeManager.theme().getBorderWidth1();
        // A border-width strip across the full width at the bottom, drawn with the theme's divider
        // opacity.
        measureView(this._sep, 0, height - dividerSize, width, dividerSize, ThemeManager.theme().getDividerOpacity());

    }

    public int getCalculatedHeight()
    {
        // The height is fixed by the theme's large hit size, whatever buttons are visible.
        return ThemeManager.theme().getLargeHitSize();
    }

    public void unload()
    {
        super.unload();
        // Drops the task reference after the base unload so nothing is held once the toolbar is
        // gone.
        this._task = null;
    }
}
