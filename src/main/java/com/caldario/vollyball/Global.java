/*
 * Holds the game's process-wide shared state as static fields: an activity reference, the list of
 * scene transition classes, tuning floats, the current level, mode and score counters, and fixed
 * image counts. Nested classes supply named int codes for these settings and states. BallInfo and
 * PlayerInfo are mutable per-object records built on those codes. The tuning floats that have no
 * initializer start at 0f until something assigns them.
 */
package com.caldario.vollyball;

import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.transitions.JumpZoomTransition;
import org.cocos2d.transitions.RotoZoomTransition;

public class Global {
    public static BeachVolleyBall g_Activity = null;
    /**
     * The array stores Class objects rather than transition instances, so each entry must be
     * created before use; valid indexes are 0 to 2.
     */
    static Class<?>[] transitions = new Class[]{
            JumpZoomTransition.class,
            FadeTransition.class,
            RotoZoomTransition.class
    };

    static float TIMER_INTERVAL_1 = 0.05f;
    static float TIMER_INTERVAL_2 = 0.04f;
    static float INIT_BALL_POS_Y;
    static float INIT_BALL_SIZE;
    static float FINAL_BALL_POS_Y;
    static float BALL_SPEED_EASY;
    static float BALL_SPEED_MEDIUM;
    static float BALL_SPEED_HARD;
    static float BACKGROUND_MOVE_SPEED;
    static float SCALING_COEFF;

    /**
     * Each counter starts at 0, which lines up with the zero-valued codes below: level EASY_LEVEL,
     * mode DEMO_MODE and sex MAN_PLAYER.
     */
    static int g_nGameLevel = 0;
    static int g_nGameMode = 0;
    static int g_nGameCount = 0;
    static int g_nGameScore = 0;
    static int g_nBestScore = 0;
    static int g_nPlayerSex = 0;

    static float INIT_BALL_POS_Z;
    static float JUMP_ABLE_Z;
    static float PLAYER_JUMP_SPEED;

    static float ARENA_WIDTH;
    static float PLAYER_WALK_SPEED_EASY;
    static float PLAYER_WALK_SPEED_MEDIUM;
    static float PLAYER_WALK_SPEED_HARD;
    static float PLAYER_WALK_SPEED_DEMO;
    static float ACCELERATION_COEFF;

    /**
     * Unlike the tuning floats above, these counts are final compile-time constants and cannot be
     * reassigned.
     */
    static final int MAN_WALK_IMG_NUM = 10;
    static final int MAN_JUMP_IMG_NUM = 8;
    static final int ENEMY_WALK_IMG_NUM = 8;
    static final int ENEMY_JUMP_IMG_NUM = 10;
    static final int ENEMY_SERVE_IMG_NUM = 4;
    static final int BALL_IMG_NUM = 4;
    static final int MAN_SERVE_IMG_NUM = 4;
    static final int WAVE_IMG_NUM = 4;

    static boolean g_bSoundFlag = false;

    static float PLAYER_DISTANCE;

    /**
     * This class is an inner (non-static) class, but its static final int compile-time constants
     * are legal there and can be read without creating an instance.
     */
    class PLAYER_SEX {
        static final int MAN_PLAYER = 0;
        static final int FEMALE_PLAYER = 1;
    }

    class GAME_LEVEL {
        static final int EASY_LEVEL = 0;
        static final int MEDIUM_LEVEL = 1;
        static final int HARD_LEVEL = 2;
    }

    class GAME_MODE {
        static final int DEMO_MODE = 0;
        static final int TOUCH_MODE = 1;
        static final int TILT_MODE = 2;
    }

    class DECIDE_MODE {
        static final int HIT_DECIDE = 0;
        static final int MOVE_DECIDE = 1;
    }

    class SOUND_TYPE {
        static final int MISS_SOUND = 0;
        static final int WHISTLE_SOUND = 1;
        static final int HIT_SOUND = 2;
        static final int SCORE_SOUND = 3;

        static final int FEMALE_SOUND = 4;
        static final int MALE_SOUND = 5;
        static final int END_SOUND = 6;

    }

    class PLAYER_STATE {
        static final int PLAYER_READY = 0;
        static final int PLAYER_STAND = 1;
        static final int PLAYER_WALK = 2;
        static final int PLAYER_JUMP = 3;

        static final int PLAYER_SERVE = 4;
        static final int PLAYER_HAPPY = 5;
        static final int PLAYER_CRY = 6;
    }

    /**
     * No field has an initializer, so a new BallInfo starts with every number at 0 and m_bIsMoving
     * false.
     */
    static class BallInfo {
        float m_rBallPosX;
        float m_rBallPosY;
        float m_rBallPosZ;
        float m_rBallSizeRate;
        float m_rBallSpeedX;
        float m_rBallSpeedY;
        float m_rBallSpeedZ;

        float m_rFlyingTimerCount;
        float m_rTargetPositionX;//when it reachs this value, we decide to jump or not
        int m_nBallFallNum;
        float m_rBallFlyingTime;
        boolean m_bIsMoving;
    }

    /**
     * A new player starts in PLAYER_READY at position 0,0 with zero speed, under automatic control
     * and with m_bAchiveBallFlag set.
     */
    static class PlayerInfo {
        int m_playerState = PLAYER_STATE.PLAYER_READY;

        float m_rTargetPositionX = 0;

        float m_rPlayerPositionX = 0;
        float m_rPlayerPositionY = 0;

        int m_nMoveDirect = 0;
        float m_rPlayerSpeedX = 0;
        float m_rPlayerSpeedY = 0;

        boolean m_bControlAuto = true;
        boolean m_bAchiveBallFlag = true;

        public PlayerInfo() {}
    }
}
