package com.my.freight.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes photos small enough to upload: scaled down to at most 1280 px on the long side and saved
 * as JPEG in the app's cache, at the highest quality that fits the size limit.
 */
public class PickImage {

    private static final int MAX_SIDE = 1280;

    /** The compressed copy, or the original file when it cannot be read as an image. */
    public static File compressImage(String path, int maxKb) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return new File(path);
        }
        return save(Constant.mContext, bitmap, maxKb);
    }

    /** As compressImage, with the current time stamped in the lower left corner. */
    public static File compressAndWatermark(Context context, String path, int maxKb) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return new File(path);
        }
        Bitmap stamped = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(stamped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(stamped.getWidth() / 25f, 12));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        canvas.drawText(TimeUtil.getNowStr(), paint.getTextSize() / 2, stamped.getHeight() - paint.getTextSize() / 2, paint);
        return save(context, stamped, maxKb);
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static File save(Context context, Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        } catch (IOException e) {
            LogUtils.e("compress failed: " + e.getMessage());
        }
        return file;
    }
}
