package com.lorvotor.mobile.controls;

class DataToolTipLayer extends AnnotationLayer {
    /**
     * An explicit offset wins whenever it is not NaN, so NaN means unset. Otherwise SNAP_MIDDLE,
     * BOTTOM_EDGE_SNAP_MIDDLE, PIN_MIDDLE and TRACK_MIDDLE get 0. Every other position, including
     * any without a case, gets the default Y offset.
     */
    private double resolvePositionOffsetY(DataTooltipGroupedPositionY groupedPositionY)
    {
        if (!Double.isNaN(getPositionOffsetY()))
        {
            return getPositionOffsetY();
        }

        switch (groupedPositionY)
        {
            case SNAP_TOP:
                return getDefaultPositionOffsetY();
            case SNAP_BOTTOM:
                return getDefaultPositionOffsetY();
            case SNAP_MIDDLE:
                return 0d;
            case TOP_EDGE_SNAP_BOTTOM:
                return getDefaultPositionOffsetY();
            case TOP_EDGE_SNAP_MIDDLE:
                return getDefaultPositionOffsetY();
            case TOP_EDGE_SNAP_TOP:
                return getDefaultPositionOffsetY();
            case BOTTOM_EDGE_SNAP_BOTTOM:
                return getDefaultPositionOffsetY();
            case BOTTOM_EDGE_SNAP_MIDDLE:
                return 0d;
            case BOTTOM_EDGE_SNAP_TOP:
                return getDefaultPositionOffsetY();
            case PIN_TOP:
                return getDefaultPositionOffsetY();
            case PIN_BOTTOM:
                return getDefaultPositionOffsetY();
            case PIN_MIDDLE:
                return 0d;
            case TRACK_TOP:
                return getDefaultPositionOffsetY();
            case TRACK_MIDDLE:
                return 0d;
            case TRACK_BOTTOM:
                return getDefaultPositionOffsetY();
            default:
                return getDefaultPositionOffsetY();
        }
    }

    /**
     * Same rule as for Y: a non-NaN explicit offset wins. Otherwise every MIDDLE position gets 0,
     * and all others, including any without a case, get the default X offset.
     */
    private double resolvePositionOffsetX(DataTooltipGroupedPositionX groupedPositionX)
    {
        if (!Double.isNaN(getPositionOffsetX()))
        {
            return getPositionOffsetX();
        }

        switch (groupedPositionX)
        {
            case TRACK_LEFT:
                return getDefaultPositionOffsetX();
            case TRACK_RIGHT:
                return getDefaultPositionOffsetX();
            case TRACK_MIDDLE:
                return 0d;
            case PIN_LEFT:
                return getDefaultPositionOffsetX();
            case PIN_RIGHT:
                return getDefaultPositionOffsetX();
            case PIN_MIDDLE:
                return 0d;
            case LEFT_EDGE_SNAP_RIGHT:
                return getDefaultPositionOffsetX();
            case LEFT_EDGE_SNAP_MIDDLE:
                return 0d;
            case LEFT_EDGE_SNAP_LEFT:
                return getDefaultPositionOffsetX();
            case RIGHT_EDGE_SNAP_RIGHT:
                return getDefaultPositionOffsetX();
            case RIGHT_EDGE_SNAP_MIDDLE:
                return 0d;
            case RIGHT_EDGE_SNAP_LEFT:
                return getDefaultPositionOffsetX();
            case SNAP_LEFT:
                return getDefaultPositionOffsetX();
            case SNAP_MIDDLE:
                return 0d;
            case SNAP_RIGHT:
                return getDefaultPositionOffsetX();
            default:
                return getDefaultPositionOffsetX();
        }
    }

