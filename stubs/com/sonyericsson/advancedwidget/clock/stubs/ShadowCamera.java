package com.sonyericsson.advancedwidget.clock.stubs;

import android.graphics.Camera;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in: a Robolectric shadow of {@link Camera}, whose native rotations do nothing under
 * Robolectric. Only the members that Image3d calls are here, and they rotate for real: the camera
 * holds a 3D rotation (its Y axis points up, so a positive Z rotation turns counter-clockwise on
 * screen) and {@link #getMatrix(Matrix)} projects the plane z = 0 through it from the default
 * camera location (0, 0, -8 inches at 72 pixels an inch). Registered in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowCamera {

    /** Distance from the camera to the plane z = 0, in pixels. */
    private static final double DISTANCE = 8 * 72;

    private double[] mRotation = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    private final Deque<double[]> mSaved = new ArrayDeque<>();

    @Implementation
    protected void save() {
        mSaved.push(mRotation.clone());
    }

    @Implementation
    protected void restore() {
        mRotation = mSaved.pop();
    }

    @Implementation
    protected void rotateX(final float deg) {
        final double c = Math.cos(Math.toRadians(deg));
        final double s = Math.sin(Math.toRadians(deg));
        concat(new double[] {1, 0, 0, 0, c, -s, 0, s, c});
    }

    @Implementation
    protected void rotateY(final float deg) {
        final double c = Math.cos(Math.toRadians(deg));
        final double s = Math.sin(Math.toRadians(deg));
        concat(new double[] {c, 0, s, 0, 1, 0, -s, 0, c});
    }

    @Implementation
    protected void rotateZ(final float deg) {
        final double c = Math.cos(Math.toRadians(deg));
        final double s = Math.sin(Math.toRadians(deg));
        concat(new double[] {c, -s, 0, s, c, 0, 0, 0, 1});
    }

    /**
     * Sets the matrix to the projection of the rotated plane. A canvas point (x, y) is the camera
     * point x * (1, 0, 0) + y * (0, -1, 0); its rotated image p is seen at
     * (p.x, -p.y) * DISTANCE / (DISTANCE + p.z).
     */
    @Implementation
    protected void getMatrix(final Matrix matrix) {
        final double[] r = mRotation;
        matrix.setValues(new float[] {
                (float) r[0], (float) -r[1], 0,
                (float) -r[3], (float) r[4], 0,
                (float) (r[6] / DISTANCE), (float) (-r[7] / DISTANCE), 1});
    }

    /** mRotation = mRotation * m, both 3 x 3 and row by row. */
    private void concat(final double[] m) {
        final double[] r = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    r[i * 3 + j] += mRotation[i * 3 + k] * m[k * 3 + j];
                }
            }
        }
        mRotation = r;
    }
}
