/*
 * Main horoscope screen: it records the day of the last visit, shows a HorosFragment for the
 * stored language, and puts a spinner of sign names into the toolbar in place of the title. A back
 * press first goes to a permission prompt when PermissionPrefs asks for one. Failing that, on
 * Android 13 and later, with notifications on in preferences but not granted, it makes a
 * POST_NOTIFICATIONS request with code 22; otherwise it goes to a double-press exit. A denied
 * permission also acts as a back press unless the request came from the menu.
 */
package com.welnonex;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.zodiac2.HorosFragment;

import helpers.LocaleUtils;
import helpers.NotificationPrefs;
import helpers.PermissionPrefs;

import java.util.ArrayList;
import java.util.Calendar;

public class HorosContent extends BaseLayout {
    /**
     * Time of the previous back press in milliseconds; because it starts at 0, the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    Bundle fragmentArgs;
    FragmentTransaction transaction;
    HorosFragment horoscopeFragment;

    private void setupSpinner() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ArrayList<String> listitems = helpers.NumberProvider.getSignNames(HorosContent.this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(HorosContent.this, R.layout.settings_spinner, listitems);
        spinner = new AppCompatSpinner(getSupportActionBar().getThemedContext());
        // Inserted at index 0 so the spinner sits first in the toolbar.
        toolbar.addView(spinner, 0);
        spinner.setAdapter(adapter);
        spinner.setSupportBackgroundTintList(ContextCompat.getColorStateList(HorosContent.this, R.color.spinner_text_color));
        // Passing false selects the current sign without animation.
        spinner.setSelection(selectedSign, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.spinner_text_color));
                // The listener also fires for the initial selection; this check skips selecting
                // the sign that is already current.
                if (selectedSign != position) {
                    helpers.SignSelector.selectSign(HorosContent.this, position, preferences);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((TextView) spinner.getSelectedView()).setTextColor(getResources().getColor(R.color.spinner_text_color));
    }

    private void showHoroscopeFragment() {
        transaction = getFragmentManager().beginTransaction();
        horoscopeFragment = new HorosFragment();
        fragmentArgs = new Bundle();
        // The fragment receives the stored locale, or the default one if none is stored, as its
        // languagelocale argument.
        fragmentArgs.putString("languagelocale", preferences.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        horoscopeFragment.setArguments(fragmentArgs);
        transaction.replace(R.id.fragment_container, horoscopeFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        // Day of year, 1 to 366, saved as the day of last consulting.
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        editor.putInt("dayofyearoflastconsulting", day);
        editor.putBoolean("showbadgehoros", false);
        editor.commit();
        if (savedInstanceState == null) {
            showHoroscopeFragment();
        }
        setupSpinner();
    }

    @Override
    public void onRequestPermissionsResult(int r, String[] permissions, int[] grantResults) {
        // Code 22 matches the request made in onBackPressed; an empty result, as when the request
        // is interrupted, is ignored.
        if (r == 22 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NotificationPrefs.onPermissionGranted(this, preferences);
            } else {
                // On denial the pending back press is carried out, unless the request was flagged
                // as coming from the menu.
                if (!preferences.getBoolean("callingnotifrequestfrommenu", false)) {
                    handleBackPress();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (PermissionPrefs.shouldShowPrompt(preferences)) {
            PermissionPrefs.setPromptShown(true, editor);
            PermissionPrefs.showPrompt(HorosContent.this, editor);
        } else {
            // All five conditions must hold. The asked flag is stored before requesting, so later
            // presses fall through to handleBackPress while wasPermissionAsked reports it.
            if (preferences.getBoolean("notification", true) && !PermissionPrefs.isPromptActive(preferences) && !NotificationPrefs.wasPermissionAsked(preferences) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                NotificationPrefs.setPermissionAsked(true, editor);
                ActivityCompat.requestPermissions(HorosContent.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
            } else {
                handleBackPress();
            }
        }
    }

    // Exits when back is pressed twice within two seconds
    private void handleBackPress() {
        // Two presses 1500 ms apart exit: a press at 10000 stores 10000, and at 11500 the test
        // 12000 > 11500 holds; the timestamp is updated in both branches.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            Intent i = new Intent(HorosContent.this, Exit.class);
            // Starting Exit in a cleared new task removes this and every other activity in the
            // task, and Exit then finishes itself.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(HorosContent.this, getResources().getString(R.string.onback), Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        navigationView.getMenu().findItem(R.id.horositem).setChecked(true);
    }
}
