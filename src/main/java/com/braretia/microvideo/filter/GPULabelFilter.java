package com.braretia.microvideo.filter;

public class GPULabelFilter extends GPUImageFilter {
}
