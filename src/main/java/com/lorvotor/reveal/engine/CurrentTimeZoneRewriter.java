/*
 * Replaces each current-time-zone function call with a constant holding the user time zone from
 * the request attributes service. The value is fixed at rewrite time for that request.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IRequestAttributes;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

public class CurrentTimeZoneRewriter implements IQueryRewriter
{

	@Override
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node)
	{
		if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionName().equals(Functions.CURRENTTIMEZONE))
		{
			// The service lookup is repeated for each matching call.
			return node.queryByReplacing(new ConstantNode(serviceLocator.getService(IRequestAttributes.class).getUserTimeZone()), parents);
		}
		return null;
	}

}
