/*
 * Holds a treemap chart's palette, fonts, colours, data tree and per-depth label heights, and
 * computes the rectangle of every cell. invalidate builds a TreemapCalculatorContext covering the
 * scaled drawing area and derives one label height per level. It then lays out the root with the
 * slice-and-dice, strip or squarified algorithm. Each algorithm fills data.x, y, w and h for one
 * level. For each cell with children, it narrows the same context to that cell below its label
 * band via setupChildContext and recurses. copyTo and transition copy or interpolate these fields
 * into another snapshot for animation, and the shared context is mutated in place throughout.
 */
package com.lorvotor.mobilechart;

import android.graphics.Typeface;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ThemeManager;

public class TreemapSnapshot extends SnapshotBase {
    /**
     * The palette read by getColor. Indices past its end wrap around and are lightened.
     */
    public int[] colors;
    /**
     * Deepest nesting level. invalidate allocates depth + 1 label heights and both layout and
     * drawing index them by level, so it must cover the deepest level in the data tree.
     */
    public int depth;
    public Typeface headerFont;
    /**
     * Label band height per level, rebuilt by each invalidate and read by layout and drawing.
     */
    public float[] labelHeightByDepth;
    public TreemapLayout layout;
    /**
     * A share of the smaller chart side, divided by ten in invalidate: 0.4 means 4%.
     */
    public float labelHeightPercent;
    /**
     * Each level's label height is the base height divided by 1 + ratio·level.
     */
    public float parentChildFontRatio;
    public int textColor;
    public TreemapData rootData;
    public int strokeColor;
    /**
     * Point, in chart coordinates, that the tooltip layer tests against cell rectangles.
     */
    public float tooltipX;
    public float tooltipY;

    /**
     * The defaults are applied only when requested. Otherwise arrays and fonts stay null until
     * copyTo or the caller fills them.
     */
    public TreemapSnapshot(boolean defaults) {
        super(defaults);
        if (defaults) {
            this.colors = new int[4];
            this.colors[0] = ColorUtility.createColor(255, 220, 151, 54);
            this.colors[1] = ColorUtility.createColor(255, 10, 94, 123);
            this.colors[2] = ColorUtility.createColor(255, 117, 134, 63);
            this.colors[3] = ColorUtility.createColor(255, 148, 34, 92);
            this.textColor = ColorUtility.createColor(255, 255, 255, 255);
            this.strokeColor = ColorUtility.createColor(255, 100, 100, 100);
            this.headerFont = ThemeManager.theme().getDrawingRegularFont();
            this.labelHeightPercent = 0.4f;
            this.parentChildFontRatio = 0.2f;
            this.layout = TreemapLayout.SLICE_AND_DICE;
        }
    }

    @Override
    public void copyTo(SnapshotBase dest) {
        // The data tree is deep-copied into a new TreemapData, and arrays are copied through
        // ArrayUtility. Fonts and layout are shared by reference. If this snapshot has no data,
        // the target's rootData is left as it was.
        super.copyTo(dest);
        TreemapSnapshot dt = (TreemapSnapshot) dest;
        if (this.rootData != null) {
            dt.rootData = new TreemapData();
            this.rootData.copyTo(dt.rootData);
        }
        dt.colors = ArrayUtility.copyColorArray(this.colors);
        dt.headerFont = this.headerFont;
        dt.textColor = this.textColor;
        dt.strokeColor = this.strokeColor;
        dt.labelHeightPercent = this.labelHeightPercent;
        dt.parentChildFontRatio = this.parentChildFontRatio;
        dt.layout = this.layout;
        dt.depth = this.depth;
        dt.labelHeightByDepth = ArrayUtility.copyNativeNumberArray(this.labelHeightByDepth);
    }

