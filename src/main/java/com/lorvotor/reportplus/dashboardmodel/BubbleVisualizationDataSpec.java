/*
 * Extends the scatter data spec with a third list of measures, the radius. Each column-editing
 * method compares the section name with radiusSection, handles the radius list itself on a match
 * and passes every other section to the scatter parent. The radius list is deep-copied in the copy
 * constructor, rebuilt from the "Radius" JSON array, and written last in toJson, which lists every
 * inherited key itself instead of calling the parent. A spec counts as empty if the parent says so
 * or unless exactly one radius measure is visible.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class BubbleVisualizationDataSpec extends ScatterVisualizationDataSpec 
	
	implements IDashboardModelObject
{
		private ArrayList<MeasureColumnSpec> _radius;
		public ArrayList<MeasureColumnSpec> setRadius(ArrayList<MeasureColumnSpec> value) {
			return _radius = value;
		}
		
		public ArrayList<MeasureColumnSpec> getRadius() {return _radius; }
			
		
		
		public BubbleVisualizationDataSpec ()
		{
			// Starts as an empty list rather than null so add and insert work at once.
			this.setRadius(new ArrayList<MeasureColumnSpec>());
		}
		
		public BubbleVisualizationDataSpec (BubbleVisualizationDataSpec other)
		{
			super(other);
			this.setRadius(CloneListUtils.cloneList(other.getRadius(), new ArrayList<MeasureColumnSpec>()));
		}
		
		public BubbleVisualizationDataSpec (HashMap obj)
		{
			super(obj);
			// Created even when the key is absent, so getRadius is not null after JSON loading.
			this.setRadius(new ArrayList<MeasureColumnSpec>());
			if (JsonUtility.containsKey(obj, "Radius"))
			{
				{ArrayList array = NativeDataLayerUtility.getJsonList(obj, "Radius");
										for (int i = 0; i < array.size(); i++)
										{
											this.getRadius().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(array.get(i))));
										}}
			}
		}
		
		public Object clone ()
		{
			return new BubbleVisualizationDataSpec(this);
		}
		
		@Override
		public HashMap toJson()
		{
			HashMap obj = new HashMap();
			
			// Inherited fields are written here one by one, so a field added to a parent is only
			// saved if it is also added to this list.
			JsonUtility.saveObject(obj, "_type", JsonUtility.getClassTypeName(this));
			JsonUtility.saveOptionalInt(obj, "AdHocFields", this.getAdHocFields());
			JsonUtility.saveInt(obj, "FormatVersion", this.getFormatVersion());
			JsonUtility.saveContainer(obj, "AdHocExpandedElements", this.getAdHocExpandedElements());
			JsonUtility.saveContainer(obj, "Rows", this.getRows());
			JsonUtility.saveJsonObject(obj, "Category", this.getCategory());
			JsonUtility.saveContainer(obj, "XAxis", this.getXAxis());
			JsonUtility.saveContainer(obj, "YAxis", this.getYAxis());
			JsonUtility.saveContainer(obj, "Radius", this.getRadius());
			
			return obj;
		}
		
		public ArrayList getAllColumns()
		{
			ArrayList cols = super.getAllColumns();
			// Radius columns are appended after all columns returned by the parent.
			this.addMeasureColumns(cols, this.getRadius(), this.radiusSection);
			return cols;
		}
		
		public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings)
		{
			ArrayList sections = super.getSections(dataSpec, visualizationSettings);
			// Inserts the radius section before the parent's last section rather than at the end:
			// with parent sections [A, B, C] the result is [A, B, Radius, C]; an empty parent list
			// would make the index -1 and the add would throw.
			sections.add(sections.size() - 1, new VisualizationEditorSectionInfo(this.radiusSection, 1, true, false, false, false, dataSpec.getIsXmla()));
			return sections;
		}
		
		public boolean getIsEmpty()
		{
			// Exactly one visible radius measure is required, so both zero and two make the spec
			// empty.
			return super.getIsEmpty()
				|| this.getVisibleMeasureCount(this.getRadius()) != 1;
		}
		
		public void addColumn(String sectionName, BaseColumnSpec col)
		{
			if (sectionName.equals(this.radiusSection))
			{
				// A column that is not a MeasureColumnSpec fails the cast with ClassCastException.
				this.getRadius().add((MeasureColumnSpec)col);
			}
			else
			{
				super.addColumn(sectionName, col);
			}
		}
		
		public void insertColumn(String sectionName, int index, BaseColumnSpec col)
		{
			if (sectionName.equals(this.radiusSection))
			{
				// An index below zero or past the end appends instead: with 2 radius columns,
				// index -1 or 5 becomes 2.
				int adjustedIndex = (index < 0 || index > this.getRadius().size()) ? this.getRadius().size() : index;
				this.getRadius().add(adjustedIndex, (MeasureColumnSpec)col);
			}
			else
			{
				super.insertColumn(sectionName, index, col);
			}
		}
		
		public int removeColumn(String sectionName, String fieldName)
		{
			int result;
			if (sectionName.equals(this.radiusSection))
			{
				result = this.removeFromMeasures(this.getRadius(), fieldName);
			}
			else
			{
				result = super.removeColumn(sectionName, fieldName);
			}
			
			return result;
		}
		
		public ArrayList loadFromColumns(ArrayList columns)
		{
			ArrayList handledColumns = super.loadFromColumns(columns);
			// Runs after the parent has processed the columns and receives the parent's result, so
			// the radius step sees what the parent returned.
			handledColumns = this.addNumericColumns(this.radiusSection, handledColumns, 1);
			return handledColumns;
		}
	}
