// Stand-in for the cocos2d-android engine (no registry serves it): a scene change that runs for its duration
// on the engine clock, then replaces itself with the scene it carries (nothing is drawn meanwhile).
package org.cocos2d.transitions;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;

public class TransitionScene extends Scene {
    private final Scene inScene;

    public TransitionScene(float duration, Scene scene) {
        inScene = scene;
        schedule("finish", duration);
    }

    public void finish(float dt) {
        unschedule("finish");
        Director.sharedDirector().replaceScene(inScene);
    }
}
