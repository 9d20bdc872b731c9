/*
 * Measures and places the label panels of a chart's axes around a plot rectangle. preparePanels
 * walks the panels once, reserves room for each outside label band by shrinking the rectangle it
 * is given, and records where each axis's labels actually go, flipping inside labels to the other
 * side of the crossing line when they would not fit. arrangePanels then sorts the panels into
 * outside and inside groups and places them with arrangeLabelPanel. That method reads and advances
 * the edge cursors in a shared LabelPanelsArrangeState and hands each computed rectangle to the
 * caller's action. Outside panels go first, so inside panels stack inward from the outside bands.
 */
package com.lorvotor.mobile.controls;

class LabelPanelArranger {

    /**
     * Changes the passed rectangle in place and returns that same object, so after the loop it is
     * the area left once every outside band is taken out.
     */
    public static Rect preparePanels(List__1<AxisLabelPanelBase> panels, Rect available) {
        IEnumerator__1<AxisLabelPanelBase> enumerator = panels.getEnumerator();
        while (enumerator.moveNext()) {
            AxisLabelPanelBase panel = enumerator.getCurrent();
            Axis axis = panel.getAxis();
            // The crossing axis decides below whether inside labels are checked against the
            // crossing line; when it is null, inside locations are kept as resolved.
            Axis crossingAxis = ensurePolarCrossing(panel, axis, axis.getCrossingAxis());
            AxisLabelsLocation curLoc = resolveLabelLocation(panel);
            double extent = 0;
            // A user-set extent is used as stored once the view is bound to the settings;
            // otherwise the panel measures its desired extent against the space still available.
            if (axis.hasUserExtent()) {
                panel.getView().bindExtentToSettings();
                extent = panel.getExtent();
            } else {
                extent = panel.getDesiredExtent(available);
            }

            // Labels that are not VISIBLE reserve no space, but their location is still recorded
            // below.
            if (panel.getAxis().getLabelSettings() != null &&
                    panel.getAxis().getLabelSettings().getVisibility() != Visibility.VISIBLE) {
                extent = 0;
            }

            if (panel.isHorizontalPanel()) {
                switch (curLoc) {
                    case OUTSIDE_TOP:

                        // The band is cut from the top: with top 0, height 300 and extent 40, the
                        // rectangle becomes top 40, height 260.
                        available.setY(Math.max(0, available._top + extent));
                        available.setHeight(Math.max(0, available._height - extent));
                        axis.getLabelSettings().setActualLocation(AxisLabelsLocation.OUTSIDE_TOP);
                        break;
                    case INSIDE_TOP:
                        // Flips to the bottom side when the gap between the rectangle's top and
                        // the crossing value is smaller than the labels. For example, crossing 30,
                        // top 0 and extent 40 gives 30 < 40, so INSIDE_BOTTOM is used.
                        if (crossingAxis != null && panel.getCrossingValue() - available._top < extent &&
                                Caster.dynamicCast(panel, HorizontalAxisLabelPanel.class) != null) {
                            axis.getLabelSettings().setActualLocation(AxisLabelsLocation.INSIDE_BOTTOM);
                        } else {
                            axis.getLabelSettings().setActualLocation(AxisLabelsLocation.INSIDE_TOP);
                        }
                        break;
                    case INSIDE_BOTTOM:
                        // Mirror of the INSIDE_TOP test: if the labels are taller than the gap
                        // between the crossing value and the rectangle's bottom, they are moved
                        // above the line.
                        if (crossingAxis != null && available._bottom - panel.getCrossingValue() < extent &&
                                Caster.dynamicCast(panel, HorizontalAxisLabelPanel.class) != null) {
                            if (axis.getLabelSettings() != null) {
                                axis.getLabelSettings().setActualLocation(AxisLabelsLocation.INSIDE_TOP);
                            }
                        } else {
                            if (axis.getLabelSettings() != null) {
                                axis.getLabelSettings().setActualLocation(AxisLabelsLocation.INSIDE_BOTTOM);
                            }
                        }
                        break;
                    // Any other location, including OUTSIDE_BOTTOM, is recorded as OUTSIDE_BOTTOM.
                    // Only the height shrinks because the band sits below the remaining area.
                    default:
                        if (axis.getLabelSettings() != null) {
                            axis.getLabelSettings().setActualLocation(AxisLabelsLocation.OUTSIDE_BOTTOM);
                        }
                        available.setHeight(Math.max(0, available._height - extent));
                        break;
                }
            }
            // Inside locations reserve no width; only the outside cases change the rectangle.
            if (Caster.dynamicCast(panel, VerticalAxisLabelPanel.class) != null) {
                switch (curLoc) {
                    case OUTSIDE_RIGHT:
                        available.setWidth(Math.max(0, available._width - extent));
                        axis.getLabelSettings().setActualLocation(AxisLabelsLocation.OUTSIDE_RIGHT);
                        break;
                    case INSIDE_LEFT:
                        // Same flip rule as the horizontal case, measured against the left edge:
                        // crossing 25 with extent 40 moves the labels to INSIDE_RIGHT.
                        if (crossingAxis != null && panel.getCrossingValue() - available._left < extent) {
                            axis.getLabelSettings().setActualLocation(AxisLabelsLocation.INSIDE_RIGHT);
                        } else {
                            axis.getLabelSettings().setActualLocation(AxisLabelsLocation.INSIDE_LEFT);
                        }
                        break;
                    case INSIDE_RIGHT:
                        if (crossingAxis != null && available._right - panel.getCrossingValue() < extent) {
                            axis.getLabelSettings().setActualLocation(AxisLabelsLocation.INSIDE_LEFT);
                        } else {
                            axis.getLabelSettings().setActualLocation(AxisLabelsLocation.INSIDE_RIGHT);
                        }
                        break;
                    // Any location not matched above becomes OUTSIDE_LEFT. The left edge moves
                    // right by the extent and the width shrinks by the same amount, each clamped
                    // at zero.
                    default:
                        if (axis.getLabelSettings() != null) {
                            axis.getLabelSettings().setActualLocation(AxisLabelsLocation.OUTSIDE_LEFT);
                        }
                        available.setX(Math.max(0, available._left + extent));
                        available.setWidth(Math.max(0, available._width - extent));
                        break;
                }
            }

            // angular axes keep the resolved location
            if (panel.getAxis().getIsAngular()) {
                if (axis.getLabelSettings() != null) {
                    axis.getLabelSettings().setActualLocation(curLoc);
                }
            }

        }
        return available;
    }

