/*
 * Parses CQL expression text, first looking in a shared static cache keyed by the exact text and
 * otherwise handing the text to CqlNativeParser.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprParsedExpression;

import java.util.HashMap;

public class CqlExprParser
{
	/**
	 * Shared by all callers, so lookups run inside NativeDataLayerUtility.lock on this map.
	 */
	private static HashMap parsingCache = new HashMap();
	public static ExprParsedExpression parse(String expressionText)
	{
		// The anonymous lock block can only read final locals, so the input and the result travel
		// through this holder object.
		final ParseState state = new ParseState();
		state.expressionText = expressionText;
		state.cachedExpression = null;
		
		NativeDataLayerUtility.lock(parsingCache, new DataLayerLockBlock()
		{
			@Override
			public void invoke()
			{
				if (parsingCache.containsKey(state.expressionText))
					state.cachedExpression = (ExprParsedExpression)parsingCache.get(state.expressionText);
			}
		});
		
		// Only the lookup runs under the lock; on a miss, parsing happens outside it.
		if (state.cachedExpression != null)
			return state.cachedExpression;
		
		return CqlNativeParser.parseExpression(state.expressionText);
	}
	
	
	static class ParseState
	{
		public String expressionText;
		public ExprParsedExpression cachedExpression;
	}
}
