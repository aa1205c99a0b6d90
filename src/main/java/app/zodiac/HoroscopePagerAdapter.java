/*
 * Builds three horoscope pages for a ViewPager, for yesterday, today and tomorrow, from the
 * selected sign and the page's day of year. instantiateItem picks the day, rebuilds the shared
 * horoscopeData, inflates the page and fills six text cards. Only the today page shows the sign
 * button and five tinted score bars, which animate one after another alongside matching percent
 * counters. When LanguageSetter.getTexts(2) returns null, a refresh row is wired to
 * ExpandClickListener. That listener and AnimationEndListener share this adapter's loading,
 * hasMention, cardCount and horoscopeData fields. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page.
 */
package app.zodiac;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.welnonex.BaseLayout;
import com.welnonex.R;

import helpers.FontManager;
import helpers.SignSelector;
import helpers.CompatibilityScores;
import helpers.LanguageSetter;
import helpers.NumberProvider;

import java.util.Calendar;

public class HoroscopePagerAdapter extends PagerAdapter {
    /**
     * Positions 0, 1 and 2 map to yesterday, today and tomorrow in instantiateItem.
     */
    private final int pageCount = 3;

    /**
     * Set to true by AnimationEndListener when a refreshed text contains R.string.horoscope_fallback.
     */
    Boolean hasMention = false;
    Bundle arguments;
    Context context;
    Calendar calendar;
    /**
     * Card views and resources are looked up by index from 0 to cardCount-1 (for example
     * "tvcardhorosbody5"), so the layout must provide that many of each.
     */
    int cardCount = 6;
    /**
     * Replaced on every instantiateItem call, so a later refresh through AnimationEndListener
     * reads the data of the page built most recently, not necessarily the page whose row was
     * tapped.
     */
    CompatibilityScores horoscopeData;
    /**
     * Set by ExpandClickListener, cleared by AnimationEndListener and at the start of
     * instantiateItem.
     */
    Boolean loading = false;
    /**
     * Scores from horoscopeData, read per bar by index, so the array needs at least barCount
     * entries.
     */
    int[] targetValues;
    /**
     * The "en" default is replaced in the constructor, and Bundle.getString yields null when
     * "languagelocale" is absent.
     */
    String locale = "en";

    int barCount = 5;
    /**
     * Both arrays are reallocated in initBars, and setupBars fills them before the delayed bar
     * animations read them.
     */
    TextView[] percentLabels;
    ProgressBar[] progressBars;
    public ViewGroup container;

    public HoroscopePagerAdapter(Context context, Bundle arguments) {
        this.context = context;

        this.arguments = arguments;
        this.locale = arguments.getString("languagelocale");

        if (FontManager.typeface == null) {
            new FontManager(context);
        }
    }

