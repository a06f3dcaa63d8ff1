// Stand-in for DealImg (io.wongxd.common.image.DealImg), a device stand-in for photo pick and take, which
// no registry serves. It starts the system intent through the activity's ActivityResultRegistry and, on
// RESULT_OK, hands the image FILE path to the callback (on the main thread):
// - pickPhoto: ACTION_PICK of image/*; a file:// result is passed as is, any other Uri (content://) is
//   copied into the cache dir and that copy's path is passed;
// - takePhoto: MediaStore.ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT = file:// Uri of a new file in the cache
//   dir; its path is passed once the camera has written it (an empty file passes nothing).
package io.wongxd.common.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DealImg {
    public interface Callback {
        void onImage(String path);
    }

    /** The image path from the intent's result, or null. */
    private interface PathOf {
        String path(Intent data) throws IOException;
    }

    private static final AtomicInteger SEQ = new AtomicInteger();
    private final FragmentActivity activity;

    private DealImg(FragmentActivity activity) {
        this.activity = activity;
    }

    public static DealImg getOne(FragmentActivity activity) {
        return new DealImg(activity);
    }

    public static DealImg getOne(Fragment fragment) {
        return new DealImg(fragment.requireActivity());
    }

    public void pickPhoto(Callback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        launch(intent, callback, data -> {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) return null;
            if ("file".equals(uri.getScheme())) return uri.getPath();
            File copy = newCacheFile("pick_");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return copy.getPath();
        });
    }

    public void takePhoto(Callback callback) {
        final File photo = newCacheFile("photo_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        launch(intent, callback, data -> photo.length() > 0 ? photo.getPath() : null);
    }

    private File newCacheFile(String prefix) {
        return new File(activity.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
    }

    private void launch(Intent intent, final Callback callback, final PathOf pathOf) {
        final AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("DealImg#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                    launcher.get().unregister();
                    if (result.getResultCode() != Activity.RESULT_OK) return;
                    String path;
                    try {
                        path = pathOf.path(result.getData());
                    } catch (IOException e) {
                        path = null; // the picked image could not be read
                    }
                    if (path != null) callback.onImage(path);
                }));
        launcher.get().launch(intent);
    }
}
