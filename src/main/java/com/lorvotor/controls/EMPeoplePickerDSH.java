/*
 * Feeds a people-picker grid with members grouped into sections: special-kind entries, the current
 * user, members of the suggested project or its parent workspaces, organization members and
 * everyone else. processSections fills the groups from the loaded data through addMemberToSection,
 * sorts the section keys and then places the current user. The header methods read the section
 * names built once in the constructor and the spacer flag set during processing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMPeoplePickerDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper{

    public EMPeoplePickerDSH(String fieldName, String suggestedTeamId, String contextId, CPGridViewCellSetupDelegate cellSetupDelegate, CreateNewCellBlock createNewCellBlock) {
        super(new CPGridViewColumnDefinition(fieldName, cellSetupDelegate, createNewCellBlock));
        _suggestedTeamId = suggestedTeamId;
        ensureSectionNames();
    }

    private void ensureSectionNames() {
        // Names are localized and upper-cased once at construction; the special and my-member
        // sections get empty names, so they never show a header.
        _sectionNames = new HashMap();
        _sectionNames.put(_specialKindKey, "");
        _sectionNames.put(_myMemberKey, "");
        _sectionNames.put(_projectMembersKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.inYourProject).toUpperCase());
        _sectionNames.put(_workspaceMembersKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.inYourWorkspace).toUpperCase());
        _sectionNames.put(_orgMembersKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.inYourOrganization).toUpperCase());
        _sectionNames.put(_otherMembersKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.other).toUpperCase());
    }

    /**
     * Section keys are single-digit strings, so sorting them alphabetically gives the same order
     * as their numbers, from special entries (0) to other members (5).
     */
    static final String _specialKindKey = "0";
    static final String _myMemberKey = "1";
    static final String _projectMembersKey = "2";
    static final String _workspaceMembersKey = "3";
    static final String _orgMembersKey = "4";
    static final String _otherMembersKey = "5";

    String _suggestedTeamId;
    HashMap _sectionNames;

    @Override
    protected void processSections() {
        // With no raw data the base class builds the sections instead.
        if (rawData != null && rawData.size() > 0) {
            EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
            ArrayList orgIds = userFile.getOrgIds();
            boolean hasOrgData = orgIds != null && orgIds.size() > 0;
            boolean hasMyData = false;
            boolean hasSpecialData = false;
            ArrayList data = getData();
            for (int i = 0; i < data.size(); i++) {
                EMMember member = (EMMember)data.get(i);
                // The current user goes into no section during this loop and is placed only after
                // the sections are sorted.
                if (member.getIsMe()) {
                    hasMyData = true;
                }
                else if (!CPStringUtility.isNullOrEmpty(member.getKind())) {
                    //do special section
                    addMemberToSection(member, _specialKindKey);
                    hasSpecialData = true;
                }
                else {
                    if (_suggestedTeamId != null) {
                        addMemberForWorkspace(member, _suggestedTeamId, hasOrgData);
                    }
                    else {
                        addMemberToSection(member, _otherMembersKey);
                    }
                }
            }

            //sort sections
            if (sectionKeys.size() > 1) {
                CPPropertySortConverter sort = new CPPropertySortConverter(null);
                sectionKeys = NativeSortUtility.sortListAlpha(sort, sectionKeys, (sectionSortType == CPSectionSortType.ASC));
            }


            //put my member at top (possibly)
            if (hasMyData) {
                EMMember myMember = EMMemberManager.myself(getContextId());
                // Places the current user. With one section, the user is prepended to it. With two
                // or more sections and special entries present, the user is prepended to section
                // index 1. Otherwise the user gets a section of its own, key 1, and the keys are
                // sorted again.
                if (sectionKeys.size() == 1) {
                    ArrayList dataList = resolveSectionData(0);
                    dataList.add(0, myMember);
                }
                else if (sectionKeys.size() >= 2 && hasSpecialData) {
                    ArrayList dataList = resolveSectionData(1);
                    dataList.add(0, myMember);
                    // Exactly two sections means the special one plus one other; headers are then
                    // replaced by spacing.
                    _useSpacersHeader = (sectionKeys.size() == 2);
                }
                else {
                    addMemberToSection(myMember, _myMemberKey);
                    if (sectionKeys.size() > 1) {
                        CPPropertySortConverter sort = new CPPropertySortConverter(null);
                        sectionKeys = NativeSortUtility.sortListAlpha(sort, sectionKeys, (sectionSortType == CPSectionSortType.ASC));
                    }
                }

            }

        }
        else {
            super.processSections();
        }
    }

    /**
     * Walks up from the suggested team through parent workspace ids until one lists the member; a
     * project match files them under key 2 and a workspace match under key 3. Every miss (no
     * identifier, a doc type that is neither project nor workspace, a missing document, or no
     * parent left) falls back to key 4 when the user file lists org ids, else to key 5. Example: a
     * member absent from project P but listed in its parent workspace W lands in the workspace
     * section.
     */
    private void addMemberForWorkspace(EMMember member, String teamId, boolean hasOrgData) {
        if(!CPStringUtility.isNullOrEmpty(member.getIdentifier())) {
            String docType = EMManager.docTypeForDocId(getContextId(), teamId);
            if (DocumentLink.isProject(docType) || DocumentLink.isWorkspace(docType)) {
                EMWorkspaceBase workspace = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(getContextId(), teamId);
                if (workspace != null) {
                    if (workspace.memberForId(member.getIdentifier()) != null) {
                        addMemberToSection(member, DocumentLink.isProject(docType) ? _projectMembersKey : _workspaceMembersKey);
                    } else if (!CPStringUtility.isNullOrEmpty(workspace.getParentWorkspaceIdFromPath())) {
                        addMemberForWorkspace(member, workspace.getParentWorkspaceIdFromPath(), hasOrgData);
                    } else {
                        //not found in this workspace
                        if (hasOrgData) {
                            addMemberToSection(member, _orgMembersKey);
                        } else {
                            addMemberToSection(member, _otherMembersKey);
                        }
                    }
                } else {
                    //workspace not available
                    if (hasOrgData) {
                        addMemberToSection(member, _orgMembersKey);
                    } else {
                        addMemberToSection(member, _otherMembersKey);
                    }
                }
            } else {
                //not a project or workspace
                if (hasOrgData) {
                    addMemberToSection(member, _orgMembersKey);
                } else {
                    addMemberToSection(member, _otherMembersKey);
                }
            }
        }
        else {
            //no identifier to look up
            if (hasOrgData) {
                addMemberToSection(member, _orgMembersKey);
            } else {
                addMemberToSection(member, _otherMembersKey);
            }
        }
    }

    /**
     * The first member for a key creates its list and appends the key, so section order follows
     * first appearance until processSections sorts it; the local list shadows the sectionData
     * field.
     */
    private void addMemberToSection(EMMember member, String sectionKey) {
        if (!NativeDictionaryUtility.containsKey(sectionData, sectionKey)) {
            sectionData.put(sectionKey, new ArrayList());
            sectionKeys.add(sectionKey);
        }
        ArrayList sectionData = (ArrayList) this.sectionData.get(sectionKey);
        sectionData.add(member);
    }


    boolean _useSpacersHeader;
    @Override
    public boolean displayHeaderForSection(CPGridView cpGridView, int i) {
        // In spacer mode every header is hidden, and as a side effect the grid's section spacing
        // is set to padding10.
        if (_useSpacersHeader) {
            cpGridView.sectionSpacing = getCurrentTheme().getPadding10();
            return false;
        }
        else {
            // Otherwise only sections with a non-empty name get a header, which hides the headers
            // for keys 0 and 1.
            return !CPStringUtility.isNullOrEmpty(getSectionName(i));
        }
    }

    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView cpGridView, int i) {
        CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell)cpGridView.dequeueReusableCellWithIdentifier("sectionHeader");
        // Styling runs only when a new cell is created; a reused cell keeps its styling.
        if (cell == null) {
            cell = new CPGridViewItemSectionHeaderCell(getContextId(), CPTheme.itemGuideStyleSmall,"sectionHeader", true);
            cell.getTextLabel().setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
            cell.getTextLabel().disable();
            cell.showBottomBorder(getCurrentTheme().getDividerColor().getColor(), false);
            cell.setIgnoreDisabledOpacity(false);
            cell.disable();
        }
        // Text is set only for an index within the known keys, so an out-of-range index returns a
        // reused cell that still shows its previous text.
        if (sectionKeys.size() > i) {
            cell.getTextLabel().setText(getSectionName(i));
        }
        return cell;
    }

    private String getSectionName(int section){
        String key = resolveSectionKey(section);
        String name;
        if (CPStringUtility.isNullOrEmpty(key)) {
            name = "";
        }
        else {
            // A key missing from the name map yields null from HashMap.get.
            name = (String) _sectionNames.get(key);
        }
        return name;
    }
}
