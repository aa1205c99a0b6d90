/*
 * Click handler for a horoscope page's refresh row that runs one refresh at a time. It sets the
 * adapter's loading flag, switches the language to the adapter's locale, blanks every card body to
 * "..." and spins the refresh icon. The AnimationEndListener on that spin later loads the new
 * texts and clears the flag.
 */
package app.zodiac;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnonex.BaseLayout;
import com.welnonex.R;

import helpers.LanguageSetter;

class ExpandClickListener implements View.OnClickListener {
    final HoroscopePagerAdapter adapter;
    final View view;
    final LinearLayout layout;
    final ImageView icon;

    ExpandClickListener(HoroscopePagerAdapter horoscopePagerAdapter, View view, LinearLayout linearLayout, ImageView imageView) {
        adapter = horoscopePagerAdapter;
        this.view = view;
        layout = linearLayout;
        icon = imageView;
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving while loading is true are ignored; the flag is cleared again in
        // AnimationEndListener.onAnimationEnd and at the start of each instantiateItem.
        if (!adapter.loading) {
            adapter.loading = true;
            LanguageSetter.setLanguage(adapter.locale);

            for (int i = 0; i < adapter.cardCount; i++) {
                TextView body = this.view.findViewById(adapter.context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
                body.setText("...");
            }

            AnimationEndListener listener = new AnimationEndListener(this);

            Animation anim = AnimationUtils.loadAnimation(adapter.context, R.anim.rotate_indefinitely);
            anim.setAnimationListener(listener);

            icon.startAnimation(anim);
        }
    }
}
