/*
 * Connects a Flutter method channel to an on-device media selector so Dart code can pick images,
 * videos or audio and get file details back. The engine callback creates the channel, the activity
 * callbacks keep the current Activity, and onMethodCall sends each call name to one picker method.
 * Each picker builds a selector on that Activity and answers the pending Result from the
 * selector's result or cancel callback. Image picking can add a compression engine and a crop
 * engine before launch. All three pickers share one permission interceptor, which checks grants,
 * shows an explanation dialog at the top of the screen while the system prompt is up, and
 * registers a one-shot permission launcher.
 */
package cike.com.media_picker

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.luck.pictureselector.GlideEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.File
import java.util.UUID

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * Implements both plugin interfaces: it needs a messenger to create the channel and an Activity to
 * host the selector. The channel's handler is this same instance.
 */
class MediaPickerPlugin : FlutterPlugin, ActivityAware, MethodCallHandler {
    /**
     * Assigned in onAttachedToEngine, which runs before any call can reach onMethodCall; its
     * handler is removed again in onDetachedFromEngine.
     */
    private lateinit var channel: MethodChannel
    /**
     * Set in onAttachedToActivity and again when a config change recreates it. Every picker
     * builds its selector on it, so a call that arrives before an activity is attached will throw.
     */
    private lateinit var activity: Activity

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Only calls sent on the "media_picker" channel name reach this handler, so the Dart side
        // must use the same string.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "media_picker")
        channel.setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Each handled branch answers `result` exactly once, from the selector's onResult or onCancel,
     * or with an error when the image or video arguments are not a map.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.i("media_picker", call.method)
        when (call.method) {
            "chooseImg" -> {
                pickerImage(call.arguments, result)
            }

            "chooseVideo" -> {
                pickerVideo(call.arguments, result)
            }

            "chooseAudio" -> {
                pickerAudio(call.arguments, result)
            }
            else -> {
                // Any other method name is answered with notImplemented, which Dart sees as a
                // MissingPluginException.
                result.notImplemented()
            }
        }
    }

    /**
     * 选择图片
     */
    private fun pickerImage(argument: Any?, result: Result) {

        // Rejects anything but a map, so the unchecked cast below only ever sees a map. Keys are
        // read as Strings, and a value of the wrong type throws at its own cast.
        if (argument == null || (argument !is Map<*, *>)) {
            result.error("INVALID_ARGUMENT", "arguments must be a map", null)
            return
        }
        val argumentMap = argument as Map<String, Any?>
        // Defaults when a key is absent: no cropping, compression on, GIFs listed, circular crop
        // mask on, one item, and a 1:1 ratio.
        val isCrop = argumentMap["isCrop"] as Boolean? ?: false//是否裁剪
        val isCompress = argumentMap["isCompress"] as Boolean? ?: true//是否压缩
        val isGif = argumentMap["isGif"] as Boolean? ?: true//是否展示gif
        val isCircle = argumentMap["isCircle"] as Boolean? ?: true//是否圆形
        val quality = argumentMap["quality"]?.let { it as Int } //图片质量
        val isCamera = argumentMap["isCamera"]?.let { it as Boolean } //是否直接打开相机
        // The image picker reads its limit from "max", while pickerVideo reads "maxNum". ratioX
        // and ratioY must arrive as doubles, because an integer fails the Double cast.
        val maxNum = argumentMap["max"] as Int? ?: 1 //最大数量
        val ratioX = argumentMap["ratioX"] as Double? ?: 1.0
        val ratioY = argumentMap["ratioY"] as Double? ?: 1.0

        // The gallery hides its camera tile and leaves out WebP and BMP. The sandbox engine copies
        // each chosen source into app-private storage and reports the source path together with
        // the copy's path to the selector's callback.
        val selectionModel = PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxNum)
                .isDisplayCamera(false) //不显示相机
                .isGif(isGif)
                .isWebp(false)
                .isBmp(false)
                .setPermissionsInterceptListener(onPermissionsInterceptListener())
                .setSandboxFileEngine(UriToFileTransformEngine { context, srcPath, mimeType, call ->
                    call?.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mimeType))
                })


        // Luban's ignoreBy(100) leaves files under 100 KB uncompressed. On error the callback
        // still fires with a null output, so one failed file does not block the others.
        if (isCompress) {//是否压缩
            selectionModel.setCompressEngine(CompressFileEngine { context, source, call ->
                Luban.with(context)
                        .load(source)
                        .ignoreBy(100)
                        .setCompressListener(object : OnNewCompressListener {
                            override fun onStart() {}
                            override fun onSuccess(source: String, compressFile: File) {
                                call?.onCallback(source, compressFile.absolutePath)
                            }

                            override fun onError(source: String, e: Throwable) {
                                call?.onCallback(source, null)
                            }
                        }).launch()
            })
        }

        // The selector calls this engine with source and destination URIs and a request code.
        // UCrop is started from the selector's fragment with that code, so the crop result returns
        // to that fragment.
        if (isCrop) {//是否裁剪
            selectionModel.setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                val uCrop =
                        UCrop.of(srcUri, destinationUri, dataSource)
                // UCrop loads images through this engine. The preview goes straight into the
                // ImageView, and the bitmap request is scaled to maxWidth by maxHeight before it
                // reaches the crop view.
                uCrop.setImageEngine(object : UCropImageEngine {
                    override fun loadImage(context: Context, url: String, imageView: ImageView) {
                        Glide.with(context).load(url).into(imageView)
                    }

                    override fun loadImage(context: Context, url: Uri, maxWidth: Int, maxHeight: Int, call: UCropImageEngine.OnCallbackListener<Bitmap>?) {
                        Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        call?.onCall(resource)
                                    }

                                    // A request cleared before a bitmap arrives still answers the
                                    // callback, with null.
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        call?.onCall(null)
                                    }
                                })
                    }
                })
                val options = UCrop.Options()
                // Fixes the crop box to ratioX:ratioY. For example, 16.0 and 9.0 give a 16:9 box,
                // and the defaults give a square.
                options.withAspectRatio(ratioX.toFloat(), ratioY.toFloat())
                // The user may not skip images in a multi-image crop, and GIF and WebP are
                // excluded from cropping, which is why such files keep their real path below.
                options.isForbidSkipMultipleCrop(true)
                options.isCropDragSmoothToCenter(true)
                options.isForbidCropGifWebp(true)
                options.isDarkStatusBarBlack(true)
                // When isCircle is true, a circular dimmed mask is drawn over the crop area.
                options.setCircleDimmedLayer(isCircle)
                uCrop.withOptions(options)
                // If the fragment is no longer attached to an activity, the crop screen is not
                // started.
                val fragmentActivity = fragment.activity ?: return@CropFileEngine
                uCrop.start(fragmentActivity, fragment, requestCode)
            })
        }

        //回调用
        val resultCallback = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(list: ArrayList<LocalMedia>?) {
                // A null list is sent to Dart as null. Otherwise each item becomes a map with
                // path, width, height and size.
                val resultMap = list?.filterNotNull()?.let { medias ->
                    medias.map {
                        Log.i("pickerImage", "是否压缩:" + it.isCompressed)
                        Log.i("pickerImage", "压缩:" + it.compressPath)
                        Log.i("pickerImage", "原图:" + it.path)
                        Log.i("pickerImage", "绝对路径:" + it.realPath)
                        Log.i("pickerImage", "是否裁剪:" + it.isCut)
                        Log.i("pickerImage", "裁剪:" + it.cutPath)
                        Log.i("pickerImage", "是否开启原图:" + it.isOriginal)
                        Log.i("pickerImage", "原图路径:" + it.originalPath)
                        Log.i("pickerImage", "宽高: " + it.width + "x" + it.height)
                        Log.i("pickerImage", "Size: " + it.size)
                        Log.i("pickerImage", "mimeType: " + it.mimeType)
                        // "path" is the cropped file when cropping is on, otherwise the real path;
                        // an uncropped GIF or WebP keeps its real path. The compressed path is
                        // logged but not returned.
                        hashMapOf(
                                "path" to if (isCrop) it.cutPath ?: it.realPath else it.realPath,
                                "width" to it.width,
                                "height" to it.height,
                                "size" to it.size
                        )
                    }
                }
                result.success(resultMap)
            }


            override fun onCancel() {
                // A cancel answers with an empty list rather than an error, so Dart treats it the
                // same as picking nothing.
                result.success(mutableListOf<String>())
            }
        }
        selectionModel.forResult(resultCallback)
    }

    /**
     * 选择视频
     */
    private fun pickerVideo(argument: Any?, result: Result) {
        if (argument == null || (argument !is Map<*, *>)) {
            result.error("INVALID_ARGUMENT", "arguments must be a map", null)
            return
        }
        val argumentMap = argument as Map<String, Any?>
        // isCamera defaults to true here, so the video gallery shows a camera tile unless the
        // caller turns it off.
        val maxNum = argumentMap["maxNum"] as Int? ?: 1 //最大数量
        val isCamera = argumentMap["isCamera"] as Boolean? ?: true //是否打开直接相机
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxNum)
                .isDisplayCamera(isCamera)
                .isAutoVideoPlay(true)
                .isPreviewVideo(false)
                .setPermissionsInterceptListener(onPermissionsInterceptListener())
                .isVideoPauseResumePlay(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(list: java.util.ArrayList<LocalMedia>?) {
                        // Unlike the image and audio pickers, the video picker returns a flat list
                        // of path strings instead of maps.
                        result.success(list?.filterNotNull()?.map { it.realPath })
                    }

                    override fun onCancel() {
                        result.success(mutableListOf<String>())
                    }
                })

    }

    /**
     * 选择音频
     */
    private fun pickerAudio(argument: Any?, result: Result) {
        // The arguments are not read: the audio picker always allows exactly one item.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofAudio())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(1)
                .isPreviewAudio(true)
                .setPermissionsInterceptListener(onPermissionsInterceptListener())
                .setRecordAudioInterceptListener { fragment, requestCode ->
                    Toast.makeText(fragment.context, "暂不支持录音", Toast.LENGTH_SHORT).show()

                }
                .isVideoPauseResumePlay(true)
                .setSandboxFileEngine(UriToFileTransformEngine { context, srcPath, mimeType, call ->
                    call?.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mimeType))
                })
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(list: java.util.ArrayList<LocalMedia>?) {
                        Log.i("pickerAudio", "onResult:")
                        val resultMap = list?.filterNotNull()?.let { medias ->
                            medias.map {
                                Log.i("pickerImage", "是否压缩:" + it.isCompressed)
                                Log.i("pickerImage", "压缩:" + it.compressPath)
                                Log.i("pickerImage", "原图:" + it.path)
                                Log.i("pickerImage", "绝对路径:" + it.realPath)
                                Log.i("pickerImage", "是否裁剪:" + it.isCut)
                                Log.i("pickerImage", "裁剪:" + it.cutPath)
                                Log.i("pickerImage", "是否开启原图:" + it.isOriginal)
                                Log.i("pickerImage", "原图路径:" + it.originalPath)
                                Log.i("pickerImage", "宽高: " + it.width + "x" + it.height)
                                Log.i("pickerImage", "Size: " + it.size)
                                Log.i("pickerImage", "mimeType: " + it.mimeType)
                                // Each audio item is returned in the same map shape as an image,
                                // using the real path.
                                hashMapOf(
                                        "path" to it.realPath!!,
                                        "width" to it.width,
                                        "height" to it.height,
                                        "size" to it.size
                                )
                            }
                        }
                        result.success(resultMap)
                    }

                    override fun onCancel() {
                        Log.i("pickerAudio", "onCancel:")
                        // An empty list is encoded the same way as the mutable list used by the
                        // other pickers.
                        result.success(emptyList<String>())
                    }

                })
    }

    /**
     * A new interceptor is built for each picker launch, so no permission state is kept between
     * calls.
     */
    private fun onPermissionsInterceptListener(): OnPermissionsInterceptListener {
        return object : OnPermissionsInterceptListener {
            override fun requestPermission(fragment: Fragment?, permissionArray: Array<out String>?, call: OnRequestPermissionListener?) {
                val activity = fragment?.activity
                var isHasPermission = true
                // A null or empty request counts as granted at once, and no dialog or system
                // prompt is shown.
                if (permissionArray == null || permissionArray.isEmpty()) {
                    call?.onCall(permissionArray, true)
                    return
                } else {
                    // Every permission must already be granted against the fragment's context; a
                    // single missing permission leads to the prompt below.
                    isHasPermission = permissionArray.all { permission ->
                        ActivityCompat.checkSelfPermission(fragment!!.requireContext(), permission) == PackageManager.PERMISSION_GRANTED
                    }
                }
                if (isHasPermission) {//如果已经有权限授权
                    call?.onCall(permissionArray, true)
                    return
                }

                // The explanation text is chosen by the first group that matches: storage or media
                // permissions, then camera, then the microphone text as the fallback. For example,
                // an array with both CAMERA and READ_MEDIA_IMAGES gets the storage text because
                // that group is checked first.
                val permissionDescription = if (permissionArray.let {
                            it.contains(Manifest.permission.READ_MEDIA_VIDEO) ||
                                    it.contains("android.permission.WRITE_MEDIA_STORAGE") ||
                                    it.contains(Manifest.permission.READ_MEDIA_IMAGES) ||
                                    it.contains(Manifest.permission.READ_MEDIA_AUDIO) ||
                                    it.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                    it.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }) {
                    "为实现素材导入/导出、提供视频剪辑功能、更换头像、进行举报反馈等，游盒需要调用设备存储空间权限。"
                } else if (permissionArray.let {
                            it.contains(Manifest.permission.CAMERA)
                        }) {
                    "用于帮助您通过手机相机拍摄导入图片、视频、音频等素材以便进行后续的音视频编辑、制作保存、发布和/或备份等，同时用于帮助您进行举报反馈和参与游盒运营活动等。"
                } else {
                    "为保证您正常的使用此功能，需获取您的麦克风使用权限，请允许。拒绝或取消授权不影响使用其他服务。"
                }
                var tipDialog: Dialog? = null
                // The description is never empty, so in practice the dialog depends only on having
                // a host activity.
                if (permissionDescription.isNotEmpty() && activity != null) {
                    tipDialog = showTipDialog(activity, permissionDescription)
                }

                if (activity != null)
                    // The selector is told the outcome first, and the explanation dialog is then
                    // dismissed, whether the permissions were granted or denied.
                    requestPermission(activity, permissionArray, {
                        call?.onCall(permissionArray, true);tipDialog?.dismiss()
                    }, {
                        call?.onCall(permissionArray, false);
                        tipDialog?.dismiss()

                    })
            }

            /**
             * Uses the same grant check as requestPermission but never prompts. The selector calls
             * it to decide whether a request is needed.
             */
            override fun hasPermissions(fragment: Fragment?, permissionArray: Array<out String>?): Boolean {
                if (permissionArray == null || permissionArray.isEmpty()) {
                    return true
                }
                return permissionArray.all { permission ->
                    ActivityCompat.checkSelfPermission(fragment!!.requireContext(), permission) == PackageManager.PERMISSION_GRANTED
                }
            }

        }
    }


    /**
     * Asks the system for the permissions on the selector's activity: onGranted when all are
     * granted, onDenied otherwise.
     */
    private fun requestPermission(activity: ComponentActivity, permissions: Array<out String>, onGranted: () -> Unit, onDenied: () -> Unit) {
        // The launcher is a nullable var so that the result callback can refer to it and
        // unregister itself.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registering on activityResultRegistry with a fresh UUID key works at any lifecycle
        // state, unlike registerForActivityResult, and keeps concurrent requests from sharing a
        // key.
        launcher = activity.activityResultRegistry.register(UUID.randomUUID().toString(), ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            launcher?.unregister()
            // An empty grant map, such as from an interrupted request, counts as denied. For
            // example, {CAMERA=true, RECORD_AUDIO=false} calls onDenied.
            if (grants.isNotEmpty() && grants.values.all { it }) onGranted() else onDenied()
        }
        // The spread copies the Array<out String> into the Array<String> that the launcher
        // requires.
        launcher.launch(arrayOf(*permissions))
    }


    /**
     * Builds a full-width, transparent-background dialog pinned to the top of the screen, from the
     * plugin's own layout and style. Because it cannot be cancelled, only the permission callbacks
     * close it.
     */
    private fun showTipDialog(activity: Activity, des: String): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.TransparentDialog)
        val view = activity.layoutInflater.inflate(R.layout.dialog_permission_tip, null)
        builder.setView(view)
        view.findViewById<TextView>(R.id.tv_desc).text = des
        val dialog = builder.create()
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.TOP)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }


    /**
     * The Activity reference is kept after detaching, so a later picker call would still use the
     * last attached activity.
     */
    override fun onDetachedFromActivity() {}
    /**
     * Replaces the stored Activity with the recreated one, so pickers opened after a configuration
     * change attach to the live activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handler stops the channel from delivering further calls to this instance.
        channel.setMethodCallHandler(null)
    }
}
