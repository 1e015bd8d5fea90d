/*
 * Takes an image path from the "url" extra, decodes the file, turns it upright by its EXIF
 * orientation, scales it down and shows it in a crop view. The crop mode comes from the
 * "crop_type" extra or falls back to 16:9. Cancel ends with RESULT_CANCELED. Crop writes the
 * cropped bitmap as a JPEG under TNImageUtil.FOLDER_PATH and returns that path in "url" with
 * RESULT_OK. The static save and orientation helpers need no activity state, so other code can
 * call them directly.
 */
package ralnonix.surveybilly.tnutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lets the user crop an image and returns the saved JPEG path.
 */
public class TNImageCropActivity extends Activity {
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tn_image_crop_activity);
        
        SLog.LogD("");
        
        String imageurl = getIntent().getStringExtra("url");
        SLog.LogD("Ace : " + imageurl);
        
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        
        // The extra is read as a Serializable CropMode, so the caller must put a
        // CropImageView.CropMode value under "crop_type"; absent means RATIO_16_9.
        if (getIntent() != null && getIntent().getSerializableExtra("crop_type") != null)
            cropImageView.setCropMode((CropImageView.CropMode)getIntent().getSerializableExtra("crop_type"));
        else
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
        
        Bitmap selectedBitmap = BitmapFactory.decodeFile(imageurl);
        Matrix matrix = new Matrix();
        // The angle is 0, 90, 180 or 270, read from the file's EXIF tag.
        matrix.postRotate((float) getImageOrientation(imageurl));
        // On OutOfMemoryError, shrink the original first and rotate afterwards
        try {
            // The normal path rotates at full size and only then limits the longer side to 2048
            // pixels.
            Bitmap rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
            cropImageView.setImageBitmap(resizeBitmapImageFn(rotatedBitmap, 2048));
        } catch (OutOfMemoryError e) {
            // Shrinking first means the rotation copy is small; for example a 4000x3000 source
            // becomes 1024x768 before the matrix is applied.
            Bitmap resizedBitmap = resizeBitmapImageFn(selectedBitmap, 1024);
            cropImageView.setImageBitmap(Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true));
        }
        
        TextView cancelButton = (TextView)findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLog.LogD("cancelButton");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        
        TextView cropButton = (TextView)findViewById(R.id.crop_button);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLog.LogD("cropButton");
                Intent intent = new Intent();
                
                Bitmap bm = cropImageView.getCroppedBitmap();
                Calendar now = Calendar.getInstance();
                
                // The second argument becomes the JPEG's base name, not a folder; the pattern
                // gives year, month, day, hour, minute, then milliseconds.
                intent.putExtra("url", saveBitmaptoJpeg(bm,"img"+new SimpleDateFormat("yyyyMMddHHmmSSS").format(now.getTime())));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
    
    /**
     * Builds FOLDER_PATH + name + ".jpg", creates the folder if it is missing, and writes the
     * bitmap at JPEG quality 100. The path is returned whether or not the write worked; I/O errors
     * are only logged.
     */
    public static String saveBitmaptoJpeg(Bitmap bitmap, String folder) {
        String ex_storage = TNImageUtil.SDCARD_PATH;
        String file_name = folder + ".jpg";
        String out_dir = TNImageUtil.FOLDER_PATH;
        String path = out_dir + file_name;

        try{
            File dir = new File(out_dir);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(out_dir + file_name);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            
        }catch(FileNotFoundException exception){
            Log.e("FileNotFoundException", exception.getMessage());
        }catch(IOException exception){
            Log.e("IOException", exception.getMessage());
        }
        return path;
    }

    /**
     * Keeps the aspect ratio and limits the longer side to maxResolution. Example: 3000x2000 with
     * 2048 gives rate 2048/3000 ≈ 0.6827, height (int)(2000 × 0.6827) = 1365, width 2048. Square
     * and portrait images take the height branch. An image already within the limit is copied at
     * its own size.
     */
    public Bitmap resizeBitmapImageFn(Bitmap bmpSrc, int maxResolution){
        int iWidth = bmpSrc.getWidth();
        int iHeight = bmpSrc.getHeight();
        int newWidth = iWidth ;
        int newHeight = iHeight ;
        float rate = 0.0f;

        if(iWidth > iHeight ){
            if(maxResolution < iWidth ){
                rate = maxResolution / (float) iWidth ;
                newHeight = (int) (iHeight * rate);
                newWidth = maxResolution;
            }
        }else{
            if(maxResolution < iHeight ){
                rate = maxResolution / (float) iHeight ;
                newWidth = (int) (iWidth * rate);
                newHeight = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap(bmpSrc, newWidth, newHeight, true);
    }

    /**
     * 이미지  회전값 구하기
     */
    public static int getImageOrientation(String path){
        // Only the three plain rotation tags give an angle; a normal, missing, mirrored or
        // transposed orientation, or an unreadable file, gives 0.
        int rotate = 0;
        try {
            String filePath = path;
            File imageFile = new File(filePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }
}
