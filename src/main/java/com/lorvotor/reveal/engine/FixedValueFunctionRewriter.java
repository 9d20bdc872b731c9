package com.lorvotor.reveal.engine;

import com.lorvotor.controls.ObjectExecutionBlock;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

/**
 * A Rewriter that, on finding a call to functionName, replaces the call by a constant with the value returned by a block.
 */
public class FixedValueFunctionRewriter implements IQueryRewriter
{
	private String name;
	private ObjectExecutionBlock block;
	
	public FixedValueFunctionRewriter(String functionName, ObjectExecutionBlock block)
	{
		this.name = functionName;
		this.block = block;
	}

	@Override
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node)
	{
		if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionName().equals(this.name))
		{
			// The block is invoked every time a matching call is found. The call's arguments are
			// ignored and only the block's result is embedded.
			Object result = this.block.invoke();
			return node.queryByReplacing(new ConstantNode(result), parents);
		}
		return null;
	}

}
