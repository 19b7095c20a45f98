// Stand-in for AMap's overlay base (AMap 3D map SDK, not served): what every overlay on the
// stand-in map keeps (visibility, z-index, removal from its map).
package com.amap.api.maps.model;

import java.util.List;

public abstract class BaseOverlay {
    private final List<Object> owner;
    private boolean visible = true;
    private float zIndex;
    private boolean removed;

    protected BaseOverlay(List<Object> owner, float zIndex, boolean visible) {
        this.owner = owner;
        this.zIndex = zIndex;
        this.visible = visible;
        owner.add(this);
    }

    public void remove() {
        removed = true;
        owner.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