    /**
     * Shows the icon for the given sign index, and on tap opens SignSelector with the app's
     * default SharedPreferences.
     */
    private void bindSignButton(View root, int zodiacIndex) {
        ImageView signButton = root.findViewById(R.id.horossignbutton);

        signButton.setBackgroundResource(NumberProvider.getSignIcons().get(zodiacIndex));
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignSelector.show(context, PreferenceManager.getDefaultSharedPreferences(context));
            }
        });
    }

    /**
     * Counts the label from start to end over 800 ms, the same duration as the bar animation,
     * showing text such as "42 %".
     */
    private void animatePercent(TextView label, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);

        valueAnimator.setDuration(800L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                label.setText(animation.getAnimatedValue().toString() + " " + "%");
            }
        });
        valueAnimator.start();
    }

    private void initData(int sign, int day) {
        this.horoscopeData = new CompatibilityScores(sign, day);
    }

    /**
     * Sizes are fractions of the screen width; with a width of 1080, titles are 216, percent
     * labels 86 (86.4 truncated), bars 378 wide and 24 high (1080/45).
     */
    private void setupBars(View root) {
        int titleWidth = (int) (BaseLayout.screenWidth * 0.2F);
        int percentWidth = (int) (BaseLayout.screenWidth * 0.08F);
        int barWidth = (int) (BaseLayout.screenWidth * 0.35F);
        int barHeight = (int) (BaseLayout.screenWidth / 45.0F);

        for (int i = 0; i < barCount; i++) {
            TextView title = root.findViewById(context.getResources().getIdentifier("horos_bar_title" + i, "id", BaseLayout.packageName));

            title.setText(context.getString(context.getResources().getIdentifier("horosstarrating" + i, "string", BaseLayout.packageName)));
            title.setTextColor(context.getResources().getColor(R.color.bar_title_color));
            title.setTypeface(FontManager.typeface);
            ViewGroup.LayoutParams titleParams = title.getLayoutParams();

            titleParams.width = titleWidth;
            progressBars[i] = root.findViewById(context.getResources().getIdentifier("horos_bar_progressbar" + i, "id", BaseLayout.packageName));

            ViewGroup.LayoutParams progressParams = progressBars[i].getLayoutParams();
            progressParams.width = barWidth;
            progressParams.height = barHeight;

            // The cast requires the progress drawable to be a LayerDrawable. Only its progress
            // layer is tinted, using the color named "harmo" plus the bar index.
            LayerDrawable progressBarDrawable = (LayerDrawable) progressBars[i].getProgressDrawable();
            Drawable layer = progressBarDrawable.findDrawableByLayerId(android.R.id.progress);

            layer.setColorFilter(context.getResources().getColor(context.getResources().getIdentifier("harmo" + String.valueOf(i), "color", BaseLayout.packageName)), PorterDuff.Mode.SRC_IN);

            percentLabels[i] = root.findViewById(context.getResources().getIdentifier("horos_bar_tvpercent" + i, "id", BaseLayout.packageName));
            ViewGroup.LayoutParams percentParams = percentLabels[i].getLayoutParams();

            percentParams.width = percentWidth;

            // A final copy of i is needed for the anonymous Runnable to capture.
            final int barIndex = i;

            // Bars start one after another, 400 ms apart
            new Handler().postDelayed(new Runnable() {
                // With delays of 300 + i*400 ms, bar 0 starts at 300 ms and bar 4 at 1900 ms. The
                // runnable reads progressBars and targetValues when it fires, not when it is
                // posted.
                public void run() {
                    ProgressAnimation anim = new ProgressAnimation(progressBars[barIndex], 0.0F, (float) targetValues[barIndex]);
                    anim.setDuration(800L);
                    progressBars[barIndex].startAnimation(anim);
                    animatePercent(percentLabels[barIndex], 0, targetValues[barIndex]);
                }
            }, 300 + i * 400);
        }
    }

    /**
     * DAY_OF_YEAR ranges from 1 to 365, or 366 in a leap year. Each of the three day getters
     * replaces the calendar field with a fresh instance.
     */
    private int getTodayDay() {
        this.calendar = Calendar.getInstance();

        return this.calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int getTomorrowDay() {
        this.calendar = Calendar.getInstance();
        // add rolls over the month and year, so on 31 December this returns 1.
        this.calendar.add(Calendar.DATE, 1);

        return this.calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * On 1 January this returns the last day of the previous year, which is 365 or 366.
     */
    private int getYesterdayDay() {
        this.calendar = Calendar.getInstance();
        this.calendar.add(Calendar.DATE, -1);

        return this.calendar.get(Calendar.DAY_OF_YEAR);
    }

    private void hideThemeIcons(View root) {
        for (int i = 0; i < this.cardCount; i++) {
            ImageView icon = root.findViewById(this.context.getResources().getIdentifier("ivhorostheme" + i, "id", BaseLayout.packageName));
            // INVISIBLE rather than GONE keeps the icons' space in the card layout.
            icon.setVisibility(View.INVISIBLE);
        }
    }

    private void hideLayout(View root) {
        LinearLayout layout = root.findViewById(R.id.horoshiddenrow);
        layout.setVisibility(View.GONE);
    }

    /**
     * Must run after initData, since it reads horoscopeData; the arrays are sized to barCount
     * before setupBars fills them.
     */
    private void initBars(View root) {
        this.targetValues = this.horoscopeData.getScores();
        this.progressBars = new ProgressBar[this.barCount];
        this.percentLabels = new TextView[this.barCount];
        this.setupBars(root);
    }

    // This destroys an old view from the ViewPager
    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        container.removeView((View) item);
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return item == view;
    }

    // This instantiates a new view for the ViewPager
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reset so that a refresh left unfinished on an earlier page does not block clicks on the
        // new one.
        this.loading = false;
        int day;

        switch (position) {
            case 0:
                day = this.getYesterdayDay();
                break;
            case 1:
                day = this.getTodayDay();
                break;
            case 2:
                day = this.getTomorrowDay();
                break;
            default:
                day = this.getTodayDay();
        }

        // horoscopeData must be rebuilt before initBars and the text loop below, both of which
        // read it.
        this.initData(BaseLayout.selectedSign, day);

        View pagingLayout = LayoutInflater.from(this.context).inflate(R.layout.horoscope_page, container, false);

        this.container = pagingLayout.findViewById(R.id.horospagecontainer);
        TextView title = pagingLayout.findViewById(R.id.horospagetitle);
        title.setVisibility(View.GONE);
        LinearLayout refreshLayout = pagingLayout.findViewById(R.id.horosrefresh);
        refreshLayout.setVisibility(View.GONE);

        ImageView refreshIv = pagingLayout.findViewById(R.id.horosrefreshicon);

        // Yesterday and tomorrow hide the bars and the sign button; only position 1 creates and
        // animates bars.
        if (position == 0 || position == 2) {
            LinearLayout barsContainer = pagingLayout.findViewById(R.id.horosbars);
            barsContainer.setVisibility(View.GONE);
            ImageView signButton = pagingLayout.findViewById(R.id.horossignbutton);
            signButton.setVisibility(View.GONE);
        } else {
            LinearLayout barsContainer = pagingLayout.findViewById(R.id.horosbars);
            ImageView signButton = pagingLayout.findViewById(R.id.horossignbutton);

            signButton.setVisibility(View.VISIBLE);
            this.bindSignButton(pagingLayout, BaseLayout.selectedSign);

            barsContainer.setVisibility(View.VISIBLE);
            this.initBars(pagingLayout);
        }

        this.hideThemeIcons(pagingLayout);
        this.hideLayout(pagingLayout);

        for (int i = 0; i < this.cardCount; ++i) {
            TextView cardTitle = pagingLayout.findViewById(this.context.getResources().getIdentifier("tvcardhorostitle" + i, "id", BaseLayout.packageName));
            cardTitle.setText(this.context.getString(this.context.getResources().getIdentifier("horoscardtitle" + i, "string", BaseLayout.packageName)));
            cardTitle.setTextColor(this.context.getResources().getColor(R.color.horoscope_text_color));

            TextView body = pagingLayout.findViewById(this.context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
            body.setTypeface(FontManager.typeface);
            body.setTextColor(this.context.getResources().getColor(R.color.horoscope_text_color));

            int index;
            // Cards 0 to 4 take categories 2 to 6 and card 5 takes category 1, the same mapping
            // AnimationEndListener computes as i+2 with the last card set to 1. The default of 0
            // is not reached while cardCount is 6.
            switch (i) {
                case 0:
                    index = 2;
                    break;
                case 1:
                    index = 3;
                    break;
                case 2:
                    index = 4;
                    break;
                case 3:
                    index = 5;
                    break;
                case 4:
                    index = 6;
                    break;
                case 5:
                    index = 1;
                    break;
                default:
                    index = 0;
            }

            // Only the last card reads its text with the extra index; all others use the main
            // index.
            if (i == this.cardCount - 1) {
                body.setText(this.getHoroscopeText(index, this.horoscopeData.getExtraIndex()));
            } else {
                body.setText(this.getHoroscopeText(index, this.horoscopeData.getMainIndex()));
            }

            CardView card = pagingLayout.findViewById(this.context.getResources().getIdentifier("cardhoros" + i, "id", BaseLayout.packageName));
            // On yesterday and tomorrow, cards 1, 3 and 5 are hidden, leaving cards 0, 2 and 4.
            if ((position == 0 || position == 2) && (i == 1 || i == 3 || i == 5)) {
                card.setVisibility(View.GONE);
            }
        }

        // The refresh row is shown and made clickable only when LanguageSetter.getTexts(2)
        // returns null.
        if (LanguageSetter.getTexts(2) == null) {
            refreshLayout.setVisibility(View.VISIBLE);
            // The listener receives the whole page so it can find that page's body views, plus the
            // row to hide and the icon to spin.
            refreshLayout.setOnClickListener(new ExpandClickListener(this, pagingLayout, refreshLayout, refreshIv));
        }

        container.addView(pagingLayout);

        return pagingLayout;
    }

    /**
     * Passes the horoscope_fallback string as the default text. Any exception is rethrown wrapped
     * in a RuntimeException, so a failure stops the page build instead of being ignored.
     */
    String getHoroscopeText(int category, int index) {

        try {
            return LanguageSetter.getText(category, index, this.context.getString(R.string.horoscope_fallback));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves a bar's progress linearly from fromValue to toValue. For example, going from 0 to 70
     * at interpolatedTime 0.5 gives 35; the int cast truncates fractional values.
     */
    public class ProgressAnimation extends Animation {
        private ProgressBar bar;
        private float fromValue;
        private float toValue;

        public ProgressAnimation(ProgressBar bar, float fromValue, float toValue) {
            this.bar = bar;
            this.fromValue = fromValue;
            this.toValue = toValue;
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            float value = this.fromValue + (this.toValue - this.fromValue) * interpolatedTime;
            this.bar.setProgress((int) value);
        }
    }
}
