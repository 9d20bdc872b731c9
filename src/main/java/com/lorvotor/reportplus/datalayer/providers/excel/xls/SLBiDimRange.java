/*
 * Describes a rectangular block of spreadsheet cells by its top-left position and its extent,
 * where X counts rows and Y counts columns, as XlsWorkbook.getTable reads them. init turns
 * inclusive corners into lengths, and lastX and lastY turn them back. Intersection and row
 * shifting build new ranges rather than changing this one.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xls;

import com.lorvotor.reportplus.dashboardmodel.ExcelRange;

public class SLBiDimRange {
    public int locationX;
    public int locationY;
    public int lengthX;
    public int lengthY;


    public SLBiDimRange(ExcelRange excelRange) {
        this(excelRange.getLocationX(), excelRange.getLocationY(), excelRange.getLengthX(), excelRange.getLengthY());
    }

    public SLBiDimRange(int locationX, int locationY, int lengthX, int lengthY) {
        this.locationX = locationX;
        this.locationY = locationY;
        this.lengthX = lengthX;
        this.lengthY = lengthY;
    }

    /**
     * Both corners are inclusive: init(2, 3, 5, 4) gives location (2, 3) with lengths 4 and 2.
     */
    public static SLBiDimRange init(int x1, int y1, int x2, int y2) {
        return new SLBiDimRange(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }


    public int lastX() {
        return this.locationX + this.lengthX - 1;
    }

    public int lastY() {
        return this.locationY + this.lengthY - 1;
    }

    public int size() {
        return lengthX * lengthY;
    }


    public int distanceFromOrigin() {
        return locationX + locationY;
    }


    /**
     * Takes the larger start and the smaller end on each axis, and returns null when the blocks
     * share no cell; rows 0-2 by columns 0-2 against rows 1-5 by columns 2-6 gives rows 1-2,
     * column 2.
     */
    public SLBiDimRange biRangeByIntersectingWith(SLBiDimRange anotherRange) {
        int x1 = Math.max(this.locationX, anotherRange.locationX),
                x2 = Math.min(this.lastX(), anotherRange.lastX()),
                y1 = Math.max(this.locationY, anotherRange.locationY),
                y2 = Math.min(this.lastY(), anotherRange.lastY());

        if (x1 <= x2 && y1 <= y2) {
            return SLBiDimRange.init(x1, y1, x2, y2);
        }

        return null;
    }

    public SLBiDimRange biRangeByMovingInitialRowBy(int rowOffset) {
        return new SLBiDimRange(this.locationX + rowOffset,
                this.locationY,
                this.lengthX - rowOffset,
                this.lengthY);
    }


}
