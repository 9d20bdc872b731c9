/*
 * Specializes the base SQL query builder for Oracle. Identifiers go in double quotes, date and
 * time literals are built with TO_DATE and cast to UTC timestamps, and row limits use a ROWNUM
 * wrapper. COLLATE is reported as unsupported.
 */
package com.lorvotor.reportplus.datalayer.providers.oracle;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

public class OracleQueryBuilder extends SqlBaseQueryBuilder
{
		@Override
		protected String getSafeIdentifier(String itemName)
		{
			// Embedded double quotes are doubled, so a name a"b becomes "a""b".
			return "\"" + (itemName != null ? itemName.replace("\"", "\"\"") : null) + "\"";
		}
		
		@Override
		protected String serializeDateValue(Calendar date, boolean omitHours, boolean displayInLocalTimeZone)
		{
			// The text from dateTimeFormatter is read with a YYYY-MM-DD mask, cast to TIMESTAMP
			// and placed AT TIME ZONE 'UTC'; the time and datetime variants below follow the same
			// shape with HH24:MI masks.
			return "CAST(TO_DATE('" + dateTimeFormatter.formatDate(date) + "', 'YYYY-MM-DD') as TIMESTAMP) AT TIME ZONE 'UTC'";
		}
		
		@Override
		protected String serializeTimeValue(Calendar time)
		{
			return "CAST(TO_DATE('" + dateTimeFormatter.formatTime(time) + "', 'HH24:MI')  as TIMESTAMP) AT TIME ZONE 'UTC'";
		}
		
		@Override
		protected String serializeDateTimeValue(Calendar dateTime, boolean displayLocalTimezone)
		{
			return "CAST(TO_DATE('" + dateTimeFormatter.formatDateTime(dateTime) + "', 'YYYY-MM-DD HH24:MI')  as TIMESTAMP) AT TIME ZONE 'UTC'";
		}

		public OracleQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> tableFields)
		{
			this(context, tableName, tableFields, null, null);
		}

		public OracleQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> tableFields, SummarizationSpec summarizationSpec, DatasetMetadata datasetMetadata)
		{
			super(context, tableName, tableFields, summarizationSpec, datasetMetadata);
			// Set after the base constructor runs, so it applies to instances from either
			// constructor.
			limitInQuery = false;	
		}
		
		@Override
		protected String processQuery(String query, int maxRecords) 
		{
			// A maxRecords of 0 means no limit; 100 gives SELECT * FROM (query) WHERE ROWNUM <=
			// 100.
			if (maxRecords == 0)
			{
				return query;
			}
			else
			{
				return "SELECT * FROM (" + query + ") WHERE ROWNUM <= " + NativeDataLayerUtility.intToString(maxRecords);
			}
		}

		@Override
		protected boolean supportsCollate()
		{
			return false;
		}
}
