// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.Callout (not available here).
package com.esri.android.map;

import android.graphics.Canvas;
import android.view.View;

import com.esri.core.geometry.Point;

/**
 * The map view's callout: a content view anchored at a map point, at most maxWidth by maxHeight
 * pixels. While shown, the map view draws it with its bottom centre on the anchor.
 */
public class Callout {

    private final MapView map;
    private View content;
    private Point coordinates;
    private int maxWidth;
    private int maxHeight;
    private boolean showing;

    Callout(MapView map) {
        this.map = map;
    }

    public void setContent(View content) {
        this.content = content;
    }

    public void setCoordinates(Point coordinates) {
        this.coordinates = coordinates;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /** Measures and lays out the content within the maximum size (the map's size where unset). */
    public void refresh() {
        if (content != null) {
            int width = maxWidth > 0 ? maxWidth : map.getWidth();
            int height = maxHeight > 0 ? maxHeight : map.getHeight();
            content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        map.invalidate();
    }

    public void show() {
        showing = true;
        map.invalidate();
    }

    public void hide() {
        showing = false;
        map.invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    void draw(Canvas canvas) {
        Point anchor = showing && content != null ? map.toScreenPoint(coordinates) : null;
        if (anchor != null) {
            canvas.save();
            canvas.translate((float) anchor.getX() - content.getWidth() / 2f,
                    (float) anchor.getY() - content.getHeight());
            content.draw(canvas);
            canvas.restore();
        }
    }
}
