package shared.freight.core.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo picker of the photo slots and forms: the user takes a photo or picks one from the album,
 * and the result comes back to the host activity's onActivityResult, request 100 (album, the Uri
 * in data.getData(), turned into a file by getPathFromUri) or 1000 (camera, the photo written to
 * tempImagePath).
 */
public class FileUtil {

    public static final int REQUEST_ALBUM = 100;
    public static final int REQUEST_CAMERA = 1000;

    /** The file the last camera shot is written to. */
    public static String tempImagePath;

    private final Activity activity;
    private int photoType;

    public FileUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Kind of document the slot takes (set by the photo slots, for the certificate camera); the
     * album and the plain camera take any photo.
     */
    public void setPhotoType(int type) {
        this.photoType = type;
    }

    /** Offers camera or album; currentPath is the slot's present image ("" when it has none). */
    public void choosePhoto(String currentPath) {
        String title = currentPath == null || currentPath.isEmpty() ? "选择图片" : "更换图片";
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        openCamera();
                    } else {
                        openAlbum();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void openCamera() {
        // A declared but refused CAMERA permission makes the capture intent throw, so it is asked
        // for first; the user chooses again once it is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        File file = new File(photoDir(activity), "camera_" + System.currentTimeMillis() + ".jpg");
        tempImagePath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * A file path for a picked image: a file Uri's own path; any other Uri (the album's content
     * Uris) is copied into the app's cache and that copy's path returned. Null if it can't be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = new File(photoDir(context), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** cache/base_photos, the folder res/xml/base_file_paths.xml shares with the camera. */
    private static File photoDir(Context context) {
        File dir = new File(context.getCacheDir(), "base_photos");
        dir.mkdirs();
        return dir;
    }
}
