/*
 * A mutable record describing one exportable item: its captured bitmap, title and subtitle, type,
 * index, page number, widget flag, and include and selected flags, plus an optional data object
 * attached later. Each setter returns the value it assigned. The constructor marks every new item
 * as included, while selection starts false and the data object starts null until set.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;

public class RPExportItemInfo
{
	
	private Bitmap _capture;
	public Bitmap setCapture(Bitmap value) { return _capture = value; }
	public Bitmap getCapture() { return _capture; }
	
	private String _title;
	public String setTitle(String value) { return _title = value; }
	public String getTitle() { return _title; }
	
	private String _subtitle;
	public String setSubtitle(String value) { return _subtitle = value; }
	public String getSubtitle() { return _subtitle; }
	
	
	private boolean _isIncluded;
	public boolean setIsIncluded(boolean value) { return _isIncluded = value; }
	public boolean getIsIncluded() { return _isIncluded; }
	
	
	private boolean _isSelected;
	public boolean setIsSelected(boolean value) { return _isSelected = value; }
	public boolean getIsSelected() { return _isSelected; }
	
	
	private boolean _isWidget;
	public boolean setIsWidget(boolean value) { return _isWidget = value; }
	public boolean getIsWidget() { return _isWidget; }
	
	
	private RPExportDataObjectType _type;
	public RPExportDataObjectType setType(RPExportDataObjectType value) { return _type = value; }
	public RPExportDataObjectType getType() { return _type; }
	
	
	/**
	 * Index of the item as given by the caller; page number is stored separately in _pageNum.
	 */
	private int _index;
	public int setIndex(int value) { return _index = value; }
	public int getIndex() { return _index; }
	
	
	private int _pageNum;
	public int setPageNum(int value) { return _pageNum = value; }
	public int getPageNum() { return _pageNum; }
	
	private RPExportDataObject _dataObj;
	public RPExportDataObject setDataObj(RPExportDataObject value) { return _dataObj = value; }
	public RPExportDataObject getDataObj() { return _dataObj; }
	
	
	/**
	 * setIsIncluded(true) is applied to every new item, so callers must clear it to leave an item
	 * out; _isSelected and _dataObj are not touched here.
	 */
	public RPExportItemInfo(int index, int pageNum, boolean isWidget, String title, String subtitle, Bitmap capture, RPExportDataObjectType type)
	{
		setCapture(capture);
		setTitle(title);
		setSubtitle(subtitle);
		setIsIncluded(true);
		setType(type);
		setIndex(index);
		setPageNum(pageNum);
		setIsWidget(isWidget);
	}
	
}
