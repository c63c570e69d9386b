package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of a tree of drawable nodes. Each node's mX, mY is its pivot point relative to the parent's
 * pivot point; drawing, hit testing and bounds all build on that.
 */
public abstract class Component {

    protected static final String TAG = Component.class.getSimpleName();

    /**
     * The alpha blending mode (copies source without destination and ignores alpha).
     */
    protected static final PorterDuffXfermode SRC_MODE = new PorterDuffXfermode(
            PorterDuff.Mode.SRC);

    /**
     * Optional identifier.
     */
    protected Object mId;

    /**
     * Position of the pivot point, relative to the parent.
     *
     * @see #getLeft()
     * @see #getTop()
     * @see #getRight()
     * @see #getBottom()
     */
    protected float mX, mY;

    /**
     * Width and height.
     *
     * @see #getWidth()
     * @see #getHeight()
     */
    protected float mWidth, mHeight;

    /**
     * The pivot position of the component, relative to its width and height. The pivot position is
     * used for positioning and rotation.
     *
     * <ul>
     * <li>(0.0, 0.0) is top-left</li>
     * <li>(1.0, 0.0) is top-right</li>
     * <li>(0.0, 1.0) is bottom-left</li>
     * <li>(1.0, 1.0) is bottom-right</li>
     * <li>(0.5, 0.5) is center</li>
     * </ul>
     * <p>
     * A pivot position at (0.5, 0.5) means that the center point of the component is used for
     * positioning and rotation.
     *
     * @see #setPosition(float, float, float, float)
     * @see #getPivotX()
     * @see #getPivotY()
     */
    protected float mPivotX, mPivotY;

    /**
     * Padding inside the component (the components background) used for alignment of its children
     * and painting of bitmaps.
     *
     * @see #setPadding(float, float, float, float)
     * @see #getWidth()
     */
    protected RectF mPadding;

    /**
     * Margin around the component (the components content).
     *
     * @see #setMargin(float, float, float, float)
     * @see #getWidth()
     */
    protected RectF mMargin;

    /**
     * The order among siblings if {@link #mChildOrderingConsidered order consideration} is used by
     * this component.
     *
     * @see #draw(Canvas)
     */
    protected float mOrder;

    /**
     * If the order of the children add consideration while being drawn. By default, all children
     * are drawn in same order as they were added. By setting this field to true, the children can
     * be sorted on their order value before drawing, in order to draw the component in another
     * order.
     */
    protected boolean mChildOrderingConsidered;

    /**
     * Parent component or null if not a child of any parent. The parent is automatically set when
     * adding a component using {@link #addChild(Component) addChild} or
     * {@link #addChildAt(int, Component) addChildAt}.
     */
    protected Component mParent;

    /**
     * List of children components.
     */
    protected ArrayList<Component> mChildren;

    /**
     * Sorting array, only instantiated if {@link #mChildOrderingConsidered order consideration} is
     * used drawing the component.
     *
     * @see #drawChildrenSorted(Canvas, float, float)
     */
    protected Component[] mSorted;

    /**
     * Paint used for drawing.
     *
     * @see #setAlpha(int)
     */
    protected Paint mPaint;

    /**
     * Clipping region.
     */
    protected RectF mClip;

    /**
     * Clipping mode. If set to 0 (zero, which is default) no clipping is performed. If set to 1,
     * the component clips to its own size. Any other value clips to the manually set clip region.
     */
    protected int mClipMode;

    /**
     * Visibility flag.
     *
     * @see #setVisible(boolean)
     * @see #isVisible()
     */
    protected boolean mVisible;

    /**
     * Tells if the component has been mirrored or not. A component that is mirrored is reversed
     * horizontally, i.e. all children have been mirrored (repositioned around there vertical axis).
     * <p>
     * A component set to ignore layout mirroring will not mirror its layout and will not have its
     * mirror flag changed.
     *
     * @see #mirrorLayout()
     * @see #isPreventingLayoutMirroring()
     */
    protected boolean mMirrored;

    /**
     * Tells a component to not to alter its own layout or of those of its children if its parent
     * mirror its layout. If this flag is set to true, then no changes will be made when its parent
     * component calls {@link #mirrorLayout()}.
     *
     * @see #mirrorLayout()
     */
    protected boolean mPreventLayoutMirroring;

