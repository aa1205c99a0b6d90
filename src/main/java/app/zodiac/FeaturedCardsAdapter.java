/*
 * Pager adapter for four pages of tappable featured cards, each of which opens a link through an
 * ACTION_VIEW intent. instantiateItem picks a card count from the page position, inflates the
 * page, and fills each card's title, background and link from resources looked up by composed
 * names. Page 3 holds one card per zodiac sign, built from NumberProvider lists.
 */
package app.zodiac;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.welnonex.BaseLayout;
import com.welnonex.R;

import helpers.FontManager;
import helpers.LocaleUtils;
import helpers.NumberProvider;

public class FeaturedCardsAdapter extends PagerAdapter {
    /**
     * Must stay in step with the switch in instantiateItem, which has cases only for positions 0
     * to 3.
     */
    private final int pageCount = 4;

    Bundle arguments;
    private Context context;
    public ViewGroup cardContainer;
    TextView titleView;

    public FeaturedCardsAdapter(Context context, Bundle arguments) {
        this.context = context;

        this.arguments = arguments;

        // The cards read the static FontManager.typeface, so a FontManager is constructed only
        // while that field is still null.
        if (FontManager.typeface == null) {
            new FontManager(context);
        }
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
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page rather than keep
        // existing views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return item == view;
    }

    // This instantiates a new view for the ViewPager
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int cardsLen;

        // Cards per page: positions 0 and 2 get 2, position 1 gets 1, and position 3 gets 12, one
        // per sign. The default of 3 is not reached while getCount returns 4.
        switch(position)
        {
            case 0:
                cardsLen = 2;
                break;
            case 1:
                cardsLen = 1;
                break;
            case 2:
                cardsLen = 2;
                break;
            case 3:
                cardsLen = 12;
                break;
            default:
                cardsLen = 3;
                break;
        }

        View pagingLayout = LayoutInflater.from(context).inflate(R.layout.featured_page, container, false);

        // These fields are overwritten on every instantiateItem call, so they refer to the most
        // recently built page, which the ViewPager may build ahead of the one on screen.
        cardContainer = pagingLayout.findViewById(R.id.featuredcardcontainer);
        titleView = pagingLayout.findViewById(R.id.featuredpagetitle);

        for(int i = 0; i < cardsLen; i++) {
            View card = LayoutInflater.from(context).inflate(R.layout.featured_card, cardContainer, false);
            RelativeLayout cardBg = card.findViewById(R.id.featuredcardbackground);
            TextView cardTitle = card.findViewById(R.id.featuredcardtitle);
            ImageView zodiacIv = card.findViewById(R.id.featuredcardsign);
            String imgCode = null;
            String link;

            if(position != 3) {

                // Resource names join the position and the card index; for example, page 2 card 1
                // looks up "featuredcardtitle21". getIdentifier returns 0 for a missing name, and
                // getString then throws.
                cardTitle.setText(context.getString(context.getResources().getIdentifier("featuredcardtitle" + position + i, "string", BaseLayout.packageName)));

                cardTitle.setTypeface(FontManager.typeface);

                imgCode = context.getString(context.getResources().getIdentifier("featuredcardimgcode" + position + i, "string", BaseLayout.packageName));
                cardBg.setBackgroundResource(context.getResources().getIdentifier("feature" + imgCode, "drawable", BaseLayout.packageName));
                zodiacIv.setVisibility(View.GONE);

                // The image code selects both the background drawable "feature"+code and,
                // upper-cased, the link string "DynaLink"+CODE.
                link = context.getString(context.getResources().getIdentifier("DynaLink" + imgCode.toUpperCase(), "string", BaseLayout.packageName));
            } else {
                String zodiacName = context.getString(context.getResources().getIdentifier("zodiacsign" + i, "string", BaseLayout.packageName));
                String locale = LocaleUtils.getLanguage();

                // contains matches substrings, so any language value holding "en" or "de" puts the
                // sign name on the first line; every other language puts the label first.
                if (locale.contains("en") || locale.contains("de")) {
                    cardTitle.setText(zodiacName + "\n" + context.getString(R.string.signcardtext));
                } else {
                    cardTitle.setText(context.getString(R.string.signcardtext) + "\n" + zodiacName);
                }

                cardTitle.setTypeface(FontManager.typeface);
                cardBg.setBackgroundResource(R.drawable.signcardbackground);
                zodiacIv.setBackgroundResource(NumberProvider.getSignIcons().get(i));

                // The same index i, from 0 to 11, selects the sign name, icon and code, so
                // NumberProvider's lists need at least 12 entries. The code then names the link
                // string "DynaLink12H"+code.
                String zodiacSign = NumberProvider.getSignCodes(context).get(i);

                link = context.getString(context.getResources().getIdentifier("DynaLink12H" + zodiacSign, "string", BaseLayout.packageName));
            }

            // link is assigned exactly once in either branch, so the handler can capture it. If no
            // activity handles the view intent, a toast is shown instead.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No browser found to open the link", Toast.LENGTH_LONG).show();
                    }
                }
            });

            cardContainer.addView(card);
        }

        // The page is both added to the container and returned as the key that isViewFromObject
        // compares and destroyItem removes.
        container.addView(pagingLayout);

        return pagingLayout;
    }
}
