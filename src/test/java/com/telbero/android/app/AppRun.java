package com.telbero.android.app;

import com.telbero.android.lib.controller.logger.LogEventWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Not a test: runs the app against the API stand-in, printing what the server received
 * ("received: ...") and what the app logged. Started by the README's run command.
 */
public class AppRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        AppSession.eventBus.register(this);
        final List<String> answers = Files.readAllLines(Paths.get(System.getProperty("sg.responses",
                "stubs/api-server/example-responses.jsonl")));
        start(answers.toArray(new String[0]));
        final long end = System.currentTimeMillis() + Long.getLong("sg.seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            await(() -> true);
            Thread.sleep(100);
        }
        controller.pause().stop().destroy();
        AppSession.eventBus.unregister(this);
    }

    @Subscribe
    public void onLog(LogEventWrapper log) {
        System.out.println("app: " + log.entry.tag + ": " + log.entry.message);
    }
}
