/*
 * Lets a game pick a picture from the camera or the photo album, optionally crop it to a square,
 * shrink it to fit a requested box and save it as a JPEG at a caller-given path, then send that
 * path back through UnityMessageSender. openCamera or openAlbum records the target path, box size
 * and mode, asks for permission, and starts the system activity. Every result returns through
 * onActivityResult, so the host activity must forward it. A camera photo always goes through crop,
 * then resizePicture, then doCallback. An album pick with a positive box follows the same path;
 * otherwise it is only copied and reported. When no picture is available, the game gets flag 1009
 * instead.
 */
package com.soundcloud.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.pelvero.jz3d.GYPermissionHelper;
import com.pelvero.jz3d.UnityMessageSender;
import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.IAction;
import com.pelvero.jz3d.sdk.api.ICameraApi;
import com.pelvero.jz3d.utils.LogUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class CameraManager implements ICameraApi {

    private static final String TAG = "CameraManager";

    /**
     * Set by I_init, which must run before any other method, since nearly every path dereferences
     * it.
     */
    private Activity mCurAct = null;

    /**
     * Source of the picture about to be cropped: an album result, or a URI built from mPhotoSrc
     * when this is null.
     */
    private Uri mUri = null;

    /**
     * Box that resizePicture fits the cropped image into; the defaults of 1 are replaced by each
     * open call.
     */
    private int mShowW = 1;
    private int mShowH = 1;
    /**
     * Selects which game message doCallback sends; any value other than the camera or album code
     * sends nothing.
     */
    private int mOption = 0;
    /**
     * Only openAlbum changes this; camera results are cropped regardless of it.
     */
    private boolean mNeedCrop = true;

    /**
     * Static, so it is lost only when the process dies, which is why onRestoreInstanceState
     * refills it only while it is empty.
     */
    private static String mPhotoSrc = "";

    private static int OPTION_CAMERA = 101;
    private static int OPTION_ALBUM = 102;
    private static int OPTION_CAPTURE = 103;

    public CameraManager() {

    }

    @Override
    public void I_init(Activity activity) {
        mCurAct = activity;
    }

    /**
     * Falls back to a file under the app's external files directory and leaves the path empty when
     * that directory is unavailable.
     */
    public void setPhotoSrc() {
        File dir = mCurAct.getExternalFilesDir(null);
        if (dir != null)
        {
            try {
                mPhotoSrc = dir.getAbsolutePath() + "/photo/temp_photo";
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null mUri means the picture already sits at mPhotoSrc, as after a camera capture, so a URI
     * is built from that path.
     */
    private void readyToCrop()
    {
        if (null == mUri)
        {
            if (mPhotoSrc.equals(""))
            {
                showTips();
                return;
            }

            mUri = getFileUri(mPhotoSrc);
        }

        if (null != mUri)
            startCrop(mUri);
    }

    /**
     * Flag 1009 tells the game that no picture could be obtained.
     */
    private void showTips()
    {
        try {
            JSONObject obj = new JSONObject();
            obj.put("flag",1009);

            UnityMessageSender.sendToGame("OnExtraAPI",obj.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Crop results pass even without RESULT_OK so that handleCrop can log a crop error.
        if (resultCode == Activity.RESULT_OK || requestCode == Crop.REQUEST_CROP)
        {
            if (requestCode == OPTION_CAMERA)
            {
                // Clears any URI left from an earlier album pick, so readyToCrop reads the file
                // the camera wrote through EXTRA_OUTPUT.
                mUri = null;

                // After a process restart the static path may be empty; this rebuilds the same
                // default location that setPhotoSrc gives _openCamera.
                if (mPhotoSrc.equals(""))
                {
                    File dir = mCurAct.getExternalFilesDir(null);
                    if (dir == null)
                    {
                        showTips();
                        return;
                    }

                    try {
                        mPhotoSrc = dir.getAbsolutePath() + "/photo/temp_photo";
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                readyToCrop();
            }
            else if (requestCode == OPTION_ALBUM)
            {
                if (intent != null)
                    mUri = intent.getData();
                if (null != mUri)
                {
                    try{
                        // The picked image is copied to mPhotoSrc, so the crop step and a direct
                        // callback both read that local file.
                        String strFrom = FileUtils.getPath(mCurAct,mUri);
                        FileUtils.copyFile(strFrom,mPhotoSrc);
                    }catch (Exception e)
                    {
                        // Without the copy there is no picture for the game: it gets flag 1009.
                        e.printStackTrace();
                        showTips();
                        return;
                    }
                }

                // For example, openAlbum(path, 0, 300) leaves mNeedCrop false, and the game
                // receives the uncropped copy.
                if (mNeedCrop)
                {
                    readyToCrop();
                }
                else
                {
                    doCallback(mPhotoSrc);
                }
            }
            else if (requestCode == Crop.REQUEST_CROP){
                handleCrop(resultCode,intent);
            }
        }
    }

    @Override
    public void captureScreen(String filePath, int imgW, int imgH) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mUri is not saved; the camera branch rebuilds it from mPhotoSrc.
        outState.putString("mPhotoSrc",mPhotoSrc);
        outState.putInt("mShowW",mShowW);
        outState.putInt("mShowH",mShowH);
        outState.putInt("mOption",mOption);
        outState.putBoolean("mNeedCrop",mNeedCrop);
    }

    @Override
    public void onRestoreInstanceState(Bundle saveInstanceState) {
        if (mPhotoSrc.equals(""))
            mPhotoSrc = saveInstanceState.getString("mPhotoSrc");
        mShowW = saveInstanceState.getInt("mShowW",mShowW);
        mShowH = saveInstanceState.getInt("mShowH",mShowH);
        mOption = saveInstanceState.getInt("mOption",mOption);
        mNeedCrop = saveInstanceState.getBoolean("mNeedCrop",mNeedCrop);
    }

    private void _openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Covers an empty localPath passed to openCamera.
        if (mPhotoSrc.equals(""))
            setPhotoSrc();

        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            LogUtil.LOGD("create temp photo failed");
        }

        if (photoFile != null) {
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(
                        mCurAct,
                        mCurAct.getPackageName() + ".fileprovider",
                        photoFile);
            } else { fileUri = Uri.fromFile(photoFile); }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            mCurAct.startActivityForResult(intent, OPTION_CAMERA);
        }
    }

    // 打开相机
    @Override
    public void openCamera(String localPath, int w, int h) {
        // Leaves mNeedCrop unchanged; camera results always go through cropping.
        mPhotoSrc = localPath;
        mShowW = w;
        mShowH = h;
        mOption = OPTION_CAMERA;
        // A denial is only logged, and the game receives no message.
        GYPermissionHelper.openCamera(new IAction() {
            @Override
            public void onAction(int permissionId, List<PermissionParam> grantParams, List<PermissionParam> denyParams) {
                if (denyParams.size() > 0){
                    LogUtil.LOGD("onAction: 用户拒绝使用相机");
                }else{
                    _openCamera();
                }
            }
        },mCurAct);
    }

    /**
     * Creates only the parent directories; the file itself is written by the camera app.
     */
    private File createImageFile() throws IOException {
        File image = new File(mPhotoSrc);
        image.getAbsoluteFile().getParentFile().mkdirs();
        return image;
    }

    private void _openAlbum()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        mCurAct.startActivityForResult(intent, OPTION_ALBUM);
    }

    // 打开相册
    @Override
    public void openAlbum(String localPath, int w, int h)
    {
        mPhotoSrc = localPath;
        mShowW = w;
        mShowH = h;
        mOption = OPTION_ALBUM;
        // Cropping is skipped unless both sides of the box are positive.
        mNeedCrop = w > 0 && h > 0;

        GYPermissionHelper.openAlbum(new IAction() {
            @Override
            public void onAction(int permissionId, List<PermissionParam> grantParams, List<PermissionParam> denyParams) {
                if (denyParams.size() > 0){
                    LogUtil.LOGD("onAction: 用户拒绝使用相册");
                }else{
                    _openAlbum();
                }
            }
        },mCurAct);
    }

    /**
     * Uses the same FileProvider rule as _openCamera for Android N and later.
     */
    private Uri getFileUri(String localPath)
    {
        File outputImage = new File(localPath);
        Uri storageUri = Uri.fromFile(outputImage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            storageUri = FileProvider.getUriForFile(mCurAct,mCurAct.getPackageName()+".fileprovider", outputImage);
        }

        return storageUri;
    }

    /**
     * Always crops the file at mPhotoSrc, copied into the cache as "src". The square result is
     * written to cache "dest", whose URI comes back to handleCrop. If the copy fails, the crop
     * still starts.
     */
    private void startCrop(Uri uri)
    {
        Uri srcFile = Uri.fromFile(new File(mCurAct.getCacheDir(), "src"));
        Uri desFile = Uri.fromFile(new File(mCurAct.getCacheDir(), "dest"));

        try{
            FileUtils.copyFile(mPhotoSrc,srcFile.getPath());
        }catch (Exception e){
            e.printStackTrace();
        }

        Crop.of(srcFile, desFile).asSquare().start(mCurAct);
    }

    /**
     * A null URI falls back to mPhotoSrc itself.
     */
    public void resizePicture(Uri uri)
    {
        if (uri == null)
            uri = Uri.fromFile(new File(mPhotoSrc));

        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mCurAct.getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An image that cannot be decoded is dropped like a failed crop: nothing is sent.
        if (bitmap == null)
            return;

        float scale;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The smaller factor keeps both sides inside the box. For an 800x800 crop into 256x128,
        // scalex is 0.32 and scaley is 0.16, so scale is 0.16 and the output is 128x128.
        float scalex = mShowW/(float)w;
        float scaley = mShowH/(float)h;
        if (scalex > scaley)
            scale = scaley;
        else
            scale = scalex;
        Matrix matrix = new Matrix();
        matrix.postScale(scale,scale);
        try {
            // EXIF orientation is read from the file path and applied before scaling; if reading
            // fails, the image keeps its stored orientation.
            ExifInterface exif = new ExifInterface(uri.getPath());
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            int rotationInDegrees = CropUtil.exifToDegrees(rotation);
            matrix.preRotate(rotationInDegrees);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new bitmap is built from the whole source through the matrix with filtering on,
        // after which the source is recycled.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        if (bitmap!= null & !bitmap.isRecycled())
        {
            bitmap.recycle();
        }

        // Overwrites the caller's path with a quality-100 JPEG.
        File file = new File(mPhotoSrc);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (resizedBitmap.compress(Bitmap.CompressFormat.JPEG,100,fos))
            {
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Runs even when writing fails, so the game still receives the path once a bitmap was
            // decoded.
            doCallback(mPhotoSrc);
        }
    }

    private void handleCrop(int resultCode, Intent result)
    {
        // A cancelled crop matches neither branch, so nothing is sent.
        if (resultCode == Activity.RESULT_OK)
        {
            Uri uri = Crop.getOutput(result);
            resizePicture(uri);
        }
        else if (resultCode == Crop.RESULT_ERROR)
        {
            Log.e(TAG, "crop error");
        }
    }

    private void doCallback(String str)
    {
        // The message name tells the game which request the path answers.
        if (mOption == OPTION_CAMERA)
        {
            UnityMessageSender.sendToGame("OnOpenCameraResult", str);
        }
        else if (mOption == OPTION_ALBUM)
        {
            UnityMessageSender.sendToGame("OnOpenAlbumResult", str);
        }
    }
}
