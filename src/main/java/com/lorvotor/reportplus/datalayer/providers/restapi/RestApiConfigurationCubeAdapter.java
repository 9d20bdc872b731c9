/*
 * Builds an MDM cube description from a REST API configuration's provider fields. Dimension fields
 * become Dimensions and measure fields become Measures, each carrying the field's name, label,
 * category and description. When a date field name is set, that field becomes the only date
 * dimension, and its hierarchy levels are the fields whose names start with that name plus a dot.
 * The cube is built on the task execution service and passed to the success block.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.mdm.Attribute;
import com.lorvotor.reveal.core.mdm.Cube;
import com.lorvotor.reveal.core.mdm.Dimension;
import com.lorvotor.reveal.core.mdm.IMdmMetadataProvider;
import com.lorvotor.reveal.core.mdm.Measure;

import java.util.ArrayList;

public class RestApiConfigurationCubeAdapter implements IMdmMetadataProvider
{
	/**
	 * The field list is read on every getCube call, so later calls see any changes made to it.
	 */
	private RestApiConfiguration configuration;
	
	private String dateFieldName;

	public RestApiConfigurationCubeAdapter(RestApiConfiguration config, String dateFieldName)
	{
		this.configuration = config;
		this.dateFieldName = dateFieldName;
	}

	@Override
	public TaskHandle getCube(IServiceLocator serviceLocator, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, final ObjectBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// The work runs on the task execution service with errorBlock as its error handler. The
		// TaskHandle returned below is created separately and does not track this work.
		serviceLocator.getService(ITaskExecutionService.class).executeAsync(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				Cube result = new Cube();

				for (int i = 0; i < configuration.getProviderFields().size(); i++)
				{
					RestApiProviderField restApiField = (RestApiProviderField)configuration.getProviderFields().get(i);

					Attribute attr = null;

					if (restApiField.getIsDimension())
					{
						// With a date field name set, date-typed dimensions other than that field
						// get no attribute and are left out of the cube. With no date field name
						// set, date-typed fields take the else branch and become DATE dimensions.
						if (dateFieldName != null && DashboardModelUtils.isDateBasedDataType(restApiField.getType()))
						{
							// only the configured date field becomes a date dimension, with its sub-fields as levels
							if (dateFieldName != null && restApiField.getProviderName().equals(dateFieldName))
							{
								Dimension dim = new Dimension();
								dim.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
								dim.setFormatAsDate(Dimension.formatAsDateFromType(restApiField.getType()));
								dim.setHierarchyLevels(getLevelsForHierarchy(dateFieldName));
								attr = dim;
							}
						}
						else
						{
							Dimension dim = new Dimension();
							dim.setDimensionType(DashboardModelUtils.isDateBasedDataType(restApiField.getType()) ? DashboardXmlaDimensionEnumType.DATE : DashboardXmlaDimensionEnumType.REGULAR);
							dim.setFormatAsDate(Dimension.formatAsDateFromType(restApiField.getType()));
							attr = dim;
						}
					}
					else if (restApiField.getIsMeasure())
					{
						attr = new Measure();
					}
					// Fields that are neither dimension nor measure, and date fields that were
					// dropped, add nothing to the cube.
					if (attr != null)
					{
						attr.setId(restApiField.getProviderName());
						attr.setDisplayName(restApiField.getProviderLabel());
						attr.setCategory(restApiField.getCategory());
						attr.setDescription(restApiField.getDescription());
						result.getAttributes().add(attr);
					}
				}

				successBlock.invoke(result);
			}
		}, errorBlock);

		return new TaskHandle();
	}

	/**
	 * Example: for date field created, the fields created.year and created.month become DATE
	 * levels in configuration order. createdAt does not match because the match requires the dot.
	 */
	private ArrayList<Dimension> getLevelsForHierarchy(String dateFieldName)
	{
		ArrayList<Dimension> result = new ArrayList<Dimension>();
		for (int i = 0; i < configuration.getProviderFields().size(); i++)
		{
			RestApiProviderField restApiField = (RestApiProviderField)configuration.getProviderFields().get(i);

			if (NativeStringUtility.startsWith(restApiField.getProviderName(), dateFieldName + "."))
			{
				Dimension dim = new Dimension();
				dim.setId(restApiField.getProviderName());
				dim.setDisplayName(restApiField.getProviderLabel());
				dim.setCategory(restApiField.getCategory());
				dim.setDescription(restApiField.getDescription());
				dim.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
				result.add(dim);
			}
		}
		return result;
	}
}
