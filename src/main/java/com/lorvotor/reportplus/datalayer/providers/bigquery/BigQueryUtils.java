package com.lorvotor.reportplus.datalayer.providers.bigquery;

/**
 * Identifier helpers shared by the BigQuery builder and its expression visitor.
 */
public class BigQueryUtils {

	/**
	 * A field name as a quoted BigQuery identifier, e.g. Unit Price becomes `Unit Price`; a
	 * backtick inside the name is escaped.
	 */
	public static String sanitisedField(String fieldName) {
		return "`" + fieldName.replace("\\", "\\\\").replace("`", "\\`") + "`";
	}
}
