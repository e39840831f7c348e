package com.norravan.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.utils.DoubleUtils;
import com.luck.pictureselector.GlideEngine;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerPluginTest {
    private MainActivity main;
    private Dart reply;
    private SelectorConfig config;
    private FragmentActivity gallery;
    private Fragment fragment;

    @Before
    public void start() {
        // PictureSelector drops a second open within 600 ms of its clock; Robolectric's starts near 0
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -10_000L);
        main = Dart.startWithConsent();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the call and opens the gallery that it starts, PictureSelector's own. */
    private void open(String method, Object arguments) {
        reply = Dart.call(main, "media_picker", method, arguments);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), intent.getComponent().getClassName());
        config = SelectorProviders.getInstance().getSelectorConfig();
        gallery = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, intent).setup().get();
        fragment = gallery.getSupportFragmentManager().getFragments().get(0);
    }

    private static LocalMedia media(String realPath, String cutPath) {
        LocalMedia media = new LocalMedia();
        media.setRealPath(realPath);
        media.setCutPath(cutPath);
        media.setWidth(400);
        media.setHeight(200);
        media.setSize(1234);
        return media;
    }

    private static Map<String, Object> picked(String path) {
        return Map.of("path", path, "width", 400, "height", 200, "size", 1234L);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void chooseImgCropsCompressesAndRepliesTheCutPictures() throws Exception {
        HashMap<String, Object> args = new HashMap<>();
        args.put("max", 2);
        args.put("isGif", false);
        args.put("isCompress", true);
        args.put("isCrop", true);
        args.put("ratioX", 16.0);
        args.put("ratioY", 9.0);
        open("chooseImg", args);
        assertEquals(SelectMimeType.ofImage(), config.chooseMode);
        assertEquals(2, config.maxSelectNum);
        assertFalse(config.isGif);
        assertSame(GlideEngine.createGlideEngine(), config.imageEngine);

        // a noisy 400x200 JPEG, well over Luban's 100 KB
        Bitmap noise = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        File cut = new File(source.getParent(), "cut.jpg");
        config.cropFileEngine.onStartCrop(fragment, Uri.fromFile(source), Uri.fromFile(cut),
                new ArrayList<>(List.of(source.getPath())), Crop.REQUEST_CROP);
        Intent cropIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        await(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Uri.fromFile(cut), Crop.getOutput(result));
        Bitmap cropped = BitmapFactory.decodeFile(cut.getPath());
        assertEquals(Crop.getOutputImageWidth(result), cropped.getWidth());
        assertEquals(16 / 9f, cropped.getWidth() / (float) cropped.getHeight(), 0.01f);

        String[] compressed = new String[1];
        config.compressFileEngine.onStartCompress(main, new ArrayList<>(List.of(Uri.fromFile(source))),
                (src, path) -> compressed[0] = path);
        await(() -> compressed[0] != null);
        assertTrue(new File(compressed[0]).length() < source.length());

        // a GIF is picked but not cropped: it has no cut file
        config.onResultCallListener.onResult(new ArrayList<>(List.of(media("/dcim/a.jpg", cut.getPath()), media("/dcim/b.gif", null))));
        assertEquals(List.of(picked(cut.getPath()), picked("/dcim/b.gif")), reply.value);
    }

    @Test
    public void chooseImgWithoutCropRepliesRealPathsAndACancelNothing() {
        open("chooseImg", new HashMap<>());
        assertNull(config.cropFileEngine);
        assertEquals(1, config.maxSelectNum);
        config.onResultCallListener.onResult(new ArrayList<>(List.of(media("/dcim/a.jpg", "/cache/cut.jpg"))));
        assertEquals(List.of(picked("/dcim/a.jpg")), reply.value);
        config.onResultCallListener.onCancel();
        assertEquals(List.of(), reply.value);
    }

    @Test
    public void chooseVideoRepliesTheRealPaths() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("maxNum", 2);
        args.put("isCamera", false);
        open("chooseVideo", args);
        assertEquals(SelectMimeType.ofVideo(), config.chooseMode);
        assertEquals(2, config.maxSelectNum);
        assertFalse(config.isDisplayCamera);
        config.onResultCallListener.onResult(new ArrayList<>(List.of(media("/v/1.mp4", null), media("/v/2.mp4", null))));
        assertEquals(List.of("/v/1.mp4", "/v/2.mp4"), reply.value);
        config.onResultCallListener.onCancel();
        assertEquals(List.of(), reply.value);
    }

    @Test
    public void chooseAudioIsASinglePickAndRecordingIsNotSupported() {
        open("chooseAudio", null);
        assertEquals(SelectMimeType.ofAudio(), config.chooseMode);
        assertEquals(1, config.maxSelectNum);
        config.onRecordAudioListener.onRecordAudio(fragment, 1);
        assertEquals("暂不支持录音", ShadowToast.getTextOfLatestToast());
        config.onResultCallListener.onResult(new ArrayList<>(List.of(media("/music/a.mp3", null))));
        assertEquals(List.of(picked("/music/a.mp3")), reply.value);
    }

    @Test
    public void permissionTipTellsWhyWhileTheSystemAsksAndClosesOnEitherAnswer() {
        open("chooseImg", new HashMap<>()); // the gallery asks for storage as it opens
        OnPermissionsInterceptListener listener = config.onPermissionsEventListener;
        List<Boolean> outcomes = new ArrayList<>();
        String[] camera = {Manifest.permission.CAMERA};
        String[][] asks = {null, camera, {Manifest.permission.RECORD_AUDIO}};
        String[] why = {"存储空间", "相机", "麦克风"};
        for (int i = 0; i < 3; i++) {
            if (asks[i] != null) {
                listener.requestPermission(fragment, asks[i], (permissions, granted) -> outcomes.add(granted));
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(((TextView) dialog.findViewById(cike.com.media_picker.R.id.tv_desc)).getText().toString().contains(why[i]));
            ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
            if (asks[i] != null) {
                assertArrayEquals(asks[i], request.requestedPermissions);
            }
            boolean grant = asks[i] == camera;
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
            }
            // the system's answer, as the framework dispatches it
            ReflectionHelpers.callInstanceMethod(Activity.class, gallery, "dispatchRequestPermissionsResult",
                    ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                    ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                                    new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED})));
            assertFalse(dialog.isShowing());
        }
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        listener.requestPermission(fragment, new String[0], (permissions, granted) -> outcomes.add(granted));
        listener.requestPermission(fragment, camera, (permissions, granted) -> outcomes.add(granted));
        assertEquals(List.of(true, false, true, true), outcomes);
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(listener.hasPermissions(fragment, camera));
        assertFalse(listener.hasPermissions(fragment, asks[2]));
    }
}
