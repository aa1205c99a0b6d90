/*
 * Finds the launcher activity through the package manager instead of naming it, so it follows
 * whatever the manifest declares. It then polls the splash, answering yes to any dialog still
 * showing, until the button shows spltitle2 or six polls pass. Next it taps the button and builds
 * the activity from the intent the tap started. Both screens are printed by a recursive walk over
 * the visible views.
 */
package com.welnonex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import config.AppConfig;

/**
 * Starts the app as its launcher does, under Robolectric: runs the splash screen through its
 * delays (answering the consent dialog), taps the start button, prints each screen it reaches and
 * saves a picture of the home screen as target/home.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first match is used as the launcher, and a manifest without one makes get(0) throw.
        Activity splash = start(Class.forName(found.get(0).activityInfo.name), launch);
        print(splash);

        TextView button = splash.findViewById(R.id.splTitleText);
        // Each poll advances retryDelay of looper time, giving the splash up to 6 × retryDelay. If
        // the text never appears, the loop still ends and the tap goes to whatever text the button
        // has.
        for (int poll = 0; poll < 6 && !splash.getString(R.string.spltitle2).contentEquals(button.getText()); poll++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog stays returned after it is dismissed, so only one still showing is
            // answered.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " -> yes");
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.retryDelay));
        }
        print(splash);
        System.out.println("tap: " + button.getText());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent is replayed to build the next screen, so the run follows the screen
        // the splash chose.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = start(Class.forName(next.getComponent().getClassName()), next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print(home);

        View screen = home.getWindow().getDecorView();
        // 1080×1920 pixels is the configured 360×640 dp at xxhdpi's 3× density, so the picture has
        // the size the qualifiers set.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(picture));
        // The target directory must already exist relative to the working directory, or opening
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> activity, Intent intent) {
        return Robolectric.buildActivity((Class<? extends Activity>) activity, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // getGlobalVisibleRect returns false for a view with no area on screen, so hidden or
        // clipped views and all their children are skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped so that blank labels print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
