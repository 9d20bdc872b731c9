package com.lorvotor.reveal.engine;

import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

/**
 * Interface to provide custom, extensible rewriting facilities for the query
 */
public interface IQueryRewriter
{
	/**
	 * Invoked for nodes in the query tree, passing the parent nodes of the current node
	 * @param serviceLocator The service locator for the current request
	 * @param parents The list of parent nodes for the current node
	 * @param node The current node
	 * @return If the node was rewritten, return the new node. Otherwise, return null and give others a chance to rewrite.
	 */
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node);
}
