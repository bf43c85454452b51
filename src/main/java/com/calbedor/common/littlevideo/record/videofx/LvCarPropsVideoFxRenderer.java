/*
 * Holds the GL resources and input state for drawing a car sticker effect. configureBoxes and
 * configurePropPoint store the box rectangles and prop points passed in by the helper.
 * setPropsFile records a new props path and raises a change flag, and clearFx marks the effect
 * cleared. preparePorgram compiles and links the embedded shaders once, through loadProgram and
 * loadShader, and caches the uniform locations; it makes GL calls, so it needs a current OpenGL ES
 * context on the calling thread.
 */
package com.calbedor.common.littlevideo.record.videofx;

import android.opengl.GLES20;
import android.util.Log;

import com.calbedor.common.littlevideo.AHVideoFXInterface;
import com.calbedor.common.littlevideo.utils.FileUtils;
import com.calbedor.common.littlevideo.utils.LvLog;

import java.nio.FloatBuffer;

/**
 * 车贴纸渲染器
 */
public class LvCarPropsVideoFxRenderer {

    private static final String TAG = "LvCarPropsRenderer";

    /**
     * Passes the clip-space position straight through and forwards the first two texture
     * coordinates to the fragment stage.
     */
    private static final String VSH = "" +
            "attribute vec4 a_Position;" +
            "attribute vec4 a_TexCoord;" +
            "" +
            "varying vec2 v_TexCoord;" +
            "void main() " +
            "{" +
            "gl_Position = a_Position;" +
            "v_TexCoord = a_TexCoord.st;" +
            "}";

    /**
     * Samples u_Tex0 at the interpolated coordinate. coeff multiplies four step results, which is
     * 1 only when coord lies inside box.x to box.x+z and box.y to box.y+w for one of the first
     * u_BoxesCount boxes; for box (0, 0.2, 0.2, 0.05), coord (0.1, 0.22) gives 1 and coord (0.1,
     * 0.3) gives 0.
     */
    private static final String FSH = "" +
            "precision lowp float;" +
            "const int MAX_BOXES_NUM = 3;" +
            "uniform sampler2D u_Tex0;" +
            "uniform vec4 u_Boxes[MAX_BOXES_NUM];" +
            "uniform int u_BoxesCount;" +
            "uniform vec2 u_TexSize0;" +
            "varying vec2 v_TexCoord;" +
            "const float f_nums = 50.;" +
            "float coeff(vec2 coord) {" +
            "for (int i = 0; i < u_BoxesCount; ++i) {" +
            "vec4 box = u_Boxes[i];" +
            "if (step(box.x, coord.x) * step(coord.x, box.x + box.z) * step(box.y, coord.y) * step(coord.y, box.y + box.w) > 0.) return 1.0;" +
            "}" +
            "return 0.0;" +
            "}" +
            "void main() {" +
            "gl_FragColor = texture2D(u_Tex0, v_TexCoord);" +
            "}" +
            "";

    /**
     * Fixed attribute slots, bound to a_Position and a_TexCoord before linking, so callers can
     * enable arrays 0 and 1 without looking up locations.
     */
    private static final int ATTIRUBUTE_NUM = 2;
    private static final int ATTIRUBUTE_POSITION = 0;
    private static final int ATTIRUBUTE_TEXCOORD = 1;

    // 渲染引擎资源
    private int m_program = 0;
    /**
     * These stay -1 until preparePorgram succeeds; GL also returns -1 for any name the linked
     * program does not keep as an active uniform.
     */
    private int m_Uniform_Boxes = -1;
    private int m_Uniform_Boxes_Count = -1;
    private int m_Uniform_Tex0 = -1;
    private int m_Uniform_TexSize0 = -1;

    // 渲染输入
    private FloatBuffer m_verticesBuffer;
    private float[] m_verticesData = new float[4 * 4];

    // 渲染数据流
    private FloatBuffer m_boxes;
    private int m_boxesCount = 0;

    // 车贴纸相关信息
    private String mPropsFile = "/mnt/sdcard/car_sticker/niu";

    private float[] mPoints;
    private boolean mIsClear;
    private AHVideoFXInterface applyer;

    int frame_idx = 0;

    // 是否设置了新的车特效文件
    private boolean mHasNewPropsFile = false;

    /**
     * Stores the buffer reference itself, so any later writes the caller makes to it are seen
     * here.
     */
    void configureBoxes(final FloatBuffer data, int count) {
        m_boxes = data;
        m_boxesCount = count;
    }

    void configurePropPoint(float[] points) {

        mPoints = points;
    }