    /**
     * Absolute (screen) X position of the component. All components draws relative to this
     * position.
     */
    protected int mScreenX;

    /**
     * Absolute (screen) Y position of the component. All components draws relative to this
     * position.
     */
    protected int mScreenY;

    /**
     * Creates a new component at position (0, 0) with no size.
     */
    public Component() {
        this(null);
    }

    /**
     * Creates a new component at position (0, 0) with no size and optional identifier.
     *
     * @param id Component identifier or null if none
     */
    public Component(String id) {
        setId(id);
        mPaint = PaintFactory.createPaint();
        mPadding = new RectF();
        mMargin = new RectF();
        setVisible(true);
        // The pivot is centered by default, so setPosition places the component's center unless
        // the pivot is changed.
        setPivotPosition(0.5f, 0.5f); // Pivot in center of component
    }

    /**
     * Sets the optional identifier of the component. Only used for identification purpose.
     * Components without identifiers are set to null.
     * <p>
     * Typically set once to provide the component with meaning and identification it is part of a
     * hierarchical component structure.
     *
     * @param id Component identifier or null if none. The identifier should implement
     *            {@link #toString()}.
     */
    public void setId(Object id) {
        mId = id;
    }

    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    /**
     * Sets the position so that the point at the given relative pivot position of this component
     * ends up at (x, y).
     *
     * @param x X coordinate to align to
     * @param y Y coordinate to align to
     * @param pivotX Relative X position within this component, in the range 0.0-1.0
     * @param pivotY Relative Y position within this component, in the range 0.0-1.0
     */
    public void setPosition(float x, float y, float pivotX, float pivotY) {
        // Shifts the pivot to the requested point. With width 100 and the default pivot 0.5,
        // pivotX 0 gives mX = x + 50, which puts the left edge at x.
        mX = x - (pivotX - mPivotX) * getWidth();
        mY = y - (pivotY - mPivotY) * getHeight();
    }

    /**
     * Incremental modification mX, mY.
     *
     * @param dX Value to add to mX
     * @param dY Value to add to mY
     */
    public void move(float dX, float dY) {
        mX += dX;
        mY += dY;
    }

    /**
     * Sets the component size (excluding padding).
     */
    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Sets the position of the component based on the bounds of another component, using the base
     * components pivot and the pivot of this component as alignments.
     *
     * @param basedOn the absolute (global) component to base the aligning on
     * @see #setPosition(float, float, float, float)
     */
    public void layout(Component basedOn) {
        layout(basedOn, basedOn.getPivotX(), basedOn.getPivotY(), mPivotX, mPivotY);
    }

    /**
     * Sets the position of the component based on the bounds of another component. The position of
     * this component is calculated as described in {@link #setPosition(float, float, float, float)}
     * method, except that this component might have a parent. An axis where either pivot is
     * <code>Float.MIN_VALUE</code> is left unchanged.
     *
     * @param basedOn the absolute (global) component to base the aligning on
     * @see #setPosition(float, float, float, float)
     */
    public void layout(Component basedOn, float basedOnPivotX, float basedOnPivotY, float myPivotX,
            float myPivotY) {
        // Starts from the current position so that an axis skipped by the sentinel keeps its
        // value.
        float X = mX;
        float Y = mY;
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so a pivot of
        // 0 still lays out that axis.
        if (basedOnPivotX != Float.MIN_VALUE && myPivotX != Float.MIN_VALUE) {
            // Global point of basedOn at the requested pivot. For example, global X 200, width 40,
            // pivot 0.5 and requested pivot 1.0 give 220.
            X = basedOn.getGlobalX() + (basedOnPivotX - basedOn.getPivotX()) * basedOn.getWidth();
            if (mParent != null) {
                // Converted into the parent's coordinate space because mX is relative to the
                // parent.
                X -= mParent.getGlobalX();
            }
            X -= (myPivotX - mPivotX) * getWidth();
        }
        if (basedOnPivotY != Float.MIN_VALUE && myPivotY != Float.MIN_VALUE) {
            Y = basedOn.getGlobalY() + (basedOnPivotY - basedOn.getPivotY()) * basedOn.getHeight();
            if (mParent != null) {
                Y -= mParent.getGlobalY();
            }
            Y -= (myPivotY - mPivotY) * getHeight();
        }
        setPosition(X, Y);
    }

