/*
 * Runs the app under Robolectric as a program. start() prepares a device with host(), builds an
 * activity from system properties, optionally clicks a view, advances the main looper two seconds
 * and draws the 1080×1920 window into a PNG. When start.deploy is set, DeployApp points HTTP and
 * HTTPS at a local proxy and stores the deploy type before the app's own start.
 * HostMediaExtractor, HostMediaCodec and HostMediaMuxer shadow the media classes. The muxer shadow
 * passes each finished file to register(), the same step host() uses for the MP4 files it parses
 * with mp4Tracks() and readBoxes().
 */
package com.veldadex.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.android.providers.media.MediaProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric: the real App, then the launcher activity (or the one named by
 * -Dstart.activity, with -Dstart.extras=key=value,...), its screen saved as a PNG (-Dstart.png).
 * -Dstart.deploy=0 puts the app on its test deploy first, as the debug screen does; -Dstart.click=name taps the
 * view with that id (a bottom tab, say) before the picture is taken. Before the app starts, {@link #host} gives it
 * what a device has: storage, cameras, and the media store of the folder that -Dstart.media names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.DeployApp.class)
public class Start {

    /**
     * Runs before App.onCreate so the proxy, trust store and deploy type are in place when the app
     * itself starts.
     */
    public static class DeployApp extends App {
        @Override
        public void onCreate() {
            String deploy = System.getProperty("start.deploy");
            if (deploy != null) {
                // The test deploy names fixed addresses: its requests always go to the local backend.
                for (String scheme : new String[]{"http", "https"}) {
                    // Settings already given on the command line win: host and port are set only
                    // when no proxy host was named, and the port falls back to 8765 only when none
                    // was given.
                    if (System.getProperty(scheme + ".proxyHost") == null) {
                        System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                        System.setProperty(scheme + ".proxyPort", System.getProperty(scheme + ".proxyPort", "8765"));
                    }
                }
                // The local backend ends the https tunnels with the certificate kept beside it.
                if (System.getProperty("javax.net.ssl.trustStore") == null) {
                    System.setProperty("javax.net.ssl.trustStore", "stubs/server/devserver.p12");
                    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                }
                // commit writes synchronously, so the stored deploy type can be read during
                // super.onCreate; a non-numeric start.deploy makes parseLong throw.
                getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE).edit()
                        .putLong("flutter.deployType", Long.parseLong(deploy)).commit();
            }
            super.onCreate();
        }
    }

    /** The host's extractor: a device's selects an audio and a video track together; here the last one selected is read. */
    @Implements(MediaExtractor.class)
    public static class HostMediaExtractor extends ShadowMediaExtractor {
        /**
         * Index of the one selected track, or -1 when none is selected.
         */
        private int selected = -1;

        @Implementation
        protected void selectTrack(int index) {
            // Selecting a track first drops the previous one, so selecting 0 and then 1 leaves
            // only 1 selected.
            unselectTrack(selected);
            super.selectTrack(index);
            selected = index;
        }

        @Implementation
        protected void unselectTrack(int index) {
            // Only the current selection can be unselected; other indexes and -1 are ignored,
            // which also keeps the call in selectTrack harmless when nothing is selected.
            if (index == selected && index != -1) {
                super.unselectTrack(index);
                selected = -1;
            }
        }
    }

    /**
     * The host's codec: a device's encoder takes its frames through an input surface, and once told that its input has
     * ended, ends its output with an end-of-stream buffer after what it has produced.
     */
    @Implements(MediaCodec.class)
    public static class HostMediaCodec extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            // Each call returns a new Surface backed by a new SurfaceTexture on texture name 0.
            return new Surface(new SurfaceTexture(0));
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // Dequeues an input buffer, waiting with no timeout (-1), and queues it with no data
            // and the end-of-stream flag, so the output ends after the frames already queued.
            native_queueInputBuffer(native_dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** The host's muxer: what it has written, the device's extractor, metadata retriever and player read back from its file. */
    @Implements(MediaMuxer.class)
    public static class HostMediaMuxer extends ShadowMediaMuxer {
        /**
         * The native methods are static and receive only the native handle, so each muxer's file
         * path and track formats are kept in these maps keyed by that handle.
         */
        private static final Map<Long, String> paths = new ConcurrentHashMap<>();
        private static final Map<Long, List<MediaFormat>> tracks = new ConcurrentHashMap<>();

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            super.__constructor__(path, format);
            // The handle is read by reflection from the real muxer's mNativeObject.
            long muxer = ReflectionHelpers.getField(ReflectionHelpers.getField(this, "realMuxer"), "mNativeObject");
            paths.put(muxer, new File(path).getAbsolutePath());
            tracks.put(muxer, new ArrayList<>());
        }

        @Implementation
        protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
            // Only Integer, Long and String values are copied into the track; values of other
            // types are not kept.
            MediaFormat track = new MediaFormat();
            for (int i = 0; i < keys.length; i++) {
                if (values[i] instanceof Integer) {
                    track.setInteger(keys[i], (Integer) values[i]);
                } else if (values[i] instanceof Long) {
                    track.setLong(keys[i], (Long) values[i]);
                } else if (values[i] instanceof String) {
                    track.setString(keys[i], (String) values[i]);
                }
            }
            // Duration starts at 0 and grows as samples are written.
            track.setLong(MediaFormat.KEY_DURATION, 0);
            tracks.get(muxer).add(track);
            // The returned index is the track number later used as a position in this muxer's list
            // by nativeWriteSampleData.
            return ShadowMediaMuxer.nativeAddTrack(muxer, keys, values);
        }

        @Implementation
        protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer data, int offset, int size, long timeUs, int flags) {
            MediaFormat format = tracks.get(muxer).get(track);
            // Duration is the latest timestamp written so far, so samples at 0, 33333 and 66666 µs
            // give 66666 µs.
            format.setLong(MediaFormat.KEY_DURATION, Math.max(format.getLong(MediaFormat.KEY_DURATION), timeUs));
            ShadowMediaMuxer.nativeWriteSampleData(muxer, track, data, offset, size, timeUs, flags);
        }

        @Implementation
        protected static void nativeStop(long muxer) {
            ShadowMediaMuxer.nativeStop(muxer);
            // After the real stop, the muxer's entries are removed and its file is registered, so
            // a finished recording can be read back like a file from the media folder.
            register(paths.remove(muxer), tracks.remove(muxer));
        }
    }

    /**
     * The host's part of a device: mounted storage with the disk's real free space, a back and a front camera, a pass-through AAC and AVC
     * encoder and decoder, and the media provider with the videos and pictures of {@code media} (may be null), each
     * video registered with the extractor, metadata retriever and player from its MP4 boxes.
     */
    public static MediaProvider host(File media) throws IOException {
        // The host root's total, free and usable space are given as counts of
        // ShadowStatFs.BLOCK_SIZE blocks, cast to int.
        File root = new File("/");
        ShadowStatFs.registerStats(root, (int) (root.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (root.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (root.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // The back camera is mounted at 90 degrees and the front camera at 270.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        for (String mime : new String[]{MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC}) {
            // Each codec copies its input buffer straight to its output, with 1 << 20 =
            // 1,048,576-byte buffers, and the same config serves as both encoder and decoder for
            // AVC and AAC.
            ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                    (ByteBuffer in, ByteBuffer out) -> out.put(in));
            ShadowMediaCodec.addEncoder(mime, passThrough);
            ShadowMediaCodec.addDecoder(mime, passThrough);
        }
        // the engine reads the decoder's colour formats from its info (Robolectric names no codec, so the list's first answers)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("pass-through").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        // Sources opened by file descriptor are keyed by the path the media provider knows for
        // that descriptor, so they match what register() stored by path; other descriptors get a
        // key made of the descriptor and the offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String path = MediaProvider.pathOf(fd);
            return path != null ? path : fd + "" + offset;
        });
        // A null folder, or one that listFiles cannot read, gives no files.
        File[] files = media == null ? null : media.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Files that are not MP4/MOV give an empty track list, and register() then adds
            // nothing for them.
            register(file.getAbsolutePath(), mp4Tracks(file));
        }
        // The provider is set up under the authority media and then given the folder.
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        if (media != null) {
            provider.addFolder(media);
        }
        return provider;
    }

    /** Registers a video's tracks with the extractor, metadata retriever and player, as a device reads them from the file. */
    private static void register(String path, List<MediaFormat> tracks) {
        // Every track is added under the same data source, so the extractor, retriever and player
        // find it by the file's path.
        DataSource source = DataSource.toDataSource(path);
        long durationUs = 0;
        for (MediaFormat track : tracks) {
            ShadowMediaExtractor.addTrack(source, track, new byte[0]);
            // Any mime type that does not start with video/ is treated as audio.
            String kind = track.getString(MediaFormat.KEY_MIME).startsWith("video/") ? "VIDEO" : "AUDIO";
            // A track without a duration counts as 0, and the file's duration is that of its
            // longest track.
            durationUs = Math.max(durationUs, track.containsKey(MediaFormat.KEY_DURATION) ? track.getLong(MediaFormat.KEY_DURATION) : 0);
            ShadowMediaMetadataRetriever.addMetadata(source, kind.equals("VIDEO")
                    ? MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO : MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            if (kind.equals("VIDEO")) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + track.getInteger(MediaFormat.KEY_WIDTH));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + track.getInteger(MediaFormat.KEY_HEIGHT));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            }
        }
        // Duration goes out in milliseconds: a 10,000,000 µs video with a 9,980,000 µs audio track
        // gives 10000, and the player gets the same value with no preparation delay.
        if (!tracks.isEmpty()) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationUs / 1000);
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) (durationUs / 1000), 0));
        }
    }

    /** The tracks that an MP4/MOV file's boxes declare (mime, duration, picture size); none for other files. */
    private static List<MediaFormat> mp4Tracks(File file) throws IOException {
        List<MediaFormat> tracks = new ArrayList<>();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The whole file is read as one range of top-level boxes.
            readBoxes(in, 0, in.length(), tracks);
        }
        // A trak whose stsd was never reached has no mime and is dropped.
        tracks.removeIf(track -> !track.containsKey(MediaFormat.KEY_MIME));
        return tracks;
    }

    private static void readBoxes(RandomAccessFile in, long from, long to, List<MediaFormat> tracks) throws IOException {
        // Walks sibling boxes as long as a full 8-byte header, a 32-bit size followed by a
        // 4-character type, fits before to.
        for (long at = from; at + 8 <= to; ) {
            in.seek(at);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, "ISO-8859-1");
            long body = at + 8;
            // A size of 1 means a 64-bit size follows the type, which moves the body 8 bytes
            // later; a size of 0 means the box runs to the end of the range.
            if (size == 1) {
                size = in.readLong();
                body += 8;
            } else if (size == 0) {
                size = to - at;
            }
            // A size smaller than the box's own header, or a type outside letters, digits,
            // underscore, space and hyphen, ends the walk at this level, which is how a non-MP4
            // file yields nothing.
            if (size < body - at || !name.matches("[\\w -]{4}")) {
                return;
            }
            // The last track listed before this box; among a trak's children that is the trak just
            // added.
            MediaFormat track = tracks.isEmpty() ? null : tracks.get(tracks.size() - 1);
            // The first body byte is a full box's version, which mdhd and tkhd use; reading it
            // also moves the position past it.
            int version = in.read();
            if (name.equals("trak")) {
                tracks.add(new MediaFormat());
            }
            // Container boxes are walked again over their body range to reach their children.
            if (name.matches("moov|trak|mdia|minf|stbl")) {
                readBoxes(in, body, at + size, tracks);
            } else if (name.equals("mdhd") && track != null) {
                // Skips the flags and the creation and modification times (4 bytes each in version
                // 0, 8 in version 1) to reach the timescale and the duration.
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt();
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                // Converts to microseconds, so duration 900000 at timescale 90000 gives 10,000,000
                // µs; a timescale of 0 is treated as 1.
                track.setLong(MediaFormat.KEY_DURATION, duration * 1000000 / Math.max(1, timescale));
            } else if (name.equals("tkhd") && track != null) {
                // Skips the flags and every field before the width: 72 bytes in version 0 and 84
                // in version 1.
                in.skipBytes(3 + (version == 1 ? 84 : 72));
                // Width and height are 16.16 fixed point, and shifting right by 16 keeps the
                // integer part, so 0x07800000 gives 1920.
                track.setInteger(MediaFormat.KEY_WIDTH, in.readInt() >> 16);
                track.setInteger(MediaFormat.KEY_HEIGHT, in.readInt() >> 16);
            } else if (name.equals("stsd") && track != null) {
                // Skips the flags, the entry count and the first entry's size to read that entry's
                // four-character format, so only the first sample entry decides the mime type.
                in.skipBytes(3 + 4 + 4);
                in.readFully(type);
                String codec = new String(type, "ISO-8859-1");
                track.setString(MediaFormat.KEY_MIME, codec.matches("avc.") ? MediaFormat.MIMETYPE_VIDEO_AVC
                        : codec.matches("hvc1|hev1") ? MediaFormat.MIMETYPE_VIDEO_HEVC
                        : codec.equals("mp4v") ? MediaFormat.MIMETYPE_VIDEO_MPEG4
                        : codec.equals("mp4a") ? MediaFormat.MIMETYPE_AUDIO_AAC
                        : codec.equals("ac-4") ? MediaFormat.MIMETYPE_AUDIO_AC4 : "application/octet-stream");
            }
            // A size-0 box ends the loop here, since at then equals to.
            at += size;
        }
    }

    @Test
    public void start() throws Exception {
        // When start.media is set, it names the folder whose files become the device's media.
        host(System.getProperty("start.media") == null ? null : new File(System.getProperty("start.media")));
        String name = System.getProperty("start.activity", MainActivity.class.getName());
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        String extras = System.getProperty("start.extras", "");
        // Extras are comma-separated key=value pairs, all stored as strings; a pair without '=' or
        // with an empty key is skipped, and only the first '=' splits, so "a=1,b=x=y" gives a="1"
        // and b="x=y".
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // The named class must be an Activity, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        String click = System.getProperty("start.click");
        if (click != null) {
            // The looper is idled before the click so work posted during start-up has already run;
            // the name is looked up as an id resource in the app's package.
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
        }
        // Twenty steps of 100 ms let two seconds of delayed main-looper work run before the screen
        // is drawn.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        // The window is measured and laid out at exactly the bitmap's size, and in native graphics
        // mode the canvas draws real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + name + " saved to " + png.getAbsolutePath());
        // A non-empty file is the run's only check.
        assertTrue(png.length() > 0);
    }
}