    /**
     * Requires a non-null rootData on this snapshot. A target without rootData stays without
     * data. Interpolated stroke colour, text colour and font ratio are written into the target
     * snapshot.
     */
    @Override
    public void transition(SnapshotBase dt, double progress) {
        super.transition(dt, progress);
        TreemapSnapshot sn = (TreemapSnapshot) dt;
        if (sn.rootData != null) {
            this.rootData.transition(sn.rootData, progress);
        }
        ColorUtility.transitionColorArray(this.colors, sn.colors, progress);
        sn.strokeColor = ColorUtility.transitionColor(this.strokeColor, sn.strokeColor, progress);
        sn.textColor = ColorUtility.transitionColor(this.textColor, sn.textColor, progress);
        sn.parentChildFontRatio = CPMathUtility.transitionNativeNumber(this.parentChildFontRatio, sn.parentChildFontRatio, progress);
        ArrayUtility.transitionNativeNumberArray(this.labelHeightByDepth, sn.labelHeightByDepth, progress);
    }

    /**
     * Expects a non-empty palette and a non-negative index. Each full wrap around the palette adds
     * 10% lightening. For example, with 4 colours, index 9 becomes 1 after two wraps and returns
     * colors[1] lightened by 0.2.
     */
    public int getColor(int colorIndex) {
        int colorCount = this.colors.length;
        int prevLength = 0;
        while (colorIndex >= colorCount) {
            colorIndex -= colorCount;
            prevLength++;
        }
        int preColor = this.colors[colorIndex];
        if (prevLength > 0) {
            double lightenPercent = prevLength * 0.1d;
            return ColorUtility.lightenColor(preColor, (float) lightenPercent);
        }
        return preColor;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // With no area or no data, layout is skipped and the existing rectangles are left as they
        // are.
        if (this.width <= 0.0f || this.height <= 0.0f || this.rootData == null) {
            return;
        }
        TreemapCalculatorContext calcContext = new TreemapCalculatorContext();
        // Scale zooms the layout area and shifts its origin by a fraction of the zoomed size. For
        // example, width 400, scale.width 2 and scale.x 0.25 give w 800 and x -200.
        calcContext.w = this.width * this.scale.width;
        calcContext.h = this.height * this.scale.height;
        calcContext.x = (-calcContext.w) * this.scale.x;
        calcContext.y = (-calcContext.h) * this.scale.y;
        this.labelHeightByDepth = new float[this.depth + 1];
        // The base label height is the larger of 15 density-scaled pixels and a share of the
        // smaller side. For example, density 2 gives 30; a 400×300 chart at 0.4 gives 12, so the
        // base is 30. With ratio 0.2 the levels get 30, 25, and about 21.4.
        float minDesiredFontSize = this.density * 15.0f;
        float maxDesiredFontSize = Math.min(this.width, this.height) * (this.labelHeightPercent / 10.0f);
        for (int i = 0; i <= this.depth; i++) {
            this.labelHeightByDepth[i] = Math.max(maxDesiredFontSize, minDesiredFontSize) / ((this.parentChildFontRatio * i) + 1.0f);
        }
        // A root with no values gets no layout and no rectangle arrays. A wider-than-tall area
        // starts the strip and slice layouts horizontal.
        if (this.rootData.values.length > 0) {
            switch (this.layout) {
                case STRIP:
                    strip(calcContext, this.rootData, this, calcContext.w > calcContext.h, 0);
                    return;
                case SLICE_AND_DICE:
                    sliceAndDice(calcContext, this.rootData, this, calcContext.w > calcContext.h, 0);
                    return;
                case SQUARIFIED:
                    squarify(calcContext, this.rootData, this, 0);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Squarified aspect-ratio measure for the pending items laid along a side of length w, with
     * values scaled to pixel area. An empty batch returns the maximum float, so the first item
     * always joins. For example, w 10 and areas 20 and 30 give sum 50 and max(100·30/2500,
     * 2500/(100·20)) = 1.25.
     */
    private static float worst(TreemapCalculatorContext ctx, TreemapData data, float w, float scale) {
        if (ctx.itemCount == 0) {
            return Float.MAX_VALUE;
        }
        float lowestValue = Float.MAX_VALUE;
        float highestValue = -3.4028235E38f;
        float totalRealArea = 0.0f;
        for (int i = ctx.startIndex; i < ctx.startIndex + ctx.itemCount; i++) {
            float realArea = (float) (data.values[i] * scale);
            if (lowestValue > realArea) {
                lowestValue = realArea;
            }
            if (highestValue < realArea) {
                highestValue = realArea;
            }
            totalRealArea += realArea;
        }
        float wSquare = w * w;
        float totalRealAreaSquare = totalRealArea * totalRealArea;
        return Math.max((wSquare * highestValue) / totalRealAreaSquare, totalRealAreaSquare / (wSquare * lowestValue));
    }

    /**
     * Places the pending items as one column at ctx.x. Its width is the batch's share of the
     * remaining value times the free width, rounded. For example, area 30 of 100 remaining with
     * width 200 gives 60. Item heights are floored, and the leftover pixels are handed out
     * afterwards. The context then shrinks past the column.
     */
    private static void addColumn(TreemapCalculatorContext ctx, TreemapData data) {
        float modX = Math.round((ctx.area / ctx.remainingArea) * ctx.w);
        float currentY = ctx.y;
        float limitY = ctx.y + ctx.h;
        for (int i = ctx.startIndex; i < ctx.startIndex + ctx.itemCount; i++) {
            // Items that would start below the bottom edge are left with their zeroed rectangles.
            if (limitY < currentY) {
                continue;
            }
            float modY = (float) Math.floor((data.values[i] / ctx.area) * ctx.h);
            data.x[i] = ctx.x;
            data.y[i] = currentY;
            data.w[i] = modX;
            data.h[i] = modY;
            currentY += modY;
        }
        float remainingY = limitY - currentY;
        distributeRemainingHeight(ctx, data, remainingY);
        ctx.x += modX;
        ctx.w = ctx.w < modX ? 0.0f : ctx.w - modX;
        ctx.remainingArea -= ctx.area;
    }

    /**
     * Hands out leftover width one pixel per cell from the first cell. Later cells shift right by
     * the accumulated offset so they stay adjacent. For example, 2.5 over three cells gives widths
     * +1, +1, +0.5, with the second cell shifted 1 and the third shifted 2. A zero or negative
     * remainder changes nothing.
     */
    private static void distributeRemainingWidth(TreemapCalculatorContext ctx, TreemapData data, float remainingX) {
        while (remainingX > 0.0f) {
            float offset = 0.0f;
            for (int i = ctx.startIndex; i < ctx.startIndex + ctx.itemCount; i++) {
                if (remainingX > 0.0f) {
                    float padding = remainingX > 1.0f ? 1.0f : remainingX;
                    data.x[i] = data.x[i] + offset;
                    data.w[i] = data.w[i] + padding;
                    remainingX -= padding;
                    offset += padding;
                } else {
                    data.x[i] = data.x[i] + offset;
                }
            }
        }
    }

    private static void distributeRemainingHeight(TreemapCalculatorContext ctx, TreemapData data, float remainingY) {
        while (remainingY > 0.0f) {
            float offset = 0.0f;
            for (int i = ctx.startIndex; i < ctx.startIndex + ctx.itemCount; i++) {
                if (remainingY > 0.0f) {
                    float padding = remainingY > 1.0f ? 1.0f : remainingY;
                    data.y[i] = data.y[i] + offset;
                    data.h[i] = data.h[i] + padding;
                    remainingY -= padding;
                    offset += padding;
                } else {
                    data.y[i] = data.y[i] + offset;
                }
            }
        }
    }

    /**
     * The row counterpart of addColumn: a row at ctx.y whose height is the batch's share of the
     * free height, with floored item widths and the spare width handed out afterwards.
     */
    private static void addRow(TreemapCalculatorContext ctx, TreemapData data) {
        float modY = Math.round((ctx.area / ctx.remainingArea) * ctx.h);
        float currentX = ctx.x;
        float limitX = ctx.x + ctx.w;
        for (int i = ctx.startIndex; i < ctx.startIndex + ctx.itemCount; i++) {
            if (limitX < currentX) {
                continue;
            }
            float modX = (float) Math.floor((data.values[i] / ctx.area) * ctx.w);
            data.x[i] = currentX;
            data.y[i] = ctx.y;
            data.w[i] = modX;
            data.h[i] = modY;
            currentX += modX;
        }
        float remainingX = limitX - currentX;
        distributeRemainingWidth(ctx, data, remainingX);
        ctx.y += modY;
        ctx.h = ctx.h < modY ? 0.0f : ctx.h - modY;
        ctx.remainingArea -= ctx.area;
    }

    /**
     * A wider-than-tall free area gets a full-height column, otherwise a full-width row. An empty
     * batch places nothing.
     */
    private static void addItems(TreemapCalculatorContext ctx, TreemapData data) {
        if (ctx.itemCount < 1) {
            return;
        }
        if (ctx.w > ctx.h) {
            addColumn(ctx, data);
        } else {
            addRow(ctx, data);
        }
    }

    /**
     * Fresh zeroed arrays are allocated on every layout, so any cell that is not placed keeps a
     * zero-sized rectangle.
     */
    private static void initData(TreemapCalculatorContext ctx, TreemapData data) {
        int length = data.values.length;
        data.x = new float[length];
        data.y = new float[length];
        data.w = new float[length];
        data.h = new float[length];
    }

    private static void squarify(TreemapCalculatorContext ctx, TreemapData data, TreemapSnapshot snapshot, int depth) {
        initData(ctx, data);
        ctx.remainingArea = data.total;
        // Pixel area per unit of value. For example, a 200×100 box with total 50 gives 400.
        float perimeter = (float) ((ctx.w * ctx.h) / ctx.remainingArea);
        int numItems = data.values.length;
        for (int i = 0; i < numItems; i++) {
            double currentArea = data.values[i];
            // Recomputed each step because every placed row or column shrinks the free area, which
            // can change the shorter side.
            float width = Math.min(ctx.w, ctx.h);
            float lastWorst = worst(ctx, data, width, perimeter);
            ctx.itemCount++;
            ctx.area += currentArea;
            float currentWorst = worst(ctx, data, width, perimeter);
            if (data.min != data.max) {
                double len = data.min + ((data.max - data.min) / 2.0d);
            }
            // If adding the item does not strictly improve the worst ratio, the batch is placed
            // without it, and a new batch starts with this item alone.
            if (lastWorst <= currentWorst) {
                ctx.itemCount--;
                ctx.area -= currentArea;
                addItems(ctx, data);
                ctx.startIndex = i;
                ctx.itemCount = 1;
                ctx.area = currentArea;
            }
        }
        // Places the last open batch, which the loop never flushes.
        addItems(ctx, data);
        if (data.children != null && data.children.size() > 0) {
            for (int i2 = 0; i2 < numItems; i2++) {
                TreemapData dat = (TreemapData) data.children.get(i2);
                // The one context object is reused for every child: setupChildContext resets it to
                // the child's cell before each recursion.
                setupChildContext(ctx, data, i2, snapshot, depth);
                squarify(ctx, dat, snapshot, depth + 1);
            }
        }
    }

    private static void strip(TreemapCalculatorContext ctx, TreemapData data, TreemapSnapshot snapshot, boolean horizontal, int depth) {
        initData(ctx, data);
        ctx.remainingArea = data.total;
        float perimeter = (float) ((ctx.w * ctx.h) / ctx.remainingArea);
        // Horizontal strips span the full free width; vertical ones span the full height.
        float width = horizontal ? ctx.w : ctx.h;
        TreemapCalculatorContext prevCtx = new TreemapCalculatorContext();
        ctx.copyTo(prevCtx);
        int numItems = data.values.length;
        for (int i = 0; i < numItems; i++) {
            double currentArea = data.values[i];
            if (data.min != data.max) {
                double len = data.min + ((data.max - data.min) / 2.0d);
            }
            float lastAverage = calculateAverageStripRatio(ctx, data, width, perimeter);
            ctx.itemCount++;
            ctx.area += currentArea;
            float currentAverage = calculateAverageStripRatio(ctx, data, width, perimeter);
            // When adding item i raises the average ratio, any strip held in prevCtx is placed
            // first and its advanced position is copied into ctx. prevCtx then takes over the
            // pending count and area without item i, and ctx restarts with item i alone. Equal
            // ratios keep growing the strip.
            if (lastAverage < currentAverage) {
                if (prevCtx.itemCount > 0) {
                    addStrip(prevCtx, data, perimeter, horizontal);
                    prevCtx.copyTo(ctx);
                }
                prevCtx.startIndex = ctx.startIndex;
                prevCtx.area = ctx.area - currentArea;
                prevCtx.itemCount = ctx.itemCount - 1;
                ctx.startIndex = i;
                ctx.itemCount = 1;
                ctx.area = currentArea;
            }
        }
        float pAverage = calculateAverageStripRatio(prevCtx, data, width, perimeter);
        float cAverage = calculateAverageStripRatio(ctx, data, width, perimeter);
        TreemapCalculatorContext newCtx = new TreemapCalculatorContext();
        prevCtx.copyTo(newCtx);
        newCtx.startIndex = prevCtx.startIndex;
        newCtx.area = prevCtx.area + ctx.area;
        newCtx.itemCount = prevCtx.itemCount + ctx.itemCount;
        // The last two open strips are merged into one when the merged average ratio beats the
        // mean of their separate averages. Otherwise the previous strip is placed, and the current
        // one follows at the position it advanced to.
        if (calculateAverageStripRatio(newCtx, data, width, perimeter) < (pAverage + cAverage) / 2.0f) {
            addStrip(newCtx, data, perimeter, horizontal);
        } else {
            addStrip(prevCtx, data, perimeter, horizontal);
            prevCtx.copyTo(ctx);
            addStrip(ctx, data, perimeter, horizontal);
        }
        if (data.children != null && data.children.size() > 0) {
            for (int i2 = 0; i2 < numItems; i2++) {
                TreemapData dat = (TreemapData) data.children.get(i2);
                setupChildContext(ctx, data, i2, snapshot, depth);
                // Each level of children flips the strip orientation.
                strip(ctx, dat, snapshot, !horizontal, depth + 1);
            }
        }
    }

    private static void addStrip(TreemapCalculatorContext ctx, TreemapData data, float perimeter, boolean horizontal) {
        if (ctx.itemCount == 0) {
            return;
        }
        if (horizontal) {
            addHorizontalStrip(ctx, data, perimeter);
        } else {
            addVerticalStrip(ctx, data, perimeter);
        }
    }

    private static void addHorizontalStrip(TreemapCalculatorContext ctx, TreemapData data, float perimeter) {
        if (ctx.area <= 0.0d) {
            return;
        }
        float currentX = ctx.x;
        // Strip thickness makes the strip's area equal its value share. For example, area 10 at 40
        // pixels per unit across width 200 gives height 2, and an item of value 4 gets width 80. A
        // zero or negative area returns early, before the division.
        float modY = (float) ((ctx.area * perimeter) / ctx.w);
        for (int i = ctx.startIndex; i < ctx.startIndex + ctx.itemCount; i++) {
            float modX = (float) ((data.values[i] / ctx.area) * ctx.w);
            data.x[i] = currentX;
            data.y[i] = ctx.y;
            data.w[i] = modX;
            data.h[i] = modY;
            currentX += modX;
        }
        distributeRemainingWidth(ctx, data, (ctx.x + ctx.w) - currentX);
        ctx.y += modY;
        ctx.h = ctx.h < modY ? 0.0f : ctx.h - modY;
        ctx.remainingArea -= ctx.area;
    }

    private static void addVerticalStrip(TreemapCalculatorContext ctx, TreemapData data, float perimeter) {
        if (ctx.area <= 0.0d) {
            return;
        }
        float currentY = ctx.y;
        // The vertical mirror: the strip's width comes from its area over the free height, and
        // items split the height in proportion.
        float modX = (float) ((ctx.area * perimeter) / ctx.h);
        for (int i = ctx.startIndex; i < ctx.startIndex + ctx.itemCount; i++) {
            float modY = (float) ((data.values[i] / ctx.area) * ctx.h);
            data.x[i] = ctx.x;
            data.y[i] = currentY;
            data.w[i] = modX;
            data.h[i] = modY;
            currentY += modY;
        }
        distributeRemainingHeight(ctx, data, (ctx.y + ctx.h) - currentY);
        ctx.x += modX;
        ctx.w = ctx.w < modX ? 0.0f : ctx.w - modX;
        ctx.remainingArea -= ctx.area;
    }

    /**
     * Mean over the batch of max(length/thickness, thickness/length). For example, side 100,
     * perimeter 2 and area 50 give thickness 1; an item of value 25 gets length 50 and ratio 50.
     * An empty batch returns the maximum float, so the first item never triggers a flush.
     */
    private static float calculateAverageStripRatio(TreemapCalculatorContext ctx, TreemapData d, float side, float perimeter) {
        if (ctx.itemCount == 0) {
            return Float.MAX_VALUE;
        }
        double area = ctx.area;
        float strip = (float) ((perimeter * area) / side);
        float currentRatio = 0.0f;
        for (int i = ctx.startIndex; i < ctx.startIndex + ctx.itemCount; i++) {
            double realWQ = (d.values[i] / area) * side;
            float currentW = strip;
            float coeff = (float) realWQ;
            float rect = coeff / currentW;
            currentRatio += Math.max(rect, currentW / coeff);
        }
        return currentRatio / ctx.itemCount;
    }

    private static void sliceAndDice(TreemapCalculatorContext ctx, TreemapData data, TreemapSnapshot snapshot, boolean horizontal, int depth) {
        float border;
        initData(ctx, data);
        ctx.remainingArea = data.total;
        float remainingBorder = horizontal ? ctx.h : ctx.w;
        int numItems = data.values.length;
        for (int i = 0; i < numItems; i++) {
            double currentArea = data.values[i];
            ctx.itemCount++;
            ctx.area += currentArea;
            if (data.min != data.max) {
                double len = data.min + ((data.max - data.min) / 2.0d);
            }
            // Each item takes its share of the value still unplaced, applied to the border still
            // free. This equals its share of the full border: values 1 and 3 on 100 give 1/4·100 =
            // 25, then 3/3·75 = 75.
            float areaW = (float) (currentArea / ctx.remainingArea);
            data.x[i] = ctx.x;
            data.y[i] = ctx.y;
            if (horizontal) {
                data.w[i] = ctx.w;
                data.h[i] = areaW * remainingBorder;
            } else {
                data.w[i] = areaW * remainingBorder;
                data.h[i] = ctx.h;
            }
            if (horizontal) {
                ctx.y += data.h[i];
                border = data.h[i];
            } else {
                ctx.x += data.w[i];
                border = data.w[i];
            }
            remainingBorder -= border;
            ctx.remainingArea -= currentArea;
        }
        // Child levels flip orientation, so slices alternate between stacked and side by side.
        if (data.children != null && data.children.size() > 0) {
            int i2 = 0;
            while (i2 < numItems) {
                TreemapData dat = (TreemapData) data.children.get(i2);
                setupChildContext(ctx, data, i2, snapshot, depth);
                sliceAndDice(ctx, dat, snapshot, !horizontal, depth + 1);
                i2++;
            }
        }
    }

    /**
     * Points the shared context at cell idx. The label band is reserved only if it fits within 30%
     * of the cell height. For example, label 25 on height 100 starts children 25 lower with 75 of
     * height, while on height 60 the band is dropped. Counters are reset because the context
     * carries state from the previous sibling.
     */
    private static void setupChildContext(TreemapCalculatorContext ctx, TreemapData data, int idx, TreemapSnapshot snapshot, int depth) {
        float h = data.h[idx];
        float w = data.w[idx];
        float padding = 0.0f;
        float lh = snapshot.labelHeightByDepth[depth];
        float labelY = lh > h * 0.3 ? 0.0f : lh;
        ctx.x = data.x[idx] + padding;
        ctx.y = data.y[idx] + labelY;
        ctx.w = w - (padding * 2.0f);
        ctx.h = (h - labelY) - (padding * 2.0f);
        ctx.startIndex = 0;
        ctx.itemCount = 0;
        ctx.remainingArea = 0.0d;
        ctx.area = 0.0d;
    }
}
