// Stand-in for the cocos2d-android engine (no registry serves it): a transition; with no renderer it only takes its time.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class JumpZoomTransition extends TransitionScene {
    public JumpZoomTransition(float duration, Scene scene) {
        super(duration, scene);
    }
}
