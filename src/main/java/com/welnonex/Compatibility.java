/*
 * Shows how well the selected zodiac sign matches four other signs. Each sign gets a card with its
 * icon and name, a circular progress bar and a percentage, and the bar and percentage count up in
 * staggered animations. onCreate gets sign indexes and scores from a calculator seeded with the
 * selected sign and seedBase, and sizes the per-card view arrays to cardCount. It then binds the
 * cards, sizes the header and wires the share buttons, in that order, because the buttons are
 * looked up inside the header bar. Card views are found by resource names built from a base name
 * plus the card position. Each share button logs an analytics share event and then sends plain
 * text with the store link, which every target except Facebook ones gets after a hashtag line.
 */
package com.welnonex;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import helpers.EmojiUtils;
import helpers.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class Compatibility extends BaseLayout {
    /**
     * Sign index per card, filled from the calculator in onCreate; entry i picks card i's icon,
     * its name and the sign opened when that card is tapped.
     */
    int[] signIndexes;
    /**
     * Score per card, used both as the progress target and as the final percent; the bar and the
     * text count from 0 up to it.
     */
    int[] scores;
    helpers.CompatibilityScores compatibilityCalculator;
    CardView[] cards;
    TextView[] titleViews;
    ImageView[] signIcons;
    TextView[] signNameViews;
    CircularProgressBar[] progressBars;
    TextView[] percentViews;
    LinearLayout shareBar;
    /**
     * Number of cards; every per-card array is allocated with this length, and the layout and
     * strings must provide names suffixed 0 to cardCount - 1.
     */
    int cardCount = 4;

    // Background and progress colors of the progress bar on each card
    private int[] getSignColors(int position) {
        // Index 0 is the bar's background color and index 1 its progress color; a position outside
        // 0 to 3 matches no case and returns both entries as 0.
        int[] colors = new int[2];
        switch (position) {
            case 0:
                colors[0] = Color.parseColor("#ffcadf");
                colors[1] = Color.parseColor("#ff2b7f");
                break;
            case 1:
                colors[0] = Color.parseColor("#c1d9f7");
                colors[1] = Color.parseColor("#0b64a1");
                break;
            case 2:
                colors[0] = Color.parseColor("#CC9966");
                colors[1] = Color.parseColor("#4A2C2A");
                break;
            case 3:
                colors[0] = Color.parseColor("#c8f6cd");
                colors[1] = Color.parseColor("#39b547");
                break;
        }
        return colors;
    }

    private void setupSignCards() {
        int signIconSize = getResources().getDimensionPixelSize(R.dimen.sign_button_size);
        int progressBarSize = getResources().getDimensionPixelSize(R.dimen.compatibility_progressbar_size);

        for (int i = 0; i < cardCount; i++) {
            // Copied into a final local so the click listener and the delayed runnable below
            // capture this card's index rather than the loop variable.
            final int position = i;
            // Ids are looked up by name, so card 2 uses the views named cardcompatibility2,
            // tvcompatibilitycardtitle2 and so on, and its title comes from the string
            // compattitle2.
            cards[i] = findViewById(getResources().getIdentifier("cardcompatibility" + position, "id", packageName));
            titleViews[i] = findViewById(getResources().getIdentifier("tvcompatibilitycardtitle" + position, "id", packageName));
            titleViews[i].setText(getString(getResources().getIdentifier("compattitle" + position, "string", packageName)));
            titleViews[i].setTextColor(getResources().getColor(R.color.compat_text_color));
            // FontManager typefaces are static and are created in onCreate before this method
            // runs.
            titleViews[i].setTypeface(helpers.FontManager.titleTypeface);

            signIcons[i] = findViewById(getResources().getIdentifier("ivcompatibilitysign" + position, "id", packageName));
            signIcons[i].getLayoutParams().width = signIconSize;
            signIcons[i].getLayoutParams().height = signIconSize;
            // signIndexes[i] indexes both the icon list and the zodiacsign string names, so the
            // icon and the name on one card refer to the same sign.
            signIcons[i].setBackground(getResources().getDrawable(helpers.NumberProvider.getSignIcons().get(signIndexes[i])));
            signNameViews[i] = findViewById(getResources().getIdentifier("tvcompatibilitysignname" + position, "id", packageName));
            signNameViews[i].setText(getString(getResources().getIdentifier("zodiacsign" + signIndexes[i], "string", packageName)));
            signNameViews[i].setTextColor(getResources().getColor(R.color.compat_text_color));
            signNameViews[i].setTypeface(helpers.FontManager.bodyTypeface);

            progressBars[i] = findViewById(getResources().getIdentifier("pbcompatibilityprogressbar" + position, "id", packageName));
            progressBars[i].getLayoutParams().width = progressBarSize;
            progressBars[i].getLayoutParams().height = progressBarSize;

            int[] colors = getSignColors(i);
            progressBars[i].setBackgroundColor(colors[0]);
            progressBars[i].setProgressBarColor(colors[1]);
            percentViews[i] = findViewById(getResources().getIdentifier("tvpercent" + position, "id", packageName));

            cards[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpers.SignSelector.selectSign(Compatibility.this, signIndexes[position], preferences);
                }
            });

            // Cards animate one after another
            final int delay = 400;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The bar and the percent text both run for 1200 ms from 0 to the same score,
                    // so the number and the arc finish together.
                    progressBars[position].setProgressWithAnimation(scores[position], 1200L);
                    animatePercent(percentViews[position], 0, scores[position]);
                }
            }, delay + position * 700);
        }
    }

    private void setupHeader() {
        // Must run before setupShareButtons, which finds every button inside shareBar.
        shareBar = findViewById(R.id.sharebarcompatibility);
        // Height is 7.5% of the inherited screen height, truncated to whole pixels: on a 1920 px
        // screen it is 144 px.
        int headingHeight = (int) (screenHeight * 0.075f);
        shareBar.getLayoutParams().height = headingHeight;
    }

    private void setupShareButtons() {
        RelativeLayout shareFacebook = shareBar.findViewById(R.id.sharefb);
        RelativeLayout shareMessenger = shareBar.findViewById(R.id.sharefbmessenger);
        RelativeLayout shareGeneric = shareBar.findViewById(R.id.shareglobal);
        RelativeLayout shareTwitter = shareBar.findViewById(R.id.sharetwitter);
        RelativeLayout shareWhatsApp = shareBar.findViewById(R.id.sharewis);

        // This button sends only the store link, without the hashtag line that the other targeted
        // buttons put first.
        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Compatibility.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Compatibility");
                // ITEM_ID differs per button (0 Facebook, 1 generic, 2 Twitter, 3 WhatsApp, 4
                // Messenger), so events can be told apart alongside MEDIUM.
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 0);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "facebook");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share Compatibility facebook");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.market_link));
                sendIntent.setType("text/plain");

                // Every activity that accepts the text is scanned, and each one whose lower-cased
                // package name contains facebook pins the intent to its package. With several
                // matches the last one in the returned order wins; with no match the intent stays
                // unpinned and the system picks a handler.
                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        // This local shadows the inherited packageName field only inside the loop;
                        // the field is still used elsewhere for resource lookups.
                        String packageName = resInfo.activityInfo.packageName;
                        String packageNameLow = packageName.toLowerCase();
                        if (packageNameLow.contains("facebook")) {
                            sendIntent.setPackage(packageName);
                        }
                    }
                }
                startActivity(sendIntent);
            }

        });
        shareMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Compatibility");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share Compatibility msngr");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, buildHashtags() + "\n" + getString(R.string.market_link));
                sendIntent.setType("text/plain");

                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        String packageNameLow = packageName.toLowerCase();
                        // Only a package containing com.facebook.orca matches here, which is
                        // narrower than the Facebook button's facebook substring.
                        if (packageNameLow.contains("com.facebook.orca")) {
                            sendIntent.setPackage(packageName);
                        }
                    }
                }
                startActivity(sendIntent);
            }
        });

        shareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Compatibility.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Compatibility");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 2);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "twitter");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share Compatibility twitter");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, buildHashtags() + "\n" + getString(R.string.market_link));
                sendIntent.setType("text/plain");

                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        String packageNameLow = packageName.toLowerCase();
                        // Same pinning rule as the Facebook button, with twitter as the substring;
                        // the last match wins.
                        if (packageNameLow.contains("twitter")) {
                            sendIntent.setPackage(packageName);
                        }
                    }
                }
                startActivity(sendIntent);
            }

        });
        shareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Compatibility");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share Compatibility whatsapp");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, buildHashtags() + "\n" + getString(R.string.market_link));
                sendIntent.setType("text/plain");

                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        String packageNameLow = packageName.toLowerCase();
                        if (packageNameLow.contains("whatsapp")) {
                            sendIntent.setPackage(packageName);
                        }
                    }
                }
                startActivity(sendIntent);
            }
        });

        shareGeneric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Compatibility.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Compatibility");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "any");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share Compatibility any");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                // Builds one explicit ACTION_SEND intent per activity that takes plain text, so
                // each target gets its own text. Packages whose name contains facebook get only
                // the link, and all others get the hashtag line plus the link; this match is
                // case-sensitive, unlike the other buttons.
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);

                // With no resolving activity, nothing is started after the event is logged.
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        targetedShareIntent.setType("text/plain");
                        if (packageName.contains("facebook")) {
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.market_link));
                        } else {
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, buildHashtags() + "\n" + getString(R.string.market_link));
                        }
                        targetedShareIntent.setPackage(packageName);
                        targetedShareIntents.add(targetedShareIntent);
                    }
                    // The last targeted intent is removed and becomes the chooser's main intent,
                    // and the rest become extra initial entries, so each target appears once with
                    // its own text. With targets A, B and C, C is the main intent and A and B are
                    // the initial entries; the chooser title is empty.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                }
            }
        });
    }

    private void animatePercent(final TextView textView, int min, int max) {
        // Counts the integers from min to max over 1200 ms and writes each value followed by " %"
        // into the view; with min 0 and max 73, the text ends as "73 %".
        ValueAnimator valueAnimator = ValueAnimator.ofInt(min, max);
        valueAnimator.setDuration(1200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                textView.setText(animator.getAnimatedValue().toString() + " %");
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the screen into the base layout's content frame instead of replacing the whole
        // content view.
        getLayoutInflater().inflate(R.layout.activity_compatibility, contentFrame);
        LinearLayout container = findViewById(R.id.compatibilitycontainer);
        helpers.ViewHelper.styleLayout(getResources(), container);
        getSupportActionBar().setTitle(R.string.zodiaccompatibility);
        // Typefaces are static and may already exist from another screen; they are created here
        // only when missing, before setupSignCards applies them.
        if (helpers.FontManager.titleTypeface == null) {
            new helpers.FontManager(this);
        }
        // Clears the compatibility badge flag; commit writes it synchronously.
        editor.putBoolean("showbadgecompatibility", false);
        editor.commit();
        // Scores and sign indexes depend only on the selected sign and seedBase. Both arrays must
        // be read before setupSignCards, which indexes them by card position.
        compatibilityCalculator = new helpers.CompatibilityScores(selectedSign, seedBase);
        signIndexes = compatibilityCalculator.getSignIndexes();
        scores = compatibilityCalculator.getScores();
        // Every view array gets cardCount slots so setupSignCards can fill indexes 0 to cardCount
        // - 1.
        cards = new CardView[cardCount];
        titleViews = new TextView[cardCount];
        signIcons = new ImageView[cardCount];
        signNameViews = new TextView[cardCount];
        progressBars = new CircularProgressBar[cardCount];
        percentViews = new TextView[cardCount];
        // Order matters: setupHeader assigns shareBar, which setupShareButtons dereferences.
        setupSignCards();
        setupHeader();
        setupShareButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored language, or the default locale if none is stored, each time the
        // screen returns to the foreground.
        helpers.LanguageSetter.setLanguage(preferences.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        navigationView.getMenu().findItem(R.id.zodiaccompatibilityitem).setChecked(true);
    }

    String buildHashtags() {
        // Fixed tail of four hashtags taken from string resources, each preceded by " #".
        String ver = " #" + getString(R.string.app) + " #" + getString(R.string.pro) + " #" + getString(R.string.zodiac) + " #" + getString(R.string.horoscope);
        // The result is one emoji followed by the selected sign's name, the compatibility title
        // and the fixed tail, all as hashtags: emoji #Sign #Title #App #Pro #Zodiac #Horoscope.
        // The sign name comes from the string resource named zodiacsign plus the selected index.
        return new String(Character.toChars(EmojiUtils.getEmojiCodePoint())) + " #" + getString(getResources().getIdentifier("zodiacsign" + selectedSign, "string", packageName)) + " #" + getString(R.string.zodiaccompatibility) + ver;
    }
}
