/*
 * Plain holder for a file search: paging, type filters, starting path, text, author and an
 * optional modified-date window.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public class SearchQuery
{
	public int startAt;
	public int itemsPerPage;
	public ArrayList fileExtensions;
	public ArrayList fileMimeTypes;
	public String initialPath;
	public String text;
	public Calendar modifiedSince = null;
    public Calendar modifiedBefore = null;
    public String author;
}
