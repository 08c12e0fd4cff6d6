/*
 * Prints what the visible main screen shows as a flat list of lines, after starting MainActivity
 * and the location service it asks for. print walks the view tree depth first and skips any view
 * that is not VISIBLE, together with all of its children. Text views print their text and other
 * leaf views print their content description, each under its resource entry name.
 */
package cn.bririrel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bririrel.activity.MainActivity;
import cn.bririrel.services.BaiduService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows:
 * mvn -q test -Dtest=StartApp (no surefire pattern matches the name, so mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first service MainActivity started is started in turn, without checking which class
        // it names.
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        Robolectric.buildService(BaiduService.class, started).create().startCommand(0, 0);
        System.out.println("started: " + started.getComponent().getClassName());
        print(main, main.findViewById(android.R.id.content));
    }

    private static void print(Activity main, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(main, ((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            System.out.println(name(main, view) + ": " + ((TextView) view).getText());
        } else {
            System.out.println(name(main, view) + " (" + view.getContentDescription() + ")");
        }
    }

    /** A button's word in main.xml is a TextView without an id. */
    private static String name(Activity main, View view) {
        // getResourceEntryName throws for a view without an id, so such views print as label
        // instead.
        return view.getId() == View.NO_ID ? "label"
                : main.getResources().getResourceEntryName(view.getId());
    }
}
