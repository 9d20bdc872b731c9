/*
 * Draws a small mock of a document's layout onto a canvas, fitted to the view's aspect ratio. The
 * layout is a list, kanban, grid, calendar or timeline, or a static or custom picture drawn by the
 * instructions, and bars stand in for any text that is null. An EMDocumentThumbnailInstructions
 * object supplies counts, names, modes and per-card drawing. It is either passed in or made by a
 * manager found for the document type, and it asks for re-renders through a block the view
 * registers on it. Each draw pass first computes _fullWidth and _fullHeight, and every
 * resolveRelativeTo* helper scales design units by these two fields, so sizes read before the
 * first draw are based on zero. cleanupRefs detaches the callback and unloads only instructions
 * the view created itself.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Typeface;

import java.util.ArrayList;

public class EMDocumentThumbnailView extends PathIconView {

    /**
     * Instructions arrive later through setInstructions or setDocument; until then draw paints
     * only the aspect background chosen here.
     */
    public EMDocumentThumbnailView(String contextId)
    {
        super(contextId);

        setAspectBackgroundColor(getSectionHeaderColor());
    }

    /**
     * Current instructions. Null means draw paints only the background and getIsLargeMode reports
     * false. The sizing helpers call methods on the instructions passed to them, so they need a
     * non-null object.
     */
    EMDocumentThumbnailInstructions _instructions;

    /**
     * cleanupRefs runs first, so the old instructions lose their render callback before the new
     * ones get one. Instructions handed in here leave _shouldCleaup false, so this view never
     * unloads them, and _docId and _docType keep their values from the last setDocument call.
     */
    public void setInstructions(EMDocumentThumbnailInstructions value)
    {
        cleanupRefs();

        _instructions = value;
        this.setupInstructions();
    }

    private ExecutionBlock _instructionsRendered;

    /**
     * A callback invoked after the instructions request a render and this view has re-rendered
     */
    public ExecutionBlock setInstructionsRendered(ExecutionBlock value)
    {
        _instructionsRendered = value;
        return value;
    }
    public ExecutionBlock getInstructionsRendered()
    {
        return _instructionsRendered;
    }


    /**
     * Registers the block that the instructions call when they want a redraw. cleanupRefs later
     * replaces it with null so released instructions no longer reach this view.
     */
    private void setupInstructions() {
        if (_instructions != null) {
            _instructions.setNeedsRenderBlock(new ExecutionBlock() {
                @Override
                public void invoke() {
                    renderNeeded();
                }
            });
        }
    }

    /**
     * The view re-renders before the user callback fires, so the callback sees the redrawn view.
     * The argument false goes unchanged to the base render.
     */
    private void renderNeeded()
    {
        render(false);

        if (this.getInstructionsRendered() != null)
            this.getInstructionsRendered().invoke();

    }

    /**
     * Fills the whole view behind the aspect rectangle. draw reads its color with no null check,
     * so it must stay set.
     */
    private CPThemeColor _aspectBackgroundColor;

    public CPThemeColor setAspectBackgroundColor(CPThemeColor value)
    {
        _aspectBackgroundColor = value;
        return value;
    }
    public CPThemeColor getAspectBackgroundColor()
    {
        return _aspectBackgroundColor;
    }


    /**
     * _docId and _docType hold the last setDocument arguments for the repeat check. _shouldCleaup
     * marks instructions created by this view that cleanupRefs must unload.
     */
    String _docId;
    String _docType;
    boolean _shouldCleaup;

    /**
     * Sets the document by ID and Document Type so the thumbnail instructions may be queried and rendered.
     */
    public void setDocument(String docId, String docType, boolean isDetailContext)
    {
        // Repeating the same id and type does nothing, so the current instructions and their state
        // survive. A change in isDetailContext alone does not get past this check.
        if (CPStringUtility.areStringsEqual(docId, _docId) &&
                CPStringUtility.areStringsEqual(docType, _docType)
                )
            return;

        // Cleanup comes before the new ids are stored, so the previous instructions are released
        // even when no manager is found below.
        this.cleanupRefs();

        _docId = docId;
        _docType = docType;

        EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), _docType);

        // With no manager for the type, _instructions stays null after the cleanup and the
        // thumbnail shows only its background color.
        if (manager != null)
        {
            _shouldCleaup = true;

            _instructions = manager.createThumbnailInstructions(docId, isDetailContext);
            this.setupInstructions();
        }
    }

    /**
     * Size of the aspect-fitted rectangle from the last draw. All resolveRelativeTo* values are
     * fractions of these two fields, and the getters below expose them.
     */
    float _fullHeight, _fullWidth;

    public float getFullHeight()
    {
        return _fullHeight;
    }


    public float getFullWidth()
    {
        return _fullWidth;
    }

    /**
     * Draw
     */
    @Override
    public void draw(Canvas canvas, int width, int height, Object renderObject)
    {
        // The base class draws first, and everything after it paints over the result.
        super.draw(canvas, width, height, renderObject);

        float fwidth = width;
        float fheight = height;

        // draw background
        this.drawRect(canvas, 0, 0, fwidth, fheight, getAspectBackgroundColor().getColor(), 0, 0);


        // now compute WxH but in an aspect fitting rect
        // the dimensions in the parts below are relative to these computed full width and heights
        _fullWidth = fwidth;
        // Width comes first and height follows from the relative ratio. If that height is too
        // tall, height is clamped and width is derived instead. With relative width 2 and height
        // 1, a 300 by 200 area gives 300 by 150. A 400 by 100 area first gives height 200, which
        // is too tall, so height becomes 100 and width 200.
        _fullHeight = (this.getRelativeHeight() / this.getRelativeWidth()) * fwidth;

        if (_fullHeight > fheight)
        {
            _fullHeight = fheight;

            _fullWidth = (this.getRelativeWidth() / this.getRelativeHeight()) * fheight;
        }


        // figure out the left and top value for this 'aspect rect'
        float fullY = fheight / 2 - _fullHeight / 2;
        // Centers the fitted rectangle. In the 400 by 100 example, fullX = 200 - 100 = 100 and
        // fullY = 50 - 50 = 0.
        float fullX = fwidth / 2 - _fullWidth / 2;

        if (_instructions != null)
        {
            // This save pairs with the restore after the view-type branch, so the clip to the
            // aspect rectangle covers everything drawn for the instructions.
            this.saveCanvas(canvas);
            this.clipCanvas(canvas, fullX, fullY, _fullWidth, _fullHeight);

            // empty replaces everything else
            if (_instructions.getIsEmpty())
            {
                this.drawEmpty(_instructions, canvas, fullX, fullY, _fullWidth, _fullHeight);
            }
            else
            {
                // The inner save/restore pair keeps the rounded background call from changing
                // canvas state for the view-specific drawing that follows.
                this.saveCanvas(canvas);
                this.drawRoundedRect(canvas, fullX, fullY, _fullWidth, _fullHeight, this.getMainCornerRadius(), this.getItemBackground(), 0, 0);
                this.restoreCanvas(canvas);

                String viewType = _instructions.getViewType();

                // The view type string is compared against five constants. Any other value falls
                // back to drawing by the instructions themselves: the static thumbnail when
                // flagged, the custom drawing otherwise.
                if (CPStringUtility.areStringsEqual(viewType, EMLinkedDocumentProviderUserState.VIEWTYPE_LIST))
                {
                    this.drawList(_instructions, canvas, fullX, fullY, _fullWidth, _fullHeight);
                }
                else if (CPStringUtility.areStringsEqual(viewType, EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN))
                {
                    this.drawKanban(_instructions, canvas, fullX, fullY, _fullWidth, _fullHeight);
                }
                else if (CPStringUtility.areStringsEqual(viewType, EMLinkedDocumentProviderUserState.VIEWTYPE_GRID))
                {
                    this.drawGrid(_instructions, canvas, fullX, fullY, _fullWidth, _fullHeight);
                }
                else if (CPStringUtility.areStringsEqual(viewType, EMLinkedDocumentProviderUserState.VIEWTYPE_CALENDAR))
                {
                    this.drawCalendar(_instructions, canvas, fullX, fullY, _fullWidth, _fullHeight);
                }
                else if (CPStringUtility.areStringsEqual(viewType, EMLinkedDocumentProviderUserState.VIEWTYPE_TIMELINE))
                {
                    this.drawTimeline(_instructions, canvas, fullX, fullY, _fullWidth, _fullHeight);
                }
                else
                {
                    if (_instructions.getIsStaticThumbnail())
                    {
                        _instructions.drawStaticThumbnail(this, canvas, fullX, fullY, _fullWidth, _fullHeight);
                    }
                    else
                    {
                        _instructions.drawCustom(this, canvas, fullX, fullY, _fullWidth, _fullHeight);
                    }
                }
            }

            // done regardless
            this.restoreCanvas(canvas);

            // The large-mode outline is drawn after the clip is restored, so its 1-wide
            // divider-color stroke is not cut at the rectangle's edges.
            if (this.getIsLargeMode()) {
                this.drawRoundedRect(canvas, fullX, fullY, _fullWidth, _fullHeight, this.getMainCornerRadius(), 0, this.getSepColor(), 1);
            }
        }
    }


    /**
     * Centers the label both ways, with its font size scaled from 20 design units by the current
     * instructions.
     */
    public void drawNotSupported(Canvas canvas, float w, float h)
    {
        this.drawTextCenteredInContainer(canvas, 0, 0, w, h, true, true, 0, "Not Supported", this.getCurrentTheme().getDrawingRegularFont(), this.resolveRelativeFontSize(20, this._instructions));
    }

    /**
     * Draws the filled title area first, then centers the empty-state icon in the space left below
     * it. The icon is 120 design units in large mode and 58 otherwise. Nothing is drawn below the
     * title when the instructions give no icon.
     */
    public void drawEmpty(EMDocumentThumbnailInstructions instructions, Canvas canvas, float fullX, float fullY, float fwidth, float fheight)
    {
        float titleHeight = this.drawEmptyTitleArea(canvas, fullX, fullY, _fullWidth, _fullHeight);

        PathIcon icon = _instructions.getEmptyStateIcon();

        if (icon != null)
        {
            // Example: with _fullHeight 150, a title of 31 and an icon of 40, nonTitleHeight is
            // 119 and the icon top is fullY + 31 + 39.5.
            float nonTitleHeight = _fullHeight - titleHeight;
            float sizeToUse = this.resolveRelativeToHeight(this.getIsLargeMode() ? 120 : 58, _instructions);

            float placeX = fullX + fwidth / 2 - sizeToUse / 2;

            float placeY = fullY + titleHeight + (nonTitleHeight / 2 - sizeToUse / 2);


            this.drawIcon(canvas, icon, 0, placeX, placeY, sizeToUse, sizeToUse, false, 0, 0);
        }
    }


    /**
     * Draws the doc header, a section-colored body clipped below it, and then tiles. Large mode
     * flows up to four tiles per row through every section. Small mode always draws a fixed 2 by 2
     * block.
     */
    public void drawGrid(EMDocumentThumbnailInstructions _instructions, Canvas canvas, float fullX, float fullY, float fwidth, float fheight)
    {
        this.saveCanvas(canvas);

        float top = this.drawDocHeader(_instructions, canvas, fullX, fullY, fwidth, fheight, false);

        // The grid area is what the doc header leaves. From here on, top stays an offset from
        // fullY and grows as headers and rows are laid out.
        float gridY = fullY + top;
        float gridHeight = fheight - top;

        this.drawRect(canvas, fullX, gridY, fwidth, gridHeight, this.getSectionHeaderColor().getColor(), 0, 0);

        this.clipCanvas(canvas, fullX, gridY, fwidth, gridHeight);

        float _sepSize = this.getSepSize();



        float headerFont = this.resolveRelativeFontSize(16, 9.8, _instructions);
        float itemHeight = this.resolveRelativeToHeight(42, 32, _instructions);

        if (this.getIsLargeMode())
        {
            // tiles
            float regularHeight = 221.5f;

            // size of large mode tiles
            float sizeToUse = this.resolveRelativeToHeight(regularHeight, _instructions);
            float headerYPad = this.resolveRelativeToHeight(15, _instructions);

            // PAD is the around pad
            float pad = this.resolveRelativeToHeight(20, _instructions);

            float startX = fullX + pad;
            float currentX;

            // nItems totals the items of all sections so the empty icon can be chosen after the
            // loop. flattedIndex numbers tiles across sections and goes to drawGridCard next to
            // the per-section index i.
            int nItems = 0;

            int flattedIndex = 0;

            int sects = _instructions.resolveNumberOfSections();

            for (int section = 0; section < sects; section++)
            {
                int numberOfItems = _instructions.numberOfItemsInSection(section);

                nItems += numberOfItems;

                if (numberOfItems > 0)
                {
                    if (sects > 1) // if there is 1 section, don't draw a section header
                    {
                        this.drawSectionHeader(_instructions, canvas, fullX, fullY + top, fwidth, itemHeight, headerFont, section, false);

                        top += itemHeight;

                        this.drawLine(canvas, fullX, fullY + top, fwidth, fullY + top, this.getSepColor(), _sepSize);

                        top += _sepSize;
                    }

                    // Adds a gap of headerYPad above the first tile row of every non-empty
                    // section.
                    top += headerYPad;

                    currentX = startX;

                    int currentItemsHorizontal = 0;


                    // now items
                    for (int i = 0; i < numberOfItems; i++)
                    {
                        float currentY = fullY + top;

                        this.drawRoundedRect(canvas, currentX, currentY, sizeToUse, sizeToUse, this.getItemCornerRadius(), this.getItemBackground(), this.getSepColor(), _sepSize);

                        _instructions.drawGridCard(this, canvas, currentX, currentY, sizeToUse, sizeToUse, flattedIndex, i, section);

                        currentItemsHorizontal++;

                        // 4 tiles per row
                        if (currentItemsHorizontal == 4)
                        {
                            // After the fourth tile, top moves down one tile plus pad and X
                            // returns to the left edge.
                            top += sizeToUse + pad;


                            currentItemsHorizontal =0;

                            currentX = startX;
                        }
                        else
                        {
                            currentX += sizeToUse + pad;


                            // A partly filled last row also advances top, so the next section
                            // starts below it. A full last row already advanced in the branch
                            // above. With 6 items, top grows after item 4 and again after item 6.
                            if (i+1 == numberOfItems)
                            {
                                top += sizeToUse + pad;
                            }
                        }

                        flattedIndex++;

                        // Stops this section's tiles once the running position passes the height.
                        // The outer loop still visits later sections.
                        if (fullY + top > fheight)
                            break;
                    }
                }
            }

            // nothing
            if (nItems == 0)
            {
                PathIcon icon = _instructions.getEmptyStateIcon();

                if (icon != null)
                {
                    float sizeToUse1 = this.resolveRelativeToHeight(120, _instructions);

                    // Centers the large empty-state icon horizontally from startX and vertically
                    // within the full height, shifted down by headerYPad.
                    float placeX = startX + fwidth / 2 - sizeToUse1 / 2;

                    float placeY = fullY + headerYPad + fheight / 2 - sizeToUse1 / 2;


                    this.drawIcon(canvas, icon, 0, placeX, placeY, sizeToUse1, sizeToUse1, false, 0, 0);
                }
            }
        }
        else
        {
            // tiles
            int regularRows = 2;

            // Splits the body into two rows with three pads around them. For example, gridHeight
            // 120 and pad 4 give h = (120 - 12) / 2 = 54. Width is split the same way into two
            // columns.
            float regularPad = this.resolveRelativeToHeight(5, _instructions);

            float h = (gridHeight - (regularRows + 1) * regularPad) / regularRows;

            int regularColumns = 2;

            float selW = (fwidth - (regularColumns + 1) * regularPad) / regularColumns;

            int itemIndex = 0;

            //----

            float currentX = fullX + regularPad;


            // Tiles fill column by column: indexes 0 and 1 go top to bottom in the first column,
            // then 2 and 3 in the second. The section is always 0, and the flat and per-section
            // indexes are equal.
            for (int column = 0; column < regularColumns; column++)
            {
                // currentY is an offset from fullY that starts below the doc header height held in
                // top.
                float currentY = top + regularPad;

                for (int row = 0; row < regularRows; row++)
                {
                    float itemY = fullY + currentY;
                    this.drawRoundedRect(canvas, currentX, itemY, selW, h, this.getItemCornerRadius(), this.getItemBackground(), 0, 0);
                    _instructions.drawGridCard(this, canvas, currentX, itemY, selW, h, itemIndex, itemIndex, 0);


                    currentY += h + regularPad;

                    itemIndex++;
                }

                currentX += regularPad + selW;
            }
        }

        // restore
        this.restoreCanvas(canvas);
    }

    /**
     * Separator thickness comes from the theme's first border width and is used for every divider
     * line in the list, grid and timeline.
     */
    public float getSepSize()
    {
        return getCurrentTheme().getBorderWidth1();
    }

    public int getSepColor()
    {
        return getCurrentTheme().getDividerColor().getColor();
    }

    //region List

    /**
     * Draws the list view: column headers, section headers and rows.
     */
    public void drawList(EMDocumentThumbnailInstructions _instructions, Canvas canvas, float fullX, float fullY, float fwidth, float fheight)
    {
        // The list is clipped to the given rectangle. Large mode draws a header row and rows for
        // every section. Small mode draws a fixed three or four rows.
        this.saveCanvas(canvas);

        this.clipCanvas(canvas, fullX, fullY, fwidth, fheight);

        float _sepSize = this.getSepSize();


        float headerFont = this.resolveRelativeFontSize(16, 9.8, _instructions);

        boolean showHeaders = _instructions.getShouldShowSectionHeadersForList();


        float itemHeight = this.resolveRelativeToHeight(42, 32, _instructions);


        if (this.getIsLargeMode())
        {
            // top starts as the doc header height, an offset from fullY that grows with each band.
            float top = this.drawDocHeader(_instructions, canvas, fullX, fullY, fwidth, fheight, false);


            float itemHeightLarge = this.resolveRelativeToHeight(50, _instructions);


            int numberOfSections = _instructions.resolveNumberOfSections();

            int numberOfColumns = _instructions.resolveNumberOfColumnsInList();


            float otherColumnWidth = _instructions.resolveOtherColumnWidthInList(this);
            float availFB = this.resolveRelativeToWidth(250, _instructions);
            // The first column takes the width the other columns leave, but never less than 250
            // design units. For example, fwidth 900 with 4 columns of 150 gives 900 - 450 = 450
            // unless the minimum is larger.
            float firstColumnWidth = Math.max(availFB, fwidth - (numberOfColumns - 1) *otherColumnWidth);

            // height of the mock header text, also passed to the row columns
            float inlineFont = this.resolveRelativeToWidth(10, _instructions);


            // column header text size
            float colHeaderFont = this.resolveRelativeToWidth(55, _instructions);
            // padding
            float colHeaderFontPad = this.resolveRelativeToWidth(18, _instructions);


            // draw top header
            if (numberOfSections == 1 || !_instructions.getNestedMode()) {
                // item height
                float colHeaderItemHeight = this.resolveRelativeToHeight(44, _instructions);

                // The column header band is skipped only when there are several sections and
                // nested mode is on.
                this.drawRect(canvas, fullX, fullY + top, fwidth, colHeaderItemHeight, this.getItemBackground(), 0, 0);


                float w11 = firstColumnWidth;
                float w2 = otherColumnWidth;
                float lastX = fullX + 0;

                // Each column header is a placeholder bar colHeaderFont wide and inlineFont tall,
                // vertically centered. Only the first column's bar is indented by
                // colHeaderFontPad.
                for (int col = 0; col < numberOfColumns; col++) {
                    float myPad = 0;
                    float drawW = w2;

                    if (col == 0) {
                        drawW = w11;
                        myPad = colHeaderFontPad;
                    }

                    this.drawFakeTextCenteredInContainer(canvas, lastX + myPad, fullY + top, drawW, colHeaderItemHeight, colHeaderFont, inlineFont, false, true, 0);


                    lastX += drawW;
                }

                top += colHeaderItemHeight;

                this.drawLine(canvas, fullX, fullY + top, fullX + fwidth, fullY + top, this.getSepColor(), _sepSize);

                top += _sepSize;
            }


            // flatIndex counts rows across all sections so the instructions can address a row by
            // one number.
            int flatIndex =0;

            for (int section =0; section < numberOfSections; section ++)
            {
                int numberOfItems = _instructions.numberOfItemsInSection(section);


                if (numberOfItems > 0)
                {
                    if (numberOfSections > 1)  // if there is 1 section, don't draw a section header
                    {
                        this.drawSectionHeader(_instructions, canvas, fullX, fullY + top, fwidth, itemHeight, headerFont, section, false);

                        top += itemHeight;
                    }


                    // now items
                    for (int i = 0; i < numberOfItems; i++)
                    {
                        this.drawRect(canvas, fullX, fullY + top, fwidth, itemHeightLarge,this.getItemBackground(), 0, 0);


                        float lastX = fullX + 0;

                        // for each item in this section, draw every column
                        for (int column =0; column < numberOfColumns; column ++)
                        {
                            // Column 0 gets firstColumnWidth and every other column
                            // otherColumnWidth. lastX advances by the same width that was drawn,
                            // so the columns stay contiguous.
                            if (column == 0)
                                _instructions.drawListRowColumn(this, canvas, lastX, fullY + top, firstColumnWidth, itemHeightLarge, inlineFont, flatIndex, i, section, column);
                            else
                                _instructions.drawListRowColumn(this, canvas, lastX, fullY + top, otherColumnWidth, itemHeightLarge, inlineFont, flatIndex, i, section, column);

                            if (column == 0)
                            {
                                lastX += firstColumnWidth;
                            }
                            else
                                lastX += otherColumnWidth;
                        }

                        top += itemHeightLarge;



                        // draw separator
                        if (_sepSize > 0)
                        {
                            this.drawLine(canvas, fullX, fullY + top, fullX + fwidth, fullY + top, this.getSepColor(), _sepSize);

                            top += _sepSize;
                        }


                        flatIndex++;

                        // top is measured from fullY, so this compares the height used so far with
                        // fheight. Only this section's loop ends; later sections still run.
                        if (top > fheight)
                            break;
                    }
                }
            }
        }
        else
        {
            // With section headers shown, one row is swapped for a second section header, giving 3
            // rows; otherwise there are 4.
            int topXs = showHeaders ? 3 : 4;

            float top;

            // space taken by the separators and the second section header
            float reserved;

            // Without headers, the doc header sets top and three separators are reserved. With
            // headers, section 0's header sits at the top and the second header plus one separator
            // are reserved.
            if (!showHeaders)
            {
                top = this.drawDocHeader(_instructions, canvas, fullX, fullY, fwidth, fheight, false);
                reserved = 3 * _sepSize;
            }
            else
            {
                this.drawSectionHeader(_instructions, canvas, fullX, fullY + 0, fwidth, itemHeight, headerFont, 0, false);

                reserved = itemHeight + _sepSize;
                top = itemHeight;
            }

            // Example without headers: fheight 200, doc header 31 and separator 1 give (200 - (3 +
            // 31)) / 4 = 41.5. The minimum from resolveRelativeToHeight(42, 32) can raise this,
            // and the clip then hides the overflow.
            float h = Math.max(this.resolveRelativeToHeight(42, 32, _instructions), (fheight - (reserved + top)) / topXs);


            // top becomes an absolute y here because drawListRow takes and returns absolute
            // positions.
            top += fullY;


            if (!showHeaders)
            {
                for (int i = 0; i < topXs; i++)
                {
                    // draw background and text
                    top = this.drawListRow(_instructions, canvas, fullX, top, fwidth, h, i,i, 0, _sepSize);
                }
            }
            else
            {
                // The first row gets separator size 0, so no line is drawn above the section 1
                // header. Rows 1 and 2 are then drawn as section 1 with their own indexes.
                top = this.drawListRow(_instructions, canvas, fullX, top, fwidth, h, 0, 0, 0, 0);

                this.drawSectionHeader(_instructions, canvas, fullX, top, fwidth, itemHeight, headerFont, 1, false);

                top += itemHeight;

                for (int i = 1; i < topXs; i++)
                {
                    // draw background and text
                    top = this.drawListRow(_instructions, canvas, fullX, top, fwidth, h, i,i, 1, _sepSize);
                }
            }
        }

        // restore
        this.restoreCanvas(canvas);
    }

    /**
     * Paints the row background, lets the instructions draw the row, then adds the separator. It
     * returns the y just below the row and any separator so calls can be chained.
     */
    private float drawListRow(EMDocumentThumbnailInstructions _instructions, Canvas canvas, float fullX, float top, float fwidth, float h, int i, int itemIndex, int sectionIndex, float _sepSize)
    {
        // background
        this.drawRect(canvas, fullX, top, fwidth, h,this.getItemBackground(), 0, 0);


        _instructions.drawListRow(this, canvas, fullX, top, fwidth, h, i, itemIndex, sectionIndex);

        top+= h;


        // draw separator
        if (_sepSize > 0)
        {
            this.drawLine(canvas, fullX, top, fullX + fwidth, top, this.getSepColor(), _sepSize);

            top += _sepSize;
        }

        return top;
    }
    //endregion

    //region Sizes

    public float resolveSizeToUse(double large, double small)
    {
        // Picks the large or small design value by the current mode and converts it through
        // densify.
        return resolveSizeToUseForMode(large, small, this.getIsLargeMode());
    }

    /**
     * Static form of the mode choice, so the static relative-size methods can use it without a
     * view.
     */
    public static float resolveSizeToUseForMode(double large, double small, boolean isLarge)
    {
        return (float) (isLarge ? densify(large) : densify(small));
    }


    /**
     * Draw a part that goes on the left (vertical tabs)
     * @param _instructions The instructions to render
     * @param canvas Canvas
     */
    public void drawSideBar(EMDocumentThumbnailInstructions _instructions, Canvas canvas, float fullX, float fullY, float fwidth, float fheight)
    {
        // draw background for the left section
        this.drawRoundedRect(canvas, fullX, fullY, fwidth, fheight, this.getMainCornerRadius(),this.getItemBackground(), 0, 0);


        // draw some margins
        float padSideBar = this.resolveRelativeToWidth(8, _instructions);

        // make some space between top and start inside a background
        fullY += padSideBar;

        // now modify width to center inside the sidebar
        fwidth -= (padSideBar * 2);


        // now draw the box area that separates
        float topHeaderHeight = this.resolveRelativeToHeight(13, _instructions);


        // draw background
        this.drawRoundedRect(canvas, fullX + padSideBar, fullY, fwidth, topHeaderHeight, this.getItemCornerRadius(), this.getCurrentTheme().getAppBackgroundColor().getColor(), 0, 0);

        // draw the 6 'lines' of fake text

        // padding around the fake text
        float fakeTextPad = this.resolveRelativeToWidth(6, _instructions);

        // for spacing
        float fpad2 = this.resolveRelativeToHeight(12, _instructions);


        // The fake text lines are inset by fakeTextPad on both sides of the already padded sidebar
        // width.
        float fakeTextWidth = fwidth - fakeTextPad * 2;

        float fheightinline = this.resolveRelativeToHeight(4, _instructions);

        // Where does fullY start
        float currentY = fullY + (topHeaderHeight - fheightinline)/2;

        float currentX = fullX + fakeTextPad + padSideBar;

        for (int i = 0; i < 6; i++)
        {
            this.drawFakeTextCenteredInContainer(canvas, currentX, currentY, fakeTextWidth, fheight, (float) (fakeTextWidth * (i % 2 == 0 ? 0.85 : 0.6)), fheightinline, false, false, 0);

            currentY += fheightinline + fpad2;
        }
    }

    /**
     * Lays out a header from left to right. In non-standalone mode this begins with a background
     * band and chevron. The title comes from the instructions when they draw their own, or is the
     * section icon plus the section name otherwise. Standalone mode, used for kanban columns, has
     * no band or chevron.
     */
    public void drawSectionHeader(EMDocumentThumbnailInstructions _instructions, Canvas c, float x, float y, float w, float h, float fontSize, int section, boolean shouldStandalone)
    {
        String sectionName = _instructions.resolveNameForSection(section);

        getCurrentTheme().getMainSecondaryBackgroundColor();

        PathIcon icon = _instructions.resolveIconForSection(section);

        // padding around the text
        float w_pad = this.resolveRelativeToWidth(23, 8.69, _instructions);

        // size of the section icon
        float h_pad = this.resolveRelativeToHeight(28, 18, _instructions);


        // draw background
        CPThemeColor resolvedBackgroundColor = this.getSectionHeaderColor();

        // left offset of the content
        float xOffset;

        // A standalone header with an icon starts 15 (small: 5.2) design units in, which is less
        // than the usual w_pad.
        if (shouldStandalone && icon != null)
            xOffset = this.resolveRelativeToWidth(15, 5.2, _instructions);
        else
            xOffset = w_pad;

        float icon_w_pad = this.resolveRelativeToWidth(14, 3.38, _instructions);

        // The band is drawn, the chevron sits at the initial offset, and xOffset then grows by the
        // chevron size plus icon_w_pad so the title starts after it.
        if (!shouldStandalone) {
            this.drawRect(c, x, y, w, h, resolvedBackgroundColor.getColor(), 0, 0);

            // The collapser icon is always wrapped
            xOffset = xOffset + this.drawExpandIcon(_instructions, c, x + xOffset, y, h, 0) + icon_w_pad;
        }

        // now dimensions to use with 'x'
        float xToUse = x + xOffset;

        // working with separator and icon
        if (!_instructions.drawCustomSectionTitle(this, c, xToUse , y, w, h, section, h_pad, icon_w_pad))
        {
            // This path runs only when drawCustomSectionTitle reports that it drew nothing. The
            // icon is an h_pad square centered vertically, and the text moves right by its size
            // plus icon_w_pad.
            if (icon != null)
            {
                drawIcon(c, icon, 0, xToUse, y + (h / 2 - h_pad / 2), h_pad, h_pad, false, 0, 0);

                xOffset += h_pad + icon_w_pad;
            }

            float textX = x + xOffset;

            // The text keeps a right margin of w_pad. For example, w 300, xOffset 60 and w_pad 20
            // leave 220 for the name.
            float textWidth = w - (xOffset + w_pad);

            this.drawTextCenteredInContainer(c, textX, y, textWidth,  h, false, true, 0, sectionName, getCurrentTheme().getDrawingMediumFont(), fontSize);
        }
    }

    /**
     * Draws a chevron-down icon centered vertically in itemHeight. Color 0 means the rest text
     * color. The return value is the horizontal space used, which equals the icon size, so callers
     * can add it to their offset.
     */
    public float drawExpandIcon(EMDocumentThumbnailInstructions _instructions, Canvas canvas, float startX, float fullY, float itemHeight, int color)
    {
        // size of the icon
        float size = this.resolveRelativeToHeight(20, 10, _instructions);

        float itemForCenter = size;

        // draw the icon centered vertically based on itemHeight
        this.drawIcon(canvas, UIPathIcons.icons().getChevronDownIcon(), color == 0 ? getRestTextColor() : color, startX, fullY + (itemHeight / 2 - itemForCenter / 2), size, size, false, 0, 0);

        // return consumed
        return size;
    }

    /**
     * The foreground color with alpha taken from the theme opacity. For example, 0.6 gives (int)
     * 153.0 = 153.
     */
    public int getRestTextColor()
    {
        return ColorUtility.applyAlphaToColor((int) (getCurrentTheme().getRestOpacity() * 255.0), getCurrentTheme().getForegroundColor().getColor());
    }

    /**
     * Same as getRestTextColor, but the alpha comes from the disabled opacity.
     */
    public int getDisabledTextColor()
    {
        return ColorUtility.applyAlphaToColor((int) (getCurrentTheme().getDisabledOpacity() * 255.0), getCurrentTheme().getForegroundColor().getColor());
    }

    //endregion

    //region Views: these take instructions, canvas, x, y, width, height

    private void drawKanban(EMDocumentThumbnailInstructions instructions, Canvas c, float pL, float pU, float pR, float pB)
    {
        // Kanban columns have a fixed width and are placed left to right from pL plus the margin.
        // This method does not clip or stop at the right edge, so columns past it depend on the
        // clip set by draw.
        this.saveCanvas(c);

        float top = this.drawDocHeader(instructions, c, pL, pU, pR, pB, false);

        // column width
        float separatorWidth = this.resolveRelativeToWidth(312, 125, instructions);
        // w padding
        float marginWPad = this.resolveRelativeToWidth(15, 3, instructions);


        // take margin,
        float kanbanY = top + marginWPad;

        // margin twice, one time for the top margin and one time for the bottom margin
        float kanbanH = pB - (kanbanY + marginWPad);


        int numberOfSections = instructions.resolveNumberOfSections();


        float currentX = pL + marginWPad;

        for (int section =0; section < numberOfSections; section ++)
        {
            // pU + kanbanY is the absolute column top. For example, pB 200, header 31 and margin 3
            // give kanbanY 34 and a column height of 200 - 37 = 163.
            this.drawKanbanSection(instructions, c, currentX, pU + kanbanY, separatorWidth, kanbanH, section);

            currentX += marginWPad + separatorWidth;
        }


        this.restoreCanvas(c);
    }

    /**
     * The same color fills the view background set in the constructor, header bands and section
     * backgrounds.
     */
    public CPThemeColor getSectionHeaderColor()
    {
        return getCurrentTheme().getMainSecondaryBackgroundColor();

    }

    /**
     * The month or year size is height-relative and skips dedensify. The other size goes through
     * resolveRelativeFontSize, so it is converted back from density units.
     */
    public float textFontSize(EMDocumentThumbnailInstructions _instructions, boolean getMonthOrYeay)
    {
        if (getMonthOrYeay)
        {
            // Always relative to height
            return resolveRelativeToHeight(12, 7, _instructions);

        }
        return resolveRelativeFontSize(12, 7, _instructions);
    }

    /**
     * Draws one kanban column: its header and its cards.
     */
    public void drawKanbanSection(EMDocumentThumbnailInstructions _instructions, Canvas c, float startX, float startY, float w, float h, int sectIdx)
    {
        // The rounded column background is drawn first. The clip is two units shorter than the
        // column, so cards never paint over its bottom edge.
        this.saveCanvas(c);

        CPThemeColor headerColor = this.getSectionHeaderColor();

        this.drawRoundedRect(c, startX, startY, w, h, this.getSectionCornerRadius(), headerColor.getColor(), 0, 0);

        this.clipCanvas(c, startX, startY, w, h - 2);


        float itemHeight = this.resolveRelativeToHeight(50, 25, _instructions);

        // font size of the header
        float fontToUse = this.resolveRelativeFontSize(18, 8, _instructions);

        this.drawSectionHeader(_instructions, c, startX, startY, w, itemHeight, fontToUse, sectIdx, true);


        // Large mode separates the header from the cards with a 1-wide divider line.
        if (this.getIsLargeMode())
        {
            float currentY = startY + itemHeight;

            // line below the header
            this.drawLine(c, startX, currentY, startX + w, currentY, getCurrentTheme().getDividerColor().getColor(), 1);
        }


        // vertical space between cards
        float _x_pad = this.resolveRelativeToHeight(5, 2.4, _instructions);

        // margin around the cards
        float _x_item_sep = this.resolveRelativeToWidth(15, 5, _instructions);

        // maxItems decides how many cards are drawn. itemHeight1 is set and used only in small
        // mode.
        int maxItems = 0;
        float itemHeight1 = 0;

        // large mode shows up to 4 cards, small mode always 3
        if (this.getIsLargeMode())
        {
            maxItems = Math.min(_instructions.numberOfItemsInSection(sectIdx), 4);
        }
        else
        {
            // Small mode always draws three equal cards, whatever the item count. For example, h
            // 160, header 25, pad 2.4 and margin 5 give (160 - 25 - 4.8 - 10) / 3 = 40.07 each.
            maxItems = 3;

            // compute how itemHeight will be
            itemHeight1 = (h - itemHeight - 2 * _x_pad - 2 * _x_item_sep) / 3;
        }

        float currentY = startY + itemHeight + _x_item_sep;

        float width = w - _x_item_sep * 2;

        startX = startX + _x_item_sep;

        int cols = maxItems;
        // cols is 0 only in large mode with an empty section. In that case the empty-state icon is
        // centered in the space under the header instead of cards.
        if (cols == 0)
        {
            // if there are no items in this section, then draw the PathIcon for it
            PathIcon icon = _instructions.getEmptyStateIcon();

            if (icon != null)
            {
                float iconD = this.resolveRelativeToHeight(this.getIsLargeMode() ? 120 : 58, _instructions);

                // remaining height
                float rH = h - itemHeight - _x_item_sep;

                float iconLeft = startX + (width / 2) - iconD / 2;

                float iconTop = currentY + rH / 2 - iconD / 2;


                drawIcon(c, icon , 0, iconLeft, iconTop, iconD, iconD, false, 0, 0);
            }


        }
        // Cards stack downward with _x_pad between them, and the clip hides any overflow. The flat
        // index passed is sectIdx * cols + i, so section 2 with 3 cards gets 6, 7 and 8.
        for (int i = 0; i < maxItems; i++)
        {
            float myHeight = 0;

            if (this.getIsLargeMode())
            {
                // in large mode each card provides its own height
                myHeight = _instructions.resolveLargeModeCardHeight(this, i, sectIdx);
            }
            else
            {
                myHeight = itemHeight1;
            }

            this.drawRoundedRect(c, startX, currentY, width, myHeight, this.getItemCornerRadius(), this.getItemBackground(), 0, 0);

            _instructions.drawKanbanCard(this, c, startX, currentY, width, myHeight, sectIdx * cols + i, i, sectIdx);

            currentY += _x_pad + myHeight;
        }

        this.restoreCanvas(c);
    }


    /**
     * Draw the calendar view.
     */
    public void drawCalendar(EMDocumentThumbnailInstructions _instructions, Canvas c, float pL, float pU, float pR, float pB)
    {
        // Large mode puts the doc header above the calendar and moves _y below it. Small mode
        // starts the day-name row at pU.
        this.saveCanvas(c);

        float _y = pU;

        if (this.getIsLargeMode())
        {
            float h = this.drawDocHeader(_instructions, c, pL, pU, pR, pB, false);

            _y = pU + h;
        }


        // how many columns?
        int days = _instructions.resolveNumberOfDaysInCalendar();

        // how many rows?
        int rows = _instructions.resolveNumberOfRowsInCalendar();


        float headerHeight = this.resolveRelativeToHeight(44, 32, _instructions);

        // column width
        float cw = pR / days;

        // When weekends are shown, the work-week band leaves the outer columns in the hover color.
        // The one-day case below skips the band.
        boolean showWeekEnds = _instructions.getCalendarShowsWeekends();

        boolean isDaily = false;

        // if this is 1 day mode, then draw the weekend background anyway
        if (days == 1)
        {
            isDaily = true;
        }


        // header row background
        this.drawRect(c, pL, _y, pR, headerHeight, getCurrentTheme().getMainBackgroundColor().getColor(), 0, 0);

        // draw days
        ArrayList<String> days_ = NativeDateUtility.getDaysOfWeekShortNames();

        for (int i =0; i < days; i++)
        {
            // Day names are read from index 0 up to days - 1, so days must not exceed the number
            // of names returned.
            String dayName = days_.get(i);

            // Each column is the full width divided by the day count, since pR is a width here.
            float dayX = pL + i * cw;

            // center the text in the header row of this column
            this.drawTextCenteredInContainer(c, dayX, getIsLargeMode() ? _y + headerHeight - resolveRelativeToHeight(21, _instructions) : _y, cw, headerHeight, true, !getIsLargeMode(), 0, dayName, getCurrentTheme().getDrawingRegularFont(), this.resolveRelativeFontSize(14, 9, _instructions));
        }

        _y += headerHeight;

        // _y already includes pU, so this is the height below the header. For example, pU 10, pB
        // 200 and a header ending at _y 50 give 200 - 50 + 10 = 160.
        float rh = pB - _y + pU;
        float topRowHeight = rh / rows;


        // Fill Grid
        // draw all rows with this color
        this.drawRect(c, pL, _y, pR, rh, this.getCurrentTheme().getDefaultInteractionColorSet().getHover().getColor(), this.getCurrentTheme().getDividerColor().getColor(), 1);


        float weekWidth = pR;
        float startWeekX = pL;

        // With more than three days and weekends shown, the work-week band skips the first and
        // last columns. With 7 days, it covers columns 1 through 5.
        if (showWeekEnds && days > 3)
        {
            startWeekX += cw;

            // sub 2 cells from weekWidth
            weekWidth = pR - 2 * cw;
        }

        // A one-day calendar that shows weekends gets no band, so the whole grid keeps the hover
        // color.
        if (!(isDaily && showWeekEnds)) {
            // draw the work week background
            this.drawRect(c, startWeekX, _y, weekWidth, rh, getCurrentTheme().getMainBackgroundColor().getColor(), 0, 0);
        }


        float top = _y;

        // column separators, the first column has none
        for (int i = 1; i < days; i++)
        {
            float left = pL + cw * i;


            // draw vertical line
            this.drawLine(c, left, _y, left, pB + pU, getCurrentTheme().getDividerColor().getColor(), 1);
        }


        // row separators
        for (int row = 1; row < rows; row++)
        {
            // Row lines sit at whole multiples of topRowHeight below the header and run from pL to
            // pR.
            float y = top + row * topRowHeight;

            this.drawLine(c, pL, y, pR, y, getCurrentTheme().getDividerColor().getColor(), 1);
        }

        // Rows are drawn after the grid lines, so row content paints over them.
        for (int row = 0; row < rows; row++)
        {
            // draw each row
            _instructions.drawCalendarRow(this, c, pL, top, pR, topRowHeight, row);


            top += topRowHeight;
        }



        this.restoreCanvas(c);
    }


    /**
     * The drawing is clipped to the rectangle and split by the instructions' large flag. Nested
     * mode shows items only, with no side column or section headers.
     */
    public void drawTimeline(EMDocumentThumbnailInstructions _instructions, Canvas c, float pL, float pU, float pR, float pB)
    {
        this.saveCanvas(c);

        this.clipCanvas(c, pL, pU, pR, pB);


        // fixed at 4
        int nTimeRows = 4;

        boolean itemsOnlyMode = _instructions.getNestedMode();

        if (_instructions.getLargeMode())
        {
            float sectionHeaderWidth = 0;

            if (!itemsOnlyMode) {
                sectionHeaderWidth = this.resolveRelativeToWidth(310, _instructions);
            }

            // The item area takes the width left after the side column, or all of it in items-only
            // mode.
            float itemsW = pR - sectionHeaderWidth;

            float _sepSize = this.getSepSize();

            float top = this.drawDocHeader(_instructions, c, pL, pU, pR, pB, false);

            // pU moves below the doc header. top is kept so the final side separator can end at
            // the original bottom.
            pU += top;

            float rowHeight = this.resolveRelativeToHeight(50, _instructions);


            int nSections = _instructions.resolveNumberOfSections();

            // flattedIndex numbers lanes across all sections and is passed to both the side and
            // item row drawing.
            int flattedIndex = 0;

            float currentY = pU;
            for (int section = 0; section < nSections; section++)
            {
                int numberOfLanes = _instructions.numberOfItemsInSection(section);

                if (nSections > 1 && !itemsOnlyMode)  // if there is 1 section, don't draw a section header
                {
                    float sectionHeaderFont = this.resolveRelativeFontSize(16, _instructions);

                    float sectionHeaderHeight = this.resolveRelativeToHeight(42, _instructions);

                    this.drawSectionHeader(_instructions, c, pL, currentY, sectionHeaderWidth, sectionHeaderHeight, sectionHeaderFont, section, false);

                    // The item-area part of the section header row gets a plain band in the header
                    // color, next to the header drawn in the side column.
                    this.drawRect(c, pL + sectionHeaderWidth, currentY, itemsW, sectionHeaderHeight, this.getSectionHeaderColor().getColor(), 0, 0);

                    currentY = currentY + sectionHeaderHeight;

                    this.drawLine(c, pL, currentY, pR, currentY, this.getSepColor(), _sepSize);

                    currentY += _sepSize;
                }

                if (numberOfLanes > 0)
                {
                    for (int lane = 0; lane < numberOfLanes; lane++)
                    {
                        float _tlX = pL;

                        // side
                        if (!itemsOnlyMode) {
                            // The side cell gets the lane and section indexes, and the item row
                            // starts after the side column.
                            _instructions.drawTimeLineGridRowLarge(this, c, lane, section, pL, currentY, sectionHeaderWidth, rowHeight, flattedIndex);

                            _tlX += sectionHeaderWidth;
                        }

                        // items
                        _instructions.drawTimelineTimeRow(this, c, _tlX, currentY, itemsW, rowHeight, flattedIndex);

                        currentY = currentY + rowHeight;

                        this.drawLine(c, pL, currentY, pR, currentY, this.getSepColor(), _sepSize);

                        currentY += _sepSize;

                        flattedIndex++;
                    }

                }
                else
                {
                    // An empty section takes one row height for the empty-state text, indented 57
                    // design units.
                    float font = this.textFontSize(_instructions,false);

                    this.drawTextCenteredInContainer(c, pL + this.resolveRelativeToWidth(57, _instructions),currentY, pR, rowHeight, false, true, 0, _instructions.getEmptyStateText(), this.getCurrentTheme().getDrawingRegularFont(), font);


                    currentY = currentY + rowHeight;
                }
            }



            // draw sidebar separator
            this.drawLine(c, pL + sectionHeaderWidth, pU, pL + sectionHeaderWidth, pU + pB - top, this.getSepColor(), _sepSize);
        }
        else
        {
            // small mode

            float headerHeight = this.resolveRelativeToHeight(32, _instructions);

            // font size of the date header
            float dateHeaderFontSize = this.resolveRelativeToHeight(13, _instructions);

            float sideBarWidth = 0;

            if (!itemsOnlyMode) {
                sideBarWidth = this.resolveRelativeToWidth(100, _instructions);
            }


            float itemsW = pR - sideBarWidth;

            float _sepSize = this.getSepSize();


            // Four rows share the height left after the header and three separators. For example,
            // pB 184, separator 1 and header 32 give (184 - 35) / 4 = 37.25.
            float rowHeight = (pB - (3 * _sepSize + headerHeight)) / nTimeRows;


            // Small mode has one header: a plain band, or section 0's header when the instructions
            // want list section headers. Both are skipped in items-only mode.
            if (!itemsOnlyMode) {
                if (!_instructions.getShouldShowSectionHeadersForList())
                {
                    this.drawRect(c, pL, pU, sideBarWidth, headerHeight, this.getSectionHeaderColor().getColor(), 0, 0);
                }
                else
                {
                    this.drawSectionHeader(_instructions, c, pL, pU, sideBarWidth, headerHeight, dateHeaderFontSize, 0, false);
                }
            }

            // pL + pR - itemsW equals pL + sideBarWidth, so the item header starts right after the
            // side column.
            this.drawRect(c, pL + pR - itemsW, pU, itemsW, headerHeight, this.getSectionHeaderColor().getColor(), 0, 0);

            float secondaryHeaderFont = this.resolveRelativeToHeight(9, _instructions);
            float widthOfMock = resolveRelativeToWidth(29, _instructions);

            // A placeholder bar 29 design units wide stands in for the date header text, offset 4
            // units from the item area's left edge.
            this.drawFakeTextCenteredInContainer(c, pL + pR - itemsW + resolveRelativeToWidth(4, _instructions), pU, itemsW, headerHeight, widthOfMock, secondaryHeaderFont, false, true, 0);

            float currentY = pU + headerHeight;

            // Small mode always draws 4 rows, and the loop counter is the row index given to the
            // instructions.
            for (int item = 0; item < 4; item++)
            {
                float xx = pL;

                if (!itemsOnlyMode) {
                    _instructions.drawTimelineGridRow(this, c, pL, currentY, sideBarWidth, rowHeight, item);

                    xx += sideBarWidth;
                }

                _instructions.drawTimelineTimeRow(this, c, xx, currentY, itemsW, rowHeight, item);

                currentY += rowHeight;

                this.drawLine(c, pL, currentY, pR, currentY, this.getSepColor(), _sepSize);

                currentY += _sepSize;
            }


            // draw time sidebar
            this.drawLine(c, pL + sideBarWidth, pU, pL + sideBarWidth, pU + pB, this.getSepColor(), _sepSize);
        }

        this.restoreCanvas(c);
    }

    //endregion

    //region Helpers

    /**
     * Draw text in a container. If text is null, we draw a 'fake'
     */
    public float drawTextCenteredInContainer(Canvas canvas, float x, float y, float width, float height, boolean horizCenter, boolean verCenter, int color, String text, Typeface font, float fontSize)
    {
        // Null text draws a placeholder bar sized by measuring a sample string. Either way the
        // method returns the measured text height, which callers can use as the height consumed.
        boolean hasText = true;

        if (text == null)
        {
            // measure a placeholder so the fake text gets a size
            hasText = false;
            text = "Hello World";
        }
        this.measureText(text, font, fontSize);

        float w = this.getMeasuredTextWidth();
        float h = this.getMeasuredTextHeight();

        if (hasText) {
            this.saveCanvas(canvas);

            // Color 0 means the default rest text color.
            int colorToUse1 = color == 0 ? this.getRestTextColor() : color;

            float textX = horizCenter ? x + ((width - w) / 2) : x;

            float textY = verCenter ? y + ((height - h) / 2) : y;


            // The text is clipped to its container, so long names are cut at the edges. The
            // save/restore pair keeps this clip from leaking to callers.
            this.clipCanvas(canvas, x, y, width, height);

            this.drawText(canvas, text, textX, textY, width, h, colorToUse1, font, fontSize);

            this.restoreCanvas(canvas);


            return h;
        }
        else
        {
            this.drawFakeTextCenteredInContainer(canvas, x, y, width, height, w, h, horizCenter, verCenter, color);

            return h;
        }
    }

    public int getFakeTextColor()
    {
        return getCurrentTheme().getDividerColor().getColor();
    }

    public void drawFakeTextCenteredInContainer(Canvas canvas, float x, float y , float w, float h, float textW, float textH, boolean horizCenter, boolean verCenter, int colorToUse)
    {
        // support mock instead of text
        float itemLeft = horizCenter ? x + ((w - textW) / 2) : x;

        // The bar is centered in the container only on the axes asked for; otherwise it sits at x
        // or y.
        float itemTop = verCenter ? y + ((h - textH) / 2) : y;


        colorToUse = colorToUse == 0 ? this.getFakeTextColor() : colorToUse;

        // A corner radius of half the height makes pill-shaped ends. A negative width is drawn as
        // 0, and color 0 means the divider color.
        this.drawRoundedRect(canvas, itemLeft, itemTop, textW < 0 ? 0 : textW, textH, textH / 2, colorToUse, 0, 0);
    }

    /**
     * Corner radii are height-relative: 6 in large mode and 4 in small. The section and item
     * variants below follow the same pattern with their own values.
     */
    public float getMainCornerRadius()
    {
        if (this.getIsLargeMode())
            return this.resolveRelativeToHeight(6, this._instructions);

        return this.resolveRelativeToHeight(4, this._instructions);
    }

    public float getSectionCornerRadius()
    {

        if (this.getIsLargeMode())
            return this.resolveRelativeToHeight(20, this._instructions);

        return this.resolveRelativeToHeight(8, this._instructions);
    }

    public float getItemCornerRadius()
    {
        if (this.getIsLargeMode())
            return this.resolveRelativeToHeight(6, this._instructions);

        return this.resolveRelativeToHeight(3, this._instructions);
    }

    public float getSmallItemCornerRadius()
    {
        if (this.getIsLargeMode())
            return this.resolveRelativeToHeight(6, this._instructions);

        return this.resolveRelativeToHeight(2, this._instructions);
    }

    /**
     * Without instructions the view counts as small mode, so sizes fall back to the small design
     * values.
     */
    public boolean getIsLargeMode()
    {
        return this._instructions != null && this._instructions.getLargeMode();
    }

    private float getRelativeWidth()
    {
        return resolveRelativeWidth(this.getIsLargeMode());
    }

    private float getRelativeHeight()
    {
        return resolveRelativeHeight(this.getIsLargeMode());
    }

    /**
     * Design width of the thumbnail, 986 in large mode and 259 in small. All width-relative sizes
     * are fractions of it.
     */
    public static float resolveRelativeWidth(boolean isLarge)
    {
        return resolveSizeToUseForMode(986, 259, isLarge);
    }

    /**
     * Design height, 480 in large mode and 184.5 in small. densify truncates 184.5 to 184.
     */
    public static float resolveRelativeHeight(boolean isLarge)
    {
        return resolveSizeToUseForMode(480, 184.5, isLarge);
    }

    /**
     * This returns the relative width to be used in this rect
     */
    public float resolveRelativeToWidth(double large, EMDocumentThumbnailInstructions instructions)
    {
        return resolveRelativeToWidth(large, large, instructions);
    }

    /**
     * Nested mode divides only the small value by 3. For example, 32 becomes 10.67, which densify
     * truncates to 10. The result is _fullWidth times the densified size over the densified design
     * width. When densify scales both by the same factor, 15 in a 518-wide small thumbnail gives
     * 518 * 15 / 259 = 30.
     */
    public float resolveRelativeToWidth(double large, double small, EMDocumentThumbnailInstructions instructions)
    {
        // roughly 1/3
        if (instructions.getNestedMode())
        {
            small = small / 3;
        }

        return _fullWidth * (resolveSizeToUse(large, small) / this.getRelativeWidth());
    }

    public float resolveRelativeToHeight(double large, EMDocumentThumbnailInstructions instructions)
    {
        return resolveRelativeToHeight(large, large, instructions);
    }

    /**
     * Same rule as the width version, but scaled by _fullHeight and the design height.
     */
    public float resolveRelativeToHeight(double large, double small, EMDocumentThumbnailInstructions instructions)
    {
        // roughly 1/3
        if (instructions.getNestedMode())
        {
            small = small / 3;
        }


        return _fullHeight * (resolveSizeToUse(large, small) / this.getRelativeHeight());
    }

    /**
     * The height-relative size is turned back from density units for use as a font size. Its
     * fraction is dropped by the int cast in dedensify.
     */
    public float resolveRelativeFontSize(double large, double small, EMDocumentThumbnailInstructions instructions)
    {
        float val1 = resolveRelativeToHeight(large, small, instructions);

        return (float) dedensify(val1);
    }

    public float resolveRelativeFontSize(double large, EMDocumentThumbnailInstructions instructions)
    {
        return resolveRelativeFontSize(large, large, instructions);
    }

    /**
     * The cast to int drops fractions before densifying, so 9.8 is treated as 9.
     */
    private static double densify(double value)
    {
        return NativeUIUtility.utility().densify((int) value);
    }

    private double dedensify(double value)
    {
        return NativeUIUtility.utility().dedensify((int)value);
    }

    public int getMainBackground()
    {
        return getCurrentTheme().getMainBackgroundColor().getColor();
    }


    //endregion

    //region Blocks

    public int getItemBackground()
    {
        return getCurrentTheme().getItemBackgroundColor().getColor();
    }

    /**
     * Draws the doc header with a filled background, then a rounded main-background body under it.
     * It returns the header height so drawEmpty can center its icon in the remaining space.
     */
    private float drawEmptyTitleArea(Canvas c, float pL, float pU, float pR, float pB)
    {
        // draw the header with a filled background
        float top = this.drawDocHeader(_instructions, c, pL, pU, pR, pB, true);

        // fill the area below the header
        // pB - top is the height
        this.drawRoundedRect(c, pL, pU + top, pR, pB - top, this.getMainCornerRadius(),  getMainBackground(), 0, 0);

        return top;
    }

    public float drawDocHeader(EMDocumentThumbnailInstructions _instructions, Canvas c, float pL, float pU, float pR, float pB, boolean fillMainBackground)
    {
        // skip this if this is nested chained mode
        if (_instructions.getNestedMode())
            return 0;

        // Nested mode has already returned 0, meaning no header. With a custom header, the
        // instructions draw it and their return value is used as the consumed height.
        if (_instructions.getCustomDocumentHeader())
        {
            return _instructions.drawCustomDocumentHeader(this, c, pL, pU, pR, pB);
        }

        // The header band height is also the container in which the name is vertically centered.
        float padH = resolveRelativeToHeight(44, 32, _instructions);

        // fill the header background when requested, otherwise draw a line below
        if (fillMainBackground)
        {
            this.drawRoundedRect(c, pL, pU, pR, padH, this.getMainCornerRadius(), this.getItemBackground(), 0, 0);
        }
        else
        {
            // now draw a line below
            float lY = pU + padH;
            this.drawLine(c, pL, lY, pR, lY, this.getCurrentTheme().getDividerColor().getColor(), 1);
        }

        float textFont = this.resolveRelativeFontSize(18, 9.79, _instructions);

        // The name is skipped when the scaled font size is 1 or less. The header band or line is
        // still drawn and its height still returned.
        if (textFont > 1)
        {
            String podName = _instructions.getName();

            // center in margins below
            float itemXStart = this.resolveRelativeToWidth(15, 8.5, _instructions);

            this.drawTextCenteredInContainer(c, pL + itemXStart, pU, pR - itemXStart * 2, padH, false, true, 0, podName, this.getCurrentTheme().getDrawingBoldFont(), textFont);

        }

        // The extra 1 covers the divider line below the band, so content starts under it. It is
        // added even when the band is filled instead.
        return padH + 1;
    }


    /**
     * Only instructions created by setDocument are unloaded. The flag is cleared first so a second
     * cleanup cannot unload them again. The render block is then removed and the reference
     * dropped.
     */
    private void cleanupRefs()
    {
        if (_instructions != null)
        {
            if (_shouldCleaup)
            {
                _shouldCleaup = false;

                _instructions.unload();
            }

            _instructions.setNeedsRenderBlock(null);
            _instructions = null;
        }
    }

    /**
     * The base class unloads first, then this view releases its instructions.
     */
    @Override
    public void unload() {
        super.unload();
        this.cleanupRefs();
    }

    /**
     * show thumb
     */
    public static void  showThumb(CPViewBase owner, String docId, String docType)
    {
        // Uses true for isPodMode.
        EMDocumentThumbnailView.showThumb(owner, docId, docType, true);

    }
        /**
         * show thumb
         */
    public static void showThumb(CPViewBase owner, String docId, String docType, boolean isPodMode) {
        // Create a view
        EMDocumentThumbnailView view = new EMDocumentThumbnailView(owner.getContextId());

        // isPodMode goes to setDocument as its isDetailContext. The view is then shown in a 500 by
        // 250 content popup placed automatically, with owner passed both as the owning view and as
        // the view it is tied to.
        view.setDocument(docId, docType, isPodMode);

        // Give it dimensions and pass it to the Popup Manager, associating it with the owner view
        CPPopupManager.showContentPopup(owner, owner, view, 500, 250, CPPopupPosition.AUTO, null, null);
    }


    //endregion
}
