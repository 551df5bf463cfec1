/*
 * Static helpers for obtaining a photo and preparing it for upload. A chooser dialog starts either
 * the camera or the gallery picker under one of two request codes; the matching capture method
 * then displays the result and stores its path or URI string as the ImageView's tag.
 * parseFilenamePath later reads that tag, writes a copy scaled to the session's image limits into
 * the cache, and returns the path to use. Supporting helpers build a timestamped pictures file,
 * save bitmaps, sum file sizes recursively, and decode a file with a size-based sample rate and
 * EXIF rotation.
 */
package com.s2s.fm.ui.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.Images;
import com.s2s.fm.utility.util.BitmapCompressorUtil;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PhotoChooserHelper {
	public static final int CHOOSE_FROM_CAMERA_RES = R.string.takepic;
	public static final int CHOOSE_FROM_GALLERY_RES = R.string.opengallery;
	/**
	 * Request codes passed to startActivityForResult so the caller's result handler can tell a
	 * camera result from a gallery pick.
	 */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
	public static final int PICK_IMAGE_FROM_GALLERY_REQUEST_CODE = 1;

	/**
	 * Static, so the URIs set by initTmpUris are shared across all callers.
	 */
	private static Uri capturedImageUri;

	private static Uri cropImageUri;

	/**
	 * Private constructor: no instance can be created outside this class.
	 */
	private PhotoChooserHelper() {
	}


	public static void openPhotoChooser(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(new CharSequence[]{
				activity.getResources().getString(PhotoChooserHelper.CHOOSE_FROM_CAMERA_RES),
				activity.getResources().getString(PhotoChooserHelper.CHOOSE_FROM_GALLERY_RES)},
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int position) {
						// Item indices follow the array order: 0 is the camera entry, 1 the
						// gallery entry.
						if (position == 0) {
							// The camera starts only when permission is already granted; otherwise
							// permission is requested and the user has to choose again.
							if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
									== PackageManager.PERMISSION_GRANTED) {
								//Permissions are already granted
							    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								activity.startActivityForResult(cameraIntent, PhotoChooserHelper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
							}
							else {
								// On SDK levels at or below LOLLIPOP nothing happens when
								// permission is missing.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ) {
									int MY_PERMISSIONS_REQUEST_CAMERA = 0;
									ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
											MY_PERMISSIONS_REQUEST_CAMERA);
								}

							}

						} else if (position == 1) {
							Intent galleryPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							galleryPickerIntent.setType("image/*");
							activity.startActivityForResult(galleryPickerIntent, PhotoChooserHelper.PICK_IMAGE_FROM_GALLERY_REQUEST_CODE);
						}
						// The dialog is dismissed for either choice.
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

    /**
     * Fragment variant: results are delivered to the fragment, and the camera is started without a
     * permission check.
     */
    public static void openPhotoChooser(final Fragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setItems(new CharSequence[]{
                        fragment.getActivity().getResources().getString(PhotoChooserHelper.CHOOSE_FROM_CAMERA_RES),
                        fragment.getActivity().getResources().getString(PhotoChooserHelper.CHOOSE_FROM_GALLERY_RES)},
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int position) {
                        if (position == 0) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            fragment.startActivityForResult(cameraIntent, PhotoChooserHelper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

                        } else if (position == 1) {
                            Intent galleryPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            galleryPickerIntent.setType("image/*");
                            fragment.startActivityForResult(galleryPickerIntent, PhotoChooserHelper.PICK_IMAGE_FROM_GALLERY_REQUEST_CODE);
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

	public static void captureCameraImage(final Intent data, final ImageView imageView, final Activity activity, final int imageWidth, final int imageHeight) {
		// Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap in the
		// "data" extra.
		final Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
		imageView.setImageBitmap(imageBitmap);

		File nFile = PhotoChooserHelper.getOutputMediaFile();
		if (nFile == null) {
			// Without a pictures folder the thumbnail goes to the app's cache instead.
			nFile = new File(activity.getCacheDir(), "camera_photo.jpg");
		}
		// The thumbnail is written to disk so that the view can carry a file path as its tag.
		PhotoChooserHelper.saveBitmap(imageBitmap, nFile);

		Uri uri = Uri.fromFile(nFile);

		// The view is shown again with a version scaled from the saved file, and the tag gets the
		// plain file path that parseFilenamePath later reads.
		imageView.setImageBitmap(BitmapCompressorUtil.scaleBitmap(uri.toString(), activity, imageWidth, imageHeight));
		imageView.setTag(uri.getPath());

	}

	public static String getFileExtensionFromMime(Uri sourceUri,Context mContext) {
		String mimeType = mContext.getContentResolver().getType(sourceUri);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// Returns null when the resolver reports no MIME type or the type has no known extension.
		return mime.getExtensionFromMimeType(mimeType);
	}

	public Bitmap get_Picture_bitmap(File nFile){
		// Size in thousands of bytes; for example, a 2,000,000-byte file gives 2000, which falls
		// in the 1500–4500 band, so scale is 4.
		long targetSize = (getFileSize(nFile) / 1000);

		//========================================
		//targetSize="inSampleSize" Filters
			int scale=1;
			// Files of 251 or less keep scale 1, so they are decoded at full resolution.
			if (targetSize>251 && targetSize<1500) {scale = 2;}
			if (targetSize>=1500 && targetSize<4500) {scale = 4;}
			if (targetSize>=4500 && targetSize<=8000) {scale = 8;}
			if (targetSize>8000){scale = 16;}
		//========================================

		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 decodes every fourth pixel in each dimension, giving about one sixteenth
		// of the pixels.
		options.inSampleSize = scale;
		//================
		Bitmap bitmap = BitmapFactory.decodeFile(nFile.getAbsolutePath(), options);
		//================
		// Rotate according to the EXIF orientation
		ExifInterface exif = null;
		// If the EXIF data cannot be read, orientation falls back to normal and no rotation is
		// applied.
		try {
			exif = new ExifInterface(nFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		int orientation = exif != null
				? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
				: ExifInterface.ORIENTATION_NORMAL;
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// The EXIF orientation codes are mapped to rotations: 3 to 180°, 6 to 90° and 8 to 270°.
		if (orientation == 3) {
			matrix.postRotate(180F);
		} else if (orientation == 6) {
			matrix.postRotate(90F);

		} else if (orientation == 8) {
			matrix.postRotate(270F);
		} else { matrix.postRotate(0F);
		}
		// The matrix rotates the decoded pixels, and filtering smooths the result.
		return Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// Returns the size in bytes of a file, or the total size of everything
	// inside a directory; 0 for null or missing files.
	public static long getFileSize(final File file) {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		// Directories wait in a queue and are processed one at a time, so nested folders are
		// summed without recursion.
		final List<File> dirs = new LinkedList<File>();
		dirs.add(file);
		long result = 0;
		while (!dirs.isEmpty()) {
			final File dir = dirs.remove(0);
			if (!dir.exists())
				continue;
			final File[] listFiles = dir.listFiles();
			if (listFiles == null || listFiles.length == 0)
				continue;
			for (final File child : listFiles) {
				// Every child's length is added, directory entries included, and subdirectories
				// are queued for later scanning.
				result += child.length();
				if (child.isDirectory())
					dirs.add(child);
			}
		}
		return result;
	}

	public static void captureGalleryImage(final Intent data, final ImageView imageView, final Activity activity, final int imageWidth, final int imageHeight) {
		// The tag keeps the raw data string, which for gallery picks is typically a content URI.
		imageView.setTag(data.getDataString());
		imageView.setImageBitmap(BitmapCompressorUtil.scaleBitmap(data.getDataString(),activity, imageWidth, imageHeight));
	}

	/**
	 * Fragment variant: it shows the image through setImageURI and only logs failures.
	 */
	static public void captureGalleryImage(Intent data , final ImageView imageView,final Fragment fragment, final int imageWidth, final int imageHeight) {
		Activity activity = fragment.getActivity();
		if (activity != null) {
			Uri selectedImage = data.getData();

			imageView.setTag(selectedImage.toString());

			InputStream imageStream = null;
			try {
				// If the URI cannot be opened, the tag is already set but no image is shown.
				imageStream = activity.getContentResolver().openInputStream(selectedImage);
				BitmapFactory.decodeStream(imageStream);
				imageView.setImageURI(selectedImage);
				if (imageStream != null) {
					imageStream.close();
				}
			} catch (FileNotFoundException e) {
				Log.e("PhotoChooserHelper", "FileNotFoundException: " + e.getMessage());
			} catch (IOException e) {
				Log.e("PhotoChooserHelper", "IOException: " + e.getMessage());
			}
		} else {
			Log.e("PhotoChooserHelper", "Fragment's activity is null.");
		}
	}

	public static String parseFilenamePath(final ImageView imageView, Activity activity) {
		// The tag was set by one of the capture methods; if it is null or empty, it is returned
		// unchanged.
		String filePath = (String) imageView.getTag();
		S2SApplication application = (S2SApplication) activity.getApplication();
		// Case we have an image selected.
		if (filePath != null && !filePath.equals("")) {
			// Maximum width, height and file size come from the logged-in user's settings.
			Images images = application.getUserSession().getLogin().getSettings().getImages();
			// The image is scaled into a cache copy, so the original file is left untouched.
			File scaled = new File(activity.getCacheDir(), "member_photo_upload.jpg");
			// Any earlier copy is removed so that the exists() check below reflects only this
			// call.
			scaled.delete();
			BitmapCompressorUtil.scaleBitmap(filePath, scaled.getAbsolutePath(), activity, images.getMaxWidth(), images.getMaxHeight(), images.getMaxFileSize());
			// If scaling produced no file, a content URI is resolved to a file path, and any other
			// path is returned as is.
			if (scaled.exists()) {
				filePath = scaled.getAbsolutePath();
			} else if (filePath.startsWith("content")) {
				Uri imageUri = Uri.parse(filePath);
				filePath = Utils.convertMediaUriToPath(imageUri, activity);
			}
		}
		return filePath;

	}

	/**
	 * Builds a timestamped image file in the pictures folder.
	 * @return a File, or null if the folder could not be created.
	 */
	public static File getOutputMediaFile() {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "S2S Images");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// Returns null only if the folder is missing and cannot be created.
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String timeStamp = DateUtils.toTimestampFormat(new Date());
		// Only the path is built; the file is not created on disk here.
		return new File(mediaStorageDir.getPath() + File.separator +
				"IMG_"+ timeStamp + ".jpg");
	}

	public static void saveBitmap(Bitmap b,File bfile) {
		// The size is measured before writing, so a new file counts as 0 and gives scale 1.
		long targetSize = (PhotoChooserHelper.getFileSize(bfile) / 1000);
		//========================================
		//targetSize="inSampleSize" Filters
		int scale=1;
		if (targetSize>251 && targetSize<1500) {scale = 2;}
		if (targetSize>=1500 && targetSize<4500) {scale = 4;}
		if (targetSize>=4500 && targetSize<=8000) {scale = 8;}
		if (targetSize>8000){scale = 16;}
		//========================================

        BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		try {
			FileOutputStream fos = new FileOutputStream(bfile);
			// The computed scale is passed as the compression quality argument.
			b.compress(Bitmap.CompressFormat.PNG, scale, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private static void initTmpUris(Activity activity) {
        // Working folder named after the app under external storage, with a temp subfolder.
        File fmFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                + activity.getResources().getString(R.string.app_name));

        if (!fmFolder.exists())
            fmFolder.mkdir();

        File tempFolder = new File(fmFolder, "temp");
        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        } else {
            // Leftover tmp_ and croped_ files from earlier runs are deleted before new URIs are
            // made.
            for (File file : tempFolder.listFiles()) {
                if (file.getName().startsWith("tmp_") || file.getName().startsWith("croped_"))
                    file.delete();
            }
        }

        // The capture file name is always tmp_0.jpg, while the crop file name includes the current
        // time in milliseconds.
        capturedImageUri = Uri.fromFile(new File(tempFolder, "tmp_" + 0 + ".jpg"));
        File file = new File(tempFolder, "croped_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        file.setWritable(true);
        cropImageUri = Uri.fromFile(file);
    }
}
