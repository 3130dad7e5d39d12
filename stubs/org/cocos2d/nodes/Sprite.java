// Stand-in for the cocos2d-android engine (no registry serves it): a sprite, a node showing one texture (nothing drawn).
package org.cocos2d.nodes;

import org.cocos2d.opengl.Texture2D;

public class Sprite extends CocosNode {
    private Texture2D texture;

    public static Sprite sprite(String path) {
        Sprite sprite = new Sprite();
        sprite.texture = TextureManager.sharedTextureManager().addImage(path);
        return sprite;
    }

    public Texture2D getTexture() {
        return texture;
    }

    public void setTexture(Texture2D texture) {
        this.texture = texture;
    }

    public float getWidth() {
        return texture.getWidth();
    }

    public float getHeight() {
        return texture.getHeight();
    }
}
