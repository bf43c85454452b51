package com.calbedor.mediaplayer.widget.player;

public class TextureCompatMediaPlayer {
}
