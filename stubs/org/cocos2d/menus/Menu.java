// Stand-in for the cocos2d-android engine (no registry serves it): a menu, a layer of image buttons. It keeps a
// touch that lands on one of its visible items and activates that item when the finger lifts over it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class Menu extends Layer {
    private MenuItemImage selectedItem;

    public static Menu menu(MenuItemImage... items) {
        Menu menu = new Menu();
        for (MenuItemImage item : items)
            menu.addChild(item);
        menu.isTouchEnabled_ = true;
        return menu;
    }

    private MenuItemImage itemForTouch(MotionEvent event) {
        CCPoint location = Director.sharedDirector().convertToGL(event.getX(), event.getY());
        float originX = 0, originY = 0;
        for (CocosNode node = this; node != null; node = node.getParent()) {
            originX += node.getPositionX();
            originY += node.getPositionY();
        }
        for (CocosNode child : getChildren()) {
            MenuItemImage item = (MenuItemImage) child;
            if (item.getVisible() && item.contains(location.x, location.y, originX, originY))
                return item;
        }
        return null;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        selectedItem = itemForTouch(event);
        return selectedItem != null;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        return selectedItem != null;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        MenuItemImage item = selectedItem;
        selectedItem = null;
        if (item != null && itemForTouch(event) == item)
            item.activate();
        return item != null;
    }
}
