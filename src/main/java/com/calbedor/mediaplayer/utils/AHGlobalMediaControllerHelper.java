package com.calbedor.mediaplayer.utils;

public class AHGlobalMediaControllerHelper {
}
