package com.dorrevex.library.hybrid.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the album or the camera for the screen that asks (an Activity). The screen
 * passes its onActivityResult to {@link #onActivityResult}; the chosen picture is then copied to a
 * file in the app's cache and handed to the listener.
 */
public final class CameraUtil {

    /** Told the file of the picture that was picked or taken. */
    public interface OnPhotoSelectorListener {
        void onPhotoSelected(File photo);
    }

    public static final int REQUEST_OPEN_PHOTO = 0x4301;
    public static final int REQUEST_OPEN_CAMERA = 0x4302;

    private static OnPhotoSelectorListener pendingListener;
    private static Uri pendingCameraUri;

    private CameraUtil() {
    }

    /** Opens the album; context must be the Activity that gets the result. */
    public static void openPhoto(Context context, OnPhotoSelectorListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, REQUEST_OPEN_PHOTO);
    }

    /**
     * Opens the camera; the photo is written to a new entry of the media store (no file URI is
     * handed to the camera app). context must be the Activity that gets the result.
     */
    public static void startOpenCamera(Context context, OnPhotoSelectorListener listener) {
        pendingListener = listener;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        pendingCameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pendingCameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCameraUri);
        }
        ((Activity) context).startActivityForResult(intent, REQUEST_OPEN_CAMERA);
    }

    /**
     * Handles the result of openPhoto / startOpenCamera: copies the picture into the cache and
     * tells the listener. Returns false for other request codes.
     */
    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_OPEN_PHOTO && requestCode != REQUEST_OPEN_CAMERA) {
            return false;
        }
        OnPhotoSelectorListener listener = pendingListener;
        Uri source = requestCode == REQUEST_OPEN_PHOTO ? (data == null ? null : data.getData()) : pendingCameraUri;
        pendingListener = null;
        pendingCameraUri = null;
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_OPEN_CAMERA && source != null) {
                context.getContentResolver().delete(source, null, null);
            }
            return true;
        }
        if (requestCode == REQUEST_OPEN_CAMERA && source == null && data != null) {
            source = data.getData();
        }
        if (source != null && listener != null) {
            File photo = copyToCache(context, source);
            if (photo != null) {
                listener.onPhotoSelected(photo);
            }
        }
        return true;
    }

    private static File copyToCache(Context context, Uri source) {
        File folder = new File(context.getCacheDir(), "photos");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File target = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(source);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
