package name.zeno.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import name.zeno.android.app.ZApplication;
import name.zeno.android.listener.Action1;

/**
 * Picks a picture from the album or takes one with the camera through a fragment, and hands the
 * local file path of the result to the listener. The fragment forwards its onActivityResult here.
 */
public class PhotoCaptureHelper {
    private static final int REQUEST_ALBUM = 0x7a01;
    private static final int REQUEST_CAMERA = 0x7a02;
    private static final int REQUEST_ID_CARD = 0x7a03;

    private final Fragment fragment;
    private Action1<String> listener;
    private String cameraPath;

    public PhotoCaptureHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(Action1<String> onImagePath) {
        this.listener = onImagePath;
    }

    public void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Takes a full-size picture into a cache file shared through the app's FileProvider.
     */
    public void getImageFromCamera(String fileProviderAuthority) {
        Context context = fragment.requireContext();
        File file = new File(getCachePath(context), newFileName());
        cameraPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Takes a picture without a FileProvider: the camera returns a small bitmap, which is saved
     * to a cache file.
     */
    public void getIdCardFromCamera() {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_ID_CARD);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        String path = null;
        switch (requestCode) {
            case REQUEST_ALBUM:
                if (data != null && data.getData() != null) path = copyToCache(data.getData());
                break;
            case REQUEST_CAMERA:
                path = cameraPath;
                break;
            case REQUEST_ID_CARD:
                Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap != null) {
                    String dir = getCachePath(fragment.getContext());
                    String name = newFileName();
                    ZBitmap.savePhotoToSDCard(bitmap, dir, name);
                    path = dir + name;
                }
                break;
            default:
                return;
        }
        if (path != null && listener != null) listener.call(path);
    }

    private String copyToCache(Uri uri) {
        Context context = fragment.getContext();
        if (context == null) return null;
        File file = new File(getCachePath(context), newFileName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The directory for pictures, ending with a separator: the external cache if there is one,
     * else the internal cache. A null context uses the application.
     */
    public static String getCachePath(Context context) {
        if (context == null) context = ZApplication.getApplication();
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** A unique file name ending in .jpg. */
    public static String newFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + "_" + (int) (Math.random() * 10000) + ".jpg";
    }
}
