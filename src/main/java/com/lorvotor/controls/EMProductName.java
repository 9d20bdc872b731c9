/*
 * Holds two product display names as public static strings.
 */
package com.lorvotor.controls;

class EMProductName {
	
	public static String slingshot = "Slingshot";
	public static String reveal = "Reveal";
	
}
