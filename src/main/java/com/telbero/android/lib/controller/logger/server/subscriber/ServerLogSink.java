/*
 * Collector type implemented by ServerLogCollector. It declares no methods.
 */
package com.telbero.android.lib.controller.logger.server.subscriber;

public interface ServerLogSink
{
}
