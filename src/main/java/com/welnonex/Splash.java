/*
 * Runs the launch screen: it counts the session, animates the logo and a looping title, sets up
 * analytics, crash collection, notifications and an invite lookup, then decides whether to wait
 * for an ad before offering a start button. With ads on, the path is loadConsentInfo,
 * handleConsentStatus, optionally the consent form, then initMobileAds and loadInterstitialAd,
 * while scheduleOpenHome polls on the main thread until an ad is ready or its retries run out.
 * showStartButton then stops the title loop and makes the title tappable. A tap either calls e on
 * the loaded ad, whose registered listener later calls openHome, or calls openHome directly. The
 * flags adLoaded, adLoading, interstitialAd and animating are shared across these callbacks.
 */
package com.welnonex;

import O0.l_2;
import O0.m_2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import b1.a_2;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import config.AppConfig;
import helpers.ActivityUtils;
import helpers.ConsentManager;
import helpers.FontManager;
import helpers.LocaleUtils;
import helpers.NotificationPrefs;
import helpers.PermissionPrefs;
import helpers.SessionCounter;
import services.CrashReporter;
import helpers.LanguageSetter;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class Splash extends AppCompatActivity {

    /**
     * Default shared preferences and one editor reused by every write in this activity; each group
     * of writes ends with commit, so it is stored synchronously.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private FirebaseAnalytics analytics;
    GoogleApiClient apiClient;

    /**
     * Number of times scheduleOpenHome has re-posted itself while waiting for an ad; capped at 3.
     */
    int retryCount = 0;

    /**
     * Read by both title animation listeners; once false they stop restarting each other.
     */
    private boolean animating = true;
    /**
     * Set only in the successful load callback; the start button's tap checks it before calling e
     * on interstitialAd.
     */
    private boolean adLoaded = false;

    AlphaAnimation fadeIn;
    AlphaAnimation fadeOut;
    TextView titleText;
    a_2 interstitialAd;

    /**
     * Makes initMobileAds one-shot: the first getAndSet returns false and proceeds, and every
     * later call sees true and returns.
     */
    private final AtomicBoolean adRequested = new AtomicBoolean(false);

    /**
     * The session counter is incremented and committed first, so everything after it, including
     * shouldShowAd and updateSessionBadges, sees the new count; a first launch sees 1. FontManager
     * is constructed before startTitleAnimation applies FontManager.typeface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_splash);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        prefsEditor.putInt("numsessions", prefs.getInt("numsessions", 0) + 1);
        prefsEditor.commit();

        startLogoFade();
        new FontManager(this);

        titleText = findViewById(R.id.splTitleText);
        startTitleAnimation();

        // When ads apply, the flow goes through consent first; otherwise scheduleOpenHome alone
        // shows the start button after one delay.
        if (shouldShowAd()) {
            loadConsentInfo();
        } else {
            scheduleOpenHome();
        }

        ActivityUtils.setup(this);
        updateSessionBadges();
        PermissionPrefs.saveFlag(Boolean.FALSE, prefsEditor);
        NotificationPrefs.saveFlag(Boolean.FALSE, prefsEditor);

        CrashReporter.init(this);

        // set crash collection according to the debug flag
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(! AppConfig.isDebug);

        // Analytics collection follows the same debug switch as crash collection.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(!AppConfig.isDebug);

        initPlayServices();

        // check if notification is set (on Android 13 or higher only if notifications are enabled)
        NotificationPrefs.setup(this, prefs);
        // The notification preference counts as on when it was never set.
        if (prefs.getBoolean("notification", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    NotificationPrefs.schedule(this, prefs);
                }
            } else {
                NotificationPrefs.schedule(this, prefs);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageSetter.setLanguage(prefs.getString("languagelocale", LocaleUtils.getDefaultLocale()));
    }

    /**
     * Connects the invite client built in onCreate while the activity is started; onStop
     * disconnects it only when a connection exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * Fades the logo from transparent to opaque over 2 s; fillAfter keeps it opaque when done
     * instead of snapping back.
     */
    private void startLogoFade() {
        ImageView view = findViewById(R.id.splashlogofade);
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(2000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * Loops the title: fadeIn (100 ms delay, 600 ms) ends by starting fadeOut (200 ms delay, 600
     * ms), which ends by starting fadeIn again, a 1.5 s cycle. Both listeners check animating, so
     * showStartButton breaks the loop by clearing it.
     */
    private void startTitleAnimation() {
        titleText.setTypeface(FontManager.typeface);

        //fade text in
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(600);
        fadeIn.setStartOffset(100);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (animating) {
                    titleText.startAnimation(fadeOut);
                }
            }
        });

        //fade text away
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(600);
        fadeOut.setStartOffset(200);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (animating) {
                    titleText.startAnimation(fadeIn);
                }
            }
        });

        titleText.startAnimation(fadeIn);
    }

    /**
     * Ads apply only when AppConfig does not disable them, the session count is positive and the
     * isp flag is false; scheduleOpenHome re-checks this on every run.
     */
    private Boolean shouldShowAd() {
        return !AppConfig.adsDisabled && prefs.getInt("numsessions", 0) > 0 && !prefs.getBoolean("isp", false);
    }

    /**
     * Builds a client for the invite API and asks for a pending invitation without auto-launching
     * its deep link; on success the deep link is read from the invitation intent.
     */
    private void initPlayServices() {
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(AppInvite.API)
                .build();

        AppInvite.AppInviteApi.getInvitation(apiClient, this, false).setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
            @Override
            public void onResult(@NonNull AppInviteInvitationResult result) {
                if (result.getStatus().isSuccess()) {
                    AppInviteReferral.getDeepLink(result.getInvitationIntent());
                }
            }
        });
    }

    /**
     * The session count is captured here so handleConsentStatus judges the consent-form schedule
     * by the count at request time.
     */
    private void loadConsentInfo() {
        consentInformation = ConsentManager.getInstance(getApplicationContext());
        final int numAppStarts = prefs.getInt("numsessions", 0);

        consentInformation.requestConsent(this, consentStatus -> handleConsentStatus(numAppStarts,consentStatus));
    }

    /**
     * Records the session, opens HorosContent with CLEAR_TOP and finishes, so going back from the
     * home screen does not return here. It is reached from the tap without an ad and from either
     * of the ad listener's non-empty methods.
     */
    private void openHome() {
        SessionCounter sessionCounter = new SessionCounter(prefs);
        sessionCounter.record();

        Intent intent = new Intent(this, HorosContent.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * Back presses are ignored, so the user cannot leave before the start button.
     */
    @Override
    public void onBackPressed() {
        //disable the back button on the splash screen
        return;
    }

    /**
     * Turns on the four new-content badges on the first session, or when the stored day of year of
     * the last consultation is earlier than today's, e.g. stored 40 and today 41. A missing stored
     * day defaults to today, so the comparison fails and no badges are set.
     */
    private void updateSessionBadges() {
        //mark the badges in menu to show that there is a new content
        Calendar calendar = Calendar.getInstance();
        int dayofyear = calendar.get(Calendar.DAY_OF_YEAR);

        if (prefs.getInt("numsessions", 0) == 1) {
            prefsEditor.putBoolean("showbadgehoros", true);
            prefsEditor.putBoolean("showbadgeluckynumbers", true);
            prefsEditor.putBoolean("showbadgecompatibility", true);
            prefsEditor.putBoolean("showbadgezodiacfacts", true);
            prefsEditor.commit();
        } else {
            //if the last consulting was on an earlier day
            if (prefs.getInt("dayofyearoflastconsulting", dayofyear) < dayofyear) {
                prefsEditor.putBoolean("showbadgehoros", true);
                prefsEditor.putBoolean("showbadgeluckynumbers", true);
                prefsEditor.putBoolean("showbadgecompatibility", true);
                prefsEditor.putBoolean("showbadgezodiacfacts", true);
                prefsEditor.commit();
            }
        }
    }

    /**
     * The callback passed to MobileAds.a starts loadInterstitialAd, so loading begins only after
     * that call reports back.
     */
    private void initMobileAds() {
        if (adRequested.getAndSet(true)) return; // initialize only once
        MobileAds.a(this, new U0.c_2() {
            @Override
            public void a(@NonNull U0.b_2 status) {
                loadInterstitialAd();
            }
        });
    }

    /**
     * After the consent form closes, the same continuation as the can-request branch runs; the
     * argument is not inspected.
     */
    private void onConsentFormDismissed(i2.e_2 consentError) {
        initMobileAds();
        scheduleOpenHome();
    }

    private ConsentManager consentInformation;
    /**
     * True while a load is outstanding; together with a non-null interstitialAd it prevents
     * overlapping loads.
     */
    private boolean adLoading;

    /**
     * If the last ad load ended with No fill, the consent form is shown again on sessions 2, 4, 7
     * and 11 and every session after 15, e.g. 12 skips it. Its dismissal continues the flow, and
     * the early return keeps scheduleOpenHome from being posted twice. Otherwise ads are
     * initialized only when ConsentManager allows requests, while the start-button timer is posted
     * in both branches.
     */
    private void handleConsentStatus(int numAppStarts, i2.e_2 consentError) {

        if (prefs.getBoolean("adwasloadedwitherror", false) && (numAppStarts == 2 || numAppStarts == 4 || numAppStarts == 7 || numAppStarts == 11 || numAppStarts > 15) && !isFinishing()) {
            consentInformation.showConsentForm(this,this::onConsentFormDismissed);
            return;
        }

        if (consentInformation.canRequestAds()) {
            initMobileAds();
            scheduleOpenHome();
        } else {
            scheduleOpenHome();
        }
    }

    /**
     * Loads with the unit id from the AdModImaLandscape string. Callback a resets the state, and
     * when its message contains No fill it stores adwasloadedwitherror for the next launch's
     * handleConsentStatus. Callback b keeps the ad, sets adLoaded, clears the stored flag and
     * registers a listener.
     */
    private void loadInterstitialAd() {
        if (adLoading || interstitialAd != null) {
            return;
        }
        adLoading = true;

        O0.g_2 adRequest = new O0.g_2.a_2().g();

        a_2.b(this,getString(R.string.AdModImaLandscape), adRequest, new b1.b_2() {

            @Override
            public void a(@NonNull m_2 loadAdError) {
                // Handle the error
                interstitialAd = null;
                adLoading = false;
                if (loadAdError.c().contains("No fill")) {
                    prefsEditor.putBoolean("adwasloadedwitherror",true);
                    prefsEditor.commit();
                }

            }

            @Override
            public void b(@NonNull a_2 ad) {
                interstitialAd = ad;
                adLoaded = true;
                adLoading = false;
                //saving this in prefs for following app starts
                prefsEditor.putBoolean("adwasloadedwitherror",false);
                prefsEditor.commit();

                // Both non-empty methods of this listener clear interstitialAd and call openHome,
                // so either path through them leaves the splash.
                interstitialAd.c(new l_2() {
                    @Override
                    public void b() {
                        interstitialAd = null;
                        openHome();
                    }

                    @Override
                    public void e() {
                    }

                    @Override
                    public void c(@NonNull O0.b_2 adError) {
                        interstitialAd = null;
                        openHome();
                    }
                });
            }
        });
    }

    /**
     * Makes the title tappable; the first tap disables further clicks so the ad call or openHome
     * runs only once. With a loaded ad and isp false it calls e on the ad with this activity,
     * otherwise it opens home directly.
     */
    private void setupSkipListener(View splTitleText) {
        if (splTitleText != null) {
            // now make the button clickable
            splTitleText.setClickable(true);
            splTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setClickable(false);
                    if (adLoaded && ! prefs.getBoolean("isp", false)) {
                        interstitialAd.e(Splash.this);
                    } else {
                        openHome();
                    }
                }
            });
        }
    }

    /**
     * Switches the title to the start label and button background, then stops the loop; animating
     * is cleared before clearAnimation so no listener firing afterwards restarts it.
     */
    private void showStartButton() {
        titleText.setText(R.string.spltitle2);
        titleText.setBackgroundResource(R.drawable.startbackground);
        titleText.setTextColor(getResources().getColor(R.color.white));
        animating = false;
        titleText.clearAnimation();
        setupSkipListener(titleText);
    }

    /**
     * After AppConfig.retryDelay it shows the start button as soon as an ad is ready. While ads
     * apply but none is ready, it re-posts itself up to three times and then gives up on the ad.
     * Trace: retryCount 0, 1 and 2 re-post, and at 3 the button appears, so at most four checks
     * and four delays.
     */
    private void scheduleOpenHome() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldShowAd()) {
                    if (interstitialAd != null && adLoaded) {
                            showStartButton();
                    } else {
                        if (retryCount < 3) {
                            scheduleOpenHome();
                            // The count is bumped after posting, but the posted run cannot start
                            // before this method returns, so the next check sees the new value.
                            retryCount++;
                        } else {
                            //seems like something is wrong with the ad. so we just drop it and show the start button.
                            interstitialAd = null;
                            showStartButton();
                        }
                    }
                } else {
                    // With ads off or the isp flag set, no ad is shown and the start button
                    // appears after one delay.
                    interstitialAd = null;
                    showStartButton();
                }
            }
        }, AppConfig.retryDelay);
    }


}
