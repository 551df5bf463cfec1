package com.s2s.fm.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a device, for the start command and the tests under Robolectric: the VM
 * reports itself as Android's (libraries such as Retrofit then deliver callbacks on the main
 * thread, as on a phone), background work is waited for while the main looper runs, and a screen
 * is read back as text.
 */
public final class Host {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    private Host() {
    }

    /** Called before the app boots, so the property above is set in time. */
    public static void prepare() {
    }

    /**
     * Runs the main looper, its clock moving on with the real one, until the condition holds or
     * the time is up; returns the condition.
     */
    public static boolean settle(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The texts a screen shows, one line each, lists row by row. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out, "");
        return out.toString();
    }

    private static void collect(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(indent).append(text).append('\n');
            }
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(indent).append("- row ").append(i).append('\n');
                collect(adapter.getView(i, null, list), out, indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, indent);
            }
        }
    }
}
