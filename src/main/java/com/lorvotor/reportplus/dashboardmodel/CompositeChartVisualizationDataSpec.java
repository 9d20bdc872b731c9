/*
 * Describes a chart made of labels plus two separate measure lists, one per chart, added to the
 * label handling inherited from LabelsVisualizationDataSpec. The section name decides which list
 * an edit changes: the label section goes to the base class, and chart1Section and chart2Section
 * go to Chart1 and Chart2. Any other name is ignored, or reported as -1 by removeColumn. Copying,
 * JSON loading and saving, the column listing and the editor sections all handle both lists in the
 * same order, Chart1 then Chart2.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CompositeChartVisualizationDataSpec
	extends
		LabelsVisualizationDataSpec
	implements
		IDashboardModelObject
{
	public ArrayList<MeasureColumnSpec> setChart1(ArrayList<MeasureColumnSpec> value)
	{
		_chart1 = value;
		return value;
	}
	public ArrayList<MeasureColumnSpec> getChart1()
	{
		return _chart1;
	}
	private ArrayList<MeasureColumnSpec> _chart1;

	public ArrayList<MeasureColumnSpec> setChart2(ArrayList<MeasureColumnSpec> value)
	{
		_chart2 = value;
		return value;
	}
	public ArrayList<MeasureColumnSpec> getChart2()
	{
		return _chart2;
	}
	private ArrayList<MeasureColumnSpec> _chart2;

	/**
	 * Both lists start empty but not null, so addColumn and insertColumn can use them at once.
	 */
	public CompositeChartVisualizationDataSpec()
	{
		this.setChart1(new ArrayList<MeasureColumnSpec>(Arrays.asList( new MeasureColumnSpec[] { })));
		this.setChart2(new ArrayList<MeasureColumnSpec>(Arrays.asList( new MeasureColumnSpec[] { })));
	}

	public CompositeChartVisualizationDataSpec(CompositeChartVisualizationDataSpec source)
	{
		super(source);
		// Each chart gets its own new list; a null list in the source stays null.
		this.setChart1((ArrayList)CloneListUtils.cloneList(source.getChart1(), new ArrayList<MeasureColumnSpec>()));
		this.setChart2((ArrayList)CloneListUtils.cloneList(source.getChart2(), new ArrayList<MeasureColumnSpec>()));
	}

	public CompositeChartVisualizationDataSpec(HashMap json)
	{
		super(json);
		// The list is created before the key check, so a JSON map without Chart1 or Chart2 still
		// gives an empty list. Each entry becomes a MeasureColumnSpec built from its JSON object.
		this.setChart1(new ArrayList<MeasureColumnSpec>());
		if (JsonUtility.containsKey(json, "Chart1"))
		{
			ArrayList chart1List = NativeDataLayerUtility.getJsonList(json, "Chart1");
			for (int i = 0, s = chart1List.size(); i < s; i++)
			{
				this.getChart1().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(chart1List.get(i))));
			}
		}
		this.setChart2(new ArrayList<MeasureColumnSpec>());
		if (JsonUtility.containsKey(json, "Chart2"))
		{
			ArrayList chart2List = NativeDataLayerUtility.getJsonList(json, "Chart2");
			for (int i = 0, s = chart2List.size(); i < s; i++)
			{
				this.getChart2().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(chart2List.get(i))));
			}
		}
	}


	public Object clone()
	{
		return new CompositeChartVisualizationDataSpec(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		// Base-class fields are written here by hand, so a field added to the parent needs a
		// matching line.
		JsonUtility.saveOptionalInt(json, "AdHocFields", this.getAdHocFields());
		JsonUtility.saveInt(json, "FormatVersion", this.getFormatVersion());
		JsonUtility.saveContainer(json, "AdHocExpandedElements", this.getAdHocExpandedElements());
		JsonUtility.saveContainer(json, "Rows", this.getRows());
		JsonUtility.saveContainer(json, "Chart1", this.getChart1());
		JsonUtility.saveContainer(json, "Chart2", this.getChart2());
		return json;
	}

	/**
	 * Takes the base class's columns and appends each chart's measures under its own section name,
	 * Chart1 first.
	 */
	public ArrayList getAllColumns()
	{
		ArrayList allColumns = super.getAllColumns();
		addMeasureColumns(allColumns, this.getChart1(), chart1Section);
		addMeasureColumns(allColumns, this.getChart2(), chart2Section);
		return allColumns;
	}

	public ArrayList getSections(DataSpec dataSpec, VisualizationSettings settings)
	{
		ArrayList sectionInfos = super.getSections(dataSpec, settings);
		// Both chart sections are registered with the same arguments and the data spec's XMLA
		// flag, Chart1 before Chart2.
		sectionInfos.add(new VisualizationEditorSectionInfo(chart1Section, -1, true, false, false, false, dataSpec.getIsXmla()));
		sectionInfos.add(new VisualizationEditorSectionInfo(chart2Section, -1, true, false, false, false, dataSpec.getIsXmla()));
		return sectionInfos;
	}

	public boolean getIsEmpty()
	{
		// The spec counts as empty if the base part is empty or if either chart has no visible
		// measure, so measures in only one chart are not enough.
		return super.getIsEmpty() || this.getVisibleMeasureCount(this.getChart1()) == 0 || this.getVisibleMeasureCount(this.getChart2()) == 0;
	}

	public void addColumn(String sectionName, BaseColumnSpec column)
	{
		if (sectionName.equals(labelSection))
		{
			super.addColumn(sectionName, column);
		}
		else if (sectionName.equals(chart1Section))
		{
			this.getChart1().add((MeasureColumnSpec)column);
		}
		else if (sectionName.equals(chart2Section))
		{
			this.getChart2().add((MeasureColumnSpec)column);
		}
	}

	public void insertColumn(String sectionName, int index, BaseColumnSpec column)
	{
		if (sectionName.equals(labelSection))
		{
			super.insertColumn(sectionName, index, column);
		}
		else if (sectionName.equals(chart1Section))
		{
			// An index below zero or past the end appends instead. For a list of 3, an index of 5
			// or -1 inserts at 3, and an index of 1 inserts before the second item.
			this.getChart1().add(index < 0 || index > this.getChart1().size() ? this.getChart1().size() : index, (MeasureColumnSpec)column);
		}
		else if (sectionName.equals(chart2Section))
		{
			this.getChart2().add(index < 0 || index > this.getChart2().size() ? this.getChart2().size() : index, (MeasureColumnSpec)column);
		}
	}

	/**
	 * Returns whatever the base class or removeFromMeasures gives, and -1 when the name matches
	 * none of the three sections.
	 */
	public int removeColumn(String sectionName, String caption)
	{
		if (sectionName.equals(labelSection))
		{
			return super.removeColumn(sectionName, caption);
		}
		else if (sectionName.equals(chart1Section))
		{
			return this.removeFromMeasures(this.getChart1(), caption);
		}
		else if (sectionName.equals(chart2Section))
		{
			return this.removeFromMeasures(this.getChart2(), caption);
		}
		return -1;
	}

	/**
	 * The columns pass through three steps in order: the base class first, then the Chart1
	 * section, then the Chart2 section. What one step leaves over is fed to the next, and what
	 * remains at the end is returned.
	 */
	public ArrayList loadFromColumns(ArrayList columns)
	{
		ArrayList remaining = super.loadFromColumns(columns);
		remaining = this.addNumericColumns(chart1Section, remaining, 1);
		remaining = this.addNumericColumns(chart2Section, remaining, 1);
		return remaining;
	}

}
