/*
 * The screen drives the manager through onResume and onPause. onResume starts the decode thread,
 * opens the camera now or waits for surfaceCreated, and starts the line animation; onPause undoes
 * all of it. Frames are pulled one at a time with one-shot preview callbacks: each is cropped and
 * decoded on decodeThread, deliver posts the outcome to the main thread, and only there is the
 * next frame requested. So only one preview frame is decoded at a time. decode is synchronized
 * because picture scans run on their own threads and share the one reader.
 */
package com.fendevik.module_old.scancode.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scanner of a screen: shows the camera preview in the SurfaceView, moves the line over
 * the crop view, decodes the part of each preview frame under the crop view with zxing on a worker
 * thread, and reports codes and errors to the listener on the main thread. The mode's 0x100 bit
 * asks for bar codes (EAN, UPC, Code 128/39), its 0x200 bit for QR codes.
 */
public class ScanManager implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The mode is tested bit by bit, so 0x300 asks for both kinds. A mode with neither bit leaves
     * the format list empty.
     */
    private static final int BARCODE_MODE = 0x100;
    private static final int QRCODE_MODE = 0x200;
    /** Pause after a reported code before the next frame is decoded. */
    private static final long RESCAN_DELAY = 1500;

    /** Whether the preview surface exists; the screen sets it after the camera permission comes. */
    public boolean isHasSurface;

    private Activity activity;
    private SurfaceView scanPreview;
    private View scanContainer;
    private View scanCropView;
    private ImageView scanLine;
    private ScanListener listener;
    /**
     * One reader serves both preview and picture decoding. Its hints are set once, in the
     * constructor.
     */
    private MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    /** The preview frame size, read once when the camera starts. */
    private Camera.Size previewSize;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Posts outcomes to the main thread, where the listener and the camera are used.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView,
                       ImageView scanLine, int scanMode, ScanListener listener) {
        this.activity = activity;
        this.scanPreview = scanPreview;
        this.scanContainer = scanContainer;
        this.scanCropView = scanCropView;
        this.scanLine = scanLine;
        this.listener = listener;
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((scanMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
        }
        if ((scanMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Text inside codes is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
    }

    public void onResume() {
        // onPause quits the thread and nulls it, so each onResume after a pause builds a new one.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("scan-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        // If the surface already exists, the camera opens now. Otherwise surfaceCreated opens it,
        // which is why the callback is registered here.
        if (isHasSurface) {
            initCamera(scanPreview.getHolder());
        } else {
            scanPreview.getHolder().addCallback(this);
        }
        // The line slides from the top of its parent to 95% of its height over 3 seconds, then
        // jumps back and repeats.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.95f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    public void onPause() {
        scanLine.clearAnimation();
        // Drops pending deliveries and rescan requests, so none of them touch the camera after it
        // is released.
        mainHandler.removeCallbacksAndMessages(null);
        if (camera != null) {
            // The callback is cleared before release, so no frame arrives for a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        // The callback is removed only while the manager is still waiting for the surface. Once
        // the surface exists, the callback stays so that surfaceDestroyed can clear isHasSurface.
        if (!isHasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
    }

    private void initCamera(SurfaceHolder holder) {
        // Returns silently when a camera is already open or the camera permission is missing.
        if (camera != null || ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back camera. Throwing here sends that
            // case to the same error report.
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // previewSize is read after the preview starts and is used for every frame of this
            // camera.
            previewSize = camera.getParameters().getPreviewSize();
            // Only one frame is requested here; deliver requests the next.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            listener.scanError(new Exception("相机打开出错，请检查是否被禁止了该权限！"));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation after the flag was cleared.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is released in onPause, not here.
        isHasSurface = false;
    }

    /**
     * A preview frame (NV21, landscape) arrived: its luminance is turned upright like the screen
     * and the part under the crop view is decoded.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames that arrive after onPause, when the decode thread is gone, are dropped.
        if (decodeHandler == null || cam == null) {
            return;
        }
        // The frame is landscape, so after the quarter turn the image width is the preview height;
        // a 1920x1080 preview becomes a 1080x1920 image.
        final int width = previewSize.height;
        final int height = previewSize.width;
        // Crop bounds are scaled from container pixels to image pixels. With a 720 px container
        // and a 1080 px image, a crop left of 100 becomes 100*1080/720 = 150. The max(..., 1)
        // avoids dividing by zero before layout.
        final int left = scanCropView.getLeft() * width / Math.max(scanContainer.getWidth(), 1);
        final int top = scanCropView.getTop() * height / Math.max(scanContainer.getHeight(), 1);
        final int cropWidth = scanCropView.getWidth() * width / Math.max(scanContainer.getWidth(), 1);
        final int cropHeight = scanCropView.getHeight() * height / Math.max(scanContainer.getHeight(), 1);
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the luminance plane is rotated, which is the first width*height bytes of
                // NV21; the chroma bytes after it are ignored.
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < width; y++) {
                    for (int x = 0; x < height; x++) {
                        // Source pixel (x, y), with rows height bytes long, goes to row x, column
                        // width-1-y. That is a clockwise quarter turn: the source's top-left pixel
                        // lands at the top-right.
                        rotated[x * width + width - y - 1] = data[y * height + x];
                    }
                }
                // If the crop is empty, as before layout, or runs past the image, the whole frame
                // is decoded instead.
                LuminanceSource source = cropWidth > 0 && cropHeight > 0
                        && left + cropWidth <= width && top + cropHeight <= height
                        ? new PlanarYUVLuminanceSource(rotated, width, height, left, top, cropWidth, cropHeight, false)
                        : new PlanarYUVLuminanceSource(rotated, width, height, 0, 0, width, height, false);
                // A null error marks a preview frame, so a miss simply asks for the next frame
                // instead of being reported.
                deliver(decode(source), null);
            }
        });
    }

    /**
     * Decodes the code in the picture file and reports it, or reports that none was found.
     */
    public void scanningImage(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The sample size keeps the decode near 1024 px on the long side. A 4000x3000
                // picture gets 4000/1024 = 3, which the decoder may round down to a power of two.
                // An unreadable file gives -1 bounds, so the size is 1.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                Result result = null;
                // bitmap is null when the file can't be decoded. result then stays null and the
                // error is reported.
                if (bitmap != null) {
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    result = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
                }
                // A picture scan always passes an error, so a miss is reported and no preview
                // frame is requested.
                deliver(result, new Exception("未识别到图片中的二维码或条形码"));
            }
        }).start();
    }

    /**
     * Synchronized because the decode thread and picture threads share reader and its per-decode
     * state.
     */
    private synchronized Result decode(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints set in the constructor, where decode(BinaryBitmap)
            // would reset them.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset clears the reader's per-decode state after every attempt, whether it succeeded
            // or failed.
            reader.reset();
        }
    }

    /**
     * Hands a result to the listener on the main thread. A failed preview frame (error null) just
     * asks for the next frame; scanning goes on a while after a reported code too.
     */
    private void deliver(final Result result, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result, when present, is reported instead of the error.
                if (result != null) {
                    listener.scanResult(result, null);
                } else if (error != null) {
                    listener.scanError(error);
                }
                // A rescan happens only for preview frames and only while the camera is open. It
                // comes at once after a miss, and after RESCAN_DELAY once a code was reported.
                if (error == null && camera != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the camera may be released during the delay.
                            // onPause's removeCallbacksAndMessages also drops this runnable.
                            if (camera != null) {
                                camera.setOneShotPreviewCallback(ScanManager.this);
                            }
                        }
                    }, result != null ? RESCAN_DELAY : 0);
                }
            }
        });
    }
}
