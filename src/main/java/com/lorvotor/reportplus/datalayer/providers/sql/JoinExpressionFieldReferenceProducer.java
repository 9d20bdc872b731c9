/*
 * Turns field names used in join expressions into SQL column references qualified with the main
 * table alias. Each name is looked up in the full field list, and the SQL provider then formats
 * the reference for that field.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.ISqlFieldReferenceProducer;

import java.util.ArrayList;

public class JoinExpressionFieldReferenceProducer implements ISqlFieldReferenceProducer {
	private ArrayList<Field> allFields;
	private String mainTableAlias;
	private SqlBaseProvider sqlProvider;
	
	public JoinExpressionFieldReferenceProducer(ArrayList<Field> allFields, String mainTableAlias, SqlBaseProvider sqlProvider) {
		this.allFields = allFields;
		this.mainTableAlias = mainTableAlias;
		this.sqlProvider = sqlProvider;
	}
	
	/**
	 * There are two failure cases, and both report an error and return null. One is a name not
	 * found in allFields. The other is a field the provider cannot qualify, where the null comes
	 * from the provider itself.
	 */
	@Override
	public String fieldReferenceSql(String fieldRef, DataLayerErrorBlock errorBlock) {
		Field field = DashboardModelUtils.getField(allFields, fieldRef);
		
		if (field == null) {
			errorBlock.invoke(new ReportPlusError("Cannot generate sql for unknown field: " + fieldRef));
			return null;
		}
		
		String qualifiedRef = this.sqlProvider.qualifiedFieldReference(field, mainTableAlias); 
		if (qualifiedRef == null) {
			errorBlock.invoke(new ReportPlusError("Doesn't know how to generate a field reference sql for " + fieldRef));
		}
		return qualifiedRef;
	}
}
