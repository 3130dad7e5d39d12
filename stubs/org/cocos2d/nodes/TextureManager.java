// Stand-in for the cocos2d-android engine (no registry serves it): loads images from the APK's assets once per path.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.Texture2D;

public class TextureManager {
    private static final TextureManager sharedTextureManager = new TextureManager();
    private final Map<String, Texture2D> textures = new HashMap<String, Texture2D>();

    public static TextureManager sharedTextureManager() {
        return sharedTextureManager;
    }

    public Texture2D addImage(String path) {
        Texture2D texture = textures.get(path);
        if (texture == null) {
            try (InputStream in = Director.sharedDirector().getActivity().getAssets().open(path)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null)
                    throw new IllegalArgumentException("not an image: " + path);
                texture = new Texture2D(bitmap);
            } catch (IOException e) {
                throw new IllegalArgumentException("missing image: " + path, e);
            }
            textures.put(path, texture);
        }
        return texture;
    }

    public void removeAllTextures() {
        textures.clear();
    }
}
