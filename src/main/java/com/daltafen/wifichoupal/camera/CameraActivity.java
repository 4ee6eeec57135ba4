/*
 * Shows a portrait preview from the camera opened as CAMERA_FACING_BACK, takes one picture when
 * the button is pressed, writes the JPEG bytes to /sdcard/WIFICHOU/MM.jpg, hands the same bytes to
 * the GlobalVariable singleton, and finishes with RESULT_OK and a "status" extra of "Success". The
 * surface callbacks drive the camera's life: surfaceCreated opens it and may start the preview,
 * surfaceChanged sets focus, picture format and frame rate, restarts the preview and starts the
 * autofocus loop, and surfaceDestroyed releases it. The static camera handle and the takepicture
 * and isPreviewing flags are shared by these callbacks, the click handler and the picture
 * callbacks. onCreate sets the picture callbacks before the button can be clicked.
 */
package com.daltafen.wifichoupal.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.util.MyError;
import com.daltafen.wifichoupal.util.MyLog;
import com.daltafen.wifichoupal.wani.GlobalVariable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity implements
        SurfaceHolder.Callback {


    private SurfaceView mySerfaceView;
    SurfaceHolder myholder;
    /**
     * Static, so it is shared by every instance of this activity. It is opened in surfaceCreated
     * and set back to null when the JPEG callback or surfaceDestroyed releases it; every use
     * elsewhere checks for null first.
     */
    static Camera myCamera;
    Button takePic;

    Context myContext;

    /**
     * Set once takePicture is issued and cleared when surfaceCreated opens a camera again. While
     * it is set, clicks do nothing and the autofocus loop stops rescheduling.
     */
    static boolean takepicture = false;
    boolean mAutoFocus = false;
    /**
     * Set after surfaceChanged has started the preview and cleared by the JPEG callback, but not
     * by surfaceDestroyed. So after a surface is destroyed and made again, surfaceCreated finds it
     * still true, clears it and skips startPreview, and surfaceChanged then starts the preview.
     */
    static boolean isPreviewing = false;

    /**
     * Made in onCreate on the main thread. A click posts the takePicture call to it instead of
     * making the call inline.
     */
    Handler myHandler;
    Thread thread;



    /**
     * Refocuses every 3000 ms for as long as myCamera is non-null and no picture is being taken,
     * since takePicture stops the preview that autoFocus needs. Each run cancels the pending
     * focus and passes this same callback again, so the loop keeps rescheduling itself.
     */
    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {
            if (autoFocusSuccess) {
                Toast.makeText(myContext, "Ready", Toast.LENGTH_SHORT).show();
            }
            // Created handler intentionally to focus mode every 3 sec
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    if (myCamera != null && !takepicture) {
                        myCamera.cancelAutoFocus();
                        myCamera.autoFocus(myAutoFocusCallback);
                    }
                }
            }, 3000);
        }
    };


    // Camera.ErrorCallback lets an app know when errors in the camera service take place.
    private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {

        @Override
        public void onError(int error, Camera camera) {
            MyLog.e("ERROR", "Camera error: " + error);
            // Only the server-died code gets a stop and restart of the preview. Every other error
            // code is only logged.
            if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                try {
                    myCamera.stopPreview();
                    myCamera.startPreview();
                } catch (Exception e) {
                    MyLog.e("ERROR", "Exception restarting camera" + e);
                }
            }

        }
    };
    /**
     * Set by onTakePicture and passed to takePicture in the order shutter, raw, JPEG.
     */
    Camera.PictureCallback pictureRaw;
    Camera.PictureCallback pictureJpeg;
    Camera.ShutterCallback sutterCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_camera);
        takePic = (Button) findViewById(R.id.takePic);

        myHandler = new Handler();
        mySerfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        myholder = mySerfaceView.getHolder();
        // From here on, the surface's create, change and destroy events open, configure and
        // release the camera.
        myholder.addCallback(this);
        myholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        myContext = this;

        // Must run before the click listener can fire, or takePicture would get null callbacks.
        onTakePicture();

        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.i("Camera MyTimerTask", "Camera MyTimerTask" + (myCamera != null));
                        // The camera is null once a picture has been handled or the surface is
                        // destroyed, and takepicture is set while one is being taken. A click at
                        // that point does nothing.
                        if (myCamera != null && !takepicture) {
                            myCamera.takePicture(sutterCallback, pictureRaw, pictureJpeg);
                            takepicture = true;
                        }
                    }
                });
            }
        });
    }


    // Sets up the shutter, raw and JPEG callbacks used when a picture is taken
    public void onTakePicture() {
        pictureJpeg = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                MyLog.i("pictureRaw called", "pictureJPG called data " + (data != null));
                MyLog.i("pictureJPG called", "pictureJPG called data " + data.toString());
                // The path and file name are fixed, so each picture overwrites the last MM.jpg. If
                // the directory can't be made, opening the stream throws FileNotFoundException,
                // which is only logged, and the code still goes on.
                File Directory = new File("/sdcard/WIFICHOU/");
                Directory.mkdirs();
                File imgfile = new File(Directory, "MM.jpg");
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(imgfile);
                    outStream.write(data);
                    outStream.close();
                    MyLog.i("file Save", "file saved  " + imgfile);
                } catch (FileNotFoundException e) {
                    MyError.printStackTrack(e);
                } catch (IOException e) {
                    MyError.printStackTrack(e);
                }
                // The bytes reach the caller only through this singleton, whether or not the file
                // write worked. The result intent carries just the status string.
                GlobalVariable.getInstance().cameraByte = data;

                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putString("status", "Success");
                intent.putExtras(extras);
                MyLog.i("pictureRaw called", "pictureRaw called");

                // The result is set before finish so that the calling activity receives RESULT_OK.
                setResult(RESULT_OK, intent);
                // Releasing here leaves myCamera null, so the surfaceDestroyed that follows finish
                // skips its own release.
                if (myCamera != null) {
                    myCamera.setPreviewCallback(null);
                    myCamera.stopPreview();
                    myCamera.release();
                    myCamera = null;
                    isPreviewing = false;
                }
                finish();

            }
        };
        pictureRaw = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                MyLog.i("pictureRaw called", "pictureRaw called data " + (data != null));

            }
        };
        sutterCallback = new Camera.ShutterCallback() {
            public void onShutter() {
                MyLog.d("shutter called", "shutter called");
            }
        };
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            myCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            takepicture = false;
            myCamera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview by 90 degrees for portrait. It does not change
            // the orientation of the saved JPEG.
            myCamera.setDisplayOrientation(90);
            MyLog.i("Surface Created", "Surface Created 1");
            myCamera.setPreviewCallback(
                    new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {

                        }
                    }
            );
            // See isPreviewing: a preview is started here only on a first surface. After a
            // recreated surface, surfaceChanged starts it instead.
            if (isPreviewing) {
                isPreviewing = false;
            } else {
                myCamera.startPreview();
            }

        } catch (Exception exception) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        try {
            // A running preview is stopped before the parameters change, and it is started again
            // further down.
            if (isPreviewing) {
                myCamera.stopPreview();
            }
            Camera.Parameters parameters;

            parameters = myCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            MyLog.d("focusModes=", focusModes.toString());
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // Now set continuous picture
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            MyLog.i("Surface Changed", "Surface is changed");
            List<Integer> previewFormats;
            // These are the supported picture formats, not preview formats, so the choice below
            // sets the format of the taken picture.
            previewFormats = parameters.getSupportedPictureFormats();


            // Uses JPEG with quality 100 when it is supported, and otherwise falls back to RGB_565
            // when that is.
            if (previewFormats.contains(ImageFormat.JPEG)) {
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.setJpegQuality(100);
            } else if (previewFormats.contains(ImageFormat.RGB_565)) {
                parameters.setPictureFormat(ImageFormat.RGB_565);
            }
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // Limits the preview to 4 frames per second where the camera offers that rate.
            List<Integer> frameRates = parameters.getSupportedPreviewFrameRates();
            // The frame-rate list is checked for null before it is searched.
            if (frameRates != null && frameRates.contains(4)) {
                parameters.setPreviewFrameRate(4);
            }

            // Reads a fresh copy of the parameters, so the logged zoom is the value before
            // setParameters below.
            MyLog.i("ZOOM", "" + myCamera.getParameters().getZoom());

            // All changes are applied in one call. If the camera rejects them, the
            // RuntimeException skips the preview restart and autofocus, and isPreviewing stays
            // false.
            myCamera.setParameters(parameters);

            myCamera.setPreviewCallback(
                    new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {

                        }
                    }
            );
            // Starts the autofocus loop driven by myAutoFocusCallback, once the preview runs.
            myCamera.startPreview();
            myCamera.autoFocus(myAutoFocusCallback);
            // Set only after startPreview and autoFocus have both returned without an exception.
            isPreviewing = true;
        } catch (Exception e) {
            MyError.printStackTrack(e);
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The JPEG callback may already have released the camera and set it to null.
        if (myCamera != null) {
            myCamera.setPreviewCallback(null);
            myCamera.stopPreview();
            myCamera.release();
            myCamera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
