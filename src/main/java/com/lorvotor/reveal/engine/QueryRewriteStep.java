package com.lorvotor.reveal.engine;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.DFSVisitor;
import com.lorvotor.reveal.core.query.FoundNode;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

/**
Loop through all functions in the query and pass them to the rewriters provided. If any of them replaces a node in the query, start over with the new query.
Once all of the rewriters run without any replacements, advance the execution.
*/
public class QueryRewriteStep implements IQueryExecutionStep
{
	private ArrayList rewriters;
	public QueryRewriteStep(ArrayList rewriters)
	{
		this.rewriters = rewriters;
	}
	@Override
	public void run(StepsChainRunner stepsChainRunner, IServiceLocator serviceLocator,
			BaseTableNode newQuery, BaseDataSource dataSource, BaseDataSourceItem dataSourceForQuery,
			IDataLoader dataLoader, ArrayList<Field> fields, DataLayerSuccessBlock onSuccess, DataLayerErrorBlock onError)
	{
		// All rewriting finishes before the chain advances, so later steps only see the fully
		// rewritten query.
		newQuery = QueryRewriteStep.rewrite(serviceLocator, newQuery, this.rewriters);
		
		stepsChainRunner.run(serviceLocator, newQuery, dataSource, dataSourceForQuery, dataLoader, fields, onSuccess, onError);
	}
	
	/**
	 * Loop through all functions in the query and pass them to the rewriters provided. If any of them replaces a node in the query, start over with the new query.
	 * Once all of the rewriters run without any replacements, return the query.

	 * @param newQuery The query we are to work with
	 * @param rewriters The rewriter methods
	 * @return A query suitable for executing against the data source
	 */
	public static BaseTableNode rewrite(final IServiceLocator serviceLocator, BaseTableNode newQuery, final ArrayList rewriters)
	{
		// The state lives in an object because the anonymous visitor can only read final locals
		// but must update the query and flag.
		final RewriteState state = new RewriteState();
		state.serviceLocator = serviceLocator;
		state.rewriters = rewriters;
		state.newQuery = newQuery;
		state.rewritten = false;

		// Passes repeat until one full traversal makes no replacement. A rewriter whose output it
		// matches again keeps this loop running forever.
		do 
		{
			state.rewritten = false;
			// Traversal stops at the first replacement because the tree has just changed. The next
			// pass starts from the root of the new query.
			DFSVisitor.visit(state.newQuery, new FoundNode() 
			{
				@Override
				public boolean invoke(ArrayList parents, QueryNode node)
				{
					// For each node, rewriters are tried in list order and the first non-null
					// result wins.
					for (int i = 0; i < state.rewriters.size(); i++) 
					{
						IQueryRewriter rewriter = (IQueryRewriter)state.rewriters.get(i);
						BaseTableNode rewritten = rewriter.rewrite(state.serviceLocator, parents, node);
						if (rewritten != null) 
						{
							state.rewritten = true;
							state.newQuery = rewritten;
							return false; // stop enumerating
						}
					}
					return true; // continue enumerating
				}
			});

		} while (state.rewritten);

		return state.newQuery;
	}
	static class RewriteState
	{
		public ArrayList rewriters;
		public boolean rewritten;
		public BaseTableNode newQuery;
		public IServiceLocator serviceLocator;
	}
}
