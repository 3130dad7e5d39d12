/*
 * Checks what launch shows: the main menu's four labels, the music playing, a banner view at the
 * top of the content, and the interstitial, which shows once its load has answered.
 */
package com.caldario.vollyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameDriver {
    @Test
    public void launchShowsTheMainMenuWithMusicBannerAndInterstitial() {
        BeachVolleyBall.MainScene menu = scene(BeachVolleyBall.MainScene.class);
        assertEquals("NewGame", menu.m_pNewGameLavel.getString());
        assertEquals("Sound On", menu.m_pSoundOnLavel.getString());
        assertEquals("Help", menu.m_pHelpLavel.getString());
        assertEquals("About", menu.m_pAboutLavel.getString());
        assertTrue(menu.m_pNewGameLavel.getVisible() && menu.m_pSoundOnLavel.getVisible()
                && menu.m_pHelpLavel.getVisible() && menu.m_pAboutLavel.getVisible());
        assertTrue(BeachVolleyBall.m_pMusicPlayer.isPlaying());

        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(1);
        // The banner is the second child of the content, an attached AdView that is visible and
        // sits at top 0.
        assertTrue(banner instanceof AdView);
        assertTrue(banner.isAttachedToWindow());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, banner.getTop());

        // Reads the activity's private interstitial field.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
        // The load's answer is posted to the main looper, so the ad is shown only after the looper
        // runs.
        advance(100);
        assertTrue(interstitial.isShown());
    }
}
