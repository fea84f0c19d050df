/*
 * An activity whose only view is a GLSurfaceView rendered by a DeviceInfoRenderer, which is given
 * the activity. The activity's handler keeps the ContentManifest carried by a what 7 message.
 * manifest stays null until that message has been handled.
 */
package com.telvivik.common.android.downloader;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Reads the device's facts on a GL surface, through DeviceInfoRenderer, and keeps the
 * ContentManifest that its handler receives.
 */
public class AssetDownloader extends Activity
{
    /** The device's facts, once DeviceInfoRenderer has sent them. */
    public ContentManifest manifest;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage and the write to manifest run there; other what values are ignored.
     */
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // what 7 carries the manifest from DeviceInfoRenderer.
            if (msg.what == 7)
                manifest = (ContentManifest) msg.obj;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GLSurfaceView view = new GLSurfaceView(this);
        view.setRenderer(new DeviceInfoRenderer(this));
        setContentView(view);
    }
}
