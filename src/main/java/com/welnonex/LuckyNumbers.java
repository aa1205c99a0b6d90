/*
 * Shows six lucky numbers as ball images on a hexagon and lets the user share them. onCreate runs
 * a fixed pipeline in which each step reads arrays the step before filled. generateNumbers takes
 * the values from CompatibilityScores. computeBallPositions derives screen margins, and
 * createBallViews binds and places the six views with drawables chosen by value. reorderBalls
 * builds a clockwise display order of views and one-based numbers, and animateBallsIn pops the
 * balls in that order. The share buttons read displayNumbers through buildShareText, so
 * reorderBalls must have run before buildShareText is used.
 */
package com.welnonex;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import config.AppConfig;
import helpers.EmojiUtils;
import helpers.FontManager;
import helpers.LocaleUtils;
import helpers.ViewHelper;
import helpers.CompatibilityScores;
import helpers.LanguageSetter;

import java.util.ArrayList;
import java.util.List;

public class LuckyNumbers extends BaseLayout {

    /**
     * Every array here is sized by ballCount, but computeBallPositions, reorderBalls and
     * buildShareText address indices 0 to 5 directly, so they depend on it staying 6.
     */
    int ballCount = 6; //amount of numbers in result
    /**
     * Pixel size of one ball, read from the ballsize dimension in onCreate before any position is
     * computed; it sets each view's width and height and the hexagon spacing.
     */
    int ballSize;

    LinearLayout shareLayout;

    /**
     * Values from CompatibilityScores, one per ball; each is shown as value plus one, both in the
     * drawable name and in displayNumbers.
     */
    int[] numbers;
    /**
     * One row per ball holding left, top, right and bottom margins for RelativeLayout params; only
     * left and top are ever nonzero.
     */
    int[][] ballPositions;

    /**
     * Filled by reorderBalls with the same view objects as ballViews, resequenced to run clockwise
     * from the top-right ball.
     */
    ImageView[] orderedBallViews; // in display order
    /**
     * Views in layout index order, so ballViews[i] sits at ballPositions[i] and shows numbers[i].
     */
    ImageView[] ballViews;
    /**
     * Holds numbers plus one in the same permutation used for orderedBallViews, so the shared text
     * lists values in the order the balls appear.
     */
    int[] displayNumbers; // in display order


