/*
 * Shows a QR code for a string passed in the intent and closes at once when that string is empty.
 * The string is encoded into a 300×300 matrix with high error correction and UTF-8. When a bitmap
 * extra is also present, it is scaled to a 40×40 square and painted over the centre of the code in
 * place of its modules.
 */
package com.bralevo.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.bralevo.R;

import java.util.Hashtable;

/**
 * 生成二维码页面
 */
public class QrcodeImageActivity extends BaseActivity {

    public static final String KEY_QRCODE_STR = "qrcode_str";
    public static final String KEY_BITMAP = "bitmap";
    /**
     * 二维码图片
     */
    private ImageView ivQRCode;


    /**
     * 图片宽度的一半
     */
    private static final int IMAGE_HALFWIDTH = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_image_layout);
        addBackListener();
        setMidTitle("二维码");
        ivQRCode = (ImageView) findViewById(com.dalvorix.yunpingou.R.id.qrcode_image);
        String imgStr = getIntent().getStringExtra(KEY_QRCODE_STR);

        if (TextUtils.isEmpty(imgStr)) {
            finish();
            return;
        }
        Bitmap bitmap = getIntent().getParcelableExtra(KEY_BITMAP);
        // The bitmap extra may be absent; createQRImage then draws a plain code.
        createQRImage(imgStr, bitmap);
    }

    private void createQRImage(String url, Bitmap bitmap) {
        if (bitmap != null)
            bitmap = zoomBitmap(bitmap, IMAGE_HALFWIDTH);
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            // Level H error correction leaves the code readable even though the centre square is
            // overwritten.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int halfW = width / 2;
            int halfH = height / 2;
            int[] pixels = new int[width * height];
            // 前景颜色
            int BLACK = 0xFF000000;
            int WHITE = 0xFFFFFFFF;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Strict bounds select 39 pixels per axis. With width 300, halfW is 150, so x
                    // runs from 131 to 169. That maps to bitmap columns 1 to 39, so row and column
                    // 0 of the scaled bitmap are never drawn.
                    if (bitmap != null &&
                            x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH &&
                            y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {
                        pixels[y * width + x] = bitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
                    } else {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = BLACK;
                        } else {
                            pixels[y * width + x] = WHITE;
                        }
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap1 = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // The stride equals the width because pixels holds rows back to back.
            bitmap1.setPixels(pixels, 0, width, 0, 0, width, height);
            ivQRCode.setImageBitmap(bitmap1);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    /**
     * 缩放Bitmap图片
     *
     */
    private Bitmap zoomBitmap(Bitmap bitmap, int w) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled independently to 2w pixels, so the aspect ratio is not kept. For
        // example, a 100×50 input with w=20 gets scales 0.4 and 0.8, both giving 40.
        float scaleWidth = ((float) w * 2 / width);
        float scaleHeight = ((float) w * 2 / height);
        matrix.setScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }


}
