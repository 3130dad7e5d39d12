/*
 * Tests the main menu scene: the sound toggle and its effect on the music, the help image and how
 * far a drag can scroll it, the about image, taps that hit no button, the New Game button's touch
 * area on a square screen, and the fade from New Game into the settings. Each test starts from the
 * menu that GameDriver's launch opens.
 */
package com.caldario.vollyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2d.nodes.Director;
import org.cocos2d.transitions.FadeTransition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends GameDriver {
    @Test
    public void soundButtonTogglesSoundAndMusic() {
        BeachVolleyBall.MainScene menu = scene(BeachVolleyBall.MainScene.class);
        tap(menu.m_pSoundItem);
        assertEquals("Sound Off", menu.m_pSoundOnLavel.getString());
        assertFalse(Global.g_bSoundFlag);
        // Turning sound off also stops the music, and turning it on starts it again.
        assertFalse(BeachVolleyBall.m_pMusicPlayer.isPlaying());
        tap(menu.m_pSoundItem);
        assertEquals("Sound On", menu.m_pSoundOnLavel.getString());
        assertTrue(Global.g_bSoundFlag);
        assertTrue(BeachVolleyBall.m_pMusicPlayer.isPlaying());
    }

    @Test
    public void helpShowsTheImageThatADragScrollsWithinItsBoundsAndCloseBringsTheMenuBack() {
        BeachVolleyBall.MainScene menu = scene(BeachVolleyBall.MainScene.class);
        tap(menu.m_pHelpItem);
        assertFalse(menu.m_pMenu.getVisible() || menu.m_pNewGameLavel.getVisible() || menu.m_pHelpLavel.getVisible());
        assertTrue(menu.m_pHelpSprite.getVisible() && menu.m_pHelpBreakItem.getVisible());
        // Opening help plays the miss sound effect.
        assertTrue(shadowOf(BeachVolleyBall.MainScene.m_Sound).wasResourcePlayed(R.raw.miss));

        // The image is centred on its Y. At "top" its upper edge lies at 470, and at "bottom" its
        // lower edge lies at 0. For an image 1200 high, these give -130 and 600.
        float top = 470 - menu.m_pHelpSprite.getHeight() / 2, bottom = menu.m_pHelpSprite.getHeight() / 2;
        assertEquals(top, menu.m_pHelpSprite.getPositionY(), 0.01f);
        drag(200, 300);
        assertEquals(top + 100, menu.m_pHelpSprite.getPositionY(), 0.01f);
        // A drag of 300 down from top + 100 would pass the top limit, so the image stops at top.
        drag(300, 0);
        assertEquals(top, menu.m_pHelpSprite.getPositionY(), 0.01f);
        // Each drag moves the image up by 460. Two of them go past the bottom limit on an image
        // that tall, so it stops at bottom.
        drag(5, 465);
        drag(5, 465);
        assertEquals(bottom, menu.m_pHelpSprite.getPositionY(), 0.01f);

        // a tap where New Game stands does not start a game while help shows
        tap(menu.m_pNewGameItem);
        advance(600);
        assertTrue(menu.m_pHelpSprite.getVisible());
        // The scene is still the same menu object, so no fade to the settings has started.
        assertEquals(menu, scene(BeachVolleyBall.MainScene.class));

        tap(menu.m_pHelpBreakItem);
        assertFalse(menu.m_pHelpSprite.getVisible());
        assertTrue(menu.m_pMenu.getVisible() && menu.m_pNewGameLavel.getVisible() && menu.m_pHelpLavel.getVisible());
    }

    @Test
    public void aboutShowsTheAboutImageThatATapAnywhereCloses() {
        BeachVolleyBall.MainScene menu = scene(BeachVolleyBall.MainScene.class);
        tap(menu.m_pAboutItem);
        assertTrue(menu.m_pAboutSprite.getVisible());
        assertFalse(menu.m_pMenu.getVisible() || menu.m_pAboutLavel.getVisible());
        // A tap anywhere closes the about image.
        tap(20, 20);
        assertFalse(menu.m_pAboutSprite.getVisible());
        assertTrue(menu.m_pMenu.getVisible() && menu.m_pAboutLavel.getVisible());
    }

    @Test
    public void aTapOnNoButtonChangesNothing() {
        BeachVolleyBall.MainScene menu = scene(BeachVolleyBall.MainScene.class);
        tap(20, 20);
        // A point 90 to the right of the sound button hits nothing.
        tap(menu.m_pSoundItem.getPositionX() + 90, menu.m_pSoundItem.getPositionY());
        advance(600);
        assertEquals(menu, scene(BeachVolleyBall.MainScene.class));
        assertEquals("Sound On", menu.m_pSoundOnLavel.getString());
        assertTrue(Global.g_bSoundFlag);
        assertFalse(menu.m_pHelpSprite.getVisible() || menu.m_pAboutSprite.getVisible());
    }

    @Test
    @Config(qualifiers = "w480dp-h480dp")
    public void whenTheWidthAndHeightScalesDifferTheNewGameButtonSpansItsWidth() {
        BeachVolleyBall.MainScene menu = scene(BeachVolleyBall.MainScene.class);
        tap(menu.m_pNewGameItem.getPositionX() + 100, menu.m_pNewGameItem.getPositionY());
        advance(600);
        scene(BeachVolleyBall.SettingScene.class);
    }

    @Test
    public void newGameReleasesTheMusicAndFadesToTheSettings() {
        tap(scene(BeachVolleyBall.MainScene.class).m_pNewGameItem);
        // Music is released as soon as New Game is tapped.
        assertNull(BeachVolleyBall.m_pMusicPlayer);
        // At 400 ms the fade is still the running scene. By 600 ms the settings have replaced it.
        advance(400);
        assertTrue(Director.sharedDirector().getRunningScene() instanceof FadeTransition);
        advance(200);
        scene(BeachVolleyBall.SettingScene.class);
    }
}
