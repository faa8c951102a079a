/*
 * Image helpers for photo handling. compressImage reads only an image's bounds, picks a decode
 * sample size, decodes the scaled-down bitmap, applies the EXIF orientation found by
 * readOrientation, and writes a JPEG copy to app storage. If anything fails it returns the
 * original path instead. saveImageToGallery writes a bitmap under external storage and registers
 * it with the media store. toImageUrl turns bare file names into full HTTP URLs.
 */
package com.pritatra.easylife.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pritatra.easylife.global.StoragePaths;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public final class ImageUtils
{
    /**
     * Holds the result of readOrientation: a rotation of 0, 90, 180 or 270 degrees and whether to
     * mirror horizontally. compressImage applies the mirror before the rotation.
     */
    public static final class OrientationInfo
    {
        /**
         * The no-argument form means upright and unmirrored.
         */
        protected OrientationInfo()
        {
            degrees = 0;
            flipped = false;
        }

        protected OrientationInfo(int degrees, boolean flipped)
        {
            this.degrees = degrees;
            this.flipped = flipped;
        }

        public final int degrees;
        public final boolean flipped;
    }

    // Picks a sample size that keeps the image near 1280x720 pixels in total and its short side near 720
    private static int calculateSampleSize(BitmapFactory.Options options)
    {
        double width = options.outWidth;
        double height = options.outHeight;
        // 921600 is 1280 times 720. For a 4000x3000 photo, 12,000,000 / 921600 is about 13.02,
        // whose root 3.61 rounds up to 4.
        int targetSize = (int)Math.ceil(Math.sqrt(width * height / 921600.0));
        // Each side is divided by 720 and floored, and the smaller ratio is kept. For 4000x3000
        // that is min(5, 4) = 4. The check below raises it to targetSize, so the larger of the two
        // values wins.
        int minSize = (int)Math.min(Math.floor(width / 720.0), Math.floor(height / 720.0));
        if (minSize < targetSize)
        {
            minSize = targetSize;
        }
        int sampleSize;
        // Up to 8 the value is rounded up to a power of two, so 3 becomes 4. Above 8 it is rounded
        // up to a multiple of 8, so 10 becomes 16.
        if (minSize <= 8)
        {
            sampleSize = 1;
            while (sampleSize < minSize)
            {
                sampleSize <<= 1;
            }
        }
        else
        {
            sampleSize = (minSize + 7) / 8 * 8;
        }
        return sampleSize;
    }

    public static File saveImageToGallery(Context context, Bitmap bmp)
    {
        // mkdir creates only the last folder, so it relies on DCIM already existing under the
        // external storage root.
        File appDir = new File(Environment.getExternalStorageDirectory(), "DCIM/EasyLife/");
        if(!appDir.exists())
        {
            appDir.mkdir();
        }
        // The file is named after the current time in milliseconds.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // Write failures are only printed. The method still goes on to register and return the
        // file.
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally
            {
                fos.close();
            }
        } catch(FileNotFoundException e)
        {
            e.printStackTrace();
        } catch(IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            // insertImage adds an entry for the image through the content resolver. The scan
            // broadcast below asks the media scanner to index the file written here.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }

        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file.getAbsolutePath()));
        context.sendBroadcast(intent);
        return file;
    }

    public static String compressImage(Context context, String imagePath)
    {
        File outputFile;
        Bitmap bmp;
        try
        {
            // The random suffix from 0 to 999 lowers the chance of a name clash when two calls
            // land in the same millisecond.
            outputFile = new File(StorageDirUtils.getStorageDir(context, StoragePaths.IMAGE_DIR), "img_" + System.currentTimeMillis() + "-" + new Random().nextInt(1000));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode fills in only outWidth and outHeight, without pixels, so
            // calculateSampleSize sees the full-size dimensions cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sampleSize = calculateSampleSize(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bmp = BitmapFactory.decodeFile(imagePath, options);
            OrientationInfo ori = readOrientation(imagePath);
            // The EXIF rotation is baked into the pixels because the decoded Bitmap keeps no
            // orientation tag for the JPEG written below.
            if(ori.degrees != 0 || ori.flipped)
            {
                Matrix matrix = new Matrix();
                boolean flipped = ori.flipped;
                int degrees = ori.degrees;
                if(flipped)
                {
                    // post operations apply in call order, so the mirror happens before the
                    // rotation. For example, TRANSVERSE becomes a mirror followed by a 90-degree
                    // turn.
                    matrix.postScale(-1, 1);
                }
                if(degrees != 0)
                {
                    matrix.postRotate(degrees);
                }
                try
                {
                    // createBitmap may hand back the same instance, so the source is recycled only
                    // when a new bitmap came back. An out-of-memory error keeps the unrotated
                    // bitmap.
                    Bitmap b2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    if(bmp != b2)
                    {
                        bmp.recycle();
                        bmp = b2;
                    }
                } catch(OutOfMemoryError err)
                {
                    err.printStackTrace();
                }
            }
        } catch(Exception ex)
        {
            ex.printStackTrace();
            return imagePath;
        }

        FileOutputStream fos = null;
        try
        {
            try
            {
                fos = new FileOutputStream(outputFile);
                // Quality 90 is used, against 100 in saveImageToGallery. The finally block closes
                // the stream on both the success and the error path.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch(IOException ioex)
            {
                ioex.printStackTrace();
                return imagePath;
            } finally
            {
                if(fos != null)
                {
                    try
                    {
                        fos.close();
                    } catch(IOException ignored)
                    {
                        ignored.printStackTrace();
                    }
                }
            }
            // The pixel memory is freed once the JPEG is written, because only the file path is
            // returned.
            if(bmp != null && !bmp.isRecycled())
            {
                bmp.recycle();
            }
            return outputFile.getAbsolutePath();
        } catch(Exception ex)
        {
            ex.printStackTrace();
            return imagePath;
        }
    }

    public static String toImageUrl(String fileName)
    {
        // Null or empty input gives null. A value whose scheme the image loader cannot recognise,
        // such as a bare "a.jpg", gets the fixed HTTP base prefixed. A value with a recognised
        // scheme is returned as is.
        return fileName == null || fileName.length() <= 0 ? null : Scheme.ofUri(fileName) == Scheme.UNKNOWN ? "http://images.example/" + fileName : fileName;
    }

    /**
     * Maps the EXIF orientation tag to a rotation and a mirror flag. A missing tag, an unreadable
     * tag or an IOException gives 0 degrees with no flip.
     */
    private static OrientationInfo readOrientation(String filePath)
    {
        int degrees = 0;
        boolean flip = false;
        try
        {
            int attr = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(attr)
            {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                // A vertical flip is treated as a horizontal mirror plus a 180-degree turn, which
                // gives the same image.
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degrees = 180;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degrees = 270;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degrees = 90;
                    flip = true;
                    break;
                // With no break this falls into default, which only breaks, so degrees stays 270.
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                default:
                    break;
            }
        } catch(IOException e){
            e.printStackTrace();
        }

        return new OrientationInfo(degrees, flip);
    }
}
