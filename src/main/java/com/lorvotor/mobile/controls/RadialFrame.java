/*
 * Category frame for radial series; passes bucket size to its base.
 */
package com.lorvotor.mobile.controls;

//$Tag(1434,2)
/**
@hide
*/
class RadialFrame extends CategoryFrame
{
    public RadialFrame(int bucketSize)
    {
        super(bucketSize);
    }
}
