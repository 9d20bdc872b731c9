/*
 * Holds a navigation path's parts, query text and full path string together.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class CPNavigatorPathInfo
{
	public ArrayList parts;
	public String query;
	public String fullPath;
}
