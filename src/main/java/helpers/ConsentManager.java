package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welnonex.R;

/**
 * Asks once whether ads may be shown and keeps the answer in the preferences.
 */
public class ConsentManager {
    static final String KEY = "adconsent";

    /** Hears that the consent request is over; the error is null when there was none. */
    public interface OnConsentListener {
        void onConsent(i2.e_2 error);
    }

    private final SharedPreferences prefs;

    private ConsentManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static ConsentManager getInstance(Context context) {
        return new ConsentManager(context);
    }

    /** Asks when no answer was given yet, then tells the listener. */
    public void requestConsent(Activity activity, OnConsentListener listener) {
        if (canRequestAds()) {
            listener.onConsent(null);
        } else {
            showConsentForm(activity, listener);
        }
    }

    /** Asks (again) and tells the listener once answered. */
    public void showConsentForm(Activity activity, final OnConsentListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_text)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY, true).commit();
                        listener.onConsent(null);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY, false).commit();
                        listener.onConsent(null);
                    }
                })
                .show();
    }

    /** True once an answer was given. */
    public boolean canRequestAds() {
        return prefs.contains(KEY);
    }
}
