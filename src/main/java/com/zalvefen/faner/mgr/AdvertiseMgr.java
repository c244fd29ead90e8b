/*
 * Downloads a remote properties file that describes advertisement pictures, makes sure each listed
 * picture is on local storage, and then dispatches event 1023. fetchAdvertiseFile parses showTime,
 * updatePicture, pictureCount and the picture1..pictureN URLs into the public fields. When
 * updatePicture is false it only checks the stored files; otherwise it calls fetchPicture once per
 * URL. Each download is decoded and written on the libGDX render thread, where picturesSaved
 * counts finished writes so the last one sends the event. Network failures are ignored and parse
 * errors are only printed, so neither sends the event.
 */
package com.zalvefen.faner.mgr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.utils.HttpUtil;
import org.welnetia.framework.utils.StringUtils;

public class AdvertiseMgr {
    private static AdvertiseMgr instance;
    /**
     * Stays 1 until a fetched file supplies showTime; updatePicture and pictureCount start at
     * false and 0.
     */
    public int showTime = 1;
    public boolean updatePicture;
    public int pictureCount;
    public Array<String> picturePath = new Array<String>();
    /**
     * Counts pictures written in the current download round; it is changed only inside runnables
     * posted to the render thread, so every increment runs on that one thread.
     */
    private int picturesSaved;

    public static AdvertiseMgr getInstance() {
        if (instance == null) {
            instance = new AdvertiseMgr();
        }
        return instance;
    }

    public void fetchAdvertiseFile(final String advertiseUrl) {
        if (StringUtils.isEmpty(advertiseUrl)) {
            return;
        }
        HttpUtil.sendHttpGet(advertiseUrl, new HttpUtil.HttpCallback() {
            @Override
            public void onResponse(Net.HttpResponse httpResponse) {
                InputStream is = httpResponse.getResultAsStream();
                ObjectMap<String, String> temp = new ObjectMap<String, String>();
                try {
                    PropertiesUtils.load(temp, new InputStreamReader(is));
                    // Integer.parseInt throws on a missing or non-numeric key, which skips the
                    // rest of the parsing and lands in the catch block; fields parsed before the
                    // failing key keep their new values.
                    showTime = Integer.parseInt(temp.get("showTime"));
                    updatePicture = Boolean.parseBoolean(temp.get("updatePicture"));
                    pictureCount = Integer.parseInt(temp.get("pictureCount"));
                    // Cleared so a later fetch replaces the list rather than appending to it;
                    // picture i+1 goes to slot i, e.g. picture3 lands at index 2.
                    picturePath.clear();
                    for (int i = 0; i < pictureCount; ++i) {
                        picturePath.add(temp.get("picture" + (i + 1)));
                    }
                    // With pictureCount 0 this branch dispatches the event at once, because the
                    // existence loop has nothing to check.
                    if (!updatePicture) {
                        // Only announce the pictures when every one of them is already stored locally
                        for (int i = 0; i < pictureCount; i++) {
                            String advertisePath = PlatformManager.getPlatformInterface(PlatformInterface.class).getWritablePath()
                                    + "advertisePicture/";
                            String picName = "picture" + (i + 1) + ".jpg";
                            if (!Gdx.files.absolute(advertisePath + picName).exists()) {
                                return;
                            }
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                MessageDispatcher.dispatchEventMessage((short) 1023);
                            }
                        });
                        return;
                    }
                    // Reset before the downloads start so the count is compared against this
                    // round's pictureCount; with pictureCount 0 no download starts and no event is
                    // sent.
                    picturesSaved = 0;
                    for (int i = 0; i < pictureCount; i++) {
                        fetchPicture(picturePath.get(i), "picture" + (i + 1) + ".jpg", i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(Throwable t) {

            }
        });
    }

    private void fetchPicture(String url, final String picName, final int index) {
        HttpUtil.sendHttpGet(url, new HttpUtil.HttpCallback() {
            @Override
            public void onResponse(Net.HttpResponse httpResponse) {
                final byte[] result = httpResponse.getResult();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Decoding and writing both run on the render thread; the file goes into
                        // the same advertisePicture folder, under the same name, that
                        // fetchAdvertiseFile checks for, e.g. picture2.jpg.
                        Pixmap pixmap = new Pixmap(result, 0, result.length);
                        String advertisePath = PlatformManager.getPlatformInterface(PlatformInterface.class).getWritablePath()
                                + "advertisePicture/";
                        File file = new File(advertisePath);
                        if (!file.exists()) file.mkdirs();
                        PixmapIO.writePNG(Gdx.files.absolute(advertisePath + picName), pixmap);
                        pixmap.dispose();
                        // The download that completes last dispatches event 1023, once every
                        // picture has been written.
                        picturesSaved++;
                        // onFailed does nothing, so if any download fails the counter stays below
                        // pictureCount and the event is not sent for this round.
                        if (picturesSaved == pictureCount) {
                            MessageDispatcher.dispatchEventMessage((short) 1023);
                        }
                    }
                });
            }

            @Override
            public void onFailed(Throwable t) {

            }
        });
    }

}
