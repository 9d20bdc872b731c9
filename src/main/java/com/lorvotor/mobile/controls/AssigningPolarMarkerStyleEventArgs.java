/*
 * Polar marker style arguments; _createExternal returns a new
 * IgaAssigningPolarMarkerStyleEventArgs on each call.
 */
package com.lorvotor.mobile.controls;

class AssigningPolarMarkerStyleEventArgs extends AssigningPolarStyleEventArgsBase
{
    @Override
    Object _createExternal()
    {
        return new IgaAssigningPolarMarkerStyleEventArgs();
    }
}
