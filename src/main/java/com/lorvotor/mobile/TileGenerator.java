/*
 * Contract for a tile generator: a single lookup of a member object by name.
 */
package com.lorvotor.mobile;

public interface TileGenerator
{
	Object findByName( String name );
}
