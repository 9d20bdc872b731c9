/*
 * Runs the settings-dropdown entry that picks which locations (team and workspace ids) an overview
 * widget draws from. A click resolves the widget's own group document and builds every offered id
 * from its doc type and the widget's location restriction. It then opens the team picker with the
 * current or default selection. The picker's result goes through groupsSelected, which writes the
 * locations back to the widget. updateUIWithEditorProvider turns the saved locations into the
 * label text, comparing against the _allGroups list kept from the last click.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Dropdown item whose label defaults to a localized "locations" string unless a custom name is
 * set.
 */
class EMOverviewWidgetIncludeFromDropDownItem extends EMOverviewWidgetSettingsDropDownItem {
    String _customName = null;
    private String _docTypeOverride;
    /**
     * Sorted list of every id offered by the last dropdownButtonClicked; groupsSelected and
     * updateUIWithEditorProvider compare selections against it to tell "all" from a subset.
     */
    ArrayList _allGroups;

    public EMOverviewWidgetIncludeFromDropDownItem(String contextId) {
        super(contextId);
    }

    public void setCustomDisplayName(String newDisplayName) {
        _customName = newDisplayName;
    }

    @Override
    public String getDisplayName() {
        if (_customName != null) {
            return _customName;
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.locations);
    }

    public String setDocTypeOverride(String value) {
        _docTypeOverride = value;
        return value;
    }

    public String getDocTypeOverride() {
        return _docTypeOverride;
    }

