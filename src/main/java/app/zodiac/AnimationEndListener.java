/*
 * Animation listener that ExpandClickListener attaches to the refresh icon. When the spin ends, it
 * clears the adapter's loading flag and refills every card body from the adapter's current
 * horoscopeData. It then hides the refresh row unless a fallback text has appeared, and asks the
 * adapter to rebuild its pages.
 */
package app.zodiac;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.welnonex.BaseLayout;
import com.welnonex.R;

class AnimationEndListener implements Animation.AnimationListener {
    final ExpandClickListener listener;

    AnimationEndListener(final ExpandClickListener listener) {
        this.listener = listener;
    }

    public void onAnimationEnd(Animation animation) {
        this.listener.adapter.loading = false;

        for (int i = 0; i < this.listener.adapter.cardCount; i++) {
            int index;
            // Uses the same card-to-category mapping as instantiateItem: with cardCount 6, cards 0
            // to 4 get categories 2 to 6 and card 5 gets category 1, which is read with the extra
            // index instead of the main one.
            if (i == this.listener.adapter.cardCount - 1) {
                index = 1;
            } else {
                index = i + 2;
            }

            String hText;
            if (i == this.listener.adapter.cardCount - 1) {
                hText = this.listener.adapter.getHoroscopeText(index, this.listener.adapter.horoscopeData.getExtraIndex());
            } else {
                hText = this.listener.adapter.getHoroscopeText(index, this.listener.adapter.horoscopeData.getMainIndex());
            }

            TextView body = this.listener.view.findViewById(this.listener.adapter.context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
            body.setText(hText);
            if (hText != null) {
                // This method never clears hasMention, so once any fallback text has been seen,
                // later runs no longer hide the refresh row.
                if (hText.contains(this.listener.adapter.context.getResources().getString(R.string.horoscope_fallback))) {
                    this.listener.adapter.hasMention = true;
                }
            }
        }

        if (!this.listener.adapter.hasMention) {
            this.listener.layout.setVisibility(View.GONE);
        }

        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager recreate its
        // pages through instantiateItem.
        this.listener.adapter.notifyDataSetChanged();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
