/*
 * A full-screen preview of one media file, named by a path and a file id passed in the intent.
 * onCreate turns off the transition animation and background, then sets the layout. It runs
 * initView before parseIntent because loading the image needs the ImageView. Any touch on the
 * image closes the activity.
 */
package com.calbedor.microvideo.choose;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.utils.MediaUtils;
import com.calbedor.microvideo.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;

public class LvPictureBrowserActivity extends CustomBaseFragmentActivity {

    private static final String TAG = "LvPictureBrowserActivity";

    ImageView mScaleIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These calls come before super.onCreate, so the zero transition and the flags are in
        // place when the base class's onCreate runs.
        overridePendingTransition(0, 0);
        openDefaultAnimation(false);
        setBgColorEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scale_image);
        initView();
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("key_video_editor_path");
        long key_video_editor_path_fileid = intent.getLongExtra("key_video_editor_path_fileid", -1);
        // A missing path or the -1 default for the id is logged, and the activity stays open with
        // no image.
        if (TextUtils.isEmpty(url) || key_video_editor_path_fileid == -1) {
            LvLog.e(TAG, "Empty url:%s", url);
            return;
        }
        setImageURI(url, key_video_editor_path_fileid);
    }

    private void initView() {
        mScaleIV = (ImageView) findViewById(R.id.scale_image);
        mScaleIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mScaleIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event, even the first ACTION_DOWN, closes the screen, and returning
                // true consumes it.
                finish();
                return true;
            }
        });
    }


    private void setImageURI(String url,long fileId) {
        LvVideoMetadata metaData = VideoUtils.getMetaData(url);
        // If the file yields no metadata, nothing is loaded.
        if (metaData == null) {
            return;
        }

        if (LittleVideo.getInstance().isDebug()) {
            LvLog.d(TAG, "=111====setImageURI:%s, videoSize(%d, %d), rotation(%d), getScreenWidth(%d)",
                    url, metaData.getVideoWidth(), metaData.getVideoHeight(), metaData.getVideoRotation(), com.calbedor.microvideo.utils.ScreenUtils.getScreenWidth(this));
        }
        int degree = metaData.getVideoRotation();
        Uri uri = MediaUtils.getFileUri(url, fileId);
        RequestOptions options = new RequestOptions();
        // The image is decoded at 70% of the screen size, e.g. 756×1344 on a 1080×1920 screen.
        options.override((int) (com.calbedor.microvideo.utils.ScreenUtils.getScreenWidth(this)*0.7F),(int) (com.calbedor.microvideo.utils.ScreenUtils.getScreenHeight(this)*0.7F));
        Glide.with(this).load(uri).apply(options).into(mScaleIV);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; every other value, including normal
     * and the flipped orientations, gives 0, and so does a read failure.
     */
    private int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }
}
