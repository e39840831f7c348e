/* Stand-in for lucksiege's uCrop (not served here): a plain crop screen that crops centred to the aspect ratio. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Loads each source through the caller's UCropImageEngine, cuts the largest centred part of the
 * asked aspect ratio, writes it as JPEG and returns it in the extras PictureSelector's Crop reads:
 * "output" as a Uri for one image, as a JSON array for several.
 */
public class UCropActivity extends Activity {
    private static final int MAX_SIZE = 2048;
    private final JSONArray results = new JSONArray();
    private float ratio;
    private int done;

    /**
     * Unlike uCrop, which shows a screen where the user moves and scales the crop area, this stub
     * crops at once and centred, with no crop UI, and reads only the ratio, source, output and
     * data-source extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an aspect-ratio extra the ratio here is 1, a square crop, where uCrop keeps the
        // source image's own ratio.
        ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f) / intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        ArrayList<String> dataSource = intent.getStringArrayListExtra(UCrop.EXTRA_DATA_SOURCE);
        if (dataSource == null || dataSource.size() <= 1) {
            crop(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI), destination, 0, 1);
            return;
        }
        File out = new File(destination.getPath());
        for (int i = 0; i < dataSource.size(); i++) {
            String source = dataSource.get(i);
            Uri uri = source.contains("://") ? Uri.parse(source) : Uri.fromFile(new File(source));
            crop(uri, Uri.fromFile(new File(out.getParent(), i + "_" + out.getName())), i, dataSource.size());
        }
    }

    private void crop(Uri source, Uri destination, int index, int count) {
        UCrop.imageEngine.loadImage(this, source, MAX_SIZE, MAX_SIZE, bitmap -> {
            if (isFinishing()) {
                return;
            }
            try {
                if (bitmap == null) {
                    throw new IOException("cannot load " + source);
                }
                int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * ratio));
                int height = Math.min(bitmap.getHeight(), Math.round(bitmap.getWidth() / ratio));
                int x = (bitmap.getWidth() - width) / 2;
                int y = (bitmap.getHeight() - height) / 2;
                try (OutputStream stream = getContentResolver().openOutputStream(destination)) {
                    Bitmap.createBitmap(bitmap, x, y, width, height).compress(Bitmap.CompressFormat.JPEG, 90, stream);
                }
                results.put(index, new JSONObject().put("outPutPath", destination.getPath()).put("imageWidth", width)
                        .put("imageHeight", height).put("offsetX", x).put("offsetY", y).put("aspectRatio", ratio));
                if (++done < count) {
                    return;
                }
                Intent result = new Intent();
                if (count == 1) {
                    result.putExtra("output", destination).putExtra("com.yalantis.ucrop.ImageWidth", width)
                            .putExtra("com.yalantis.ucrop.ImageHeight", height).putExtra("com.yalantis.ucrop.OffsetX", x)
                            .putExtra("com.yalantis.ucrop.OffsetY", y).putExtra("com.yalantis.ucrop.CropAspectRatio", ratio);
                } else {
                    result.putExtra("output", results.toString());
                }
                setResult(RESULT_OK, result);
            } catch (IOException | JSONException e) {
                setResult(96, new Intent().putExtra("com.yalantis.ucrop.Error", e));
            }
            finish();
        });
    }
}
