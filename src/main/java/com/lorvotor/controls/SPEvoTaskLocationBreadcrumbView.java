/*
 * Renders a task's location as a row of up to four path parts (workspace, project, list, section)
 * that truncates to the width it is given. Callers first call ensureParts to set locations and
 * separators, optionally overrideDisplayParts to replace names, then calculateSizeToFit, which
 * measures parts, hides ones that do not fit and builds the full location string. sizeChanged then
 * places the visible parts and sets the cursor, highlight and tooltip. A click navigates through
 * the bool callback, on touch by way of a popup showing the location, or shows the tooltip when
 * navigation is unavailable. Part refreshes are forwarded to the refresh callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Display for task location
 * - invokes callback to navigate to the list when clicked
 * - truncates to fit the available space
 * - displays tooltip with the truncated locations
 **/
public class SPEvoTaskLocationBreadcrumbView extends CPInteractionView {

    /**
     * False means no location; both layout passes then deal only with the workspace part, which
     * holds the "not set" text.
     */
    boolean _hasLocation;
    /**
     * Rebuilt by calculateSizeToFit as the concatenation of the display string of every named,
     * non-default part, including parts hidden for overflow, so the tooltip and popup show the
     * full path.
     */
    String _location;
    /**
     * Holds the four parts in constructor order; both layout passes walk it left to right, so this
     * order is the display order.
     */
    ArrayList _parts = new ArrayList();
    /**
     * Smallest width a truncated part may keep, taken from the theme's padding20 value.
     */
    int _minPartWidth;
    ExecutionBlock _partRefreshCallback;

    SPEvoTaskLocationPathPartView _workspacePart;
    SPEvoTaskLocationPathPartView _projectPart;
    SPEvoTaskLocationPathPartView _listPart;
    SPEvoTaskLocationPathPartView _sectionPart;

    boolean _canNavigate;
    ExecutionBoolBlock _navigateBlock;

    /**
     * Starts true and is recomputed only by overrideDisplayParts, from the list id that
     * ensureParts stored.
     */
    boolean _hasAccessToLocation = true;
    String _listId;

