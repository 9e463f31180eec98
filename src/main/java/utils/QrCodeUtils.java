package utils;

import android.graphics.Bitmap;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScanBase;

/**
 * QR code bitmaps for the code screens and dialogs.
 */
public class QrCodeUtils {

    private static final int SIZE = 400;

    public static Bitmap buildQrBitmap(String content) throws WriterException {
        return ScanUtil.buildBitmap(content, HmsScanBase.QRCODE_SCAN_TYPE, SIZE, SIZE);
    }
}
