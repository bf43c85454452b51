package com.braretia.microvideo.player;

public class PlayerRenderTexture {
}
