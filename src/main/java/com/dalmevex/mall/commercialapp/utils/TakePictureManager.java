/*
 * Starts the image picker or the camera for whichever of an activity or a fragment it was built
 * with, and turns the answer into one call on the listener: successful() with a file, or failed()
 * with an error code. The album path copies the picked image into the app's files directory. The
 * camera path first checks CAMERA and storage writing and requests any missing ones under its own
 * code. Once they are granted it writes to a new file, whose File is kept in cameraFile until the
 * result comes. Both paths end in success() or fail(), which do nothing while no listener is set.
 */
package com.dalmevex.mall.commercialapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets one picture from the album or the camera for an activity or a fragment. The owner must
 * forward onRequestPermissionsResult and onActivityResult here (BaseActivity and NurseFragment
 * do). The listener is read when the answer arrives, so it may be set after the start call.
 */
public class TakePictureManager {

    /** errorCode of failed(): a permission was refused; deniedPermissions names them. */
    public static final int ERROR_PERMISSION_DENIED = 1;
    /** errorCode of failed(): the album or camera came back without a picture. */
    public static final int ERROR_NO_PICTURE = 2;

    // Kept below 0x10000 (support library limit) and apart from the codes the screens use.
    private static final int CODE_ALBUM = 0x3101;
    private static final int CODE_CAMERA = 0x3102;
    private static final int CODE_PERMISSION_CAMERA = 0x3103;

    /**
     * Only one of mActivity and mFragment is set, by the constructor used; when mFragment is set
     * it takes precedence in getActivity() and startForResult().
     */
    private Activity mActivity;
    private Fragment mFragment;
    private takePictureCallBackListener takeCallBackListener;
    /** The file the camera was told to write; set when the camera is started. */
    private File cameraFile;

    public interface takePictureCallBackListener {
        /**
         * isTailor is always false from this class, and filePath is always Uri.fromFile(outFile).
         */
        void successful(boolean isTailor, File outFile, Uri filePath);

        /**
         * deniedPermissions is never null from this class: it is empty for ERROR_NO_PICTURE, and
         * also for a permission answer that carried no results.
         */
        void failed(int errorCode, List<String> deniedPermissions);
    }

    public TakePictureManager(Activity activity) {
        this.mActivity = activity;
    }

    public TakePictureManager(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        this.takeCallBackListener = listener;
    }

    private Activity getActivity() {
        // For a fragment the host activity is looked up at each call rather than stored, so it
        // follows the fragment's current host.
        return mFragment != null ? mFragment.getActivity() : mActivity;
    }

    private void startForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            // Starting through the fragment routes the result to the fragment's onActivityResult,
            // which must then pass it on to attachToActivityForResult.
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the image picker. The picked image is copied into the app's files directory and
     * that copy is handed to successful().
     */
    public void startTakeWayByAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(intent, CODE_ALBUM);
    }

    /**
     * Opens the camera once CAMERA and storage writing are granted, asking for the missing ones
     * first. The photo goes to a new file under external storage /detail.
     */
    public void startTakeWayByCarema() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> denied = new ArrayList<>();
        // Only permissions not yet granted are requested; with CAMERA granted and storage not, the
        // request names only WRITE_EXTERNAL_STORAGE.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            openCamera();
        } else if (mFragment != null) {
            // Asked through the fragment so that the answer arrives in the fragment's
            // onRequestPermissionsResult.
            mFragment.requestPermissions(denied.toArray(new String[0]), CODE_PERMISSION_CAMERA);
        } else {
            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), CODE_PERMISSION_CAMERA);
        }
    }

    private void openCamera() {
        File detailDir = new File(Environment.getExternalStorageDirectory().toString() + "/detail");
        if (!detailDir.exists()) {
            detailDir.mkdirs();
        }
        // The photo is later read from this field, not from the result intent, so the field must
        // survive until attachToActivityForResult runs on this same instance.
        cameraFile = new File(detailDir, System.currentTimeMillis() + ".jpg");
        Uri imageUri = BaseUtils.getPhotePath(getActivity(), cameraFile.getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grant flags give the camera app read and write access to the Uri passed in
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, CODE_CAMERA);
    }

    /**
     * Other request codes are ignored. A refusal of any camera permission ends in failed().
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CODE_PERMISSION_CAMERA) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays, so index i names the permission whose
        // result is grantResults[i].
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty answer means the request was interrupted, which is no grant either.
        if (denied.isEmpty() && grantResults.length > 0) {
            openCamera();
        } else {
            fail(ERROR_PERMISSION_DENIED, denied);
        }
    }

    /**
     * Other request codes are ignored. Cancelling, or an album answer without an image, ends in
     * failed(ERROR_NO_PICTURE, empty list).
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_CAMERA) {
            // cameraFile is null when this instance never opened the camera, for example a new
            // instance built after the owner was recreated; that case counts as no picture.
            if (resultCode == Activity.RESULT_OK && cameraFile != null) {
                success(cameraFile);
            } else {
                fail(ERROR_NO_PICTURE, new ArrayList<String>());
            }
        } else if (requestCode == CODE_ALBUM) {
            File file = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                // Only a successful copy counts; a null from copyToFiles also ends in failed().
                file = copyToFiles(data.getData());
            }
            if (file != null) {
                success(file);
            } else {
                fail(ERROR_NO_PICTURE, new ArrayList<String>());
            }
        }
    }

    /**
     * Copies a content or file Uri into a new file in the app's files directory; null when it
     * cannot be read.
     */
    private File copyToFiles(Uri uri) {
        // The copy is named by the current millisecond and placed in the app's private files
        // directory.
        File outFile = new File(getActivity().getFilesDir(), System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            // When the resolver returns no stream, nothing has been written and no file has been
            // created yet.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read() returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return outFile;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // A partly written copy is removed so no half file is left behind; SecurityException
            // covers a Uri the app may not read.
            outFile.delete();
            return null;
        } finally {
            try {
                // Both streams are closed after the return value is chosen; a close error is only
                // printed and does not reach the listener.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void success(File file) {
        if (takeCallBackListener != null) {
            // The Uri handed on is always a file Uri of the same file, even when the camera was
            // given a different Uri.
            takeCallBackListener.successful(false, file, Uri.fromFile(file));
        }
    }

    private void fail(int errorCode, List<String> deniedPermissions) {
        if (takeCallBackListener != null) {
            takeCallBackListener.failed(errorCode, deniedPermissions);
        }
    }
}
