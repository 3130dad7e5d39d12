// Stand-in for the cocos2d-android engine (no registry serves it): the node base class, plain, nothing drawn.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the node tree in plain fields: children sorted by z with equal z kept in insertion order,
 * a running flag pushed down by onEnter and onExit, and per-node timers that advance only when the
 * Director stub's frame calls tick. Nothing here draws through OpenGL, as the engine's nodes do.
 */
public class CocosNode {
    private final List<CocosNode> children = new ArrayList<CocosNode>();
    private final Map<String, float[]> timers = new LinkedHashMap<String, float[]>();   // selector -> {interval, elapsed}
    private CocosNode parent;
    private int zOrder;
    private float positionX, positionY;
    private float scaleX = 1, scaleY = 1;
    private boolean visible = true;
    private boolean running;

    public void addChild(CocosNode child) {
        addChild(child, 0);
    }

    public void addChild(CocosNode child, int z) {
        insert(child, z);
        if (running)
            child.onEnter();
    }

    private void insert(CocosNode child, int z) {
        child.parent = this;
        child.zOrder = z;
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= z)
            i++;
        children.add(i, child);
    }

    public void removeChild(CocosNode child, boolean cleanup) {
        if (children.remove(child) && running)
            child.onExit();
        child.parent = null;
        if (cleanup)
            child.timers.clear();
    }

    public void reorderChild(CocosNode child, int z) {
        if (children.remove(child))
            insert(child, z);
    }

    public CocosNode getParent() {
        return parent;
    }

    public List<CocosNode> getChildren() {
        return children;
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setScale(float s) {
        scaleX = scaleY = s;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean getVisible() {
        return visible;
    }

    /** Calls this node's public method selector(float dt) every interval seconds while it is in the running scene. */
    public void schedule(String selector, float interval) {
        timers.put(selector, new float[]{interval, 0});
    }

    public void unschedule(String selector) {
        timers.remove(selector);
    }

    public void onEnter() {
        running = true;
        for (CocosNode child : new ArrayList<CocosNode>(children))
            child.onEnter();
    }

    public void onExit() {
        running = false;
        for (CocosNode child : new ArrayList<CocosNode>(children))
            child.onExit();
    }

    /** One engine frame: this node's due timers, then its children's. */
    void tick(float dt) {
        for (Map.Entry<String, float[]> timer : new ArrayList<Map.Entry<String, float[]>>(timers.entrySet())) {
            float[] t = timer.getValue();
            if (!running || timers.get(timer.getKey()) != t)
                continue;
            t[1] += dt;
            if (t[1] >= t[0]) {
                t[1] -= t[0];
                invoke(this, timer.getKey(), new Class<?>[]{float.class}, t[0]);
            }
        }
        for (CocosNode child : new ArrayList<CocosNode>(children))
            if (child.running)
                child.tick(dt);
    }

    /** Calls target's public method by name, as the engine's selectors do. */
    public static void invoke(Object target, String selector, Class<?>[] types, Object... args) {
        try {
            Method method = target.getClass().getMethod(selector, types);
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no selector " + selector + " on " + target.getClass().getName(), e);
        }
    }
}
