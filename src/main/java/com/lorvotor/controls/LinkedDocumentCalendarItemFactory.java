/*
 * Copies a linked document's name, date range, icon, colors and description into a CalendarItem. A
 * new item gets every field; an existing item gets only the fields that differ. Returns true when
 * text, dates, icon or description changed. Color changes are written but don't set the flag, and
 * LinkedDocumentCalendarAdapter uses the flag to decide whether to re-sort the item.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class LinkedDocumentCalendarItemFactory extends LinkedDocumentDateItemAdapter {

    public LinkedDocumentCalendarItemFactory(String contextId) {
        super(contextId);
    }

    public boolean updateItem(LinkedDocument doc, CalendarItem existingItem, boolean isNewItem) {
        EMLinkedDocumentManager manager = getManager();
        long startMs = getStartDateLong(doc);
        long endMs = getEndDateLong(doc);
        boolean hasChanges = false;
        if (isNewItem || !CPStringUtility.areStringsEqual(doc.getName(), existingItem.getText())) {
            existingItem.setText(doc.getName());
            hasChanges = true;
        }

        // Both millisecond values go to each helper, so each boundary can depend on the other
        // date.
        Calendar startDt = getStartDate(startMs, endMs);
        Calendar endDt = getEndDate(startMs, endMs);
        long startTicks = GanttDateUtilities.ticksFromUtcDate(startDt);
        long endTicks = GanttDateUtilities.ticksFromUtcDate(endDt);

        // Compared in ticks against the item's current range; an unchanged range leaves the item's
        // dates untouched.
        if (startTicks != existingItem.getTickRange().getStart() || endTicks != existingItem.getTickRange().getEnd()) {
            existingItem.setStart(startDt);
            existingItem.setEnd(endDt);
            hasChanges = true;
        }

        String icon = null;
        String docType = getDocType();
        // The icon defaults to the document type plus the document's own id. A schema with an icon
        // switches this to the schema type and the schema's id.
        String typeName = doc.getIdentifier();

        if(EMLinkedDocument.class.isInstance(doc)) {
            EMDocumentSchema docSchema = ((EMLinkedDocument) doc).getSchema();
            if(docSchema != null) {
                if(docSchema.getIcon() != null) {
                    docType = DocumentLink.documentTypeSchema;
                    typeName = docSchema.getIdentifier();
                }
            }
        }

        icon = XPlatformUtility.createDocumentIconId(docType, typeName, true);

        if (isNewItem || !CPStringUtility.areStringsEqual(icon, existingItem.getIcon())) {
            existingItem.setIcon(icon);
            hasChanges = true;
        }
        EMDocumentDropDownFieldItem colorFieldItem = getColorItem(doc);
        CPThemeColor background;
        CPThemeColor foreground;
        CPThemeColor border;
        if(colorFieldItem != null) {
            background = colorFieldItem.getColorBackground();
            foreground = colorFieldItem.getColorForeground();
            border = colorFieldItem.getColorSet().getBorder();
        } else {
            background = null;
            foreground = null;
            border = null;
        }       
        // Without a color field item the background starts as 0, which is then replaced by the
        // calendar color for this context.
        int backgroundColor = (background != null) ? background.getColor() : 0x0;

        if (backgroundColor == 0) {
            backgroundColor = XPlatformUtility.getCalendarColor(_contextId, backgroundColor);
        }

        if (isNewItem || existingItem.getBackground() == null || !NativeColorUtility.colorsAreEqual(XPlatformUtility.getColor(existingItem.getBackground()), backgroundColor)) {
            // Brushes are cached per context under "Color" plus the RGBA hex string, so equal
            // colors share one brush.
            String key = "Color" + RichTextDocumentUtilities.convertColorIntToRGBAHexString(backgroundColor);                
            CPThemeColor theme = new CPThemeColor(backgroundColor);
            existingItem.setBackground(XPlatformUtility.createCachedBrush(_contextId, key, theme));
            
            // Need to replicate this rendering exactly as documents in the Timeline otherwise they render differently. Factor in the pane background color in the calculation
            if(theme.getA() != 1) {
                // Blends a translucent background over the theme's main background, so the text
                // color is picked for the color actually shown.
                backgroundColor = ColorUtility.calcluateColorOverColorWithAlpha(backgroundColor, ThemeManager.theme(_contextId).getMainBackgroundColor().getColor(), theme.getA());
            }
            
            // forground color
            int foregroundColor;
            // A foreground from the color field wins; otherwise one is derived from the possibly
            // blended background. The text color only changes when the background does.
            if(foreground != null) {
                foregroundColor = foreground.getColor();
            }
            else {
                foregroundColor = ColorUtility.resolveForgroundColorForColor(backgroundColor);
            }       
            existingItem.setTextColor(XPlatformUtility.createCachedBrush(_contextId, "Color" + RichTextDocumentUtilities.convertColorIntToRGBAHexString(foregroundColor), new CPThemeColor(foregroundColor)));
        }
        // The description comes from the manager and is compared as a string, so an unchanged
        // description doesn't count as a change.
        String description = manager.getCalendarItemDescription(doc);
        if (isNewItem || !CPStringUtility.areStringsEqual(description, existingItem.getDescription())) {
            existingItem.setDescription(description);
            hasChanges = true;
        }
        return hasChanges;
    }
}