    /**
     * Each listed chain names alternatives to the given position, never the position itself.
     * Positions without a case, such as the PIN ones, get a one-element chain holding only
     * themselves, so the result is never empty. A new array is built on every call.
     */
    private DataTooltipGroupedPositionY[] getFallbackChainY(DataTooltipGroupedPositionY groupedPosition)
    {
        switch (groupedPosition)
        {
            case SNAP_TOP:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_TOP,
                                DataTooltipGroupedPositionY.PIN_BOTTOM
                        };
            case SNAP_BOTTOM:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_TOP
                        };
            case SNAP_MIDDLE:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_BOTTOM
                        };
            case TOP_EDGE_SNAP_BOTTOM:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_TOP,
                                DataTooltipGroupedPositionY.PIN_BOTTOM
                        };
            case TOP_EDGE_SNAP_MIDDLE:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE
                        };
            case TOP_EDGE_SNAP_TOP:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_TOP,
                                DataTooltipGroupedPositionY.PIN_BOTTOM
                        };
            case BOTTOM_EDGE_SNAP_BOTTOM:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_TOP
                        };
            case BOTTOM_EDGE_SNAP_MIDDLE:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE
                        };
            case BOTTOM_EDGE_SNAP_TOP:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_TOP
                        };
            case TRACK_TOP:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TRACK_BOTTOM,
                                DataTooltipGroupedPositionY.TRACK_MIDDLE,
                                DataTooltipGroupedPositionY.SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_TOP,
                                DataTooltipGroupedPositionY.PIN_BOTTOM
                        };
            case TRACK_MIDDLE:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TRACK_TOP,
                                DataTooltipGroupedPositionY.TRACK_BOTTOM
                        };
            case TRACK_BOTTOM:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TRACK_TOP,
                                DataTooltipGroupedPositionY.TRACK_MIDDLE,
                                DataTooltipGroupedPositionY.SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_TOP
                        };
            default:
                return new DataTooltipGroupedPositionY[]{groupedPosition};
        }
    }

    /**
     * Positions without a case get a one-element chain holding only themselves, so the result is
     * never empty. The case numbers follow the declaration order of DataTooltipGroupedPositionX.
     * Inserting, removing or reordering its constants moves every chain onto a different position
     * without any compile error.
     */
    private DataTooltipGroupedPositionX[] getFallbackChainX(DataTooltipGroupedPositionX groupedPositionX)
    {
        // Cases are ordinals of DataTooltipGroupedPositionX.
        switch (groupedPositionX.ordinal())
        {
            case 10:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.TRACK_RIGHT,
                                DataTooltipGroupedPositionX.TRACK_MIDDLE,
                                DataTooltipGroupedPositionX.SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT
                        };
            case 11:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.TRACK_LEFT,
                                DataTooltipGroupedPositionX.TRACK_MIDDLE,
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_RIGHT,
                                DataTooltipGroupedPositionX.PIN_LEFT
                        };
            case 12:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.TRACK_LEFT,
                                DataTooltipGroupedPositionX.TRACK_RIGHT
                        };
            case 5:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT,
                                DataTooltipGroupedPositionX.PIN_LEFT
                        };
            case 6:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE
                        };
            case 4:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT
                        };
            case 8:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT
                        };
            case 9:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE
                        };
            case 7:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_RIGHT,
                                DataTooltipGroupedPositionX.PIN_RIGHT,
                                DataTooltipGroupedPositionX.PIN_LEFT
                        };
            case 1:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT
                        };
            case 3:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_RIGHT
                        };
            case 2:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_RIGHT,
                                DataTooltipGroupedPositionX.PIN_LEFT
                        };
            default:
                return new DataTooltipGroupedPositionX[]{groupedPositionX};
        }
    }

    /**
     * Both bounds must hold. The right-bound check runs only when the left one passes, and top is
     * handed to both checks unchanged.
     */
    private boolean isXPositionValid(Rect rect, double originAngle, double top, Size size)
    {
        return !isOutOfLeftBound(rect, originAngle, top) &&
                !isOutOfRightBound(rect, originAngle, top, size);
    }

    /**
     * Both bounds must hold. The bottom-bound check runs only when the top one passes, and left
     * and width are handed to both checks unchanged.
     */
    private boolean isYPositionValid(Rect rect, double left, double width, Size size)
    {
        return !isOutOfTopBound(rect, left, width) &&
                !isOutOfBottomBound(rect, left, width, size);
    }

    /**
     * Moves tooltips only vertically so that neighbours stop overlapping. There is a downward
     * pass, then the last tooltip is pulled back inside the viewport height, then an upward pass.
     * The upward pass must come last because it repairs any overlap the pull-back creates.
     */
    private void antiCollide(DataToolTipLayerFrame frame)
    {

        //Anti-collision
        final List__1<DataTooltipCollisionInfo> tooltipCollisionInfos = new List__1<DataTooltipCollisionInfo>(new TypeInfo(DataTooltipCollisionInfo.class));
        // The loop reads actual Y, widths, heights and requested Y at the same index as the actual
        // X list, so each of those lists must hold at least as many entries as the actual X list.
        for (int i = 0; i < frame.getActualTooltipXCoords().getCount(); i++)
        {
            DataTooltipCollisionInfo dataTooltipCollisionInfo = new DataTooltipCollisionInfo();
            dataTooltipCollisionInfo.setIndex(i);
            // The index is kept because sorting reorders the list. The write-back at the end uses
            // it to return each position to its original slot.
            dataTooltipCollisionInfo.setPosition(new Point(frame.getActualTooltipXCoords().inner[i], frame.getActualTooltipYCoords().inner[i]));
            dataTooltipCollisionInfo.setWidth(frame.getTooltipWidths().inner[i]);
            dataTooltipCollisionInfo.setHeight(frame.getTooltipHeights().inner[i]);
            // The order key is the requested Y coordinate, not the adjusted one. Tooltips whose
            // adjusted Y ties keep the order of their requested positions.
            dataTooltipCollisionInfo.setOrder(frame.getTooltipYCoords().inner[i]);

            // Tooltips with a NaN coordinate are left out of the arrangement, and their frame
            // coordinates are never rewritten here. This also keeps NaN out of the comparator,
            // where every Y comparison would be false and fall through to the order key.
            if (!Double.isNaN(dataTooltipCollisionInfo.getPosition().getX()) && !Double.isNaN(dataTooltipCollisionInfo.getPosition().getY()))
            {
                tooltipCollisionInfos.add(dataTooltipCollisionInfo);
            }
        }

        // Sorts top to bottom by adjusted Y, breaking ties by requested Y. Both passes below and
        // collisionsExist rely on neighbours being in this order.
        tooltipCollisionInfos.sort(new Func__3<DataTooltipCollisionInfo, DataTooltipCollisionInfo, Integer>() {
            @Override
            public Integer invoke(DataTooltipCollisionInfo a, DataTooltipCollisionInfo b)
            {
                if (a.getPosition().getY() < b.getPosition().getY())
                {
                    return -1;
                }
                else if (a.getPosition().getY() > b.getPosition().getY())
                {
                    return 1;
                }
                else if (a.getOrder() < b.getOrder())
                {
                    return -1;
                }
                else if (a.getOrder() > b.getOrder())
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
        });

        //Arrangement
        if (collisionsExist(tooltipCollisionInfos))
        {
            //Move towards down
            for (int i = 0; i < tooltipCollisionInfos.getCount() - 1; i++)
            {
                DataTooltipCollisionInfo tooltip1 = tooltipCollisionInfos.inner[i];
                DataTooltipCollisionInfo tooltip2 = tooltipCollisionInfos.inner[i + 1];
                Rect rect1 = new Rect(tooltip1.getPosition().getX(), tooltip1.getPosition().getY(), tooltip1.getWidth(), tooltip1.getHeight());
                Rect rect2 = new Rect(tooltip2.getPosition().getX(), tooltip2.getPosition().getY(), tooltip2.getWidth(), tooltip2.getHeight());

                // Only Y is tested besides the intersection, so once any collision exists,
                // tooltips that sit apart horizontally are still stacked. The second condition
                // catches a tooltip that earlier pushes have left entirely above its predecessor.
                // Example: rect1 at Y 10 with height 20 ends at 30, so tooltip2 moves to Y 31, one
                // unit below.
                if (rect1.intersectsWith(rect2) || rect1._top > rect2._bottom)
                {
                    tooltip2.setPosition(new Point(tooltip2.getPosition().getX(), (rect1._bottom + 1)));
                }
            }

            //Pull the last one back up inside the viewport's height
            if (tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getPosition().getY() + tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getHeight() > getView().getViewport()._height)
            {
                // Subtracting the overflow puts the bottom edge exactly on the viewport height,
                // and X is kept. Example: viewport height 500, Y 490, height 30 gives overflow 20
                // and new Y 470.
                tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].setPosition(new Point(tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getPosition().getX(), tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getPosition().getY() - (tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getPosition().getY() + tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getHeight() - getView().getViewport()._height)));
            }

            //Adjust up
            for (int i = tooltipCollisionInfos.getCount() - 1; i >= 1; i--)
            {
                DataTooltipCollisionInfo tooltip1 = tooltipCollisionInfos.inner[i];
                DataTooltipCollisionInfo tooltip2 = tooltipCollisionInfos.inner[i - 1];
                Rect rect1 = new Rect(tooltip1.getPosition().getX(), tooltip1.getPosition().getY(), tooltip1.getWidth(), tooltip1.getHeight());
                Rect rect2 = new Rect(tooltip2.getPosition().getX(), tooltip2.getPosition().getY(), tooltip2.getWidth(), tooltip2.getHeight());

                // Walks from the bottom up and moves the upper neighbour so its bottom sits one
                // unit above the lower one's top, whatever the X positions. Example: lower top 470
                // and upper height 30 give upper Y 439, bottom 469.
                if (rect1.intersectsWith(rect2) || rect1._top < rect2._bottom)
                {
                    tooltip2.setPosition(new Point(tooltip2.getPosition().getX(), rect1._top - (rect2._height + 1)));
                }
            }


            // Write-back happens only inside the collision branch; when no adjacent pair
            // intersects, the frame's actual coordinates stay as they were. X is copied back
            // unchanged, so only Y can differ.
            for (int i = 0; i < tooltipCollisionInfos.getCount(); i++)
            {
                int index = tooltipCollisionInfos.inner[i].getIndex();
                DataTooltipCollisionInfo collisionInfo = tooltipCollisionInfos.inner[i];
                frame.getActualTooltipXCoords().inner[index] = collisionInfo.getPosition().getX();
                frame.getActualTooltipYCoords().inner[index] = collisionInfo.getPosition().getY();
            }
        }
    }

    /**
     * Only neighbours in sorted order are compared, so this expects the list sorted by Y as
     * antiCollide leaves it. Lists with fewer than two entries never count as colliding.
     */
    private boolean collisionsExist(List__1<DataTooltipCollisionInfo> tooltipCollisionInfos)
    {
        //Check if collisions exist
        if (tooltipCollisionInfos.getCount() > 1)
        {
            getView().getViewport();

            for (int i = 0; i < tooltipCollisionInfos.getCount() - 1; i++)
            {
                DataTooltipCollisionInfo tooltip1 = tooltipCollisionInfos.inner[i];
                DataTooltipCollisionInfo tooltip2 = tooltipCollisionInfos.inner[i + 1];
                Rect rect1 = new Rect(tooltip1.getPosition().getX(), tooltip1.getPosition().getY(), tooltip1.getWidth(), tooltip1.getHeight());
                Rect rect2 = new Rect(tooltip2.getPosition().getX(), tooltip2.getPosition().getY(), tooltip2.getWidth(), tooltip2.getHeight());
                if (rect1.intersectsWith(rect2))
                {
                    return true;
                }
            }
        }

        return false;
    }
}
