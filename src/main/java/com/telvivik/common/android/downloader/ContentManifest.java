/*
 * A plain holder with no logic: device and model names, the screen's width and height, and four
 * capability flags.
 */
package com.telvivik.common.android.downloader;

/**
 * The device's facts, as DeviceInfoRenderer reads them and ScreenRule.matches checks them.
 */
public final class ContentManifest
{
    public String  device;
    public String  model;
    public int     width;
    public int     height;
    public boolean hasAtc;
    public boolean hasPvrtc;
    public boolean hasEtc1;
    public boolean hasVbo;
}