    /**
     * Returns whatever the axis resolves as its crossing axis. The callers test the result for
     * null to choose between the crossing value and plain stacking for inside locations.
     */
    private static Axis ensurePolarCrossing(AxisLabelPanelBase panel, Axis axis, Axis crossingAxis) {
        return axis.resolveCrossingAxis();
    }

    /**
     * Falls back in three steps: OUTSIDE_BOTTOM for a null panel, the panel's default when there
     * is no axis or label settings, and the default again when the recorded actual location is not
     * valid for this panel.
     */
    public static AxisLabelsLocation resolveLabelLocation(AxisLabelPanelBase panel)
    {
        if (panel == null)
            return AxisLabelsLocation.OUTSIDE_BOTTOM;
        Axis axis = panel.getAxis();
        if (axis == null || axis.getLabelSettings() == null)
            return panel.getDefaultLabelsLocation();
        AxisLabelsLocation curLoc = axis.getLabelSettings().getActualLocation();
        if (!panel.validLocation(curLoc))
        {
            curLoc = panel.getDefaultLabelsLocation();
        }
        return curLoc;
    }

    /**
     * Computes one panel's rectangle from the viewport and the state cursors, calls the action
     * with it, and advances the cursors so the next panel in the same band does not overlap.
     */
    private static void arrangeLabelPanel(AxisLabelPanelBase panel, LabelPanelsArrangeState state, Rect viewPort, Action__2<AxisLabelPanelBase, Rect> action) {
        Rect rect;
        Axis axis = panel.getAxis();
        Axis crossingAxis = ensurePolarCrossing(panel, axis, axis.getCrossingAxis());

        AxisLabelsLocation curLoc = resolveLabelLocation(panel);
        // A negative extent is clamped to zero, so a panel never gets a negative height or width
        // and never moves the cursors backwards.
        double extent = panel.getDesiredExtent(viewPort);
        double height = Math.max(0, extent);
        double width = Math.max(0, extent);

        // Only COLLAPSED panels are skipped. They get no action call and leave the cursors
        // unchanged, while HIDDEN panels still take space here.
        if (panel.getAxis() != null && panel.getAxis().getLabelSettings() != null &&
                panel.getAxis().getLabelSettings().getVisibility() == Visibility.COLLAPSED) {
            return;
        }

        switch (curLoc) {
            case OUTSIDE_TOP:
                // Placed at the current top cursor; both the outer and inside top cursors then
                // advance, so later inside-top panels start below this band.
                rect = new Rect(viewPort._left, state.getTop(), viewPort._width, height);
                action.invoke(panel, rect);
                state.setTop(state.getTop() + height);
                state.setInsideTop(state.getInsideTop() + height);
                break;
            case INSIDE_TOP:
                if (crossingAxis != null) {
                    // The rectangle ends at the crossing line: with top 40, crossing 100 and
                    // height 20 it spans 120 to 140. Crossing-based placement does not move any
                    // cursor.
                    rect = new Rect(viewPort._left, state.getTop() + panel.getCrossingValue() - height, viewPort._width, height);
                } else {
                    rect = new Rect(viewPort._left, state.getInsideTop(), viewPort._width, height);
                    state.setInsideTop(state.getInsideTop() + height);
                }
                action.invoke(panel, rect);
                break;
            case INSIDE_BOTTOM:
                if (crossingAxis != null) {
                    rect = new Rect(viewPort._left, state.getTop() + panel.getCrossingValue(), viewPort._width, height);
                } else {
                    // The inside bottom cursor moves up first and the rectangle starts at the new
                    // value, so stacked panels grow upward from the bottom edge.
                    state.setInsideBottom(state.getInsideBottom() - height);
                    rect = new Rect(viewPort._left, state.getInsideBottom(), viewPort._width, height);
                }
                action.invoke(panel, rect);
                break;
            case OUTSIDE_BOTTOM:
                // With bottom 300 and height 30, bottom becomes 270 and the band covers 270 to
                // 300. The inside bottom cursor shrinks too, keeping inside panels above it.
                state.setBottom(state.getBottom() - height);
                state.setInsideBottom(state.getInsideBottom() - height);
                rect = new Rect(viewPort._left, state.getBottom(), viewPort._width, height);
                action.invoke(panel, rect);
                break;
            case OUTSIDE_RIGHT:
                // Right-side bands work like the bottom: the cursor moves left by the width first,
                // then the rectangle starts at the new right edge.
                state.setRight(state.getRight() - width);
                state.setInsideRight(state.getInsideRight() - width);
                rect = new Rect(state.getRight(), viewPort._top, width, viewPort._height);
                action.invoke(panel, rect);
                break;
            case INSIDE_LEFT:
                if (crossingAxis != null) {
                    // Ends at the crossing line measured from the left cursor, so the labels sit
                    // just left of it.
                    rect = new Rect(state.getLeft() + panel.getCrossingValue() - width, viewPort._top, width, viewPort._height);
                } else {
                    rect = new Rect(state.getInsideLeft(), viewPort._top, width, viewPort._height);
                    state.setInsideLeft(state.getInsideLeft() + width);
                }
                action.invoke(panel, rect);
                break;
            case INSIDE_RIGHT:
                if (crossingAxis != null) {
                    rect = new Rect(state.getLeft() + panel.getCrossingValue(), viewPort._top, width, viewPort._height);
                } else {
                    state.setInsideRight(state.getInsideRight() - width);
                    rect = new Rect(state.getInsideRight(), viewPort._top, width, viewPort._height);
                }
                action.invoke(panel, rect);
                break;
            case OUTSIDE_LEFT:
                // Drawn at the current left edge; afterwards both left cursors advance, so
                // inside-left panels start to the right of this band.
                rect = new Rect(state.getLeft(), viewPort._top, width, viewPort._height);
                action.invoke(panel, rect);
                state.setLeft(state.getLeft() + width);
                state.setInsideLeft(state.getInsideLeft() + width);
                break;
        }
        // still have to arrange the panel itself
        if (panel.getAxis().getIsAngular()) {
            rect = new Rect(viewPort._left, viewPort._top, viewPort._width, viewPort._height);
            action.invoke(panel, rect);
        }
    }

