/*
 * Drives one run of the start screen under Robolectric from system properties and prints what a
 * user would see. Each pass advances the main looper, answers any new permission request by
 * granting it, and runs services the app started. It then prints the visible text when that text
 * changes and taps the next listed view id once it is shown. The run stops when an activity with a
 * component starts.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The start (README), for a minute at most. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // pushdata, id and isShortCut come from system properties; Boolean.getBoolean is true only
        // when the property's text is true.
        ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class, new Intent(Intent.ACTION_MAIN)
                .setClass(app, Welcome.class).putExtra("pushdata", System.getProperty("pushdata"))
                .putExtra("id", System.getProperty("id")).putExtra("isShortCut", Boolean.getBoolean("isShortCut"))).setup();
        Welcome welcome = controller.get();
        // Comma-separated view id names, tapped in order, one per pass.
        String[] taps = System.getProperty("tap", "").split(",");
        Object asked = null;
        String screen = "";
        // 600 passes of 100 ms give the one-minute cap; the loop also ends once Welcome is
        // finishing.
        for (int i = 0, t = 0; i < 600 && !welcome.isFinishing(); i++) {
            // The real sleep lets network threads answer before idleFor runs what they posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
            if (request != asked) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // int[2] holds zeros, which is PERMISSION_GRANTED for both entries.
                welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
                asked = request;
            }
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                // Robolectric records started services without running them, so each one is built
                // here and given a single start command.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : welcome.getWindow()).getDecorView();
            if (!texts(root).equals(screen)) {
                System.out.println("screen:" + (screen = texts(root)));
            }
            View tap = t < taps.length ? root.findViewById(app.getResources().getIdentifier(taps[t], "id", app.getPackageName())) : null;
            if (tap != null && tap.isShown()) {
                System.out.println("tap: " + taps[t++]);
                tap.performClick();
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                System.out.println("started: " + started + " " + started.getExtras());
                if (started.getComponent() != null) {
                    return;
                }
                // An intent with no component, such as a link, leaves Welcome underneath; pause
                // and resume mimic coming back to it.
                controller.pause().resume();
            }
        }
    }

    private static String texts(View view) {
        // Joins the text of shown TextViews depth-first, each prefixed with " | ".
        String texts = view.isShown() && view instanceof TextView ? " | " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
