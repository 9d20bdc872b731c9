/*
 * Runs a fixed chain of steps against one table of a data source. The step list is given once at
 * construction and shared by every run. Each run call creates a new StepsChainRunner over that
 * list and passes it the locator, table, data source, item, loader, fields and both callbacks, so
 * results and errors arrive through those blocks.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reveal.core.IQueryInterpreterConnector;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.engine.StepsChainRunner;

import java.util.ArrayList;

public class Engine2AdapterQueryRunner {

	private ArrayList stepList;

	public Engine2AdapterQueryRunner(ArrayList stepList) {
		this.stepList = stepList;
	}

	public void run(IServiceLocator serviceLocator, IQueryInterpreterConnector iqc,
				BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem,
				BaseTableNode table, IDataLoader dataLoader,
				ArrayList<Field> fields, DataLayerSuccessBlock successBlock,
				DataLayerErrorBlock errorBlock) {

		new StepsChainRunner(stepList).run(
			serviceLocator,
			table,
			baseDataSource,
			dataSourceItem,
			dataLoader,
			fields,
			successBlock,
			errorBlock);
	}
}
