/*
 * Lays out a treemap slice-and-dice style. Each node's padded rectangle is cut into strips, one
 * per shown child, sized by the child's area, and the strip direction flips at each depth.
 * calculateLayout clears the frame and starts a depth-first recursion in calculateHelper. That
 * method stores each child's rectangle with setBounds, reads it back with getBounds and recurses
 * below a header band. Placement happens only inside the drill node's subtree, gated by a
 * visibility flag in the settings that the drill node switches on and off.
 */
package com.lorvotor.mobile.controls;

class SliceAndDiceCalculator extends TreemapLayoutCalculator {
    /**
     * Static, so one value is shared by every instance.
     */
    private static Object _list;

    @Override
    public void calculateLayout(TreemapFrame frame, TreemapLayoutSettings settings) {
        frame.clear();
        calculateHelper(frame, settings.getTreeData().getRoot(), settings.getViewport(), settings, 0);
    }

    private Thickness getNodePadding(TreemapTreeNode node, Rect currentRect, TreemapLayoutSettings settings) {
        return settings.getNodePadding();
    }

    /**
     * Depth counts from the root even above the drill node, so maxDepth also limits how many
     * levels are walked before anything is placed.
     */
    protected void calculateHelper(TreemapFrame frame, TreemapTreeNode node, Rect currentRect, TreemapLayoutSettings settings, int currentDepth) {
        Rect newRect = currentRect;
        if (settings.getMaxDepth() >= 0 && currentDepth > settings.getMaxDepth()) {
            return;
        }
        // The drill node takes the whole current rectangle and its children go below the header,
        // so a 200-high rect with a 20 header leaves 180 starting 20 lower.
        if (node == settings.getDrillNode()) {
            settings.setIsVisible(true);
            setBounds(frame, node, currentRect, settings);
            newRect = new Rect(currentRect._left, currentRect._top + settings.getHeaderHeight(), currentRect._width, currentRect._height - settings.getHeaderHeight());
        }
        // Above the drill node, children are only walked, all sharing one rectangle, until the
        // drill node is met.
        if (!settings.getIsVisible()) {
            IEnumerator__1<TreemapTreeNode> e = node.getChildren().getEnumerator();
            while (e.moveNext()) {
                calculateHelper(frame, e.getCurrent(), newRect, settings, currentDepth + 1);
            }
            return;
        }
        Thickness pad = getNodePadding(node, newRect, settings);
        TreemapOrientation currentOrientation = determineLayoutDirection(node, settings, currentDepth);
        double horizontalPadding = pad.getLeft() + pad.getRight();
        double verticalPadding = pad.getTop() + pad.getBottom();
        Rect paddedRect = new Rect(newRect._left, newRect._top, newRect._width, newRect._height);
        // When padding takes up the whole width or height nothing fits, but the drill node still
        // turns visibility off so later siblings stay unplaced.
        if (horizontalPadding >= paddedRect._width || verticalPadding >= paddedRect._height) {
            if (node == settings.getDrillNode()) {
                settings.setIsVisible(false);
            }
            return;
        }
        paddedRect.setX(paddedRect._x + pad.getLeft());
        paddedRect.setWidth(paddedRect._width - horizontalPadding);
        paddedRect.setY(paddedRect._y + pad.getTop());
        paddedRect.setHeight(paddedRect._height - verticalPadding);
        Size pointer = new Size(paddedRect._width, paddedRect._height);
        double startX = paddedRect._left;
        double startY = paddedRect._top;
        HashSet__1<TreemapTreeNode> tooSmallItems = new HashSet__1<>(new TypeInfo(TreemapTreeNode.class));
        // If every child is under the minimum size, some are let back in so the node is not left
        // blank.
        if (determineTooSmallItems(node.getChildren(), node, settings, pointer, tooSmallItems)) {
            determineBiggestItems(node.getChildren(), node, settings, pointer, tooSmallItems);
        }
        double unusedArea = 0.0d;
        for (int j = 0; j < node.getChildren().getCount(); j++) {
            TreemapTreeNode childNode = node.getChildren().get(j);
            if (!tooSmallItems.contains(childNode)) {
                unusedArea += childNode.getArea();
            }
        }
        double remainArea = unusedArea;
        double remainWidth = currentOrientation == TreemapOrientation.HORIZONTAL ? pointer.getHeight() : pointer.getWidth();
        Rect scratchRect = new Rect();
        for (int j2 = 0; j2 < node.getChildren().getCount(); j2++) {
            TreemapTreeNode childNode2 = node.getChildren().get(j2);
            if (!tooSmallItems.contains(childNode2) && !Double.isNaN(childNode2.getArea())) {
                if (remainArea <= 0.0d || remainWidth <= 0.0d) {
                    break;
                }
                // Each share is taken from what remains, so rounding does not build up: three
                // equal children in a height of 100 get round(33.3)=33, then round(0.5*67)=34,
                // then 33, ending at exactly 100.
                double areaFactor = childNode2.getArea() / remainArea;
                scratchRect.setX(startX);
                scratchRect.setY(startY);
                if (currentOrientation == TreemapOrientation.HORIZONTAL) {
                    scratchRect.setWidth(pointer.getWidth());
                    scratchRect.setHeight(Math.round(areaFactor * remainWidth));
                } else {
                    scratchRect.setWidth(Math.round(areaFactor * remainWidth));
                    scratchRect.setHeight(pointer.getHeight());
                }
                setBounds(frame, childNode2, new Rect(scratchRect._left, scratchRect._top, scratchRect._width, scratchRect._height), settings);
                if (currentOrientation == TreemapOrientation.HORIZONTAL) {
                    startY += scratchRect._height;
                    remainWidth -= scratchRect._height;
                } else {
                    startX += scratchRect._width;
                    remainWidth -= scratchRect._width;
                }
                remainArea -= childNode2.getArea();
                // Only a non-empty stored rectangle is recursed into, below the header, with its
                // height clamped at zero.
                Rect boundsRect = getBounds(frame, childNode2, settings);
                if (!boundsRect.getIsEmpty()) {
                    calculateHelper(frame, childNode2, new Rect(boundsRect._left, boundsRect._top + settings.getHeaderHeight(), boundsRect._width, Math.max(boundsRect._height - settings.getHeaderHeight(), 0.0d)), settings, currentDepth + 1);
                }
            }
        }
        // Leaving the drill node turns visibility off, so nodes outside its subtree are walked but
        // not placed.
        if (node == settings.getDrillNode()) {
            settings.setIsVisible(false);
        }
    }

