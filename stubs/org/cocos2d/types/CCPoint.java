// Stand-in for the cocos2d-android engine (no registry serves it): a point.
package org.cocos2d.types;

public class CCPoint {
    public float x, y;

    public static CCPoint ccp(float x, float y) {
        CCPoint point = new CCPoint();
        point.x = x;
        point.y = y;
        return point;
    }

    public static CCPoint ccpAdd(CCPoint a, CCPoint b) {
        return ccp(a.x + b.x, a.y + b.y);
    }

    public static CCPoint ccpSub(CCPoint a, CCPoint b) {
        return ccp(a.x - b.x, a.y - b.y);
    }
}
