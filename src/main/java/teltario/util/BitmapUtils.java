/*
 * Draws a view into an ARGB bitmap, and stores a bitmap as a PNG in the shared Pictures
 * collection, returning its content Uri.
 */
package teltario.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 截图并保存到相册
 */
public class BitmapUtils {

    public static Bitmap captureView(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 以 PNG 存入 MediaStore 的 Pictures 目录 (Android Q 起无需存储权限)，返回图片的 Uri，失败为 null。
     */
    public static Uri saveBitmapToGallery(Activity activity, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The name is account_ plus the current time in milliseconds, so each save gets its own
        // name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH is a MediaStore column only from Android Q on.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream os = resolver.openOutputStream(uri)) {
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            // The row inserted above is deleted, so a failed write leaves no empty entry in the
            // gallery.
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
