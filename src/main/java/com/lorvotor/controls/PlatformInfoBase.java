/*
 * Gathers device facts from Android's Build and resource APIs as labelled pairs, and checks camera
 * support through the package manager.
 */
package com.lorvotor.controls;

import android.content.res.Resources;
import android.os.Build;

import java.util.ArrayList;

public class PlatformInfoBase {

    /**
     * Returns four pairs in fixed order: device model, operating system, release version and
     * screen density.
     */
    public static ArrayList getSystemInformation() {
		ArrayList info = new ArrayList();
		
		String value = Build.MODEL;
		CPKeyedObject item = new CPKeyedObject("Device Model", value);
		info.add(item);

		value = "Android";
		item = new CPKeyedObject("Operating System", value);
		info.add(item);
		
		value = String.valueOf(Build.VERSION.RELEASE);
		item = new CPKeyedObject("System Version", value);
		info.add(item);

        Resources res = UIApplication.getAppContext().getResources();
        // Density is read from the system display metrics rather than the application's own
        // resources.
        value = String.valueOf(res.getSystem().getDisplayMetrics().density);
        item = new CPKeyedObject("Density", value);
		info.add(item);
		return info;
		
		
    }
	
	public static boolean getSupportsCamera()
	{
		return UIApplication.getAppContext().getPackageManager().hasSystemFeature("android.hardware.camera");
	}
	
}
