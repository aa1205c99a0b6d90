/*
 * Builds the traits screen for the sign index in selectedSign: onCreate inflates the layout into
 * contentFrame, sets the sign image, fills nine title/value rows from string resources named by a
 * category prefix plus the sign index, then sizes the share bar and attaches its click handlers.
 * The element and planet rows come from fixed per-sign switches instead of resource-name lookups.
 * Each share button logs a "share" analytics event and sends plain text, putting a summary of the
 * sign's strengths first except toward Facebook. resizeHeaderLayout must run before
 * setShareListeners because it assigns headerLayout.
 */
package com.welnonex;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import helpers.EmojiUtils;
import helpers.FontManager;
import helpers.LocaleUtils;
import helpers.ViewHelper;
import helpers.LanguageSetter;
import helpers.NumberProvider;

import java.util.ArrayList;
import java.util.List;

public class Traits extends BaseLayout {
    /**
     * Assigned in resizeHeaderLayout and then used by setShareListeners to find the share buttons,
     * so it is null until resizeHeaderLayout has run.
     */
    LinearLayout headerLayout;

    /**
     * Elements repeat every four signs in the order fire, earth, air, water, so the result is the
     * one at selectedSign mod 4; for example sign 5 gives earth and sign 11 gives water. Any index
     * outside 0 to 11 yields an empty string.
     */
    private String getElementText() {
        switch (selectedSign) {
            case 0:
                return getString(R.string.element_fire);
            case 1:
                return getString(R.string.element_earth);
            case 2:
                return getString(R.string.element_air);
            case 3:
                return getString(R.string.element_water);
            case 4:
                return getString(R.string.element_fire);
            case 5:
                return getString(R.string.element_earth);
            case 6:
                return getString(R.string.element_air);
            case 7:
                return getString(R.string.element_water);
            case 8:
                return getString(R.string.element_fire);
            case 9:
                return getString(R.string.element_earth);
            case 10:
                return getString(R.string.element_air);
            case 11:
                return getString(R.string.element_water);
            default:
                return "";
        }
    }

    /**
     * Gives one planet per sign index from 0 to 11, with Mercury and Venus each used twice (1 and
     * 6, 2 and 5), and returns an empty string outside that range.
     */
    private String getPlanetText() {
        switch (selectedSign) {
            case 0:
                return getString(R.string.planet_mars);
            case 1:
                return getString(R.string.planet_venus);
            case 2:
                return getString(R.string.planet_mercury);
            case 3:
                return getString(R.string.planet_moon);
            case 4:
                return getString(R.string.planet_sun);
            case 5:
                return getString(R.string.planet_mercury);
            case 6:
                return getString(R.string.planet_venus);
            case 7:
                return getString(R.string.planet_pluto);
            case 8:
                return getString(R.string.planet_jupiter);
            case 9:
                return getString(R.string.planet_saturn);
            case 10:
                return getString(R.string.planet_uranus);
            case 11:
                return getString(R.string.planet_neptune);
            default:
                return "";
        }
    }

    /**
     * Builds the message body used by the Messenger, Twitter, WhatsApp and non-Facebook "more"
     * shares: sign emoji, a hashtag of the sign name, the row-4 title and the sign's strength
     * text. For sign 0 this reads the resources zodiacsign0, traitstitle4 and strength0.
     */
    private String buildTraitSummary() {
        String emoji = new String(Character.toChars(EmojiUtils.getEmojiCodePoint(selectedSign)));
        String title = getString(getResources().getIdentifier("traitstitle4", "string", packageName));
        // getCategoryKey(4) is "strength", so this is the same text shown in row 4 of the screen,
        // passed through EmojiUtils.truncate with a limit of 180.
        String strength = getString(getResources().getIdentifier(getCategoryKey(4) + selectedSign, "string", packageName));
        return emoji + " #" + getString(getResources().getIdentifier("zodiacsign" + selectedSign, "string", packageName)) + " " + title + ": " + EmojiUtils.truncate(strength, 180);
    }

    /**
     * Maps a row index to the resource-name prefix. Rows 2 and 3 get "" because their text comes
     * from getElementText and getPlanetText, so they must not be looked up through this key.
     */
    private String getCategoryKey(int i) {
        // Index 0 gives "zodiacperiod" and 1 gives "mantra", so with sign 7 row 0 reads the
        // resource zodiacperiod7.
        if (i != 0) {
            if (i != 1) {
                switch (i) {
                    case 4:
                        return "strength";
                    case 5:
                        return "weakness";
                    case 6:
                        return "bodypart";
                    case 7:
                        return "signcolor";
                    case 8:
                        return "celebrities";
                    default:
                        return "";
                }
            }
            return "mantra";
        }
        return "zodiacperiod";
    }

