/*
 * Adds to a labels-based spec an optional date dimension and a list of value measures. The copy
 * constructor clones both, and the JSON constructor reads them from the Date and Value keys.
 * toJson writes them together with the inherited hierarchy fields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorBaseVisualizationDataSpec extends LabelsVisualizationDataSpec implements IDashboardModelObject {
	private DimensionColumnSpec _date;

	public DimensionColumnSpec setDate(DimensionColumnSpec value)
	{
		_date = value;
		return _date;

	}
	public DimensionColumnSpec getDate()
	{
		return _date;

	}
	private ArrayList<MeasureColumnSpec> _value;

	public ArrayList<MeasureColumnSpec> setValue(ArrayList<MeasureColumnSpec> value)
	{
		_value = value;
		return _value;

	}
	public ArrayList<MeasureColumnSpec> getValue()
	{
		return _value;

	}

	/**
	 * Date is left null here, and only the Value list is created.
	 */
	public IndicatorBaseVisualizationDataSpec()
	{
		setValue(new ArrayList<MeasureColumnSpec>());
	}

	public IndicatorBaseVisualizationDataSpec(IndicatorBaseVisualizationDataSpec other)
	    {
         super(other);
		// Date goes through CloneUtils.cloneObject and Value through CloneListUtils, rather than
		// being assigned from other directly.
		setDate((DimensionColumnSpec)CloneUtils.cloneObject(other.getDate()));
		setValue(CloneListUtils.cloneList(other.getValue(), new ArrayList<MeasureColumnSpec>()));

	    }

	public IndicatorBaseVisualizationDataSpec(HashMap json)
	{
		super(json);
		// Date is set only when its key exists. Value starts empty and gains one MeasureColumnSpec
		// per element of the Value array.
		if (JsonUtility.containsKey(json, "Date"))
    	{
    		setDate(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject((json).get("Date"))));
    	}
    	setValue(new ArrayList<MeasureColumnSpec>());
    	if (JsonUtility.containsKey(json, "Value"))
    	{
    		ArrayList valueJsonArr = NativeDataLayerUtility.getJsonList(json, "Value");
    		int valueJsonArrLength = valueJsonArr.size();
    		for(int i = 0; i < valueJsonArrLength; i++) { getValue().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(valueJsonArr.get(i)))); } 
    	}

	}
	  public Object clone()
	    {
         return new IndicatorBaseVisualizationDataSpec(this);

	    }
	  public HashMap toJson() {
		    HashMap json = new HashMap();
		    // _type carries the runtime class name, so a subclass that calls this method still
		    // writes its own type. The keys written here must match those the JSON constructors
		    // read.
		    JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		    JsonUtility.saveOptionalInt(json, "AdHocFields", this.getAdHocFields());
		     JsonUtility.saveInt(json, "FormatVersion", this.getFormatVersion());
		    JsonUtility.saveContainer(json, "AdHocExpandedElements", this.getAdHocExpandedElements());
		    JsonUtility.saveContainer(json, "Rows", this.getRows());
		    JsonUtility.saveJsonObject(json, "Date", this.getDate());
		    JsonUtility.saveContainer(json, "Value", this.getValue());

		    return json;

		   } 
}
