/*
 * Prepares a photo for upload. It decodes the file, rotates it by its EXIF orientation, and,
 * unless it already lies in the publish folder, scales it to screen width. It then re-encodes it
 * as JPEG under a name from MD5Util.md5 of the source path, lowering quality until it is under
 * 3072 KB. computeImageSide and resizeImage work out and apply the scaled size. saveCache recycles
 * its scaled copy and comPressPicAndSave recycles the decoded bitmap. Any failure gives an empty
 * path.
 */
package com.veldadex.android.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import com.veldadex.android.widgets.different.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ImageUtil {

    /**
     * 保存文件至文件夹publish里面
     * @param context 上下文
     * @param oriPath 原图路径
     * @return 保存后的路径，失败时为空字符串
     */
    public static String comPressPicAndSave(Context context, String oriPath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;

        try
        {
            // No inSampleSize is set, so the full-size image is decoded into memory before any
            // scaling.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            File file = new File(oriPath);
            fis = new FileInputStream(file);
            // If the file cannot be decoded, bitmap is null; rotate hands null back, and the
            // failure inside saveCache is caught below, giving "".
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            // An EXIF read failure throws IOException, which the catch below turns into "".
            int orientation = checkBitmapOrientation(oriPath);
            if (orientation != 0) {
                bitmap = rotate(bitmap, orientation);
            }
            // A path already inside the publish folder is returned as is, after its stream and
            // bitmap are released, so a saved file is not copied again.
            if (oriPath.startsWith("" + getSDCARDPublishPhoto()))
            {
                if(fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return oriPath;
            }

            // The same source path always maps to the same file name, so processing a photo twice
            // overwrites the earlier copy.
            String localCacheName = MD5Util.md5(oriPath);
            String localPublishPhoto = getSDCARDPublishPhoto() + File.separator + localCacheName + ".jpg";

            // 1024 * 3 = 3072 KB
            oriPath = saveCache(bitmap, localPublishPhoto, Tool.getScreenWidth(context), 1024 * 3);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Decode, EXIF and write failures all end here with an empty path.
            oriPath = "";
        }
        finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on success and failure alike; the isRecycled check skips a bitmap that was
            // already freed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return oriPath;
    }


    /***
     * 旋转角度回调
     * @param bt         需要旋转的图片
     * @param orientation    旋转角度
     * **/
    private static Bitmap rotate(Bitmap bt, float orientation) {
        Bitmap bmp = null;
        // filter true smooths the rotated pixels; a 90-degree turn of 4000x3000 gives a 3000x4000
        // bitmap.
        if (bt != null && orientation != 0) {
            int width = bt.getWidth();
            int height = bt.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bmp = Bitmap.createBitmap(bt, 0, 0, width, height, matrix, true);
        } else {
            bmp = bt;
        }
        return bmp;
    }

    /**
     * Maps the EXIF tag to degrees for postRotate; a missing tag and the mirrored or transposed
     * values give 0, so those images stay as decoded.
     */
    public static int checkBitmapOrientation(String filename) throws IOException {
        ExifInterface exif = new ExifInterface(filename);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    /**
     * Returns the veldadex/publish folder under external storage, creating it if absent, or null
     * when storage is not mounted.
     */
    public static File getSDCARDPublishPhoto() {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File f = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/veldadex" +"/publish");
            if (!f.exists()) {
                f.mkdirs();
            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * 按最大宽度等比计算图片尺寸
     * @param width 原宽
     * @param height 原高
     * @param screenWidth 最大宽度
     * @return DatedImageSideRange
     */
    public static int[] computeImageSide(int width,int height, int screenWidth){
        int[] datedImageSideRange = new int[2];

        // US symbols keep '.' as the decimal point, so parseDouble can read the text back even
        // after FormatUnitUtil has set a German default. "##.000" keeps three decimals: 3000 wide
        // at a 1080 limit gives 2.778, and a height of 4000 becomes round(1439.88) = 1440.
        DecimalFormat decimalFormat = new DecimalFormat("##.000", DecimalFormatSymbols.getInstance(Locale.US));

        // Images at or under the limit keep their size; nothing is enlarged.
        if (width > screenWidth){
            double ratio = Double.parseDouble(decimalFormat.format((double)width/screenWidth));
            int newHeight = (int)Math.round(height/ratio);

            datedImageSideRange[0] = screenWidth;
            datedImageSideRange[1] = newHeight;
        } else {
            datedImageSideRange[0] = width;
            datedImageSideRange[1] = height;
        }

        return datedImageSideRange;
    }

    //根据屏幕宽度压缩图片
    public static Bitmap resizeImage(Bitmap bitmap, int screenWidth) {

        //计算是否需要调整尺寸
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // Index 0 is the target width and index 1 the target height.
        int[] distInputImageSide = computeImageSide(imageWidth, imageHeight, screenWidth);
        int distInputImageSideWidth = distInputImageSide[0];
        int distInputImageSideHeight = distInputImageSide[1];


        return createScaledBitmap(bitmap, distInputImageSideWidth, distInputImageSideHeight, true);
    }

    /**
     * iLocalCacheSize 单位kb
     *
     * 保存过程中多次压缩
     * @param bitmap 图片
     * @param cacheName 保存路径
     * @param screenWidth 最大宽度
     * @param iLocalCacheSize 大小上限
     * @return  路径
     */
    public static String saveCache(Bitmap bitmap,String cacheName,int screenWidth,int iLocalCacheSize) {
        String sPath = cacheName;

        // Clamping to the bitmap width keeps computeImageSide from enlarging, so a narrow image
        // keeps its size.
        if (bitmap.getWidth() < screenWidth) {
            screenWidth = bitmap.getWidth();
        }

        Bitmap tmpBtm = resizeImage(bitmap,screenWidth);

        // 输出流
        FileOutputStream outStream = null;
        // iCacheSize starts at the limit so the loop runs at least once, and its first pass uses
        // quality 95.
        int iLocalCacheSizeTmp = iLocalCacheSize;
        int iCacheSize = iLocalCacheSize;
        int compressQuality = 100;
        try {

            //每次降低的压缩质量
            int compressQualityCount = 5;

            //降低quality直到小于大小上限
            while (iCacheSize >= iLocalCacheSizeTmp) {

                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                // Quality drops by 5 each pass: 95, 90, and so on. If even quality 0 stays at or
                // above the limit, the next pass uses -5, which Bitmap.compress rejects, and the
                // catch returns "".
                compressQuality = compressQuality - compressQualityCount;
                Log.i("compressQuality", "Quality: " + compressQuality);

                tmpBtm.compress(Bitmap.CompressFormat.JPEG, compressQuality, bout);

                byte[] byteArray = bout.toByteArray();
                // Integer division floors to whole KB, so 3071.9 KB counts as 3071 and ends the
                // loop under a 3072 limit.
                iCacheSize = byteArray.length / 1024;

                Log.i("compressQuality", "Size: " + iCacheSize);

            }

            // Re-encodes at the last quality tried instead of writing the bytes just measured.
            outStream = new FileOutputStream(sPath);
            // 按最终质量写入文件
            tmpBtm.compress(Bitmap.CompressFormat.JPEG,compressQuality, outStream);
            outStream.flush();
            // 关闭流
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();

            sPath = "";
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The scaled copy is recycled whether or not the write succeeded; callers receive only the
        // path.
        if (tmpBtm != null && !tmpBtm.isRecycled()) {
            tmpBtm.recycle();
            System.gc();
        }

        return sPath;
    }

    /**
     * filter true asks for bilinear filtering while scaling.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int distInputImageSideWidth, int distInputImageSideHeight, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap,distInputImageSideWidth ,distInputImageSideHeight, filter);
    }
}
