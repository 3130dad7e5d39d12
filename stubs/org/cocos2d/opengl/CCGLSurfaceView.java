// Stand-in for the cocos2d-android engine (no registry serves it): the engine's view, a plain View (no OpenGL)
// that hands its touch events to the Director.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.Director;

public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Director.sharedDirector().dispatchTouch(event);
        return true;
    }
}
