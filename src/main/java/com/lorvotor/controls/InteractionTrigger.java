/*
 * Pairs trigger text with the action the interactive label runs on release; wordIndex ties it to a
 * word.
 */
package com.lorvotor.controls;

public class InteractionTrigger
{
    public int wordIndex;
    public String value;
    public ExecutionBlock action;
    public boolean underline = true;

    public InteractionTrigger(){}
    public InteractionTrigger(String trigger, ExecutionBlock action)
    {
        this.value = trigger;
        this.action = action;
    }
}
