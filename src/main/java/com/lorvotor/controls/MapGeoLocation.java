/*
 * Map marker that carries an address string, adds it under "address" when serialized, and has
 * fields for a pending request.
 */
package com.lorvotor.controls;

public class MapGeoLocation extends MapMarker
{
    public boolean isRequestPending;
    public IRequest request;
    public MapGeoLocation(String address)
    {
        this.address = address;
    }
    
    public String address;
    public CPJSONObject toJSON()
    {
        CPJSONObject result = super.toJSON();
        result.setValueForKey("address", address);
        return result;
    }
    
}
