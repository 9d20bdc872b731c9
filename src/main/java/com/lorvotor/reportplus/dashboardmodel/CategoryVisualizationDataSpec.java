/*
 * Adds a list of measure values and a single dimension category to the labels data spec. Column
 * edits are routed by section name: the label section goes to the parent, values and category are
 * handled here, and any other name is ignored by add and insert and gives -1 from remove. The copy
 * constructor clones the category and the values list, JSON loading builds them from "Category"
 * and "Values", and toJson writes the inherited keys itself as well. The spec is empty when the
 * parent is empty or no value measure is visible.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryVisualizationDataSpec extends LabelsVisualizationDataSpec 
	
	implements IDashboardModelObject
{
		/**
		 * Null when no category is set, which is also the state after the category section is
		 * removed.
		 */
		private DimensionColumnSpec _category;
		public DimensionColumnSpec setCategory(DimensionColumnSpec value) {
			return _category = value;
		}
		
		public DimensionColumnSpec getCategory() {return _category; }
			
		private ArrayList<MeasureColumnSpec> _values;
		public ArrayList<MeasureColumnSpec> setValues(ArrayList<MeasureColumnSpec> value) {
			return _values = value;
		}
		
		public ArrayList<MeasureColumnSpec> getValues() {return _values; }
			
		
		
		public CategoryVisualizationDataSpec ()
		{
			// Only the values list is created; the category stays null until set.
			this.setValues(new ArrayList<MeasureColumnSpec>());
		}
		
		public CategoryVisualizationDataSpec (CategoryVisualizationDataSpec other)
		{
			super(other);
			// Category and every values entry are cloned, so the copy shares no column objects
			// with other.
			this.setCategory((DimensionColumnSpec)CloneUtils.cloneObject(other.getCategory()));
			this.setValues(CloneListUtils.cloneList(other.getValues(), new ArrayList<MeasureColumnSpec>()));
		}
		
		public CategoryVisualizationDataSpec (HashMap obj)
		{
			super(obj);
			if (JsonUtility.containsKey(obj, "Category"))
			{
				this.setCategory(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(obj.get("Category"))));
			}
			
			// Created even when the key is absent, so getValues is not null after JSON loading.
			this.setValues(new ArrayList<MeasureColumnSpec>());
			if (JsonUtility.containsKey(obj, "Values"))
			{
				{ArrayList array = NativeDataLayerUtility.getJsonList(obj, "Values");
										for (int i = 0; i < array.size(); i++)
										{
											this.getValues().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(array.get(i))));
										}}
			}
		}
		
		public Object clone ()
		{
			return new CategoryVisualizationDataSpec(this);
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
			JsonUtility.saveContainer(obj, "Values", this.getValues());
			
			return obj;
		}
		
		public ArrayList getAllColumns()
		{
			ArrayList cols = super.getAllColumns();
			// Values are added before the category, so the result lists parent columns, then
			// values, then the category.
			this.addMeasureColumns(cols, this.getValues(), this.valuesSection);
			this.addDimensionColumn(cols, this.getCategory(), this.categorySection);
			return cols;
		}
		
		public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings)
		{
			ArrayList sections = super.getSections(dataSpec, visualizationSettings);
			// Both sections are appended after the parent's sections, values before category.
			sections.add(new VisualizationEditorSectionInfo(this.valuesSection, -1, true, false, false, false, dataSpec.getIsXmla()));
			sections.add(new VisualizationEditorSectionInfo(this.categorySection, 1, false, false, false, true, dataSpec.getIsXmla()));
			return sections;
		}
		
		public boolean getIsEmpty()
		{
			// Any positive count of visible measures is enough, unlike the radius of the bubble
			// spec, which needs exactly one.
			return super.getIsEmpty()
				|| this.getVisibleMeasureCount(this.getValues()) == 0;
		}
		
		public void addColumn(String sectionName, BaseColumnSpec col)
		{
			if (sectionName.equals(this.labelSection))
			{
				super.addColumn(sectionName, col);
			}
			else
				if (sectionName.equals(this.valuesSection))
			{
				this.getValues().add((MeasureColumnSpec)col);
			}
			else
				if (sectionName.equals(this.categorySection))
			{
				// Category holds one column, so adding replaces the current one instead of failing
				// or appending.
				this.setCategory((DimensionColumnSpec)col);
			}
		}
		
		public void insertColumn(String sectionName, int index, BaseColumnSpec col)
		{
			if (sectionName.equals(this.labelSection))
			{
				super.insertColumn(sectionName, index, col);
			}
			else
				if (sectionName.equals(this.valuesSection))
			{
				// The index is not clamped here: one below zero or past the list size makes
				// ArrayList.add throw IndexOutOfBoundsException.
				this.getValues().add(index, (MeasureColumnSpec)col);
			}
			else
				if (sectionName.equals(this.categorySection))
			{
				this.setCategory((DimensionColumnSpec)col);
			}
		}
		
		public int removeColumn(String sectionName, String fieldName)
		{
			if (sectionName.equals(this.labelSection))
			{
				return super.removeColumn(sectionName, fieldName);
			}
			
			if (sectionName.equals(this.valuesSection))
			{
				return this.removeFromMeasures(this.getValues(), fieldName);
			}
			
			if (sectionName.equals(this.categorySection))
			{
				// Returns 0 if a category was set and -1 if not; fieldName is not compared, so
				// whatever category is present gets cleared.
				int result = -1;
				if (this.getCategory() != null)
				{
					result = 0;
				}
				
				this.setCategory(null);
				return result;
			}
			
			// Unrecognised section names change nothing and report -1.
			return -1;
		}
		
		public ArrayList loadFromColumns(ArrayList columns)
		{
			ArrayList handledColumns = super.loadFromColumns(columns);
			// Each step receives the list returned by the step before, so reordering the values
			// and category calls changes the input each section sees.
			handledColumns = this.addNumericColumns(this.valuesSection, handledColumns);
			handledColumns = this.addSectionColumns(this.categorySection, handledColumns, this.categorySection, 1);
			return handledColumns;
		}
	}
