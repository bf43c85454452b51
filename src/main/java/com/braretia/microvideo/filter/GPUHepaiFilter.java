package com.braretia.microvideo.filter;

public class GPUHepaiFilter extends GPUImageFilter {
}
