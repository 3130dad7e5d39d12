/*
 * Tests how the activity reacts to the Back key, to the lifecycle calls that Robolectric's
 * controller sends, and to scene changes that show or hide the ad banner. Each test starts from
 * the main menu that GameDriver's launch sets up, and moves the game on with GameDriver's tap,
 * play and advance helpers. pressBack is the shared path to the exit dialog. assertClockRuns uses
 * the wave animation index as its sign that the game's tick is still firing.
 */
package com.caldario.vollyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.TextureManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest extends GameDriver {
    /**
     * Sends both the down and the up event of one key press, so the activity sees the whole press
     * whichever event it acts on. It then takes the newest dialog, asserts that it shows with the
     * exit title, and returns it so the caller can press one of its buttons.
     */
    private AlertDialog pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit the Game?", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /**
     * The wave index moves on with game ticks, so a change over 150 ms shows that the clock is
     * running. With GameTest's 50 ms step, 150 ms spans about three ticks, which is enough to see
     * a change.
     */
    private void assertClockRuns(BeachVolleyBall.GameScene game, boolean runs) {
        int wave = game.m_nWaveAnimateIdx;
        advance(150);
        assertEquals(runs, wave != game.m_nWaveAnimateIdx);
    }

    @Test
    public void backAsksToExitNoGoesOnAndYesEndsTheEngineAndTheActivity() {
        BeachVolleyBall.GameScene game = play("Demo");
        AlertDialog dialog = pressBack();
        // The negative button is "No". The dialog must close while the activity and the game carry
        // on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(10);
        assertFalse(dialog.isShowing() || activity.isFinishing());
        assertClockRuns(game, true);

        // A second Back opens a new dialog, and "Yes" there must finish the activity and leave the
        // Director with no running scene.
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        assertTrue(activity.isFinishing());
        assertNull(Director.sharedDirector().getRunningScene());
        assertClockRuns(game, false);
    }

    @Test
    public void pauseStopsTheGameAndTheMusicResumeAndRestartGoOnDestroyClearsTheTextures() {
        BeachVolleyBall.GameScene game = play("Demo");
        advance(2000);
        // The controller calls the activity's onPause, which must stop the music and freeze the
        // ball where it is.
        controller.pause();
        assertFalse(BeachVolleyBall.m_pMusicPlayer.isPlaying());
        float ballX = game.m_pBallSprite.getPositionX(), ballY = game.m_pBallSprite.getPositionY();
        assertClockRuns(game, false);
        assertEquals(ballX, game.m_pBallSprite.getPositionX(), 0);
        assertEquals(ballY, game.m_pBallSprite.getPositionY(), 0);
        controller.resume();
        assertTrue(BeachVolleyBall.m_pMusicPlayer.isPlaying());
        assertClockRuns(game, true);
        // A full pause, stop, restart and resume cycle must keep the same GameScene object and
        // demo mode, and the clock must tick again afterwards.
        controller.pause().stop().restart().resume();
        assertSame(game, scene(BeachVolleyBall.GameScene.class));
        assertEquals(Global.GAME_MODE.DEMO_MODE, Global.g_nGameMode);
        assertClockRuns(game, true);

        // While the texture is cached, addImage returns the very object the game holds. After
        // destroy clears the cache, the same call loads a new texture, so the two differ.
        assertSame(game.m_pPlayerStandTexture, TextureManager.sharedTextureManager().addImage("gfx/man_stand.png"));
        controller.pause().stop().destroy();
        assertNotSame(game.m_pPlayerStandTexture, TextureManager.sharedTextureManager().addImage("gfx/man_stand.png"));
    }

    @Test
    public void theBannerShowsOnTheMenusAndHidesInTheGameAndTheHelp() {
        // The banner is the second child of the content view, as LaunchTest also checks.
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        BeachVolleyBall.MainScene menu = scene(BeachVolleyBall.MainScene.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        tap(menu.m_pHelpItem);
        assertEquals(View.GONE, banner.getVisibility());
        tap(menu.m_pHelpBreakItem);
        assertEquals(View.VISIBLE, banner.getVisibility());
        tap(menu.m_pNewGameItem);
        // 600 ms lets the fade to the next scene finish. MainMenuTest shows the fade still running
        // at 400 ms.
        advance(600);
        scene(BeachVolleyBall.SettingScene.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        tap(scene(BeachVolleyBall.SettingScene.class).m_pStartLavel);
        advance(600);
        scene(BeachVolleyBall.GameScene.class);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
