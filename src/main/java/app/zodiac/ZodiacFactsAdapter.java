/*
 * A ViewPager adapter that shows twelve zodiac fact cards, one per page, each with a localized
 * title and a row of share buttons. The constructor reads per-page ids, colors and corner choices
 * from the Bundle, then loadTexts fills titles and descriptions. instantiateItem inflates a page
 * and sets the shared fields position, page, container and titleView before the helpers, which
 * read those fields. The refresh button reloads the texts and calls notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, the pager then rebuilds every page from the new arrays.
 */
package app.zodiac;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnonex.BaseLayout;
import com.welnonex.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import helpers.FontManager;
import helpers.LocaleUtils;
import helpers.EmojiUtils;
import helpers.LanguageSetter;
import helpers.NumberProvider;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ZodiacFactsAdapter extends PagerAdapter {

    /**
     * Most recently inflated page. It is overwritten by each instantiateItem call, so it only
     * refers to the page currently being built.
     */
    View page;

    /**
     * Twelve entries indexed by page position, filled by loadTexts. descriptions holds the text
     * handed to the share buttons.
     */
    String[] titles;
    String[] descriptions;
    private TextView titleView;
    private GradientDrawable titleBackground;
    LinearLayout shareLayout;

    /**
     * Replaced in the constructor by the "languagelocale" argument, which Bundle.getString returns
     * as null when the key is absent. A refresh click passes it to LanguageSetter.setLanguage.
     */
    String languageLocale = "en";

    /**
     * One flag shared by every page of this adapter, so a refresh click on any page is ignored
     * while a refresh animation is running.
     */
    Boolean animating = false;
    String currentTitle = "";

    /**
     * Position of the page being built. applyTitle, applyTitleStyle, buildCornerRadii and
     * setupRefreshClick all index their arrays with it.
     */
    int position = 0;

    private Context context;
    private Bundle arguments;

    /**
     * Per-position inputs from the arguments. ids needs at least twelve entries because loadTexts
     * reads indices 0 to 11. colors and angles are read at the position of each page built.
     */
    int[] ids;
    int[] colors;
    int[] angles;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * The factContainer view inside the current page, not the pager passed to instantiateItem.
     */
    private ViewGroup container;

    /**
     * The arrays and prefs must be assigned before loadTexts, because it reads ids and prefs. A
     * typeface is created only when none is loaded yet, since applyTitle sets FontManager.typeface
     * on every title.
     */
    public ZodiacFactsAdapter(final Context context, final Bundle arguments) {
        this.context = context;
        this.arguments = arguments;
        languageLocale = arguments.getString("languagelocale");

        ids = arguments.getIntArray("ids");
        colors = arguments.getIntArray("colors");
        angles = arguments.getIntArray("angles");

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        loadTexts();

        if (FontManager.typeface == null) {
            new FontManager(context);
        }
    }

    /**
     * For each of the twelve positions, fetches the text for ids[i] and, if it contains the
     * placeholder "zsnm", replaces it with a sign name or hashtag chosen by the locale. Text
     * without the placeholder makes the title the generatedZodiacFact string. Locales are matched
     * with contains in a fixed order, so "en_US" takes the English branch.
     */
    private void loadTexts() {
        titles = new String[12];
        descriptions = new String[12];
        // The locale here comes from preferences, while the refresh loads languageLocale from the
        // arguments. The two can differ.
        final String locale = prefs.getString("languagelocale", LocaleUtils.getDefaultLocale());
        for (int i = 0; i < 12; i++) {
            final int id = ids[i];
            String textString = null;
            try {
                // Any failure while fetching the text is rethrown unchecked, so the loop never
                // continues with a null text.
                textString = LanguageSetter.getText(7, id, context.getString(R.string.generatedZodiacFact));
            } catch(final Exception e) {
                throw new RuntimeException(e);
            }
            // Character.toChars turns the code point into one or two chars, so emoji outside the
            // Basic Multilingual Plane become a valid surrogate pair.
            final String emojiString = new String(Character.toChars(EmojiUtils.getEmojiCodePoint(i)));
            final String title;
            final String description;
            if (textString.contains("zsnm")) {
                if (locale.contains("en")) {
                    // English and French put the hashtag for position i into the title itself, and
                    // the description adds the general additionalTag.
                    title = textString.replaceAll("zsnm", "#" + NumberProvider.getHashtags(context).get(i));
                    description = emojiString + " " + title + " #" + context.getResources().getString(R.string.additionalTag);
                } else if (locale.contains("fr")) {
                    title = textString.replaceAll("zsnm", "#" + NumberProvider.getHashtags(context).get(i));
                    description = emojiString + " " + title + " #" + context.getResources().getString(R.string.additionalTag);
                } else if (locale.contains("de")) {
                    // Only the text before the first placeholder is searched for a preposition.
                    final String pre = textString.substring(0, textString.indexOf("zsnm"));
                    // A preceding preposition selects the dative form of the name. For example,
                    // "Fakten zu zsnm" gives the prefix "Fakten zu ", which contains " zu ", so
                    // getGermanDativeName(i) is used.
                    if (pre.contains(" mit ") || pre.contains("Mit ") || pre.contains(" zu ") || pre.contains("Zu ") || pre.contains(" von ") || pre.contains("Von ") || pre.contains(" bei ") || pre.contains("Bei ") || pre.contains(" den ") || pre.contains("Den ")) {
                        title = textString.replaceAll("zsnm", EmojiUtils.getGermanDativeName(i));
                    } else {
                        title = textString.replaceAll("zsnm", EmojiUtils.getGermanName(i));
                    }
                    // German and Spanish titles contain the plain sign name, so the description
                    // appends the sign hashtag instead of additionalTag.
                    description = emojiString + " " + title + " #" + NumberProvider.getHashtags(context).get(i);
                } else if (locale.contains("it")) {
                    String titlePart = "";
                    // Italian texts mark the placeholder as either "<zsnm>" or "<zsnmprep>", and
                    // each tag maps to its own name form.
                    if (textString.contains("<zsnm>")) {
                        titlePart = textString.replaceAll("<zsnm>", EmojiUtils.getItalianName(i));
                    } else if (textString.contains("<zsnmprep>")) {
                        titlePart = textString.replaceAll("<zsnmprep>", EmojiUtils.getItalianPrepName(i));
                    }
                    // Capitalizes the first character, since the substituted name may start the
                    // sentence in lowercase.
                    title = titlePart.substring(0,1).toUpperCase() + titlePart.substring(1);
                    description = emojiString + " " + title + " #" + context.getResources().getString(R.string.additionalTag);
                } else if (locale.contains("es")) {
                    final String formattedTitlePart = textString.replaceAll("zsnm", EmojiUtils.getSpanishName(i));
                    title = formattedTitlePart.substring(0,1).toUpperCase() + formattedTitlePart.substring(1);
                    description = emojiString + " " + title + " #" + NumberProvider.getHashtags(context).get(i);
                } else {
                    // Any other locale leaves both the title and the description empty.
                    title = "";
                    description = "";
                }
            } else {
                // The refresh listener compares titles against this fallback string to decide
                // whether the real text has loaded.
                title = context.getString(R.string.generatedZodiacFact);
                description = emojiString + " #" + context.getResources().getString(R.string.additionalTag) + " #" + NumberProvider.getHashtags(context).get(i);
            }
            titles[i] = title;
            descriptions[i] = description;
        }
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // Always twelve, because loadTexts allocates fixed arrays of that length.
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return object == view;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // position must be set first, because every helper called below reads it. animating is
        // reset so a newly built page starts with its refresh clickable.
        this.position = position;
        animating = false;

        page = LayoutInflater.from(context).inflate(R.layout.pager_facts, container, false);

        // this.container must point at the new page's factContainer before setupShareRow, which
        // looks up the share row inside it.
        this.container = page.findViewById(R.id.factContainer);

        final View textCard = LayoutInflater.from(context).inflate(R.layout.card_translate, this.container, false);
        this.container.addView(textCard);
        titleView = this.container.findViewById(R.id.titleTextView);
        titleBackground = (GradientDrawable) titleView.getBackground();

        applyTitle();
        applyTitleStyle();

        setupRefreshClick();

        setupShareRow();

        // The share text for this page is captured now. After a refresh, the rebuilt page gets
        // listeners carrying the new description.
        setupShareButtons(descriptions[this.position]);

        // Here container is the pager parameter, not the field. The page is attached to the pager
        // and returned as its key.
        container.addView(page);
        return page;
    }

    private void applyTitle() {
        currentTitle = titles[position];
        titleView.setText(currentTitle);
        titleView.setTypeface(FontManager.typeface);
    }

    private void applyTitleStyle() {
        // getColorPair yields the text color at index 0 and the background fill at index 1,
        // derived from colors[position].
        final int[] colAndFadeCol = EmojiUtils.getColorPair(colors[position]);
        titleView.setTextColor(colAndFadeCol[0]);
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(buildCornerRadii());
        shape.setColor(colAndFadeCol[1]);
        shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen.cardStrokeWidth), Color.WHITE);
        titleView.setBackground(shape);
    }

    /**
     * Returns the eight values GradientDrawable.setCornerRadii expects: x and y pairs for
     * top-left, top-right, bottom-right and bottom-left. All corners start with the big radius,
     * and angles[position] from 0 to 3 shrinks one corner. For example, 2 sets radii[4] and
     * radii[5], which makes the bottom-right corner small. Any other value keeps all four corners
     * big.
     */
    private float[] buildCornerRadii() {
        final float[] radii = new float[8];
        final float radBig = context.getResources().getDimensionPixelSize(R.dimen.cardBigRadius);
        final float radSmall = context.getResources().getDimensionPixelSize(R.dimen.cardSmallRadius);
        for (int r = 0; r < radii.length; r++) {
            radii[r] = radBig;
        }
        switch (angles[position]) {
            case 0:     radii[0] = radSmall; radii[1] = radSmall; break;
            case 1:     radii[2] = radSmall; radii[3] = radSmall; break;
            case 2:     radii[4] = radSmall; radii[5] = radSmall; break;
            case 3:     radii[6] = radSmall; radii[7] = radSmall; break;
        }
        return radii;
    }

    private void setupRefreshClick() {
        final LinearLayout refreshLayout = page.findViewById(R.id.refreshContainer);
        // Hidden by default. It is shown only when LanguageSetter.getTexts(7) returns null.
        refreshLayout.setVisibility(View.GONE);
        final ImageView refreshImageview = page.findViewById(R.id.buttonImageView);
        // The click comes after later pages are built, so it keeps this page's title and position.
        final TextView pageTitleView = titleView;
        final int pagePosition = position;
        if (LanguageSetter.getTexts(7) == null) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!animating) {
                        animating = true;

                        // Sets the language from the constructor argument, shows "..." as a
                        // placeholder and starts the rotation. The reload happens when the
                        // animation ends.
                        LanguageSetter.setLanguage(languageLocale);
                        pageTitleView.setText("...");

                        final Animation.AnimationListener refreshFade = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                animating = false;
                                // Rebuilds all twelve titles and descriptions, then shows this
                                // page's new title. The refresh button is hidden once the title no
                                // longer contains the fallback string.
                                loadTexts();
                                if (currentTitle != null) {
                                    currentTitle = titles[pagePosition];
                                    pageTitleView.setText(currentTitle);
                                    if (!currentTitle.contains(context.getResources().getString(R.string.generatedZodiacFact))) {
                                        refreshLayout.setVisibility(View.GONE);
                                    }
                                }
                                // Together with getItemPosition returning POSITION_NONE, this
                                // makes the pager rebuild its pages from the reloaded arrays.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        };

                        final Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);

                        rotate.setAnimationListener(refreshFade);
                        refreshImageview.startAnimation(rotate);
                    }
                }
            });
        }
    }

    private void setupShareRow() {
        shareLayout = container.findViewById(R.id.shareButtonContainer);
        // Row height is 9.5% of BaseLayout.screenSize, truncated to an int. For example, 1080
        // gives 102.6, which becomes 102.
        final int rowHeight = (int)(BaseLayout.screenSize*0.095f);
        final ViewGroup.LayoutParams par = shareLayout.getLayoutParams();
        // The height is written into the existing LayoutParams object of the share row.
        par.height = rowHeight;
    }

    /**
     * Each button logs an analytics share event with its own ITEM_ID, then sends a plain-text
     * ACTION_SEND. Messenger and WhatsApp log a MEDIUM parameter where the others log METHOD.
     */
    private void setupShareButtons(final String text) {
        final RelativeLayout shareFacebook = shareLayout.findViewById(R.id.shareFacebook);
        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 6);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "facebook");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts facebook");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The Facebook intent carries only the independentAdditionalTag string, without
                // the fact text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.independentAdditionalTag));
                shareIntent.setType("text/plain");

                final List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                // Scans the activities that can handle the intent. Each match overwrites the
                // package, so the last matching package wins. With no match the package stays
                // unset and the system resolves the intent normally.
                for (final ResolveInfo resInfo : resInfoList) {
                    final String packageName = resInfo.activityInfo.packageName;
                    if (packageName.toLowerCase().contains("facebook")) {
                        shareIntent.setPackage(packageName);
                    }
                }
                context.startActivity(shareIntent);
            }
        });

        final RelativeLayout shareMessenger = shareLayout.findViewById(R.id.shareMessenger);
        shareMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts msngr");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(R.string.independentAdditionalTag));
                shareIntent.setType("text/plain");

                final List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                for (final ResolveInfo resInfo : resInfoList) {
                    final String packageName = resInfo.activityInfo.packageName;
                    // Matches the Messenger package name exactly rather than any package
                    // containing "facebook", so this button does not pick the main Facebook app.
                    if (packageName.toLowerCase().contains("com.facebook.orca")) {
                        shareIntent.setPackage(packageName);
                    }
                }
                context.startActivity(shareIntent);
            }
        });

        final RelativeLayout shareTwitter = shareLayout.findViewById(R.id.shareTwitter);
        shareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 7);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "twitter");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts twitter");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(R.string.independentAdditionalTag));
                shareIntent.setType("text/plain");

                final List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                for (final ResolveInfo resInfo : resInfoList) {
                    final String packageName = resInfo.activityInfo.packageName;
                    if (packageName.toLowerCase().contains("twitter")) {
                        shareIntent.setPackage(packageName);
                    }
                }
                context.startActivity(shareIntent);
            }
        });

        final RelativeLayout shareWhatsapp = shareLayout.findViewById(R.id.shareWhatsapp);
        shareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts whatsapp");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(R.string.independentAdditionalTag));
                shareIntent.setType("text/plain");

                final List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                for (final ResolveInfo resInfo : resInfoList) {
                    final String packageName = resInfo.activityInfo.packageName;
                    if (packageName.toLowerCase().contains("whatsapp")) {
                        shareIntent.setPackage(packageName);
                    }
                }
                context.startActivity(shareIntent);
            }
        });

        final RelativeLayout shareMore = shareLayout.findViewById(R.id.shareMore);
        shareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 8);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "any");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts any");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                // This intent is used only to query which activities accept plain text. Each
                // resolving package then gets its own explicit intent below.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("text/plain");

                final List<Intent> intentList = new ArrayList<Intent>();
                final List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, 0);

                if (!resInfoList.isEmpty()) {
                    for (ResolveInfo resInfo : resInfoList) {
                        String packageName = resInfo.activityInfo.packageName;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // Facebook packages receive only the tag, matching the Facebook button.
                        // Every other package receives the fact text followed by the tag. This
                        // package check is case-sensitive.
                        if (packageName.contains("facebook")) {
                            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.independentAdditionalTag));
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(R.string.independentAdditionalTag));
                        }
                        intent.setPackage(packageName);
                        intentList.add(intent);
                    }

                    // create the custom chooser
                    Intent chooser = Intent.createChooser(intentList.remove(intentList.size() - 1), "");
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
                    context.startActivity(chooser);
                }
            }
        });
    }

    @Override
    public int getItemPosition(final Object object) {
        Log.i(AppConfig.TAG, "public int getItemPosition(Object object) {");
        // Returning POSITION_NONE tells ViewPager that every page has changed. After
        // notifyDataSetChanged, it destroys and re-instantiates the pages, so refreshed titles and
        // share texts appear.
        return POSITION_NONE;
    }
}
