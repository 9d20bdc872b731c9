/*
 * Abstract base with no members; subclasses supply all query content.
 */
package com.lorvotor.reportplus.datalayer;

public abstract class CustomQuery {
}
