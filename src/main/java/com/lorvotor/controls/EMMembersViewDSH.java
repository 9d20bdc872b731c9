/*
 * Grid data source for a list of members, shown in one column of cells built by a supplied
 * create-cell block. refreshGrid sorts the data by Name, moves the member with no role and the
 * current user to the top, then invalidates and reloads the grid. When section headers are on,
 * processSections groups members into four named sections by role. getSectionHeaderCell titles
 * each section and counts the distinct members in it after flattening. Row heights read the grid
 * captured in onSizeChanged, so that call must come before heights are requested.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMMembersViewDSH extends CPGridViewDatasourceHelper
{
    /**
     * Passed to the member column so the grid can create member cells.
     */
    CreateNewCellBlock _createCell;

    /**
     * These names serve as both section keys and header titles. If two of them are equal,
     * addSection makes a single shared section.
     */
    String _addMembersSectionName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.toBeAdded);
    String _pendingSectionName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accessPending) ;
    String _ownerSectionName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.owner);
    String _otherSectionName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.contributorsAndViewers);
    boolean _isLargeWidth;
    boolean _supportsInvitations;
    boolean _showSectionHeaders;

    /**
     * Assigned only in onSizeChanged; refreshGrid skips the grid update while it is null.
     */
    CPGridView _gridView;

    public EMMembersViewDSH(CreateNewCellBlock createCell, boolean showSectionHeaders, boolean supportsInvitations)
    {
        this._createCell = createCell;
        // Column auto-generation is off, so the single member column added below is the only
        // column.
        this.autoGenerateColumns = false;

        this.setSupportsStretchRows(true);

        _supportsInvitations = supportsInvitations;
        _showSectionHeaders = showSectionHeaders;

        this.getColumnDefinitions().add(this.createMemberColumn());

        // Row heights are forwarded to resolveHeightForRow for each row.
        this.rowHeightListener = new CPGridViewRowHeightBlock()
        {
            @Override
            public int invoke(int row, int section)
            {
                return EMMembersViewDSH.this.resolveHeightForRow(row, section);
            }
        };
    }

    /**
     * A null argument keeps the current name. Processing sections after this call uses the new
     * names as keys.
     */
    public void setSectionHeaders(String addMembers, String pending, String owner, String other)
    {
        if (addMembers != null)
        {
            this._addMembersSectionName = addMembers;
        }

        if (pending != null)
        {
            this._pendingSectionName = pending;
        }

        if (owner != null)
        {
            this._ownerSectionName = owner;
        }

        if (other != null)
        {
            this._otherSectionName = other;
        }
    }

    /**
     * Without invitations every row uses the grid's row height. With invitations, a member that is
     * neither validated nor new gets 70 density-scaled units. Both paths read _gridView.
     */
    private int resolveHeightForRow (int row,  int section)
    {
        if (_supportsInvitations == false)
        {
            return _gridView.rowHeight;
        }
        else
        {
            CPCellPath path = new CPCellPath(row, section, 0);
            EMMember member = (EMMember)this.resolveDataObjectForRow(path);

            if (member.getValidated() || member.getIsNew())
            {
                return _gridView.rowHeight;
            }
            else
            {
                return NativeUIUtility.utility().densify(70);
            }
        }
    }

    protected String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    /**
     * The argument is not used; this only re-sorts and reloads.
     */
    public void setSelectMode(boolean selectMode)
    {
        this.refreshGrid();
    }

    /**
     * For example, sorted data [Ann owner, Bob me, Cy no role] becomes [Ann], then Bob is inserted
     * at 0 and then Cy at 0, giving [Cy, Bob, Ann].
     */
    public void refreshGrid()
    {
        if (this.getData() != null)
        {
            this.setData(NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), this.getData(), true));

            EMMember creator = null;
            EMMember currentUser = null;

            for(int i = 0; i < this.getData().size(); i++)
            {
                EMMember member = (EMMember)this.getData().get(i);

                if (member.getRole() == null)
                {
                    this.getData().remove(i);
                    // Stepping back after a removal keeps the element that shifted into index i
                    // from being skipped.
                    i--;

                    creator = member;
                }
                else if (member.getIsMe())
                {
                    this.getData().remove(i);
                    i--;

                    currentUser = member;
                }
            }

            if (currentUser != null)
            {
                this.getData().add(0, currentUser);
            }

            // Inserted after the current user so the roleless member ends up first.
            if (creator != null)
            {
                this.getData().add(0, creator);
            }
        }

        this.invalidateData();

        if (_gridView != null)
        {
            _gridView.updateData(true);
        }
    }

    @Override
    protected void processSections()
    {
        // With no data, no sections are created at all.
        if (this.rawData == null || this.rawData.size() <= 0)
        {
            return;
        }

        if (this._showSectionHeaders)
        {
            int i;
            // All four sections are added in this fixed order even when empty;
            // displayHeaderForSection hides headers for empty ones.
            this.addSection(this._pendingSectionName);
            this.addSection(this._addMembersSectionName);
            this.addSection(this._ownerSectionName);
            this.addSection(this._otherSectionName);

            // Reads getData so rows keep the order set by refreshGrid.
            ArrayList currentList = this.getData(); // might be sorted.

            for(i = 0; i < currentList.size(); i++)
            {
                EMMember member = (EMMember)currentList.get(i);

                //If we have something to add to the section data, we get a valid key.
                String sectionKey = this.resolveSectionKeyForRole(member);

                // A member whose key is null or empty is left out of every section.
                if (CPStringUtility.isNullOrEmpty(sectionKey) == false)
                {
                    // The list exists because addSection created one for every name returned by
                    // resolveSectionKeyForRole.
                    ArrayList sectionArray = (ArrayList)this.sectionData.get(sectionKey);
                    sectionArray.add(member);
                }
            }
        }
        else
        {
            super.processSections();
        }
    }

    private void addSection(String sectionName)
    {
        // Existing keys are skipped, so equal section names collapse into one section.
        if (NativeDictionaryUtility.containsKey(this.sectionData, sectionName) == false)
        {
            this.sectionData.put(sectionName, new ArrayList());
            this.sectionKeys.add(sectionName);
        }
    }

    @Override
    public CPGridViewCellBase getCell(CPGridView gridview, CPCellPath path)
    {
        EMTeamMemberCell teamMemberCell = (EMTeamMemberCell)super.getCell(gridview, path);

        teamMemberCell.setData(teamMemberCell.getData());
        return teamMemberCell;
    }

    /**
     * Checks are ordered. A pre-approved or new member goes to the to-be-added section even if its
     * role is owner; then pending; then owner or new owner; anything else goes to the other
     * section. A null role is read as "", so a roleless member lands in the other section unless
     * it is new.
     */
    private String resolveSectionKeyForRole(EMMember member)
    {
        String roleString = member.getRole() == null ? "" : member.getRole();

        if (roleString.equals(DocumentLink.sharedPermissionTypePreApproved) || member.getIsNew())
            return this._addMembersSectionName;

        if (roleString.equals(DocumentLink.sharedPermissionTypePending))
            return this._pendingSectionName;

        if (roleString.equals(DocumentLink.sharedPermissionTypeOwner) ||
                roleString.equals(DocumentLink.sharedPermissionTypeNewOwner))
            return this._ownerSectionName;

        return this._otherSectionName;
    }

    @Override
    public boolean displayHeaderForSection(CPGridView gridView, int section)
    {
        // A header shows only for an existing section that has rows.
        return this.sectionKeys.size() > section && this.getNumberOfRowsInSection(section) > 0;
    }

    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
    {
        // Header cells are reused under the "section" identifier and created only when none is
        // available.
        EMTeamMemberPermissionsSectionHeaderCell cell =
                (EMTeamMemberPermissionsSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier("section");

        if (cell == null)
        {
            cell = new EMTeamMemberPermissionsSectionHeaderCell(this.getSizingGuide(), "section");
        }

        // For example, a section holding a group of A and B plus the individual B counts A and B
        // once each, giving 2.
        ArrayList members = this.resolveSectionData(section);

        HashMap dictAllMembers = new HashMap();
        boolean containsUnvalidated = false;

        for (int i = 0; i < members.size(); i++)
        {
            EMMember member = (EMMember)members.get(i);

            // make sure the object is flattened
            ArrayList array = member.resolveFlattenedMemberList(true);
            // One member that cannot be flattened stops the loop, and the count becomes -1.
            if (array == null)
            {
                containsUnvalidated = true;
                break;
            }

            for (int j = 0; j < array.size(); j++)
            {
                EMMember temp = (EMMember)array.get(j);

                // the dictionary is created to eliminate duplicates. Use the value as a string placeholder.
                dictAllMembers.put(temp.getIdentifier(), "");
            }
        }

        if (containsUnvalidated)
        {
            // -1 when a member of the section could not be flattened
            cell.numberOfChildren = -1;
        }
        else
        {
            cell.numberOfChildren = NativeDictionaryUtility.getKeys(dictAllMembers).size();
        }

        String sectionTitle = this.resolveSectionKey(section);

        if (sectionTitle != null)
        {
            cell.getTextLabel().setText(sectionTitle);

            // The pending state is chosen by comparing the title with the pending section name.
            if (sectionTitle.equals(this._pendingSectionName))
            {
                cell.isPendingSection = true;
            }
            else
            {
                cell.isPendingSection = false;
            }
        }

        cell.layoutCell();

        return cell;
    }

    public boolean setIsLargeWidth(boolean value)
    {
        _isLargeWidth = value;
        // Returns the value passed in.
        return value;
    }
    public boolean getIsLargeWidth()
    {
        return _isLargeWidth;
    }

    private CPGridViewColumnDefinition createMemberColumn()
    {
        CPGridViewColumnDefinition column = new CPGridViewColumnDefinition("memberCell");
        column.setCreateNewCellBlock(_createCell);
        column.setWidth(CPColumnWidth.createWithPercentWidth(1));

        return column;
    }

    @Override
    public void onSizeChanged(CPGridView grid, int newWidth, int newHeight)
    {
        // The grid is cached before delegating, so row heights and refreshGrid can reach it.
        this._gridView = grid;

        super.onSizeChanged(grid, newWidth, newHeight);
    }
}
