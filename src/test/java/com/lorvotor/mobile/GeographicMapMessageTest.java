/*
 * Drives a GeographicMap through its WebView in three cases: a description followed by a series'
 * data, Bing imagery sub-domains, and a StyleShape event raised by the page. Messages to the page
 * are read back from the last evaluated script; events from the page go in through the
 * webViewCallback interface.
 */
package com.lorvotor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import java.util.Arrays;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * A GeographicMap with one symbol series: once the page is ready, the control sends the renderer
 * its description (the series and its member paths) and then the series' data under the ref that
 * the description names.
 */
@RunWith(RobolectricTestRunner.class)
public class GeographicMapMessageTest {

    /**
     * Plain data item for the symbol series; the keys of the sent data follow its getters without
     * "get", as the Name and Latitude checks show.
     */
    public static class City {
        private final String _name;
        private final double _latitude;
        private final double _longitude;

        public City(String name, double latitude, double longitude) {
            _name = name;
            _latitude = latitude;
            _longitude = longitude;
        }

        public String getName() { return _name; }
        public double getLatitude() { return _latitude; }
        public double getLongitude() { return _longitude; }
    }

    /**
     * The last run script must be a window.sendMessage call whose argument is a JSON string
     * literal. The tokener first unquotes it, and the result is parsed again as the message
     * object. Only the latest message is visible, so each check must follow the step that sent it.
     */
    private static JSONObject lastMessage(ShadowWebView page) throws Exception {
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.sendMessage("));
        String quoted = script.substring("window.sendMessage(".length(), script.length() - 1);
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    @Test
    public void sendsTheSeriesAndItsData() throws Exception {
        GeographicMap map = new GeographicMap(RuntimeEnvironment.getApplication());
        GeographicSymbolSeries series = new GeographicSymbolSeries();
        series.setLatitudeMemberPath("Latitude");
        series.setLongitudeMemberPath("Longitude");
        map.getSeries().add(series);

        // The map's first child is its WebView, which has loaded the bundled page.
        ShadowWebView page = Shadows.shadowOf((WebView) map.getChildAt(0));
        assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
        ((WebViewCallback) page.getJavascriptInterface("webViewCallback")).onReady();
        // onReady signals that the page is ready; idling the main looper lets work queued on the
        // main thread run before the message is read.
        ShadowLooper.idleMainLooper();

        JSONObject description = lastMessage(page);
        assertEquals("description", description.getString("type"));
        JSONObject sentSeries = description.getJSONObject("description").getJSONArray("series").getJSONObject(0);
        assertEquals("Latitude", sentSeries.getString("latitudeMemberPath"));

        // Setting the data source after the page is ready sends the data as a separate refChanged
        // message.
        series.setDataSource(Arrays.asList(new City("Oslo", 59.91, 10.75)));
        ShadowLooper.idleMainLooper();

        JSONObject data = lastMessage(page);
        assertEquals("refChanged", data.getString("type"));
        JSONObject city = data.getJSONArray("refValue").getJSONObject(0);
        assertEquals("Oslo", city.getString("Name"));
        assertEquals(59.91, city.getDouble("Latitude"), 1e-9);
        // The data message's refName must match the dataSourceRef that the map writes into its own
        // serialized series.
        String dataSourceRef = new JSONObject(map.serialize()).getJSONArray("series").getJSONObject(0).getString("dataSourceRef");
        assertEquals(data.getString("refName"), dataSourceRef);
    }

    @Test
    public void sendsTheChosenBingSubDomains() throws Exception {
        GeographicMap map = new GeographicMap(RuntimeEnvironment.getApplication());
        BingMapsMapImagery imagery = new BingMapsMapImagery();
        imagery.setSubDomains(new String[] { "t0", "t1" });
        map.setBackgroundContent(imagery);

        ShadowWebView page = Shadows.shadowOf((WebView) map.getChildAt(0));
        ((WebViewCallback) page.getJavascriptInterface("webViewCallback")).onReady();
        ShadowLooper.idleMainLooper();

        // The imagery travels inside the description as backgroundContent, with its subDomains in
        // the given order.
        JSONObject sent = lastMessage(page).getJSONObject("description").getJSONObject("backgroundContent");
        assertEquals("t1", sent.getJSONArray("subDomains").getString(1));
    }

    @Test
    public void aStyleShapeHandlerGetsTheShapesFill() throws Exception {
        GeographicMap map = new GeographicMap(RuntimeEnvironment.getApplication());
        GeographicShapeSeries series = new GeographicShapeSeries();
        map.getSeries().add(series);
        final String[] fill = new String[1];
        series.setStyleShape(new IEventHandler<StyleShapeEventArgs>() {
            public void onInvoked(Object sender, StyleShapeEventArgs args) { fill[0] = args.getShapeFill(); }
        });

        WebViewCallback callback = (WebViewCallback) Shadows.shadowOf((WebView) map.getChildAt(0)).getJavascriptInterface("webViewCallback");
        // The event arrives as the page raises it: the series' name, the event name and JSON args.
        // Its shapeFill reaches the handler before the call returns, so no looper idle is needed.
        callback.onRaiseEvent(series.getName(), "StyleShape", "{ \"sender\": { \"refType\": \"name\", \"id\": \"mainControl\" }, \"args\": { \"shapeFill\": \"red\" } }");
        assertEquals("red", fill[0]);
    }
}
