package com.caldario.vollyball;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** Starts the game as the launcher does and drives it as a player does: taps, drags, tilts and time. */
abstract class GameDriver {
    ActivityController<BeachVolleyBall> controller;
    BeachVolleyBall activity;

    @Before
    public void launch() {
        // Every media source reports 60 000 ms of length and no preparation delay, so the game's
        // music players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The accelerometer is added before setup, so the activity finds one when it starts.
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(BeachVolleyBall.class).setup();
        activity = controller.get();
    }

    /** Robolectric's SensorManager: its sensors and listeners are the same for every context. */
    SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** An accelerometer reading, x across the screen. */
    void tilt(float x) {
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** From the main menu through the settings, in the mode named, to a game that has begun. */
    BeachVolleyBall.GameScene play(String mode) {
        tap(scene(BeachVolleyBall.MainScene.class).m_pNewGameItem);
        advance(600);
        BeachVolleyBall.SettingScene settings = scene(BeachVolleyBall.SettingScene.class);
        // Taps until the label reads the mode. A name outside the mode cycle never matches, and
        // the loop never ends.
        while (!settings.m_pModeLavel.getString().equals(mode))
            tap(settings.m_pModeLavel);
        tap(settings.m_pStartLavel);
        advance(600);
        return scene(BeachVolleyBall.GameScene.class);
    }

    void advance(long millis) {
        // Moves the looper's clock on and runs everything that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A touch on the activity's view at the engine point (x, y): the screen's y runs from the top. */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Screen y runs from the top, so it is flipped. Engine y 100 on a view 480 high is screen
        // y 380.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, activity.getWindow().getDecorView().getHeight() - y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        // Runs what the touch posted before the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A drag up or down the screen, as the help image is scrolled. */
    void drag(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, 100, fromY);
        touch(MotionEvent.ACTION_MOVE, 100, toY);
        touch(MotionEvent.ACTION_UP, 100, toY);
    }

    /** A tap on a button (or its label) where the scene placed it. */
    void tap(CocosNode node) {
        tap(node.getPositionX(), node.getPositionY());
    }

    /** The layer that the running scene shows, once any fade has ended. */
    <T> T scene(Class<T> type) {
        // During a fade the running scene holds the transition, and the cast throws. That is why
        // callers wait 600 ms first. A layer of the wrong type also throws here, which is how the
        // tests check which scene shows.
        CocosNode layer = Director.sharedDirector().getRunningScene().getChildren().get(0);
        return type.cast(layer);
    }
}
