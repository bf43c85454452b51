package com.braretia.microvideo.render;

public class GPURenderer {
}
