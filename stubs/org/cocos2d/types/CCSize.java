// Stand-in for the cocos2d-android engine (no registry serves it): a size.
package org.cocos2d.types;

public class CCSize {
    public float width, height;

    public static CCSize make(float width, float height) {
        CCSize size = new CCSize();
        size.width = width;
        size.height = height;
        return size;
    }
}
