/*
 * Tests the game scene as it is played: the tick loop, serving in each control mode, the scoring
 * rules, the tick rate on Hard, and the pause menu with its sound, help, about and new-game
 * screens. Tests move time forward in TICK steps and read the scene's fields after each step.
 * Every loop has an iteration cap, so a game that never reaches the awaited state fails its
 * assertion instead of hanging. playToTheEnd and ticksInTwoSeconds are the shared checks: the
 * first enforces the point and win rules on every tick, and the second counts ticks through
 * changes of the wave index.
 */
package com.caldario.vollyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

import org.cocos2d.opengl.Texture2D;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends GameDriver {
    /**
     * Step length in ms for loops that play the game on. The cap of 12000 steps below is 600 s of
     * game time.
     */
    static final long TICK = 50;

    @Test
    public void theLoopAnimatesTheWavesFliesTheBallAndScrollsTheBackgroundAfterIt() {
        BeachVolleyBall.GameScene game = play("Demo");
        Set<Texture2D> waves = new HashSet<>();
        // The sky's X starts the checks at 160, and the loop runs until the sky has moved both
        // left and right of it.
        float highest = 0, leftmostSky = 160, rightmostSky = 160;
        for (int i = 0; i < 12000 && (leftmostSky == 160 || rightmostSky == 160); i++) {
            advance(TICK);
            waves.add(game.m_pWaveSprite.getTexture());
            highest = Math.max(highest, game.m_ballInfo.m_rBallPosZ);
            leftmostSky = Math.min(leftmostSky, game.m_pSkySprite.getPositionX());
            rightmostSky = Math.max(rightmostSky, game.m_pSkySprite.getPositionX());
        }
        // Every image in the wave list must have been shown at least once.
        assertEquals(new HashSet<>(game.m_arrWaveImg), waves);
        assertTrue(highest > Global.INIT_BALL_POS_Z);
        // The sky scrolls after the ball but stays within 80 of 160, so it runs from 80 to 240.
        assertTrue(leftmostSky < 160 && leftmostSky >= 80);
        assertTrue(rightmostSky > 160 && rightmostSky <= 240);
    }

    @Test
    public void inDemoModeBothSidesServeAndTheScoresShow() {
        BeachVolleyBall.GameScene game = play("Demo");
        boolean iServed = false, enemyServed = false;
        // The loop stops once each side has been seen in the serve state, or after 12000 steps.
        for (int i = 0; i < 12000 && !(iServed && enemyServed); i++) {
            advance(TICK);
            iServed |= game.m_myPlayerInfo.m_playerState == Global.PLAYER_STATE.PLAYER_SERVE;
            enemyServed |= game.m_enemyInfo.m_playerState == Global.PLAYER_STATE.PLAYER_SERVE;
        }
        assertTrue(iServed && enemyServed);
        // By the time both sides have served, at least one point has been scored, and each label
        // shows its score as text.
        assertTrue(game.m_nMyScore + game.m_nEnemyScore > 0);
        assertEquals(String.valueOf(game.m_nMyScore), game.m_pPlayerScoreLabel.getString());
        assertEquals(String.valueOf(game.m_nEnemyScore), game.m_pEnemyScoreLabel.getString());
    }

    @Test
    public void inTouchModeATapServesToItsSideThenWalksThePlayer() {
        BeachVolleyBall.GameScene game = play("Touch");
        // The ball's X before the serve, to compare with after it.
        float start = game.m_ballInfo.m_rBallPosX;
        advance(500);
        // Half a second in, the ball still waits for the player's serve.
        assertFalse(game.m_ballInfo.m_bIsMoving);
        // x 250 lies right of the court's middle at 160, so the serve must aim right and the ball
        // must fly right of its start.
        tap(250, 100);
        advance(1000);
        assertTrue(game.m_ballInfo.m_rTargetPositionX > 160 && game.m_pBallSprite.getPositionX() > start);

        // Once the ball is in play, a tap walks the player to that x, reaching 60 within 400 ms.
        tap(60, 100);
        advance(400);
        assertEquals(60, game.m_pPlayerSprite.getPositionX(), 0.01f);
        // A drag sets the target as soon as the move event arrives, before any tick runs.
        touch(MotionEvent.ACTION_DOWN, 60, 100);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        assertEquals(200, game.m_myPlayerInfo.m_rTargetPositionX, 0.01f);
        touch(MotionEvent.ACTION_UP, 200, 100);

        // Starting a new game from the pause menu brings back the serve. A tap at x 60 then serves
        // left, so the target and the ball end up below 160 and left of the start.
        tap(game.m_pPauseButton);
        tap(game.m_pNewGameItem);
        tap(game.m_pStartItem);
        tap(60, 100);
        advance(1000);
        assertTrue(game.m_ballInfo.m_rTargetPositionX < 160 && game.m_pBallSprite.getPositionX() < start);
    }

    @Test
    public void inTiltModeAReadingServesThenATiltWalksThePlayerWithinTheCourt() {
        BeachVolleyBall.GameScene game = play("Tilt");
        advance(500);
        assertFalse(game.m_ballInfo.m_bIsMoving);
        // A reading of -2 serves the ball, and its target lies right of 160.
        tilt(-2);
        advance(300);
        assertTrue(game.m_ballInfo.m_bIsMoving && game.m_ballInfo.m_rTargetPositionX > 160);

        // A strong tilt sets the target to the edge of the court: -30 gives 300 and 30 gives 10.
        // The player then walks there.
        tilt(-30);
        assertEquals(300, game.m_myPlayerInfo.m_rTargetPositionX, 0.01f);
        advance(500);
        assertEquals(300, game.m_pPlayerSprite.getPositionX(), 0.01f);
        // A reading as small as 0.2 leaves the target where it was.
        tilt(0.2f);
        assertEquals(300, game.m_myPlayerInfo.m_rTargetPositionX, 0.01f);
        tilt(30);
        assertEquals(10, game.m_myPlayerInfo.m_rTargetPositionX, 0.01f);
        advance(200);
        assertTrue(game.m_pPlayerSprite.getPositionX() < 300);
    }

    /** Plays the game on tick by tick, checking each point against the rules, until it ends. */
    private void playToTheEnd(BeachVolleyBall.GameScene game) {
        // The cap is 72000 steps of 50 ms, which is one hour of game time.
        for (int i = 0; i < 72000 && game.m_bGameIsPlaying; i++) {
            int my = game.m_nMyScore, enemy = game.m_nEnemyScore;
            // The ball's Y before the tick shows on which side it came to rest when the point is
            // scored.
            float restingY = game.m_ballInfo.m_rBallPosY;
            advance(TICK);
            // A point for me needs the ball resting at or beyond FINAL_BALL_POS_Y, and a point for
            // the enemy needs it below. Both checks allow 0.01 for float error.
            if (game.m_nMyScore > my)
                assertTrue(restingY >= Global.FINAL_BALL_POS_Y - 0.01f);
            if (game.m_nEnemyScore > enemy)
                assertTrue(restingY < Global.FINAL_BALL_POS_Y + 0.01f);
            // A game is won at 15 or more with a lead of at least two. So 15-13 ends it, 15-14
            // plays on, and 16-14 ends it.
            boolean won = Math.max(game.m_nMyScore, game.m_nEnemyScore) >= 15
                    && Math.abs(game.m_nMyScore - game.m_nEnemyScore) >= 2;
            // The playing flag must clear on the very tick the game is won, and never before.
            assertEquals(!won, game.m_bGameIsPlaying);
        }
    }

    @Test
    public void aGameEndsAtFifteenWithALeadOfTwoAndResumeStartsANewOne() {
        BeachVolleyBall.GameScene game = play("Demo");
        playToTheEnd(game);
        assertFalse(game.m_bGameIsPlaying);
        assertTrue(game.m_pEvalView.getVisible());
        // The end of the game plays music14 and shows the evaluation view.
        assertTrue(shadowOf(BeachVolleyBall.GameScene.m_Sound).wasResourcePlayed(R.raw.music14));
        float ballX = game.m_pBallSprite.getPositionX(), enemyX = game.m_pEnemySprite.getPositionX();
        int wave = game.m_nWaveAnimateIdx;
        // Once the game has ended, 2000 ms must change neither the waves nor any sprite.
        advance(2000);
        assertEquals(wave, game.m_nWaveAnimateIdx);
        assertEquals(ballX, game.m_pBallSprite.getPositionX(), 0);
        assertEquals(enemyX, game.m_pEnemySprite.getPositionX(), 0);

        // A tap anywhere closes the evaluation view and shows the pause menu. Resume there starts
        // a new game at 0-0 with the clock running.
        tap(20, 20);
        assertFalse(game.m_pEvalView.getVisible());
        assertTrue(game.m_pPauseMenu1.getVisible() && game.m_pResumeLavel.getVisible() && game.m_pNewGameLavel.getVisible());
        tap(game.m_pResumeItem);
        assertEquals("0", game.m_pPlayerScoreLabel.getString());
        assertEquals("0", game.m_pEnemyScoreLabel.getString());
        assertTrue(game.m_bGameIsPlaying);
        wave = game.m_nWaveAnimateIdx;
        advance(150);
        assertNotEquals(wave, game.m_nWaveAnimateIdx);
    }

    @Test
    public void fifteenWithoutALeadOfTwoPlaysOn() {
        BeachVolleyBall.GameScene game = play("Demo");
        // Setting both scores to 14 forces a deuce. The game can only end at a lead of two, as in
        // 16-14, so the scores sum to at least 30.
        game.m_nMyScore = 14;
        game.m_nEnemyScore = 14;
        playToTheEnd(game);
        assertTrue(Math.abs(game.m_nMyScore - game.m_nEnemyScore) == 2 && game.m_nMyScore + game.m_nEnemyScore >= 30);
    }

    @Test
    public void aGameStartedOnHardTicksEveryFortyMilliseconds() {
        tap(scene(BeachVolleyBall.MainScene.class).m_pNewGameItem);
        advance(600);
        BeachVolleyBall.SettingScene settings = scene(BeachVolleyBall.SettingScene.class);
        // From the default level, two taps reach Hard.
        tap(settings.m_pLevelLavel);
        tap(settings.m_pLevelLavel);
        assertEquals("Hard", settings.m_pLevelLavel.getString());
        tap(settings.m_pStartLavel);
        advance(600);
        BeachVolleyBall.GameScene game = scene(BeachVolleyBall.GameScene.class);
        // At 40 ms a tick, 2000 ms holds 2000 / 40 = 50 ticks. The tolerance of 1 covers a tick
        // that falls on the window's edge. The rate must stay the same after resume and after a
        // new game.
        assertEquals(50, ticksInTwoSeconds(game), 1);
        tap(game.m_pPauseButton);
        tap(game.m_pResumeItem);
        assertEquals(50, ticksInTwoSeconds(game), 1);
        tap(game.m_pPauseButton);
        tap(game.m_pNewGameItem);
        tap(game.m_pStartItem);
        assertEquals(50, ticksInTwoSeconds(game), 1);
    }

    private int ticksInTwoSeconds(BeachVolleyBall.GameScene game) {
        int ticks = 0;
        // 200 steps of 10 ms each. A step shorter than the 40 ms tick sees at most one change of
        // the wave index, so counting changes counts ticks.
        for (int ms = 0; ms < 2000; ms += 10) {
            int wave = game.m_nWaveAnimateIdx;
            advance(10);
            if (game.m_nWaveAnimateIdx != wave)
                ticks++;
        }
        return ticks;
    }

    @Test
    public void thePauseButtonStopsTheGameAndItsMenuResumesTogglesSoundAndShowsHelpAndAbout() {
        BeachVolleyBall.GameScene game = play("Touch");
        tap(250, 100);
        advance(500);
        tap(game.m_pPauseButton);
        assertTrue(game.m_pPauseMenu1.getVisible() && game.m_pNewGameLavel.getVisible() && game.m_pResumeLavel.getVisible()
                && game.m_pSoundOnLavel.getVisible() && game.m_pHelpLavel.getVisible() && game.m_pAboutLavel.getVisible());
        // These positions, taken while the game is paused, must not change over the next 2000 ms.
        float ballX = game.m_pBallSprite.getPositionX(), ballY = game.m_pBallSprite.getPositionY();
        float playerX = game.m_pPlayerSprite.getPositionX(), enemyX = game.m_pEnemySprite.getPositionX();
        advance(2000);
        assertEquals(ballX, game.m_pBallSprite.getPositionX(), 0);
        assertEquals(ballY, game.m_pBallSprite.getPositionY(), 0);
        assertEquals(playerX, game.m_pPlayerSprite.getPositionX(), 0);
        assertEquals(enemyX, game.m_pEnemySprite.getPositionX(), 0);

        tap(game.m_pSoundItem);
        assertEquals("Sound Off", game.m_pSoundOnLavel.getString());
        assertFalse(Global.g_bSoundFlag);
        tap(game.m_pSoundItem);
        assertEquals("Sound On", game.m_pSoundOnLavel.getString());
        assertTrue(Global.g_bSoundFlag);

        tap(game.m_pHelpItem);
        assertTrue(game.m_pHelpSprite.getVisible() && game.m_pHelpBreakItem.getVisible());
        assertFalse(game.m_pPauseMenu1.getVisible() || game.m_pResumeLavel.getVisible());
        float middle = game.m_pHelpSprite.getPositionY();
        // Dragging from 200 up to 300 moves the help image up by 100.
        drag(200, 300);
        assertEquals(middle + 100, game.m_pHelpSprite.getPositionY(), 0.01f);
        drag(5, 465);
        // A long drag stops the image at its limit, where its Y is height * 470 / 480 / 2. For an
        // image 960 high, that is 470.
        assertEquals(game.m_pHelpSprite.getHeight() * 470 / 480 / 2, game.m_pHelpSprite.getPositionY(), 0.01f);
        tap(game.m_pHelpBreakItem);
        assertFalse(game.m_pHelpSprite.getVisible());
        assertTrue(game.m_pPauseMenu1.getVisible() && game.m_pHelpLavel.getVisible());

        tap(game.m_pAboutItem);
        assertTrue(game.m_pAboutSprite.getVisible());
        assertFalse(game.m_pPauseMenu1.getVisible());
        // A tap anywhere closes the about image and shows the pause menu again.
        tap(160, 20);
        assertFalse(game.m_pAboutSprite.getVisible());
        assertTrue(game.m_pPauseMenu1.getVisible() && game.m_pAboutLavel.getVisible());

        tap(game.m_pResumeItem);
        assertFalse(game.m_pPauseMenu1.getVisible());
        advance(500);
        // After resume the game runs again, so half a second moves the ball.
        assertNotEquals(ballY, game.m_pBallSprite.getPositionY(), 0.01f);
    }

    @Test
    public void newGameInThePauseMenuChangesTheSettingsAndStartsANewGame() {
        BeachVolleyBall.GameScene game = play("Touch");
        tap(game.m_pPauseButton);
        tap(game.m_pNewGameItem);
        assertFalse(game.m_pPauseMenu1.getVisible() || game.m_pResumeLavel.getVisible());
        assertTrue(game.m_pPauseMenu2.getVisible() && game.m_pStartLavel.getVisible() && game.m_pLevelLavel.getVisible()
                && game.m_pSexLavel.getVisible() && game.m_pModeLavel.getVisible() && game.m_pBackLavel.getVisible());
        // The level goes round from Hard back to Easy. Each tap changes both the label and the
        // global setting.
        for (String level : new String[]{"Medium", "Hard", "Easy", "Medium"}) {
            tap(game.m_pLevelItem);
            assertEquals(level, game.m_pLevelLavel.getString());
        }
        for (String sex : new String[]{"Female", "Male", "Female"}) {
            tap(game.m_pSexItem);
            assertEquals(sex, game.m_pSexLavel.getString());
        }
        for (String mode : new String[]{"Tilt", "Demo"}) {
            tap(game.m_pModeItem);
            assertEquals(mode, game.m_pModeLavel.getString());
        }
        // The globals must match the last value shown by each label.
        assertEquals(Global.GAME_LEVEL.MEDIUM_LEVEL, Global.g_nGameLevel);
        assertEquals(Global.PLAYER_SEX.FEMALE_PLAYER, Global.g_nPlayerSex);
        assertEquals(Global.GAME_MODE.DEMO_MODE, Global.g_nGameMode);

        tap(game.m_pBackItem);
        assertFalse(game.m_pPauseMenu2.getVisible() || game.m_pStartLavel.getVisible());
        assertTrue(game.m_pPauseMenu1.getVisible() && game.m_pNewGameLavel.getVisible());
        tap(game.m_pNewGameItem);
        tap(game.m_pStartItem);
        assertFalse(game.m_pPauseMenu2.getVisible());
        assertTrue(game.m_bGameIsPlaying && game.m_pMenu.getVisible());
        // Two ticks give the scene time to put the female texture on the player, who holds the
        // ball.
        advance(TICK * 2);
        assertEquals(game.m_pFemalePlayerWithBallTexture, game.m_pPlayerSprite.getTexture());
        // Demo mode hands my player to automatic control, which serves within 3000 ms.
        assertTrue(game.m_myPlayerInfo.m_bControlAuto);
        advance(3000);
        assertTrue(game.m_ballInfo.m_bIsMoving);
    }

    @Test
    public void aRallyPlaysItsSoundEffects() {
        BeachVolleyBall.GameScene game = play("Demo");
        // Plays on until my first point, so that a whole rally has happened.
        for (int i = 0; i < 12000 && game.m_nMyScore == 0; i++)
            advance(TICK);
        ShadowSoundPool sounds = shadowOf(BeachVolleyBall.GameScene.m_Sound);
        // Each of these four sounds must have been played during the rally.
        for (int sound : new int[]{R.raw.whistle, R.raw.hit, R.raw.miss, R.raw.score})
            assertTrue(sounds.wasResourcePlayed(sound));
    }
}
