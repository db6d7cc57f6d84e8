/*
 * Robolectric test that registers a fake front camera with the CameraManager shadow and checks
 * that CameraXViewModel delivers a ProcessCameraProvider through LiveData. The camera is given a
 * lens direction, a full hardware level and one 640 by 480 output size for each listed format. The
 * test observes the LiveData until a value arrives, then checks that the getter keeps returning
 * the same LiveData object.
 */
package com.pellenia.floatoon.humanface.mlkit;

import static com.pellenia.floatoon.TestSupport.context;
import static com.pellenia.floatoon.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import android.util.Size;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class CameraXViewModelTest {

    @Test
    public void deliversTheCameraProviderWhenTheDeviceHasACamera() throws Exception {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        StreamConfigurationMapBuilder streams = StreamConfigurationMapBuilder.newBuilder();
        // HAL formats: blob (JPEG), implementation defined (PRIVATE), YCbCr 4:2:0
        for (int format : new int[]{0x21, 0x22, 0x23}) {
            streams.addOutputSize(format, new Size(640, 480));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
        // The camera is added under id "0" before the view model is created.
        shadowOf((CameraManager) context().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);

        CameraXViewModel viewModel = new CameraXViewModel((Application) context());
        LiveData<ProcessCameraProvider> provider = viewModel.getProcessCameraProvider();
        ProcessCameraProvider[] delivered = new ProcessCameraProvider[1];
        // The one-element array lets the lambda store the delivered value; observeForever needs no
        // lifecycle owner.
        provider.observeForever(value -> delivered[0] = value);
        // waitFor polls until the observer has stored a provider instead of expecting one right
        // after construction.
        waitFor(() -> delivered[0] != null);
        assertNotNull(delivered[0]);
        // The getter must return the same LiveData instance on every call.
        assertSame(provider, viewModel.getProcessCameraProvider());
    }
}
