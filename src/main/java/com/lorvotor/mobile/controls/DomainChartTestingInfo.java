/*
 * Holds the main XamDataChart and an external object slot; _createExternal builds a new
 * IgaDomainChartTestingInfo, while the setters store their argument and return it.
 */
package com.lorvotor.mobile.controls;

class DomainChartTestingInfo {
	private Object _externalObject = null;
	private XamDataChart _mainDataChart;
	
	public XamDataChart setMainDataChart(XamDataChart value){
		_mainDataChart = value;
		return value;
	}
	
	public XamDataChart getMainDataChart(){
		return _mainDataChart;
	}
	
	public Object setExternalObject(Object value){
		_externalObject = value;
		return value;
	}
	
	public Object getExternalObject(){
		return _externalObject;
	}
	
    Object _createExternal()
    {
        return new IgaDomainChartTestingInfo();
    }
    
}
