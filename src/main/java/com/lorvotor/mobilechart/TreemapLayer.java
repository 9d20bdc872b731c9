/*
 * Draws a treemap snapshot onto an Android canvas by walking its nested data tree. render passes
 * the snapshot's root to drawData. At depth zero, drawData fills each cell with its palette colour
 * and adds a shaded label band. At deeper levels it draws only separator lines between sibling
 * cells and passes the parent's colour down. Cells at every depth are labelled through drawText,
 * which reuses one shared TextInstructions object, so initText must run before any label is drawn.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.lorvotor.controls.ColorUtility;

public class TreemapLayer extends Layer
{
    // region TextInstructions
    TextInstructions _textInstructions = new TextInstructions();

    /**
     * Sets only the fields drawText never touches. It runs once per render, before recursion
     * starts, so all labels share one colour and alignment.
     */
    public void initText(TreemapSnapshot s)
    {
        _textInstructions.textColor = s.textColor;
        _textInstructions.hAlignment = TextHorizontalAlignment.LEFT;
        _textInstructions.alignment = TextVerticalAlignment.CENTER;
    }

    public void drawText(final ChartCanvasView canvas, Canvas c, String text, float x, float y, float width, float height, float textOffset, Typeface font, int depth) {
        // Padding is 15% of the label height. For example, textOffset 40 gives pad 6, fontSize
        // (int)(32 - 12) = 20, and x shifted right by 6.
        float pad = 0.15f * textOffset;
        _textInstructions.font = font;
        _textInstructions.text = text;
        _textInstructions.fontSize = (int) (textOffset * 0.80 - pad * 2f);
        _textInstructions.x = x + pad;
        // Top-level labels are centred in the band at the top of their cell, half a label height
        // below y. Deeper labels sit near the bottom of their cell, 2·pad above its lower edge.
        _textInstructions.y = depth == 0 ? y + (textOffset / 2f) : y + height - pad * 2f;

        // The width and height handed on are the cell's, less the padding on both sides.
        _textInstructions.draw(canvas, c, width - pad * 2f, height - pad * 2f);
    }

    // endregion

    @Override
    public void render(final ChartCanvasView canvas, Canvas c, float left, float top, float width, float height, Object s) {
        // The base layer renders before the null checks, so it still runs when there is no
        // snapshot or no data.
        super.render(canvas, c, left, top, width, height, s);

        if (s == null) {
            return;
        }

        // The snapshot object must be a TreemapSnapshot, otherwise the cast throws.
        TreemapSnapshot snapshot = (TreemapSnapshot)s;
        if (snapshot.rootData == null) {
            return;
        }

        // initText must come before drawData because every drawText call relies on the colour and
        // alignment set here.
        initText(snapshot);
        // draw data recursively
        drawData(canvas, c, snapshot.rootData, snapshot, 0, 0);
    }

    /**
     * Recursively draws one level of the tree, then each cell's child level. A null x array means
     * this node was never laid out by the snapshot's invalidate, so nothing in its subtree is
     * drawn.
     */
    private void drawData(final ChartCanvasView canvas, Canvas c, TreemapData data, TreemapSnapshot snapshot, int depth, int prevColor) {
        if (data.x == null) {
            return;
        }
        // Top-level cells are inset by 2 on each side and deeper cells by 4. The same insets feed
        // the label rectangle.
        float padding = depth == 0 ? 2f : 4f;
        int numCells = data.x.length;

        // These carry the previous cell's rectangle between iterations, plus a running length
        // emWidth of a continued separator run and that run's direction lastDir.
        float lastX = 0, lastY = 0, lastW = 0, emWidth = 0, lastH = 0;
        int color;
        int lastDir = -1; // horiz - 0, vert - 1, same - -1
        for (int i = 0; i < numCells; i++) {
            // Only top-level cells are filled. Deeper cells stay transparent over their parent's
            // fill and are only outlined with lines.
            if (depth == 0) {
                // draw as rectangle
                color = snapshot.getColor(i);
                canvas.drawRect
                        (
                                c,
                                data.x[i] + padding,
                                data.y[i] + padding,
                                data.w[i] - padding * 2f,
                                data.h[i] - padding * 2f,
                                color,
                                0,
                                0
                        );
                // The label band covers the top of the inset cell, as tall as the depth-0 label
                // height, in the cell colour shifted by 0.2.
                canvas.drawRect
                        (
                                c,
                                data.x[i] + padding,
                                data.y[i] + padding,
                                data.w[i] - padding * 2f,
                                snapshot.labelHeightByDepth[depth],
                                ColorUtility.lightenOrDarkenColor(color, 0.2f),
                                0,
                                0
                        );

            } else {
                // Deeper cells inherit the colour of their top-level ancestor. It is only passed
                // further down, since separators use strokeColor.
                color = prevColor;
                // draw as grid line
                float x = data.x[i], y = data.y[i], w = data.w[i], h = data.h[i];
                // The first cell has no neighbour to compare with. Later cells are compared with
                // the previous one after truncating to whole pixels. A shared left edge means the
                // cells are stacked, so the separator runs horizontally along the top edge; a
                // shared top edge means they sit side by side.
                if (i != 0) {
                    if ((int) lastX == (int) x) {
                        // we are going horizontally
                        if ((int) lastW == (int) w) {
                            // continue from previous line
                            if (lastDir != 0) {
                                // When a horizontal run starts, the previous cell's height is
                                // counted first, then each cell's height. For example, heights 10
                                // then 20 in one column give emWidth 10 + 20 = 30.
                                emWidth += lastH;
                            }
                            canvas.drawLine(c, x + padding, y, x + (w - padding), y, snapshot.strokeColor, 1);
                            lastDir = 0;
                            emWidth += h;
                        } else {
                            // all lines are "dirty"
                            canvas.drawLine(c, x + padding, y, x + (lastW - padding), y, snapshot.strokeColor, 1);
                        }
                    } else if ((int) lastY == (int) y) {
                        // we are going vertically
                        if ((int) lastH == (int) h) {
                            // continue from previous line
                            if (lastDir != 1) {
                                // Mirrors the horizontal case: a new vertical run counts the
                                // previous cell's width, then each cell's width.
                                emWidth += lastW;
                            }
                            canvas.drawLine(c, x, y + padding, x, y + (h - padding), snapshot.strokeColor, 1);
                            lastDir = 1;
                            emWidth += w;
                        } else {
                            // all lines are "dirty"
                            canvas.drawLine(c, x, y + padding, x, y + (lastH - padding), snapshot.strokeColor, 1);
                        }
                    } else {
                        // we have finalized the line
                        if (emWidth != 0) {
                            // When neither edge matches, the accumulated run is closed with one
                            // line of length emWidth at the current cell. A run of horizontal
                            // separators gets a vertical line, and a run of vertical separators
                            // gets a horizontal one. Then the run resets.
                            if (lastDir == 0) {
                                canvas.drawLine(c, x, y + padding, x, y + (emWidth - padding), snapshot.strokeColor, 1);
                            } else {
                                // horizontal
                                canvas.drawLine(c, x + padding, y, x + (emWidth - padding), y, snapshot.strokeColor, 1);
                            }
                            lastDir = -1;
                            emWidth = 0;
                        }
                    }
                }
                // Saved only at depth > 0, since these values feed only the separator logic.
                lastX = x;
                lastY = y;
                lastW = w;
                lastH = h;
            }

            // draw text
            String text = (String) data.labels.get(i);
            // Every cell is labelled using the inset rectangle. Top-level cells use headerFont;
            // deeper cells use the snapshot's fontName.
            drawText
                    (
                            canvas,
                            c,
                            text,
                            data.x[i] + padding,
                            data.y[i] + padding,
                            data.w[i] - padding * 2f,
                            data.h[i] - padding * 2f,
                            snapshot.labelHeightByDepth[depth],
                            depth == 0 ? snapshot.headerFont : snapshot.fontName,
                            depth
                    );

            // Children are matched to cells by index. Child i is drawn right after cell i, so its
            // lines and labels land on top of that cell's fill.
            if (data.children != null) {
                // recursively handle child data
                TreemapData child = (TreemapData) data.children.get(i);
                drawData(canvas, c, child, snapshot, depth + 1, color);
            }
        }
    }
}
