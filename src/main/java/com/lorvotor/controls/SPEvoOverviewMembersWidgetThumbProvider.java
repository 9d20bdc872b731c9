/*
 * Draws a placeholder thumbnail of the members widget: stacked rounded rows, each with an avatar
 * icon, a fake name line, and either a status pie or a summary progress bar. Row height comes from
 * the static height of the matching widget view. By-status thumbnails need group-by colors first:
 * isReady checks the task schema synchronously, and otherwise requests the field and returns
 * false. fieldIsReady writes a comma-separated list of color indexes into the widget's thumbnail
 * data and notifies readiness, and drawThumbnail later parses that list back into colors.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

class SPEvoOverviewMembersWidgetThumbProvider extends EMOverviewWidgetThumbProvider {
    public SPEvoOverviewMembersWidgetThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock readyBlock) {
        super(contextId, widget, readyBlock);
    }

    @Override
    public void drawThumbnail(EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView thumbnailView, Canvas context, float x, float y, float width, float height)
    {
        SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget)getWidget();
        if (widget != null) {
            boolean narrow = isNarrow(instructions, thumbnailView, width);

            float spacing = instructions.resolveSpacing(thumbnailView);
            // colors stays null for summary widgets and when no color data is stored, and
            // drawByStatus then draws no pie.
            int[] colors = null;

            float height2 = 0;
            // If the widget is neither by-status nor summary, height2 stays 0 and only spacing
            // separates the rows.
            if (widget.getIsByStatus()) {
                height2 = resolveRowHeight(instructions, thumbnailView, SPEvoOverviewMembersWidgetByStatusView.resolveHeight(narrow));

                EMOverviewWidgetThumbnailData thumbData = widget.getThumbnailData();
                if ((thumbData != null) && thumbData.containsKey(thumbDataColorIndexKey)) {
                    String str = thumbData.resolveStringForKey(thumbDataColorIndexKey);
                    if (str != null) {
                        // Each comma token is parsed as a number, truncated to int and mapped to a
                        // theme user color; "2,5" yields the colors for indexes 2 and 5.
                        String[] splits = NativeStringUtility.split(str, ",");
                        if (splits != null) {
                            colors = new int[splits.length];
                            for (int i = 0; i < splits.length; i++) {
                                int index = (int)NativeStringUtility.convertToDouble(splits[i]);
                                colors[i] = thumbnailView.getCurrentTheme().resolveUserColorSetForIndex(index).getColor();
                            }
                        }
                    }
                }
            }
            else if (widget.getIsSummary()) {
                height2 = resolveRowHeight(instructions, thumbnailView, SPEvoOverviewMembersWidgetSummaryView.resolveHeight(narrow));
            }

            // Float division rounded up, so a partly visible last row is still drawn: height 100,
            // row 30 and spacing 5 give ceil(2.857) = 3 rows.
            int rowCount = (int)(Math.ceil(height / (height2 + spacing)));

            float rowY = y + spacing;

            float faceWidth = thumbnailView.resolveRelativeToHeight(27, 13, instructions);
            float fontSize = thumbnailView.resolveRelativeFontSize(12,4, instructions);

            for (int i = 0; i < rowCount; i++) {
                thumbnailView.drawRoundedRect(context, x, rowY, width, height2, thumbnailView.getItemCornerRadius(), 0, thumbnailView.getCurrentTheme().getDividerColor().getColor(), 1.0f);

                // Avatars cycle through the first four icons, so row 4 repeats row 0.
                PathIcon avatarIcon = instructions.resolveAvatarIconForIndex(i % 4);

                float h2 = spacing * 2;
                // Narrow rows use a fixed relative header band for the avatar and name; wide rows
                // use the whole row height.
                float rowCenterY = narrow ? thumbnailView.resolveRelativeToHeight(70, 35, instructions) : height2;
                float heightOffset = rowCenterY / 2 - faceWidth / 2;

                thumbnailView.drawIcon(context, avatarIcon, 0, x + h2, rowY + heightOffset, faceWidth, faceWidth, false, 0.0f, 0.0);

                float nameWidth = width / 3;
                thumbnailView.drawFakeTextCenteredInContainer(context, x + h2 + faceWidth + spacing, rowY, nameWidth, rowCenterY, nameWidth / 2, fontSize, false, true, 0);

                if (narrow)
                {
                    // Narrow rows draw a divider under the header band and put the pie or bar
                    // below it.
                    float lineOffset = rowY + rowCenterY;
                    thumbnailView.drawLine(context, x + spacing, lineOffset, x + width - h2, lineOffset, thumbnailView.getCurrentTheme().getDividerColor().getColor(), 1.0f);

                    float narrowContentY = lineOffset +(spacing + 1);
                    // The content area is what is left below the band, the 1-pixel line and one
                    // spacing.
                    float narrowContentHeight = (height2 - (rowCenterY + 1 + spacing));

                    if (widget.getIsByStatus())
                    {
                        drawByStatus(colors, narrow, spacing, instructions, thumbnailView, context, x, narrowContentY, width, narrowContentHeight);
                    }
                    else if (widget.getIsSummary())
                    {
                        drawSummary(i, narrow, spacing, instructions, thumbnailView, context, x, narrowContentY, width, narrowContentHeight);
                    }
                }
                else
                {
                    if (widget.getIsByStatus())
                    {
                        drawByStatus(colors, narrow, spacing, instructions, thumbnailView, context, x, rowY, width, height2);
                    }
                    else if (widget.getIsSummary())
                    {
                        drawSummary(i, narrow, spacing, instructions, thumbnailView, context, x, rowY, width, height2);
                    }
                }

                // Each row advances by its height plus spacing, matching the divisor used for
                // rowCount.
                rowY = rowY + height2 + spacing;
            }
        }
    }

    private boolean isNarrow(EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView thumbnailView, float width) {
        // The layout threshold is dedensified and scaled into thumbnail space, so a thumbnail is
        // narrow under the same condition as the live view.
        float narrowThreshold = thumbnailView.resolveRelativeToWidth(NativeUIUtility.utility().dedensify(SPEvoOverviewMembersWidgetViewBase.smallLayoutThreshold()), instructions);
        return width < narrowThreshold;
    }

    public float resolveRowHeight(EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView thumbnailView, int baseHeight) {
        // The base height is dedensified and cut to a third outside large mode; a wide base of 75
        // becomes 25 before relative scaling.
        int rowHt = NativeUIUtility.utility().dedensify(baseHeight);
        int calculatedRowHeight = getIsLargeMode() ? rowHt : rowHt / 3;

        return thumbnailView.resolveRelativeToHeight(calculatedRowHeight, instructions);
    }

    private void drawByStatus(int[] colors, boolean narrow, float spacing, EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView thumbnailView, Canvas context, float x, float y, float width, float height) {
        // The pie is a square with the content height as its side: centred horizontally in narrow
        // rows, and right-aligned with spacing in wide rows.
        float pieX = narrow ? x + width / 2 - height / 2 : x + width - (spacing + height);

        if (colors != null) {
            float r = height / 2;
            drawPie(true, colors, thumbnailView, context, pieX, y + r - r, height, height);
        }
    }

    private void drawSummary(int index, boolean narrow, float spacing, EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView thumbnailView, Canvas context, float x, float y, float width, float height) {
        float summaryWidth = thumbnailView.resolveRelativeToWidth(80, 40, instructions);

        float sliderX = x + width - (spacing + summaryWidth);
        float sliderHeight = thumbnailView.resolveRelativeToWidth(25, 12, instructions);

        float sliderY = y + (height / 2) - (sliderHeight / 2);

        // A full-width track is drawn first, then an accent fill over it; the fill is (index + 2)
        // / 5 of the width, capped at 1, so row 0 fills 40% and row 3 onwards fills fully.
        thumbnailView.drawRoundedRect(context, sliderX, sliderY, summaryWidth, sliderHeight, sliderHeight / 2, thumbnailView.getCurrentTheme().getMainSecondaryBackgroundColor().getColor(), 0, 0);
        // Fill fraction varies per row so the placeholder bars look different
        thumbnailView.drawRoundedRect(context, sliderX, sliderY, (float)(summaryWidth * Math.min(1.0, (index + 2) / 5.0)), sliderHeight,  sliderHeight / 2, thumbnailView.getCurrentTheme().getAccentColor().getColor(), 0, 0);
    }

    @Override
    public boolean isReady() {
        // Only by-status thumbnails wait for field data; summary and other modes are ready at
        // once.
        SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget)getWidget();
        if (widget != null) {
            if (widget.getIsByStatus()) {
                return isByStatusReady();
            }
        }

        return true;
    }

    private boolean isByStatusReady() {
        SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget)getWidget();
        String groupById = widget.getGroupByFieldId();

        // If the default task schema already has a field for the group-by key, colors are built
        // synchronously and the thumbnail is ready right away.
        EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(DocumentLink.documentTypeTask, EMDocumentSchema.defaultSchemaId);
        if (schema != null) {
            EMDocumentField field = schema.getFieldThatSupportsFieldKey(groupById);
            if (field != null) {
                fieldIsReady(null, field);
                return true;
            }
        }

        // Otherwise the field is fetched, and the callback fills in the colors and notifies
        // readiness later; returning false tells the caller to wait.
        EMDocumentFieldManager.manager(getContextId()).requestDocument(groupById, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                fieldIsReady((String)null, (EMDocumentField)arg);
            }
        });

        return false;
    }

    private void fieldIsReady(String ids, EMDocumentField field) {
        EMOverviewWidget widget = getWidget();
        // Skips the work if the widget has gone or the provider was unloaded while the field
        // request was pending.
        if (widget != null && !getIsUnloaded()) {
            String colorStr = ids;
            // For fields with group-by colors, one color index per group-by id is appended in the
            // field's order, replacing any passed-in ids.
            if (field.getSupportsColorsForGroupBy()) {
                ArrayList groupByIds = field.resolveOrderedGroupByIds(null, null, null);
                if (groupByIds != null) {
                    colorStr = null;
                    for (int i = 0; i < groupByIds.size(); i++) {
                        int index = field.resolveColorIndexForGroupByItem(null, (String)groupByIds.get(i));
                        colorStr = addToColorString(colorStr, index);
                    }
                }
            }

            // When no colors were found, a single index 0 is stored so the thumbnail still gets at
            // least one color.
            if (colorStr == null) {
                colorStr = addToColorString(colorStr, 0);
            }

            widget.getThumbnailData().setValueForKey(thumbDataColorIndexKey, colorStr);
            notifyThumbIsReady();
        }
    }
}
