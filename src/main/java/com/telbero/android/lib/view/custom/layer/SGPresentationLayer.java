package com.telbero.android.lib.view.custom.layer;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.web.WebPatterns;

import org.json.JSONObject;

/**
 * A presented notification: a web view showing src, or else content with its base url, placed and
 * brought in as the {@link WebPatterns.PresentationStyle} says. With a timeout it closes by itself.
 */
public class SGPresentationLayer extends SGLayer {

    /**
     * Duration of the appearing animation at speed factor 1.
     */
    private static final long ANIMATION_DURATION = 300L;

    /**
     * the notification page
     */
    public final SGWebView webView;

    /**
     * one of the WebPatterns.PresentationStyle values
     */
    public final int presentationStyle;

    /**
     * parameters of the notification
     */
    public final JSONObject notificationParams;

    /**
     * seconds until the layer closes by itself, 0 or less for none
     */
    public final float timeoutSeconds;

    /**
     * speed factor of the appearing animation, 0 or less for the normal speed
     */
    public final float speedFactor;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SGPresentationLayer.this.close();
        }
    };

    /**
     * @param activity           the activity the layer is shown in
     * @param presentationStyle  one of the WebPatterns.PresentationStyle values
     * @param src                url of the notification page, may be null
     * @param content            html shown when there is no src, may be null
     * @param notificationParams parameters of the notification
     * @param baseUrl            base url of the content, may be null
     * @param timeoutSeconds     seconds until the layer closes by itself, 0 or less for none
     * @param speedFactor        speed factor of the appearing animation, 0 or less for the normal speed
     */
    public SGPresentationLayer(final SGActivityAbstract activity, final int presentationStyle, final String src, final String content,
                               final JSONObject notificationParams, final String baseUrl, final float timeoutSeconds, final float speedFactor) {
        super(activity);
        this.presentationStyle = presentationStyle;
        this.notificationParams = notificationParams;
        this.timeoutSeconds = timeoutSeconds;
        this.speedFactor = speedFactor;

        this.webView = new SGWebView(activity);
        if (src != null) {
            this.webView.loadUrl(src);
        } else if (content != null) {
            this.webView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
        } else {
            AppLogger.warning(this.getClass().getSimpleName(), "presentation layer without src and content");
        }

        final FrameLayout.LayoutParams params;
        switch (presentationStyle) {
            case WebPatterns.PresentationStyle.PRESENTATION_PUSH_TOP:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                break;
            case WebPatterns.PresentationStyle.PRESENTATION_PUSH_BOTTOM:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                break;
            case WebPatterns.PresentationStyle.PRESENTATION_LEFT_TO_RIGHT:
            case WebPatterns.PresentationStyle.PRESENTATION_TOP_TO_BOTTOM:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            default:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                break;
        }
        this.addView(this.webView, params);
    }

    @Override
    public void attach() {
        super.attach();
        this.webView.startAnimation(this.createAnimation());
        if (this.timeoutSeconds > 0) {
            this.handler.postDelayed(this.timeoutRunnable, (long) (1000 * this.timeoutSeconds));
        }
    }

    @Override
    public void detach() {
        this.handler.removeCallbacks(this.timeoutRunnable);
        super.detach();
        this.removeView(this.webView);
        this.webView.destroy();
    }

    /**
     * Fade for the centered style, else a slide in from the side the style names.
     */
    private Animation createAnimation() {
        final Animation animation;
        switch (this.presentationStyle) {
            case WebPatterns.PresentationStyle.PRESENTATION_PUSH_TOP:
            case WebPatterns.PresentationStyle.PRESENTATION_TOP_TO_BOTTOM:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case WebPatterns.PresentationStyle.PRESENTATION_PUSH_BOTTOM:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case WebPatterns.PresentationStyle.PRESENTATION_LEFT_TO_RIGHT:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            default:
                animation = new AlphaAnimation(0f, 1f);
                break;
        }
        animation.setDuration(this.speedFactor > 0 ? (long) (ANIMATION_DURATION / this.speedFactor) : ANIMATION_DURATION);
        return animation;
    }
}
