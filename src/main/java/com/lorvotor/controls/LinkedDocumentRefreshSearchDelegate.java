/*
 * Single-method callback that passes an implementer the new term to refresh a search with.
 */
package com.lorvotor.controls;

interface LinkedDocumentRefreshSearchDelegate
{
    void linkedDocumentNeedsToRefreshSearch(String newSearchTerm);
}
