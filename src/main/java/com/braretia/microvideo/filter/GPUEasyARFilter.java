package com.braretia.microvideo.filter;

public class GPUEasyARFilter extends GPUImageFilter {
}
