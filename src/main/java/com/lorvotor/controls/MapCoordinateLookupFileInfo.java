/*
 * Looks up coordinates in lookup data inherited from MapJsonFileInfo: the entry under a key
 * becomes a LatLng built from its "lat" and "lon" values.
 */
package com.lorvotor.controls;

public class MapCoordinateLookupFileInfo extends MapJsonFileInfo {

    public MapCoordinateLookupFileInfo() {
        super();
    }

    public MapCoordinateLookupFileInfo(CPJSONObject jsonObject) {
        super(jsonObject);
    }

    public LatLng getCoordinate(String key) {
        // A null lookup or an unknown key yields null.
        if(lookup != null && lookup.containsKey(key)) {
            CPJSONObject coordinate = CPJSONObject.createFromJSONObject(lookup.get(key));
            return new LatLng(coordinate.resolveDoubleForKey("lat"), coordinate.resolveDoubleForKey("lon"));
        }
        return null;
    }
}
