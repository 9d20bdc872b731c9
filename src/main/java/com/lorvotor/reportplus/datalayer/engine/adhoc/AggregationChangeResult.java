/*
 * Result object pairing a success flag with an optional date aggregation type. The one-argument
 * constructor leaves the result null. Each setter returns the value it assigned.
 */
package com.lorvotor.reportplus.datalayer.engine.adhoc;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;

public class AggregationChangeResult {
	 	private boolean _isSuccessfull;
		private DashboardDateAggregationType _result;

		/**
		 * Used when no aggregation type is available, as in a failed change; getResult then
		 * returns null.
		 */
		public AggregationChangeResult(boolean success) { 
			 this.setIsSuccessfull(success);
		 }

		public AggregationChangeResult(boolean success, DashboardDateAggregationType result) { 
		 	this.setIsSuccessfull(success);
		 	this.setResult(result);
		 }

		public boolean setIsSuccessfull(boolean value) { 
			 _isSuccessfull = value; 
			 return value; 
		}
		public boolean getIsSuccessfull() { 
			 return _isSuccessfull; 
		}
 
		public DashboardDateAggregationType setResult(DashboardDateAggregationType value) { 
			 _result = value; 
			 return value; 
		}
		public DashboardDateAggregationType getResult() { 
			 return _result; 
		}
}
