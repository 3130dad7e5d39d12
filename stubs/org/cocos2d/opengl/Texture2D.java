// Stand-in for the cocos2d-android engine (no registry serves it): a loaded image, kept as its bitmap.
package org.cocos2d.opengl;

import android.graphics.Bitmap;

public class Texture2D {
    private final Bitmap bitmap;

    public Texture2D(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getWidth() {
        return bitmap.getWidth();
    }

    public float getHeight() {
        return bitmap.getHeight();
    }
}
