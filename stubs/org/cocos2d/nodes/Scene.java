// Stand-in for the cocos2d-android engine (no registry serves it): a scene, the root of what the Director runs.
package org.cocos2d.nodes;

public class Scene extends CocosNode {
    public static Scene node() {
        return new Scene();
    }
}
