/*
 * Gives the "GOOGLE_ANALYTICS" provider key all the failing behaviour of UnregisteredProvider, but
 * replaces the generic error text with a fixed message pointing users to the Google Analytics 4
 * source.
 */
package com.lorvotor.reportplus.datalayer.providers.unregistered;

public class GoogleUniversalAnalyticsUnregisteredProvider extends UnregisteredProvider{
   public GoogleUniversalAnalyticsUnregisteredProvider(){
       super("GOOGLE_ANALYTICS");
   }

    @Override
    protected String getUnregisteredErrorMessage(){
        return "Google Universal Analytics data source was removed due to API sunset by Google since July 1st 2024. Use Google Analytics 4 data source instead.";
    }
}
