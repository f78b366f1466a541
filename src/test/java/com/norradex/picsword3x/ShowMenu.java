/*
 * Prints the started menu as text. It builds MainActivity through setup, walks the window's view
 * tree depth first, and prints each nonempty text, with buttons in brackets and invisible views
 * marked. It then does the same for the latest dialog if that dialog is showing, which on a first
 * start is the what's-new notice.
 */
package com.norradex.picsword3x;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start under Robolectric, not a test: run as `mvn -q test -Dtest=ShowMenu`, it
 * starts MainActivity as a new user would and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMenu {

    @Test
    public void show() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== Main menu ==");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is null when none was shown, and it may be one already dismissed,
        // hence both checks.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog ==");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println((view instanceof Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText()) + (view.isShown() ? "" : "  (hidden)"));
        } else if (view instanceof com.google.android.gms.ads.AdView) {
            System.out.println("(ad banner: stand-in, shows no ad)");
        }
    }
}
