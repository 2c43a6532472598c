package name.zeno.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZBitmap {
    /**
     * Scales the bitmap down until it fits in limitKb kilobytes as a JPEG; a smaller or null
     * bitmap is returned as it is.
     */
    public static Bitmap zoom(Bitmap bitmap, int limitKb) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        double kb = out.size() / 1024.0;
        if (kb <= limitKb) return bitmap;
        double scale = Math.sqrt(limitKb / kb);
        int w = Math.max(1, (int) (bitmap.getWidth() * scale));
        int h = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Writes the bitmap as a JPEG to dir/fileName, creating the directory. */
    public static void savePhotoToSDCard(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) return;
        File folder = new File(dir);
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + fileName, e);
        }
    }

    /**
     * Draws the drawable into a bitmap of its intrinsic size (at least 1 px).
     *
     * @param alpha keep transparency (ARGB_8888); false gives an opaque RGB_565 bitmap
     */
    public static Bitmap bitmap(Drawable drawable, boolean alpha) {
        if (drawable == null) return null;
        if (alpha && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap bitmap(Context context, @DrawableRes int id) {
        return bitmap(ContextCompat.getDrawable(context, id), true);
    }
}
