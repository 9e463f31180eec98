// Stand-in for the certificate camera of win.smartown.android.library.certificateCamera (a
// camera screen with a document frame; no camera here): started for a result, it writes a plain
// placeholder photo (a light grey PNG) instead of a shot and returns its path, which
// getResult reads back.
package win.smartown.android.library.certificateCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    private static final String RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getCacheDir(), "certificate_" + System.currentTimeMillis() + ".png");
        Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0xDD, 0xDD, 0xDD));
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra(RESULT, file.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The photo's file path from the screen's result. */
    public static String getResult(Intent data) {
        return data.getStringExtra(RESULT);
    }
}
