package com.lorvotor.controls;

import java.util.ArrayList;

/// <template>
public class HierarchyDataModel {

    //region Constructor

    protected HierarchyDataModel() {
        this.children = new ArrayList();
        this.hasSelectedItems = false;
        this.isSelected = false;
    }

    // endregion

    // region Properties

    public HierarchyDataModel parent;

    public boolean isLastHierarchyLevel;

    /// <summary>
    /// A <![CDATA[ String ]]> representing the hierarchy level name in the underlying model.
    /// </summary>
    public String levelName;

    /**
     * Counts the ancestors between this node's parent and the root, excluding the root. A direct
     * child of the root gives 0 and a grandchild gives 1. Must not be called on the root itself,
     * because parent is dereferenced before the loop.
     */
    public int getHierarchyLevel() {
        int hierarchyLevel = 0;
        HierarchyDataModel currentNode = this.parent;

        while (!currentNode.isRootNode()) {
            hierarchyLevel++;
            currentNode = currentNode.parent;
        }

        return hierarchyLevel;
    }

    public boolean isSelected;

    public boolean hasSelectedItems;

    /// <summary>
    /// The children of the current <see cref="HierarchyDataModel"/> node.
    /// </summary>
    public ArrayList children;

    public boolean isLoaded;

    /// <summary>
    /// A <![CDATA[ String ]]> representing the path to this instance's associated value.
    /// </summary>
    public String getHierarchyPath() {
        return "";
    }

    public String getItemName() {
        return "";
    }

    public Object getItemValue() {
        return null;
    }

    /// <summary>
    /// Gets a value indicating whether the node is the root node. The <![CDATA[ parent ]]> property is <see langword="null" />.
    /// </summary>
    /// <value>
    /// <see langword="true" /> if is root node; otherwise, <see langword="false" />.
    /// </value>
    public boolean isRootNode() {
        return this.parent == null;
    }

    /// <summary>
    /// Returns the children of the current <see cref="HierarchyDataModel"/> that are selected.
    /// </summary>
    /// <returns>ArrayList of selected <see cref="HierarchyDataModel"/> objects.</returns>
    public ArrayList getSelectedItems() {
        ArrayList selectedItems = new ArrayList();

        for (int i = 0; i < this.children.size(); i++) {
            HierarchyDataModel subItem = (HierarchyDataModel)this.children.get(i);
            if (subItem.isSelected) {
                selectedItems.add(subItem);
            }
        }
        return selectedItems;
    }

    /**
     * Copies selection state and the children list from each sibling onto the own child with an
     * equal item value. Siblings with no match are ignored, and a null list counts as empty. The
     * node is marked loaded even when nothing matched.
     */
    public void completeLoad(ArrayList siblingNodes) {
        int numberOfSiblingElements = siblingNodes == null ? 0 : siblingNodes.size();
        for (int itemIndex = 0; itemIndex < numberOfSiblingElements; ++itemIndex) {

            HierarchyDataModel siblingItem = (HierarchyDataModel)siblingNodes.get(itemIndex);
            HierarchyDataModel item = this.getChild(siblingItem);
            if (item != null) {
                item.isSelected = siblingItem.isSelected;
                item.hasSelectedItems = siblingItem.hasSelectedItems;
                // The matched child now shares the sibling's list object, so later edits through
                // either node show up in both.
                item.children = siblingItem.children;
            }
        }

        this.isLoaded = true;
    }

    public int getNumberOfSelectedItems() {
        int children = this.children.size();
        int numberOfSelectedItems = 0;

        for (int i = 0; i < children; i++) {
            final HierarchyDataModel hierarchyDataModel = (HierarchyDataModel)this.children.get(i);
            if (hierarchyDataModel.isSelected) {
                numberOfSelectedItems++;
            }
        }

        return numberOfSelectedItems;
    }

    /**
     * Counts children flagged as having selected items. A child with both flags set is counted
     * here and in getNumberOfSelectedItems.
     */
    public int getNumberOfPartiallySelectedItems() {
        int children = this.children.size();
        int numberOfPartiallySelectedChildren = 0;

        for (int i = 0; i < children; i++) {
            final HierarchyDataModel hierarchyDataModel = (HierarchyDataModel)this.children.get(i);
            if (hierarchyDataModel.hasSelectedItems) {
                numberOfPartiallySelectedChildren++;
            }
        }

        return numberOfPartiallySelectedChildren;
    }

    /**
     * Returns the first child whose item value equals the given node's, or null. Two null item
     * values count as a match.
     */
    private HierarchyDataModel getChild(HierarchyDataModel otherChild) {
        Object itemValue = otherChild.getItemValue();

        int numberOfSelfChildren = this.children.size();
        for (int childIndex = 0; childIndex < numberOfSelfChildren; ++childIndex) {
            HierarchyDataModel child = (HierarchyDataModel)this.children.get(childIndex);
            if (objectsAreEqual(child.getItemValue(), itemValue)) {
                return child;
            }
        }

        return null;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
     */
    public static boolean objectsAreEqual(Object item1, Object item2) {
        if (item1 == null) {
            return item2 == null;
        } else {
            return item2 != null && item1.equals(item2);
        }
    }

    // endregion
}
// </template>
