/*
 * Runs a cocos2d beach-volleyball game inside one Android activity. onCreate measures the screen,
 * turns the 320x480 reference layout into scale factors and pixel-sized Global constants, attaches
 * the Director to a GL surface and starts on MainScene. MainScene leads to SettingScene, which
 * cycles level, player sex and control mode in Global and then builds GameScene; each switch goes
 * through newScene's transition. GameScene plays each rally on a scheduled timer that steps, in
 * order, the waves, the automatic decisions, both characters, the ball physics and the camera pan,
 * sharing state through m_ballInfo, two PlayerInfo records and m_rMoveCount. The activity also
 * owns the static music player and the banner ad, which scenes show or hide through
 * Global.g_Activity.
 */
package com.caldario.vollyball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.caldario.vollyball.Global.DECIDE_MODE;
import com.caldario.vollyball.Global.GAME_LEVEL;
import com.caldario.vollyball.Global.GAME_MODE;
import com.caldario.vollyball.Global.PLAYER_SEX;
import com.caldario.vollyball.Global.PLAYER_STATE;
import com.caldario.vollyball.Global.SOUND_TYPE;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.transitions.TransitionScene;
import org.cocos2d.types.CCColor3B;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

import static com.caldario.vollyball.Global.ACCELERATION_COEFF;
import static com.caldario.vollyball.Global.ARENA_WIDTH;
import static com.caldario.vollyball.Global.BACKGROUND_MOVE_SPEED;
import static com.caldario.vollyball.Global.BALL_IMG_NUM;
import static com.caldario.vollyball.Global.BALL_SPEED_EASY;
import static com.caldario.vollyball.Global.ENEMY_JUMP_IMG_NUM;
import static com.caldario.vollyball.Global.ENEMY_SERVE_IMG_NUM;
import static com.caldario.vollyball.Global.ENEMY_WALK_IMG_NUM;
import static com.caldario.vollyball.Global.FINAL_BALL_POS_Y;
import static com.caldario.vollyball.Global.INIT_BALL_POS_Y;
import static com.caldario.vollyball.Global.INIT_BALL_POS_Z;
import static com.caldario.vollyball.Global.INIT_BALL_SIZE;
import static com.caldario.vollyball.Global.JUMP_ABLE_Z;
import static com.caldario.vollyball.Global.MAN_JUMP_IMG_NUM;
import static com.caldario.vollyball.Global.MAN_SERVE_IMG_NUM;
import static com.caldario.vollyball.Global.MAN_WALK_IMG_NUM;
import static com.caldario.vollyball.Global.PLAYER_JUMP_SPEED;
import static com.caldario.vollyball.Global.PLAYER_WALK_SPEED_DEMO;
import static com.caldario.vollyball.Global.PLAYER_WALK_SPEED_EASY;
import static com.caldario.vollyball.Global.PLAYER_WALK_SPEED_HARD;
import static com.caldario.vollyball.Global.PLAYER_WALK_SPEED_MEDIUM;
import static com.caldario.vollyball.Global.SCALING_COEFF;
import static com.caldario.vollyball.Global.TIMER_INTERVAL_1;
import static com.caldario.vollyball.Global.TIMER_INTERVAL_2;
import static com.caldario.vollyball.Global.WAVE_IMG_NUM;

/**
 * Hosts the GL surface and the ad views. Every scene reaches back to it through Global.g_Activity,
 * so onCreate must set that field before it constructs the first scene.
 */
public class BeachVolleyBall extends Activity {
    // -- Global
    public CCGLSurfaceView m_glSurfaceView;
    
    /**
     * Screen size in pixels, filled by getScaledCoordinate. The fields are static so the nested
     * static scene classes can read them without an activity reference.
     */
    private static float    camera_width = 0;
    private static float    camera_height = 0;
    /**
     * Scale factors against a 320x480 reference layout; a 720x1280 screen gives scaled_width 2.25
     * and scaled_height about 2.667. Sprite scales, font sizes, positions and every distance in
     * initValue are multiplied by one of these.
     */
    private static float    scaled_width = 0;
    private static float    scaled_height = 0;
    /**
     * Window size used for all layout. It stays null until getScaledCoordinate runs, so no scene
     * may be built before that call.
     */
    private static CCSize   m_winSize;
    
    /**
     * One music player shared by the activity and all scenes. Whichever loadMusic runs last
     * replaces it, MainScene.onNewGame releases it, and MediaPlayer.create returns null when it
     * cannot prepare the resource, which is why every use checks for null.
     */
    public static MediaPlayer  m_pMusicPlayer = null;
    
    /**
     * Ad unit ids read once in onCreate, the first for the banner and the second for the
     * interstitial.
     */
    private static final String ADMOB_PUBLISH_ID    = "YOUR_BANNER_AD_UNIT_ID";
    private static final String ADMOB_PUBLISH_ID_INIS = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    
    /**
     * Banner view created on the UI thread in onCreate. showBanner and hideBanner only change its
     * visibility and skip the change while it is still null.
     */
    private AdView            adView;
    private InterstitialAd 	interstitial;
    /**
     * Surface the Director renders into; it is also the activity's content view, and the banner is
     * laid over it.
     */
    private CCGLSurfaceView  mGLSurfaceView;
	/**
	 * Gameplay layer. It owns every sprite, label and menu of a match and advances the rally
	 * through the onGameTimer schedule. Pause menu 1 (new game, resume, sound, help, about) and
	 * pause menu 2 (start, level, sex, mode, back) live in this same layer, hidden and untouchable
	 * until a button opens them.
	 */
	static class GameScene extends Layer
	{
	    // -- Global
		public static SoundPool          m_Sound = null;
        /**
         * Maps SOUND_TYPE indexes 0 to 6 to the sample ids SoundPool.load returned; the pool and
         * this table are static, so a new GameScene's loadSound replaces both for every instance.
         */
        private static int []            m_nSoundArray = null;
	    // -- Private
	    boolean                 m_bGameIsPlaying;
	    /**
	     * True from initBallParam until a serve animation finishes. While it is set, a touch or
	     * tilt starts a serve instead of moving the player, and decideEngine picks a serve target
	     * rather than a rally shot.
	     */
	    private boolean			m_bServeHitFlag;
	    /**
	     * Set by evalView when a match ends so that resumeGame resets scores and positions before
	     * restarting the timer.
	     */
	    boolean 				m_bRestartFlag;
	    /**
	     * Reset in neither init method and read nowhere in this class; it is declared alongside
	     * the other match flags.
	     */
	    boolean                 m_bFirstHitFlag;
		/**
		 * True while the end-of-match panel is shown; the next touch dismisses it and opens pause
		 * menu 1.
		 */
		boolean 				m_bEvalView;
		/**
		 * True when the player won the last point, and at the start of each match. initPlayerParam
		 * and initBallParam read it to decide which side holds the ball and serves.
		 */
		boolean 				m_bWinFlag;
		/**
		 * Index into m_arrWaveImg, advanced once per tick by waveAnimate.
		 */
		int 					m_nWaveAnimateIdx;
	    // -- Background
	    Sprite      m_pSkySprite;
	    /**
	     * Scenery sprites are panned together by moveScreen and recentred by initPlayerParam at
	     * every new point.
	     */
	    Sprite      m_pBeachSprite;
	    Sprite      m_pWaveSprite;
	    Sprite      m_pNetSprite;
	    Sprite      m_pStatSprite;
	    // -- Score
		Label 		m_pPlayerScoreLabel;
		/**
		 * Score labels are rewritten whenever updateBallPos awards a point and whenever
		 * initGameParam clears the scores.
		 */
		Label 		m_pEnemyScoreLabel;
		/**
		 * Points for the player and the enemy; the match ends when one reaches 15 with a lead of
		 * at least 2.
		 */
		int 		m_nMyScore;
		int 		m_nEnemyScore;
		// -- Player
		Sprite      m_pEnemySprite;
		/**
		 * The player's sprite; playerAnimate swaps its texture every tick according to state and
		 * the chosen sex.
		 */
		Sprite      m_pPlayerSprite;
		/**
		 * Total horizontal pan applied to the scenery by moveScreen, in pixels. Targets computed
		 * in plain screen terms add it so they land on the same spot of the shifted court.
		 */
		float 		m_rMoveCount;
		/**
		 * Position, target, speeds, direction, state and ball-holding flag of the player's
		 * character; m_enemyInfo holds the same fields for the computer opponent.
		 */
		Global.PlayerInfo m_myPlayerInfo;
		Global.PlayerInfo m_enemyInfo;
		
		/**
		 * Frame index into whichever of the player's animation lists the current state uses; it is
		 * set back to 0 whenever a walk stops, a jump or serve ends, or autoEngine starts a jump.
		 */
		int 		m_nPlayerAnimateIdx;
		/**
		 * Single-frame textures for the READY and STAND poses; the WithBall variants show the
		 * character holding the ball before a serve.
		 */
		Texture2D   m_pPlayerStandTexture;
	    /**
	     * Frame lists for the male serve, jump and walk animations, filled by loadTextures.
	     */
	    ArrayList<Texture2D>    m_arrManServeImg;
	    ArrayList<Texture2D>    m_arrManJumpImg;
	    ArrayList<Texture2D>    m_arrManWalkImg;
	    Texture2D   m_pFemalePlayerStandTexture;
	    /**
	     * Frame lists for the female serve, jump and walk animations, filled by loadTextures with
	     * fixed counts of 4, 8 and 10.
	     */
	    ArrayList<Texture2D>    m_arrFemaleServeImg;
	    ArrayList<Texture2D>    m_arrFemaleJumpImg;
	    ArrayList<Texture2D>    m_arrFemaleWalkImg;

		/**
		 * Frame index for the enemy's current animation, managed like m_nPlayerAnimateIdx.
		 */
		int 		m_nEnemyAnimateIdx;
	    Texture2D   m_pEnemyStandTexture;
	    Texture2D   m_pPlayerWithBallTexture;
	    Texture2D   m_pEnemyWithBallTexture;
	    Texture2D   m_pFemalePlayerWithBallTexture;
	    
	    /**
	     * Frame lists for the enemy's serve, jump and walk animations.
	     */
	    ArrayList<Texture2D>    m_arrEnemyServeImg;
	    ArrayList<Texture2D>    m_arrEnemyJumpImg;
	    ArrayList<Texture2D>    m_arrEnemyWalkImg;
		// -- Ball
		Sprite  		m_pBallSprite;
		/**
		 * Cleared by initBallParam and not otherwise read in this class.
		 */
		int 			m_nBallFramTime;
		/**
		 * Ball position (X across, Y in depth, Z in height), velocity, flight timer and bounce
		 * count. updateBallPos integrates it and ballAnimate draws the sprite from it.
		 */
		Global.BallInfo m_ballInfo;
		/**
		 * Ticks waited before an automatic serve. The serve starts once this passes 20, giving
		 * about 21 ticks of pause after each point.
		 */
		int 			m_nFirstBallTimerDelayCount;
		/**
		 * Frame index for the spinning-ball animation, wrapped at the list size in ballAnimate.
		 */
		int 			m_nBallAnimateIdx;
	    /**
	     * Ball spin frames, cycled only while the ball is in flight.
	     */
	    ArrayList<Texture2D>    m_arrBallImg;
	    /**
	     * Wave frames, cycled every tick whether or not the ball moves.
	     */
	    ArrayList<Texture2D>    m_arrWaveImg;
		// -- Evaluate view
	    Sprite m_pEvalView;
		/**
		 * Labels for the end-of-match panel. evalView creates the list and the touch that
		 * dismisses the panel removes each entry from the layer and drops the list.
		 */
		ArrayList<Label> m_arrEvalLavel;
		
		// -- New Game Scene parameters
	    MenuItemImage   m_pPauseButton;
	    /**
	     * Pause menu 1 items. Each MenuItemImage calls the method named by its string selector on
	     * this layer by name, so renaming onNewGame, resumeGame, onSound, onHelp or onAbout would
	     * leave its button dead.
	     */
	    MenuItemImage   m_pNewGameItem;
	    MenuItemImage   m_pResumeItem;
	    MenuItemImage   m_pModeItem;
	    MenuItemImage   m_pSoundItem;
	    MenuItemImage   m_pHelpItem;
	    MenuItemImage   m_pHelpBreakItem;
	    MenuItemImage   m_pAboutItem;
	    /**
	     * Holds only the pause button; a separate menu so it can be hidden and disabled on its own
	     * while a pause menu is open.
	     */
	    Menu            m_pMenu;
	    /**
	     * Holds only the close button of the help view.
	     */
	    Menu            m_pHelpMenu;
	    Menu            m_pPauseMenu1;
	    Menu            m_pPauseMenu2;
	    /**
	     * Last touch point while the help image is open; ccTouchesMoved scrolls the image by the
	     * vertical distance from it and then stores the new point.
	     */
	    CCPoint 		m_HelpSpritePoint;
	    Sprite          m_pHelpSprite;
	    /**
	     * Text shown over the buttons; the Lavel labels are white while their button is the active
	     * choice and yellow otherwise.
	     */
	    Label           m_pModeLavel;
	    Label           m_pNewGameLavel;
	    Label           m_pResumeLavel;
	    Label           m_pSoundOnLavel;
	    Label           m_pHelpLavel;
	    Label           m_pAboutLavel;
	    Sprite          m_pAboutSprite;
	    /**
	     * Set while the about image is displayed so that the next touch closes it.
	     */
	    boolean 		m_bAboutViewFlag;
	    /**
	     * Set while the help image is displayed so that touch drags scroll it.
	     */
	    boolean 		m_bHelpViewFlag;
	    // -- Pause Scene2 parameters
	    MenuItemImage   m_pStartItem;
	    /**
	     * Pause menu 2 items, the in-game copy of SettingScene's buttons; they too call their
	     * handlers by name.
	     */
	    MenuItemImage   m_pLevelItem;
	    MenuItemImage   m_pSexItem;
	    MenuItemImage   m_pBackItem;
	    Label           m_pStartLavel;
	    Label           m_pLevelLavel;
	    Label           m_pSexLavel;
	    Label           m_pBackLavel;
	    /**
	     * Press counters for the settings buttons, cleared in the constructor and raised by the
	     * matching handlers.
	     */
	    int             m_nStartBtnCount;
	    int             m_nLevelBtnCount;
	    int             m_nSexBtnCount;
	    int             m_nModeBtnCount;
		
