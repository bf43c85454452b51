/*
 * Builds direct, native-order float buffers of vertex and texture coordinates for a full-screen
 * quad, plus an identity matrix. Every quad lists its corners in the order top-left, bottom-left,
 * top-right, bottom-right, and every buffer is rewound to position 0 so it can be passed to a GL
 * attribute pointer at once. The two generate methods compute texture coordinates that crop a
 * camera or local video frame to the crop size's aspect ratio, keeping the centre and trimming
 * either top and bottom or left and right. The rotation buffers reorder the corner UVs of
 * createTexCoordBuffer.
 */
package com.braretia.microvideo.utils;

import android.opengl.Matrix;

import com.braretia.microvideo.camera.CameraData;
import com.braretia.microvideo.camera.CameraProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLCoorUtil {

    private static final String TAG = "GLCoorUtil";

    /**
     * Interleaved layout: five floats per vertex, 20 bytes, with position at float offset 0 and UV
     * at float offset 3.
     */
    public static FloatBuffer createSquareVtx(){
        float[] quadVerticesData = new float[]{
                // X, Y, Z, U, V
                -1.0f, 1.0f, 0.0f, 0.f, 1.f,
                -1.0f, -1.0f, 0.0f, 0.f, 0.f,
                1.0f, 1.0f, 0.0f, 1.f, 1.f,
                1.0f, -1.0f, 0.0f, 1.f, 0.f,
        };
        // GL calls need direct buffers in native byte order; 20 floats times 4 bytes gives 80
        // bytes.
        ByteBuffer quaByteBuffer = ByteBuffer.allocateDirect(quadVerticesData.length * 4);
        quaByteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer quadVertices = quaByteBuffer.asFloatBuffer();
        quadVertices.put(quadVerticesData);
        quadVertices.position(0);
        return quadVertices;
    }

    public static float[] createIdentityMtx(){
        float[] matrix = new float[16];
        // 16 floats in the column-major layout that android.opengl.Matrix uses.
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * 创建绘制区的顶点数据
     */
    public static FloatBuffer createVertexBuffer() {
        // Three floats per vertex (x, y, z), in the same corner order as createTexCoordBuffer.
        float[] SHAPE_VERTICES = {-1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, -1.0f, 0.0f};
        ByteBuffer vbb = ByteBuffer.allocateDirect(SHAPE_VERTICES.length * 4); // float is 4 bytes, therefore we multiply the number if vertices with 4.
        vbb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order
        FloatBuffer vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(SHAPE_VERTICES);    // add the coordinates to the FloatBuffer
        vertexBuffer.position(0);           // set the buffer to read the first coordinate
        return vertexBuffer;
    }

    /**
     * 创建纹理顶点数据
     */
    public static FloatBuffer createTexCoordBuffer() {
        // Two floats per vertex; V is 1 at the top corners, which keeps the image upright with
        // GL's bottom-left texture origin.
        float[] TEX_VERTICES = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};
        ByteBuffer tbb = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        FloatBuffer texVertexBuffer = tbb.asFloatBuffer();
        texVertexBuffer.put(TEX_VERTICES);
        texVertexBuffer.position(0);
        return texVertexBuffer;
    }

    /**
     * Returns null for missing camera data or a non-positive crop size. Camera sides are first
     * ordered to match the orientation: the longer side is width in landscape and the shorter
     * otherwise, so a 1280x720 camera becomes 720x1280 in portrait.
     */
    public static FloatBuffer generateCameraTextureCoordinate(CameraData cameraData,int nCropWidth, int nCropHeight) {
        if (cameraData == null || nCropHeight <= 0 || nCropWidth <= 0) {
            return null;
        }
        FloatBuffer texVertexBuffer = null;
        int nCameraWidth = cameraData.cameraWidth;
        int nCameraHeight = cameraData.cameraHeight;

        int cameraWidth;
        int cameraHeight;
        if(CameraProvider.instance().isLandscape()){
            cameraWidth = Math.max(nCameraWidth,nCameraHeight);
            cameraHeight = Math.min(nCameraWidth,nCameraHeight);

        }else {
            cameraWidth = Math.min(nCameraWidth, nCameraHeight);
            cameraHeight = Math.max(nCameraWidth,nCameraHeight);

        }
        MicroVideoLog.d(TAG, "123456666 setVideoSize cameraWidth = " + cameraWidth + " cameraHeight = " + cameraHeight);
        // Compares the scale needed to fit each crop side; if width needs more, the scaled frame
        // is too tall and V is trimmed evenly, otherwise U is. Example: camera 720x1280, crop
        // 720x720: 1.0 > 0.5625, so cameraRatio is 720 / (1280 * 1.0) = 0.5625 and V runs from
        // 0.21875 to 0.78125.
        if ((float)nCropWidth / cameraWidth > (float)nCropHeight / cameraHeight) {
            float cameraRatio = (float)nCropHeight / ((float)cameraHeight * ((float)nCropWidth / cameraWidth));
            float UCoordinate = 0.0f;
            float VUpCoordinate = 0.5f + cameraRatio / 2.0f;
            float VDownCoordinate = 0.5f - cameraRatio / 2.0f;
            float TEX_VERTICES[] = {
                    UCoordinate, VUpCoordinate,
                    UCoordinate, VDownCoordinate,
                    UCoordinate + 1.0f, VUpCoordinate,
                    UCoordinate + 1.0f, VDownCoordinate};
            ByteBuffer tbb = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            texVertexBuffer = tbb.asFloatBuffer();
            texVertexBuffer.put(TEX_VERTICES);
            texVertexBuffer.position(0);
        } else {
            // Example: camera 720x1280, crop 720x1600: 1.0 is not above 1.25, so cameraRatio is
            // 720 / (720 * 1.25) = 0.8 and U runs from 0.1 to 0.9 with full V.
            float cameraRatio = (float)nCropWidth / ((float)cameraWidth * ((float)nCropHeight / cameraHeight));
            float UCoordinate = 0.5f - cameraRatio / 2.0f;
            float VUpCoordinate = 1.0f;
            float VDownCoordinate = 0.0f;
            float TEX_VERTICES[] = {
                    UCoordinate, VUpCoordinate,
                    UCoordinate, VDownCoordinate,
                    0.5f + cameraRatio / 2.0f, VUpCoordinate,
                    0.5f + cameraRatio / 2.0f, VDownCoordinate};
            ByteBuffer tbb = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            texVertexBuffer = tbb.asFloatBuffer();
            texVertexBuffer.put(TEX_VERTICES);
            texVertexBuffer.position(0);
        }

        return texVertexBuffer;
    }

    /**
     * Same crop rule as generateCameraTextureCoordinate, but orientation comes from the video's
     * own size, so no camera state is read; both branches below leave width and height as passed.
     */
    public static FloatBuffer generateLocalVideoTextureCoordinate(int nLocalVideoWidth, int nLocalVideoHeight, int nCropWidth, int nCropHeight) {
        if (nCropHeight <= 0 || nCropWidth <= 0) {
            return null;
        }
        FloatBuffer texVertexBuffer = null;
        int localVideoWidth;
        int localVideoHeight;


        if (nLocalVideoWidth > nLocalVideoHeight) {
            localVideoWidth = Math.max(nLocalVideoWidth, nLocalVideoHeight);
            localVideoHeight = Math.min(nLocalVideoWidth, nLocalVideoHeight);
        } else {
            localVideoWidth = Math.min(nLocalVideoWidth, nLocalVideoHeight);
            localVideoHeight = Math.max(nLocalVideoWidth, nLocalVideoHeight);
        }

        if ((float)nCropWidth / localVideoWidth > (float)nCropHeight / localVideoHeight) {
            // Crop is relatively wider than the video: U keeps its full 0 to 1 range and V is
            // narrowed to videoRatio of the height around 0.5.
            float videoRatio = (float)nCropHeight / ((float)localVideoHeight * ((float)nCropWidth / localVideoWidth));
            float UCoordinate = 0.0f;
            float VUpCoordinate = 0.5f + videoRatio / 2.0f;
            float VDownCoordinate = 0.5f - videoRatio / 2.0f;
            float TEX_VERTICES[] = {
                    UCoordinate, VUpCoordinate,
                    UCoordinate, VDownCoordinate,
                    UCoordinate + 1.0f, VUpCoordinate,
                    UCoordinate + 1.0f, VDownCoordinate};
            ByteBuffer tbb = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            texVertexBuffer = tbb.asFloatBuffer();
            texVertexBuffer.put(TEX_VERTICES);
            texVertexBuffer.position(0);
        } else {
            // Example: video 1920x1080, crop 1080x1080: 0.5625 is not above 1.0, so videoRatio is
            // 1080 / (1920 * 1.0) = 0.5625 and U runs from 0.21875 to 0.78125.
            float videoRatio = (float)nCropWidth / ((float)localVideoWidth * ((float)nCropHeight / localVideoHeight));
            float UCoordinate = 0.5f - videoRatio / 2.0f;
            float VUpCoordinate = 1.0f;
            float VDownCoordinate = 0.0f;
            float TEX_VERTICES[] = {
                    UCoordinate, VUpCoordinate,
                    UCoordinate, VDownCoordinate,
                    0.5f + videoRatio / 2.0f, VUpCoordinate,
                    0.5f + videoRatio / 2.0f, VDownCoordinate};
            ByteBuffer tbb = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            texVertexBuffer = tbb.asFloatBuffer();
            texVertexBuffer.put(TEX_VERTICES);
            texVertexBuffer.position(0);
        }

        return texVertexBuffer;
    }


    /**
     * 创建旋转90度后的纹理顶点数据
     */
    public static FloatBuffer createTexCoordRotation90Buffer() {
        // Compared with createTexCoordBuffer, top-left takes the top-right UV, bottom-left the
        // top-left, top-right the bottom-right and bottom-right the bottom-left.
        float[] TEX_VERTICES = {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
        ByteBuffer tbb = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        FloatBuffer texVertexBuffer = tbb.asFloatBuffer();
        texVertexBuffer.put(TEX_VERTICES);
        texVertexBuffer.position(0);
        return texVertexBuffer;
    }

    /**
     * 创建旋转180度后的纹理顶点数据
     */
    public static FloatBuffer createTexCoordRotation180Buffer() {
        // Each corner takes the UV of its diagonal opposite, turning the image upside down and
        // mirroring it across.
        float[] TEX_VERTICES = {1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
        ByteBuffer tbb = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        FloatBuffer texVertexBuffer = tbb.asFloatBuffer();
        texVertexBuffer.put(TEX_VERTICES);
        texVertexBuffer.position(0);
        return texVertexBuffer;
    }

    /**
     * 创建旋转270度后的纹理顶点数据
     */
    public static FloatBuffer createTexCoordRotation270Buffer() {
        // Compared with createTexCoordBuffer, top-left takes the bottom-left UV, bottom-left the
        // bottom-right, top-right the top-left and bottom-right the top-right.
        float[] TEX_VERTICES = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
        ByteBuffer tbb = ByteBuffer.allocateDirect(TEX_VERTICES.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        FloatBuffer texVertexBuffer = tbb.asFloatBuffer();
        texVertexBuffer.put(TEX_VERTICES);
        texVertexBuffer.position(0);
        return texVertexBuffer;
    }
}
