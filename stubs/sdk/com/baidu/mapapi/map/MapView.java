/* Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** No map tiles: a plain area on which the overlays are drawn inside the shown bounds. */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * onResume, onPause and onDestroy do nothing in this stub, unlike the Baidu SDK's MapView,
     * whose lifecycle calls resume, pause and release its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8F0E0);
        if (map.status == null) return;
        double north = map.status.bounds.northeast.latitude, east = map.status.bounds.northeast.longitude;
        double south = map.status.bounds.southwest.latitude, west = map.status.bounds.southwest.longitude;
        double width = Math.max(east - west, 1e-6), height = Math.max(north - south, 1e-6);
        int pad = 24;
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        paint.setStrokeWidth(6);
        for (Overlay overlay : map.overlays) {
            paint.setColor(overlay.color);
            float lastX = 0, lastY = 0;
            for (int i = 0; i < overlay.points.size(); i++) {
                LatLng point = overlay.points.get(i);
                float x = pad + (float) ((point.longitude - west) / width * w);
                float y = pad + (float) ((north - point.latitude) / height * h);
                if (overlay instanceof Marker) canvas.drawCircle(x, y, 12, paint);
                else if (i > 0) canvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
