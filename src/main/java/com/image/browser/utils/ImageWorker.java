/*
 * Loads network images for scene actors on a fixed pool of three worker threads and hands each
 * result back as a Texture. A task looks first in TextureCache, then in a file under
 * AppConfig.FileDir named by the MD5 of the URL, and finally downloads, by direct HTTP or, when
 * that gives no stream, through Glide with downscaling and JPEG recompression. Every new Texture
 * is created inside Gdx.app.postRunnable, so on the render thread, and the actor receives it only
 * if it implements UrlImgCallBack. Tasks hold the actor weakly and end early once it has been
 * collected.
 */
package com.image.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bumptech.glide.Glide;
import com.image.browser.MyApplication;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.actors.MediaActor;
import com.image.browser.ui.actors.UrlImgCallBack;
import com.image.browser.ui.cache.TextureCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageWorker {
    private static ImageWorker instance;

    /**
     * At most 50 tasks wait; when the queue is full and all three threads are busy, execute throws
     * and the start methods silently drop the request.
     */
    private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(50);
    private ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 120000, TimeUnit.MILLISECONDS, workQueue);

    /**
     * Only net is handled by run; any other type does nothing.
     */
    public enum ImageType {
        none, local_drawalbe, local_img, net
    }

    /**
     * Short form: quality kept, caches used, no retry URL.
     */
    public void start(ImageType type, String url, Actor act) {
        try {
            pool.execute(new AsyncImageTask(type, url, act, true, false));
        } catch (Exception e) {
            // ignore
        }
    }

    public void start(ImageType type, String url, Actor act, boolean hasQulity, boolean skipCache, String retryUrl) {
        try {
            pool.execute(new AsyncImageTask(type, url, act, hasQulity, skipCache, retryUrl));
        } catch (Exception e) {
            // ignore
        }
    }

    public static ImageWorker getInstance() {
        if (instance == null) {
            instance = new ImageWorker();
        }
        return instance;
    }

    private final class AsyncImageTask implements Runnable {

        private ImageType type;
        private String url;
        /**
         * Weak so that a queued or running task does not keep a removed actor alive.
         */
        private WeakReference<Actor> actor;

        private final boolean hasQulity;
        private final boolean skipCache;
        private String retryUrl;

        public AsyncImageTask(ImageType type, String url, Actor act, boolean hasQulity, boolean skipCache) {
            this.type = type;
            this.url = url;
            this.actor = new WeakReference<>(act);
            this.hasQulity = hasQulity;
            this.skipCache = skipCache;
        }

        public AsyncImageTask(ImageType type, String url, Actor act, boolean hasQulity, boolean skipCache, String retryUrl) {
            this(type, url, act, hasQulity, skipCache);
            this.retryUrl = retryUrl;
        }

        @Override
        public void run() {
            switch (type) {
                case net:
                    if (url != null && actor != null) {
                        getNetImg(url, actor, hasQulity, skipCache);
                    }
                    break;
                default:
                    //暂不需要加载本地文件或drawable
                    break;
            }
        }

        /**
         * Lookup order is memory cache, then the disk file named by the URL's MD5, then the
         * network. skipCache skips both caches.
         */
        void getNetImg(String url, WeakReference<Actor> actor, boolean hasQulity, boolean skipCache) {
            InputStream is = null;
            File f = null;
            // The MD5 of the URL is both the memory-cache key and the disk file name, so the same
            // URL always maps to the same entry.
            String name = StringUtils.getInstance().md5(url);
            try {
                // Checked once at the start; from here the task holds the actor strongly until it
                // finishes.
                final Actor view = actor.get();
                if (view == null) {
                    return;
                }
                // A memory hit needs no new texture, so only the callback is posted to the render
                // thread.
                final Texture img = TextureCache.getInstance().get(name);
                if (img != null && !skipCache) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view instanceof UrlImgCallBack) {
                                ((UrlImgCallBack) view).onBack(img);
                            }
                        }
                    });
                    return;
                }

                File localFile = new File(AppConfig.FileDir, name);
                if (localFile.exists() && !skipCache) {
                    // Decoding the file into a Pixmap happens here on the worker; only the Texture
                    // upload, which needs the GL context, is posted.
                    final Pixmap map = new Pixmap(new FileHandle(localFile));
                    if (map != null) {
                        Gdx.app.postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Texture img = new Texture(map);
                                    if (img != null) {
                                        TextureCache.getInstance().put(name, img);
                                        if (view != null && view instanceof UrlImgCallBack) {
                                            ((UrlImgCallBack) view).onBack(img);
                                        }
                                    }
                                } catch (Exception e) {
                                    // ignore
                                } finally {
                                    // The texture holds its own copy of the pixels.
                                    map.dispose();
                                }
                            }
                        });
                    }
                } else {
                    f = new File(AppConfig.FileDir, name);
                    if (!f.exists()) {
                        // The empty file is created before downloading so FileHandle can write
                        // into it.
                        f.createNewFile();
                    }
                    FileHandle fh = new FileHandle(f);
                    is = getStreamFromURL(url, hasQulity);
                    if (is != null) {
                        // Copies the raw response into the cache file, replacing any previous
                        // content, before the texture is built from it.
                        fh.write(is, false);
                        onBack(name, view, fh);
                    } else {
                        //使用Glide下载url
                        try {
                            downloadWithGlide(url, name, view, fh);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // One retry with the alternate URL after the first Glide download
                            // throws.
                            if (retryUrl != null) {
                                downloadWithGlide(retryUrl, name, view, fh);
                            }
                        }
                        // Glide wrote nothing: no empty file is left for later loads to decode.
                        if (f.length() == 0) {
                            f.delete();
                        }
                    }
                }

            } catch (Exception e) {
                // A failed download leaves no partial file, so the next load fetches again.
                if (f != null) {
                    f.delete();
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        private void downloadWithGlide(String url, final String name, final Actor view, final FileHandle fh) throws InterruptedException, ExecutionException, IOException {
            // Blocks this worker thread until Glide has fetched the file, sized for a 580 by 520
            // target.
            File file = Glide.with(MyApplication.getInstance()).load(url).downloadOnly(580, 520).get();
            if (file != null && file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                int sampleSize = 1;
                if (view instanceof MediaActor) {
                    MediaActor mediaActor = (MediaActor) view;
                    ImageItemEntity data = mediaActor.getData();
                    if (data != null) {
                        // Source 1200x900 gives max(2, 1) = 2; a source smaller than 580x520 gives
                        // 0, clamped to 1 below.
                        sampleSize = Math.max(data.getImgMid1Width() / 580, data.getImgMid1Height() / 520);
                    }
                }
                options.inJustDecodeBounds = false;
                if (sampleSize <= 0) {
                    sampleSize = 1;
                }
                options.inSampleSize = sampleSize;
                // RGB_565 uses two bytes per pixel and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap compressImg = BitmapFactory.decodeStream(fileInputStream, null, options);
                fileInputStream.close();
                int qulity = 100;
                // Quality starts at 100 and drops, never below 20, when the file is over 300 KB.
                if (file.length() > 300 * 1024) {
                    // A 600 KB file gives 15360000 / 614400 = 25; a 1 MB file gives 14, raised to
                    // the floor of 20.
                    qulity = (int) (300 * 1024 * 50 / file.length());
                    if (qulity < 20) {
                        qulity = 20;
                    }
                }
                byte[] v = bitmap2Bytes(compressImg, qulity);
                // The recompressed JPEG replaces whatever is in the cache file.
                fh.writeBytes(v, false);
                onBack(name, view, fh);
            } else if (retryUrl != null) {
                // retryUrl is cleared before recursing, so a missing file is retried at most once
                // with the alternate URL.
                url = retryUrl;
                retryUrl = null;
                downloadWithGlide(url, name, view, fh);
            }
        }

        /**
         * Builds the Texture from the written file on the render thread, stores it under the MD5
         * name and notifies the actor; any failure is swallowed without a callback.
         */
        private void onBack(final String name, final Actor view, final FileHandle fh) {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    try {
                        Texture img = new Texture(fh);
                        if (img != null) {
                            TextureCache.getInstance().put(name, img);
                            if (view != null && view instanceof UrlImgCallBack) {
                                ((UrlImgCallBack) view).onBack(img);
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            });
        }

        InputStream getStreamFromURL(String imageURL, boolean hasQulity) {
            InputStream in = null;
            try {
                URL url = new URL(imageURL);
                HttpURLConnection connection;
                connection = (HttpURLConnection) url.openConnection();
                in = connection.getInputStream();
                // An unknown length is -1, so such a stream is always kept.
                int contentLength = connection.getContentLength();
                if (contentLength > 300 * 1024 && !hasQulity) {
                    in.close();
                    in = null;
                }
            } catch (Exception e) {

            }
            return in;
        }

        byte[] bitmap2Bytes(Bitmap bm, int qulity) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Always JPEG, so any alpha channel is lost.
            bm.compress(Bitmap.CompressFormat.JPEG, qulity, baos);
            return baos.toByteArray();
        }
    }
}
