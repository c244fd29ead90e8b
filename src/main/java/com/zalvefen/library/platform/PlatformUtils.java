/*
 * Declares platform actions that finish asynchronously: QR code scanning, picking a gallery
 * picture and taking a photo. Each action reports through its own callback, which has one success
 * method and one error method.
 */
package com.zalvefen.library.platform;

public interface PlatformUtils {
    void startQRCodeScan(QRCodeScanCallback callback);

    interface QRCodeScanCallback {
        void onScanResult(String result);

        void onScanError(String errorMessage);
    }

    void pickPicture(GalleryPickCallback callback, int size);

    public interface GalleryPickCallback {
        void onPictureGet(String path, byte[] imageData);

        void onPictureGetError();
    }

    void takePicture(CameraCallback callback, int size);

    public interface CameraCallback {
        void onPictureTaken(String path, byte[] imageData);

        void onPictureTakenError();
    }
}
