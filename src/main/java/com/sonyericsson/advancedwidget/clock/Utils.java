package com.sonyericsson.advancedwidget.clock;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.sonyericsson.advancedwidget.clock.uicomponent.Component;

/**
 * Utility class for helping layouting.
 *
 */
public class Utils {

    /**
     * Resizes the component to the bounds of its children and centers them in it.
     *
     * @param myComponent The component to place its descendants.
     * @param rect A place to store the total size.
     */
    public static void envelopDescendants(
            final Component myComponent, final RectF rect) {
        // The rect is scratch space, and its contents are overwritten.
        final RectF bounds = myComponent.measureChildrenBounds(rect);
        myComponent.setSize(bounds.width(), bounds.height());
        // Children are shifted as one group, their top-left onto the component's inner top-left.
        // Their relative positions are kept.
        placeDescendants(rect, 0, 0, myComponent, 0, 0, 1);
    }

    /**
     * Places all descendants gathered in one point on children of a component.
     *
     * @param rect The rect to use for storing values and calculation
     * @param x xPoint to place descendants around, relative to width of descendant.
     * @param y yPoint to place descendants around, relative to height of descendant.
     * @param myComponent The Component to place its children.
     * @param mx xPoint in myComponent to place the descendants around, relative to width of
     * myComponent.
     * @param my yPoint in myComponent to place the descendants around, relative to height of
     * myComponent.
     * @param myEdge The edge to use as origin for the position values.
     */
    public static void placeDescendants(final RectF rect, final float x, final float y,
            final Component myComponent, final float mx, final float my, final int myEdge) {
        // Float.MIN_VALUE is the smallest positive float, not a negative number. Passing it for x
        // or mx, or for y or my, leaves that axis unmoved.
        final RectF bounds = myComponent.measureChildrenBounds(rect);
        float dx = 0f;
        if (x != Float.MIN_VALUE && mx != Float.MIN_VALUE) {
            // This moves the point at fraction x of the children's bounds onto the component
            // point. Example: bounds left 10, width 100, x 0.5, point 0 gives -10 - 50 + 0 = -60.
            dx = -bounds.left + (-x * bounds.width()) + myComponent.getPointX(mx, myEdge);
        }
        float dy = 0f;
        if (y != Float.MIN_VALUE && my != Float.MIN_VALUE) {
            dy = -bounds.top + (-y * bounds.height()) + myComponent.getPointY(my, myEdge);
        }

        final int nbrChildren = myComponent.getNbrChildren();
        for (int i = 0; i < nbrChildren; i++) {
            // Only direct children are moved, all by the same offset.
            myComponent.getChild(i).move(dx, dy);
        }
    }

    /**
     * To check is current language support rtl or not.
     *
     * @param context The Context to get device language info
     *
     * @return <code>true</code> support rtl language; otherwise return <code>false</code>
     */
    public static boolean isRtlAlphabet(Context context) {
        // This is based on the configured layout direction, not on the script of any text.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