    /**
     * The icon list from NumberProvider is indexed directly by selectedSign, so it needs an entry
     * for every sign index in use.
     */
    private void setSignImage() {
        findViewById(R.id.traitssignimage).setBackgroundResource(NumberProvider.getSignIcons().get(selectedSign));
    }

    private void resizeHeaderLayout() {
        this.headerLayout = findViewById(R.id.traitssharebar);
        // The bar is 7.5% of the screen height; on a 1920-pixel screen that is 144 pixels.
        this.headerLayout.getLayoutParams().height = (int) (screenHeight * 0.075f);
    }

    /**
     * Needs headerLayout from resizeHeaderLayout. Every handler here queries apps that accept a
     * plain-text SEND, and if several match the loop keeps the last one; if none matches, no
     * package is set and the system resolves the intent itself.
     */
    private void setShareListeners() {
        this.headerLayout.findViewById(R.id.shareFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Traits.this);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "Traits");
                bundle.putInt("item_id", 0);
                bundle.putString("medium", "facebook");
                bundle.putString("item_name", "share Traits facebook");
                firebaseAnalytics.logEvent("share", bundle);
                Intent intent = new Intent("android.intent.action.SEND");
                // The Facebook share sends only the hint text, without the trait summary the other
                // targets get.
                intent.putExtra("android.intent.extra.TEXT", Traits.this.getString(R.string.traits_sharehint));
                intent.setType("text/plain");
                for (ResolveInfo resolveInfo : Traits.this.getPackageManager().queryIntentActivities(intent, 0)) {
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains("facebook")) {
                        intent.setPackage(resolveInfo.activityInfo.packageName);
                    }
                }
                Traits.this.startActivity(intent);
            }
        });
        this.headerLayout.findViewById(R.id.shareMessenger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Traits.this.getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "Traits");
                bundle.putInt("item_id", 4);
                bundle.putString("medium", "msngr");
                bundle.putString("item_name", "share Traits msngr");
                firebaseAnalytics.logEvent("share", bundle);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", buildTraitSummary() + "\n" + Traits.this.getString(R.string.traits_sharehint));
                intent.setType("text/plain");
                for (ResolveInfo resolveInfo : Traits.this.getPackageManager().queryIntentActivities(intent, 0)) {
                    // Matches the Messenger package name exactly as a substring rather than the
                    // wider "facebook" test used by the Facebook button.
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains("com.facebook.orca")) {
                        intent.setPackage(resolveInfo.activityInfo.packageName);
                    }
                }
                Traits.this.startActivity(intent);
            }
        });
        this.headerLayout.findViewById(R.id.shareTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Traits.this);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "Traits");
                bundle.putInt("item_id", 2);
                bundle.putString("medium", "twitter");
                bundle.putString("item_name", "share Traits twitter");
                firebaseAnalytics.logEvent("share", bundle);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", buildTraitSummary() + "\n" + Traits.this.getString(R.string.traits_sharehint));
                intent.setType("text/plain");
                for (ResolveInfo resolveInfo : Traits.this.getPackageManager().queryIntentActivities(intent, 0)) {
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains("twitter")) {
                        intent.setPackage(resolveInfo.activityInfo.packageName);
                    }
                }
                Traits.this.startActivity(intent);
            }
        });
        this.headerLayout.findViewById(R.id.shareWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Traits.this.getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "Traits");
                bundle.putInt("item_id", 3);
                bundle.putString("medium", "whatsapp");
                bundle.putString("item_name", "share Traits whatsapp");
                firebaseAnalytics.logEvent("share", bundle);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", buildTraitSummary() + "\n" + Traits.this.getString(R.string.traits_sharehint));
                intent.setType("text/plain");
                for (ResolveInfo resolveInfo : Traits.this.getPackageManager().queryIntentActivities(intent, 0)) {
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains("whatsapp")) {
                        intent.setPackage(resolveInfo.activityInfo.packageName);
                    }
                }
                Traits.this.startActivity(intent);
            }
        });
        this.headerLayout.findViewById(R.id.shareMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Traits.this);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "Traits");
                bundle.putInt("item_id", 1);
                bundle.putString("medium", "any");
                bundle.putString("item_name", "share Traits any");
                firebaseAnalytics.logEvent("share", bundle);
                // Instead of one shared intent, this builds a separate intent per installed
                // text-sharing app, so Facebook apps can get the hint alone while all others get
                // the summary plus the hint.
                ArrayList<Intent> arrayList = new ArrayList<>();
                // This query intent carries no text; it only serves to list the apps that can
                // receive plain text.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                List<ResolveInfo> queryIntentActivities = Traits.this.getPackageManager().queryIntentActivities(intent, 0);
                // Returning here keeps the remove call below from running on an empty list, where
                // size() - 1 would be -1.
                if (queryIntentActivities.isEmpty()) {
                    return;
                }
                for (ResolveInfo resolveInfo : queryIntentActivities) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("text/plain");
                    if (packageName.contains("facebook")) {
                        intent2.putExtra("android.intent.extra.TEXT", Traits.this.getString(R.string.traits_sharehint));
                    } else {
                        intent2.putExtra("android.intent.extra.TEXT", buildTraitSummary() + "\n" + Traits.this.getString(R.string.traits_sharehint));
                    }
                    intent2.setPackage(packageName);
                    arrayList.add(intent2);
                }
                // The last per-app intent becomes the chooser's main target and the remaining ones
                // are offered through INITIAL_INTENTS, so each app appears with its own text.
                Intent createChooser = Intent.createChooser(arrayList.remove(arrayList.size() - 1), "");
                createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", arrayList.toArray(new Parcelable[0]));
                Traits.this.startActivity(createChooser);
            }
        });
    }

    /**
     * Inflates nine rows, indexes 0 to 8, each titled from traitstitle0 to traitstitle8. Besides
     * rows 2 and 3, each value comes from a resource named by the category key and sign, e.g. row
     * 4 with sign 3 reads strength3, so every such name must exist for each sign.
     */
    private void populateTraitRows() {
        ViewGroup viewGroup = findViewById(R.id.traitsrows);
        for (int i = 0; i < 9; i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.trait_row, viewGroup, false);
            // Each row is 95% of the screen width, e.g. 1026 pixels on a 1080-pixel screen.
            row.getLayoutParams().width = (int) (screenWidth * 0.95f);
            TextView titleView = row.findViewById(R.id.traitrowtitle);
            titleView.setText(getString(getResources().getIdentifier("traitstitle" + i, "string", packageName)));
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            titleView.setTextColor(getResources().getColor(R.color.traits_text_color));
            TextView valueView = row.findViewById(R.id.traitrowvalue);
            // Reads FontManager.typeface, which onCreate ensures is initialised before this method
            // runs.
            valueView.setTypeface(FontManager.typeface);
            valueView.setTextColor(getResources().getColor(R.color.traits_text_color));
            switch (i) {
                case 2:
                    valueView.setText(getElementText());
                    break;
                case 3:
                    valueView.setText(getPlanetText());
                    break;
                default:
                    valueView.setText(getString(getResources().getIdentifier(getCategoryKey(i) + selectedSign, "string", packageName)));
                    break;
            }
            // The mantra row is shown quoted and in italics
            if (i == 1) {
                valueView.setText("\"" + valueView.getText() + "\"");
                valueView.setTypeface(valueView.getTypeface(), Typeface.ITALIC);
            }
            viewGroup.addView(row);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The screen's layout goes into contentFrame provided by BaseLayout, so the findViewById
        // calls that follow can only find its views after this inflate.
        getLayoutInflater().inflate(R.layout.activity_traits, contentFrame);
        ViewHelper.styleLayout(getResources(), findViewById(R.id.traitsroot));
        getSupportActionBar().setTitle(R.string.title_traits);
        // The FontManager is constructed here, ahead of populateTraitRows, only when no typeface
        // is set yet, so later openings reuse the existing one.
        if (FontManager.typeface == null) {
            new FontManager(this);
        }
        // Clears the traits badge flag as soon as the screen is opened; commit writes it
        // synchronously.
        editor.putBoolean("showbadgetraits", false);
        editor.commit();
        // Order matters: the rows and image need the inflated layout, and setShareListeners needs
        // the headerLayout that resizeHeaderLayout assigns.
        setSignImage();
        populateTraitRows();
        resizeHeaderLayout();
        setShareListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the stored language, falling back to LocaleUtils' default when none is saved,
        // every time the screen comes back to the front.
        LanguageSetter.setLanguage(preferences.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        this.navigationView.getMenu().findItem(R.id.traitsitem).setChecked(true);
    }
}
