/*
 * Builds the request for one widget's data, either from a widget and a context or from a JSON map,
 * and both constructors derive the cache settings from the widget's data spec. The JSON form moves
 * "dataSources" under "Context" before building the context from it. toJson writes the reverse
 * shape: the context's "DataSources" goes back out under "dataSources", and the widget goes under
 * "selectedWidget".
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.DTOUtil;

import java.util.Calendar;
import java.util.HashMap;

public class WidgetResourceRequest implements IJSONDeserializable {
    private Widget _widget;
    private Widget setWidget(Widget value) {
        return _widget = value;
    }
    public Widget getWidget() {
        return _widget;
    }
    private ResourceContext _context;
    private ResourceContext setContext(ResourceContext value) {
        return _context = value;
    }
    public ResourceContext getContext() {
        return _context;
    }
    private RequestCacheSettings _cacheSettings;
    public RequestCacheSettings setCacheSettings(RequestCacheSettings value) {
        return _cacheSettings = value;
    }
    public RequestCacheSettings getCacheSettings() {
        return _cacheSettings;
    }

    public String getWidgetId() {
        return getWidget().getId();
    }


    public WidgetResourceRequest(Widget widget, ResourceContext context) {
        setWidget(widget);
        setContext(context);
        createCacheSettings();
    }

    /**
     * Any expiration above zero passes its negation to getDateTimeWithMinutesFromNow and uses the
     * result as the not-older-than cutoff, so an expiration of 30 is passed as -30. A missing data
     * spec, or an expiration of zero or below, selects the skip-cache settings instead.
     */
    private void createCacheSettings() {
        if (getWidget().getDataSpec() != null
                && getWidget().getDataSpec().getExpiration() > 0)
        {
            setCacheSettings(RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility
                    .getDateTimeWithMinutesFromNow(-getWidget().getDataSpec().getExpiration())));
        } else {
            setCacheSettings(RequestCacheSettings.createSkipCacheSettings());
        }
    }

    public WidgetResourceRequest(HashMap json) {
        // The context is read from "Context", so this move must happen first. The widget must be
        // loaded before createCacheSettings, because that method dereferences it.
        DTOUtil.move(json, "dataSources", "Context", true);
        setContext(new ResourceContext((HashMap) json.get("Context")));
        setWidget(Widget.fromJson((HashMap) json.get("selectedWidget")));
        
        createCacheSettings();
        
        // When refresh is set, the not-older-than time on whatever settings createCacheSettings
        // produced is overwritten with the current time.
        boolean refresh = JsonUtility.loadBool(json, "refresh");
        if (refresh)
        {
            this.getCacheSettings().setNotOlderThan(Calendar.getInstance());
        }
    }

    public HashMap toJson() {
        HashMap json = new HashMap();
        HashMap context = getContext().toJson();
        json.put("dataSources",context.get("DataSources"));
        json.put("selectedWidget", getWidget().toJson());
        return json;
    }
}
