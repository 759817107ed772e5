package com.telbero.android.lib.view.custom.layer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An alert over the content: title, message and a row of buttons. A button closes the alert and
 * runs its command. With a timeout the alert closes by itself after that many seconds and runs its
 * timeout command.
 */
public class SGAlertLayer extends SGLayer {

    /**
     * the title view
     */
    public final TextView titleView;

    /**
     * the message view
     */
    public final TextView messageView;

    /**
     * the buttons, in the order shown: the buttons, then the cancel button
     */
    public final List<Button> buttonViews = new LinkedList<Button>();

    /**
     * seconds until the alert closes by itself, 0 or less for none
     */
    public final int timeoutSeconds;

    /**
     * command run at the timeout, {c, p}; may be null
     */
    public final Map<String, Object> onTimeoutCommand;

    /**
     * web view the commands are run for, may be null
     */
    private final SGWebView webView;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SGAlertLayer.this.close();
            SGAlertLayer.this.perform(SGAlertLayer.this.onTimeoutCommand);
        }
    };

    /**
     * @param activity         the activity the alert is shown in
     * @param title            title, may be null
     * @param message          message, may be null
     * @param buttons          buttons, may be null
     * @param cancelButton     cancel button shown last, may be null
     * @param timeoutSeconds   seconds until the alert closes by itself, 0 or less for none
     * @param onTimeoutCommand command run at the timeout ({c, p}, showAlert's sgcmdOnTimeout), may be null
     * @param webView          web view the commands are run for, may be null
     */
    public SGAlertLayer(final SGActivityAbstract activity, final String title, final String message, final LinkedList<AlertButton> buttons,
                        final AlertButton cancelButton, final int timeoutSeconds, final Map<String, Object> onTimeoutCommand, final SGWebView webView) {
        super(activity);
        this.timeoutSeconds = timeoutSeconds;
        this.onTimeoutCommand = onTimeoutCommand;
        this.webView = webView;

        // dim the content and take its touches while the alert is open
        this.setBackgroundColor(0x99000000);
        this.setClickable(true);

        final LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(40, 40, 40, 40);

        this.titleView = new TextView(activity);
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleView.setText(title);
        this.titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
        box.addView(this.titleView);

        this.messageView = new TextView(activity);
        this.messageView.setText(message);
        this.messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        box.addView(this.messageView);

        final LinearLayout buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.END);
        if (buttons != null) {
            for (AlertButton button : buttons) {
                buttonRow.addView(this.createButton(button));
            }
        }
        if (cancelButton != null) {
            buttonRow.addView(this.createButton(cancelButton));
        }
        box.addView(buttonRow);

        this.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void attach() {
        super.attach();
        if (this.timeoutSeconds > 0) {
            this.handler.postDelayed(this.timeoutRunnable, 1000L * this.timeoutSeconds);
        }
    }

    @Override
    public void detach() {
        this.handler.removeCallbacks(this.timeoutRunnable);
        super.detach();
    }

    private Button createButton(final AlertButton alertButton) {
        final Button button = new Button(this.activity);
        button.setText(alertButton.title);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SGAlertLayer.this.close();
                SGAlertLayer.this.perform(alertButton.cmd);
            }
        });
        this.buttonViews.add(button);
        return button;
    }

    private void perform(final Map<String, Object> command) {
        if (command != null) {
            final List<Map<String, Object>> commands = Collections.singletonList(command);
            SGCommandHandler.getInstance().performCommands(commands, this.webView);
        }
    }
}