    public SPEvoTaskLocationBreadcrumbView (String contextId, ExecutionBlock partRefreshCallback, ExecutionBoolBlock navigateCallback) {
        super(contextId);

        _navigateBlock = navigateCallback;
        _partRefreshCallback = partRefreshCallback;
        // Navigation, the clickable cursor and the highlight all depend on a non-null navigate
        // callback.
        _canNavigate = navigateCallback != null;

        setCornerRadius(getCurrentTheme().getItemCornerRadius());

        setClipToBounds(true);
        setIgnoreDisabledOpacity(true);

        _minPartWidth = getCurrentTheme().getPadding20();

        if (!_canNavigate)
            turnOffHilightBackgroundView();

        //all parts are created up front in a fixed order; unused ones are hidden during layout
        _workspacePart = createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace), DocumentLink.documentTypeTeam);
        _projectPart = createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.project), DocumentLink.documentTypeProject);
        _listPart = createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), DocumentLink.documentTypeTaskGroup);
        _sectionPart = createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.section), DocumentLink.documentTypeTaskGroup);
    }

    @Override
    protected void handleMouseClick (int x, int y) {
        super.handleMouseClick(x, y);
        handleBreadcrumbClick(false);
    }

    @Override
    protected void handleTouchClick (int x, int y) {
        super.handleTouchClick(x, y);
        handleBreadcrumbClick(true);
    }

    /**
     * Either navigate to task in local app (ie, navigate to List), or display a popup with the details
     **/
    void handleBreadcrumbClick (boolean isTouch) {
        // Navigation needs a callback and access to the list; otherwise the click only shows the
        // tooltip.
        if (_canNavigate && _hasAccessToLocation && _navigateBlock != null) {
            if (isTouch) {
                // On touch the user goes on from a popup that shows the location and a go-to
                // button; mouse clicks navigate at once.
                SPEvoTaskLocationPopupView.show(this, _location, new ExecutionBlock() {
                    @Override
                    public void invoke () {
                        navigateCallback();
                    }
                });
            }
            else {
                navigateCallback();
            }
        }
        else {
            showTooltip(isTouch);
        }
    }

    void navigateCallback () {
        // Passes whether the click was an alt-click to the callback.
        _navigateBlock.invoke(getIsAltClick());
    }

    private SPEvoTaskLocationPathPartView createPart (String name, String docType) {
        SPEvoTaskLocationPathPartView pathPartView = new SPEvoTaskLocationPathPartView(getContextId(), name, docType, new ExecutionBlock() {
            @Override
            public void invoke () {
                locationPartRefreshed();
            }
        });
        // Parts are added both as subviews and to the ordered list; layout later hides unused ones
        // rather than removing them.
        addView(pathPartView);
        _parts.add(pathPartView);
        return pathPartView;
    }

    void locationPartRefreshed () {
        if (_partRefreshCallback != null)
            _partRefreshCallback.invoke();
    }

    /**
     * Ensure named parts are set based off the path
     **/
    public void ensureParts (EMTaskPath path, boolean hasLocation, String workspaceName, String projectName, boolean isSharedWithMe) {
        // Stored for overrideDisplayParts, which checks access to this list.
        _listId = path != null ? path.listId : null;
        _sectionPart.setHasSeparator(false);

        _hasLocation = hasLocation;

        if (isSharedWithMe) {
            _workspacePart.setTitle("");
            _workspacePart.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe));
        }
        // The section is set first because its setLocation result decides whether the list part
        // shows a separator; with a null path the call is skipped and no separator is shown.
        _listPart.setHasSeparator(path != null && _sectionPart.setLocation(path.getSectionId()));

        if (projectName != null) {
            // With a project, the project's separator follows the list result and the workspace
            // always gets one; without a project, the workspace separator follows the list result
            // directly.
            _projectPart.setHasSeparator(path != null && _listPart.setLocation(path.listId));
            _workspacePart.setHasSeparator(true);
        }
        else
            _workspacePart.setHasSeparator(path != null && _listPart.setLocation(path.listId));

        if (! _hasLocation) {
            _workspacePart.setIsHidden(false);
            _projectPart.setIsHidden(true);
            _listPart.setIsHidden(true);
            _sectionPart.setIsHidden(true);

            _workspacePart.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet));
        }
        else {
            // Reaching here needs a non-null path, since path.workspaceId is read below.
            _workspacePart.setLocation(workspaceName);
            _projectPart.setLocation(projectName);

            EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), path.workspaceId);
            if (workspace != null)
                _workspacePart.setTitle(EMTeamManager.manager(getContextId()).resolveDocumentTypeName(null, false));
        }
    }

    /**
     * Replaces the displayed part names with the given ones
     **/
    public void overrideDisplayParts (String workspace, String project, String list, String section) {
        // No project and no workspace name is shown as shared with me, with the workspace title
        // cleared.
        if (project == null && CPStringUtility.isNullOrEmpty(workspace)) {
            _workspacePart.setTitle("");
            workspace = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe);
        }

        setIsHidden(false);

        // A part shows a separator only when the next part gets a name; a default section counts
        // as absent.
        _listPart.setHasSeparator(_sectionPart.setName(section) && !_sectionPart.isDefaultLocation);

        if (project == null) {
            _workspacePart.setHasSeparator(_listPart.setName(list));
            _projectPart.setName(null);
        }
        else {
            _projectPart.setHasSeparator(_listPart.setName(list));
            _workspacePart.setHasSeparator(_projectPart.setName(project));
        }

        _workspacePart.setName(workspace);


        // Uses the list id from the last ensureParts call, so that call must come first; a list
        // that does not resolve disables navigation and leads to the no-access tooltip.
        _hasAccessToLocation = EMTaskGroupManager.manager(getContextId()).resolveDocumentById(_listId) != null;
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView () {
        return true;
    }

    @Override
    public void sizeChanged (int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        int x = getCurrentTheme().getPadding10();
        int availableWidth = newWidth - getCurrentTheme().getPadding20();

        // Only a navigable view with a location the user can open gets the clickable cursor and
        // highlight.
        if (_canNavigate && _hasLocation && _hasAccessToLocation) {
            setPreferredCursor(CPCursors.CLICKABLE);
            turnOnHilightBackgroundView();
        }
        else {
            setPreferredCursor(CPCursors.DEFAULT);
            turnOffHilightBackgroundView();
        }

        boolean hasOverflow = false;

        //if we don't have a location, then the sizeToFit will have calculated us as just workspace
        if (! _hasLocation) {
            int width = _workspacePart.getCalculatedWidth();
            int height = _workspacePart.getCalculatedHeight();

            // Without a location only the workspace part is placed, vertically centred and clamped
            // to the available width.
            measureView(_workspacePart, x, (newHeight / 2) - (height / 2), Math.min(width, availableWidth), height, 1);
        }
        else {
            for (int i = 0; i < _parts.size(); i++) {
                SPEvoTaskLocationPathPartView part = (SPEvoTaskLocationPathPartView)_parts.get(i);
                // Placement stops after the first part that pushes past the available width; that
                // part is still placed, clamped, and every later part is hidden. This pass sets
                // visibility on every part, replacing what calculateSizeToFit set.
                if (! part.isDefaultLocation && part.getHasName() && ! hasOverflow) {
                    part.setIsHidden(false);

                    int partWidth = part.getCalculatedWidth();
                    int partHeight = part.getCalculatedHeight();
                    // A part with no measured height takes the full row height so it still
                    // centres.
                    if (partHeight == 0)
                        partHeight = newHeight;

                    measureView(part, x, (newHeight / 2) - (partHeight / 2), Math.min(partWidth, availableWidth), partHeight, 1);

                    x += partWidth;
                    availableWidth -= partWidth;

                    if (availableWidth < 0)
                        hasOverflow = true;
                }
                else {
                    part.setIsHidden(true);
                }
            }
        }

        String toolTip = null;
        String description = null;
        // Navigable and accessible gives the go-to text with the full path; otherwise overflow
        // gives the location or no-access text with the path; otherwise lack of access gives the
        // no-access text alone, and else the tooltip is null.
        if (_canNavigate && _hasAccessToLocation) {
            toolTip = NativeEMLocalizeUtil.localize(EMLocalizationKeys.goToTaskLocation);
            description = _location;
        }
        else if (hasOverflow) {
            if (_hasLocation) {
                if (! _hasAccessToLocation) {
                    toolTip = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccessTaskLocation);
                    description = _location;
                }
                else {
                    toolTip = NativeEMLocalizeUtil.localize(EMLocalizationKeys.location);
                    description = _location;
                }
            }
            else {
                toolTip = _workspacePart.getNameDisplayString();
            }
        }
        else if (! _hasAccessToLocation) {
            toolTip = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccessTaskLocation);
        }
        setTooltip(toolTip, description);
    }

    /**
     * Does the math to truncate the location parts as necessary.
     **/
    public int calculateSizeToFit (int givenWidth) {
        super.calculateSizeToFit();

        _location = "";
        boolean hasOverflow = false;

        // Starts from padding20 as the base width, then adds each named part's measured width.
        int width = getCurrentTheme().getPadding20();
        int padding = 0;

        //if we don't have locations, then we just fit the space as is
        if (! _hasLocation) {
            _workspacePart.calculateSizeToFit();
            width = _workspacePart.getCalculatedWidth();
        }
        else {
            for (int i = 0; i < _parts.size(); i++) {
                SPEvoTaskLocationPathPartView part = (SPEvoTaskLocationPathPartView)_parts.get(i);
                if (! part.isDefaultLocation && part.getHasName()) {
                    part.setIsHidden(false);

                    part.calculateSizeToFit();
                    int partWidth = part.getCalculatedWidth();

                    if (! hasOverflow) {
                        int newWidth = width + partWidth;

                        // Example with padding20 = 20 and givenWidth 200: parts of 80 and 90 fit
                        // (20 + 80 + 90 = 190); a third part of 60 overflows by 50 and would keep
                        // only 10, not above the minimum 20, and 190 + 20 exceeds 200, so it is
                        // hidden and width drops to 170.
                        if (newWidth > givenWidth) {
                            hasOverflow = true;
                            int overflow = newWidth - givenWidth;

                            // A part that keeps more than the minimum after losing the overflow is
                            // squeezed to fill givenWidth exactly, with padding set to the minimum
                            // minus the overflow; otherwise it shrinks to the minimum if that
                            // still fits.
                            if (partWidth - overflow > _minPartWidth) {
                                newWidth = givenWidth;
                                padding = _minPartWidth - overflow;
                            }
                            else if (width + _minPartWidth <= givenWidth)
                                newWidth = width + _minPartWidth;
                            else {
                                // Too little room even for the minimum: the part is hidden and the
                                // width drops by the minimum.
                                part.setIsHidden(true);
                                newWidth = width - _minPartWidth;
                            }
                        }
                        width = newWidth;
                    }
                    else {
                        // After overflow every later part is hidden; the first of them also
                        // removes any positive padding left by the squeezed part.
                        if (padding > 0) {
                            width -= padding;
                            padding = 0;
                        }
                        part.setIsHidden(true);
                    }

                    // Added for every named part, hidden or not, so the full path is kept.
                    _location += part.getNameDisplayString();
                }
                else {
                    part.setIsHidden(true);
                }
            }
        }

        // Never reports more than the width given.
        return Math.min(width, givenWidth);
    }

    @Override
    public void unload () {
        super.unload();

        // Each part is unloaded explicitly along with the view.
        _workspacePart.unload();
        _projectPart.unload();
        _listPart.unload();
        _sectionPart.unload();
    }
}
