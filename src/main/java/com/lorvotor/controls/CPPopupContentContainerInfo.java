/*
 * Holds one stacked popup entry's header, footer, content and nav bar views with their laid-out
 * sizes.
 */
package com.lorvotor.controls;

/**
 * @exclude 
 */
public class CPPopupContentContainerInfo 
{
	public CPViewBase header;
	public CPViewBase footer;
	public CPViewBase content;
	public int height;
	public int width;
	public CPPopupContentContainerNavBar navBar;
	public int footerHeight;
	public int headerHeight;
}
