// Stand-in for the cocos2d-android engine (no registry serves it): the Director, plain, with no renderer.
// It runs the scenes' clock on the main thread's Looper, hands touches and accelerometer readings to the
// running scene's layers and changes scenes.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.Layer;
import org.cocos2d.types.CCPoint;

/**
 * The shared instance holds the view, the frame Handler and the sensor listener. attachInView has
 * to come first, because convertToGL and getActivity read that view and the frame clock starts
 * there. Layers get touches only when the app passes its MotionEvents to dispatchTouch. Leaving
 * the view needs pause or end, since end is what unregisters the accelerometer listener.
 */
public class Director implements SensorEventListener {
    private static final long FRAME_MILLIS = 1000 / 60;
    private static final Director sharedDirector = new Director();

    private View openGLView;
    private Scene runningScene;
    private Handler handler;
    private SensorManager sensorManager;
    private boolean paused;
    private long lastFrame;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            float dt = (now - lastFrame) / 1000.0f;
            lastFrame = now;
            handler.postDelayed(this, FRAME_MILLIS);
            if (runningScene != null)
                runningScene.tick(dt);
        }
    };

    public static Director sharedDirector() {
        return sharedDirector;
    }

    public void attachInView(View view) {
        stop();
        openGLView = view;
        paused = false;
        handler = new Handler(Looper.getMainLooper());
        lastFrame = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MILLIS);
        sensorManager = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null)
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public Activity getActivity() {
        return (Activity) openGLView.getContext();
    }

    public Scene getRunningScene() {
        return runningScene;
    }

    public void runWithScene(Scene scene) {
        replaceScene(scene);
    }

    public void replaceScene(Scene scene) {
        if (runningScene != null)
            runningScene.onExit();
        runningScene = scene;
        scene.onEnter();
    }

    /** Screen coordinates to the engine's: the origin moves to the bottom left. */
    public CCPoint convertToGL(float x, float y) {
        return CCPoint.ccp(x, openGLView.getHeight() - y);
    }

    public void pause() {
        if (handler != null)
            handler.removeCallbacks(frame);
        paused = true;
    }

    public void resume() {
        if (paused && handler != null) {
            paused = false;
            lastFrame = SystemClock.uptimeMillis();
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    public void end() {
        stop();
        if (runningScene != null)
            runningScene.onExit();
        runningScene = null;
    }

    private void stop() {
        if (handler != null)
            handler.removeCallbacks(frame);
        handler = null;
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        sensorManager = null;
    }

    /** DOWN, MOVE and UP go to the running scene's visible touch-enabled layers, topmost first, until one keeps it. */
    public void dispatchTouch(MotionEvent event) {
        for (Layer layer : layers(runningScene, true)) {
            boolean handled;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    handled = layer.ccTouchesBegan(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handled = layer.ccTouchesMoved(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handled = layer.ccTouchesEnded(event);
                    break;
                default:
                    return;
            }
            if (handled)
                return;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (Layer layer : layers(runningScene, false))
            layer.ccAccelerometerChanged(event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Touch: the visible, touch-enabled layers, children before their parent, higher z first.
     *  Tilt: every layer whose accelerometer is enabled. */
    private static List<Layer> layers(CocosNode node, boolean touch) {
        List<Layer> found = new ArrayList<Layer>();
        if (node == null || (touch && !node.getVisible()))
            return found;
        List<CocosNode> children = node.getChildren();
        for (int i = children.size() - 1; i >= 0; i--)
            found.addAll(layers(children.get(i), touch));
        if (node instanceof Layer) {
            Layer layer = (Layer) node;
            if (touch ? layer.isTouchEnabled_ : layer.isAccelerometerEnabled_)
                found.add(layer);
        }
        return found;
    }
}