    /**
     * Gets the X position of the point given in relative position.
     *
     * @param pos Relative position in the range 0.0-1.0
     * @param measurement The measurement being used for calculating the point (2 is the inner
     *            area excluding margin, 1 is the area including margin)
     * @return X position of the point
     * @see #getPointX(float)
     * @see #getPointY(float, int)
     */
    public float getPointX(float pos, int measurement) {
        // Offset from the pivot to the outer left edge. Padding, and for measurement 2 also
        // margin, is added before pos is scaled across the chosen width.
        float left = -getWidth() * mPivotX;
        if (measurement == 2) {
            return left + mPadding.left + mMargin.left + getWidth(2) * pos;
        } else if (measurement == 1) {
            return left + mPadding.left + getWidth(1) * pos;
        }
        // Any other measurement spans the full width, including padding.
        return getPointX(pos);
    }

    /**
     * Gets the X position of the point given in relative position.
     *
     * @param pos Relative position in the range 0.0-1.0
     * @return X position of the point
     * @see #getPointX(float, int)
     * @see #getPointY(float)
     */
    public float getPointX(float pos) {
        return (pos - mPivotX) * getWidth();
    }

    /**
     * Gets the Y position of the point given in relative position.
     *
     * @param pos Relative position in the range 0.0-1.0
     * @param measurement The measurement being used for calculating the point (2 is the inner
     *            area excluding margin, 1 is the area including margin)
     * @return Y position of the point
     * @see #getPointX(float, int)
     * @see #getPointY(float)
     */
    public float getPointY(float pos, int measurement) {
        float top = -getHeight() * mPivotY;
        if (measurement == 2) {
            return top + mPadding.top + mMargin.top + getHeight(2) * pos;
        } else if (measurement == 1) {
            return top + mPadding.top + getHeight(1) * pos;
        }
        return getPointY(pos);
    }

    /**
     * Same as {@link #getPointX(float)} but for the Y axis.
     *
     * @see #getPointX(float)
     */
    public float getPointY(float pos) {
        return (pos - mPivotY) * getHeight();
    }

    /**
     * Gets the absolute width given in relative measurement.
     *
     * @param measurement The measurement being used for calculating the width (1 includes margin,
     *            2 excludes margin, anything else includes padding)
     * @return Absolute width
     * @see #getWidth()
     */
    public float getWidth(int measurement) {
        // Measurement 1 is the set size, which holds margin but not padding; measurement 2 also
        // removes margin.
        if (measurement == 1) {
            return mWidth;
        } else if (measurement == 2) {
            return mWidth - mMargin.left - mMargin.right;
        } else {
            return getWidth();
        }
    }

    /**
     * Gets the absolute height given in relative measurement.
     *
     * @param measurement The measurement being used for calculating the Height (1 includes
     *            margin, 2 excludes margin, anything else includes padding)
     * @return Absolute Height
     * @see #getHeight()
     */
    public float getHeight(int measurement) {
        if (measurement == 1) {
            return mHeight;
        } else if (measurement == 2) {
            return mHeight - mMargin.top - mMargin.bottom;
        } else {
            return getHeight();
        }
    }

    public void addChild(Component c) {
        // Created lazily, so a leaf holds no list.
        if (mChildren == null) {
            mChildren = new ArrayList<Component>();
        }
        mChildren.add(c);
        // The parent is set before onAddedTo so the callback can already see it.
        c.mParent = this;
        c.onAddedTo(this);
    }

    public void addChildAt(int index, Component c) {
        if (mChildren == null) {
            mChildren = new ArrayList<Component>();
        }
        mChildren.add(index, c);
        c.mParent = this;
        c.onAddedTo(this);
    }

    public Component removeChild(Component c) {
        // Returns null when there are no children or c is not among them.
        if (mChildren != null && mChildren.remove(c)) {
            c.mParent = null;
            return c;
        }
        return null;
    }

    public Component getChild(int index) {
        // Needs at least one added child, since the list is null until the first add.
        return mChildren.get(index);
    }

