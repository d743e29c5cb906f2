package com.talrorel.emb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Starts the app from its launcher intent against the stand-in server, as a user would. */
final class AppHarness {

    private AppHarness() {
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.talrorel.emb", MainActivity.class.getName());
    }

    static void startServer() {
        try {
            standin.StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches MainActivity and runs the main looper until the map screen shows. */
    static MainActivity startToMap() {
        startServer();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mapFragment(activity) != null && mapFragment(activity).getView() != null;
            }
        });
        return activity;
    }

    static MapViewFragment mapFragment(MainActivity activity) {
        Object f = activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_layout);
        return f instanceof MapViewFragment ? (MapViewFragment) f : null;
    }

    /** Idles the main looper (background threads run on their own) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fail("timed out waiting for the app");
    }
}
