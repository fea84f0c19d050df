/*
 * Sets up the process-wide helpers in order when the application starts. FileFactory is
 * constructed before openAsset is called. TextureCache's constructor stores itself in
 * TextureCache.instance. The config is loaded before SpriteBatchFactory is given the reader, so
 * batches made later read a loaded config.
 */
package com.telvivik.shadowballs.common;

import android.app.Application;

import com.telvivik.common.android.FileFactory;
import com.telvivik.common.android.gl.SpriteBatchFactory;
import com.telvivik.common.android.gl.TextureCache;
import com.telvivik.common.config.ConfigReader;

/**
 * Sets up what the library asks of an application: the asset access, the texture cache and the
 * config tables.
 */
public class MainApplication extends Application {

    private ConfigReader configReader;

    @Override
    public void onCreate() {

        super.onCreate();
        new FileFactory(this);
        new TextureCache(this);
        configReader = new ConfigReader();
        configReader.load(FileFactory.openAsset("config.bdef"));
        SpriteBatchFactory.setConfigReader(configReader);
    }

    public ConfigReader getConfigReader() {

        return configReader;
    }
}