    // CH: 为某个渲染程序加载正/顶点着色器
    boolean loadProgram(String pVertexShaderSource, String pFragmentShaderSource) {

        // CH: 在创建新着色器程序对象之前，检查着色器程序对象是否已经存在
        if (m_program != 0) {
            return true;
        }

        // CH: 每个与GL有关的资源创建函数都需要OpenGL上下文
        m_program = GLES20.glCreateProgram();
        // The program already exists at this point, so a shader failure must also delete it and
        // reset m_program to 0, or the early-return check above would report success.
        int vertexShader = loadShader(pVertexShaderSource, GLES20.GL_VERTEX_SHADER);
        int fragmentShader = loadShader(pFragmentShaderSource, GLES20.GL_FRAGMENT_SHADER);

        // CH: 检查顶点着色器和片段着色器是否加载成功
        if (vertexShader == 0 || fragmentShader == 0) {
            // GL ignores glDeleteShader with 0, so deleting both has no effect for the one that
            // failed.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            GLES20.glDeleteProgram(m_program);
            m_program = 0;
            return false;
        }

        // CH:  为程序对象分配顶点着色器和片段着色器
        GLES20.glAttachShader(m_program, vertexShader);
        GLES20.glAttachShader(m_program, fragmentShader);

        // CH: 由于attribute变量是不能在程序中预先定义的，在程序中只是引用了这个变量名，现在需要给他关联一个引用位置
        GLES20.glBindAttribLocation(m_program, ATTIRUBUTE_POSITION, "a_Position");
        // Attribute bindings take effect only at the next link, which is why these calls come
        // before glLinkProgram.
        GLES20.glBindAttribLocation(m_program, ATTIRUBUTE_TEXCOORD, "a_TexCoord");

        // CH: 链接程序对象
        GLES20.glLinkProgram(m_program);

        // CH: 检查链接错误
        int[] linked = new int[1];
        GLES20.glGetProgramiv(m_program, GLES20.GL_LINK_STATUS, linked, 0);
        // On a link failure m_program becomes 0; the shaders below are still deleted and the
        // method returns false.
        if (linked[0] != 1) {
            Log.e("", "Could not link program: ");
            String loginfo = GLES20.glGetProgramInfoLog(m_program);
            Log.e("", loginfo);
            GLES20.glDeleteProgram(m_program);
            m_program = 0;
        }

        // CH: 释放着色器资源，方便其他任务的使用
        GLES20.glDeleteShader(vertexShader);
        // Shaders still attached to a live program are only flagged for deletion and are freed
        // when the program is deleted.
        GLES20.glDeleteShader(fragmentShader);

        return m_program != 0;
    }

    // CH: 加载OpenGL着色器
    int loadShader(String pSource, int type) {

        // CH: 创建着色器对象
        int shader = GLES20.glCreateShader(type);

        // CH: 加载着色器的代码片段到着色器对象
        GLES20.glShaderSource(shader, pSource);

        // CH: 编译着色器对象
        GLES20.glCompileShader(shader);

        // CH: 检查编译错误
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile returns 0, which loadProgram treats as failure.
        if (compiled[0] == 0) {
            Log.e("saa", "Could not compile shader " + type + ":");
            Log.e("ass", " " + GLES20.glGetShaderInfoLog(shader));
            String loginfo = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    // CH: 准备着色器程序对象，初始化所需数据
    boolean preparePorgram() {

        // CH: 在创建新着色器程序对象之前，确保之前没有创建使用过
        if (m_program != 0) {
            // Uniform lookups run only on the first successful preparation; later calls return
            // true and keep the cached locations.
            return true;
        }

        // CH: 加载顶点/片段着色器
        if (!loadProgram(VSH, FSH)) {
            return false;
        }

        // CH: 获取uniform地址
        m_Uniform_Boxes = GLES20.glGetUniformLocation(m_program, "u_Boxes");
        m_Uniform_Boxes_Count = GLES20.glGetUniformLocation(m_program, "u_BoxesCount");
        m_Uniform_Tex0 = GLES20.glGetUniformLocation(m_program, "u_Tex0");
        m_Uniform_TexSize0 = GLES20.glGetUniformLocation(m_program, "u_TexSize0");

        return true;
    }

    /* 获取车特效文件 */
    public String getPropsFile() {

        return mPropsFile;
    }

    /* 设置车特效文件 */
    public void setPropsFile(String dir) {

        // Setting the current path again leaves mHasNewPropsFile unchanged, so no new file is
        // flagged.
        if (mPropsFile.equals(dir)) {
            return;
        }

        LvLog.d(TAG, "setPropsFile:%s,  applyer.Use(%s, %s)", dir, FileUtils.getDirByPath(dir), FileUtils.getFilename(dir));

        mPropsFile = dir;
        mHasNewPropsFile = true;
    }

    public void clearFx() {

        // Without a native effect handle nothing has been applied, so there is nothing to clear.
        if (applyer != null) {
            applyer.UseNone();
        }
        // mIsClear is set even when there is no native handle.
        mIsClear = true;
    }
}
