// Stand-in for the cocos2d-android engine (no registry serves it): a text label (nothing drawn).
package org.cocos2d.nodes;

import org.cocos2d.types.CCColor3B;

public class Label extends CocosNode {
    private String string;
    private CCColor3B color;

    public static Label label(String string, String fontName, float fontSize) {
        Label label = new Label();
        label.string = string;
        return label;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public void setColor(CCColor3B color) {
        this.color = color;
    }
}