		/**
		 * Builds the whole layer in a fixed order: sounds, hidden pause menus and labels, the end
		 * panel, the pause button, scenery, scores, characters and ball, then textures, match
		 * state and the timer. initGameParam must run after the sprites and score labels exist,
		 * because it repositions and rewrites them.
		 */
		public GameScene()
		{
		    // The banner stays hidden during play; MainScene and SettingScene show it again when
		    // they are built.
		    Global.g_Activity.hideBanner();

		    // Music and sounds load before any sprite so the wave track is already playing when
		    // the first frame appears.
		    loadMusic();
		    loadSound();
			// -- Initialize
	        m_nBallFramTime = 0;
			// Ball and player records are created here once and then reset in place by the init
			// methods for every point.
			m_ballInfo = new Global.BallInfo();
			// My player info
			m_myPlayerInfo = new Global.PlayerInfo();
			// Enemy player info
			m_enemyInfo = new Global.PlayerInfo();
			
			// -- New Game Scene parameters
		    m_pNewGameItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "onNewGame");
		    // Buttons share gfx/button.png scaled by both factors; the five pause menu 1 rows sit
		    // at 5/6, 2/3, 1/2, 1/3 and 1/6 of the screen height.
		    m_pNewGameItem.setScaleX(scaled_width);
		    m_pNewGameItem.setScaleY(scaled_height);
		    m_pNewGameItem.setPosition(m_winSize.width/2.0f, m_winSize.height*5.0f/6.0f);
		    // Labels go at z 6, above their buttons at z 5, so the text is drawn on the shared
		    // button image; all stay hidden until a pause menu opens.
		    m_pNewGameLavel = Label.label("New Game", "American Typewriter",
		            20.0f*scaled_height);
		    m_pNewGameLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*5.0f/6.0f);
		    m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pNewGameLavel.setVisible(false);
		    this.addChild(m_pNewGameLavel, 6);
		    // Resume restarts the timer; after a finished match it first resets the match, see
		    // resumeGame.
		    m_pResumeItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "resumeGame");
		    m_pResumeItem.setScaleX(scaled_width);
		    m_pResumeItem.setScaleY(scaled_height);
		    m_pResumeItem.setPosition(m_winSize.width/2.0f, m_winSize.height*2.0f/3.0f);
		    m_pResumeLavel = Label.label("Resume", "American Typewriter",
		            20.0f*scaled_height);
		    m_pResumeLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*2.0f/3.0f);
		    m_pResumeLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pResumeLavel.setVisible(false);
		    this.addChild(m_pResumeLavel, 6);
		    m_pSoundItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "onSound");
		    m_pSoundItem.setScaleX(scaled_width);
		    m_pSoundItem.setScaleY(scaled_height);
		    m_pSoundItem.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
		    // Label text and colour mirror the current sound setting: yellow for on, white for
		    // off; onSound keeps them in step later.
		    if(Global.g_bSoundFlag){
		        m_pSoundOnLavel = Label.label("Sound On", "American Typewriter", 
		                20.0f*scaled_height);
		        m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
		    }
		    else{
		        m_pSoundOnLavel = Label.label("Sound Off", "American Typewriter", 
		                20.0f*scaled_height);
		        m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 255));
		    }
		    m_pSoundOnLavel.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
		    m_pSoundOnLavel.setVisible(false);
		    this.addChild(m_pSoundOnLavel, 6);
		    m_pHelpItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "onHelp");
		    m_pHelpItem.setScaleX(scaled_width);
		    m_pHelpItem.setScaleY(scaled_height);
		    m_pHelpItem.setPosition(m_winSize.width/2.0f, m_winSize.height/3.0f);
		    m_pHelpLavel = Label.label("Help", "American Typewriter", 20.0f*scaled_height);
		    m_pHelpLavel.setPosition(m_winSize.width/2.0f, m_winSize.height/3.0f);
		    m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pHelpLavel.setVisible(false);
		    this.addChild(m_pHelpLavel, 6);
		    
		    m_pAboutItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "onAbout");
		    m_pAboutItem.setScaleX(scaled_width);
		    m_pAboutItem.setScaleY(scaled_height);
		    m_pAboutItem.setPosition(m_winSize.width/2.0f, m_winSize.height/6.0f);
		    m_pAboutLavel = Label.label("About", "American Typewriter", 20.0f*scaled_height);
		    m_pAboutLavel.setPosition(m_winSize.width/2.0f, m_winSize.height/6.0f);
		    m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pAboutLavel.setVisible(false);
		    this.addChild(m_pAboutLavel, 6);
		    
		    // Menu placed at the origin so each item's own absolute position is used. It is hidden
		    // and untouchable until pauseGame opens it.
		    m_pPauseMenu1 = Menu.menu(m_pNewGameItem, m_pResumeItem,
		            m_pSoundItem, m_pHelpItem, m_pAboutItem);
		    m_pPauseMenu1.setPosition(0.0f, 0.0f);
		    this.addChild(m_pPauseMenu1, 5);
		    m_pPauseMenu1.setVisible(false);
		    m_pPauseMenu1.setIsTouchEnabled(false);
		    
		    // Close button for the help view, drawn at half scale.
		    m_pHelpBreakItem = MenuItemImage.item("gfx/help_break.png",
		            "gfx/help_break.png", this, "onHelpBreak");
		    m_pHelpBreakItem.setScaleX(scaled_width*0.5f);
		    m_pHelpBreakItem.setScaleY(scaled_height*0.5f);
		    // Placed 140 reference units right of centre and at 95% of the height, near the top
		    // right corner.
		    m_pHelpBreakItem.setPosition(m_winSize.width/2.0f+140.0f*scaled_width,
		            m_winSize.height*9.5f/10.0f);
		    m_pHelpMenu = Menu.menu(m_pHelpBreakItem);
		    m_pHelpMenu.setPosition(0.0f, 0.0f);
		    this.addChild(m_pHelpMenu, 5);
		    m_pHelpMenu.setVisible(false);
		    m_pHelpMenu.setIsTouchEnabled(false);
		    
		    // About image centred on screen; onAbout shows it and the next touch in ccTouchesBegan
		    // hides it.
		    m_pAboutSprite = Sprite.sprite("gfx/about.png");
		    m_pAboutSprite.setScaleX(scaled_width);
		    m_pAboutSprite.setScaleY(scaled_height);
		    m_pAboutSprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
		    m_pAboutSprite.setVisible(false);
		    this.addChild(m_pAboutSprite, 5);
		    m_bAboutViewFlag = false;
		    
		    // Help image starts centred; while help is open, drags move it and ccTouchesMoved
		    // clamps it.
		    m_pHelpSprite = Sprite.sprite("gfx/help.png");
		    m_pHelpSprite.setScaleX(scaled_width);
		    m_pHelpSprite.setScaleY(scaled_height);
		    m_pHelpSprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
		    m_pHelpSprite.setVisible(false);
		    this.addChild(m_pHelpSprite, 5);
		    m_bHelpViewFlag = false;
		    
		    // -- Pause Scene2 parameters
		    m_pStartItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "startGame");
		    // Pause menu 2 rows sit at 2/3, 3.2/6, 2.4/6, 1.6/6 and 0.8/6 of the height.
		    m_pStartItem.setScaleX(scaled_width);
		    m_pStartItem.setScaleY(scaled_height);
		    m_pStartItem.setPosition(m_winSize.width/2.0f, m_winSize.height*2.0f/3.0f);
		    m_pStartLavel = Label.label("Start", "American Typewriter",
		            20.0f*scaled_height);
		    m_pStartLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*2.0f/3.0f);
		    m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pStartLavel.setVisible(false);
		    this.addChild(m_pStartLavel, 6);
		    m_pLevelItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "onLevel");
		    m_pLevelItem.setScaleX(scaled_width);
		    m_pLevelItem.setScaleY(scaled_height);
		    m_pLevelItem.setPosition(m_winSize.width/2.0f, m_winSize.height*3.2f/6.0f);
		    // Initial label follows Global.g_nGameLevel; onLevel rewrites it each time the level
		    // cycles.
		    if(Global.g_nGameLevel == GAME_LEVEL.EASY_LEVEL){
		        m_pLevelLavel = Label.label("Easy", "American Typewriter", 
		                20.0f*scaled_height);
		    }
		    else if(Global.g_nGameLevel == GAME_LEVEL.MEDIUM_LEVEL){
		        m_pLevelLavel = Label.label("Medium", "American Typewriter", 
		                20.0f*scaled_height);
		    }
		    else if(Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL){
		        m_pLevelLavel = Label.label("Hard", "American Typewriter", 
		                20.0f*scaled_height);
		    }
		    m_pLevelLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*3.2f/6.0f);
		    m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pLevelLavel.setVisible(false);
		    this.addChild(m_pLevelLavel, 6);
		    m_pSexItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "onSex");
		    m_pSexItem.setScaleX(scaled_width);
		    m_pSexItem.setScaleY(scaled_height);
		    m_pSexItem.setPosition(m_winSize.width/2.0f, m_winSize.height*2.4f/6.0f);
		    // Initial label follows Global.g_nPlayerSex; onSex rewrites it on each toggle.
		    if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER){
		        m_pSexLavel = Label.label("Male", "American Typewriter", 
		                20.0f*scaled_width);
		    }
		    else if(Global.g_nPlayerSex == PLAYER_SEX.FEMALE_PLAYER){
		        m_pSexLavel = Label.label("Female", "American Typewriter", 
		                20.0f*scaled_width);
		    }
		    m_pSexLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*2.4f/6.0f);
		    m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pSexLavel.setVisible(false);
		    this.addChild(m_pSexLavel, 6);
		    // Mode button; the label below follows Global.g_nGameMode and onMode rewrites it.
		    m_pModeItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "onMode");
		    m_pModeItem.setScaleX(scaled_width);
		    m_pModeItem.setScaleY(scaled_height);
		    m_pModeItem.setPosition(m_winSize.width/2.0f, m_winSize.height*1.6f/6.0f);
		    // Demo lets the computer play both sides, Touch and Tilt take the player's movement
		    // from the screen or the accelerometer.
		    if(Global.g_nGameMode == GAME_MODE.DEMO_MODE){
		        m_pModeLavel = Label.label("Demo", "American Typewriter", 
		                20.0f*scaled_height);
		    }
		    else if(Global.g_nGameMode == GAME_MODE.TOUCH_MODE){
		        m_pModeLavel = Label.label("Touch", "American Typewriter", 
		                20.0f*scaled_height);
		    }
		    else if(Global.g_nGameMode == GAME_MODE.TILT_MODE){
		        m_pModeLavel = Label.label("Tilt", "American Typewriter", 
		                20.0f*scaled_height);
		    }
		    m_pModeLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*1.6f/6.0f);
		    m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pModeLavel.setVisible(false);
		    this.addChild(m_pModeLavel, 6);
		    
		    // Back returns from pause menu 2 to pause menu 1 without starting play.
		    m_pBackItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
		            this, "onBack");
		    m_pBackItem.setScaleX(scaled_width);
		    m_pBackItem.setScaleY(scaled_height);
		    m_pBackItem.setPosition(m_winSize.width/2.0f, m_winSize.height*0.8f/6.0f);
		    m_pBackLavel = Label.label("Back", "American Typewriter", 
		            20.0f*scaled_height);
		    m_pBackLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*0.8f/6.0f);
		    m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
		    m_pBackLavel.setVisible(false);
		    this.addChild(m_pBackLavel, 6);
		    
		    // Press counters start at zero for each new layer.
		    m_nStartBtnCount = 0;
		    m_nLevelBtnCount = 0;
		    m_nSexBtnCount = 0;
		    m_nModeBtnCount = 0;
		    
		    // Second pause page, reached through New Game; hidden until onNewGame shows it.
		    m_pPauseMenu2 = Menu.menu(m_pStartItem, m_pLevelItem, m_pSexItem,
		            m_pModeItem, m_pBackItem);
		    m_pPauseMenu2.setPosition(0.0f, 0.0f);
		    this.addChild(m_pPauseMenu2, 5);
		    m_pPauseMenu2.setVisible(false);
		    m_pPauseMenu2.setIsTouchEnabled(false);

		    // -- Evaluation View Layer
		    m_pEvalView = Sprite.sprite("gfx/eval_view.png");
		    // End-of-match panel, centred over the stopped game and shown by evalView.
		    m_pEvalView.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
		    m_pEvalView.setScaleX(scaled_width);
		    m_pEvalView.setScaleY(scaled_height);
		    m_pEvalView.setVisible(false);
		    this.addChild(m_pEvalView, 5);
		    
		    // -- Pause Button
		    m_pPauseButton = MenuItemImage.item("gfx/back.png", "gfx/back.png",
		            this, "pauseGame");
		    // Placed 290 reference units from the left and 100 below the top, near the top right
		    // of the 320-wide layout, at 70% scale.
		    m_pPauseButton.setPosition(290*scaled_width,
		            m_winSize.height-100*scaled_height);
		    m_pPauseButton.setScaleX(scaled_width*0.7f);
		    m_pPauseButton.setScaleY(scaled_height*0.7f);
		    // This single-item menu at z 1 is the only control visible during play; it calls
		    // pauseGame.
		    m_pMenu = Menu.menu(m_pPauseButton);
		    m_pMenu.setPosition(0,0); 
		    this.addChild(m_pMenu, 1);
		    
			// -- Create background
			m_pSkySprite = Sprite.sprite("gfx/sky.png");
			// Sky sprite; its x position is what moveScreen compares against the pan limits.
			m_pSkySprite.setScaleX(scaled_width);
			m_pSkySprite.setScaleY(scaled_height);
			m_pSkySprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
	        addChild(m_pSkySprite, 0);
	        
	        // Beach, wave and net below are positioned from the beach texture's height so they
	        // stack from the screen bottom upward.
	        m_pBeachSprite = Sprite.sprite("gfx/beach.png");
	        m_pBeachSprite.setScaleX(scaled_width);
	        m_pBeachSprite.setScaleY(scaled_height);
	        // A centre at half the scaled texture height puts the beach's bottom edge on the
	        // bottom of the screen.
	        m_pBeachSprite.setPosition(m_winSize.width/2.0f,
	                m_pBeachSprite.getTexture().getHeight()*scaled_height/2.0f);
	        addChild(m_pBeachSprite, 0);
			
	        m_pWaveSprite = Sprite.sprite("gfx/wave_1.png");
	        m_pWaveSprite.setScaleX(scaled_width);
	        m_pWaveSprite.setScaleY(scaled_height);
	        // The wave strip is centred half its own height above the beach top, so it rests on
	        // the beach.
	        m_pWaveSprite.setPosition(m_winSize.width/2.0f,
	                (m_pBeachSprite.getTexture().getHeight()+
	                        m_pWaveSprite.getTexture().getHeight()/2.0f)*scaled_height);
	        addChild(m_pWaveSprite, 0);
	        
	        m_pNetSprite = Sprite.sprite("gfx/net.png");
	        m_pNetSprite.setScaleX(scaled_width);
	        m_pNetSprite.setScaleY(scaled_height);
	        // The net's centre is a quarter of the wave height above the beach top; it sits at z 2
	        // so ballAnimate can order the ball and characters around it.
	        m_pNetSprite.setPosition(m_winSize.width/2.0f,
	                (m_pBeachSprite.getTexture().getHeight()+
	                        m_pWaveSprite.getTexture().getHeight()/4.0f)*scaled_height);
	        addChild(m_pNetSprite, 2);

	        // -- Score Labels
	        m_pPlayerScoreLabel = Label.label(String.format("%d", m_nMyScore), 
	                "American Typewriter", 20.0f*scaled_height);
	        // The player's score sits below the enemy's, at 16/20 and 17/20 of the screen height
	        // near the left edge.
	        m_pPlayerScoreLabel.setPosition(20.0f*scaled_width, 
	                m_winSize.height*16.0f/20.0f);
	        addChild(m_pPlayerScoreLabel, 1);
	        m_pEnemyScoreLabel = Label.label(String.format("%d", m_nEnemyScore), 
	                "American Typewriter", 20.0f*scaled_height);
	        m_pEnemyScoreLabel.setPosition(20.0f*scaled_width, 
	                m_winSize.height*17.0f/20.0f);
	        addChild(m_pEnemyScoreLabel, 1);
			
			// -- Adding Enemy player
	        m_pEnemySprite = Sprite.sprite("gfx/enemy_stand.png");
	        // Enemy stands on the far side at about a third of the height;
	        // m_enemyInfo.m_rPlayerPositionY is set with the same 1.03/3 factor.
	        m_pEnemySprite.setScaleX(scaled_width);
	        m_pEnemySprite.setScaleY(scaled_height);
	        // Enemy starts at horizontal centre at z 1, behind the net.
	        m_pEnemySprite.setPosition(m_winSize.width/2.0f, m_winSize.height*1.03f/3.0f);
	        addChild(m_pEnemySprite, 1);
			
	        // -- Adding Your player
	        if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER)
	            m_pPlayerSprite = Sprite.sprite("gfx/man_serve_1.png");
	        else
	            m_pPlayerSprite = Sprite.sprite("gfx/man_serve_1.png");
	        // The starting texture only matters until the first tick, when playerAnimate picks the
	        // texture by sex and state.
	        m_pPlayerSprite.setScaleX(scaled_width);
	        m_pPlayerSprite.setScaleY(scaled_height);
	        // Player stands at a sixth of the height on the near court at z 3, in front of the
	        // net; m_myPlayerInfo.m_rPlayerPositionY holds the same value.
	        m_pPlayerSprite.setPosition(m_winSize.width/2.0f, m_winSize.height/6.0f);
	        addChild(m_pPlayerSprite, 3);
			
			// -- Adding Ball
	        m_pBallSprite = Sprite.sprite("gfx/ball_1.png");
	        // Ball begins at z 2, the net's level; ballAnimate reorders it every tick from its
	        // depth.
	        m_pBallSprite.setScaleX(scaled_width);
	        m_pBallSprite.setScaleY(scaled_height);
	        // Matches initBallParam's serving spot for the player: 5% right of centre, with height
	        // Z added on top of depth Y at size rate 1.
	        m_pBallSprite.setPosition(m_winSize.width*1.05f/2.0f, INIT_BALL_POS_Y+INIT_BALL_POS_Z);
	        addChild(m_pBallSprite, 2);
	        
	        // -- Load animation textures
			loadTextures();

			// -- Initialize game parameters
			initGameParam();

			// -- Timer Setting
			if(Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL){
			    // Hard level ticks on TIMER_INTERVAL_2 and the other levels on TIMER_INTERVAL_1;
			    // resumeGame and startGame repeat the same choice when they reschedule.
			    this.schedule("onGameTimer", TIMER_INTERVAL_2);
			}
			else{
			    this.schedule("onGameTimer", TIMER_INTERVAL_1);
			}
			
			// -- Enable the touch event
			this.isTouchEnabled_ = true;
	        // Touches drive touch mode and the menus; accelerometer readings drive tilt mode.
	        this.isAccelerometerEnabled_ = true;
		}
		
	    /**
	     * Replaces the shared music player with the looping wave track. It starts only when sound
	     * is on; onSound starts or pauses it later.
	     */
	    private void loadMusic()
	    {
	        // Whatever the shared player held before is replaced without being stopped here;
	        // MainScene.onNewGame has already released the title music on the usual path.
	        m_pMusicPlayer = MediaPlayer.create(Director.sharedDirector().getActivity(), R.raw.waves);
	        // MediaPlayer.create returns null when the resource cannot be prepared, so start is
	        // guarded.
	        if(Global.g_bSoundFlag && m_pMusicPlayer != null){
	            m_pMusicPlayer.start();
	            m_pMusicPlayer.setLooping(true);
	        }
	    }
	    
	    // Load sounds
	    private void loadSound()
	    {
	        // Each new GameScene releases the pool left by the previous one before creating its
	        // own.
	        if(m_Sound != null)
	            m_Sound.release();
	        // The pool allows one stream, so a new effect takes the place of one that is still
	        // playing.
	        m_Sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	        // Seven slots indexed by the SOUND_TYPE constants, which must stay within 0 to 6.
	        m_nSoundArray = new int[7];
	        // SoundPool.load returns a sample id that playSound later passes to play.
	        m_nSoundArray[SOUND_TYPE.MISS_SOUND] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.miss, 1);
	        m_nSoundArray[SOUND_TYPE.WHISTLE_SOUND] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.whistle, 1); 
	        m_nSoundArray[SOUND_TYPE.HIT_SOUND] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.hit, 1);
	        m_nSoundArray[SOUND_TYPE.SCORE_SOUND] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.score, 1);
	        m_nSoundArray[SOUND_TYPE.FEMALE_SOUND] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.grunt_female, 1);
	        m_nSoundArray[SOUND_TYPE.MALE_SOUND] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.grunt_male, 1);
	        m_nSoundArray[SOUND_TYPE.END_SOUND] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.music14, 1);
	    }
	    
	    /**
	     * Plays one effect at full volume on both channels, priority 0, no loop, normal rate, and
	     * only when sound is on. Many callers test Global.g_bSoundFlag first as well, which gives
	     * the same result.
	     */
	    private void playSound(int type)
	    {
	        if(Global.g_bSoundFlag){
	            m_Sound.play(m_nSoundArray[type], 1, 1, 0, 0, 1);
	        }
	    }
	    
	    /**
	     * Runs when the layer leaves the stage.
	     */
	    @Override
	    public void onExit()
	    {
	        // The base class's exit handling runs before the lists are cleared.
	        super.onExit();
	        // removeAll with the list itself empties each list, dropping this layer's references
	        // to the cached textures.
	        if(m_arrWaveImg != null)
	            m_arrWaveImg.removeAll(m_arrWaveImg);
	        if(m_arrManServeImg != null)
	            m_arrManServeImg.removeAll(m_arrManServeImg);
	        if(m_arrManJumpImg != null)
	            m_arrManJumpImg.removeAll(m_arrManJumpImg);
	        if(m_arrManWalkImg != null)
	            m_arrManWalkImg.removeAll(m_arrManWalkImg);
	        if(m_arrFemaleServeImg != null)
	            m_arrFemaleServeImg.removeAll(m_arrFemaleServeImg);
	        if(m_arrFemaleJumpImg != null)
	            m_arrFemaleJumpImg.removeAll(m_arrFemaleJumpImg);
	        if(m_arrFemaleWalkImg != null)
	            m_arrFemaleWalkImg.removeAll(m_arrFemaleWalkImg);
	        if(m_arrEnemyServeImg != null)
	            m_arrEnemyServeImg.removeAll(m_arrEnemyServeImg);
	        if(m_arrEnemyJumpImg != null)
	            m_arrEnemyJumpImg.removeAll(m_arrEnemyJumpImg);
	        if(m_arrEnemyWalkImg != null)
	            m_arrEnemyWalkImg.removeAll(m_arrEnemyWalkImg);
	        if(m_arrBallImg != null)
	            m_arrBallImg.removeAll(m_arrBallImg);
	        if(m_arrEvalLavel != null)
	            m_arrEvalLavel.removeAll(m_arrEvalLavel);
	        
	        // The timer is stopped only if a game is still running; pauseGame and the end of a
	        // match have already unscheduled it otherwise.
	        if(m_bGameIsPlaying)
	            this.unschedule("onGameTimer");
	    }
		
		// **Load the animation textures of waves, players and ball
	    private void loadTextures()
	    {
	        // Frames are named with a 1-based suffix, so index i loads file i+1.
	        // TextureManager.addImage returns the shared texture for a path, so a later GameScene
	        // gets the cached textures back.
	        int i;
	        m_arrWaveImg = new ArrayList<Texture2D>();
	        // WAVE_IMG_NUM frames are loaded; waveAnimate wraps at the list's size.
	        for(i=0; i<WAVE_IMG_NUM; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/wave_%d.png", i+1));
	            m_arrWaveImg.add(tmpTexture);
	        }
	        // Single-frame poses for the male character: standing, and holding the ball before a
	        // serve (the first serve frame).
	        m_pPlayerStandTexture = TextureManager.sharedTextureManager().addImage(
	                "gfx/man_stand.png");
	        m_pPlayerWithBallTexture = TextureManager.sharedTextureManager().addImage(
	                "gfx/man_serve_1.png");
	        m_arrManServeImg = new ArrayList<Texture2D>();
	        // MAN_SERVE_IMG_NUM serve frames; the serve ends and the ball is released after the
	        // last one.
	        for(i=0; i<MAN_SERVE_IMG_NUM; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/man_serve_%d.png", i+1));
	            m_arrManServeImg.add(tmpTexture);
	        }
	        m_arrManJumpImg = new ArrayList<Texture2D>();
	        // Jump frames; the first half raises the character and the rest lower it.
	        for(i=0; i<MAN_JUMP_IMG_NUM; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/man_jump_%d.png", i+1));
	            m_arrManJumpImg.add(tmpTexture);
	        }
	        m_arrManWalkImg = new ArrayList<Texture2D>();
	        for(i=0; i<MAN_WALK_IMG_NUM; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/man_walk_%d.png", i+1));
	            m_arrManWalkImg.add(tmpTexture);
	        }

	        // Female poses mirror the male ones, standing and holding the ball.
	        m_pFemalePlayerStandTexture = TextureManager.sharedTextureManager().addImage(
	                "gfx/woman_stand.png");
	        m_pFemalePlayerWithBallTexture = TextureManager.sharedTextureManager().addImage(
                    "gfx/woman_serve_1.png");
	        m_arrFemaleServeImg = new ArrayList<Texture2D>();
	        // Female lists use fixed counts, 4 serve, 8 jump and 10 walk frames, where the male
	        // and enemy lists use Global constants.
	        for(i=0; i<4; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/woman_serve_%d.png", i+1));
	            m_arrFemaleServeImg.add(tmpTexture);
	        }
	        m_arrFemaleJumpImg = new ArrayList<Texture2D>();
	        for(i=0; i<8; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/woman_jump_%d.png", i+1));
	            m_arrFemaleJumpImg.add(tmpTexture);
	        }
	        m_arrFemaleWalkImg = new ArrayList<Texture2D>();
	        for(i=0; i<10; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/woman_walk_%d.png", i+1));
	            m_arrFemaleWalkImg.add(tmpTexture);
	        }

	        // Enemy poses: standing, and holding the ball before its serve.
	        m_pEnemyStandTexture = TextureManager.sharedTextureManager().addImage(
	                "gfx/enemy_stand.png");
	        m_pEnemyWithBallTexture = TextureManager.sharedTextureManager().addImage(
                    "gfx/enemy_serve_1.png");
	        // Enemy serve, jump and walk frames follow the same naming and 1-based numbering.
	        m_arrEnemyServeImg = new ArrayList<Texture2D>();
	        for(i=0; i<ENEMY_SERVE_IMG_NUM; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/enemy_serve_%d.png", i+1));
	            m_arrEnemyServeImg.add(tmpTexture);
	        }
	        m_arrEnemyJumpImg = new ArrayList<Texture2D>();
	        for(i=0; i<ENEMY_JUMP_IMG_NUM; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/enemy_jump_%d.png", i+1));
	            m_arrEnemyJumpImg.add(tmpTexture);
	        }
	        m_arrEnemyWalkImg = new ArrayList<Texture2D>();
	        for(i=0; i<ENEMY_WALK_IMG_NUM; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/enemy_walk_%d.png", i+1));
	            m_arrEnemyWalkImg.add(tmpTexture);
	        }
	        
	        // Ball spin frames; ballAnimate shows frame 0 while the ball waits.
	        m_arrBallImg = new ArrayList<Texture2D>();
	        for(i=0; i<BALL_IMG_NUM; i++){
	            Texture2D tmpTexture = TextureManager.sharedTextureManager().addImage(
	                    String.format("gfx/ball_%d.png", i+1));
	            m_arrBallImg.add(tmpTexture);
	        }
	    }

		
		// **Initial game parameter for re-start game
	    private void initGameParam()
	    {
	        // Resets a whole match: flags, both scores and their labels, then the characters and
	        // the ball. m_bWinFlag is set true before the two init calls, so the player serves
	        // first in every new match.
	        m_bGameIsPlaying = true;
	        m_bRestartFlag = false;
			// Initial evaluation variable
			m_bEvalView = false;
			
			// Scores go back to zero and the labels are rewritten at once so the display matches.
			m_nMyScore = 0;
			m_nEnemyScore = 0;
            m_pPlayerScoreLabel.setString(String.format("%d", m_nMyScore));
            m_pEnemyScoreLabel.setString(String.format("%d", m_nEnemyScore));
            // Wave animation restarts from its first frame.
            m_nWaveAnimateIdx = 0;
            m_bWinFlag = true;
            // Both init methods read m_bWinFlag, which is already true here; characters are placed
            // first, then the ball.
            initPlayerParam();
            initBallParam();
	    }
	    
	    /**
	     * Puts both characters back in READY at centre court for a new point, sets their speeds
	     * from mode and level, and gives the ball to whoever won the last point.
	     */
	    private void initPlayerParam()
	    {
	        // Undoes any moveScreen pan by recentring the scenery; m_rMoveCount is zeroed below
	        // for the same reason.
	        m_pSkySprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
	        m_pWaveSprite.setPosition(m_winSize.width/2.0f,
	                (m_pBeachSprite.getHeight()+
	                        m_pWaveSprite.getHeight()/2.0f)*scaled_height);
            m_pNetSprite.setPosition(m_winSize.width/2.0f,
                    (m_pBeachSprite.getHeight()+
                            m_pWaveSprite.getHeight()/4.0f)*scaled_height);
	        m_pBeachSprite.setPosition(m_winSize.width/2.0f,
	                m_pBeachSprite.getHeight()*scaled_height/2.0f);
            // With the scenery recentred, logical and screen x coordinates coincide again.
            m_rMoveCount = 0;

            // READY shows the holding-ball texture when m_bAchiveBallFlag is set and the plain
            // stand pose otherwise.
            m_nPlayerAnimateIdx = 0;
            m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_READY;
            // Position and target are equal, so playerAnimate does not start a walk until
            // something sets a new target.
            m_myPlayerInfo.m_rPlayerPositionX = m_winSize.width/2.0f;
            m_myPlayerInfo.m_rTargetPositionX = m_winSize.width/2.0f;
            m_myPlayerInfo.m_rPlayerPositionY = m_winSize.height/6.0f;
            // Direction is +1 or -1 and multiplies the speed in the walk step.
            m_myPlayerInfo.m_nMoveDirect = 1;
            // Walking speed per tick: demo uses the demo speed, otherwise the level decides. With
            // scale 1 that is 6 in demo, 20 on easy, 17 on medium and 15 on hard pixels per tick.
            if(Global.g_nGameMode == GAME_MODE.DEMO_MODE)
                m_myPlayerInfo.m_rPlayerSpeedX = PLAYER_WALK_SPEED_DEMO;
            else if(Global.g_nGameLevel == GAME_LEVEL.EASY_LEVEL)
                m_myPlayerInfo.m_rPlayerSpeedX = PLAYER_WALK_SPEED_EASY;
            else if(Global.g_nGameLevel == GAME_LEVEL.MEDIUM_LEVEL)
                m_myPlayerInfo.m_rPlayerSpeedX = PLAYER_WALK_SPEED_MEDIUM;
            else if(Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL)
                m_myPlayerInfo.m_rPlayerSpeedX = PLAYER_WALK_SPEED_HARD;
            // Jump speed is the height change per jump frame.
            m_myPlayerInfo.m_rPlayerSpeedY = PLAYER_JUMP_SPEED;
            // In demo mode autoEngine moves and hits for the player; in touch and tilt modes the
            // input handlers move the player.
            if(Global.g_nGameMode == GAME_MODE.DEMO_MODE){
                m_myPlayerInfo.m_bControlAuto = true;
            }
            else{
                m_myPlayerInfo.m_bControlAuto = false;
            }
            // The winner of the last point holds the ball: the player when m_bWinFlag is set, the
            // enemy otherwise.
            if(m_bWinFlag){
                m_myPlayerInfo.m_bAchiveBallFlag = true;
            }
            else{
                m_myPlayerInfo.m_bAchiveBallFlag = false;
            }
            m_nEnemyAnimateIdx = 0;
            // Enemy position and target start equal at centre, on the far-court line a third of
            // the way up.
            m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_READY;
            m_enemyInfo.m_rTargetPositionX = m_winSize.width/2.0f;
            m_enemyInfo.m_rPlayerPositionX = m_winSize.width/2.0f;
            m_enemyInfo.m_rPlayerPositionY = m_winSize.height*1.03f/3.0f;
            m_enemyInfo.m_nMoveDirect = 1;
            // Enemy speed is the demo speed times SCALING_COEFF (0.5) for the far court, then
            // scaled by level: with scale 1 that is 3.0 in demo, 3.6 easy, 4.2 medium and 4.5
            // hard.
            if(Global.g_nGameMode == GAME_MODE.DEMO_MODE)
                m_enemyInfo.m_rPlayerSpeedX = PLAYER_WALK_SPEED_DEMO*Global.SCALING_COEFF;
            else if(Global.g_nGameLevel == GAME_LEVEL.EASY_LEVEL)
                m_enemyInfo.m_rPlayerSpeedX = PLAYER_WALK_SPEED_DEMO*Global.SCALING_COEFF*1.2f;
            else if(Global.g_nGameLevel == GAME_LEVEL.MEDIUM_LEVEL)
                m_enemyInfo.m_rPlayerSpeedX = PLAYER_WALK_SPEED_DEMO*Global.SCALING_COEFF*1.4f;
            else if(Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL)
                m_enemyInfo.m_rPlayerSpeedX = PLAYER_WALK_SPEED_DEMO*Global.SCALING_COEFF*1.5f;
            // The enemy's jump rise is halved the same way, matching its smaller far-court figure.
            m_enemyInfo.m_rPlayerSpeedY = PLAYER_JUMP_SPEED*Global.SCALING_COEFF;
            // The enemy is always computer-controlled.
            m_enemyInfo.m_bControlAuto = true;
            // The enemy holds the ball only when the player lost the last point.
            if(m_bWinFlag){
                m_enemyInfo.m_bAchiveBallFlag = false;
            }
            else{
                m_enemyInfo.m_bAchiveBallFlag = true;
            }
	    }
	    
	    /**
	     * Stops the ball and clears its velocity, timers and bounce count for a new point, then
	     * places it beside whichever side serves.
	     */
	    private void initBallParam()
	    {
            // -- Initial some parameter
            m_nBallFramTime = 0;
            // The pan total is cleared here too; initPlayerParam recentres the scenery, which is
            // what makes zero correct.
            m_rMoveCount = 0;
            // Restarts the pre-serve wait that autoEngine counts.
            m_nFirstBallTimerDelayCount = 0;

            // Flight timer is the t of the height parabola in updateBallPos; it restarts at every
            // hit and bounce.
            m_ballInfo.m_rFlyingTimerCount = 0;
            m_ballInfo.m_rBallFlyingTime = 0;
            m_ballInfo.m_rTargetPositionX = 0;
            // Marks the next hit as a serve until the serve animation ends.
            m_bServeHitFlag = true;
            m_nBallAnimateIdx = 0;
            // The ball waits in place until a serve animation sets this flag.
            m_ballInfo.m_bIsMoving = false;
            // Bounce count; a point is settled on the tenth landing.
            m_ballInfo.m_nBallFallNum = 0;
            m_ballInfo.m_rBallSpeedX = 0;
            m_ballInfo.m_rBallSpeedY = 0;
            m_ballInfo.m_rBallSpeedZ = 0;
            // Player's serve: near court, full size, 5% right of centre. Enemy's serve: far court
            // at FINAL_BALL_POS_Y, size SCALING_COEFF (0.5), 5% left of centre. Both start at
            // launch height INIT_BALL_POS_Z.
            if(m_bWinFlag){
                m_ballInfo.m_rBallPosX = m_winSize.width*1.05f/2.0f;
                m_ballInfo.m_rBallSizeRate = 1.0f;
                m_ballInfo.m_rBallPosY = INIT_BALL_POS_Y;
                m_ballInfo.m_rBallPosZ = INIT_BALL_POS_Z;
            }
            else{
                m_ballInfo.m_rBallPosX = m_winSize.width*0.95f/2.0f;
                m_ballInfo.m_rBallSizeRate = SCALING_COEFF;
                m_ballInfo.m_rBallPosY = FINAL_BALL_POS_Y;
                m_ballInfo.m_rBallPosZ = INIT_BALL_POS_Z;
            }
	    }
	    
        /**
         * One game tick. autoEngine runs before playerAnimate and ballAnimate, so the states and
         * velocities it sets take effect in the same tick; moveScreen runs last and shifts the
         * logical positions, which the character sprites pick up on the next tick.
         */
        public void onGameTimer(float dt)
        {
            // Waves animate on every tick, including while the ball waits for a serve.
            waveAnimate();
            autoEngine();
            playerAnimate();
            ballAnimate();
            moveScreen();
        }
        
        /**
         * Pans the scenery sideways by BACKGROUND_MOVE_SPEED per tick to follow the ball, and
         * moves every logical x (both characters, their targets, the ball and its target) by the
         * same amount so they stay put on the court; m_rMoveCount keeps the running total. Four
         * independent checks run each tick, so more than one can apply.
         */
        private void moveScreen()
        {
            // Ball coming toward the player (Y speed not positive) and left of 80 reference units:
            // slide the scenery right until the sky's centre reaches 240 units, then hold it
            // there.
            if(m_ballInfo.m_rBallPosX < 80*scaled_width &&
                    m_ballInfo.m_rBallSpeedY <= 0){
                // With scale 1 the move speed is 2, so a full pan from 160 to 240 takes 40 ticks
                // and leaves m_rMoveCount at 80.
                if(m_pSkySprite.getPositionX() < 240*scaled_width){
                    m_pSkySprite.setPosition(CCPoint.ccpAdd(
                            CCPoint.ccp(m_pSkySprite.getPositionX(), m_pSkySprite.getPositionY()),
                            CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                            CCPoint.ccpAdd(
                                    CCPoint.ccp(m_pSkySprite.getPositionX(), m_pSkySprite.getPositionY()),
                                    CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                    m_pWaveSprite.setPosition(CCPoint.ccpAdd(
                            CCPoint.ccp(m_pWaveSprite.getPositionX(), m_pWaveSprite.getPositionY()),
                            CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                            CCPoint.ccpAdd(
                                    CCPoint.ccp(m_pWaveSprite.getPositionX(), m_pWaveSprite.getPositionY()),
                                    CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                    m_pNetSprite.setPosition(CCPoint.ccpAdd(
                            CCPoint.ccp(m_pNetSprite.getPositionX(), m_pNetSprite.getPositionY()),
                            CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                            CCPoint.ccpAdd(
                                    CCPoint.ccp(m_pNetSprite.getPositionX(), m_pNetSprite.getPositionY()),
                                    CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                    m_pBeachSprite.setPosition(CCPoint.ccpAdd(
                            CCPoint.ccp(m_pBeachSprite.getPositionX(), m_pBeachSprite.getPositionY()),
                            CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                            CCPoint.ccpAdd(
                                    CCPoint.ccp(m_pBeachSprite.getPositionX(), m_pBeachSprite.getPositionY()),
                                    CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                    // Logical positions move with the scenery so sprites drawn from them stay on
                    // the same spot of sand.
                    m_myPlayerInfo.m_rPlayerPositionX += BACKGROUND_MOVE_SPEED;
                    m_myPlayerInfo.m_rTargetPositionX += BACKGROUND_MOVE_SPEED;
                    m_enemyInfo.m_rPlayerPositionX += BACKGROUND_MOVE_SPEED;
                    m_enemyInfo.m_rTargetPositionX += BACKGROUND_MOVE_SPEED;
                    m_ballInfo.m_rBallPosX += BACKGROUND_MOVE_SPEED;
                    m_ballInfo.m_rTargetPositionX += BACKGROUND_MOVE_SPEED;
                    m_rMoveCount += BACKGROUND_MOVE_SPEED;
                }
                else{
                    // At the pan limit the scenery is snapped into place; only the sprites are
                    // set, since the logical positions were shifted step by step on the way.
                    m_pSkySprite.setPosition(240*scaled_width, m_winSize.height/2.0f);
                    m_pWaveSprite.setPosition(240*scaled_width,
                            (m_pBeachSprite.getHeight()+
                                    m_pWaveSprite.getHeight()/2.0f)*scaled_height);
                    m_pNetSprite.setPosition(240*scaled_width,
                            (m_pBeachSprite.getHeight()+
                                    m_pWaveSprite.getHeight()/4.0f)*scaled_height);
                    m_pBeachSprite.setPosition(240*scaled_width,
                            m_pBeachSprite.getHeight()*scaled_height/2.0f);
                }
            }
                // Ball heading away (positive Y speed) after a right pan: slide the scenery back
                // left toward the screen centre, moving the logical positions with it.
                if(m_pSkySprite.getPositionX() > m_winSize.width/2.0f &&
                        m_ballInfo.m_rBallSpeedY > 0){
                    if(m_pSkySprite.getPositionX() > m_winSize.width/2.0f){
                        m_pSkySprite.setPosition(CCPoint.ccpSub(
                                CCPoint.ccp(m_pSkySprite.getPositionX(), m_pSkySprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpSub(
                                        CCPoint.ccp(m_pSkySprite.getPositionX(), m_pSkySprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pWaveSprite.setPosition(CCPoint.ccpSub(
                                CCPoint.ccp(m_pWaveSprite.getPositionX(), m_pWaveSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpSub(
                                        CCPoint.ccp(m_pWaveSprite.getPositionX(), m_pWaveSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pNetSprite.setPosition(CCPoint.ccpSub(
                                CCPoint.ccp(m_pNetSprite.getPositionX(), m_pNetSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpSub(
                                        CCPoint.ccp(m_pNetSprite.getPositionX(), m_pNetSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pBeachSprite.setPosition(CCPoint.ccpSub(
                                CCPoint.ccp(m_pBeachSprite.getPositionX(), m_pBeachSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpSub(
                                        CCPoint.ccp(m_pBeachSprite.getPositionX(), m_pBeachSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_myPlayerInfo.m_rPlayerPositionX -= BACKGROUND_MOVE_SPEED;
                        m_myPlayerInfo.m_rTargetPositionX -= BACKGROUND_MOVE_SPEED;
                        m_enemyInfo.m_rPlayerPositionX -= BACKGROUND_MOVE_SPEED;
                        m_enemyInfo.m_rTargetPositionX -= BACKGROUND_MOVE_SPEED;
                        m_ballInfo.m_rBallPosX -= BACKGROUND_MOVE_SPEED;
                        m_ballInfo.m_rTargetPositionX -= BACKGROUND_MOVE_SPEED;
                        m_rMoveCount -= BACKGROUND_MOVE_SPEED;
                    }
                    else{
                        m_pSkySprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
                        m_pWaveSprite.setPosition(m_winSize.width/2.0f,
                                (m_pBeachSprite.getHeight()+
                                        m_pWaveSprite.getHeight()/2.0f)*scaled_height);
                        m_pNetSprite.setPosition(m_winSize.width/2.0f,
                                (m_pBeachSprite.getHeight()+
                                        m_pWaveSprite.getHeight()/4.0f)*scaled_height);
                        m_pBeachSprite.setPosition(m_winSize.width/2.0f,
                                m_pBeachSprite.getHeight()*scaled_height/2.0f);
                    }
                }
                // Ball coming toward the player and right of 240 reference units: slide the
                // scenery left until the sky's centre reaches 80 units, then hold it there.
                if(m_ballInfo.m_rBallPosX > 240*scaled_width &&
                        m_ballInfo.m_rBallSpeedY <= 0){
                    if(m_pSkySprite.getPositionX() > 80*scaled_width){
                        m_pSkySprite.setPosition(CCPoint.ccpSub(
                                CCPoint.ccp(m_pSkySprite.getPositionX(), m_pSkySprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpSub(
                                        CCPoint.ccp(m_pSkySprite.getPositionX(), m_pSkySprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pWaveSprite.setPosition(CCPoint.ccpSub(
                                CCPoint.ccp(m_pWaveSprite.getPositionX(), m_pWaveSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpSub(
                                        CCPoint.ccp(m_pWaveSprite.getPositionX(), m_pWaveSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pNetSprite.setPosition(CCPoint.ccpSub(
                                CCPoint.ccp(m_pNetSprite.getPositionX(), m_pNetSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpSub(
                                        CCPoint.ccp(m_pNetSprite.getPositionX(), m_pNetSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pBeachSprite.setPosition(CCPoint.ccpSub(
                                CCPoint.ccp(m_pBeachSprite.getPositionX(), m_pBeachSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpSub(
                                        CCPoint.ccp(m_pBeachSprite.getPositionX(), m_pBeachSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_myPlayerInfo.m_rPlayerPositionX -= BACKGROUND_MOVE_SPEED;
                        m_myPlayerInfo.m_rTargetPositionX -= BACKGROUND_MOVE_SPEED;
                        m_enemyInfo.m_rPlayerPositionX -= BACKGROUND_MOVE_SPEED;
                        m_enemyInfo.m_rTargetPositionX -= BACKGROUND_MOVE_SPEED;
                        m_ballInfo.m_rBallPosX -= BACKGROUND_MOVE_SPEED;
                        m_ballInfo.m_rTargetPositionX -= BACKGROUND_MOVE_SPEED;
                        m_rMoveCount -= BACKGROUND_MOVE_SPEED;
                    }
                    else{
                        m_pSkySprite.setPosition(80*scaled_width, m_winSize.height/2.0f);
                        m_pWaveSprite.setPosition(80*scaled_width,
                                (m_pBeachSprite.getHeight()+
                                        m_pWaveSprite.getHeight()/2.0f)*scaled_height);
                        m_pNetSprite.setPosition(80*scaled_width,
                                (m_pBeachSprite.getHeight()+
                                        m_pWaveSprite.getHeight()/4.0f)*scaled_height);
                        m_pBeachSprite.setPosition(80*scaled_width, 
                                m_pBeachSprite.getHeight()*scaled_height/2.0f);
                    }
                }
                // Ball heading away after a left pan: slide the scenery back right toward the
                // screen centre, moving the logical positions with it.
                if(m_pSkySprite.getPositionX() < m_winSize.width/2.0f &&
                        m_ballInfo.m_rBallSpeedY > 0){
                    if(m_pSkySprite.getPositionX() < m_winSize.width/2.0f){
                        m_pSkySprite.setPosition(CCPoint.ccpAdd(
                                CCPoint.ccp(m_pSkySprite.getPositionX(), m_pSkySprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpAdd(
                                        CCPoint.ccp(m_pSkySprite.getPositionX(), m_pSkySprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pWaveSprite.setPosition(CCPoint.ccpAdd(
                                CCPoint.ccp(m_pWaveSprite.getPositionX(), m_pWaveSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpAdd(
                                        CCPoint.ccp(m_pWaveSprite.getPositionX(), m_pWaveSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pNetSprite.setPosition(CCPoint.ccpAdd(
                                CCPoint.ccp(m_pNetSprite.getPositionX(), m_pNetSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpAdd(
                                        CCPoint.ccp(m_pNetSprite.getPositionX(), m_pNetSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_pBeachSprite.setPosition(CCPoint.ccpAdd(
                                CCPoint.ccp(m_pBeachSprite.getPositionX(), m_pBeachSprite.getPositionY()),
                                CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).x,
                                CCPoint.ccpAdd(
                                        CCPoint.ccp(m_pBeachSprite.getPositionX(), m_pBeachSprite.getPositionY()),
                                        CCPoint.ccp(BACKGROUND_MOVE_SPEED, 0)).y);
                        m_myPlayerInfo.m_rPlayerPositionX += BACKGROUND_MOVE_SPEED;
                        m_myPlayerInfo.m_rTargetPositionX += BACKGROUND_MOVE_SPEED;
                        m_enemyInfo.m_rPlayerPositionX += BACKGROUND_MOVE_SPEED;
                        m_enemyInfo.m_rTargetPositionX += BACKGROUND_MOVE_SPEED;
                        m_ballInfo.m_rBallPosX += BACKGROUND_MOVE_SPEED;
                        m_ballInfo.m_rTargetPositionX += BACKGROUND_MOVE_SPEED;
                        m_rMoveCount += BACKGROUND_MOVE_SPEED;
                    }
                    else{
                        m_pSkySprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
                        m_pWaveSprite.setPosition(m_winSize.width/2.0f,
                                (m_pBeachSprite.getHeight()+
                                        m_pWaveSprite.getHeight()/2.0f)*scaled_height);
                        m_pNetSprite.setPosition(m_winSize.width/2.0f,
                                (m_pBeachSprite.getHeight()+
                                        m_pWaveSprite.getHeight()/3.0f)*scaled_height);
                        m_pBeachSprite.setPosition(m_winSize.width/2.0f,
                                m_pBeachSprite.getHeight()*scaled_height/2.0f);
                    }
                }
        }

        /**
         * Advances the wave frame, wrapping at the list size.
         */
        private void waveAnimate()
        {
            // The index is advanced before the texture is set, so starting from 0 the first tick
            // shows index 1.
            m_nWaveAnimateIdx++;
            if(m_nWaveAnimateIdx >= m_arrWaveImg.size())
                m_nWaveAnimateIdx = 0;
            m_pWaveSprite.setTexture(m_arrWaveImg.get(m_nWaveAnimateIdx));
        }
        
        /*!
         * Update the animation and position of the player and the enemy
         */
        private void playerAnimate()
        {
            // -- Check whether the stop state or not
            if(m_myPlayerInfo.m_rTargetPositionX != m_myPlayerInfo.m_rPlayerPositionX &&
                    (m_myPlayerInfo.m_playerState == PLAYER_STATE.PLAYER_STAND || m_myPlayerInfo.m_playerState == PLAYER_STATE.PLAYER_READY)){
                // A new target while idle starts a walk, and the walk case then steps toward it.
                // JUMP and SERVE are left alone, so a drag or tilt cannot cut those animations
                // short.
                m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_WALK;
            }
            // -- Player animation
            switch (m_myPlayerInfo.m_playerState) {
                // READY, at the start of a point, shows the serving pose with the ball for whoever
                // holds it and the plain stand pose otherwise.
                case PLAYER_STATE.PLAYER_READY:
                    if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER){
                        if(m_myPlayerInfo.m_bAchiveBallFlag){
                            m_pPlayerSprite.setTexture(m_pPlayerWithBallTexture);
                        }
                        else{
                            m_pPlayerSprite.setTexture(m_pPlayerStandTexture);
                        }                        
                    }
                    else{
                        if(m_myPlayerInfo.m_bAchiveBallFlag){
                            m_pPlayerSprite.setTexture(m_pFemalePlayerWithBallTexture);
                        }
                        else{
                            m_pPlayerSprite.setTexture(m_pFemalePlayerStandTexture);
                        }
                    }
                    break;
                // STAND, after a walk, jump or serve, never shows the ball.
                case PLAYER_STATE.PLAYER_STAND:
                    if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER)
                        m_pPlayerSprite.setTexture(m_pPlayerStandTexture);
                    else
                        m_pPlayerSprite.setTexture(m_pFemalePlayerStandTexture);
                    break;
                // Walk frames cycle while the character steps toward its target.
                case PLAYER_STATE.PLAYER_WALK:
                    if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER){
                        // The index wraps before it is used, since it may have grown past this
                        // list in another state.
                        if(m_nPlayerAnimateIdx >= m_arrManWalkImg.size())
                            m_nPlayerAnimateIdx = 0;
                        m_pPlayerSprite.setTexture(m_arrManWalkImg.get(m_nPlayerAnimateIdx));
                    }
                    else{
                        if(m_nPlayerAnimateIdx >= m_arrFemaleWalkImg.size())
                            m_nPlayerAnimateIdx = 0;
                        m_pPlayerSprite.setTexture(m_arrFemaleWalkImg.get(m_nPlayerAnimateIdx));
                    }
                    // If the next step would pass the target in the walking direction, land
                    // exactly on it and stop. For example position 100, speed 20, direction +1 and
                    // target 110: 120 > 110, so the player is set to 110 and becomes STAND.
                    if((m_myPlayerInfo.m_rPlayerPositionX+
                            m_myPlayerInfo.m_rPlayerSpeedX*m_myPlayerInfo.m_nMoveDirect > 
                            m_myPlayerInfo.m_rTargetPositionX) &&
                            m_myPlayerInfo.m_nMoveDirect > 0){
                        m_myPlayerInfo.m_rPlayerPositionX = m_myPlayerInfo.m_rTargetPositionX;
                        m_nPlayerAnimateIdx = 0;
                        m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                    }
                    else if((m_myPlayerInfo.m_rPlayerPositionX+
                            m_myPlayerInfo.m_rPlayerSpeedX*m_myPlayerInfo.m_nMoveDirect < 
                            m_myPlayerInfo.m_rTargetPositionX) &&
                            m_myPlayerInfo.m_nMoveDirect < 0){
                        m_myPlayerInfo.m_rPlayerPositionX = m_myPlayerInfo.m_rTargetPositionX;
                        m_nPlayerAnimateIdx = 0;
                        m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                    }
                    else{
                        // Otherwise take a full step and move on to the next walk frame.
                        m_myPlayerInfo.m_rPlayerPositionX += m_myPlayerInfo.m_rPlayerSpeedX*m_myPlayerInfo.m_nMoveDirect;
                        m_nPlayerAnimateIdx++;
                    }
                    break;
                // A jump rises by the jump speed on the first half of the frames and falls by the
                // same amount on the rest; with the 8 female frames that is 4 up and 4 down, back
                // to the start height. autoEngine sets the index to 0 before entering this state.
                case PLAYER_STATE.PLAYER_JUMP:
                    if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER){
                        m_pPlayerSprite.setTexture(m_arrManJumpImg.get(m_nPlayerAnimateIdx));
                        if(m_nPlayerAnimateIdx < m_arrManJumpImg.size()/2)
                            m_myPlayerInfo.m_rPlayerPositionY += m_myPlayerInfo.m_rPlayerSpeedY;
                        else
                            m_myPlayerInfo.m_rPlayerPositionY -= m_myPlayerInfo.m_rPlayerSpeedY;
                        m_nPlayerAnimateIdx++;
                        if(m_nPlayerAnimateIdx >= m_arrManJumpImg.size()){
                            m_nPlayerAnimateIdx = 0;
                            m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                        }
                    }
                    else{
                        m_pPlayerSprite.setTexture(m_arrFemaleJumpImg.get(m_nPlayerAnimateIdx));
                        if(m_nPlayerAnimateIdx < m_arrFemaleJumpImg.size()/2)
                            m_myPlayerInfo.m_rPlayerPositionY += m_myPlayerInfo.m_rPlayerSpeedY;
                        else
                            m_myPlayerInfo.m_rPlayerPositionY -= m_myPlayerInfo.m_rPlayerSpeedY;
                        m_nPlayerAnimateIdx++;
                        if(m_nPlayerAnimateIdx >= m_arrFemaleJumpImg.size()){
                            m_nPlayerAnimateIdx = 0;
                            m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                        }
                    }
                    break;
                // Whistle on the first serve frame. On the last frame the ball is released
                // (m_bIsMoving) with the velocity chosen when the serve was requested, the serve
                // flag clears and the hit sound plays. The case then falls into default, which
                // only breaks.
                case PLAYER_STATE.PLAYER_SERVE:
                    if(Global.g_bSoundFlag && m_nPlayerAnimateIdx == 0)
                        playSound(SOUND_TYPE.WHISTLE_SOUND);
                    if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER){
                        m_pPlayerSprite.setTexture(m_arrManServeImg.get(m_nPlayerAnimateIdx));
                        m_nPlayerAnimateIdx++;
                        if(m_nPlayerAnimateIdx >= m_arrManServeImg.size()){
                            m_nPlayerAnimateIdx = 0;
                            // Releasing here ties the ball's launch to the end of the swing rather
                            // than to the tap or tilt that requested the serve.
                            m_ballInfo.m_bIsMoving = true;
                            m_bServeHitFlag = false;
                            m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                            if(Global.g_bSoundFlag)
                                playSound(SOUND_TYPE.HIT_SOUND);
                        }
                    }
                    else{
                        m_pPlayerSprite.setTexture(m_arrFemaleServeImg.get(m_nPlayerAnimateIdx));
                        m_nPlayerAnimateIdx++;
                        if(m_nPlayerAnimateIdx >= m_arrFemaleServeImg.size()){
                            m_nPlayerAnimateIdx = 0;
                            m_ballInfo.m_bIsMoving = true;
                            m_bServeHitFlag = false;
                            m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                            if(Global.g_bSoundFlag)
                                playSound(SOUND_TYPE.HIT_SOUND);
                        }
                    }
                // HAPPY and CRY also land here, so the texture stays as it was.
                default:
                    break;
            }
            // Scale and position are reapplied every tick, after any texture change.
            m_pPlayerSprite.setScaleX(scaled_width);
            m_pPlayerSprite.setScaleY(scaled_height);
            m_pPlayerSprite.setPosition(
                    m_myPlayerInfo.m_rPlayerPositionX, m_myPlayerInfo.m_rPlayerPositionY);
            
            // -- Check whether the stop state or not
            if(m_enemyInfo.m_rTargetPositionX != m_enemyInfo.m_rPlayerPositionX &&
                    (m_enemyInfo.m_playerState == PLAYER_STATE.PLAYER_STAND || m_enemyInfo.m_playerState == PLAYER_STATE.PLAYER_READY)){
                // Same idle-to-walk rule for the enemy.
                m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_WALK;
            }
            // -- Enemy animation
            switch (m_enemyInfo.m_playerState) {
                // READY shows the enemy holding the ball only when it serves next.
                case PLAYER_STATE.PLAYER_READY:
                    if(m_enemyInfo.m_bAchiveBallFlag){
                        m_pEnemySprite.setTexture(m_pEnemyWithBallTexture);
                    }
                    else{
                        m_pEnemySprite.setTexture(m_pEnemyStandTexture);
                    }
                    break;
                case PLAYER_STATE.PLAYER_STAND:
                    m_pEnemySprite.setTexture(m_pEnemyStandTexture);
                    break;
                // Enemy walk frames wrap after the index advances, so the index is always in range
                // when read.
                case PLAYER_STATE.PLAYER_WALK:
                    // The enemy walk uses the same overshoot rule as the player: stop on the
                    // target when the next step would pass it.
                    m_pEnemySprite.setTexture(m_arrEnemyWalkImg.get(m_nEnemyAnimateIdx));
                    if((m_enemyInfo.m_rPlayerPositionX+
                            m_enemyInfo.m_rPlayerSpeedX*m_enemyInfo.m_nMoveDirect > 
                            m_enemyInfo.m_rTargetPositionX) &&
                            m_enemyInfo.m_nMoveDirect > 0){
                        m_enemyInfo.m_rPlayerPositionX = m_enemyInfo.m_rTargetPositionX;
                        m_nEnemyAnimateIdx = 0;
                        m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                    }
                    else if((m_enemyInfo.m_rPlayerPositionX+
                            m_enemyInfo.m_rPlayerSpeedX*m_enemyInfo.m_nMoveDirect < 
                            m_enemyInfo.m_rTargetPositionX) &&
                            m_enemyInfo.m_nMoveDirect < 0){
                        m_enemyInfo.m_rPlayerPositionX = m_enemyInfo.m_rTargetPositionX;
                        m_nEnemyAnimateIdx = 0;
                        m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                    }
                    else{
                        m_enemyInfo.m_rPlayerPositionX += m_enemyInfo.m_rPlayerSpeedX*m_enemyInfo.m_nMoveDirect;
                        m_nEnemyAnimateIdx++;
                        if(m_nEnemyAnimateIdx >= m_arrEnemyWalkImg.size())
                            m_nEnemyAnimateIdx = 0;
                    }
                    // Position is set inside the walk case and again after the switch for every
                    // state.
                    m_pEnemySprite.setPosition(
                            m_enemyInfo.m_rPlayerPositionX, m_enemyInfo.m_rPlayerPositionY);
                    break;
                // The enemy jump rises on the first half of its frames and falls on the rest, like
                // the player's.
                case PLAYER_STATE.PLAYER_JUMP:
                    m_pEnemySprite.setTexture(m_arrEnemyJumpImg.get(m_nEnemyAnimateIdx));
                    if(m_nEnemyAnimateIdx < m_arrEnemyJumpImg.size()/2)
                        m_enemyInfo.m_rPlayerPositionY += m_enemyInfo.m_rPlayerSpeedY;
                    else
                        m_enemyInfo.m_rPlayerPositionY -= m_enemyInfo.m_rPlayerSpeedY;
                    m_nEnemyAnimateIdx++;
                    if(m_nEnemyAnimateIdx >= m_arrEnemyJumpImg.size()){
                        m_nEnemyAnimateIdx = 0;
                        m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                    }
                    break;
                // The enemy serve mirrors the player's: whistle first, and the ball starts moving
                // only after the last serve frame.
                case PLAYER_STATE.PLAYER_SERVE:
                    if(Global.g_bSoundFlag && m_nEnemyAnimateIdx == 0)
                        playSound(SOUND_TYPE.WHISTLE_SOUND);
                    m_pEnemySprite.setTexture(m_arrEnemyServeImg.get(m_nEnemyAnimateIdx));
                    m_nEnemyAnimateIdx++;
                    if(m_nEnemyAnimateIdx >= m_arrEnemyServeImg.size()){
                        m_nEnemyAnimateIdx = 0;
                        m_ballInfo.m_bIsMoving = true;
                        m_bServeHitFlag = false;
                        m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_STAND;
                        if(Global.g_bSoundFlag)
                            playSound(SOUND_TYPE.HIT_SOUND);
                    }
                default:
                    break;
            }
            // Enemy scale and position are reapplied every tick from m_enemyInfo.
            m_pEnemySprite.setScaleX(scaled_width);
            m_pEnemySprite.setScaleY(scaled_height);
            m_pEnemySprite.setPosition(
                    m_enemyInfo.m_rPlayerPositionX, m_enemyInfo.m_rPlayerPositionY);

        }

        /**
         * Draws the ball from m_ballInfo: spins and moves it while in flight, otherwise shows
         * frame 0. Screen y is depth Y plus height Z times the size rate, so a far ball rises less
         * on screen for the same height.
         */
        private void ballAnimate()
        {
            // Physics runs only while the ball is in flight; a waiting ball keeps its position.
            if(m_ballInfo.m_bIsMoving){
                m_pBallSprite.setTexture(m_arrBallImg.get(m_nBallAnimateIdx));
                m_nBallAnimateIdx++;
                if(m_nBallAnimateIdx >= m_arrBallImg.size())
                    m_nBallAnimateIdx = 0;
                updateBallPos();
            }
            else{
                m_pBallSprite.setTexture(m_arrBallImg.get(0));
            }
            // Scale is INIT_BALL_SIZE times the size rate: with scale 1 that is 0.3 on the near
            // side and 0.15 at FINAL_BALL_POS_Y.
            m_pBallSprite.setScaleX(INIT_BALL_SIZE*m_ballInfo.m_rBallSizeRate);
            // Uniform scale: Y copies the X scale just set.
            m_pBallSprite.setScaleY(m_pBallSprite.getScaleX());
            // With scale 1, Y 25 and Z 100 at rate 1 draw at 125; Y 120 and Z 100 at rate 0.5 draw
            // at 170.
            m_pBallSprite.setPosition(m_ballInfo.m_rBallPosX, 
                    m_ballInfo.m_rBallPosY+m_ballInfo.m_rBallPosZ*m_ballInfo.m_rBallSizeRate);
            // Draw order follows the ball's depth Y. With scale 1: beyond 130 the ball is behind
            // the enemy; from 72.5 (midcourt) it is in front of the enemy but behind the net; from
            // 55 it shares the net's level; nearer than that it is drawn over the player.
            if(m_ballInfo.m_rBallPosY > FINAL_BALL_POS_Y+10.0f*scaled_width){
                this.reorderChild(m_pBallSprite, 0);
                this.reorderChild(m_pEnemySprite, 1);
                this.reorderChild(m_pNetSprite, 2);
                this.reorderChild(m_pPlayerSprite, 3);
            }
            else if(m_ballInfo.m_rBallPosY >= INIT_BALL_POS_Y+
                    (FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/2.0f){
                this.reorderChild(m_pEnemySprite, 0);
                this.reorderChild(m_pBallSprite, 1);
                this.reorderChild(m_pNetSprite, 2);
                this.reorderChild(m_pPlayerSprite, 3);
            }
            else if(m_ballInfo.m_rBallPosY >= INIT_BALL_POS_Y+30.0f*scaled_width){
                this.reorderChild(m_pEnemySprite, 1);
                this.reorderChild(m_pNetSprite, 2);
                this.reorderChild(m_pBallSprite, 2);
                this.reorderChild(m_pPlayerSprite, 3);
            }
            else{
                this.reorderChild(m_pEnemySprite, 1);
                this.reorderChild(m_pNetSprite, 2);
                this.reorderChild(m_pPlayerSprite, 3);
                this.reorderChild(m_pBallSprite, 4);
            }
        }
        
        /*!
         * Update ball flying position
         */
        private void updateBallPos()
        {
            // -- Physic engine
            m_ballInfo.m_rFlyingTimerCount++;
            // -- Size scaling
            m_ballInfo.m_rBallSizeRate = 1-SCALING_COEFF*(m_ballInfo.m_rBallPosY-INIT_BALL_POS_Y)/
                    (FINAL_BALL_POS_Y-INIT_BALL_POS_Y);
            // -- Moving 
            m_ballInfo.m_rBallPosX += m_ballInfo.m_rBallSpeedX;
            // Each tick counts flight time, recomputes the size rate from depth, then moves X and
            // Y linearly. The size rate is 1 - SCALING_COEFF*(Y - INIT)/(FINAL - INIT); with
            // SCALING_COEFF 0.5 it runs from 1 at INIT_BALL_POS_Y to 0.5 at FINAL_BALL_POS_Y,
            // taken from Y before this tick's step.
            m_ballInfo.m_rBallPosY += m_ballInfo.m_rBallSpeedY;
            // Height is a parabola in ticks since launch or bounce, Z = start + vZ*t - a*t²/2,
            // starting from INIT_BALL_POS_Z before the first bounce and from the ground after.
            // Hits set vZ = 1.1*T*a/2; with scale 1 (T ≈ 27.1, a = 1.6, vZ ≈ 23.9) the ball is
            // about 59 above launch height at the far line and back at launch height after about
            // 29.9 ticks.
            if(m_ballInfo.m_nBallFallNum == 0){
                m_ballInfo.m_rBallPosZ = (float)(INIT_BALL_POS_Z +
                        m_ballInfo.m_rBallSpeedZ*m_ballInfo.m_rFlyingTimerCount-
                        0.5f*ACCELERATION_COEFF*Math.pow(m_ballInfo.m_rFlyingTimerCount, 2));
            }
            else{
                m_ballInfo.m_rBallPosZ = (float)(
                        m_ballInfo.m_rBallSpeedZ*m_ballInfo.m_rFlyingTimerCount-
                        0.5f*ACCELERATION_COEFF*Math.pow(m_ballInfo.m_rFlyingTimerCount, 2));
            }
            // -- Collision Engine
            if(m_ballInfo.m_rBallPosZ <= 0){
                // -- Fall down on ground
                m_ballInfo.m_nBallFallNum++;
                // Each landing counts a bounce; the miss sound plays only on the first.
                if(m_ballInfo.m_nBallFallNum == 1 && Global.g_bSoundFlag)
                    playSound(SOUND_TYPE.MISS_SOUND);
                // The parabola restarts from the ground with half the vertical speed and 2% of the
                // horizontal speeds, so bounces shrink (about 23.9, 11.9, 6.0 with scale 1) and
                // the ball nearly stops rolling.
                m_ballInfo.m_rFlyingTimerCount = 0;
                m_ballInfo.m_rBallSpeedZ = (float)(m_ballInfo.m_rBallSpeedZ * 0.5);
                m_ballInfo.m_rBallSpeedX = (float)(m_ballInfo.m_rBallSpeedX * 0.02);
                m_ballInfo.m_rBallSpeedY = (float)(m_ballInfo.m_rBallSpeedY * 0.02);
                // The point is settled only on the tenth bounce. A ball at or beyond depth
                // FINAL_BALL_POS_Y is on the enemy's side and scores for the player; anywhere
                // nearer scores for the enemy.
                if(m_ballInfo.m_nBallFallNum >= 10){
                    // -- Update point
                    if(m_ballInfo.m_rBallPosY >= FINAL_BALL_POS_Y){
                        m_bWinFlag = true;
                        m_nMyScore++;
                        m_pPlayerScoreLabel.setString(String.format("%d",m_nMyScore));
                        if(Global.g_bSoundFlag)
                            playSound(SOUND_TYPE.SCORE_SOUND);
                    }
                    else{
                        m_bWinFlag = false;
                        m_nEnemyScore++;
                        m_pEnemyScoreLabel.setString(String.format("%d",m_nEnemyScore));
                    }
                    // m_bWinFlag is set before these resets because both read it to decide who
                    // serves the next point.
                    initBallParam();
                    initPlayerParam();
                    
                    // The match ends at 15 or more with a lead of at least 2: 15-13 ends it, 15-14
                    // plays on. The timer stops, the player's state becomes HAPPY or CRY, and
                    // evalView opens.
                    if((m_nMyScore >= 15 || m_nEnemyScore >= 15) &&
                            Math.abs(m_nMyScore - m_nEnemyScore) >= 2){
                        if(m_nMyScore - m_nEnemyScore > 0){
                            m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_HAPPY;
                            this.unschedule("onGameTimer");
                            m_bGameIsPlaying = false;
                            evalView();
                        }
                        else{
                            m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_CRY;
                            this.unschedule("onGameTimer");
                            m_bGameIsPlaying = false;
                            evalView();
                        }
                        // END_SOUND is requested here and again inside evalView.
                        if(Global.g_bSoundFlag)
                            playSound(SOUND_TYPE.END_SOUND);
                    }
                }
                else{
                    // On the second bounce both characters start walking back to centre while the
                    // ball settles.
                    if(m_ballInfo.m_nBallFallNum == 2){
                        m_enemyInfo.m_rTargetPositionX = m_winSize.width/2.0f;
                        m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_WALK;
                        m_myPlayerInfo.m_rTargetPositionX = m_winSize.width/2.0f;
                        m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_WALK;
                    }
                }
            }
        }
        
        /*!
         * Decide Player behavior (jump, stanstill, moving, touch, with ball)
         */
        private void autoEngine()
        {
            // **Player controling automatically
            if(Global.g_nGameMode == GAME_MODE.DEMO_MODE){    // if Demo mode
                // In demo mode the computer plays the player's side too: after the wait it serves,
                // tracks the ball's landing point and jumps to hit it. In touch and tilt modes
                // only the jump and hit are decided here, and the input handlers do the walking.
                // The enemy side below always runs automatically.
                if(m_bWinFlag && m_nFirstBallTimerDelayCount <= 20){
                    m_nFirstBallTimerDelayCount++;
                }
                else if(m_bWinFlag && !m_ballInfo.m_bIsMoving){
                    // This branch repeats every tick until the serve animation releases the ball,
                    // so the target chosen on the last tick before release is the one used.
                    decideEngine(DECIDE_MODE.HIT_DECIDE, true);  // ball
                    decideEngine(DECIDE_MODE.MOVE_DECIDE, true);  // player
                    m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_SERVE;
                }
                // Ball coming toward the player (negative Y speed): walk to where it will land.
                if(m_ballInfo.m_rBallSpeedY < 0 && m_ballInfo.m_bIsMoving){
                    m_myPlayerInfo.m_rTargetPositionX = m_ballInfo.m_rTargetPositionX;
                    if(m_myPlayerInfo.m_rTargetPositionX > m_myPlayerInfo.m_rPlayerPositionX){
                        m_myPlayerInfo.m_nMoveDirect = 1;
                    }
                    else{
                        m_myPlayerInfo.m_nMoveDirect = -1;
                    }
                }
                // Jump window: ball on the near half (Y up to midcourt), in flight, height
                // strictly between INIT_BALL_POS_Z and JUMP_ABLE_Z above it (100 to 120 with scale
                // 1), and the player not already jumping.
                if(m_ballInfo.m_rBallPosY <= INIT_BALL_POS_Y+(FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/2.0f &&
                        m_ballInfo.m_bIsMoving && (m_ballInfo.m_rBallPosZ < (INIT_BALL_POS_Z+JUMP_ABLE_Z)) &&
                        (m_ballInfo.m_rBallPosZ > INIT_BALL_POS_Z) &&
                        m_myPlayerInfo.m_playerState != PLAYER_STATE.PLAYER_JUMP){
                    // A hit needs the ball's x within half the scaled sprite width of the player's
                    // centre; otherwise the player still jumps and misses. A hit resets the flight
                    // timer so the new parabola starts now.
                    if(m_ballInfo.m_rBallPosX > 
                            (m_myPlayerInfo.m_rPlayerPositionX-m_pPlayerSprite.getWidth()/2.0f*m_pPlayerSprite.getScaleX()) &&
                            m_ballInfo.m_rBallPosX <
                            (m_myPlayerInfo.m_rPlayerPositionX+m_pPlayerSprite.getWidth()/2.0f*m_pPlayerSprite.getScaleX())){
                        decideEngine(DECIDE_MODE.HIT_DECIDE, true);  // ball
                        decideEngine(DECIDE_MODE.MOVE_DECIDE, true);  // player
                        m_ballInfo.m_rFlyingTimerCount = 0;
                        if(Global.g_bSoundFlag)
                            playSound(SOUND_TYPE.HIT_SOUND);
                    }
                    // The index is reset so the jump animation starts from its first frame.
                    m_nPlayerAnimateIdx = 0;
                    m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_JUMP;    // jump state
                }
            }
            // **Player control by touch and tilt
            else{
                // Touch and tilt modes use the same jump window as demo mode.
                if(m_ballInfo.m_rBallPosY <= INIT_BALL_POS_Y+(FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/2.0f &&
                        m_ballInfo.m_bIsMoving && (m_ballInfo.m_rBallPosZ < (INIT_BALL_POS_Z+JUMP_ABLE_Z)) &&
                        (m_ballInfo.m_rBallPosZ > INIT_BALL_POS_Z) &&
                        m_myPlayerInfo.m_playerState != PLAYER_STATE.PLAYER_JUMP){
                    // A hit needs the ball within half the scaled sprite width of the player's
                    // centre, as in demo mode.
                    if((m_ballInfo.m_rBallPosX > 
                            (m_myPlayerInfo.m_rPlayerPositionX-m_pPlayerSprite.getWidth()/2.0f*m_pPlayerSprite.getScaleX())) &&
                            (m_ballInfo.m_rBallPosX <
                            (m_myPlayerInfo.m_rPlayerPositionX+m_pPlayerSprite.getWidth()/2.0f*m_pPlayerSprite.getScaleX()))){
                        // Aim follows where the ball meets the player: its offset from the
                        // player's centre, as a fraction of the half width, picks that fraction of
                        // the distance to the arena edge on the same side. With scale 1, player at
                        // 160 and ball 0.8 half widths right: 0.8 × (310 - 160) + 160 = 280.
                        float targetPoint = m_ballInfo.m_rBallPosX - m_myPlayerInfo.m_rPlayerPositionX;
                        if(targetPoint >= 0){
                            targetPoint = targetPoint/
                                    (m_pPlayerSprite.getWidth()*m_pPlayerSprite.getScaleX()*0.5f)*
                                    (m_winSize.width - (m_winSize.width-ARENA_WIDTH)/2.0f - m_myPlayerInfo.m_rPlayerPositionX);
                            targetPoint += m_myPlayerInfo.m_rPlayerPositionX;
                        }
                        else{
                            targetPoint = targetPoint/
                                    (m_pPlayerSprite.getWidth()*m_pPlayerSprite.getScaleX()*0.5f)*
                                    (m_myPlayerInfo.m_rPlayerPositionX - (m_winSize.width-ARENA_WIDTH)/2.0f);
                            targetPoint += m_myPlayerInfo.m_rPlayerPositionX;
                        }
                        // Clamp to the far court, centre ± ARENA_WIDTH*SCALING_COEFF/2; with scale
                        // 1 that is 85 to 235, so 280 becomes 235.
                        if(targetPoint > m_winSize.width/2.0f+ARENA_WIDTH*SCALING_COEFF/2.0f){
                            targetPoint = (m_winSize.width+ARENA_WIDTH*SCALING_COEFF)/2.0f;
                        }
                        else if(targetPoint < (m_winSize.width/2.0f-ARENA_WIDTH*SCALING_COEFF/2.0f)){
                            targetPoint = (m_winSize.width-ARENA_WIDTH*SCALING_COEFF)/2.0f;
                        }
                        // The pan is added back so the target is in the same shifted coordinates
                        // as the ball's x.
                        targetPoint += m_rMoveCount;
                        m_ballInfo.m_rTargetPositionX = targetPoint;
                        // A fixed depth speed gives flight time T = (FINAL - INIT)/speed; vX
                        // covers the x distance in T ticks and vZ = 1.1*T*a/2 sets the arc.
                        m_ballInfo.m_rBallSpeedY = BALL_SPEED_EASY;
                        m_ballInfo.m_rBallFlyingTime = 
                                (FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/m_ballInfo.m_rBallSpeedY;
                        m_ballInfo.m_rBallSpeedX = 
                                (targetPoint-m_ballInfo.m_rBallPosX)/m_ballInfo.m_rBallFlyingTime;
                        m_ballInfo.m_rBallSpeedZ = 
                                m_ballInfo.m_rBallFlyingTime*ACCELERATION_COEFF/2.0f*1.1f;
                        m_ballInfo.m_rFlyingTimerCount = 0;
                        if(Global.g_bSoundFlag)
                            playSound(SOUND_TYPE.HIT_SOUND);
                    }
                    m_nPlayerAnimateIdx = 0;
                    m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_JUMP;    // jump state
                }
            }
            // **Enemy player automatically
            if(!m_bWinFlag){
                // The enemy serves when it won the last point: the same 21-tick wait, then serve
                // setup repeated each tick until its serve animation releases the ball.
                if(m_nFirstBallTimerDelayCount <= 20){  // Waiting the ball coming
                    m_nFirstBallTimerDelayCount++;
                }
                else if(!m_ballInfo.m_bIsMoving){ // if First time or next time
                    decideEngine(DECIDE_MODE.HIT_DECIDE, false); // ball
                    decideEngine(DECIDE_MODE.MOVE_DECIDE, false); // player
                    m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_SERVE;  // Serve state
                }
            }
            // Ball heading away (positive Y speed): the enemy walks to the landing point, updating
            // only when that target changes.
            if(m_ballInfo.m_rBallSpeedY > 0 && 
                    m_ballInfo.m_bIsMoving && 
                    m_enemyInfo.m_rTargetPositionX != m_ballInfo.m_rTargetPositionX){
                m_enemyInfo.m_rTargetPositionX = m_ballInfo.m_rTargetPositionX;
                if(m_enemyInfo.m_rTargetPositionX > m_enemyInfo.m_rPlayerPositionX){
                    m_enemyInfo.m_nMoveDirect = 1;
                }
                else{
                    m_enemyInfo.m_nMoveDirect = -1;
                }
            }
            // The enemy's jump window mirrors the player's on the far half (Y from midcourt on).
            if(m_ballInfo.m_rBallPosY >= INIT_BALL_POS_Y+(FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/2.0f &&
                    m_ballInfo.m_bIsMoving && (m_ballInfo.m_rBallPosZ < (INIT_BALL_POS_Z+JUMP_ABLE_Z)) &&
                    (m_ballInfo.m_rBallPosZ > INIT_BALL_POS_Z) &&
                    m_enemyInfo.m_playerState != PLAYER_STATE.PLAYER_JUMP){
                // The enemy hits only when the ball is within half its scaled sprite width;
                // otherwise it jumps and misses.
                if(m_ballInfo.m_rBallPosX > 
                        (m_enemyInfo.m_rPlayerPositionX-m_pEnemySprite.getWidth()/2.0f*m_pEnemySprite.getScaleX()) &&
                        m_ballInfo.m_rBallPosX <
                        (m_enemyInfo.m_rPlayerPositionX+m_pEnemySprite.getWidth()/2.0f*m_pEnemySprite.getScaleX())){
                    decideEngine(DECIDE_MODE.HIT_DECIDE, false);  // ball
                    if(Global.g_bSoundFlag)
                        playSound(SOUND_TYPE.HIT_SOUND);
                    decideEngine(DECIDE_MODE.MOVE_DECIDE, false);  // player
                    m_ballInfo.m_rFlyingTimerCount = 0;
                }
                // The enemy jump starts from its first frame.
                m_nEnemyAnimateIdx = 0;
                m_enemyInfo.m_playerState = PLAYER_STATE.PLAYER_JUMP;    // jump state
            }
        }
        
        /*!
         * Decide Ball behavior (ball flying speed, landing position)
         * 
         * \param [in] index for deciding different function 
         * \param [in] My player or not
         */
        private void decideEngine(int what, boolean isMyBall)
        {
            // HIT_DECIDE picks where the struck ball lands and sets its velocity; MOVE_DECIDE
            // picks a random spot for the hitter to walk to after hitting. isMyBall chooses the
            // player's side (the ball goes to the far court) or the enemy's side (the ball comes
            // to the near court).
            switch (what) {
                case DECIDE_MODE.HIT_DECIDE:
                    if(isMyBall){
                        float targetPoint;
                        // A serve lands at a random point of the far court. random*1000 %
                        // ARENA_WIDTH lies in [0, ARENA_WIDTH), so with scale 1 (arena 300,
                        // scaling 0.5, width 320) the target is (1 to 301)*0.5 + 85, about 85.5 to
                        // 235.5.
                        if(m_bServeHitFlag){
                            targetPoint = (float)((Math.random()*1000%ARENA_WIDTH+1)*
                                    Global.SCALING_COEFF);
                            targetPoint += (m_winSize.width-ARENA_WIDTH*SCALING_COEFF)/2.0f;
                        }
                        else{
                            // For a rally shot i is 0 to 5 and is 0 for 17 of every 100 random
                            // units, so about one shot in six goes to the far sideline away from
                            // the enemy; the rest land at random as a serve does.
                            int i = (int)(Math.random()*100%6.0f);
                            if(i==0){
                                // Enemy right of centre: aim at the far left edge (85 with scale
                                // 1); otherwise at the far right edge (235).
                                if(m_enemyInfo.m_rPlayerPositionX > m_winSize.width/2.0f){
                                    targetPoint = m_winSize.width/2.0f-ARENA_WIDTH*SCALING_COEFF/2.0f;
                                }
                                else{
                                    targetPoint = m_winSize.width/2.0f+ARENA_WIDTH*SCALING_COEFF/2.0f;
                                }
                            }
                            else{
                                targetPoint = (float)((Math.random()*1000%ARENA_WIDTH+1)*
                                        Global.SCALING_COEFF);
                                targetPoint += (m_winSize.width-ARENA_WIDTH*SCALING_COEFF)/2.0f;
                            }
                        }
                        // The pan is added so the target is in the same shifted coordinates as the
                        // ball.
                        targetPoint += m_rMoveCount;
                        m_ballInfo.m_rTargetPositionX = targetPoint;
                        // A positive Y speed sends the ball away from the player; flight time T is
                        // the ticks needed to cover the depth from INIT to FINAL, 95/3.5 ≈ 27.1
                        // with scale 1.
                        m_ballInfo.m_rBallSpeedY = BALL_SPEED_EASY;
                        m_ballInfo.m_rBallFlyingTime = 
                                (FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/m_ballInfo.m_rBallSpeedY;
                        // vX makes the ball reach the target x when it reaches FINAL depth. With
                        // the ball at 168 and target 235, vX ≈ 67/27.1 ≈ 2.47 per tick.
                        m_ballInfo.m_rBallSpeedX = 
                                (targetPoint-m_ballInfo.m_rBallPosX)/m_ballInfo.m_rBallFlyingTime;
                        m_ballInfo.m_rBallSpeedZ = (float)
                                (m_ballInfo.m_rBallFlyingTime*ACCELERATION_COEFF/2.0f*1.1);
                    }
                    else{
                        float targetPoint;
                        // Enemy shots land on the near court at full arena width: (1 to 301) + 10
                        // with scale 1, about 11 to 311.
                        if(m_bServeHitFlag){
                            targetPoint = (float)(Math.random()*1000%ARENA_WIDTH+1);
                            targetPoint += (m_winSize.width-ARENA_WIDTH)/2.0f;
                        }
                        else{
                            int i = (int)(Math.random()*100%6);
                            if(i==0){
                                // Player right of centre: aim at the near left edge, 10 with scale
                                // 1; otherwise the near right edge, 310.
                                if(m_myPlayerInfo.m_rPlayerPositionX > m_winSize.width/2.0f){
                                    targetPoint = m_winSize.width/2.0f-ARENA_WIDTH/2.0f;
                                }
                                else{
                                    targetPoint = m_winSize.width/2.0f+ARENA_WIDTH/2.0f;
                                }
                            }
                            else{
                                targetPoint = 
                                        (float)(Math.random()*1000%ARENA_WIDTH+1);
                                targetPoint += (m_winSize.width-ARENA_WIDTH)/2.0f;
                            }
                        }
                        targetPoint += m_rMoveCount;
                        m_ballInfo.m_rTargetPositionX = targetPoint;
                        m_ballInfo.m_rBallSpeedY = BALL_SPEED_EASY;
                        m_ballInfo.m_rBallFlyingTime = 
                                (FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/m_ballInfo.m_rBallSpeedY;
                        // The negative Y speed brings the ball toward the player; T was computed
                        // from the positive speed first so it stays positive.
                        m_ballInfo.m_rBallSpeedY *= -1;
                        m_ballInfo.m_rBallSpeedX = 
                                (targetPoint-m_ballInfo.m_rBallPosX)/m_ballInfo.m_rBallFlyingTime;
                        m_ballInfo.m_rBallSpeedZ = 
                                m_ballInfo.m_rBallFlyingTime*ACCELERATION_COEFF/2.0f*1.1f;
                    }
                    break;
                case DECIDE_MODE.MOVE_DECIDE:
                    // Random walk spot across the arena width, plus the pan. The player's spot is
                    // on the near court starting just past 10 (scale 1); the enemy's is scaled
                    // into the far court, starting just past 85.
                    float targetPoint = (float)(Math.random()*1000%ARENA_WIDTH+1);
                    targetPoint += m_rMoveCount;
                    if(isMyBall){
                        m_myPlayerInfo.m_rTargetPositionX = 
                                (m_winSize.width-ARENA_WIDTH)/2.0f+targetPoint;
                        if(m_myPlayerInfo.m_rTargetPositionX > m_myPlayerInfo.m_rPlayerPositionX){
                            m_myPlayerInfo.m_nMoveDirect = 1;
                        }
                        else{
                            m_myPlayerInfo.m_nMoveDirect = -1;
                        }
                    }
                    else{
                        m_enemyInfo.m_rTargetPositionX = (m_winSize.width-ARENA_WIDTH*SCALING_COEFF)/2.0f+
                                SCALING_COEFF*targetPoint;
                        if(m_enemyInfo.m_rTargetPositionX > m_enemyInfo.m_rPlayerPositionX){
                            m_enemyInfo.m_nMoveDirect = 1;
                        }
                        else{
                            m_enemyInfo.m_nMoveDirect = -1;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        
        /*!
         * Show the evaluation view when the game is over
         */
        private void evalView()
        {
            // Opens the end-of-match panel: sets m_bRestartFlag so a later Resume starts a fresh
            // match, hides and disables the pause button, and creates an empty label list that
            // ccTouchesBegan clears when the panel is dismissed.
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.END_SOUND);
            m_bRestartFlag = true;
            // -- Show evaluation view
            m_bEvalView = true;
            m_pMenu.setVisible(false);
            m_pMenu.setIsTouchEnabled(!m_bEvalView);
            m_pEvalView.setVisible(m_bEvalView);
            m_arrEvalLavel = new ArrayList<Label>();
            float offset_x = 30.0f*scaled_width;
            float offset_y = 20.0f*scaled_height;
        }
        
        /**
         * Stops the timer, hides the pause button and opens pause menu 1 with all its labels;
         * Resume is tinted white as the current choice.
         */
        public void pauseGame()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            // Unscheduling freezes the rally exactly where it was; resumeGame schedules the timer
            // again.
            this.unschedule("onGameTimer");
            m_bGameIsPlaying = false;
            
            m_pMenu.setVisible(false);
            m_pMenu.setIsTouchEnabled(false);
            m_pPauseMenu1.setVisible(true);
            m_pPauseMenu1.setIsTouchEnabled(true);
            m_pNewGameLavel.setVisible(true);
            m_pResumeLavel.setVisible(true);
            m_pSoundOnLavel.setVisible(true);
            m_pHelpLavel.setVisible(true);
            m_pAboutLavel.setVisible(true);
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            m_pResumeLavel.setColor(new CCColor3B(255, 255, 255));
            m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
        }
        
        /**
         * Switches from pause menu 1 to the settings page, pause menu 2; the timer stays stopped
         * until Start is pressed.
         */
        public void onNewGame()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 255));
            m_pResumeLavel.setColor(new CCColor3B(255, 255, 0));
            m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            m_pPauseMenu1.setVisible(false);
            m_pPauseMenu1.setIsTouchEnabled(false);
            m_pNewGameLavel.setVisible(false);
            m_pResumeLavel.setVisible(false);
            m_pSoundOnLavel.setVisible(false);
            m_pHelpLavel.setVisible(false);
            m_pAboutLavel.setVisible(false);
            m_pPauseMenu2.setVisible(true);
            m_pPauseMenu2.setIsTouchEnabled(true);
            m_pStartLavel.setVisible(true);
            m_pLevelLavel.setVisible(true);
            m_pSexLavel.setVisible(true);
            m_pModeLavel.setVisible(true);
            m_pBackLavel.setVisible(true);
        }
        
        /**
         * Closes pause menu 1, restores the pause button and restarts the timer with the level's
         * interval. After a finished match m_bRestartFlag is set, so scores and positions are
         * reset first; otherwise play continues where it stopped.
         */
        public void resumeGame()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            m_pResumeLavel.setColor(new CCColor3B(255, 255, 255));
            m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            m_pMenu.setVisible(true);
            m_pMenu.setIsTouchEnabled(true);
            
            m_pPauseMenu1.setVisible(false);
            m_pPauseMenu1.setIsTouchEnabled(false);
            m_pNewGameLavel.setVisible(false);
            m_pResumeLavel.setVisible(false);
            m_pSoundOnLavel.setVisible(false);
            m_pHelpLavel.setVisible(false);
            m_pAboutLavel.setVisible(false);
            // The flag is cleared before initGameParam so that a later pause and resume does not
            // reset the new match.
            if(m_bRestartFlag){
                m_bRestartFlag = false;
                initGameParam();
                this.schedule("onGameTimer", Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL ? TIMER_INTERVAL_2 : TIMER_INTERVAL_1);
            }
            else{
                this.schedule("onGameTimer", Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL ? TIMER_INTERVAL_2 : TIMER_INTERVAL_1);
            }
        }
        
        /**
         * Toggles sound and the music. The click plays before the flag flips, so switching off
         * clicks and switching on is silent.
         */
        public void onSound()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            m_pResumeLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            if(!Global.g_bSoundFlag){
                m_pSoundOnLavel.setString("Sound On");
                Global.g_bSoundFlag = true;
                m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
                if(m_pMusicPlayer != null)
                    m_pMusicPlayer.start();                
            }
            else{
                m_pSoundOnLavel.setString("Sound Off");
                Global.g_bSoundFlag = false;
                m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 255));
                if(m_pMusicPlayer != null)
                    m_pMusicPlayer.pause();
            }
        }
        
        /**
         * Replaces pause menu 1 with the scrollable help image and its close button;
         * m_bHelpViewFlag lets touches scroll the image.
         */
        public void onHelp()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            m_pResumeLavel.setColor(new CCColor3B(255, 255, 0));
            m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 255));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            m_bHelpViewFlag = true;
            // -- hide all labels
            m_pPauseMenu1.setVisible(false);
            m_pPauseMenu1.setIsTouchEnabled(false);
            m_pNewGameLavel.setVisible(false);
            m_pResumeLavel.setVisible(false);
            m_pSoundOnLavel.setVisible(false);
            m_pAboutLavel.setVisible(false);
            m_pAboutLavel.setVisible(false);
            m_pHelpLavel.setVisible(false);
            // -- show the information
            m_pHelpSprite.setVisible(true);
            m_pHelpMenu.setVisible(true);
            m_pHelpMenu.setIsTouchEnabled(true);
            m_pHelpBreakItem.setVisible(true);
        }
        
        /**
         * Closes help and returns to pause menu 1, restoring the Help label's yellow.
         */
        public void onHelpBreak()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pHelpSprite.setVisible(false);
            m_pHelpBreakItem.setVisible(false);
            
            m_bHelpViewFlag = false;
            m_pPauseMenu1.setVisible(true);
            m_pPauseMenu1.setIsTouchEnabled(true);
            m_pHelpMenu.setVisible(false);
            m_pHelpMenu.setIsTouchEnabled(false);
            m_pResumeLavel.setVisible(true);
            m_pNewGameLavel.setVisible(true);
            m_pSoundOnLavel.setVisible(true);
            m_pAboutLavel.setVisible(true);
            m_pHelpLavel.setVisible(true);
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
        }
        
        /**
         * Shows the about image with the menu hidden; the next touch, handled in ccTouchesBegan,
         * closes it.
         */
        public void onAbout()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            m_pResumeLavel.setColor(new CCColor3B(255, 255, 0));
            m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 255));
            m_bAboutViewFlag = true;
            // -- hide all labels
            m_pPauseMenu1.setVisible(false);
            m_pPauseMenu1.setIsTouchEnabled(false);
            m_pNewGameLavel.setVisible(false);
            m_pResumeLavel.setVisible(false);
            m_pSoundOnLavel.setVisible(false);
            m_pAboutLavel.setVisible(false);
            m_pHelpLavel.setVisible(false);
            // -- show the information
            m_pAboutSprite.setVisible(true);
        }
        
        /**
         * Starts a new match from pause menu 2 with the settings just chosen: counts it in
         * Global.g_nGameCount, restores the pause button, resets everything through initGameParam
         * and schedules the timer.
         */
        public void startGame()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pStartLavel.setColor(new CCColor3B(255, 255, 255));
            m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
            m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
            m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
            m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
            
            // Level, sex and mode chosen on this page take effect because initPlayerParam and the
            // per-tick code read Global afresh.
            Global.g_nGameCount++;
            m_pPauseMenu2.setVisible(false);
            m_pPauseMenu2.setIsTouchEnabled(false);
            m_pStartLavel.setVisible(false);
            m_pLevelLavel.setVisible(false);
            m_pSexLavel.setVisible(false);
            m_pModeLavel.setVisible(false);
            m_pBackLavel.setVisible(false);
            // Show New Game View
            m_pMenu.setVisible(true);
            m_pMenu.setIsTouchEnabled(true);
            // Initial all parameter here
            initGameParam();
            // The interval is chosen from the level set on this page.
            this.schedule("onGameTimer", Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL ? TIMER_INTERVAL_2 : TIMER_INTERVAL_1);
        }
        
        /**
         * Returns from pause menu 2 to pause menu 1 without starting play.
         */
        public void onBack()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
            m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
            m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
            m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
            m_pBackLavel.setColor(new CCColor3B(255, 255, 255));
            m_pPauseMenu2.setVisible(false);
            m_pPauseMenu2.setIsTouchEnabled(false);
            m_pStartLavel.setVisible(false);
            m_pLevelLavel.setVisible(false);
            m_pSexLavel.setVisible(false);
            m_pModeLavel.setVisible(false);
            m_pBackLavel.setVisible(false);
            m_pPauseMenu1.setVisible(true);
            m_pPauseMenu1.setIsTouchEnabled(true);
            m_pNewGameLavel.setVisible(true);
            m_pResumeLavel.setVisible(true);
            m_pSoundOnLavel.setVisible(true);
            m_pAboutLavel.setVisible(true);
            m_pHelpLavel.setVisible(true);
        }
        
        /**
         * Cycles the level Easy, Medium, Hard, then back to Easy, in Global.g_nGameLevel and on
         * the label; it applies from the next initPlayerParam and timer schedule.
         */
        public void onLevel()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
            m_pLevelLavel.setColor(new CCColor3B(255, 255, 255));
            m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
            m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
            m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
            m_nLevelBtnCount++;
            if(Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL){
                m_pLevelLavel.setString("Easy");
                Global.g_nGameLevel = GAME_LEVEL.EASY_LEVEL;
            }
            else if(Global.g_nGameLevel == GAME_LEVEL.EASY_LEVEL){
                m_pLevelLavel.setString("Medium");
                Global.g_nGameLevel = GAME_LEVEL.MEDIUM_LEVEL;
            }
            else if(Global.g_nGameLevel == GAME_LEVEL.MEDIUM_LEVEL){
                m_pLevelLavel.setString("Hard");
                Global.g_nGameLevel = GAME_LEVEL.HARD_LEVEL;
            }
        }
        
        /**
         * Toggles between Male and Female; playerAnimate reads the setting on every tick, so the
         * textures switch from the next tick.
         */
        public void onSex()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
            m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
            m_pSexLavel.setColor(new CCColor3B(255, 255, 255));
            m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
            m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
            m_nSexBtnCount++;
            if(Global.g_nPlayerSex == PLAYER_SEX.FEMALE_PLAYER){
                m_pSexLavel.setString("Male");
                Global.g_nPlayerSex = PLAYER_SEX.MAN_PLAYER;
            }
            else if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER){
                m_pSexLavel.setString("Female");
                Global.g_nPlayerSex = PLAYER_SEX.FEMALE_PLAYER;
            }
        }
        
        /**
         * Cycles the mode Demo, Touch, Tilt, then back to Demo.
         */
        public void onMode()
        {
            if(Global.g_bSoundFlag)
                playSound(SOUND_TYPE.MISS_SOUND);
            m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
            m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
            m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
            m_pModeLavel.setColor(new CCColor3B(255, 255, 255));
            m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
            m_nModeBtnCount++;
            if(Global.g_nGameMode == GAME_MODE.TILT_MODE){
                m_pModeLavel.setString("Demo");
                Global.g_nGameMode = GAME_MODE.DEMO_MODE;
            }
            else if(Global.g_nGameMode == GAME_MODE.DEMO_MODE){
                m_pModeLavel.setString("Touch");
                Global.g_nGameMode = GAME_MODE.TOUCH_MODE;
            }
            else if(Global.g_nGameMode == GAME_MODE.TOUCH_MODE){
                m_pModeLavel.setString("Tilt");
                Global.g_nGameMode = GAME_MODE.TILT_MODE;
            }
        }
        
        // **Handle touch down: close info views, serve or move the player
        @Override
        public boolean ccTouchesBegan(MotionEvent event)
        {
            // Converts the touch from view coordinates, origin at top left, into the GL
            // coordinates the layer uses, origin at bottom left.
            CCPoint location = CCPoint.ccp(event.getX(), event.getY());
            location = Director.sharedDirector().convertToGL(location.x, location.y);
            // -- If about view display, click to hide
            if(m_bAboutViewFlag){
                // A touch while the about image is shown closes it and brings back pause menu 1.
                if(Global.g_bSoundFlag)
                    playSound(SOUND_TYPE.MISS_SOUND);
                m_bAboutViewFlag = false;
                m_pPauseMenu1.setVisible(true);
                m_pPauseMenu1.setIsTouchEnabled(true);
                m_pNewGameLavel.setVisible(true);
                m_pResumeLavel.setVisible(true);
                m_pSoundOnLavel.setVisible(true);
                m_pAboutLavel.setVisible(true);
                m_pHelpLavel.setVisible(true);
                m_pAboutSprite.setVisible(false);
                m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            }
            // A touch with help open stores the start point of a scroll drag.
            if(m_bHelpViewFlag){
                m_HelpSpritePoint = location;
            }
            // In touch mode a tap while the player holds an unserved ball serves toward the side
            // tapped: the right half aims at the far right edge and the left half at the far left
            // edge (235 or 85 with scale 1). Any other tap sets where the player walks.
            if(Global.g_nGameMode == GAME_MODE.TOUCH_MODE){ // Touch Mode
                if(m_bWinFlag && m_bServeHitFlag){
                    float targetPoint;
                    if(location.x >= m_winSize.width/2.0f){
                        targetPoint = m_winSize.width/2.0f+ARENA_WIDTH*SCALING_COEFF/2.0f;
                    }
                    else{
                        targetPoint = m_winSize.width/2.0f-ARENA_WIDTH*SCALING_COEFF/2.0f;
                    }
                    m_ballInfo.m_rTargetPositionX = targetPoint;
                    m_ballInfo.m_rBallSpeedY = BALL_SPEED_EASY;
                    m_ballInfo.m_rBallFlyingTime = 
                            (FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/m_ballInfo.m_rBallSpeedY;
                    m_ballInfo.m_rBallSpeedX = 
                            (targetPoint-m_ballInfo.m_rBallPosX)/m_ballInfo.m_rBallFlyingTime;
                    m_ballInfo.m_rBallSpeedZ = 
                            m_ballInfo.m_rBallFlyingTime*ACCELERATION_COEFF/2.0f*1.1f;
                    m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_SERVE;    // Serve state
                }
                else{
                    // The tapped x becomes the walk target; playerAnimate starts the walk if the
                    // player is idle.
                    m_myPlayerInfo.m_rTargetPositionX = location.x;
                    if(m_myPlayerInfo.m_rTargetPositionX >= m_myPlayerInfo.m_rPlayerPositionX)
                        m_myPlayerInfo.m_nMoveDirect = 1;
                    else
                        m_myPlayerInfo.m_nMoveDirect = -1;
                }
            }
            // A touch on the end panel closes it and opens pause menu 1 with Resume highlighted;
            // Resume then starts a new match because evalView set m_bRestartFlag.
            if(m_bEvalView){
                if(Global.g_bSoundFlag)
                    playSound(SOUND_TYPE.MISS_SOUND);
                m_bEvalView = false;
                m_pEvalView.setVisible(false);
                // The panel's labels are removed from the layer, and the list is dropped after.
                for(int i=0; i<m_arrEvalLavel.size(); i++)
                    this.removeChild(m_arrEvalLavel.get(i), false);
                m_arrEvalLavel = null;
                m_pPauseMenu1.setVisible(true);
                m_pPauseMenu1.setIsTouchEnabled(true);
                m_pNewGameLavel.setVisible(true);
                m_pResumeLavel.setVisible(true);
                m_pSoundOnLavel.setVisible(true);
                m_pHelpLavel.setVisible(true);
                m_pAboutLavel.setVisible(true);
                m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
                m_pResumeLavel.setColor(new CCColor3B(255, 255, 255));
                m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
                m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
                m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
                return true;
            }
            return true;
        }

        // **Handle touch move: scroll the help view, move the player
        @Override
        public boolean ccTouchesMoved(MotionEvent event)
        {
            // Touch coordinates are converted to GL space as in ccTouchesBegan.
            CCPoint location = CCPoint.ccp(event.getX(), event.getY());
            location = Director.sharedDirector().convertToGL(location.x, location.y);
            // Dragging scrolls the help image by the finger's vertical move since the last event,
            // then clamps it: its centre stays between height - h/2 and h/2 (h being the image
            // height times scaled_height), so an image taller than the screen covers it from top
            // to bottom.
            if(m_bHelpViewFlag){
                m_pHelpSprite.setPosition(CCPoint.ccpSub(CCPoint.ccp(m_pHelpSprite.getPositionX(),
                        m_pHelpSprite.getPositionY()), CCPoint.ccp(0, m_HelpSpritePoint.y-location.y)).x,
                        CCPoint.ccpSub(CCPoint.ccp(m_pHelpSprite.getPositionX(),
                        m_pHelpSprite.getPositionY()), CCPoint.ccp(0, m_HelpSpritePoint.y-location.y)).y);
                if(m_pHelpSprite.getPositionY() < m_winSize.height-m_pHelpSprite.getHeight()*
                        scaled_height/2.0f){
                    m_pHelpSprite.setPosition(m_winSize.width/2.0f,
                            m_winSize.height-m_pHelpSprite.getHeight()*
                            scaled_height/2.0f);
                }
                else if(m_pHelpSprite.getPositionY() > m_pHelpSprite.getHeight()*
                            scaled_height/2.0f){
                    m_pHelpSprite.setPosition(m_winSize.width/2.0f,
                                m_pHelpSprite.getHeight()*
                                scaled_height/2.0f);
                }
                // The next drag step measures from this point.
                m_HelpSpritePoint = CCPoint.ccp(location.x, location.y);
            }
                // In touch mode dragging moves the walk target with the finger; it is ignored
                // while a serve is pending.
                if(Global.g_nGameMode == GAME_MODE.TOUCH_MODE){ // Touch Mode
                    if(m_bWinFlag && m_bServeHitFlag){
                    }
                    else{
                        m_myPlayerInfo.m_rTargetPositionX = location.x;
                        if(m_myPlayerInfo.m_rTargetPositionX >= m_myPlayerInfo.m_rPlayerPositionX)
                            m_myPlayerInfo.m_nMoveDirect = 1;
                        else
                            m_myPlayerInfo.m_nMoveDirect = -1;
                    }
                }
            return true;
        }
        
        // **Tilt mode: serve or move the player from the accelerometer
        @Override
        public void ccAccelerometerChanged(float accelX,
                                           float accelY,
                                           float accelZ)
        {
            // Readings arrive here in every mode; only tilt mode acts on them.
            super.ccAccelerometerChanged(accelX, accelY, accelZ);
            if(Global.g_nGameMode == GAME_MODE.TILT_MODE){    // Tilt Mode
                // Tilt turns the sideways reading into pixels: accel = -accelX × 10 ×
                // scaled_width, so -0.5 on a 320-wide screen gives 5.
                float accel = -accelX * 10 * scaled_width;
                // While a serve is pending any reading serves, toward the far right edge when
                // accel ≥ 0 and the far left edge otherwise.
                if(m_bWinFlag && m_bServeHitFlag){
                    float targetPoint;
                    if(accel >= 0){
                        targetPoint = m_winSize.width/2.0f+ARENA_WIDTH*SCALING_COEFF/2.0f;
                    }
                    else{
                        targetPoint = m_winSize.width/2.0f-ARENA_WIDTH*SCALING_COEFF/2.0f;
                    }
                    // The pan is added so the serve target matches the ball's shifted coordinates.
                    targetPoint += m_rMoveCount;
                    m_ballInfo.m_rTargetPositionX = targetPoint;
                    m_ballInfo.m_rBallSpeedY = BALL_SPEED_EASY;
                    m_ballInfo.m_rBallFlyingTime = 
                            (FINAL_BALL_POS_Y-INIT_BALL_POS_Y)/m_ballInfo.m_rBallSpeedY;
                    m_ballInfo.m_rBallSpeedX = 
                            (targetPoint-m_ballInfo.m_rBallPosX)/m_ballInfo.m_rBallFlyingTime;
                    m_ballInfo.m_rBallSpeedZ = 
                            m_ballInfo.m_rBallFlyingTime*ACCELERATION_COEFF/2.0f*1.1f;
                    m_myPlayerInfo.m_playerState = PLAYER_STATE.PLAYER_SERVE;    // Serve state
                }
                else if(Math.abs(accel) > 3){
                    // Readings under 3 pixels are ignored; larger ones move the target by accel,
                    // held between 10 and 300 reference units. For example position 298 and accel
                    // 5 give 303, clamped to 300.
                    m_myPlayerInfo.m_rTargetPositionX = m_myPlayerInfo.m_rPlayerPositionX+accel;
                    if(m_myPlayerInfo.m_rPlayerPositionX+accel > 300*scaled_width){
                        m_myPlayerInfo.m_rTargetPositionX = 300*scaled_width;
                    }
                    else if(m_myPlayerInfo.m_rPlayerPositionX+accel < 10*scaled_width){
                        m_myPlayerInfo.m_rTargetPositionX = 10*scaled_width;
                    }
                    if(m_myPlayerInfo.m_rTargetPositionX >= m_myPlayerInfo.m_rPlayerPositionX)
                        m_myPlayerInfo.m_nMoveDirect = 1;
                    else
                        m_myPlayerInfo.m_nMoveDirect = -1;
                }
            }
        }
	}
	
	/**
	 * Title screen: New Game, Sound, Help and About over a background, plus the help and about
	 * views. Building it starts the title music and shows the banner.
	 */
	static class MainScene extends Layer
	{
        // -- Global
	    public static SoundPool          m_Sound = null;
        /**
         * A sound pool of its own holding just the click sample, separate from the game's and the
         * settings'.
         */
        private static int []            m_nSoundArray = null;
	    
        // -- New Game Scene
	    Menu            m_pMenu;
	    Menu            m_pHelpMenu;

	    MenuItemImage   m_pNewGameItem;
	    MenuItemImage   m_pSoundItem;
	    MenuItemImage   m_pHelpItem;
	    MenuItemImage   m_pAboutItem;
	    MenuItemImage   m_pHelpBreakItem;

	    Sprite          m_pHelpSprite;
        Sprite          m_pAboutSprite;
	    
	    Label           m_pNewGameLavel;
	    Label           m_pSoundOnLavel;
	    Label           m_pHelpLavel;
	    Label           m_pAboutLavel;
	    
	    /**
	     * Touch point used for help dragging; set on touch down and updated on every move.
	     */
	    CCPoint 		        m_HelpSpritePoint;
	    boolean                 m_bAboutViewFlag;
        boolean                 m_bHelpViewFlag;
	    
	    /**
	     * Requires m_winSize and the scale factors from getScaledCoordinate, and Global.g_Activity
	     * for the banner.
	     */
	    public MainScene()
        {
            Global.g_Activity.showBanner();
            // Loads the looping title track into the shared player through the outer loadMusic,
            // replacing whatever it held.
            loadMusic();
            loadSound();
            
            // Full-screen background stretched by both scale factors and drawn at z 0.
            Sprite bgSprite = Sprite.sprite("gfx/defaultBackground.png");
            bgSprite.setScaleX(scaled_width);
            bgSprite.setScaleY(scaled_height);
            bgSprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
            this.addChild(bgSprite, 0);
            
            m_pNewGameItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
                    this, "onNewGame");
            m_pNewGameItem.setScaleX(scaled_width);
            m_pNewGameItem.setScaleY(scaled_height);
            m_pNewGameItem.setPosition(m_winSize.width/2.0f, m_winSize.height*4.0f/6.0f);
            m_pNewGameLavel = Label.label("NewGame", "American Typewriter",
                    20.0f*scaled_height);
            m_pNewGameLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*4.0f/6.0f);
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            this.addChild(m_pNewGameLavel, 2);
            
            m_pSoundItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
                    this, "onSound");
            m_pSoundItem.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
            m_pSoundItem.setScaleX(scaled_width);
            m_pSoundItem.setScaleY(scaled_height);
            if(!Global.g_bSoundFlag){
                m_pSoundOnLavel = Label.label("Sound Off", "American Typewriter",
                        20.0f*scaled_height);
                m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 255));
            }
            else{
                m_pSoundOnLavel = Label.label("Sound On", "American Typewriter",
                        20.0f*scaled_height);
                m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
            }
            m_pSoundOnLavel.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
            this.addChild(m_pSoundOnLavel, 2);
            
            m_pHelpItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
                    this, "onHelp");
            m_pHelpItem.setScaleX(scaled_width);
            m_pHelpItem.setScaleY(scaled_height);
            m_pHelpItem.setPosition(m_winSize.width/2.0f, m_winSize.height/3.0f);
            m_pHelpLavel = Label.label("Help", "American Typewriter", 20.0f*scaled_height);
            m_pHelpLavel.setPosition(m_winSize.width/2.0f, m_winSize.height/3.0f);
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            this.addChild(m_pHelpLavel, 2);
            
            m_pAboutItem = MenuItemImage.item("gfx/button.png", "gfx/button.png",
                    this, "onAbout");
            m_pAboutItem.setScaleX(scaled_width);
            m_pAboutItem.setScaleY(scaled_height);
            m_pAboutItem.setPosition(m_winSize.width/2.0f, m_winSize.height/6.0f);
            m_pAboutLavel = Label.label("About", "American Typewriter", 20.0f*scaled_height);
            m_pAboutLavel.setPosition(m_winSize.width/2.0f, m_winSize.height/6.0f);
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            this.addChild(m_pAboutLavel, 2);
            
            // Title rows sit at 2/3, 1/2, 1/3 and 1/6 of the height; the labels at z 2 are drawn
            // over the menu at z 1.
            m_pMenu = Menu.menu(m_pNewGameItem, m_pSoundItem, m_pHelpItem, m_pAboutItem);
            m_pMenu.setPosition(0.0f, 0.0f);
            this.addChild(m_pMenu, 1);
            
            // Close button for the help view, at half scale near the top right, inside its own
            // hidden menu.
            m_pHelpBreakItem = MenuItemImage.item("gfx/help_break.png",
                    "gfx/help_break.png", this, "onHelpBreak");
            m_pHelpBreakItem.setPosition(m_winSize.width/2.0f+140.0f*scaled_width,
                    m_winSize.height*9.5f/10.0f);
            m_pHelpBreakItem.setScaleX(scaled_width*0.5f);
            m_pHelpBreakItem.setScaleY(scaled_height*0.5f);
            m_pHelpMenu = Menu.menu(m_pHelpBreakItem);
            m_pHelpMenu.setPosition(0.0f, 0.0f);
            m_pHelpMenu.setVisible(false);
            this.addChild(m_pHelpMenu, 1);
            
            m_pAboutSprite = Sprite.sprite("gfx/about.png");
            m_pAboutSprite.setScaleX(scaled_width);
            m_pAboutSprite.setScaleY(scaled_height);
            m_pAboutSprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
            m_pAboutSprite.setVisible(false);
            this.addChild(m_pAboutSprite, 1);
            m_bAboutViewFlag = false;
            
            m_pHelpSprite = Sprite.sprite("gfx/help.png");
            m_pHelpSprite.setScaleX(scaled_width);
            m_pHelpSprite.setScaleY(scaled_height);
            // The help image starts top-aligned: its centre sits half its unscaled height below
            // the top of the screen.
            m_pHelpSprite.setPosition(m_winSize.width/2.0f,
                    m_winSize.height - m_pHelpSprite.getHeight()/2.0f);
            m_pHelpSprite.setVisible(false);
            this.addChild(m_pHelpSprite, 1);
            m_bHelpViewFlag = false;
            this.isTouchEnabled_ = true;
        }
        
        // Load sounds
        private void loadSound()
        {
            // Releases the pool from a previous MainScene before loading the click sample.
            if(m_Sound != null)
                m_Sound.release();
            m_Sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            m_nSoundArray = new int[1];
            m_nSoundArray[0] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.miss, 1);
        }
        
        /**
         * Plays the click; callers check the sound flag first.
         */
        private void playSound()
        {
            m_Sound.play(m_nSoundArray[0], 1, 1, 0, 0, 1);
        }
	    
        /**
         * Stops and releases the title music and nulls the shared player before moving to
         * SettingScene through a 0.5-second transition; GameScene later loads the wave track.
         */
        public void onNewGame()
        {
            if(m_pMusicPlayer != null){
                m_pMusicPlayer.pause();
                m_pMusicPlayer.release();
                m_pMusicPlayer = null;
            }
            if(Global.g_bSoundFlag)
                playSound();
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 255));
            m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            // New scenes are wrapped in a bare Scene node and passed to newScene for the
            // transition.
            Scene scene = Scene.node();
            scene.addChild(new SettingScene(), -1);
            Director.sharedDirector().replaceScene(newScene(0.5f, scene));
        }
	    
        /**
         * Toggles sound and the title music; no click plays here.
         */
        public void onSound()
        {
            if(Global.g_bSoundFlag){
                m_pSoundOnLavel.setString("Sound Off");
                Global.g_bSoundFlag = false;
                m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 255));
                if(m_pMusicPlayer != null)
                    m_pMusicPlayer.pause();
            }
            else{
                if(m_pMusicPlayer != null)
                    m_pMusicPlayer.start();
                m_pSoundOnLavel.setString("Sound On");
                Global.g_bSoundFlag = true;
                m_pSoundOnLavel.setColor(new CCColor3B(255, 255, 0));
            }
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
        }
        
        /**
         * Hides the banner so it does not cover the help image, then shows the image with its
         * close button.
         */
        public void onHelp()
        {
            Global.g_Activity.hideBanner();
            if(Global.g_bSoundFlag)
                playSound();
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 255));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            m_bHelpViewFlag = true;
            
            m_pMenu.setVisible(false);
            m_pMenu.setIsTouchEnabled(false);
            m_pNewGameLavel.setVisible(false);
            m_pSoundOnLavel.setVisible(false);
            m_pAboutLavel.setVisible(false);
            m_pHelpLavel.setVisible(false);
            // -- show the information
            m_pHelpSprite.setVisible(true);
            m_pHelpMenu.setVisible(true);
            m_pHelpMenu.setIsTouchEnabled(true);
            m_pHelpBreakItem.setVisible(true);
        }
        
        /**
         * Shows the banner and the menu again and hides the help image.
         */
        public void onHelpBreak()
        {
            Global.g_Activity.showBanner();
            if(Global.g_bSoundFlag)
                playSound();
            m_pHelpBreakItem.setVisible(false);
            
            m_bHelpViewFlag = false;
            m_pMenu.setVisible(true);
            m_pMenu.setIsTouchEnabled(true);
            m_pNewGameLavel.setVisible(true);
            m_pSoundOnLavel.setVisible(true);
            m_pAboutLavel.setVisible(true);
            m_pHelpLavel.setVisible(true);
            m_pHelpSprite.setVisible(false);
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
        }
        
        /**
         * Hides the menu and shows the about image; the next touch closes it.
         */
        public void onAbout()
        {
            if(Global.g_bSoundFlag)
                playSound();
            m_pNewGameLavel.setColor(new CCColor3B(255, 255, 0));
            m_pHelpLavel.setColor(new CCColor3B(255, 255, 0));
            m_pAboutLavel.setColor(new CCColor3B(255, 255, 255));
            m_bAboutViewFlag = true;
            
            m_pMenu.setVisible(false);
            m_pMenu.setIsTouchEnabled(false);
            m_pNewGameLavel.setVisible(false);
            m_pSoundOnLavel.setVisible(false);
            m_pAboutLavel.setVisible(false);
            m_pHelpLavel.setVisible(false);

            // -- show the information
            m_pAboutSprite.setVisible(true);
        }

        // **Handle touch down: close the about view, start scrolling help
        @Override
        public boolean ccTouchesBegan(MotionEvent event)
        {
            // Any touch closes the about view; while help is open it also records the drag start.
            CCPoint location = CCPoint.ccp(event.getX(), event.getY());
            location = Director.sharedDirector().convertToGL(location.x, location.y);
            if(m_bAboutViewFlag){
                if(Global.g_bSoundFlag)
                    playSound();
                m_bAboutViewFlag = false;
                m_pMenu.setVisible(true);
                m_pMenu.setIsTouchEnabled(true);
                m_pNewGameLavel.setVisible(true);
                m_pSoundOnLavel.setVisible(true);
                m_pAboutLavel.setVisible(true);
                m_pHelpLavel.setVisible(true);
                m_pAboutSprite.setVisible(false);
                m_pAboutLavel.setColor(new CCColor3B(255, 255, 0));
            }
            if(m_bHelpViewFlag){
                if(Global.g_bSoundFlag)
                    playSound();
                m_HelpSpritePoint = location;
            }
            return true;
        }
            
        // **Handle touch move: scroll the help view
        @Override
        public boolean ccTouchesMoved(MotionEvent event)
        {
            CCPoint location = CCPoint.ccp(event.getX(), event.getY());
            location = Director.sharedDirector().convertToGL(location.x, location.y);
            if(m_bHelpViewFlag){
                // Scrolls by the vertical finger move, then clamps the centre between height - h/2
                // and h/2 using the unscaled height, keeping a tall help image over the whole
                // screen.
                CCPoint pos = CCPoint.ccpSub(CCPoint.ccp(m_pHelpSprite.getPositionX(),
                        m_pHelpSprite.getPositionY()), CCPoint.ccp(0, m_HelpSpritePoint.y-location.y));
                m_pHelpSprite.setPosition(pos.x, pos.y);
                if(m_pHelpSprite.getPositionY() < m_winSize.height-m_pHelpSprite.getHeight()/2.0f){
                    m_pHelpSprite.setPosition(m_winSize.width/2.0f, m_winSize.height - m_pHelpSprite.getHeight()/2.0f);
                }
                else if(m_pHelpSprite.getPositionY() > m_pHelpSprite.getHeight()/2.0f){
                    m_pHelpSprite.setPosition(m_winSize.width/2.0f, m_pHelpSprite.getHeight()/2.0f);
                }
            }
            // Stored on every move event, whether or not help is open.
            m_HelpSpritePoint = location;

            return true;
        }
	}
	
    /**
     * Settings page between the title and the game. It shows the current level, sex and mode read
     * from Global and cycles them in place; Start builds GameScene and Back rebuilds MainScene.
     */
    static class SettingScene extends Layer
    {
        // -- Global
        public static SoundPool          m_Sound = null;
        /**
         * Click sample table for this page's own pool, filled at the end of the constructor.
         */
        private static int []            m_nSoundArray = null;
        
        Label           m_pStartLavel;
        Label           m_pLevelLavel;
        Label           m_pSexLavel;
        Label           m_pModeLavel;
        Label           m_pBackLavel;
        int             m_nStartBtnCount;
        int             m_nLevelBtnCount;
        int             m_nSexBtnCount;
        int             m_nModeBtnCount;
        
        /**
         * The title music keeps playing on this page only if MainScene was not left through
         * onNewGame, which releases it.
         */
        public SettingScene()
        {
            // The banner stays visible on this page.
            Global.g_Activity.showBanner();
            Sprite bgSprite = Sprite.sprite("gfx/defaultBackground.png");
            bgSprite.setScaleX(scaled_width);
            bgSprite.setScaleY(scaled_height);
            bgSprite.setPosition(m_winSize.width/2.0f, m_winSize.height/2.0f);
            this.addChild(bgSprite, 0);
            
            // Buttons here are locals; they stay alive as children of the menu added below.
            MenuItemImage startItem = MenuItemImage.item("gfx/button.png", "gfx/button.png", 
                    this, "startGame");
            startItem.setScaleX(scaled_width);
            startItem.setScaleY(scaled_height);
            startItem.setPosition(m_winSize.width/2.0f, m_winSize.height*2.0f/3.0f);
            m_pStartLavel = Label.label("Start", "American Typewriter", 
                    20.0f*scaled_height);
            m_pStartLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*2.0f/3.0f);
            m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
            this.addChild(m_pStartLavel, 2);

            MenuItemImage levelItem = MenuItemImage.item("gfx/button.png", "gfx/button.png", 
                    this, "onLevel");
            levelItem.setScaleX(scaled_width);
            levelItem.setScaleY(scaled_height);
            levelItem.setPosition(m_winSize.width/2.0f, m_winSize.height*3.2f/6.0f);
            // Each label's first text follows the current Global setting, and the handlers rewrite
            // it as the setting cycles.
            if(Global.g_nGameLevel == GAME_LEVEL.EASY_LEVEL){
                m_pLevelLavel = Label.label("Easy", "American Typewriter", 
                        20.0f*scaled_height);
            }
            else if(Global.g_nGameLevel == GAME_LEVEL.MEDIUM_LEVEL){
                m_pLevelLavel = Label.label("Medium", "American Typewriter", 
                        20.0f*scaled_height);
            }
            else if(Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL){
                m_pLevelLavel = Label.label("Hard", "American Typewriter", 
                        20.0f*scaled_height);
            }
            m_pLevelLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*3.2f/6.0f);
            m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
            this.addChild(m_pLevelLavel, 2);

            MenuItemImage sexItem = MenuItemImage.item("gfx/button.png", "gfx/button.png", 
                    this, "onSex");
            sexItem.setScaleX(scaled_width);
            sexItem.setScaleY(scaled_height);
            sexItem.setPosition(m_winSize.width/2.0f, m_winSize.height*2.4f/6.0f);
            if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER){
                m_pSexLavel = Label.label("Male", "American Typewriter", 
                        20.0f*scaled_height);
            }
            else if(Global.g_nPlayerSex == PLAYER_SEX.FEMALE_PLAYER){
                m_pSexLavel = Label.label("Female", "American Typewriter", 
                        20.0f*scaled_height);
            }
            m_pSexLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*2.4f/6.0f);
            m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
            this.addChild(m_pSexLavel, 2);

            MenuItemImage modeItem = MenuItemImage.item("gfx/button.png", "gfx/button.png", 
                    this, "onMode");
            modeItem.setScaleX(scaled_width);
            modeItem.setScaleY(scaled_height);
            modeItem.setPosition(m_winSize.width/2.0f, m_winSize.height*1.6f/6.0f);
            if(Global.g_nGameMode == GAME_MODE.DEMO_MODE){
                m_pModeLavel = Label.label("Demo", "American Typewriter", 
                        20.0f*scaled_height);
            }
            else if(Global.g_nGameMode == GAME_MODE.TOUCH_MODE){
                m_pModeLavel = Label.label("Touch", "American Typewriter", 
                        20.0f*scaled_height);
            }
            else if(Global.g_nGameMode == GAME_MODE.TILT_MODE){
                m_pModeLavel = Label.label("Tilt", "American Typewriter", 
                        20.0f*scaled_height);
            }
            m_pModeLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*1.6f/6.0f);
            m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
            this.addChild(m_pModeLavel, 2);
            
            MenuItemImage backItem = MenuItemImage.item("gfx/button.png", "gfx/button.png", 
                    this, "onBack");
            // setScale sets both axes to scaled_width; the next line then sets Y to scaled_height,
            // as for the other buttons.
            backItem.setScale(scaled_width);
            backItem.setScaleY(scaled_height);
            backItem.setPosition(m_winSize.width/2.0f, m_winSize.height*0.8f/6.0f);
            m_pBackLavel = Label.label("Back", "American Typewriter", 
                    20.0f*scaled_height);
            m_pBackLavel.setPosition(m_winSize.width/2.0f, m_winSize.height*0.8f/6.0f);
            m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
            this.addChild(m_pBackLavel, 2);

            m_nStartBtnCount = 0;
            m_nLevelBtnCount = 0;
            m_nSexBtnCount = 0;
            m_nModeBtnCount = 0;
            
            // Menu at the origin so the items' absolute positions apply; it is drawn at z 1 under
            // the labels at z 2.
            Menu menu = Menu.menu(startItem, levelItem,
                    sexItem, modeItem, backItem);
            menu.setPosition(0.0f, 0.0f);
            this.addChild(menu, 1);
            
            // The click pool is loaded after the layout.
            loadSound();
        }
        
        // Load sounds
        private void loadSound()
        {
            // Releases the pool from a previous SettingScene before loading the click sample.
            if(m_Sound != null)
                m_Sound.release();
            m_Sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            m_nSoundArray = new int[1];
            m_nSoundArray[0] = m_Sound.load(Director.sharedDirector().getActivity(), R.raw.miss, 1);
        }
        
        /**
         * Plays the click; callers check the sound flag first.
         */
        private void playSound()
        {
            m_Sound.play(m_nSoundArray[0], 1, 1, 0, 0, 1);
        }
            
            /**
             * Counts the game and replaces this scene with a new GameScene, whose constructor
             * reads the settings chosen here.
             */
            public void startGame()
            {
                if(Global.g_bSoundFlag)
                    playSound();
                m_pStartLavel.setColor(new CCColor3B(255, 255, 255));
                m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
                m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
                m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
                m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
                Global.g_nGameCount++;
                Scene scene = Scene.node();
                scene.addChild(new GameScene(), -1);
                Director.sharedDirector().replaceScene(newScene(0.5f, scene));
            }
            
            /**
             * Returns to a new MainScene, which restarts the title music and shows the banner.
             */
            public void onBack()
            {
                if(Global.g_bSoundFlag)
                    playSound();
                m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
                m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
                m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
                m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
                m_pBackLavel.setColor(new CCColor3B(255, 255, 255));
                
                Scene scene = Scene.node();
                scene.addChild(new MainScene(), -1);
                Director.sharedDirector().replaceScene(newScene(0.5f, scene));
            }
            
            /**
             * Cycles Easy, Medium, Hard, then back to Easy, in Global.g_nGameLevel and on the
             * label.
             */
            public void onLevel()
            {
                if(Global.g_bSoundFlag)
                    playSound();
                m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
                m_pLevelLavel.setColor(new CCColor3B(255, 255, 255));
                m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
                m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
                m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
                m_nLevelBtnCount++;
                if(Global.g_nGameLevel == GAME_LEVEL.HARD_LEVEL){
                    m_pLevelLavel.setString("Easy");
                    Global.g_nGameLevel = GAME_LEVEL.EASY_LEVEL;
                }
                else if(Global.g_nGameLevel == GAME_LEVEL.EASY_LEVEL){
                    m_pLevelLavel.setString("Medium");
                    Global.g_nGameLevel = GAME_LEVEL.MEDIUM_LEVEL;
                }
                else if(Global.g_nGameLevel == GAME_LEVEL.MEDIUM_LEVEL){
                    m_pLevelLavel.setString("Hard");
                    Global.g_nGameLevel = GAME_LEVEL.HARD_LEVEL;
                }
            }
            
            /**
             * Toggles the player's sex between Male and Female.
             */
            public void onSex()
            {
                if(Global.g_bSoundFlag)
                    playSound();
                m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
                m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
                m_pSexLavel.setColor(new CCColor3B(255, 255, 255));
                m_pModeLavel.setColor(new CCColor3B(255, 255, 0));
                m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
                m_nSexBtnCount++;
                if(Global.g_nPlayerSex == PLAYER_SEX.FEMALE_PLAYER){
                    m_pSexLavel.setString("Male");
                    Global.g_nPlayerSex = PLAYER_SEX.MAN_PLAYER;
                }
                else if(Global.g_nPlayerSex == PLAYER_SEX.MAN_PLAYER){
                    m_pSexLavel.setString("Female");
                    Global.g_nPlayerSex = PLAYER_SEX.FEMALE_PLAYER;
                }
            }
            
            /**
             * Cycles Demo, Touch, Tilt, then back to Demo.
             */
            public void onMode()
            {
                if(Global.g_bSoundFlag)
                    playSound();
                m_pStartLavel.setColor(new CCColor3B(255, 255, 0));
                m_pLevelLavel.setColor(new CCColor3B(255, 255, 0));
                m_pSexLavel.setColor(new CCColor3B(255, 255, 0));
                m_pModeLavel.setColor(new CCColor3B(255, 255, 255));
                m_pBackLavel.setColor(new CCColor3B(255, 255, 0));
                m_nModeBtnCount++;
                if(Global.g_nGameMode == GAME_MODE.TILT_MODE){
                    m_pModeLavel.setString("Demo");
                    Global.g_nGameMode = GAME_MODE.DEMO_MODE;
                }
                else if(Global.g_nGameMode == GAME_MODE.DEMO_MODE){
                    m_pModeLavel.setString("Touch");
                    Global.g_nGameMode = GAME_MODE.TOUCH_MODE;
                }
                else if(Global.g_nGameMode == GAME_MODE.TOUCH_MODE){
                    m_pModeLavel.setString("Tilt");
                    Global.g_nGameMode = GAME_MODE.TILT_MODE;
                }
            }
    }
	
	/**
	 * Loads the title track into the shared player and loops it when sound is on; static so the
	 * nested MainScene can call it.
	 */
	private static void loadMusic()
	{
	    // Any player already held in the field is replaced, not stopped, by this assignment.
	    m_pMusicPlayer = MediaPlayer.create(Director.sharedDirector().getActivity(), R.raw.music);
	    if(Global.g_bSoundFlag && m_pMusicPlayer != null){
	        m_pMusicPlayer.start();
	        m_pMusicPlayer.setLooping(true);
	    }
	}
	
	/**
	 * Sets default settings (sound on, easy, male, touch) and turns the 320x480 reference sizes
	 * into pixels. It must run after getScaledCoordinate, since every distance is multiplied by
	 * scaled_width or scaled_height.
	 */
	private void initValue()
	{
		Global.g_bSoundFlag = true;
	    Global.g_nGameLevel = GAME_LEVEL.EASY_LEVEL;
	    Global.g_nPlayerSex = PLAYER_SEX.MAN_PLAYER;
	    Global.g_nGameMode = GAME_MODE.TOUCH_MODE;
	    Global.g_nGameScore = 0;
	    Global.g_nBestScore = 0;
	    Global.g_nGameCount = 0;

	    Global.PLAYER_DISTANCE = 50.0f*scaled_width;
	    // SCALING_COEFF 0.5 halves sizes on the far court: the ball there is drawn at half size
	    // and targets fit a half-width arena.
	    Global.SCALING_COEFF = 0.5f;
	    // Gravity per tick squared in the height parabola; 1.6 pixels at scale 1.
	    Global.ACCELERATION_COEFF = 1.6f*scaled_height;
	    Global.INIT_BALL_SIZE = 0.3f*scaled_height;
	    // Ball depth runs from 25 (near) to 120 (far) reference units, so midcourt is 72.5.
	    Global.INIT_BALL_POS_Y = 25.0f*scaled_height;
	    Global.FINAL_BALL_POS_Y = 120.0f*scaled_height;
	    // Launch height of every hit; the jump window lies up to JUMP_ABLE_Z above it.
	    Global.INIT_BALL_POS_Z = 100.0f*scaled_height;
	    Global.JUMP_ABLE_Z = 20.0f*scaled_height;

	    // Hits use BALL_SPEED_EASY; with scale 1 the ball crosses the 95-unit depth in about 27
	    // ticks.
	    Global.BALL_SPEED_EASY = 3.5f*scaled_height;
	    Global.BALL_SPEED_MEDIUM = 4.5f*scaled_height;
	    Global.BALL_SPEED_HARD = 5.0f*scaled_height;
	    
	    // Walking speeds in pixels per tick; initPlayerParam picks one by mode and level.
	    Global.PLAYER_WALK_SPEED_DEMO = 6.0f*scaled_height;
	    Global.PLAYER_WALK_SPEED_EASY = 20.0f*scaled_height;
	    Global.PLAYER_WALK_SPEED_MEDIUM = 17.0f*scaled_height;
	    Global.PLAYER_WALK_SPEED_HARD = 15.0f*scaled_height;
	    Global.PLAYER_JUMP_SPEED = 5.0f*scaled_height;
	    
	    // The arena is 300 of the 320 reference units wide, leaving a 10-unit margin on each side.
	    Global.ARENA_WIDTH = 300.0f*scaled_width;
	    // Pan step for moveScreen, 2 pixels per tick at scale 1.
	    Global.BACKGROUND_MOVE_SPEED = 2.0f*scaled_width;
	}
	
    /**
     * Reads the display size in pixels and stores it as m_winSize and as scale factors against
     * 320x480.
     */
    private void getScaledCoordinate()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        camera_width = displayMetrics.widthPixels;
        camera_height = displayMetrics.heightPixels;
        m_winSize = CCSize.make(camera_width, camera_height);
        // Width and height are scaled separately, so the layout stretches to the screen's aspect
        // ratio.
        scaled_width = camera_width/320.0f;
        scaled_height = camera_height/480.0f;
    }
	
    /**
     * Builds a transition of class Global.transitions[1] by reflection, calling its (float
     * duration, scene) constructor looked up with the scene's runtime class. Any exception leaves
     * scene null, and null is returned.
     */
    static TransitionScene newScene(float d, Scene s)
    {
        TransitionScene scene= null;
        try{
            // Index 1 selects the transition type used for every scene change in this class.
            Class<?> c = Global.transitions[1];
            Class partypes[] = new Class[2];
            partypes[0] = Float.TYPE;
            partypes[1] = s.getClass();
            Constructor ctor = c.getConstructor(partypes);
            Object arglist[] = new Object[2];
            arglist[0] = d;
            arglist[1] = s;
            // The float duration is boxed into the argument array and unboxed for the constructor.
            scene = (TransitionScene)ctor.newInstance(arglist);
        }catch(Exception e){
        }
        return scene;
    }
    
	/**
	 * Order matters: the interstitial request, full-screen flags before setContentView,
	 * Global.g_Activity before any scene, the banner, then screen metrics and constants before the
	 * Director starts MainScene.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
        // Any exception while setting up the interstitial is caught so the game still starts.
        try{
            // Create an interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(ADMOB_PUBLISH_ID_INIS);
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
            // The interstitial is shown as soon as it loads; a failed load is ignored.
            interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded(){
                    interstitial.show();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }catch(Exception e){
        }
	    // requestWindowFeature has to come before setContentView, which Android enforces.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Scenes call showBanner and hideBanner through this reference.
	    Global.g_Activity = this;
	    // The GL surface becomes the whole content view; the banner is added over it afterwards.
	    mGLSurfaceView = new CCGLSurfaceView(this);
        setContentView(mGLSurfaceView);
        
        // onCreate runs on the UI thread, so runOnUiThread runs this block at once and the banner
        // exists before MainScene calls showBanner.
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                adView = new AdView(Global.g_Activity);
                adView.setAdUnitId(ADMOB_PUBLISH_ID);
                adView.setAdSize(AdSize.BANNER);
                // The banner overlays the GL view, centred at the top.
                FrameLayout.LayoutParams adParams = 
                    new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, 
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.CENTER
                    );
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                Global.g_Activity
                        .addContentView(adView, adParams);
                adView.setVisibility(View.VISIBLE);
            }
        });
		// Metrics first, then constants, because initValue and every scene read the scale factors
		// and m_winSize.
		getScaledCoordinate();
		initValue();
		// The Director must be attached to the surface before it runs the first scene.
		Director.sharedDirector().attachInView(mGLSurfaceView);
        Scene scene = Scene.node();
        scene.addChild(new MainScene());
		// MainScene's constructor runs here, starting the title music and showing the banner.
		Director.sharedDirector().runWithScene(scene);
	}
	
    /**
     * Back opens the exit dialog and returns false; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean returnType = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitGameDialog();
                returnType = false;
                break;
            default:
                returnType = super.onKeyDown(keyCode, event);
                break;
        }
        return returnType;
    }
    
    // **Add the exit game dialog to deal with the "Back" button event
    public void exitGameDialog()
    {
        // No leaves the game running. Yes stops all actions and ends the Director, ignoring any
        // exception, then finishes the activity.
        AlertDialog.Builder builder=new AlertDialog.Builder(BeachVolleyBall.this)
            .setIcon(R.drawable.icon)
            .setTitle("Exit the Game?")
            .setMessage("Are you sure?")
            .setNegativeButton("No",new DialogInterface.OnClickListener() 
            {
            public void onClick(DialogInterface dialog, int which) 
            {
                //do nothing
            }
            })
            .setPositiveButton("Yes",new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                try {
                    // Actions are cleared before the Director ends so none run against a stopped
                    // scene.
                    ActionManager.sharedManager().removeAllActions();
                    Director.sharedDirector().end();
                } catch (Exception e) {
                } 
                finish();
            }
            }); 
        builder.create().show();
    }	

	/**
	 * Releases the shared music player and clears the cocos2d action and texture caches.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(m_pMusicPlayer != null){
		    m_pMusicPlayer.pause();
		    m_pMusicPlayer.release();
		    m_pMusicPlayer = null;
		}
		ActionManager.sharedManager().removeAllActions();
		// Textures are freed here, so a new activity instance reloads them through TextureManager.
		TextureManager.sharedTextureManager().removeAllTextures();
	}
	
	/**
	 * Pauses music and the Director so the game loop stops while the activity is hidden.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	    if(m_pMusicPlayer != null){
	        m_pMusicPlayer.pause();
        }
	    Director.sharedDirector().pause();
	}
	
	/**
	 * Restarts music only if sound is on, then resumes the Director.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(Global.g_bSoundFlag && m_pMusicPlayer != null)
		    m_pMusicPlayer.start();
		Director.sharedDirector().resume();
	}
	
	/**
	 * onStart and onStop add nothing to the default handling.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

    /**
     * Posts to the UI thread because view visibility may only change there and callers may be on
     * another thread.
     */
    public void showBanner() 
    {
        Global.g_Activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Does nothing while the banner has not been created yet.
                if(Global.g_Activity.adView != null){
                    Global.g_Activity.adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * GONE removes the banner from the layout while hidden; showBanner sets it VISIBLE again.
     */
    public void hideBanner() 
    {
        Global.g_Activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(Global.g_Activity.adView != null){
                    Global.g_Activity.adView.setVisibility(View.GONE);
                }
            }
        });
    }
}
