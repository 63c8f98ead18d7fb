package com.xs.config;

/**
 * Name of the VAD resource file that the engines share.
 */
public class VadConfig {

    public static String resourceName = "vad.0.1.bin";
}
