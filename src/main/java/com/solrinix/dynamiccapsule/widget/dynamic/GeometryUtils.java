/*
 * Point helpers for drawing: the distance between two points, a tilted pair of points around a
 * centre, and a point along a segment pushed sideways.
 */
package com.solrinix.dynamiccapsule.widget.dynamic;

import android.graphics.PointF;

public class GeometryUtils {

    //两点之间的距离
    public static float getDistanceBetween2Points(PointF p0, PointF p1) {
        return (float) Math.hypot(p0.x - p1.x, p0.y - p1.y);
    }

    /**
     * 圆心上下两个距离为distance的点，向x方向倾斜tilt弧度，正负相反的两组点互为镜像
     */
    public static PointF[] getSidePoints(PointF center, float distance, float tilt) {
        float dx = (float) (distance * Math.sin(tilt));
        float dy = (float) (distance * Math.cos(tilt));
        // Both points share the same x shift; tilt 0 with distance 10 gives points 10 straight
        // above and 10 straight below.
        return new PointF[]{new PointF(center.x + dx, center.y - dy), new PointF(center.x + dx, center.y + dy)};
    }

    /**
     * 从a到b的percent处的点，再沿垂直方向移动offset；ratio(距离/最大距离)越大移动越少，到1时不再移动
     */
    public static PointF getPointByPercent(PointF a, PointF b, float percent, float offset, float ratio) {
        float x = a.x + (b.x - a.x) * percent;
        float y = a.y + (b.y - a.y) * percent;
        float distance = getDistanceBetween2Points(a, b);
        float move = offset * (1 - Math.min(ratio, 1));
        if (distance == 0) {
            return new PointF(x, y + move);
        }
        // The offset runs along the unit normal (-dy, dx)/distance. Example: a(0,0), b(10,0),
        // percent 0.5, offset 4 and ratio 0.5 give move 2 and the point (5,2).
        return new PointF(x - (b.y - a.y) / distance * move, y + (b.x - a.x) / distance * move);
    }
}