    public int getNbrChildren() {
        return mChildren != null ? mChildren.size() : 0;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    public float getLeft() {
        // Converts the pivot to the left edge: mX 50, width 20 and pivot 0.5 give 40.
        return mX - getWidth() * mPivotX;
    }

    public float getTop() {
        return mY - getHeight() * mPivotY;
    }

    public float getRight() {
        return getLeft() + getWidth();
    }

    public float getBottom() {
        return getTop() + getHeight();
    }

    /**
     * The component inner left draw position, excluding margin and padding.
     */
    public float getInnerLeft() {
        return getLeft() + mPadding.left + mMargin.left;
    }

    public float getInnerRight() {
        return getRight() - mPadding.right - mMargin.right;
    }

    /**
     * Calculates the global X position by traversing all the ancestors and adding their local
     * position.
     *
     * @return Global X position
     */
    public float getGlobalX() {
        // Sums the pivot positions of all ancestors, matching how draw passes parentX + mX down to
        // children.
        float x = mX;
        Component c = this;
        while ((c = c.mParent) != null) {
            x += c.mX;
        }
        return x;
    }

    /**
     * Calculates the global Y position by traversing all the ancestors and adding their local
     * position.
     *
     * @return Global Y position
     */
    public float getGlobalY() {
        float y = mY;
        Component c = this;
        while ((c = c.mParent) != null) {
            y += c.mY;
        }
        return y;
    }

    /**
     * Measures the bounds of the visible children of the current component.
     *
     * @param reuse A rectangle to be used as return value, or null if a new instance should be
     *            created
     * @return This component measures or the parameter <code>reuse</code> if specified
     */
    public RectF measureChildrenBounds(RectF reuse) {
        return measureBounds(reuse, 0, 0, false);
    }

    /**
     * Measures the bounds of this component and all of its children.
     *
     * @param reuse A rectangle used as return value, or null if a new instance should be created
     * @param parentX The X offset of the parent
     * @param parentY The Y offset of the parent
     * @param include if this component should be included in the measurement
     * @return The measurement
     * @see #measureChildrenBounds(RectF)
     */
    private RectF measureBounds(RectF reuse, float parentX, float parentY, boolean include) {
        if (reuse == null) {
            reuse = new RectF();
        }
        // An excluded component starts with an inverted rectangle so the first child sets every
        // edge. With no visible children the result stays inverted, with left at Float.MAX_VALUE
        // and right at -Float.MAX_VALUE.
        float left = include ? parentX + getLeft() : Float.MAX_VALUE;
        float top = include ? parentY + getTop() : Float.MAX_VALUE;
        float right = include ? parentX + getRight() : -Float.MAX_VALUE;
        float bottom = include ? parentY + getBottom() : -Float.MAX_VALUE;
        // The result rectangle also serves as scratch for nested children. Its values are copied
        // into locals before this level overwrites it at the end.
        RectF childBounds = reuse;
        // Children are positioned relative to this component's pivot, not its left edge.
        float offsetX = parentX + mX;
        float offsetY = parentY + mY;
        int nbrChildren = 0;
        if (mChildren != null) {
            nbrChildren = mChildren.size();
        }
        for (int i = 0; i < nbrChildren; i++) {
            Component child = mChildren.get(i);
            // Hidden children and their whole subtrees are left out.
            if (!child.mVisible) {
                continue;
            }

            float l, t, r, b;
            if (child.getNbrChildren() != 0) {
                // A child that has children is measured including itself, so its descendants can
                // widen its bounds.
                child.measureBounds(childBounds, offsetX, offsetY, true);
                l = childBounds.left;
                t = childBounds.top;
                r = childBounds.right;
                b = childBounds.bottom;
            } else {
                l = offsetX + child.getLeft();
                t = offsetY + child.getTop();
                r = offsetX + child.getRight();
                b = offsetY + child.getBottom();
            }
            if (l < left) {
                left = l;
            }
            if (t < top) {
                top = t;
            }
            if (r > right) {
                right = r;
            }
            if (b > bottom) {
                bottom = b;
            }
        }
        reuse.set(left, top, right, bottom);

        return reuse;
    }

    /**
     * Gets the pivot position used for alignment and rotation for this component. The pivot
     * position is relative to its size.
     *
     * @see #setPivotPosition(float, float)
     * @see #setPosition(float, float, float, float)
     */
    public float getPivotX() {
        return mPivotX;
    }

    /**
     * @see #getPivotX()
     */
    public float getPivotY() {
        return mPivotY;
    }

    public void setPivotPosition(float x, float y) {
        mPivotX = x;
        mPivotY = y;
    }

    /**
     * @see #getWidth()
     */
    public void setPadding(float left, float top, float right, float bottom) {
        mPadding.set(left, top, right, bottom);
    }

    /**
     * @see #getWidth()
     */
    public void setMargin(float left, float top, float right, float bottom) {
        mMargin.set(left, top, right, bottom);
    }

    /**
     * The inner width of the component (which is excludes margin and padding).
     *
     * @return Width excluding margin and padding
     */
    public float getInnerWidth() {
        return getWidth() - mPadding.left - mPadding.right - mMargin.left - mMargin.right;
    }

    public void draw(Canvas canvas) {
        draw(canvas, 0.0f, 0.0f);
    }

    @SuppressLint("WrongCall")
    public void draw(Canvas canvas, float parentX, float parentY) {
        if (!mVisible) {
            return;
        }

        float x = parentX + getLeft();
        float y = parentY + getTop();
        // Save current screen position of the component
        mScreenX = (int)x;
        mScreenY = (int)y;
        boolean clipping = mClipMode != 0;

        if (clipping) {
            if (mClip == null) {
                mClip = new RectF();
            }
            // Clip mode 1 clips to the component's own size
            if (mClipMode == 1) {
                // The mode 1 clip is rebuilt on every draw from the current size, and abs keeps it
                // valid for negative sizes. Other nonzero modes keep whatever mClip holds.
                mClip.set(0, 0, Math.abs(getWidth()), Math.abs(getHeight()));
            }
            // Paired with the restore at the end, so the clip covers only this component and its
            // children.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(mClip.left + x, mClip.top + y, mClip.right + x, mClip.bottom + y);
        }

        // Draw only if not fully transparent
        if (mPaint.getAlpha() != 0) {
            // Content is offset inside the padding. Zero alpha skips only this component's own
            // content; its children are still drawn.
            onDraw(canvas, x + mPadding.left, y + mPadding.top);
        }

        // Paint children
        if (mChildren != null && mChildren.size() != 0) {
            if (mChildOrderingConsidered) {
                // Children receive this component's pivot point, not its left edge, as their
                // origin.
                drawChildrenSorted(canvas, parentX + mX, parentY + mY);
            } else {
                drawChildren(canvas, parentX + mX, parentY + mY);
            }
        }

        if (clipping) {
            canvas.restore();
        }
    }

    protected void drawChildren(Canvas canvas, float parentX, float parentY) {
        final ArrayList<Component> children = mChildren;
        final int count = children.size();
        for (int i = 0; i < count; i++) {
            final Component child = children.get(i);
            child.draw(canvas, parentX, parentY);
        }
    }

    protected void drawChildrenSorted(Canvas canvas, float parentX, float parentY) {
        sortChildren();
        final int count = mChildren.size();
        final Component[] sorted = mSorted;
        for (int i = 0; i < count; i++) {
            sorted[i].draw(canvas, parentX, parentY);
        }
        // Entries are cleared after drawing so the array holds no references between frames.
        Arrays.fill(mSorted, null);
    }

    protected void sortChildren() {
        final ArrayList<Component> children = mChildren;
        final int count = children.size();

        // The array is reused across frames and only reallocated when it is too small.
        if (mSorted == null || mSorted.length < count) {
            mSorted = new Component[count];
        }
        // toArray fills the reused array in list order. When the array is larger than count, the
        // slot after the last child becomes null, and the loops stop at count anyway.
        mSorted = mChildren.toArray(mSorted);

        final Component[] sorted = mSorted;
        for (int i = 1; i < count; i++) {
            Component component = sorted[i];
            float order = component.mOrder;
            // Elements move only when strictly smaller, so children with equal order keep the
            // order in which they were added.
            if (order < sorted[i - 1].mOrder) {
                sorted[i] = sorted[i - 1];

                // Insertion sort
                int j = i - 2;
                while (j >= 0 && !(order >= sorted[j].mOrder)) {
                    sorted[j + 1] = sorted[j];
                    j--;
                }
                sorted[j + 1] = component;
            }
        }
    }

    /**
     * Draws the component's own content. Children are drawn separately.
     *
     * @param canvas The canvas to draw on
     * @param x Absolute X position
     * @param y Absolute Y position
     * @see Image
     */
    public abstract void onDraw(Canvas canvas, float x, float y);

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Invoked when the component is being added to a parent (either at the end or at a specific
     * index).
     *
     * @see Component#addChild(Component)
     * @see Component#addChildAt(int, Component)
     */
    public void onAddedTo(Component parent) {
    }

    /**
     * Gets the width of the component (including padding). If the component have no children
     * subtract padding right and left from the returned value to get the actual width of drawable
     * part (bitmap etc).
     */
    public float getWidth() {
        // Padding is added to the set size, so this width equals the drawable width plus both
        // paddings.
        return mWidth + mPadding.left + mPadding.right;
    }

    /**
     * Gets the heigth of the component (including padding). If the component have no children,
     * subtract padding top and bottom from the returned value to get the actual hight of drawable
     * part (bitmap etc).
     */
    public float getHeight() {
        return mHeight + mPadding.top + mPadding.bottom;
    }

    /**
     * Tells if the component is mirrored horizontally or not, which means that all the components
     * left and right positions have been switched, if not specifying otherwise.
     *
     * @return {@code true} if the component has been mirrored, otherwise {@code false}
     * @see #mirrorLayout()
     */
    public boolean isMirrored() {
        return mMirrored;
    }

    /**
     * Mirror the layout horizontally. Each child has its position mirrored, its horizontal pivot
     * position flipped and its left and right paddings swapped, and is then mirrored recursively.
     * <p>
     * Nothing is changed if this component has its {@link #mPreventLayoutMirroring}-flag set to
     * {@code true}, and children with that flag set are left untouched.
     */
    public void mirrorLayout() {
        if (!isPreventingLayoutMirroring()) {
            // Toggled, so mirroring twice restores the flag.
            mMirrored = !mMirrored;
            int count = mChildren != null ? mChildren.size() : 0;
            for (int i = 0; i < count; i++) {
                Component c = mChildren.get(i);
                if (!c.isPreventingLayoutMirroring()) {
                    // Since getInnerRight() minus getInnerLeft() equals getInnerWidth(), this
                    // reduces to -c.mX. The child is reflected around this component's pivot.
                    c.setPosition(getInnerWidth() + (getInnerLeft() - c.mX) - getInnerRight(), c.mY);
                    // Flipping the pivot keeps the reflected edge. A child at x 10 with pivot 0
                    // (left edge 10) becomes x -10 with pivot 1 (right edge -10).
                    c.setPivotPosition(1.0f - c.mPivotX, c.mPivotY);
                    // Paddings swap sides so the drawn content follows the reflection.
                    c.setPadding(c.mPadding.right, c.mPadding.top, c.mPadding.left, c.mPadding.bottom);
                    // Recurses so that grandchildren are reflected inside the child as well; the
                    // child's own flag is toggled there.
                    c.mirrorLayout();
                }
            }
        }
    }

    /**
     * Tells if this component will mirror its layout when its parent reverse the horizontal
     * location of its children.
     *
     * @return {@code true} if this component will not change its layout (modifying the local
     *         coordinate system) if its parent reverse the horizontal location of its components
     *         (component left becomes parent right position minus this right position plus parent
     *         left position), otherwise {@code false}
     * @see #mirrorLayout()
     */
    public boolean isPreventingLayoutMirroring() {
        return mPreventLayoutMirroring;
    }

    @Override
    public String toString() {
        int count = mChildren != null ? mChildren.size() : 0;
        // The identifier is shown first when present, followed by the default object string.
        String id = mId != null ? mId + " (" + (super.toString()) + ") " : super.toString();
        return id + " [x=" + mX + ", y=" + mY + ", w=" + mWidth + ", h=" + mHeight + ", visible="
                + mVisible + ", order=" + mOrder + ", children=" + count + "]";
    }

}
