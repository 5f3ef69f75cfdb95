/*
 * Launches the camera, the gallery picker and the system crop screen through
 * startActivityForResult, so each result comes back to the calling activity's onActivityResult
 * with the requestCode given here.
 */
package com.tordarex.watch.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册选图、裁剪：结果都回到activity的onActivityResult(requestCode)
 */
public class CameraUtils {

	/** Size (px) of the square picture the crop returns. */
	private static final int CROP_SIZE = 200;

	/**
	 * 拍照，照片写入file
	 */
	public static void openCamera(Activity activity, File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app is asked to write the full-size photo into the given file through a file
		// URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选择，选中的图片地址在结果的data里
	 */
	public static void openGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪成正方形，裁好的Bitmap在结果的"data"里
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
		// The extras ask for a 1:1 crop scaled to CROP_SIZE by CROP_SIZE pixels, and return-data
		// true asks for the cropped Bitmap in the result extras instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