    /**
     * Builds the offered ids and the preselection, then opens the picker; it returns early, with
     * no popup, when the widget's group document cannot be found.
     */
    @Override
    public void dropdownButtonClicked(CPViewBase view, final EMOverviewWidget widget, final EMOverviewWidgetEditorProvider editorProvider, final ExecutionBlock notifyBlock) {
        EMOverviewWidgetViewProvider vp = editorProvider.resolveViewProvider(widget);
        String key = vp.getGroupId();
        boolean allowWorkspaces = false;
        LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(getContextId(), key);

        if (doc == null) {
            return;
        }

        String docType = doc.getDocType();
        ArrayList selectedLocs = new ArrayList();
        String overrideDocType = this.getDocTypeOverride();
        // allOptions and _allGroups start as the same fresh list, so adds in the user branch and
        // workspace branch also fill _allGroups until the final sort reassigns both.
        ArrayList allOptions = _allGroups = new ArrayList();

        // A user document offers either its own key plus ordered teams, or, under a restriction,
        // every workspace or team id from the user file.
        if (DocumentLink.isUser(docType) == true) {
            String restrictDocType = widget.getRestrictLocationsToDocType();

            if (restrictDocType == null) {
                selectedLocs.add(key);

                // With no explicit override, the child doc type of the view provider's document
                // provider, when present, decides whether org-level teams are listed.
                if (overrideDocType == null) {
                    if (vp instanceof EMOverviewWidgetViewProviderWithDocumentProvider) {
                        EMOverviewWidgetViewProviderWithDocumentProvider vpProv = (EMOverviewWidgetViewProviderWithDocumentProvider) vp;
                        EMLinkedDocumentProvider provider = vpProv.getProvider();

                        if (provider != null) {
                            overrideDocType = provider.getChildDocType();
                        }
                    }
                }

                // includeOrg is true only when a doc type was found and its manager reports org
                // support; otherwise the org is left out of the team list.
                boolean includeOrg = overrideDocType != null ? EMManager.managerForDocType(this.getContextId(), overrideDocType).doesOrgSupportDocument() : false;
                ArrayList teams = EMTeamManager.resolveOrderedTeamsList(this.getContextId(), includeOrg);

                ArrayUtility.addToCPReadOnlyList(selectedLocs, teams);

                //include each location along with its workspaces
                for (int i = 0; i < selectedLocs.size(); i++) {
                    // selectedLocs grows before this loop and is not changed inside it, so each
                    // team in it is visited once; workspace-type entries also add their workspace
                    // ids to the options.
                    String loc = (String) selectedLocs.get(i);
                    LinkedDocument locDoc = EMManager.getDocumentByIdWithSuffix(this.getContextId(), loc);

                    allOptions.add(loc);

                    if (DocumentLink.isWorkspace(locDoc.getDocType())) {
                        ArrayList workspaces = ((EMTeam) locDoc).getWorkspaceIds();

                        if (workspaces != null && workspaces.size() > 0) {
                            ArrayUtility.addToCPReadOnlyList(allOptions, workspaces);
                        }
                    }
                }
            } else {
                // Restricted to projects: every workspace id from the user file is offered, and
                // allOptions is replaced by a copy so it holds exactly those ids.
                if (DocumentLink.isProject(restrictDocType)) {
                    ArrayList retData = EMUserFileManager.getUserFile(this.getContextId()).getAllWorkspaceIds();

                    ArrayUtility.addToCPReadOnlyList(selectedLocs, retData);
                    allOptions = this._allGroups = ArrayUtility.copyCPList(selectedLocs);
                } else if (DocumentLink.isWorkspace(restrictDocType)) {
                    // Restricted to workspaces: every normal team id from the user file is offered
                    // in the same way.
                    ArrayList retData = EMUserFileManager.getUserFile(this.getContextId()).getAllNormalTeamIds();

                    ArrayUtility.addToCPReadOnlyList(selectedLocs, retData);
                    allOptions = this._allGroups = ArrayUtility.copyCPList(selectedLocs);
                    allowWorkspaces = true;
                }
            }
        } else  if (DocumentLink.isWorkspace(doc.getDocType())) {
            // For a workspace document restricted to projects, only its child workspace ids are
            // offered, not the workspace itself.
            if (DocumentLink.isProject(widget.getRestrictLocationsToDocType())) {
                EMTeam team = (EMTeam) EMManager.getDocumentByIdWithSuffix(this.getContextId(), key);
                ArrayList projects = team.getWorkspaceIds();

                if (projects != null && projects.size() > 0) {
                    ArrayUtility.addToCPReadOnlyList(selectedLocs, projects);
                    ArrayUtility.addToCPReadOnlyList(allOptions, projects);
                }

            } else {
                // Unrestricted workspace document: the document itself comes first, followed by
                // its child workspace ids.
                selectedLocs.add(key);
                allOptions.add(key);

                EMTeam team = (EMTeam) EMManager.getDocumentByIdWithSuffix(this.getContextId(), key);
                ArrayList projects = team.getWorkspaceIds();

                //add all projects from team
                if (projects != null && projects.size() > 0) {
                    ArrayUtility.addToCPReadOnlyList(allOptions, projects);
                }
            }
        }

        // Sorting here keeps _allGroups in the same order groupsSelected and the label code
        // produce, so a list-by-list string compare can detect "everything chosen".
        allOptions = this._allGroups = this.sortTeamIds(allOptions);

        ArrayList selected = this.resolveLocations(widget);

        // When the widget has no usable saved locations, every offered id is preselected.
        if (selected == null || selected.size() == 0) {
            selected = ArrayUtility.copyCPList(allOptions);
        }

        // The ListBlock closure captures the widget, provider and notify block so the picker's
        // chosen list reaches groupsSelected.
        EMTeamPickerView.showPopup(view, true, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), selected, new ListBlock() {
            @Override
            public void invoke(ArrayList list) {
                EMOverviewWidgetIncludeFromDropDownItem.this.groupsSelected(list, widget, editorProvider, notifyBlock);
            }

        });

    }

    /**
     * Keeps saved location ids whose documents still exist. Archived locations are dropped unless
     * the widget itself is archived; for example, [t1, t2] with only t2 archived on a live widget
     * gives [t1].
     */
    private ArrayList resolveLocations(EMOverviewWidget widget) {
        ArrayList locations = new ArrayList();
        ArrayList widgetLocations = widget.getLocations();
        boolean isArchived = EMArchiveUtility.isArchived(this.getContextId(), widget);

        for (int i = 0; i < widgetLocations.size(); i++) {
            String locKey = (String) widgetLocations.get(i);
            LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(this.getContextId(), locKey);

            if (doc != null) {
                if (isArchived == true || EMArchiveUtility.isArchived(this.getContextId(), doc) == false) {
                    locations.add(locKey);
                }
            }
        }

        return locations;
    }

    /**
     * Sorts ids alphabetically through the platform sort utility; callers use the returned list in
     * place of the one passed in.
     */
    private ArrayList sortTeamIds(ArrayList list) {
        CPPropertySortConverter converter = new CPPropertySortConverter(null);
        return NativeSortUtility.sortListAlpha(converter, list, false);
    }

    /**
     * Stores the picker's choice on the widget, then fires notifyBlock when one was given.
     */
    private void groupsSelected(ArrayList groups, EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider, ExecutionBlock notifyBlock) {
        groups = this.sortTeamIds(groups);

        // An empty choice or one equal to all offered ids is saved as null. For example, with
        // options [a, b, c], choosing c, a, b sorts to [a, b, c], matches, and clears the
        // restriction.
        if (groups.size() == 0 || ArrayUtility.compareListOfStrings(_allGroups, groups)) {
            groups = null;
        }

        widget.setLocations(groups);

        if (notifyBlock != null) {
            notifyBlock.invoke();
        }
    }

    @Override
    protected boolean getIsViewProviderADocumentProvider() {
        return false;
    }

    /**
     * Sets the dropdown label from the widget's current valid locations, after the base class has
     * updated the view.
     */
    @Override
    protected void updateUIWithEditorProvider(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider, EMOverviewWidgetEditorSettingsDropDownView dropDownView) {
        super.updateUIWithEditorProvider(widget, editorProvider, dropDownView);
        EMOverviewWidgetViewProvider vp = editorProvider.resolveViewProvider(widget);
        String key = vp.getGroupId();
        LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(getContextId(), key);

        if (doc == null) {
            return;
        }

        ArrayList selected = this.resolveLocations(widget);

        // No saved locations reads as the localized "any" with a plain arrow icon.
        if (selected == null || selected.size() == 0) {
            dropDownView.getDropDownCell().setNoDataWithCustomText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
            dropDownView.getDropDownCell().setDropDownIconAsDropDownArrow();
        } else if (selected.size() == 1) {
            // A single location shows that document's name. For a user document under a
            // document-provider view, the child doc type manager's user-file display name replaces
            // it when that name is non-null.
            LinkedDocument selectedDoc = EMManager.getDocumentByIdWithSuffix(this.getContextId(), (String) selected.get(0));
            String text = selectedDoc.getName();

            if (DocumentLink.isUser(selectedDoc.getDocType()) && vp instanceof EMOverviewWidgetViewProviderWithDocumentProvider) {
                EMOverviewWidgetViewProviderWithDocumentProvider vpProv = (EMOverviewWidgetViewProviderWithDocumentProvider) vp;
                EMLinkedDocumentProvider provider = vpProv.getProvider();

                if (provider != null) {
                    EMLinkedDocumentManager linkedDocManager = EMManager.managerForDocType(this.getContextId(), provider.getChildDocType());

                    if (linkedDocManager != null) {
                        String displayName = linkedDocManager.getUserFileDisplayName();

                        if (displayName != null) {
                            text = displayName;
                        }
                    }
                }
            }

            dropDownView.setTextAndStyle(text);
        } else {
            // Several locations are sorted first so they can be compared with _allGroups in the
            // same order.
            selected = this.sortTeamIds(selected);

            if (ArrayUtility.compareListOfStrings(selected, _allGroups)) {
                dropDownView.getDropDownCell().setNoDataWithCustomText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
                dropDownView.getDropDownCell().setDropDownIconAsDropDownArrow();
            } else {
                // A partial selection shows the localized count text. For example, 3 of 5 ids
                // substitutes "3" into the nLocations string.
                dropDownView.setTextAndStyle(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nLocations), Integer.toString(selected.size())));
            }
        }

    }

}
