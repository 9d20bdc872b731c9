/*
 * Shared state for expression-tree visitors: a stack of node lists, started with one empty list,
 * whose top list getNodes returns, plus an error message in which the first error wins.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

public abstract class VisitorDelegateBase
{
		private String _errorMessage;
		
		private String setErrorMessage(String value)
    { return _errorMessage = value; }
		
    public String getErrorMessage()
    { return _errorMessage; }
		
		protected java.util.ArrayDeque nodesStack = new java.util.ArrayDeque();
		public java.util.ArrayList getNodes()
		{ return (java.util.ArrayList)nodesStack.peek(); }
		
		/**
		 * Once a message is recorded, later errors are ignored.
		 */
		protected void setError(String errorMessage) {
			if (getErrorMessage() != null)
				return;
			setErrorMessage(errorMessage);
		}
		
		public VisitorDelegateBase() {
	    nodesStack.push(new java.util.ArrayList());
	  }

}
