package com.braretia.microvideo.multisegment.video;

public class VideoJPG2Texture {
}
