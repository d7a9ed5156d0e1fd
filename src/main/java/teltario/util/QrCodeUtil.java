/*
 * Renders text as a QR code bitmap with ZXing. Encoding hints are built from the optional
 * settings, each cell of the resulting bit matrix becomes one of two colors, and the pixels are
 * copied into an ARGB_8888 Bitmap. A null result means empty content, a negative size or an
 * encoding failure.
 */
package teltario.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import org.jetbrains.annotations.Nullable;

public class QrCodeUtil {

    @Nullable
    public static Bitmap createQrCode(String content, int width, int height) {
        // Defaults are UTF-8 text, error correction "H", a zero margin, and the fixed foreground
        // color #2AD1A4 on white.
        return createQrCode(content, width, height, "UTF-8",
                "H", "0", Color.parseColor("#2AD1A4"), Color.WHITE);
    }

    @Nullable
    public static Bitmap createQrCode(String content,
                               int widthPix,
                               int heightPix,
                               @Nullable String character_set,
                               @Nullable String error_correction,
                               @Nullable String margin,
                               int foregroundColor,
                               int backgroundColor) {
        //二维码内容，二维码宽，高，前景颜色，背景颜色都可以按照需求自定义
        if(TextUtils.isEmpty(content)){
            return null;
        }
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // Each hint is added only when non-empty, so passing null or "" leaves that setting at
            // the writer's default.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_correction)){
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            // QRCodeWriter returns a matrix at least as large as requested, and the loops read
            // only its top-left widthPix by heightPix area.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Pixels are stored row by row: (x, y) sits at y * widthPix + x, so x=3, y=2 in a
            // 100-wide image is index 203. This is the layout setPixels expects when the stride is
            // widthPix.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = foregroundColor;
                    } else {
                        pixels[y * widthPix + x] = backgroundColor;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
