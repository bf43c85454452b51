package com.calbedor.mediaplayer.widget.videoview;

public class TextureRenderView {
}
