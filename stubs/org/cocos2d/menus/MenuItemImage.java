// Stand-in for the cocos2d-android engine (no registry serves it): a button image that calls its target's
// public no-argument method named by the selector.
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;

public class MenuItemImage extends CocosNode {
    private Texture2D normalImage;
    private Object target;
    private String selector;

    public static MenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
        MenuItemImage item = new MenuItemImage();
        item.normalImage = TextureManager.sharedTextureManager().addImage(normalImage);
        TextureManager.sharedTextureManager().addImage(selectedImage);
        item.target = target;
        item.selector = selector;
        return item;
    }

    /** Whether the engine point (x, y) lies on this item: its image's size times its scale, around its place. */
    boolean contains(float x, float y, float originX, float originY) {
        float halfWidth = Math.abs(normalImage.getWidth() * getScaleX()) / 2;
        float halfHeight = Math.abs(normalImage.getHeight() * getScaleY()) / 2;
        float centerX = originX + getPositionX(), centerY = originY + getPositionY();
        return Math.abs(x - centerX) <= halfWidth && Math.abs(y - centerY) <= halfHeight;
    }

    void activate() {
        invoke(target, selector, new Class<?>[0]);
    }
}
