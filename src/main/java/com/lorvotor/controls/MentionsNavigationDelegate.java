/*
 * Single-method callback that hands an implementer a mention to navigate to.
 */
package com.lorvotor.controls;

interface MentionsNavigationDelegate
{
    void navigateToMention(String mention);
}
