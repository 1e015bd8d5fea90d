/*
 * Gets one image from a photo picker or the camera, passes it to TNImageCropActivity, and returns
 * the cropped file's path to its own caller in "url". onCreate reads the file name, source type
 * and crop mode. initLayout checks storage permission and goes through PermissionActivity when it
 * is missing. request() then opens the picker or the camera. onActivityResult sends the chosen or
 * captured path to responseCameraCrop, which starts the crop activity. The REQUEST_RESIZE result
 * is passed back before finishing. Cancelling at any stage shows a toast or sets RESULT_CANCELED
 * and finishes.
 */
package ralnonix.surveybilly.tnutils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.quarevio.utils.SLog;

import droidninja.filepicker.FilePickerBuilder;

import ralnonix.surveybilly.AppInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.intro.permission.PermissionActivity;
import ralnonix.surveybilly.intro.permission.PermissionPreference;

import java.io.File;
import java.util.ArrayList;

public class TNPictureRegActivity extends Activity {



    final int REQUEST_ALBUM = 0;
    final int REQUEST_CAMERA = 1;
    final int REQUEST_RESIZE = 2;

    public static final int TYPE_GALLERY = 0;
    public static final int TYPE_CAMERA = 1;

    private int mType = TYPE_GALLERY;

    /**
     * The name of the file the camera writes in AppInfo's temp directory. It is kept in the saved
     * state because a new timestamp name made after recreation would not match the file the camera
     * wrote.
     */
    private String mImgFileName = "";

    private Uri mImageCaptureUri;

    private CropImageView.CropMode mCropType;

    /**
     * The picker allows this many photos, and its result is passed on only when exactly this many
     * come back.
     */
    private int mMaxCount = 1;

    /**
     * Given to the picker as the preselection, then replaced by the picker's result.
     */
    private ArrayList<String> mImageList;

    public TNPictureRegActivity() {
        mImageList = new ArrayList<String>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null) {
            this.mImgFileName = getIntent().getStringExtra("file_name");
            this.mType = getIntent().getIntExtra("type", TYPE_GALLERY);
            this.mCropType = (CropImageView.CropMode)getIntent().getSerializableExtra("crop_type");
        }

        // The saved name takes precedence over the intent extra, so after recreation the camera
        // result is read from the same file it was told to write.
        if(savedInstanceState != null && savedInstanceState.getString("kImgFileName") != null) {
            this.mImgFileName = savedInstanceState.getString("kImgFileName");
        }

        // The fallback name is the current epoch milliseconds plus ".jpg".
        if(mImgFileName == null || mImgFileName.length() < 1) {
            this.mImgFileName = System.currentTimeMillis() + ".jpg";
        }

        SLog.LogD("Ace : " + mImgFileName);

        // Launches only on first creation; after recreation the earlier picker or camera request
        // is still pending, and its result arrives in onActivityResult.
        if(savedInstanceState == null) {
            initLayout();
        }
    }

    private void initLayout() {
        // Only read permission is checked, for both camera and picker; PermissionActivity answers
        // under REQ_PERMISSION.
        String permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionPreference.hasPermission(this, permission)) {
            request();
        } else {
            Intent intent = new Intent(TNPictureRegActivity.this, PermissionActivity.class);
            startActivityForResult(intent, TNConstants.Request.REQ_PERMISSION);
        }
    }

    private void request() {
        if (mType == TYPE_GALLERY)
            requestAlbum();
        else
            requestCamera();
    }

    /**
     * 카메라 호출
     */
    private void requestCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(AppInfo.getTempDirectory(this), mImgFileName);

        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(
                this, "ralnonix.surveybilly.provider", file)
                : Uri.fromFile(new File(AppInfo.getTempDirectory(this), mImgFileName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 앨범 호출
     */
    private void requestAlbum() {
        FilePickerBuilder.getInstance().setMaxCount(mMaxCount)
                .setSelectedFiles(mImageList)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickPhoto(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_ALBUM:
                try {

                    SLog.LogD("Ace : " + resultCode);

                    if (resultCode == Activity.RESULT_OK) {
                        // Turns the content URI into a file path through MediaStore before
                        // cropping.
                        String mImagePath = getImagePath(intent.getData());
                        this.responseCameraCrop(mImagePath, resultCode);

                    } else {
                        Toast.makeText(TNPictureRegActivity.this, "이미지 첨부를 취소하였습니다.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
                break;
            case REQUEST_CAMERA:
                // The path is rebuilt from mImgFileName; on a cancelled capture responseCameraCrop
                // deletes that file.
                this.responseCameraCrop(new File(AppInfo.getTempDirectory(this), mImgFileName).getAbsolutePath(), resultCode);
                break;

            case REQUEST_RESIZE:

                // The crop activity sends data only on success; cancelling there gives a null
                // intent, which becomes RESULT_CANCELED here.
                if (intent != null) {
                    String path = intent.getStringExtra("url");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("url", path);
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;

            case droidninja.filepicker.FilePickerConst.REQUEST_CODE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        mImageList.clear();
                        mImageList.addAll(intent.getStringArrayListExtra(droidninja.filepicker.FilePickerConst.KEY_SELECTED_PHOTOS));
                        SLog.LogD("file path : " + mImageList.toString());
                        // With mMaxCount at 1, a single selected path goes on to cropping.
                        if (mImageList.size() == mMaxCount) {
                            responseCameraCrop(mImageList.get(0), resultCode);
                        }
                    }

                } else {
                    Toast.makeText(TNPictureRegActivity.this, "이미지 첨부를 취소하였습니다.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            // Permission granted leads to the picker or camera; any other result cancels this
            // activity too.
            case TNConstants.Request.REQ_PERMISSION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        request();
                        break;
                    default:
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * 카메라 촬영 이후 리사이즈 후 결과 부분.
     */
    private void responseCameraCrop(String imagepath, int resultCode) {
        // A null path returns without finishing, leaving the activity open.
        if (imagepath == null)
            return;

        File file = new File(imagepath);
        // A failed or cancelled result deletes the file at that path if it exists, so no
        // half-written capture is left in the temp directory.
        if (resultCode == Activity.RESULT_OK) {
            SLog.LogD("Ace : " + imagepath);
            Intent i
                    = new Intent(this, TNImageCropActivity.class);
            i.putExtra("url", imagepath);
            i.putExtra("crop_type", mCropType);
            startActivityForResult(i, REQUEST_RESIZE);
        } else {
            Toast.makeText(TNPictureRegActivity.this, "이미지 첨부를 취소하였습니다.", Toast.LENGTH_SHORT).show();
            if (file.exists())
                file.delete();
            finish();
        }
    }

    private String getImagePath(Uri mImageCaptureUri) {
        // The projection puts DATA first, so column 0 holds the file path; DISPLAY_NAME is
        // requested but not read.
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), mImageCaptureUri, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});

        cursor.moveToFirst();
        String imgPath = cursor.getString(0);
        cursor.close();

        File file = new File(imgPath);
        return file.getAbsolutePath();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("kCaptureuri", mImageCaptureUri);
        // Read back in onCreate so the camera's target file name survives recreation.
        outState.putString("kImgFileName", mImgFileName);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageCaptureUri = savedInstanceState.getParcelable("kCaptureuri");
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
        finish();
    }
}
