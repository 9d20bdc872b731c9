package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class CalendarItemListVisibilityEngine extends ModelVisibilityEngine
{
    /**
     * Lays out only the list rows that fall inside the visible region. Every row is one bar height
     * plus the activity spacing tall.
     */
    public void calculate(CalendarItemListView view)
    {
        CalendarItemListVisualModel model = view.getCalendarItemListModel();
        if (model.getIsActualVisibleRegionEmpty())
            return;

        double w = model.getActualVisibleRegionWidth(); //clip region without inset
        double h = model.getActualVisibleRegionHeight(); //clip region without inset
        if (w == 0 || h == 0)
            return;

        double insetX = view.getActivityAreaPaddingX();
        model.getActualVisibleRegionX();
        double y = model.getActualVisibleRegionY();

        double barHeight = CalendarItemViewModelHelper.calculateBarHeight(view);
        double activitySpacing = view.getActivitySpacing();
        double deltaY = barHeight + activitySpacing;

        // Rows all have the same height, so the first visible row is the scroll Y divided by the
        // row height. For example, y 45 with bar 20 and spacing 5 gives row 1.
        int firstVisibleItem = (int)Math.floor(y / (deltaY));
        double endY = y + h;

        double nextY = deltaY * firstVisibleItem;

        XPlatModelController modelController = view.getModelController();

        XPlatModelLayer barLayer = model.getBarLayer();
        XPlatModelLayer barTextLayer = model.getBarTextLayer();

        CalendarItemViewModelHelper helper = new CalendarItemViewModelHelper(model, modelController, view, barLayer, barTextLayer, null, 0);

        //find bar models that are in the clip region.

        boolean viewVersionChanged = model.getModelVersion() != view.getModelVersion();

        // Cleaning stays suspended while models are recycled and repositioned. It must be resumed
        // by the matching calls at the end.
        barLayer.suspendCleaning();
        barTextLayer.suspendCleaning();

        //clear all models held by this view because this information is either 
        //stale or we have changed something that prevents it from 
        //keeping its held state
        if (viewVersionChanged)
        {
            ModelVisibilityEngine.recycleModels(model, modelController, barLayer, null);
            ModelVisibilityEngine.recycleModels(model, modelController, barTextLayer, null);
        }

        // Holds the keys of rows still on screen. It is filled only when the version is unchanged,
        // so recycleOtherModels keeps those models.
        XPlatDictionary$2<String, CalendarItemView> tempHeldBarModels1 = new XPlatDictionary$2<String, CalendarItemView>(new TypeInfo(String.class),new TypeInfo(CalendarItemView.class));

        int modelIndex = firstVisibleItem;
        XPlatList<CalendarItemView> itemViews = view.getItemViews();
        int itemViewCount = 0;
        if (itemViews != null)
        {
            itemViewCount = itemViews.getCount();
        }
        while (nextY < endY && modelIndex < itemViewCount)
        {
            // A negative index yields no view, but the row position still advances.
            CalendarItemView itemView = modelIndex < 0 ? null : itemViews.getItem(modelIndex);

            modelIndex++;
            nextY += deltaY;
            if (itemView != null)
            {
                itemView.setStartOffset(0);
                // Every row spans the full width minus the padding on both sides.
                itemView.setEndOffset(w - 2 * insetX);

                //only add the bar the hold dictionary if the view version has not changed.  if it has changed then
                //we have just recycled the models
                if (!viewVersionChanged)
                    tempHeldBarModels1.setItem(itemView.getKey(), itemView);
            }

        }


        if (!viewVersionChanged)
        {
            //recycle bar models that are not visible anymore
            helper.recycleOtherModels(tempHeldBarModels1);
        }

        // Positioning restarts at the first visible row, after models that are off screen have
        // been recycled.
        nextY = deltaY * firstVisibleItem;

        modelIndex = firstVisibleItem;
        while (nextY < endY && (modelIndex < itemViewCount))
        {
            CalendarItemView itemView = modelIndex < 0 ? null : itemViews.getItem(modelIndex);

            modelIndex++;
            if (itemView != null)
            {
                helper.positionItem(itemView, insetX, nextY, insetX, 1, false);
            }

            nextY += deltaY;
        }

        barLayer.resumeCleaning();
        barTextLayer.resumeCleaning();
        // Storing the view's version lets the next pass keep held models instead of recycling all
        // of them.
        model.setModelVersion(view.getModelVersion());
    }
}
