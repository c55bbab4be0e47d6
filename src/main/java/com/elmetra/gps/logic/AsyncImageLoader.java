/*
 * Loads bitmaps off the calling thread and hands results back through ImageCallback on the thread
 * whose Looper the handler was built with. Most loaders look first in the shared soft-reference
 * imageCache, then in storage through ImageSaveRead, and only then fetch over HTTP on the thread
 * pool via loadRmoteImage, keeping a fetched bitmap in both memory and storage. A hit may be
 * returned directly as well as reported to the callback, while a miss returns null and reports
 * later, so callers must handle both routes. Default avatar drawables are kept in a separate
 * soft-reference map keyed by resource id.
 */
package com.elmetra.gps.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.elmetra.gps.util.FilePathConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader
{
    //保存载入的图像
    public Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    /**
     * Every network fetch and the thumbnail read in loadBitmapFromeFile go through this pool, so
     * at most five of them run at once and the rest wait in its queue; loadBitmap starts its own
     * Thread instead.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this loader; that thread must have a Looper, and every callback posted through it
     * runs there.
     */
    private final Handler handler = new Handler();

    /**
     * A plain HashMap, not wrapped in synchronizedMap like imageCache, so loadDefualtAvatar does
     * no locking of its own.
     */
    public Map<Integer, SoftReference<Drawable>> imageDefaultCache = new HashMap<Integer, SoftReference<Drawable>>();

    /**
     * 回调函数，由于加载图像是在线程中运行，但是结果必须要在UI进程中执行，所以要用回调函数来执行结果
     * @param imageUrl 加载图像的地址
     * @param callback 回调对象
     * @return 返回内存中缓存的图像
     */
    public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback)
    {
        // 如果缓存过就会直接返回缓存的图像
        if (imageCache.containsKey(imageUrl))
        {
            // A key can map to a reference whose bitmap the collector has already cleared; that
            // case falls through to a fresh load, which overwrites the entry.
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null)
            {
                // A memory hit returns the bitmap and never calls the callback, unlike the other
                // loaders, which also post it.
                return softReference.get();
            }
        }

        // Each miss starts its own thread, so concurrent misses for the same path each decode the
        // file separately.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Here imageUrl is a local file path opened with FileInputStream, not a
                    // network address.
                    InputStream fis = new FileInputStream(imageUrl);
                    // Always scales to 155 by 155 pixels whatever the aspect ratio, so a 310 by
                    // 155 source is squashed to half its width. If decodeStream cannot decode the
                    // file it returns null, createScaledBitmap then throws, and control lands in
                    // the catch below.
                    final Bitmap newBit = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(fis), 155, 155, true);
                    // 放置在缓存中
                    imageCache.put(imageUrl, new SoftReference<Bitmap>(newBit));
                    // 因为是新开的线程执行，所以回调函数也要放置在线程的执行体中
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // callback must be non-null on this path; only the failure path below
                            // checks it.
                            callback.imageLoaded(newBit);
                        }
                    });
                }
                catch (Exception e)
                {
                    // Any failure, including a missing file, is logged and the callback runs with
                    // null.
                    e.printStackTrace();
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (callback != null)
                            {
                                callback.imageLoaded(null);
                            }
                        }
                    });
                }
            }

        }).start();

        // 缓存中没有图像则返回null
        return null;
    }

    /**
     * 回调函数，由于加载图像是在线程中运行，但是结果必须要在UI进程中执行，所以要用回调函数来执行结果
     * @param imageUrl 加载图像的地址
     * @param callback 回调对象
     * @return 返回内存中缓存的图像
     */
    public Bitmap loadBitmapByServer(final Context context, final String imageUrl, final ImageCallback callback)
    {
        // A null URL returns null at once and the callback is never called.
        if (imageUrl == null)
        {
            return null;
        }

        // 如果缓存过就会直接返回缓存的图像
        if (imageCache.containsKey(imageUrl))
        {
            final SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null)
            {
                // The runnable calls softReference.get() again when it runs, so it reports
                // whatever the reference holds at that moment, which can differ from the value
                // returned below if the collector cleared it in between.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.imageLoaded(softReference.get());
                        }
                    }
                });
                // The caller gets the bitmap both from this return and, later, from the posted
                // callback, so code that uses both sees the same result twice.
                return softReference.get();
            }
        }

        // 如果文件存储卡中有文件存在也会直接返回图像
        final Bitmap bitmap_l = ImageSaveRead.getImage(context, imageUrl);
        // ImageSaveRead.getImage runs on the calling thread, so the storage lookup blocks the
        // caller; only the network fetch is moved to the pool.
        if (bitmap_l != null)
        {
            // Promotes the stored copy into memory so the next call for this URL is served from
            // imageCache.
            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap_l));

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.imageLoaded(bitmap_l);
                    }
                }
            });
            return bitmap_l;
        }
        else
        {
            // No record is kept of URLs already being fetched, so repeated calls before the first
            // download finishes each submit another fetch.
            executorService.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // 实时加载图像
                        final Bitmap bitmapA = loadRmoteImage(imageUrl);

                        // A null result from loadRmoteImage is neither cached nor saved, so the
                        // next call tries the network again; the callback still runs, with null.
                        if (bitmapA == null)
                        {

                        }
                        else
                        {
                            // 1 文件存储卡中存一份 2 缓存中存一份
                            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmapA));
                            // The storage write runs on the pool thread, after the memory entry is
                            // already visible to other callers.
                            ImageSaveRead.saveImage(context, imageUrl, bitmapA);
                        }

                        // 执行回调函数
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                {
                                    callback.imageLoaded(bitmapA);
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        // Because the task was given to submit, this exception is held in the
                        // returned Future, which is not kept, and no callback is posted for this
                        // load.
                        throw new RuntimeException(e);
                    }
                }
            });

        }

        return null;
    }
    
    
    /**
     * Same flow as the three-argument loadBitmapByServer, but storage goes through getImage2 and
     * saveImage2; both share imageCache, so a bitmap cached by one under a URL is returned by the
     * other without touching storage.
     */
    public Bitmap loadBitmapByServer2(final Context context, final String imageUrl, final ImageCallback callback)
    {
        if (imageUrl == null)
        {
            return null;
        }

        // 如果缓存过就会直接返回缓存的图像
        if (imageCache.containsKey(imageUrl))
        {
            final SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.imageLoaded(softReference.get());
                        }
                    }
                });
                return softReference.get();
            }
        }

        // 如果文件存储卡中有文件存在也会直接返回图像
        final Bitmap bitmap_l = ImageSaveRead.getImage2(context, imageUrl);
        if (bitmap_l != null)
        {
            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap_l));

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.imageLoaded(bitmap_l);
                    }
                }
            });
            return bitmap_l;
        }
        else
        {
            executorService.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // 实时加载图像
                        final Bitmap bitmapA = loadRmoteImage(imageUrl);

                        if (bitmapA == null)
                        {

                        }
                        else
                        {
                            // 1 文件存储卡中存一份 2 缓存中存一份
                            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmapA));
                            ImageSaveRead.saveImage2(context, imageUrl, bitmapA);
                        }

                        // 执行回调函数
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                {
                                    callback.imageLoaded(bitmapA);
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            });

        }

        return null;
    }

    /**
     * Same order of lookups as loadBitmapByServer, except that a storage hit calls the callback
     * directly instead of posting it.
     */
    public Bitmap loadBitmapByServerForConversation(final Context context, final String imageUrl, final ImageCallback callback)
    {
        if (imageUrl == null)
        {
            return null;
        }

        // 如果缓存过就会直接返回缓存的图像
        if (imageCache.containsKey(imageUrl))
        {
            final SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.imageLoaded(softReference.get());
                        }
                    }
                });
                return softReference.get();
            }
        }

        // 如果文件存储卡中有文件存在也会直接返回图像
        final Bitmap bitmap_l = ImageSaveRead.getImage(context, imageUrl);
        if (bitmap_l != null)
        {
            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap_l));

            // No handler post here: the callback runs synchronously on the calling thread, before
            // this method returns.
            if (callback != null)
            {
                callback.imageLoaded(bitmap_l);
            }
            return bitmap_l;
        }
        else
        {
            executorService.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // 实时加载图像
                        final Bitmap bitmapA = loadRmoteImage(imageUrl);

                        if (bitmapA == null)
                        {

                        }
                        else
                        {
                            // 1 文件存储卡中存一份 2 缓存中存一份
                            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmapA));
                            ImageSaveRead.saveImage(context, imageUrl, bitmapA);
                        }

                        // 执行回调函数
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                {
                                    callback.imageLoaded(bitmapA);
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            });

        }

        return null;
    }

    /**
     * Memory first, then a thumbnail read on the pool; nothing is fetched over the network or
     * written to storage, and the thumbnail is cached under the same key the full-size loaders
     * use, so they may later return it for that URL.
     */
    public Bitmap loadBitmapFromeFile(final Context context, final String imageUrl, final ImageCallback callback)
    {
        if (imageUrl == null)
        {
            return null;
        }

        // 如果缓存过就会直接返回缓存的图像
        if (imageCache.containsKey(imageUrl))
        {
            final SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.imageLoaded(softReference.get());
                        }
                    }
                });
                return softReference.get();
            }
        }

        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // 读取本地缩略图
                    if (imageUrl != null)
                    {
                        // The thumbnail is posted to the callback even when this read yields null.
                        final Bitmap bitmapA = ImageSaveRead.get120WidthThumbnailImage(context, imageUrl);

                        if (bitmapA == null)
                        {

                        }
                        else
                        {
                            // 缓存中存一份
                            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmapA));
                        }

                        // 执行回调函数
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                {
                                    callback.imageLoaded(bitmapA);
                                }
                            }
                        });

                    }
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        return null;
    }

    /**
     * With isLoadFromNet false, a URL missing from both memory and storage ends with a null return
     * and no callback at all.
     */
    public Bitmap loadBitmapByServer(final Context context, final String imageUrl, final ImageCallback callback, final boolean isLoadFromNet)
    {
        if (imageUrl == null)
        {
            return null;
        }

        // 如果缓存过就会直接返回缓存的图像
        if (imageCache.containsKey(imageUrl))
        {
            final SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.imageLoaded(softReference.get());
                        }
                    }
                });
                // Tags which level served the request: mem for imageCache, local for storage.
                Log.d("imageloader", "mem");
                return softReference.get();
            }
        }

        // 如果文件存储卡中有文件存在也会直接返回图像
        final Bitmap bitmap_l = ImageSaveRead.getImage(context, imageUrl);
        if (bitmap_l != null)
        {
            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap_l));

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.imageLoaded(bitmap_l);
                    }
                    // Logged inside the posted runnable, so it appears only after the callback has
                    // run on the handler's thread.
                    Log.d("imageloader", "local");
                }
            });
            return bitmap_l;
        }
        else if (isLoadFromNet)
        {
            executorService.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // 实时加载图像
                        final Bitmap bitmapA = loadRmoteImage(imageUrl);

                        if (bitmapA == null)
                        {

                        }
                        else
                        {
                            // 1 文件存储卡中存一份 2 缓存中存一份
                            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmapA));
                            ImageSaveRead.saveImage(context, imageUrl, bitmapA);
                        }

                        // 执行回调函数
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                {
                                    callback.imageLoaded(bitmapA);
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            });

        }


        return null;
    }

    /**
     * width and height reach only the storage read; imageCache is keyed by URL alone, so a memory
     * hit returns whatever size was cached first under that URL, and a network result is cached
     * and saved as decoded.
     */
    public Bitmap loadBitmapByServer(final Context context, final String imageUrl, final int width, final int height, final ImageCallback callback, final boolean isLoadFromNet)
    {
        if (imageUrl == null)
        {
            return null;
        }

        // 如果缓存过就会直接返回缓存的图像
        if (imageCache.containsKey(imageUrl))
        {
            final SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.imageLoaded(softReference.get());
                        }
                    }
                });
                Log.d("imageloader", "mem");
                return softReference.get();
            }
        }

        // 如果文件存储卡中有文件存在也会直接返回图像
        final Bitmap bitmap_l = ImageSaveRead.getImage(context, imageUrl, width, height);
        if (bitmap_l != null)
        {
            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap_l));

            // As in loadBitmapByServerForConversation, a storage hit calls the callback
            // synchronously before returning.
            if (callback != null)
            {
                callback.imageLoaded(bitmap_l);
            }
            Log.d("imageloader", "local");
            return bitmap_l;
        }
        else if (isLoadFromNet)
        {
            executorService.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (imageUrl != null)
                        {
                            // 实时加载图像
                            final Bitmap bitmapA = loadRmoteImage(imageUrl);

                            // Here a failed fetch posts nothing, so on a network or decode failure
                            // the callback is never called, unlike the shorter loadBitmapByServer
                            // overloads, which report null.
                            if (bitmapA == null)
                            {

                            }
                            else
                            {
                                // 1 文件存储卡中存一份 2 缓存中存一份
                                imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmapA));
                                ImageSaveRead.saveImage(context, imageUrl, bitmapA);

                                // 执行回调函数
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (callback != null)
                                        {
                                            callback.imageLoaded(bitmapA);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            });

        }


        return null;
    }

    /**
     * Downloads each listed URL into the directory from FilePathConstants.getAdvPhotosPath,
     * skipping names already on disk; it uses no callback and never touches imageCache.
     */
    public void loadBitmapByServer(final Context context, final List<String> imageUrl)
    {
        for (final String imgUrl : imageUrl)
        {
            String path = FilePathConstants.getAdvPhotosPath(context);
            String url = imgUrl;
            // The local name is the last path segment of the URL, e.g. one ending in /img/a.png is
            // checked as a.png in that directory, so two URLs ending in the same name share one
            // file.
            String isCreate = path + File.separator + new File(url).getName();
            File file = new File(isCreate);
            // Existence is checked before any download finishes, so a URL listed twice, or passed
            // again before its save completes, is fetched more than once.
            if (!file.exists())
            {
                executorService.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // 实时加载图像
                            final Bitmap bitmap = loadRmoteImage(imgUrl);
                            // Saving is posted to the handler, so the file write happens on the
                            // handler's thread, and a null bitmap from a failed fetch is passed to
                            // saveAdvImage as is.
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ImageSaveRead.saveAdvImage(context, new File(imgUrl).getName(), bitmap);
                                }
                            });

                        }
                        catch (Exception e)
                        {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载远程图像
     */
    private Bitmap loadRmoteImage(final String imgUrl)
    {
        URL fileURL = null;
        Bitmap bitmap = null;

        try
        {
            fileURL = new URL(imgUrl);
        }
        catch (MalformedURLException err)
        {
            err.printStackTrace();
        }

        try
        {
            // If new URL failed above, fileURL is still null and this line throws
            // NullPointerException, which the IOException handler below does not catch, so it
            // reaches the pool task's catch.
            HttpURLConnection conn = (HttpURLConnection) fileURL.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();
            // getContentLength returns -1 when the length is not known.
            int length = conn.getContentLength();
            // An empty body (0) skips decoding; a missing Content-Length (-1) is read to end of
            // stream.
            if (length != 0)
            {
                ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int readLen = 0;
                // Bounds reading to the declared length: for 1200 bytes, reads of up to 512, 512
                // and 176 bring remaining to 0 and stop the loop even if more data follows; with
                // -1 the loop runs until read returns -1 at end of stream.
                int remaining = length != -1 ? length : Integer.MAX_VALUE;
                // If the stream ends before the declared length, the loop stops early and the
                // partial data is decoded anyway.
                while (remaining > 0 && (readLen = is.read(buffer, 0, Math.min(buffer.length, remaining))) > 0)
                {
                    imgStream.write(buffer, 0, readLen);
                    remaining -= readLen;
                }
                byte[] imgData = imgStream.toByteArray();
                // decodeByteArray returns null when the bytes are not a decodable image, which
                // callers treat as a failed load.
                bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            }
        }
        catch (IOException e)
        {
            // An I/O failure yields null rather than an exception.
            e.printStackTrace();
        }

        return bitmap;
    }

    // 回调接口
    public interface ImageCallback
    {
        /**
         * Receives a bitmap, or null on a failed load; most loaders run it on the handler's
         * thread, but two of them call it on the caller's thread for storage hits.
         */
        void imageLoaded(Bitmap imageBitmap);
    }

    public void clearCaches()
    {
    }

    public void clearCaches(List<String> files)
    {
    }

    /**
     * Returns the drawable for a resource id, reloading it from resources when the id is not
     * cached or its soft reference has been cleared.
     */
    public Drawable loadDefualtAvatar(Context context, int id)
    {
        if (imageDefaultCache.containsKey(id) && imageDefaultCache.get(id).get() != null)
        {
            return imageDefaultCache.get(id).get();
        }
        else
        {
            imageDefaultCache.remove(id);
            // getResources().getDrawable throws Resources.NotFoundException for an unknown id, and
            // since the old entry was just removed, the map is left with no entry for that id.
            imageDefaultCache.put(id, new SoftReference<Drawable>(context.getResources().getDrawable(id)));
            return imageDefaultCache.get(id).get();
        }
    }

}
