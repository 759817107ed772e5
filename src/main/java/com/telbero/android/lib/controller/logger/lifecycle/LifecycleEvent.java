/*
 * Holds lifecycle event types. The int passed to each constant is not kept.
 */
package com.telbero.android.lib.controller.logger.lifecycle;

public final class LifecycleEvent
{
    public enum LifecycleEventType
    {
        APP_START(0);

        LifecycleEventType(int value)
        {
        }
    }
}
