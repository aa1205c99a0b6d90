package com.welnonex;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.loader.RewardedAdLoader;
import requests.LoadRequest;

/** The README's example: loads a rewarded ad and prints what the callback heard. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdExample {
    @Test
    public void load() {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        new RewardedAdLoader(context, "stand-in-rewarded", new LoadRequest(),
                ad -> System.out.println("loaded: " + ad.adUnitId)).run();
        // A blank ad unit id: the loader's IllegalStateException goes to ko, which logs it.
        new RewardedAdLoader(context, "", new LoadRequest(),
                ad -> System.out.println("loaded: " + ad.adUnitId)).run();
    }
}
