/*
 * Stand-in for the kiosk's camera: a Robolectric shadow of android.hardware.Camera. Robolectric's own
 * shadow never answers autoFocus and hands the jpeg callback an empty array; this one, like a camera,
 * answers focus and hands over a real JPEG of a frame in two plain halves, the top dark and the bottom
 * light, so that a turned photo shows it, each on the main looper.
 */
package com.evravex.nfc.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowKioskCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        int[] pixels = new int[640 * 480];
        Arrays.fill(pixels, 0, pixels.length / 2, Color.DKGRAY);
        Arrays.fill(pixels, pixels.length / 2, pixels.length, Color.LTGRAY);
        Bitmap frame = Bitmap.createBitmap(pixels, 640, 480, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(out.toByteArray(), camera));
    }
}
