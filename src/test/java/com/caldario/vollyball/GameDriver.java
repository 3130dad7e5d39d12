package com.caldario.vollyball;

import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Starts the game as the launcher does and drives it as a player does: taps, drags, tilts and time. */
abstract class GameDriver {
    ActivityController<BeachVolleyBall> controller;
    BeachVolleyBall activity;

    @Before
    public void launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(BeachVolleyBall.class).setup();
        activity = controller.get();
    }

    ShadowSensorManager sensors() {
        return shadowOf((SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE));
    }

    void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A touch on the activity's view at the engine point (x, y): the screen's y runs from the top. */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, activity.getWindow().getDecorView().getHeight() - y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A tap on a button (or its label) where the scene placed it. */
    void tap(CocosNode node) {
        tap(node.getPositionX(), node.getPositionY());
    }

    /** The layer that the running scene shows, once any fade has ended. */
    <T> T scene(Class<T> type) {
        CocosNode layer = Director.sharedDirector().getRunningScene().getChildren().get(0);
        return type.cast(layer);
    }
}
