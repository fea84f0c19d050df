/*
 * Keeps the ConfigReader in a static field. setConfigReader must run before the first createBatch,
 * as MainApplication.onCreate does. Every call returns a new batch loaded from the table at path.
 */
package com.telvivik.common.android.gl;

import com.telvivik.common.config.ConfigReader;
import com.telvivik.common.effect.Sprite;

/**
 * Makes sprite batches from the tables of the config the application hands over at start.
 */
public final class SpriteBatchFactory
{
    private static ConfigReader configReader;

    public static void setConfigReader(ConfigReader reader)
    {
        configReader = reader;
    }

    public static Sprite createBatch(String path)
    {
        SpriteBatch batch = new SpriteBatch();
        batch.load(configReader, configReader.findTable(path));
        return batch;
    }
}
