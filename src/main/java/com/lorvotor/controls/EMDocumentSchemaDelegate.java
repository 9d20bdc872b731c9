/*
 * Observer callbacks for a schema update, a field update, and removal by id.
 */
package com.lorvotor.controls;

interface EMDocumentSchemaDelegate
{
	public void schemaUpdated(EMDocumentSchema schema);
	public void schemaFieldUpdated(EMDocumentSchema schema, EMDocumentField field);
	public void schemaRemoved(String schemaId);
}
