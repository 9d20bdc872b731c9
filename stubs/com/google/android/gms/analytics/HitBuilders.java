// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (Play services, not
// served by any registry here): builds the parameter map of an event or screen-view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the hit type and the four event fields are kept; the library's builders also take custom
 * dimensions, metrics and other fields.
 */
public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> _hit = new HashMap<String, String>();

        public EventBuilder() {
            _hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            _hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            _hit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            _hit.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            _hit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(_hit);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
