package com.telbero.android.lib.controller;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.layer.SGLayer;

import java.util.Stack;

/**
 * Shows layers (alerts, presentation layers) over the content and closes them, the newest on top.
 */
public class LayerManager {

    private static LayerManager instance;

    /**
     * open layers, the top one last
     */
    public final Stack<SGLayer> layers = new Stack<SGLayer>();

    /**
     * Debugging tag for debug logging.
     */
    public String logTag = this.getClass().getSimpleName();

    public static synchronized LayerManager getInstance() {
        if (instance == null) {
            instance = new LayerManager();
        }
        return instance;
    }

    /**
     * Shows the layer on top of the others.
     */
    public void show(final SGLayer layer) {
        this.layers.push(layer);
        layer.attach();
        AppLogger.verbose(this.logTag, "show layer " + layer.getClass().getSimpleName() + ", open layers: " + this.layers.size());
    }

    /**
     * @return true when no layer is open
     */
    public boolean isEmpty() {
        return this.layers.isEmpty();
    }

    /**
     * Closes the top layer, if any.
     */
    public void closeTopLayer() {
        if (!this.layers.isEmpty()) {
            this.close(this.layers.peek());
        }
    }

    /**
     * Closes the given layer, wherever it is in the stack.
     */
    public void close(final SGLayer layer) {
        if (this.layers.remove(layer)) {
            layer.detach();
        }
    }

    /**
     * Closes every layer.
     */
    public void release() {
        while (!this.layers.isEmpty()) {
            this.closeTopLayer();
        }
    }
}
