/*
 * Builds absolute web URLs by prefixing a path with a host chosen from the service base URL.
 */
package com.lorvotor.controls;

public class RPUrlManager {
     //MARK: - Constants
    public static String APP = "/app" ;
    public static String URL_GOOGLE_DRIVE_FILE = "https://drive.google.com/open?id=";
   
    public static String urlFor(String path){
        return RPUrlManager.buildUrl(path);
    }

    private static String buildUrl(String path){
        String basePath = null;

        if (NativeStringUtility.startsWith(LorvotorAPIRequestBase.getBaseServiceFabricURL(), "https://dev")){
            basePath = "https://dev.dashboards.example";
        }else if (NativeStringUtility.startsWith(LorvotorAPIRequestBase.getBaseServiceFabricURL(), "https://staging")){
          basePath = "https://staging.dashboards.example";
        }else{
          basePath = "https://dashboards.example";
        }

        return basePath+path;
    }
}
