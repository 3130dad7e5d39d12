/*
 * Tests the settings scene that New Game opens: each label cycles its values and writes them to
 * the Global fields, Back fades to the main menu, and Start fades to the game with music playing.
 */
package com.caldario.vollyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends GameDriver {
    BeachVolleyBall.SettingScene settings;

    /**
     * Opens the settings before each test, waiting 600 ms for the fade to end.
     */
    @Before
    public void openSettings() {
        tap(scene(BeachVolleyBall.MainScene.class).m_pNewGameItem);
        advance(600);
        settings = scene(BeachVolleyBall.SettingScene.class);
    }

    @Test
    public void levelPlayerAndModeCycle() {
        String[] levels = {"Medium", "Hard", "Easy"};
        for (int i = 0; i < 3; i++) {
            tap(settings.m_pLevelLavel);
            assertEquals(levels[i], settings.m_pLevelLavel.getString());
            // Each tap writes the level value (i + 1) % 3: Medium is 1, Hard is 2, and Easy is 0
            // again.
            assertEquals((i + 1) % 3, Global.g_nGameLevel);
        }
        tap(settings.m_pSexLavel);
        assertEquals("Female", settings.m_pSexLavel.getString());
        assertEquals(Global.PLAYER_SEX.FEMALE_PLAYER, Global.g_nPlayerSex);
        tap(settings.m_pSexLavel);
        assertEquals("Male", settings.m_pSexLavel.getString());
        assertEquals(Global.PLAYER_SEX.MAN_PLAYER, Global.g_nPlayerSex);

        // The mode starts at Touch, and three taps go Tilt, Demo and back to Touch.
        assertEquals("Touch", settings.m_pModeLavel.getString());
        String[] modes = {"Tilt", "Demo", "Touch"};
        int[] modeValues = {Global.GAME_MODE.TILT_MODE, Global.GAME_MODE.DEMO_MODE, Global.GAME_MODE.TOUCH_MODE};
        for (int i = 0; i < 3; i++) {
            tap(settings.m_pModeLavel);
            assertEquals(modes[i], settings.m_pModeLavel.getString());
            assertEquals(modeValues[i], Global.g_nGameMode);
        }
    }

    @Test
    public void backFadesToTheMainMenu() {
        tap(settings.m_pBackLavel);
        advance(600);
        scene(BeachVolleyBall.MainScene.class);
    }

    @Test
    public void startFadesToTheGameWithTheWavesMusic() {
        tap(settings.m_pStartLavel);
        advance(600);
        scene(BeachVolleyBall.GameScene.class);
        // The game scene starts music of its own, after the main menu released its player.
        assertTrue(BeachVolleyBall.m_pMusicPlayer.isPlaying());
    }
}
