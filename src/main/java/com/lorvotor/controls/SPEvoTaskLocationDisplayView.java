/*
 * Shows a task's location as a horizontally scrollable row of up to three path parts (workspace,
 * list, section) followed by a change button. updatePath and setOriginalPath store the path, and
 * ensureParts then pushes each id into its part, chains the separators, and sets the visibility of
 * the view and the button from the workspace and edit rights. Clicking the button, optionally
 * through an intercept, opens the section picker; a different chosen path becomes current and
 * fires the location-changed block. Parts whose documents arrive later call back into ensureParts
 * and then the refresh-needed block. sizeChanged centres items on the row height recorded by
 * calculateSizeToFit, so that call must come first.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskLocationDisplayView extends CPInteractionView
{
    /**
     * Parts in creation order: team, list, section. sizeChanged lays out the visible ones left to
     * right in this order.
     */
    ArrayList _parts = new ArrayList();
    /**
     * Invoked from partRefreshed after ensureParts, whenever a part reports that its document
     * arrived.
     */
    ExecutionBlock _refreshNeededBlock;
    /**
     * Fired only when the user picks a path different from the current one; updatePath and
     * setOriginalPath never fire it.
     */
    ExecutionBlock _locationChanged;
    /**
     * The path on display. It must be set before ensureParts, updateLocation or getIsPathDirty
     * run.
     */
    EMTaskPath _currentPath;
    /**
     * A clone of the path given to setOriginalPath, compared against the current path by
     * getIsPathDirty.
     */
    EMTaskPath _originalPath;

    CPScrollView _scrollView;
    CPViewBase _contentView;
    SPEvoTaskLocationPathPartView _teamPart;
    SPEvoTaskLocationPathPartView _listPart;
    SPEvoTaskLocationPathPartView _sectionPart;
    CPIconLabelButton _changeButton;

    /**
     * hideForOverlay is told true while the location picker is up and false once a location is
     * picked.
     */
    public SPEvoTaskLocationDisplayView(String contextId, ExecutionBlock refreshNeededBlock, ExecutionBlock locationChanged, ExecutionBoolBlock hideForOverlay)
    {
        // The overlay block is stored after the full view is built, so it is null-checked wherever
        // it is used.
        this(refreshNeededBlock, locationChanged);
        _hideForOverlay = hideForOverlay;
    }

    ExecutionBoolBlock _hideForOverlay;
    CallbackBlock _changeLocationIntercept;
    EMTaskPath _previousPath;
    /**
     * ensureParts reads this flag on every pass, so the override survives later path updates.
     */
    boolean _overrideChangeButtonHidden;

    /**
     * The intercept runs on a click of the change button and gets the step that opens the picker;
     * it calls the step only if the location may change.
     */
    public void registerChangeLocationButtonIntercept(CallbackBlock intercept)
    {
        _changeLocationIntercept = intercept;
    }

    /**
     * False keeps the change button hidden whatever the path and permissions say.
     */
    public void setOverrideChangeLocationButtonVisible(boolean visible)
    {
        _overrideChangeButtonHidden = !visible;
        // With visible true the current state is kept; the button reappears on the next
        // ensureParts if edit rights allow it.
        _changeButton.setIsHidden(_changeButton.getIsHidden() || _overrideChangeButtonHidden);
    }

    /**
     * The path shown before the last updatePath.
     */
    public EMTaskPath getPreviousPath()
    {
        return _previousPath;
    }

    private void changeButtonClicked()
    {
        // The intercept decides whether the picker opens by calling the block it is handed;
        // without an intercept the picker opens at once.
        if (_changeLocationIntercept != null)
        {
            _changeLocationIntercept.invoke(new ExecutionBlock()
            {
                public void invoke()
                {
                    updateLocation();
                }
            });
        }
        else
        {
            updateLocation();
        }
    }

    public SPEvoTaskLocationDisplayView(ExecutionBlock refreshNeededBlock, ExecutionBlock locationChanged)
    {
        _refreshNeededBlock = refreshNeededBlock;
        _locationChanged = locationChanged;
        _scrollView = new CPScrollView();
        // No scroll bars or bounce: the strip only scrolls when the parts are wider than the space
        // left beside the button.
        _scrollView.setScrollBarVisiblitity(false, false);
        _scrollView.setAlwaysBounceVertical(false);
        _scrollView.setAlwaysBounceHorizontal(false);
        addView(_scrollView);

        _contentView = new CPViewBase();
        _scrollView.addView(_contentView);

        // The team part's title is replaced in ensureParts by the workspace manager's type name.
        // The list and section parts both use the task group type.
        _teamPart = createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace), DocumentLink.documentTypeTeam);
        _listPart = createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), DocumentLink.documentTypeTaskGroup);
        _sectionPart = createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.section), DocumentLink.documentTypeTaskGroup);

        _changeButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
        _changeButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.change));
        _changeButton.addClickHandler(new PointExecutionBlock()
                                      {
                                          public void invoke(int x, int y)
                                          {
                                              changeButtonClicked();
                                          }
                                      });
        addView(_changeButton);

        setCursor(CPCursors.DEFAULT);
        setIsFocusable(false);
    }

    /**
     * When true, the picker is passed the current workspace id instead of null.
     */
    private boolean _limitTeamToChange;

    public boolean setLimitTeamToChange(boolean value)
    {
        _limitTeamToChange = value;
        return value;
    }

    public boolean getLimitTeamToChange()
    {
        return _limitTeamToChange;
    }

    public void updateLocation()
    {
        if (_hideForOverlay != null)
        {
            // The overlay is signalled before the picker opens and cleared in the picker callback,
            // before the new path is handled.
            _hideForOverlay.invoke(true);
        }
        // Needs a current path, so updatePath or setOriginalPath must have run first.
        EMTaskGroupManager.selectSection(
            getLimitTeamToChange()? _currentPath.workspaceId : null,
            _currentPath,
            new ObjectBlock()
            {
                public void invoke(Object value)
                {
                    if (_hideForOverlay != null)
                    {
                        _hideForOverlay.invoke(false);
                    }
                    handleNewPathSelected((EMTaskPath)value);
                }
            });
    }

    private void handleNewPathSelected(EMTaskPath newPath)
    {
        // Picking the same path, by EMTaskPath.equals, does nothing: no update and no
        // location-changed call.
        if (!_currentPath.equals(newPath))
        {
            // Applies to a path that names a list but neither a section nor a parent task.
            if (CPStringUtility.isNullOrEmpty(newPath.getSectionId()) &&
                CPStringUtility.isNullOrEmpty(newPath.parentTaskId) &&
                !CPStringUtility.isNullOrEmpty(newPath.listId))
            {
                // The list's first section is used; a list without sections gets one made first.
                EMTaskGroupManager.manager().resolveDefaultSectionIdForGroup(
                        newPath.listId,
                        true,
                        new StringBlock()
                        {
                            public void invoke(String stringValue)
                            {
                                // The picked path is given its section id before it becomes
                                // current, so the location-changed block fires only after the
                                // asynchronous resolve returns.
                                newPath.setSectionId(stringValue);
                                updatePath(newPath);

                                _locationChanged.invoke();
                            }
                        }, null);
            }
            else
            {
                updatePath(newPath);
                _locationChanged.invoke();
            }
        }
    }

    public void setOriginalPath(EMTaskPath path)
    {
        // Kept as a clone so later changes to the caller's object don't alter the dirty check. The
        // current path starts as this same object, so getIsPathDirty is false until another path
        // is set.
        _originalPath = path.clone();
        updatePath(_originalPath);
    }

    public void updatePath(EMTaskPath path)
    {
        _previousPath = _currentPath;
        _currentPath = path;
        ensureParts();
    }

    public boolean getHasLocation()
    {
        // A location needs a non-empty workspace id; a list or section alone does not count.
        return _currentPath != null && !CPStringUtility.isNullOrEmpty(_currentPath.workspaceId);
    }

    public void ensureParts()
    {
        // Separators chain from the end. The section part never has one; the list part has one
        // only if the section part shows a name; the team part has one only if the list part does.
        // Example: workspace and list with no section gives "Team / List".
        _sectionPart.setHasSeparator(false);
        _listPart.setHasSeparator(_sectionPart.setLocation(_currentPath.getSectionId()));
        _teamPart.setHasSeparator(_listPart.setLocation(_currentPath.listId));
        _teamPart.setLocation(_currentPath.workspaceId);

        if (!getHasLocation())
        {
            // With no workspace, the team part is forced visible to show the "not set" text, and
            // the button reads "set".
            _teamPart.setIsHidden(false);
            _teamPart.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet));
            _changeButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.set));
        }
        else
        {
            _changeButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.change));
        }

        EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_currentPath.workspaceId);
        if (workspace == null)
        {
            // If the workspace can't be found, the whole view is hidden whatever the parts show.
            setIsHidden(true);
        }
        else
        {
            if (!EMUserFileManager.canEdit(workspace) || _overrideChangeButtonHidden)
            {
                _changeButton.setIsHidden(true);
            }
            else
            {
                _changeButton.setIsHidden(false);
            }

            // A path with a parent task hides the whole view even when the workspace is known.
            setIsHidden(_currentPath.parentTaskId != null);
            _teamPart.setTitle(workspace.getManager().resolveDocumentTypeName(null, false));
        }
    }

    public void overrideDisplayParts(String workspaceName, String teamNameOverride, String listName, String sectionName)
    {
        // The team name override wins over the workspace name. When both are null, the only change
        // is that the button is hidden.
        String finalWorkspaceName = teamNameOverride != null ? teamNameOverride : workspaceName;
        if (finalWorkspaceName != null)
        {
            setIsHidden(false);

            // Uses the same separator chain as ensureParts, but by name: setName returns whether
            // the part is shown.
            _listPart.setHasSeparator(_sectionPart.setName(sectionName));
            _teamPart.setHasSeparator(_listPart.setName(listName));
            _teamPart.setName(finalWorkspaceName);
        }
        // The button stays hidden until ensureParts runs again.
        _changeButton.setIsHidden(true);
    }

    public EMTaskPath getPath()
    {
        return _currentPath;
    }

    public boolean getIsPathDirty()
    {
        // Requires setOriginalPath to have been called.
        return !_originalPath.equals(_currentPath);
    }

    public EMTaskPath getOriginalPath()
    {
        return _originalPath;
    }

    private SPEvoTaskLocationPathPartView createPart(String title, String type)
    {
        // Each part's refresh goes to partRefreshed, which re-runs ensureParts so separators
        // follow the newly arrived names.
        SPEvoTaskLocationPathPartView ret =
            new SPEvoTaskLocationPathPartView(title, type, new ExecutionBlock()
                                                        {
                                                            public void invoke()
                                                            {
                                                                partRefreshed();
                                                            }
                                                        });
        _contentView.addView(ret);
        _parts.add(ret);
        return ret;
    }

    private void partRefreshed()
    {
        ensureParts();

        if (_refreshNeededBlock != null)
        {
            _refreshNeededBlock.invoke();
        }
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int maxWidth = width;
        // The scroll view gets the width left after the change button, when the button is shown.
        if (!_changeButton.getIsHidden())
        {
            _changeButton.calculateSizeToFit();
            maxWidth -= _changeButton.getCalculatedWidth();
        }

        String displayString = "";
        // This first pass sizes each visible part, so the widths read in the second pass are
        // current.
        for (int i = 0; i < _parts.size(); i++)
        {
            SPEvoTaskLocationPathPartView part = (SPEvoTaskLocationPathPartView)_parts.get(i);
            if (!part.getIsHidden())
            {
                part.calculateSizeToFit();
                part.getCalculatedWidth();
                displayString += part.getNameDisplayString();
            }
        }

        int left = 0;
        for (int i = 0; i < _parts.size(); i++)
        {
            CPViewBase part = (CPViewBase)_parts.get(i);
            if (!part.getIsHidden())
            {
                int w = part.getCalculatedWidth();
                int h = part.getCalculatedHeight();
                // A part reporting zero height takes the row height. Each part is centred on the
                // row: with a row of 40 and h 30, the top is 20 - 15 = 5.
                h = h == 0 ? _rowHeight : h;

                _contentView.measureView(part, left, (_rowHeight / 2) - (h / 2), w, h, 1.0);
                left += w;
            }
        }

        measureView(_scrollView, 0, 0, maxWidth, height, 1.0);
        // The content is at least as wide as the viewport; wider parts scroll horizontally.
        _scrollView.setContentSize(Math.max(left, maxWidth), height);

        if (!_changeButton.getIsHidden())
        {
            int w = _changeButton.getCalculatedWidth();
            int h = _changeButton.getCalculatedHeight();
            // The button sits right after the last part, or at the viewport edge on overflow. With
            // maxWidth 200: parts of width 150 give x 150, parts of width 300 give x 200.
            measureView(_changeButton, Math.min(left, maxWidth), (_rowHeight / 2) - (h / 2), w, h, 1.0);
        }
    }

    int _rowHeight;

    public int calculateSizeToFit(int willBeWidth, int willBeHeight)
    {
        super.calculateSizeToFit();

        // Records the row height for sizeChanged and returns the proposed height unchanged.
        _rowHeight = willBeHeight;

        return willBeHeight;
    }

    public void unload()
    {
        // Each part is unloaded as well, which drops its document callback and reference.
        super.unload();
        _teamPart.unload();
        _listPart.unload();
        _sectionPart.unload();
    }
}
