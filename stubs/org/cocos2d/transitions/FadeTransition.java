// Stand-in for the cocos2d-android engine (no registry serves it): a transition; with no renderer it only takes its time.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class FadeTransition extends TransitionScene {
    public FadeTransition(float duration, Scene scene) {
        super(duration, scene);
    }
}
