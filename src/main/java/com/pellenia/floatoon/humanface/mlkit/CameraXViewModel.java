/*
 * Starts the asynchronous CameraX provider lookup only on the first call to
 * getProcessCameraProvider. Every caller gets the same LiveData, which receives the provider once
 * the future completes.
 */
package com.pellenia.floatoon.humanface.mlkit;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * ViewModel holding a ProcessCameraProvider instance, delivered through LiveData once it is available.
 */
public final class CameraXViewModel extends AndroidViewModel {
    private static final String TAG = "CameraXViewModel";

    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public CameraXViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ProcessCameraProvider> getProcessCameraProvider() {
        // The null check makes the lookup happen once per ViewModel; later calls return the
        // existing LiveData whether or not the provider has arrived yet.
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData<>();
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                    ProcessCameraProvider.getInstance(getApplication());

            // The listener runs on the main executor, which setValue requires; if the future fails
            // or is cancelled, the LiveData never gets a value.
            cameraProviderFuture.addListener(
                    () -> {
                        try {
                            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                            cameraProviderLiveData.setValue(cameraProvider);

                        } catch (ExecutionException | InterruptedException e) {
                            // Errors (including cancellation) are ignored.
                        }
                    },
                    ContextCompat.getMainExecutor(getApplication()));
        }
        return cameraProviderLiveData;
    }
}