    /**
     * Even depths get the setting's orientation and odd depths the other one, so strips alternate
     * direction by level.
     */
    public static TreemapOrientation determineLayoutDirection(TreemapTreeNode node, TreemapLayoutSettings settings, int currentDepth) {
        TreemapOrientation currentOrientation = TreemapOrientation.HORIZONTAL;
        if (settings.getLayoutOrientation() == TreemapOrientation.HORIZONTAL) {
            return currentDepth % 2 == 0 ? TreemapOrientation.HORIZONTAL : TreemapOrientation.VERTICAL;
        }
        return currentDepth % 2 == 0 ? TreemapOrientation.VERTICAL : TreemapOrientation.HORIZONTAL;
    }

    /**
     * Marks each child whose round(area / parent area * shorter side) is under the minimum display
     * size. Returns true if all are marked, which includes having no children. With parent area
     * 100, side 50 and minimum 5, a child of area 4 scales to 2 and is marked.
     */
    private static boolean determineTooSmallItems(List__1<TreemapTreeNode> items, final TreemapTreeNode node, TreemapLayoutSettings settings, Size pointer, HashSet__1<TreemapTreeNode> tooSmallItems) {
        boolean tooSmallForAll = true;
        double nodeArea = node.getArea();
        double minSide = Math.min(pointer.getWidth(), pointer.getHeight());
        int i = 0;
        while (i < items.getCount()) {
            if (Math.round((items.get(i).getArea() / nodeArea) * minSide) < settings.getMinimumDisplaySize()) {
                TreemapTreeNode item = items.get(i);
                if (!tooSmallItems.contains(item)) {
                    tooSmallItems.add(item);
                }
            } else {
                tooSmallForAll = false;
            }
            i++;
        }
        return tooSmallForAll;
    }

    /**
     * Un-marks children in ascending area order while each one, set against the running total that
     * includes itself, still scales to at least the minimum. The first that fails ends the pass.
     * With side 50, areas 2 and 3 give 2/2*50=50 and 3/5*50=30, so both come back.
     */
    private static void determineBiggestItems(List__1<TreemapTreeNode> items, TreemapTreeNode node, TreemapLayoutSettings settings, Size pointer, HashSet__1<TreemapTreeNode> tooSmallItems) {
        List__1 sortedItems = new List__1(new TypeInfo(TreemapTreeNode.class));
        sortedItems.addRange(items);
        sortedItems.sort(new Func__3<TreemapTreeNode, TreemapTreeNode, Integer>() {
            @Override
            public Integer invoke(TreemapTreeNode o1, TreemapTreeNode o2) {
                if (o1.getArea() > o2.getArea()) {
                    return 1;
                }
                if (o1.getArea() < o2.getArea()) {
                    return -1;
                }
                return 0;
            }
        });
        double minSide = Math.min(pointer.getWidth(), pointer.getHeight());
        double area = 0.0d;
        for (int i = 0; i < sortedItems.getCount(); i++) {
            TreemapTreeNode item = (TreemapTreeNode) sortedItems.get(i);
            if (!Double.isNaN(item.getArea())) {
                area += item.getArea();
                if ((item.getArea() / area) * minSide < settings.getMinimumDisplaySize()) {
                    return;
                }
                if (tooSmallItems.contains(item)) {
                    tooSmallItems.remove(item);
                }
            }
        }
    }

    public static Object setList(Object value) {
        _list = value;
        return value;
    }

    public static Object getList() {
        return _list;
    }
}
