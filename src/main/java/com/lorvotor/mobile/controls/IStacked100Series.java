/*
 * Declares no members, so implementing it only tags a type, and code can test for that tag with
 * instanceof.
 */
package com.lorvotor.mobile.controls;

abstract interface IStacked100Series
{
}
