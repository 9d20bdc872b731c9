/*
 * Enumerates five collision avoidance options: none, omit, fade and their shift variants.
 */
package com.lorvotor.mobile;

public enum CollisionAvoidanceType
{
    NONE,
    OMIT,
    FADE,
    OMIT_AND_SHIFT,
    FADE_AND_SHIFT,
}
