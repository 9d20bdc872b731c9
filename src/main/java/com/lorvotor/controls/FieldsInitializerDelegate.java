package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

/**
 * Delegate used to initialize the fields after theyve been auto-created for a
 * datasource.
 */
public interface FieldsInitializerDelegate {
	/**
	 * Called when the properties of a widget's fields are about to be initialized
	 * <p>
	 * Returns a replacement Widget to be initialized, or null to use the original
	 */
	public Widget fieldsInitializing(IDashboardDocument document, Widget widget);
	/**
	 * Called before other initialization routines run against the listed fields.
	 */
	public void fieldsInitializing(ArrayList<Field> fields, IDashboardDocument document, BaseDataSourceItem datasourceItem);
}
