/*
 * Declares one method that returns a list of image cards.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

interface EMParentCardDelegate
{
    ArrayList resolveImageCards();
}
