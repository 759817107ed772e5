package com.telbero.android.lib.view.custom.layer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.LayerManager;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * A layer over the whole content of the activity, shown and closed by the {@link LayerManager}.
 */
public abstract class SGLayer extends FrameLayout {

    /**
     * the activity the layer is shown in
     */
    protected final SGActivityAbstract activity;

    protected SGLayer(final SGActivityAbstract activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Adds the layer in front of the activity's content; called by the LayerManager.
     */
    public void attach() {
        final ViewGroup contentView = (ViewGroup) this.activity.findViewById(android.R.id.content);
        contentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the layer from the activity's content; called by the LayerManager.
     */
    public void detach() {
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    /**
     * Closes this layer through the LayerManager.
     */
    public void close() {
        LayerManager.getInstance().close(this);
    }
}
