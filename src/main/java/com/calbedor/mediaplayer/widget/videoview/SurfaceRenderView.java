package com.calbedor.mediaplayer.widget.videoview;

public class SurfaceRenderView {
}
