package com.braretia.microvideo.filter;

public class GPUGesturePropFilter extends GPUImageFilter {
}
