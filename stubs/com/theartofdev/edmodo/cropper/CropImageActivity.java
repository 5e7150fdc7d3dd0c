/*
 * Stand-in for Android Image Cropper's crop screen (com.theartofdev.edmodo), which no registry
 * serves: crops the largest centred area of the asked ratio from the image in the intent's data,
 * writes it as a JPEG in the cache folder and returns its file URI, with no window to adjust it.
 * An image that can't be read returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] ratio = getIntent().getIntArrayExtra(CropImage.EXTRA_ASPECT_RATIO);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Not an image: " + getIntent().getData());
            }
            int width = source.getWidth();
            int height = source.getHeight();
            // Keep the full height when the image is wider than the ratio, else the full width.
            if ((long) width * ratio[1] > (long) height * ratio[0]) {
                width = (int) ((long) height * ratio[0] / ratio[1]);
            } else {
                height = (int) ((long) width * ratio[1] / ratio[0]);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
