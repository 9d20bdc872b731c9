/*
 * Describes the data layout of a financial chart. On top of the label rows kept by
 * LabelsVisualizationDataSpec, it holds four measure lists, one each for open, high, low and
 * close. Each list can be built empty, copied from another spec, or read from a JSON map, and
 * toJson writes it back under Open, High, Low or Close. Editor code reaches the lists through
 * section ids: the label section goes to the parent and each price id goes to its own list.
 * getIsEmpty treats the spec as usable only when each of the four lists has exactly one visible
 * measure.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class FinancialVisualizationDataSpec extends LabelsVisualizationDataSpec implements IDashboardModelObject
{
	private ArrayList<MeasureColumnSpec> _open;
	public ArrayList<MeasureColumnSpec> setOpen(ArrayList<MeasureColumnSpec> value) { return _open = value; }
	public ArrayList<MeasureColumnSpec> getOpen() { return _open; }

	private ArrayList<MeasureColumnSpec> _high;
	public ArrayList<MeasureColumnSpec> setHigh(ArrayList<MeasureColumnSpec> value) { return _high = value; }
	public ArrayList<MeasureColumnSpec> getHigh() { return _high; }

	private ArrayList<MeasureColumnSpec> _low;
	public ArrayList<MeasureColumnSpec> setLow(ArrayList<MeasureColumnSpec> value) { return _low = value; }
	public ArrayList<MeasureColumnSpec> getLow() { return _low; }

	private ArrayList<MeasureColumnSpec> _close;
	public ArrayList<MeasureColumnSpec> setClose(ArrayList<MeasureColumnSpec> value) { return _close = value; }
	public ArrayList<MeasureColumnSpec> getClose() { return _close; }

	/**
	 * Starts all four measure lists empty, so the getters return lists rather than null.
	 */
	public FinancialVisualizationDataSpec()
	{
		this.setOpen(new ArrayList<MeasureColumnSpec>());
		this.setHigh(new ArrayList<MeasureColumnSpec>());
		this.setLow(new ArrayList<MeasureColumnSpec>());
		this.setClose(new ArrayList<MeasureColumnSpec>());
	}

	/**
	 * Copies the parent state first, then rebuilds each list through CloneListUtils.cloneList into
	 * a fresh ArrayList.
	 */
	public FinancialVisualizationDataSpec(FinancialVisualizationDataSpec other)
	{
		super(other);

		this.setOpen(CloneListUtils.cloneList(other.getOpen(), new ArrayList()));

		this.setHigh(CloneListUtils.cloneList(other.getHigh(), new ArrayList()));

		this.setLow(CloneListUtils.cloneList(other.getLow(), new ArrayList()));

		this.setClose(CloneListUtils.cloneList(other.getClose(), new ArrayList()));
	}

	/**
	 * Each list is first set empty and is filled only when its key is present, so JSON without
	 * High yields an empty High list rather than null. Elements become MeasureColumnSpec objects
	 * in array order.
	 */
	public FinancialVisualizationDataSpec(HashMap jsonObj)
	{
		super(jsonObj);

		this.setOpen(new ArrayList<MeasureColumnSpec>());

		if (JsonUtility.containsKey(jsonObj, "Open"))
		{
			ArrayList jArr = NativeDataLayerUtility.getJsonList(jsonObj, "Open");

			for (int i = 0, len = jArr.size(); i < len; i++)
				this.getOpen().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jArr.get(i))));
		}

		this.setHigh(new ArrayList<MeasureColumnSpec>());

		if (JsonUtility.containsKey(jsonObj, "High"))
		{
			ArrayList jArr = NativeDataLayerUtility.getJsonList(jsonObj, "High");

			for (int i = 0, len = jArr.size(); i < len; i++)
				this.getHigh().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jArr.get(i))));
		}

		this.setLow(new ArrayList<MeasureColumnSpec>());

		if (JsonUtility.containsKey(jsonObj, "Low"))
		{
			ArrayList jArr = NativeDataLayerUtility.getJsonList(jsonObj, "Low");

			for (int i = 0, len = jArr.size(); i < len; i++)
				this.getLow().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jArr.get(i))));
		}

		this.setClose(new ArrayList<MeasureColumnSpec>());

		if (JsonUtility.containsKey(jsonObj, "Close"))
		{
			ArrayList jArr = NativeDataLayerUtility.getJsonList(jsonObj, "Close");

			for (int i = 0, len = jArr.size(); i < len; i++)
				this.getClose().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jArr.get(i))));
		}
	}

	public Object clone()
	{
		return new FinancialVisualizationDataSpec(this);
	}

	/**
	 * The inherited fields AdHocFields, FormatVersion, AdHocExpandedElements and Rows are written
	 * here by name, not through a parent call. A field added to the parent must also be added
	 * here, or it is lost on save and reload.
	 */
	public HashMap toJson()
	{
		HashMap jsonObj = new HashMap();

		JsonUtility.saveObject(jsonObj, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveOptionalInt(jsonObj, "AdHocFields", this.getAdHocFields());
		JsonUtility.saveInt(jsonObj, "FormatVersion", this.getFormatVersion());
		JsonUtility.saveContainer(jsonObj, "AdHocExpandedElements", this.getAdHocExpandedElements());
		JsonUtility.saveContainer(jsonObj, "Rows", this.getRows());
		JsonUtility.saveContainer(jsonObj, "Open", this.getOpen());
		JsonUtility.saveContainer(jsonObj, "High", this.getHigh());
		JsonUtility.saveContainer(jsonObj, "Low", this.getLow());
		JsonUtility.saveContainer(jsonObj, "Close", this.getClose());

		return jsonObj;
	}

	/**
	 * Appends the open, high, low and close measures, in that order, after the parent's columns,
	 * passing each list to addMeasureColumns with its section id.
	 */
	public ArrayList getAllColumns()
	{
		ArrayList columns = super.getAllColumns();
		this.addMeasureColumns(columns, this.getOpen(), openSection);
		this.addMeasureColumns(columns, this.getHigh(), highSection);
		this.addMeasureColumns(columns, this.getLow(), lowSection);
		this.addMeasureColumns(columns, this.getClose(), closeSection);

		return columns;
	}

	/**
	 * Adds one editor section per price series after the parent's sections. All four get the same
	 * flags, 1 as the second argument and the data source's XMLA flag.
	 */
	public ArrayList getSections(com.lorvotor.reportplus.dashboardmodel.DataSpec ds, com.lorvotor.reportplus.dashboardmodel.VisualizationSettings settings)
	{
		ArrayList sections = super.getSections(ds, settings);

		sections.add(new VisualizationEditorSectionInfo(
			openSection, 1, true, false, false, false, ds.getIsXmla()));

		sections.add(new VisualizationEditorSectionInfo(
			highSection, 1, true, false, false, false, ds.getIsXmla()));

		sections.add(new VisualizationEditorSectionInfo(
			lowSection, 1, true, false, false, false, ds.getIsXmla()));

		sections.add(new VisualizationEditorSectionInfo(
			closeSection, 1, true, false, false, false, ds.getIsXmla()));

		return sections;
	}

	/**
	 * Empty when the parent is empty or any list has a visible measure count other than one. For
	 * example, one visible Open, High and Low measure with zero or two visible Close measures
	 * still counts as empty.
	 */
	public boolean getIsEmpty()
	{
		return super.getIsEmpty() || this.getVisibleMeasureCount(this.getOpen()) != 1 || this.getVisibleMeasureCount(this.getHigh()) != 1 || this.getVisibleMeasureCount(this.getLow()) != 1 || this.getVisibleMeasureCount(this.getClose()) != 1;
	}

	/**
	 * A section id matching none of the five sections is ignored without error. A non-measure
	 * column passed for a price section fails the cast with ClassCastException.
	 */
	public void addColumn(String sectionId, BaseColumnSpec column)
	{
		if (sectionId.equals(labelSection))
			super.addColumn(sectionId, column);
		else if (sectionId.equals(openSection))
			this.getOpen().add((MeasureColumnSpec)column);
		else if (sectionId.equals(highSection))
			this.getHigh().add((MeasureColumnSpec)column);
		else if (sectionId.equals(lowSection))
			this.getLow().add((MeasureColumnSpec)column);
		else if (sectionId.equals(closeSection))
			this.getClose().add((MeasureColumnSpec)column);
	}

	/**
	 * Routes like addColumn, but an index below zero or above the list size is replaced by the
	 * size, so the column is appended. With two Open measures, index 5 or -1 both insert at
	 * position 2.
	 */
	public void insertColumn(String sectionId, int index, BaseColumnSpec column)
	{
		if (sectionId.equals(labelSection))
			super.insertColumn(sectionId, index, column);
		else if (sectionId.equals(openSection))
			this.getOpen().add(index < 0 || index > this.getOpen().size() ? this.getOpen().size() : index, (MeasureColumnSpec)column);
		else if (sectionId.equals(highSection))
			this.getHigh().add(index < 0 || index > this.getHigh().size() ? this.getHigh().size() : index, (MeasureColumnSpec)column);
		else if (sectionId.equals(lowSection))
			this.getLow().add(index < 0 || index > this.getLow().size() ? this.getLow().size() : index, (MeasureColumnSpec)column);
		else if (sectionId.equals(closeSection))
			this.getClose().add(index < 0 || index > this.getClose().size() ? this.getClose().size() : index, (MeasureColumnSpec)column);
	}

	/**
	 * Returns the parent's or removeFromMeasures' result for a known section, and -1 for any other
	 * id.
	 */
	public int removeColumn(String sectionId, String name)
	{
		if (sectionId.equals(labelSection))
			return super.removeColumn(sectionId, name);
		else if (sectionId.equals(openSection))
			return this.removeFromMeasures(this.getOpen(), name);
		else if (sectionId.equals(highSection))
			return this.removeFromMeasures(this.getHigh(), name);
		else if (sectionId.equals(lowSection))
			return this.removeFromMeasures(this.getLow(), name);
		else if (sectionId.equals(closeSection))
			return this.removeFromMeasures(this.getClose(), name);

		return -1;
	}

	/**
	 * Threads the array through the parent and then through addNumericColumns for each price
	 * section, each call with 1 as its last argument. Each step gets the array the previous one
	 * returned, so reordering these calls changes what later sections receive.
	 */
	public ArrayList loadFromColumns(ArrayList jArr)
	{
		jArr = super.loadFromColumns(jArr);
		jArr = this.addNumericColumns(openSection, jArr, 1);
		jArr = this.addNumericColumns(highSection, jArr, 1);
		jArr = this.addNumericColumns(lowSection, jArr, 1);
		jArr = this.addNumericColumns(closeSection, jArr, 1);

		return jArr;
	}
}
