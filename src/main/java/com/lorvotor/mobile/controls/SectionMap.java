/*
 * Keeps an ordered list of SectionData entries, each covering a range of row indexes, and answers
 * which section holds a given row. Sections are built in sequence: startSection appends one and
 * endSection closes the newest. The offset, insert and remove methods then shift the start, end,
 * summary locations, section indexes and parent links of the sections that follow a change.
 * Lookups come in two flavours: getSection uses the start/end range, and getSectionFromRealIndex
 * uses the real start/end range. Each flavour keeps its own SectionSearchData cache, a small ring
 * of recent hits, and falls back to a binary search of the list. clear and removeSection drop or
 * prune those caches so a lookup never returns a section that has left the list.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

class SectionMap {
    /**
     * Reused probe for both binary searches; only its start index is set before each search, so
     * lookups allocate nothing, and every search overwrites it.
     */
    private com.lorvotor.mobile.controls.SectionData _searchTarget = new SectionData();

    /**
     * Comparator handed to the binary search behind getSection(int).
     */
    private com.lorvotor.mobile.controls.SectionDataStartIndexComparer _sectionComparer = new SectionDataStartIndexComparer();

    /**
     * Comparator handed to the binary search behind getSectionFromRealIndex(int).
     */
    private com.lorvotor.mobile.controls.SectionDataUndisplacedStartIndexComparer _sectionUndisplacedComparer = new SectionDataUndisplacedStartIndexComparer();

    /**
     * The binary searches assume list order matches the order their comparators impose. Code reads
     * the backing inner array directly and indexes only below getCount().
     */
    private List__1<com.lorvotor.mobile.controls.SectionData> _sectionInformation = new List__1<com.lorvotor.mobile.controls.SectionData>(new TypeInfo(SectionData.class));

    /**
     * The two lookups keep separate caches, so alternating between them does not evict each
     * other's recent hits.
     */
    private com.lorvotor.mobile.controls.SectionSearchData _getSectionSearchData = new SectionSearchData();

    private com.lorvotor.mobile.controls.SectionSearchData _getSectionFromReadIndexSearchData = new SectionSearchData();

    public List__1<com.lorvotor.mobile.controls.SectionData> getSections() {
        return this._sectionInformation;
    }

    public int getFullCount() {
        // Needs at least one section, since an empty list would index -1; for example, a last
        // section ending at row 41 gives 42.
        return this._sectionInformation.inner[this._sectionInformation.getCount() - 1].getSectionEndIndex() + 1;
    }

    public boolean getHasSections() {
        return this.getSections().getCount() > 0;
    }

    /**
     * On a hit, advances the ring pointer by one, wrapping to 0 at the buffer length (4 becomes 0
     * with five slots). It stores the section and its list index in that slot so the next lookup
     * starts there. An out-of-range section index such as -1 or getCount() just returns false, so
     * callers can probe index+1 and index-1 without bounds checks.
     */
    private boolean checkIndex(int sectionIndex, int rowIndex, com.lorvotor.mobile.controls.SectionSearchData searchData) {
        if (sectionIndex >= 0 && sectionIndex < this._sectionInformation.getCount()) {
            com.lorvotor.mobile.controls.SectionData section = this._sectionInformation.inner[sectionIndex];
            if (rowIndex >= section.getSectionStartIndex() && rowIndex <= section.getSectionEndIndex()) {
                searchData.setLastFoundSectionBufferIndex(searchData.getLastFoundSectionBufferIndex() + 1);
                if (searchData.getLastFoundSectionBufferIndex() >= searchData.getLastFoundSection().length) {
                    searchData.setLastFoundSectionBufferIndex(0);
                }
                searchData.getLastFoundSectionIndex()[searchData.getLastFoundSectionBufferIndex()] = sectionIndex;
                searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()] = section;
                return true;
            }
        }
        return false;
    }

    private boolean checkRealIndex(int sectionIndex, int rowIndex, com.lorvotor.mobile.controls.SectionSearchData searchData) {
        if (sectionIndex >= 0 && sectionIndex < this._sectionInformation.getCount()) {
            com.lorvotor.mobile.controls.SectionData section = this._sectionInformation.inner[sectionIndex];
            // Since && binds tighter than ||, this matches a row inside the real range. It also
            // matches any row at or past the real start when the section's content is not visible,
            // with no upper bound in that case.
            if (rowIndex >= section.getRealSectionStartIndex() && rowIndex <= section.getRealSectionEndIndex() || !section.getIsSectionContentVisible() && rowIndex >= section.getRealSectionStartIndex()) {
                searchData.setLastFoundSectionBufferIndex(searchData.getLastFoundSectionBufferIndex() + 1);
                if (searchData.getLastFoundSectionBufferIndex() >= searchData.getLastFoundSection().length) {
                    searchData.setLastFoundSectionBufferIndex(0);
                }
                searchData.getLastFoundSectionIndex()[searchData.getLastFoundSectionBufferIndex()] = sectionIndex;
                searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()] = section;
                return true;
            }
        }
        return false;
    }

    public com.lorvotor.mobile.controls.SectionData getSection(int rowIndex) {
        return this.getSection(rowIndex, this._sectionComparer, this._getSectionSearchData);
    }

    /**
     * Tries, in order, the current ring slot, every ring slot, the list neighbours of the last
     * hit, and finally a binary search; returns null when no section contains the row.
     */
    private com.lorvotor.mobile.controls.SectionData getSection(int rowIndex, Comparator<SectionData> comparator, com.lorvotor.mobile.controls.SectionSearchData searchData) {
        // Lazy allocation: the caches start empty and clear() sets them back to null. Slot indexes
        // start at -1, so the neighbour probes below become -1 and 0 until a real hit is stored.
        if (searchData.getLastFoundSection() == null) {
            searchData.setLastFoundSection(new com.lorvotor.mobile.controls.SectionData[5]);
            searchData.setLastFoundSectionIndex(new int[5]);
            for (int i = 0; i < searchData.getLastFoundSection().length; i++) {
                searchData.getLastFoundSection()[i] = null;
                searchData.getLastFoundSectionIndex()[i] = -1;
            }
        }
        // The cache is used only when the current slot holds a section. A null current slot,
        // whether fresh or pruned by removeSection, goes straight to the binary search even if
        // other slots are filled.
        if (searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()] != null) {
            if (rowIndex >= searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()].getSectionStartIndex() && rowIndex <= searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()].getSectionEndIndex()) {
                return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
            }
            for (int i = 0; i < searchData.getLastFoundSection().length; i++) {
                if (searchData.getLastFoundSection()[i] != null) {
                    if (rowIndex >= searchData.getLastFoundSection()[i].getSectionStartIndex() && rowIndex <= searchData.getLastFoundSection()[i].getSectionEndIndex()) {
                        // Moving the pointer to the matching slot makes it the first one checked
                        // on the next call.
                        searchData.setLastFoundSectionBufferIndex(i);
                        return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
                    }
                }
            }
            // Probes the sections just after and before the last hit by its stored list index,
            // which catches rows that move into an adjacent section.
            if (this.checkIndex(searchData.getLastFoundSectionIndex()[searchData.getLastFoundSectionBufferIndex()] + 1, rowIndex, searchData)) {
                return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
            } else if (this.checkIndex(searchData.getLastFoundSectionIndex()[searchData.getLastFoundSectionBufferIndex()] - 1, rowIndex, searchData)) {
                return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
            }
        }
        this._searchTarget.setSectionStartIndex(rowIndex);
        // If the row matches no start exactly, the search returns a negative value whose
        // complement is the insertion point. Subtracting one picks the last section that starts
        // before the row. For example, with starts 0, 10 and 20 and ordering by start, row 15
        // gives -3, then ~(-3) = 2, then 2 - 1 = 1, the section starting at 10.
        int index = this._sectionInformation.binarySearch(this._searchTarget, comparator);
        if (index < 0) {
            index = (~index) - 1;
        }
        // Checking index, then index+1, then index-1 absorbs an off-by-one from the search. For
        // example, a row before the first start yields index -1, which fails, and then index 0 is
        // tried.
        if (this.checkIndex(index, rowIndex, searchData)) {
            return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
        } else if (this.checkIndex(index + 1, rowIndex, searchData)) {
            return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
        } else if (this.checkIndex(index - 1, rowIndex, searchData)) {
            return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
        } else {
            return null;
        }
    }

    /**
     * Same cache-then-search order as getSection, but against the real range and the undisplaced
     * comparator. The first two cache checks use the plain real range; the hidden-content rule
     * applies only through checkRealIndex.
     */
    private com.lorvotor.mobile.controls.SectionData getSectionFromRealIndex(int realIndex, Comparator<SectionData> comparator, com.lorvotor.mobile.controls.SectionSearchData searchData) {
        if (searchData.getLastFoundSection() == null) {
            searchData.setLastFoundSection(new com.lorvotor.mobile.controls.SectionData[5]);
            searchData.setLastFoundSectionIndex(new int[5]);
            for (int i = 0; i < searchData.getLastFoundSection().length; i++) {
                searchData.getLastFoundSection()[i] = null;
                searchData.getLastFoundSectionIndex()[i] = -1;
            }
        }
        if (searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()] != null) {
            com.lorvotor.mobile.controls.SectionData section = searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
            if (realIndex >= section.getRealSectionStartIndex() && realIndex <= section.getRealSectionEndIndex()) {
                return section;
            }
            for (int i = 0; i < searchData.getLastFoundSection().length; i++) {
                if (searchData.getLastFoundSection()[i] != null) {
                    if (realIndex >= searchData.getLastFoundSection()[i].getRealSectionStartIndex() && realIndex <= searchData.getLastFoundSection()[i].getRealSectionEndIndex()) {
                        searchData.setLastFoundSectionBufferIndex(i);
                        return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
                    }
                }
            }
            if (this.checkRealIndex(searchData.getLastFoundSectionIndex()[searchData.getLastFoundSectionBufferIndex()] + 1, realIndex, searchData)) {
                return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
            } else if (this.checkRealIndex(searchData.getLastFoundSectionIndex()[searchData.getLastFoundSectionBufferIndex()] - 1, realIndex, searchData)) {
                return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
            }
        }
        this._searchTarget.setSectionStartIndex(realIndex);
        int index = this._sectionInformation.binarySearch(this._searchTarget, comparator);
        if (index < 0) {
            index = (~index) - 1;
        }
        if (this.checkRealIndex(index, realIndex, searchData)) {
            return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
        } else if (this.checkRealIndex(index + 1, realIndex, searchData)) {
            return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
        } else if (this.checkRealIndex(index - 1, realIndex, searchData)) {
            return searchData.getLastFoundSection()[searchData.getLastFoundSectionBufferIndex()];
        } else {
            return null;
        }
    }

    /**
     * Nulling the cache arrays makes the next lookup reallocate empty ones, so no cached section
     * outlives the cleared list; the ring pointer keeps its value, which is still a valid slot.
     */
    public void clear() {
        this._sectionInformation.clear();
        this._getSectionSearchData.setLastFoundSection(null);
        this._getSectionFromReadIndexSearchData.setLastFoundSection(null);
    }

    /**
     * Shifts every section after the given one: start, end and each set summary location move by
     * indexDisplacement, with -1 marking an unset location and staying -1, and
     * firstRowDisplacement is added. It relies on section.getSectionIndex() matching the section's
     * list position. For example, if section 2 grows by 3 rows, sections 3 onward move 3 rows
     * later.
     */
    public void offsetSucceedingSections(SectionData section, int indexDisplacement, int firstRowDisplacement) {
        for (int i = section.getSectionIndex() + 1; i < this._sectionInformation.getCount(); i++) {
            com.lorvotor.mobile.controls.SectionData s = this._sectionInformation.inner[i];
            s.setFirstRowDisplacement(s.getFirstRowDisplacement() + firstRowDisplacement);
            s.setSectionStartIndex(s.getSectionStartIndex() + indexDisplacement);
            s.setSectionEndIndex(s.getSectionEndIndex() + indexDisplacement);
            for (int locationIndex = 0; locationIndex < s.getSummaryLocations().length; locationIndex++) {
                if (s.getSummaryLocations()[locationIndex] != -1) {
                    s.getSummaryLocations()[locationIndex] += indexDisplacement;
                }
            }
        }
    }

    /**
     * Starts at the removed section's own index because, once it is out of the list, the next
     * section sits in that slot. Each visited section is renumbered to its list position. Parent
     * links pointing past the removed index drop by one, while a link equal to it is left as is.
     */
    public void offsetSucceedingFromRemovedSection(SectionData section, int indexDisplacement, int firstRowDisplacement) {
        for (int i = section.getSectionIndex(); i < this._sectionInformation.getCount(); i++) {
            com.lorvotor.mobile.controls.SectionData s = this._sectionInformation.inner[i];
            s.setFirstRowDisplacement(s.getFirstRowDisplacement() + firstRowDisplacement);
            s.setSectionStartIndex(s.getSectionStartIndex() + indexDisplacement);
            s.setSectionEndIndex(s.getSectionEndIndex() + indexDisplacement);
            s.setSectionIndex(i);
            if (s.getParentSection() > section.getSectionIndex()) {
                s.setParentSection(s.getParentSection() - 1);
            }
            for (int locationIndex = 0; locationIndex < s.getSummaryLocations().length; locationIndex++) {
                if (s.getSummaryLocations()[locationIndex] != -1) {
                    s.getSummaryLocations()[locationIndex] += indexDisplacement;
                }
            }
        }
    }

    /**
     * Closes the most recently started section at the given row; does nothing when there are no
     * sections.
     */
    public void endSection(int index) {
        if (this._sectionInformation.getCount() == 0) {
            return;
        }
        this._sectionInformation.inner[this._sectionInformation.getCount() - 1].setSectionEndIndex(index);
    }

    /**
     * The new section's index is the count before adding, so it equals its list position. It
     * copies the previous last section's first-row displacement, so displacement carries forward
     * from section to section. Its end index is left for endSection.
     */
    public com.lorvotor.mobile.controls.SectionData startSection(int index, IDataSource dataSource, Object item, String[] sectionKeys, com.lorvotor.mobile.controls.DataSourceSectionHeaderDisplayMode mode, boolean collapsed) {
        com.lorvotor.mobile.controls.SectionData section = this.generateSection(dataSource, item, sectionKeys, mode, collapsed);
        section.setSectionStartIndex(index);
        section.setSectionIndex(this._sectionInformation.getCount());
        if (this._sectionInformation.getCount() > 0) {
            section.setFirstRowDisplacement(this._sectionInformation.inner[this._sectionInformation.getCount() - 1].getFirstRowDisplacement());
        }
        this._sectionInformation.add(section);
        return section;
    }

    /**
     * Builds a section without adding it to the list. It reads one key value from the item per key
     * name and starts one row count per key level at zero. In SPLIT mode it creates one header per
     * key, otherwise a single header. Header offsets, summary locations (-1 means none) and
     * summary result rows are sized by that header count, with one result slot per summary
     * description. For example, three keys in SPLIT mode give three of each; any other mode gives
     * one.
     */
    public com.lorvotor.mobile.controls.SectionData generateSection(IDataSource dataSource, Object item, String[] sectionKeys, com.lorvotor.mobile.controls.DataSourceSectionHeaderDisplayMode mode, boolean collapsed) {
        com.lorvotor.mobile.controls.SectionData section = new SectionData();
        section.setSectionKeyNames(sectionKeys);
        section.setRowCount(new int[sectionKeys.length]);
        int levelCount = sectionKeys.length;
        Object[] keyValues = new Object[levelCount];
        for (int level = 0; level < levelCount; level++) {
            section.getRowCount()[level] = 0;
            Object property = dataSource.getItemProperty(item, sectionKeys[level]);
            keyValues[level] = property;
        }
        section.setSectionKeyValues(keyValues);
        section.initializeExpandedStates(mode, collapsed);
        int headers;
        if (mode == DataSourceSectionHeaderDisplayMode.SPLIT) {
            headers = sectionKeys.length;
        } else {
            headers = 1;
        }
        section.setHeaderOffsets(new int[headers]);
        section.setSummaryLocations(new int[headers]);
        section.setSummaryResults2(new com.lorvotor.mobile.controls.SummaryResult[headers][]);
        for (int i = 0; i < headers; i++) {
            section.getSummaryLocations()[i] = -1;
            section.getSummaryResults2()[i] = new com.lorvotor.mobile.controls.SummaryResult[dataSource.getSummaryDescriptions().getAll().getCount()];
            for (int j = 0; j < dataSource.getSummaryDescriptions().getAll().getCount(); j++) {
                section.getSummaryResults2()[i][j] = null;
            }
        }
        section.setSummaryGroups(new com.lorvotor.mobile.controls.SummaryGroup[sectionKeys.length]);
        return section;
    }

    /**
     * Like offsetSucceedingSections, but also renumbers each later section to its list position,
     * filling in the indexes that insertSection leaves unchanged.
     */
    public void offsetSucceedingSectionsFromNewSection(SectionData section, int indexDisplacement, int headerRowDisplacement) {
        for (int i = section.getSectionIndex() + 1; i < this._sectionInformation.getCount(); i++) {
            this._sectionInformation.inner[i].setSectionIndex(i);
            this._sectionInformation.inner[i].setFirstRowDisplacement(this._sectionInformation.inner[i].getFirstRowDisplacement() + headerRowDisplacement);
            this._sectionInformation.inner[i].setSectionStartIndex(this._sectionInformation.inner[i].getSectionStartIndex() + indexDisplacement);
            this._sectionInformation.inner[i].setSectionEndIndex(this._sectionInformation.inner[i].getSectionEndIndex() + indexDisplacement);
            for (int locationIndex = 0; locationIndex < this._sectionInformation.inner[i].getSummaryLocations().length; locationIndex++) {
                if (this._sectionInformation.inner[i].getSummaryLocations()[locationIndex] != -1) {
                    this._sectionInformation.inner[i].getSummaryLocations()[locationIndex] += indexDisplacement;
                }
            }
        }
    }

    /**
     * Later sections whose parent sits at or after index get that parent index raised by one;
     * section indexes and lookup caches are left unchanged.
     */
    public void insertSection(int index, com.lorvotor.mobile.controls.SectionData section) {
        this._sectionInformation.insert(index, section);
        for (int i = index + 1; i < this._sectionInformation.getCount(); i++) {
            if (this._sectionInformation.inner[i].getParentSection() >= index) {
                this._sectionInformation.inner[i].setParentSection(this._sectionInformation.inner[i].getParentSection() + 1);
            }
        }
    }

    /**
     * Removes the section's entries from both caches first, so no lookup can return it, then marks
     * it removed for anyone still holding the object, then deletes it. Later sections keep their
     * old indexes until offsetSucceedingFromRemovedSection renumbers them.
     */
    public void removeSection(int index) {
        if (this._getSectionSearchData != null) {
            SectionMap.clearLastFoundSection(index, this._getSectionSearchData);
        }
        if (this._getSectionFromReadIndexSearchData != null) {
            SectionMap.clearLastFoundSection(index, this._getSectionFromReadIndexSearchData);
        }
        this._sectionInformation.inner[index].setIsRemoved(true);
        this._sectionInformation.removeAt(index);
    }

    /**
     * Matches cache slots by section index and nulls the section only. The parallel index array
     * and the ring pointer stay put, so if the current slot is pruned the next lookup goes to the
     * binary search.
     */
    private static void clearLastFoundSection(int index, com.lorvotor.mobile.controls.SectionSearchData searchData) {
        if (searchData.getLastFoundSection() != null) {
            for (int i = 0; i < searchData.getLastFoundSection().length; i++) {
                if (searchData.getLastFoundSection()[i] != null && searchData.getLastFoundSection()[i].getSectionIndex() == index) {
                    searchData.getLastFoundSection()[i] = null;
                }
            }
        }
    }

    public com.lorvotor.mobile.controls.SectionData getLastSection() {
        // Requires a non-empty list, like getFirstSection.
        return this._sectionInformation.inner[this._sectionInformation.getCount() - 1];
    }

    public com.lorvotor.mobile.controls.SectionData getFirstSection() {
        return this._sectionInformation.inner[0];
    }

    /**
     * Bumps only the last section's displacement; the next startSection copies the new value
     * forward.
     */
    public void incrementFirstRowDisplacement() {
        this._sectionInformation.inner[this._sectionInformation.getCount() - 1].setFirstRowDisplacement(this._sectionInformation.inner[this._sectionInformation.getCount() - 1].getFirstRowDisplacement() + 1);
    }

    public com.lorvotor.mobile.controls.SectionData getSectionFromRealIndex(int realIndex) {
        return this.getSectionFromRealIndex(realIndex, this._sectionUndisplacedComparer, this._getSectionFromReadIndexSearchData);
    }

    /**
     * Linear scan for any other section whose parent link equals this section's index.
     */
    public boolean hasChildren(SectionData section) {
        for (int i = 0; i < this.getSections().getCount(); i++) {
            if (i != section.getSectionIndex() && this.getSections().inner[i].getParentSection() == section.getSectionIndex()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Row counts are kept per key level. A top-level section (parent -1) adds the amount at every
     * level. A nested section adds it from its own level down, then walks the parent chain adding
     * it only at each ancestor's own level. For example, a level-2 section under a level-1 parent
     * under a level-0 root adds at its own counts [2], the parent's [1] and the root's [0].
     */
    public void incrementRowCount(SectionData section, int amount) {
        String[] nullCheck = section.getSectionKeyNames();
        if (nullCheck == null) {
            // without key names only the first row count is tracked
            section.getRowCount()[0] = section.getRowCount()[0] + amount;
            return;
        }

        if (section.getParentSection() == -1) {
            for (int l2 = 0; l2 < section.getSectionKeyNames().length; l2++) {
                section.getRowCount()[l2] = section.getRowCount()[l2] + amount;
            }

        } else {
            int level = section.getLevel();
            level = section.getLevel();
            for (int i = level; i < section.getSectionKeyNames().length; i++) {
                section.getRowCount()[i] = section.getRowCount()[i] + amount;
            }

            int parentSection = section.getParentSection();
            // The walk ends when a section with parent -1 is reached.
            while (parentSection >= 0) {
                com.lorvotor.mobile.controls.SectionData parent = this.getSections().inner[parentSection];
                level = parent.getLevel();
                parent.getRowCount()[level] = parent.getRowCount()[level] + amount;
                parentSection = parent.getParentSection();
            }

        }
    }

    /**
     * Looks at each earlier section and each key level where that section still has a header
     * expansion key. When the key values match, by the same reference or by equals, the new
     * section takes that earlier section as its parent and clears its own expansion key at that
     * level. Later matches overwrite earlier ones, so the parent ends up as the last matching
     * section. Earlier sections' expansion key arrays must be at least as long as the new
     * section's key names.
     */
    public void updateHierarchyForInsertedSection(SectionData section, boolean isRemove) {
        for (int i = 0; i < section.getSectionIndex(); i++) {
            com.lorvotor.mobile.controls.SectionData s = this._sectionInformation.inner[i];
            for (int l = 0; l < section.getSectionKeyNames().length; l++) {
                if (s.getHeaderExpansionKeys()[l] != null) {
                    if (s.getSectionKeyValues()[l] == section.getSectionKeyValues()[l] || s.getSectionKeyValues()[l] != null && s.getSectionKeyValues()[l].equals(section.getSectionKeyValues()[l])) {
                        section.setParentSection(i);
                        section.getHeaderExpansionKeys()[l] = null;
                    }
                }
            }
        }
    }

    /**
     * A level-0 section is always visible. Otherwise the parent's header states from level-1 down
     * to 0 must all be true, and the parent must itself be visible, checked recursively. For
     * example, a level-2 section whose parent has header states [true, false] is hidden.
     */
    public boolean isVisible(SectionData section) {
        int level = section.getLevel();
        if (level == 0) {
            return true;
        } else {
            com.lorvotor.mobile.controls.SectionData parent = this._sectionInformation.inner[section.getParentSection()];
            for (int i = level - 1; i >= 0; i--) {
                if (!parent.getHeaderStates()[i]) {
                    return false;
                }

            }

            return this.isVisible(parent);
        }
    }
}
