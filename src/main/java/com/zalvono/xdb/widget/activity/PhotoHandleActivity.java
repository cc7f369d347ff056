/*
 * Base activity that gets a photo from the camera or the gallery, crops it to a square and leaves
 * the result in a file in the photo directory. A subclass calls setFileName, then showPhotoDialog,
 * which creates imageFile, points imageUri at it and shows an action sheet. onItemClick starts the
 * camera or the gallery. onActivityResult then chains the steps: a capture goes to a crop coded
 * REQUEST_UPLOAD, then onBitmapReady and executeRequest; a pick goes to a crop coded
 * REQUEST_CROP_GALLERY, then a save into imageFile and executeRequest. imageUri and imageFile are
 * shared by every step, and imageUri is reassigned along the way.
 */
package com.zalvono.xdb.widget.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.PhotoFileUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.widget.view.ActionSheet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像处理Base类
 */
public abstract class PhotoHandleActivity extends BaseActivity implements
		ActionSheet.ActionSheetItemListener {

	/**
	 * The four request codes tell onActivityResult which step of the capture, pick and crop chain
	 * has just returned.
	 */
	private static final int REQUEST_CROP_GALLERY = 4;
	private static final int REQUEST_PICK = 5;
	private static final int REQUEST_CAPTURE = 6;
	private static final int REQUEST_UPLOAD = 7;

	/**
	 * Starts as the file URI of imageFile, becomes the picked content URI after a gallery pick,
	 * and may become a MediaStore URI after the gallery crop.
	 */
	protected Uri imageUri;
	File imageFile;
	private String fileName;
	private ActionSheet actionDialog = null;
	private boolean simpleMode;

	protected void showPhotoDialog(boolean simple) {
		// setFileName must be called first, because the file is named by fileName inside
		// PhotoFileUtil.getPhotoDir.
		imageFile = new File(PhotoFileUtil.getPhotoDir(this)+"/"+fileName);
		// An empty file is made up front so the camera and the crop have a target to write into; a
		// failure is only printed, and imageUri is still built from the path.
		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		imageUri = Uri.fromFile(imageFile);

		// Remembered so that onItemClick knows which item positions map to shoot and choose in the
		// sheet that was shown.
		simpleMode = simple;
		if (simple) {
			actionDialog = DialogUtil
					.showItemsDialog(
							this,
							new int[] { R.string.nearby_act_create_shoot,R.string.nearby_act_create_choose },
							this);
		} else {
			// The full sheet has an extra leading item and a caption, so shoot and choose move
			// from positions 1 and 2 to positions 2 and 3.
			actionDialog = DialogUtil
					.showStringItemsDialog(
							this,
							new String[] {
									getResources()
											.getString(R.string.str_null),
									getResources().getString(
											R.string.nearby_act_create_shoot),
									getResources().getString(
											R.string.nearby_act_create_choose), },
							this,
							"工作证明可以是名片或者工牌\n");
		}
	}

	protected void setFileName(String name) {
		this.fileName = name;
	}

	@Override
	public void onItemClick(int position) {
		// The sheet closes on every click; any position not matched below just closes it.
		actionDialog.close();
		if (simpleMode) {
			switch (position) {
			case 1:
				openCamera();
				break;
			case 2:
				openGallery();
				break;
			}
		} else {
			switch (position) {
			case 2:// 拍照
				openCamera();
				break;
			case 3:
				openGallery();
				break;
			}
		}
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image into imageFile, and the next
		// step reads it through imageUri rather than from the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		try {
			// If no activity can handle the capture intent, the exception is caught and a toast is
			// shown instead.
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (Exception ex) {
			ToastUtil.showToast(R.string.mq_photo_not_support);
		}
	}

	/**
	 * Crops imageUri to a square, scaled to 800x800 JPEG and written into imageFile, which imageUri
	 * then points at. With return-data false, the result is read from that URI, not from the
	 * intent. The caller's requestCode picks the next step.
	 */
	public void cropImage(int requestCode) {// 打开系统内置裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// 裁剪结果写入imageFile，不覆盖相册里选中的原图
		imageUri = Uri.fromFile(imageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		try {
			startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			ToastUtil.showToast(R.string.mq_photo_not_support);
		}
	}

	protected void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		// A cancel or failure at any step deletes imageFile, and the next showPhotoDialog creates
		// it again.
		if (resultCode != RESULT_OK) {
			if (imageFile != null && imageFile.exists()) {
				imageFile.delete();
			}
			return;
		}

		try {
			LogUtil.logInfo(tag, "resultCode---->" + resultCode);
			LogUtil.logInfo(tag, "requestCode---->" + requestCode);
			switch (requestCode) {
			// The camera crop has written the square JPEG into imageFile, so it is decoded through
			// imageUri; loadBitmap may return null, and executeRequest runs either way.
			case REQUEST_UPLOAD:
				if (imageUri != null) {
					onBitmapReady(loadBitmap(imageUri));
				}
				executeRequest();
				break;
			case REQUEST_PICK:
				// imageUri switches to the picked content URI, so the crop reads that URI and writes
				// imageFile. If data is null, the crop works on imageFile.
				if (data != null) {
					imageUri = data.getData();
				}
				cropImage( REQUEST_CROP_GALLERY);
				break;
			// The capture was written into imageFile, so the crop reads from and writes to that
			// same file.
			case REQUEST_CAPTURE:// 拍照为图片赋值
				if (resultCode != RESULT_CANCELED) {
					cropImage(REQUEST_UPLOAD);
				}
				break;
			// Prefers decoding the file path of the returned URI and falls back to a bitmap in the
			// "data" extra.
			case REQUEST_CROP_GALLERY:// 裁剪返回

				Uri resultUri = data.getData();
				if (resultUri != null) {
					bitmap = BitmapFactory.decodeFile(resultUri.getPath());
				}
				if (bitmap == null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						bitmap = (Bitmap) bundle.get("data");
					}
				}

				// When a bitmap was found, it is inserted into MediaStore and imageUri becomes
				// that entry; otherwise imageUri keeps the file URI set in cropImage, so getBitmap
				// reads imageFile itself.
				if (bitmap != null) {
					imageUri = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null));
				}

				try {
					saveBitmap(MediaStore.Images.Media.getBitmap(
							getContentResolver(), imageUri), imageFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				executeRequest();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			// Any exception in the chain ends in the upload-failed toast.
			ToastUtil.showToast(R.string.photo_upload_fail);
		}
	}
	
	/**
	 * Empty hook called after both crop paths finish; subclasses override it to act on imageFile.
	 */
	protected void executeRequest(){}

	/**
	 * Returns null when the URI cannot be opened or the stream does not decode as an image.
	 */
	private Bitmap loadBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Same crop settings as cropImage, but the output goes back to the given uri, and imageUri and
	 * imageFile are left unchanged.
	 */
	private void startCropUri(Uri uri, int requestCode) {
		Log.v("photo", "cropImageUri");
		Log.v("photo", "cropImageUri--requestCode=" + requestCode);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 存储图片
	 */
	protected boolean saveBitmap(Bitmap bm, File file) {

		// Creates missing parent directories and the file first, and returns false if either step
		// fails.
		if (!file.exists()) {
			try {
				File direcory = new File(file.getParent());
				if (!direcory.exists() && !direcory.mkdirs()) {
					return false;
				}
				if (!file.createNewFile()) {
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		try {
			final BufferedOutputStream stream = new BufferedOutputStream(
					new FileOutputStream(file));
			// Overwrites the file with the bitmap as JPEG at quality 60.
			bm.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			stream.close();
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	protected abstract void onUriReady(Uri uri);

	/**
	 * Receives the cropped camera image, which can be null if decoding failed.
	 */
	protected abstract void onBitmapReady(Bitmap bitmap);
}
