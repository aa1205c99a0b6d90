/*
 * Shows a dialog listing the sign names from NumberProvider. The tapped position becomes the sign
 * number: it is stored under BaseLayout.SIGN_KEY, copied into BaseLayout.selectedSign, and the
 * activity is recreated so it rebuilds for that sign.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.welnonex.BaseLayout;
import com.welnonex.R;

/**
 * Choosing the sign: it is kept in the preferences and the screen is built again for it.
 */
public class SignSelector {
    public static void show(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.selectsign)
                .setItems(NumberProvider.getSignNames(context).toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This cast requires that show be given an Activity as its context; any
                        // other Context throws ClassCastException when an item is tapped.
                        selectSign((Activity) context, which, prefs);
                    }
                })
                .show();
    }

    public static void selectSign(Activity activity, int sign, SharedPreferences prefs) {
        prefs.edit().putInt(BaseLayout.SIGN_KEY, sign).commit();
        BaseLayout.selectedSign = sign;
        activity.recreate();
    }
}