    /**
     * The state's edges must hold the viewport's edges before this call. Its constructor leaves
     * them all at zero, which would put bottom and right bands at negative coordinates.
     */
    public static void arrangePanels(List__1<AxisLabelPanelBase> panels, LabelPanelsArrangeState state, Rect viewPort, Action__2<AxisLabelPanelBase, Rect> action) {
        List__1<AxisLabelPanelBase> insidePanels = new List__1<>(new TypeInfo(AxisLabelPanelBase.class));
        List__1<AxisLabelPanelBase> outsidePanels = new List__1<>(new TypeInfo(AxisLabelPanelBase.class));

        IEnumerator__1<AxisLabelPanelBase> enumerator = panels.getEnumerator();
        while (enumerator.moveNext()) {
            AxisLabelPanelBase panel = enumerator.getCurrent();
            AxisLabelsLocation curLoc = resolveLabelLocation(panel);
            // A location outside these eight cases puts the panel in neither list, so it is never
            // arranged.
            switch (curLoc) {
                case OUTSIDE_TOP:
                case OUTSIDE_BOTTOM:
                case OUTSIDE_RIGHT:
                case OUTSIDE_LEFT:
                    outsidePanels.add(panel);
                    break;
                case INSIDE_TOP:
                case INSIDE_BOTTOM:
                case INSIDE_LEFT:
                case INSIDE_RIGHT:
                    insidePanels.add(panel);
                    break;
            }

        }

        // Outside panels go first because they also push the inside cursors inward. Inside panels
        // arranged later then start past every outside band.
        IEnumerator__1<AxisLabelPanelBase> outsideEnumerator = outsidePanels.getEnumerator();
        while (outsideEnumerator.moveNext()) {
            arrangeLabelPanel(outsideEnumerator.getCurrent(), state, viewPort, action);
        }

        IEnumerator__1<AxisLabelPanelBase> insideEnumerator = insidePanels.getEnumerator();
        while (insideEnumerator.moveNext()) {
            arrangeLabelPanel(insideEnumerator.getCurrent(), state, viewPort, action);
        }

    }

}