    /**
     * Hides every ball first, then schedules each one's pop-in on a Handler bound to the calling
     * thread's looper, 300 ms apart at 300, 600 and so on up to 1800 ms, so the balls appear one
     * at a time in display order.
     */
    private void animateBallsIn() {

        for (int i = 0; i < ballCount; i++) {
            orderedBallViews[i].setVisibility(View.INVISIBLE);
            // Copied into a final local because the anonymous Runnable can only capture
            // effectively final variables, and the loop counter changes.
            final int m = i;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateOneBall(orderedBallViews[m]);
                }
            }, 300 * (i + 1));
        }
    }

    /**
     * Starts the ball at zero scale, makes it visible, then animates scaleX and scaleY to 1 over
     * 800 ms; the overshoot interpolator with tension 2.5 makes it grow briefly past full size
     * before settling, giving a bounce.
     */
    private void animateOneBall(ImageView ball) {
        try {
            // Scale is zeroed before the view becomes visible so it does not flash at full size
            // for a frame.
            ball.setScaleX(0.0f);
            ball.setScaleY(0.0f);
            ball.setVisibility(View.VISIBLE);

            PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
            PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("scaleY", 1.0f);

            ObjectAnimator valueAnimator1 = ObjectAnimator.ofPropertyValuesHolder(ball, pvhX1, pvhY1);
            valueAnimator1.setInterpolator(new OvershootInterpolator(2.5f));
            valueAnimator1.setDuration(800).start();

        } catch (ArrayIndexOutOfBoundsException e) {
            Log.i(AppConfig.TAG,"Exception: animateOneBall : " + e.toString());
        }
    }

    /**
     * Maps layout index to display order: indices 3, 2, 1, 0, 5, 4 are top-right, right,
     * bottom-right, bottom-left, left and top-left in computeBallPositions, so the display order
     * runs clockwise from the top-right. It needs numbers and the six-slot displayNumbers, both
     * created in generateNumbers.
     */
    private void reorderBalls() {
        //sorry for this hardcode
        orderedBallViews = new ImageView[ballCount];
        orderedBallViews[0] = ballViews[3];
        orderedBallViews[1] = ballViews[2];
        orderedBallViews[2] = ballViews[1];
        orderedBallViews[3] = ballViews[0];
        orderedBallViews[4] = ballViews[5];
        orderedBallViews[5] = ballViews[4];

        // Same permutation as the views, plus one; for example numbers[3] = 6 makes
        // displayNumbers[0] = 7, matching the lottoball7 drawable on ballViews[3].
        displayNumbers[0] = numbers[3] + 1;
        displayNumbers[1] = numbers[2] + 1;
        displayNumbers[2] = numbers[1] + 1;
        displayNumbers[3] = numbers[0] + 1;
        displayNumbers[4] = numbers[5] + 1;
        displayNumbers[5] = numbers[4] + 1;
    }

    /**
     * Looks views up by the names ivln0 to ivln5, so the inflated layout must define all six. Each
     * gets fresh RelativeLayout params carrying its computed margins and a square ballSize box.
     * The background is the drawable lottoball followed by the value plus one, so numbers[i] = 0
     * selects lottoball1, and a drawable must exist for each such name. Must run after
     * generateNumbers and computeBallPositions.
     */
    private void createBallViews() {
        ballViews = new ImageView[ballCount];
        for (int i = 0; i < ballCount; i++) {
            ballViews[i] = findViewById(this.getResources().getIdentifier("ivln" + i, "id", packageName));
            // New params replace whatever the layout set, so only these margins position the ball;
            // this expects the ball's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ballPositions[i][0], ballPositions[i][1], ballPositions[i][2], ballPositions[i][3]);
            ballViews[i].setLayoutParams(params);
            // Width and height are written into the params just attached; this takes effect
            // because the view has not yet been laid out during onCreate.
            ballViews[i].getLayoutParams().width = ballSize;
            ballViews[i].getLayoutParams().height = ballSize;
            ballViews[i].setBackgroundResource(this.getResources().getIdentifier("lottoball" + (numbers[i] + 1), "drawable", packageName));
        }
    }

    /**
     * Takes the values from a CompatibilityScores built from selectedSign and seedBase; the
     * returned array replaces the one allocated just before it, so its length comes from
     * getNumbers. It also allocates displayNumbers for reorderBalls to fill.
     */
    private void generateNumbers() {
        CompatibilityScores scores = new CompatibilityScores(selectedSign, seedBase);
        numbers = new int[ballCount];
        numbers = scores.getNumbers();
        displayNumbers = new int[ballCount];
    }

    /**
     * Places the six ball centres on a regular hexagon around the screen centre, with corners
     * spacing = 1.5 * ballSize away. Two corners sit left and right on the centre line. Two sit
     * above and two below, each at half the spacing sideways and sqrt(3)/2 * spacing vertically.
     * Left margins subtract half a ball, top margins a full ball. Example, ballSize 100 on 1080 x
     * 1920: centre 540, 960, spacing 150, vertical step (int) 129.9 = 129. Ball 0 gets left 415,
     * top 989; ball 2 gets left 640, top 860.
     */
    private void computeBallPositions() {
        //variables to describe the OUTSIDE bounding box of balls to compute w and h
        int maxw = screenWidth;
        int maxh = screenHeight;

        int center_h = maxw / 2;
        int center_v = maxh / 2;
        // Neighbouring corners of a regular hexagon are as far apart as a corner is from the
        // centre, so 1.5 times the ball size leaves half a ball of gap between adjacent balls.
        int spacing =  (int) (ballSize * 1.5f);

        ballPositions = new int[ballCount][4];

        // Indices 0 and 1 are the bottom-left and bottom-right corners, below the centre line by
        // the vertical step.
        ballPositions[0][0] = center_h - (spacing / 2) - (ballSize / 2);
        ballPositions[0][1] = center_v + (int) ((Math.sqrt(3) * spacing) / 2) - (ballSize);
        ballPositions[0][2] = 0;
        ballPositions[0][3] = 0;

        ballPositions[1][0] = center_h + (spacing / 2) - (ballSize / 2);
        ballPositions[1][1] = center_v + (int) ((Math.sqrt(3) * spacing) / 2) - (ballSize);
        ballPositions[1][2] = 0;
        ballPositions[1][3] = 0;

        // Index 2 is the right corner on the centre line.
        ballPositions[2][0] = center_h + spacing - (ballSize / 2);
        ballPositions[2][1] = center_v - ballSize;
        ballPositions[2][2] = 0;
        ballPositions[2][3] = 0;

        // Indices 3 and 4 are the top-right and top-left corners, above the centre by the vertical
        // step.
        ballPositions[3][0] = center_h + (spacing / 2) - (ballSize / 2);
        ballPositions[3][1] = center_v - (int) ((Math.sqrt(3) * spacing) / 2) - (ballSize);
        ballPositions[3][2] = 0;
        ballPositions[3][3] = 0;

        ballPositions[4][0] = center_h - (spacing / 2) - (ballSize / 2);
        ballPositions[4][1] = center_v - (int) ((Math.sqrt(3) * spacing) / 2) - (ballSize);
        ballPositions[4][2] = 0;
        ballPositions[4][3] = 0;

        // Index 5 is the left corner on the centre line.
        ballPositions[5][0] = center_h - spacing - (ballSize / 2);
        ballPositions[5][1] = center_v - ballSize;
        ballPositions[5][2] = 0;
        ballPositions[5][3] = 0;

    }


    /**
     * Sizes the share bar to 7.5% of the screen height, for example 144 px on a 1920 px screen; it
     * must run before setupShareButtons, which looks the buttons up inside shareLayout.
     */
    private void setupShareBar() {
        shareLayout = findViewById(R.id.layout_share);
        int layoutHeight = (int) (screenHeight * 0.075f);

        shareLayout.getLayoutParams().height = layoutHeight;
    }

    /**
     * Wires five share buttons. Each logs a Firebase SHARE event with its own ITEM_ID and medium
     * (facebook 0, any 1, twitter 2, whatsapp 3, messenger 4), then sends a text/plain
     * ACTION_SEND. The four targeted buttons query the activities the package manager returns for
     * that intent and pin it to a package whose lowercased name contains the button's substring.
     * With several matches the last one in the query result wins; with none the intent stays
     * unpinned and the system picks the handler.
     */
    private void setupShareButtons() {
        RelativeLayout btn = shareLayout.findViewById(R.id.btn_share_facebook);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LuckyNumbers.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LuckyNumbers");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 0);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "facebook");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share LuckyNumbers facebook");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The Facebook share carries only the sharehint string, without the numbers from
                // buildShareText.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sharehint));
                shareIntent.setType("text/plain");
                PackageManager pm = getPackageManager();
                List<ResolveInfo> lry = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo ri : lry) {
                    // This local shadows the activity's packageName field inside the loop;
                    // lowercasing makes the substring test case-insensitive.
                    String packageName = ri.activityInfo.packageName.toLowerCase();
                    // Any package containing facebook matches, which includes com.facebook.orca,
                    // so the chosen target depends on query order.
                    if (packageName.contains("facebook")) {
                        shareIntent.setPackage(ri.activityInfo.packageName);
                    }
                }
                startActivity(shareIntent);
            }
        });
        btn = shareLayout.findViewById(R.id.btn_share_facebookmessenger);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LuckyNumbers");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share LuckyNumbers msngr");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.sharehint));
                shareIntent.setType("text/plain");
                PackageManager pm = getPackageManager();
                List<ResolveInfo> lry = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo ri : lry) {
                    String packageName = ri.activityInfo.packageName.toLowerCase();
                    // Matches only packages containing com.facebook.orca, narrower than the
                    // Facebook button's substring.
                    if (packageName.contains("com.facebook.orca")) {
                        shareIntent.setPackage(ri.activityInfo.packageName);
                    }
                }
                startActivity(shareIntent);
            }
        });
        btn = shareLayout.findViewById(R.id.btn_share_twitter);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LuckyNumbers.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LuckyNumbers");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 2);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "twitter");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share LuckyNumbers twitter");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.sharehint));
                shareIntent.setType("text/plain");
                PackageManager pm = getPackageManager();
                List<ResolveInfo> lry = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo ri : lry) {
                    String packageName = ri.activityInfo.packageName.toLowerCase();
                    if (packageName.contains("twitter")) {
                        shareIntent.setPackage(ri.activityInfo.packageName);
                    }
                }
                startActivity(shareIntent);
            }
        });
        btn = shareLayout.findViewById(R.id.btn_share_whatsapp);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LuckyNumbers");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share LuckyNumbers whatsapp");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.sharehint));
                shareIntent.setType("text/plain");
                PackageManager pm = getPackageManager();
                List<ResolveInfo> lry = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo ri : lry) {
                    String packageName = ri.activityInfo.packageName.toLowerCase();
                    if (packageName.contains("whatsapp")) {
                        shareIntent.setPackage(ri.activityInfo.packageName);
                    }
                }
                startActivity(shareIntent);
            }
        });
        btn = shareLayout.findViewById(R.id.btn_share_any);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LuckyNumbers.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LuckyNumbers");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "any");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share LuckyNumbers any");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                // Builds one explicit intent per resolved activity so each app can get different
                // text: packages containing facebook get only sharehint, all others the numbers
                // plus the hint. Here the name is not lowercased before the test. An app with
                // several matching activities yields several intents for the same package.
                List<Intent> targetedShareIntents = new ArrayList<Intent>();

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                PackageManager pm = getPackageManager();
                List<ResolveInfo> lry = pm.queryIntentActivities(shareIntent, 0);
                // With no handlers nothing is started; only the analytics event has been logged.
                if (!lry.isEmpty()) {
                    for (ResolveInfo ri : lry) {
                        String packageName = ri.activityInfo.packageName;
                        Intent targetShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        targetShareIntent.setType("text/plain");

                        if (packageName.contains("facebook")) {
                            targetShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sharehint));
                        } else {
                            targetShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.sharehint));
                        }

                        targetShareIntent.setPackage(packageName);
                        targetedShareIntents.add(targetShareIntent);
                    }
                    // createChooser needs one main intent, so the last built intent is removed
                    // from the list and used as the target while the rest go in
                    // EXTRA_INITIAL_INTENTS; removing it first keeps that app from being listed
                    // twice.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                }
            }
        });


    }


    /**
     * Inflates the lucky-numbers header into contentFrame, sets up the ad holder and title, then
     * runs the ball pipeline in dependency order. ballSize is read before computeBallPositions
     * uses it. numbers and positions exist before createBallViews. reorderBalls fills
     * orderedBallViews before animateBallsIn reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.header_luckynumbers, contentFrame);

        LinearLayout layout = findViewById(R.id.adholder);
        ViewHelper.setupAdHolder(getResources(), layout);

        getSupportActionBar().setTitle(R.string.title_luckynumbers);

        //make sure that the FontManager is instantiated
        if (FontManager.typeface == null) {
            new FontManager(this);
        }

        // Clears this screen's new-content badge, which Splash sets on the first session or a new
        // day; commit writes synchronously, so the flag is stored before the user can navigate
        // away.
        editor.putBoolean("showbadgeluckynumbers", false);
        editor.commit();

        ballSize = getResources().getDimensionPixelSize(R.dimen.ballsize);
        generateNumbers();
        computeBallPositions();
        createBallViews();
        reorderBalls();
        animateBallsIn();
        setupShareBar();
        setupShareButtons();
    }

    /**
     * Reapplies the stored language whenever the screen returns, falling back to LocaleUtils'
     * default locale when none is saved, and re-checks this screen's menu entry so the highlight
     * matches after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        LanguageSetter.setLanguage(preferences.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        navigationView.getMenu().findItem(R.id.lucky_numbers).setChecked(true);
    }

    /**
     * Joins the six displayNumbers with commas and passes that through EmojiUtils.truncate with
     * limit 180. It then appends two hashtags: the sign name from the string resource zodiacsign
     * plus selectedSign, and the screen title without spaces or degree signs. An emoji goes in
     * front. Example: displayNumbers 7, 12, 3, 25, 40, 18 and a title Lucky Numbers give emoji + "
     * 7, 12, 3, 25, 40, 18 #" + sign name + " #LuckyNumbers". It reads displayNumbers, so it is
     * valid only after reorderBalls.
     */
    String buildShareText() {
        String shareText;
        shareText = String.valueOf(displayNumbers[0]) + ", " + String.valueOf(displayNumbers[1]) + ", " + String.valueOf(displayNumbers[2]) + ", " + String.valueOf(displayNumbers[3]) + ", " + String.valueOf(displayNumbers[4]) + ", " + String.valueOf(displayNumbers[5]);

        // Character.toChars turns the code point into one or two UTF-16 chars, so emoji outside
        // the basic plane are kept as surrogate pairs.
        String emoji = new String(Character.toChars(EmojiUtils.getEmojiCodePoint()));
        String longstring = getString(getResources().getIdentifier("zodiacsign" + selectedSign, "string", packageName));
        // Spaces and degree signs are stripped so the whole title forms a single hashtag token.
        String titlenohashnospace = getString(R.string.title_luckynumbers).replace(" ", "").replace("°", "");

        String noemoji = EmojiUtils.truncate(shareText, 180) + " #" + longstring + " #" + titlenohashnospace;
        shareText = emoji + " " + noemoji;
        return shareText;
    }
}
