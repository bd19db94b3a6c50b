/*
 * Walks the app screen by screen under Robolectric. start starts the backend, optionally logs in,
 * and builds the first intent with launchIntent. It then repeatedly builds the activity, lets its
 * posted and background work run, and passes it to show before taking the next started intent.
 * show prints the visible texts gathered by collectTexts and renders the window to a PNG. The walk
 * stops after ten screens, at an intent without a component, or at a class that cannot be loaded.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the backend stand-in. It launches the
 * manifest's launcher activity (or -Dactivity=<class> with -Dextras=name=value,... ; name:int=5
 * puts an int; -Dlogin=<userid> starts as that seeded user), then follows each activity the shown one starts. For each screen it prints the
 * class and the visible texts and writes target/screens/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = TestBackend.start();
        if (System.getProperty("login") != null) {
            TestBackend.login(backend, Integer.parseInt(System.getProperty("login")));
        }
        try {
            Intent intent = launchIntent();
            // At most ten screens, so screens that keep starting each other cannot loop forever.
            for (int step = 0; intent != null && step < 10; step++) {
                Class<? extends Activity> type;
                try {
                    type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("-> starts " + intent.getComponent().getClassName() + ", which is not in the build");
                    break;
                }
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Twenty rounds advance the main looper by 200 ms each, 4 s of app time, and sleep
                // 50 ms each, 1 s of real time, so replies from network threads can be posted and
                // run.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                    Thread.sleep(50);
                }
                show(activity);
                // Takes the next start recorded by the shadow application. An implicit intent, one
                // with no component, cannot be built here and ends the walk.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    intent = null;
                }
            }
        } finally {
            // The backend is stopped even when a screen throws.
            backend.stop();
        }
    }

    private static Intent launchIntent() {
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        // ".ui.Foo" becomes com.melranex.melranex.ui.Foo, and a bare "Foo" gets the ui package; a
        // name with an inner dot is taken as a full class name.
        if (name.startsWith(".")) {
            name = "com.melranex.melranex" + name;
        } else if (!name.contains(".")) {
            name = "com.melranex.melranex.ui." + name;
        }
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        String extras = System.getProperty("extras");
        if (extras != null && !extras.isEmpty()) {
            // For "id:int=5,name=a=b" this puts int id 5 and string name "a=b", since each split
            // stops at the first '='. Every pair needs an '='.
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].endsWith(":int")) {
                    intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
                } else {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
        }
        return intent;
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // Measuring and laying out at exactly 480 by 800 makes the drawn window fill the bitmap,
        // whatever display size the test uses.
        int width = 480, height = 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by simple class name, so a screen visited twice overwrites its earlier
        // image.
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped along with its whole subtree. Otherwise texts are
        // gathered depth-first in child order, including button labels, since buttons are
        // TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
