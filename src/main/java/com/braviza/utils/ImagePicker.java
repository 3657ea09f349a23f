/*
 * Lets a screen get a photo either from the camera or from a gallery pick, and shows it in an
 * ImageView. The external activity is started through the fragment when one was given, and
 * otherwise through the activity, with a request code the caller uses to route the result back.
 * When the result arrives, the caller passes the returned Intent to selectPhoto (camera) or
 * selectPhotoFromGallery (gallery). These decode the image at a bounded size, hide an optional
 * placeholder view and tag the ImageView with "1". selectPhoto reads mImageCaptureUri, which
 * takePhoto sets, so both calls must happen on the same instance. When storage permission is
 * missing, the gallery path requests it and keeps the pending Uri, or the Intent and index, in
 * fields that setBitmap reads after the grant.
 */
package com.braviza.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.braviza.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImagePicker {

    private Activity activity;
    /**
     * Optional; when it is non-null, results go to the fragment's onActivityResult instead of the
     * activity's.
     */
    private Fragment fragment;
    public final static int REQUEST_CODE_TAKE_PHOTO = 0;
    public final static int REQUEST_CODE_SELECT_PHOTO = 1;
    public final static int REQUEST_CODE_SELECT_PHOTO_VIDEO = 2;
    public final static int REQUEST_CODE_TAKE_VIDEO = 3;
    /**
     * Last bitmap decoded here, returned by getImageBitmap; set to null when a gallery pick fails
     * on the worker thread.
     */
    private Bitmap userBitmap;
    /**
     * mImageCaptureUri is set by takePhoto and read by selectPhoto; uri is set by the
     * three-argument selectPhotoFromGallery and read by the two-argument setBitmap.
     */
    private Uri mImageCaptureUri, uri;
    private String imageName= "";
	private String selected_img_name;
    /**
     * img_data and position hold a gallery selection deferred while waiting for permission; the
     * three-argument setBitmap reads them.
     */
    private Intent img_data;
	private int position;
    
    public void setSelected_img_name(String selected_img_name) {
		this.selected_img_name = selected_img_name;
	}

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }
    
    public ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Bitmap getImageBitmap() {
        return userBitmap;
    }

    /**
     * The list position picks the action: item 0 is the camera and item 1 is the library, so the
     * order of camera_options_list must match. On API 23+ without write-storage permission, the
     * camera item only requests permission with REQUEST_ASK_MEDIA_CAMERA; the caller has to start
     * takePhoto again after the grant.
     */
    public void selectImageOptionDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_image_option);
        builder.setItems(R.array.camera_options_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                switch (item) {


                    case 0:
                        if (Build.VERSION.SDK_INT >= 23) {

                            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_ASK_MEDIA_CAMERA);
                            }
                            else{
                                takePhoto();
                            }
                        }

                        else{
                            takePhoto();

                        }

                        break;

                    case 1:

                        choosePhotoFromLibrary();

                        break;
                }
            }
        });

        // The empty listener is enough, because the dialog dismisses itself when a button is
        // pressed.
        builder.setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * The camera writes its output to one fixed file in the external storage root, so each capture
     * overwrites the previous one. The Uri is kept in a field for selectPhoto to read later.
     */
    public void takePhoto() {


        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "chachi_temp.jpg"));
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        if (fragment != null)
            fragment.startActivityForResult(captureIntent, REQUEST_CODE_TAKE_PHOTO);
        else
            activity.startActivityForResult(captureIntent, REQUEST_CODE_TAKE_PHOTO);

    }


    private void choosePhotoFromLibrary(){

        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the choices to items that can be opened
        // as a stream.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (fragment != null)
            fragment.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
        else
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
    }






    /**
     * Does nothing when data is null. The Uri is read on a worker thread, and the permission check
     * and view update are posted to the UI thread. If permission is missing, it requests
     * REQUEST_ASK_MEDIA_GALLERY_PERMISSIONS and returns with uri already stored, so the
     * two-argument setBitmap can finish the job after the grant.
     */
    public void selectPhotoFromGallery(ImageView userImgView,ImageView image_view_plus,Intent data) {


        if (data != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        uri = data.getData();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (Build.VERSION.SDK_INT >= 23) {

                                    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_ASK_MEDIA_GALLERY_PERMISSIONS);
                                        return;
                                    }
                                }
                                setBitmap(userImgView, image_view_plus);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        userBitmap = null;

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                MyToast.showToast(activity, R.string.error_displaying_image, Toast.LENGTH_SHORT);
                            }
                        });
                    }

                }
            }).start();

        }   
    }

	
	/**
	 * Like the three-argument overload, but it also records the resolved file path in
	 * path_array[index]. For example, index 2 writes path_array[2], so the array length must
	 * exceed index. When permission is missing, it stores index and data in fields instead of uri.
	 */
	public void selectPhotoFromGallery(ImageView userImgView,ImageView image_view_plus,final Intent data, final String[] path_array, final int index) {


		if (data != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Log.d("activity", "set image" );
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if (Build.VERSION.SDK_INT >= 23) {

									int hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

									if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
										// Remember the pending selection so it can be applied once permission is granted
										position = index;
										img_data = data;

										activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_ASK_MEDIA_GALLERY_PERMISSIONS);
										return;
									}
								}
								if(image_view_plus!=null){
									image_view_plus.setVisibility(View.GONE);
								}
								// This local uri shadows the field, so this overload leaves the
								// field unchanged.
								Uri uri = data.getData();
								path_array[index] = getLastImagePath(uri);
								Bitmap decodeSampledBitmap = ImageUtil.decodeSampledBitmapFromFile(path_array[index], Constants.MAX_PHOTO_RESIZE_WIDTH, Constants.MAX_PHOTO_RESIZE_HEIGHT);
								userImgView.setImageBitmap(decodeSampledBitmap);
								userImgView.setTag("1");

							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						userBitmap = null;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								MyToast.showToast(activity, R.string.error_displaying_image, Toast.LENGTH_SHORT);
							}
						});
					}

				}
			}).start();

		}
	}


	/**
	 * Inserts the bitmap into the MediaStore images collection and returns the content Uri of the
	 * new entry, or null when the insert returns no path.
	 */
	public Uri getImageUri(Activity inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		Utils.Log(4,"ChachiHomeMadeFood", "getImageUri path : "+path);
		if(path!=null) {
			return Uri.parse(path);
		}else {
			return null;
		}



	}
    
    /**
     * Turns a content Uri into a file path through ImageUtil, using this picker's activity.
     */
    public String getLastImagePath(Uri uri){
    	return ImageUtil.getRealPathFromURI(activity, uri);
    	
    }
   

    /**
     * Does nothing unless takePhoto has run on this instance; data is not read. The captured image
     * is scaled with its aspect ratio kept to MAX_PHOTO_UPLOAD_WIDTH before it is shown.
     */
    public void selectPhoto(ImageView userImgView,ImageView imageViewPlus,Intent data) {


        if (mImageCaptureUri != null) {



            imageName = "";
            userBitmap = ImageUtil.getCameraImage(activity, mImageCaptureUri);

            if (userBitmap != null) {
            	if(imageViewPlus!=null){
            		imageViewPlus.setVisibility(View.GONE);
            	}
                //Resizing the bitmap...

                userBitmap = ImageUtil.getScaleBitmapWithRatio(userBitmap, Constants.MAX_PHOTO_UPLOAD_WIDTH);

                userImgView.setImageBitmap(userBitmap);
                userImgView.setTag("1");

            } else {

                MyToast.showToast(activity, R.string.error_displaying_image, Toast.LENGTH_SHORT);
            }
        }
    }
	
	/**
	 * Copies the capture into the MediaStore, stores that copy's path in path_array[index] and
	 * shows a sampled decode. It then deletes the fixed temp file, so the stored path points at
	 * the MediaStore copy, not at the temp file.
	 */
	public void selectPhoto(ImageView userImgView,ImageView imageViewPlus,Intent data, final String[] path_array, final int index) {


		if (mImageCaptureUri != null) {

			imageName = "";
			userBitmap = ImageUtil.getCameraImage(activity, mImageCaptureUri);

			if (userBitmap != null) {
				if(imageViewPlus!=null){
					imageViewPlus.setVisibility(View.GONE);
				}
				Uri destination = getImageUri(activity, userBitmap);
				// If the MediaStore insert fails, nothing is shown and no toast appears, but the
				// temp file is still deleted below.
				if(destination!=null) {
					path_array[index] = getLastImagePath(destination);
					Bitmap decodeSampledBitmap = ImageUtil.decodeSampledBitmapFromFile(path_array[index], Constants.MAX_PHOTO_RESIZE_WIDTH, Constants.MAX_PHOTO_RESIZE_HEIGHT);
					userImgView.setImageBitmap(decodeSampledBitmap);
					userImgView.setTag("1");
				}
			} else {

				MyToast.showToast(activity, R.string.error_displaying_image, Toast.LENGTH_SHORT);
			}
			Utils.Log(4,"ChachiHomeMadeFood", "TAKE PHOTO path : "+mImageCaptureUri.getPath());
			// The temp file is deleted whether or not decoding succeeded.
			removeFile(mImageCaptureUri.getPath());
		}
	}

	/**
	 * Does nothing if the file is missing; the result of delete is ignored.
	 */
	public void removeFile(String imagePath) {
		File file = new File(imagePath);
		if (file.exists()) {
			file.delete();
		}
	}

    /**
     * Reads the uri field, so it must follow the three-argument selectPhotoFromGallery, for
     * example after a storage permission grant.
     */
    public void setBitmap(ImageView userImgView,ImageView image_view_plus){
        String last_img_path = getLastImagePath(uri);
        userBitmap = ImageUtil.decodeSampledBitmapFromFile(last_img_path, Constants.MAX_PHOTO_RESIZE_WIDTH, Constants.MAX_PHOTO_RESIZE_HEIGHT);
        if(image_view_plus!=null){
            image_view_plus.setVisibility(View.GONE);
        }

        userImgView.setImageBitmap(userBitmap);
        userImgView.setTag("1");
                
    }
	
    /**
     * Uses img_data and position, which only the five-argument selectPhotoFromGallery sets when it
     * defers for permission; without that call, img_data is null.
     */
    public void setBitmap(ImageView userImgView,ImageView image_view_plus, String[] path_array){
		if(image_view_plus!=null){
			image_view_plus.setVisibility(View.GONE);
		}
		
		Utils.Log(4,"ChachiHomeMadeFood", "position : "+ this.position);
        Uri uri = this.img_data.getData();
        path_array[position] = getLastImagePath(uri);
        Bitmap decodeSampledBitmap = ImageUtil.decodeSampledBitmapFromFile(path_array[position], Constants.MAX_PHOTO_RESIZE_WIDTH, Constants.MAX_PHOTO_RESIZE_HEIGHT);
		userImgView.setImageBitmap(decodeSampledBitmap);
		userImgView.setTag("1");

    }
}
