package com.braretia.microvideo.filter;

public class GPUSenseTimeFilter extends GPUImageFilter {
}
