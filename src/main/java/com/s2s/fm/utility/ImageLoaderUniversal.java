/*
 * Displays remote images in ImageViews through the Universal Image Loader singleton, and checks
 * for media files already saved under a local folder. Callers pass one of the shared option sets,
 * or their own, to ImageLoadRound or ImageLoadSquare. Each call builds a configuration from those
 * options with a weak-reference memory cache, gives it to the singleton, then starts the display
 * with the shared listener. The two isDownloaded methods name a saved file by the hash code of its
 * URL, so they only find files stored under that same naming.
 */
package com.s2s.fm.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.s2s.fm.R;

import java.io.File;

/**
 * Loads an image from URL using static instance of Universal Image Loader
 * Class.
 */
public class ImageLoaderUniversal {
    static ImageLoader imageLoader;
    /**
     * One listener instance is shared by every display call from both loader methods.
     */
    static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Kept as an unbuilt Builder because ImageLoadRound adds placeholders and caching to it before
     * building. A corner radius of 1000 pixels fully rounds the corners at typical view sizes.
     */
    public static DisplayImageOptions.Builder option_Round_Image = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.round_default_placeholder)
            .displayer(new RoundedBitmapDisplayer(1000)).cacheInMemory(true).cacheOnDisc().considerExifParams(true);

    public static DisplayImageOptions option_normal_Image = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.media_loader).showImageForEmptyUri(R.drawable.media_loader)
            .showImageOnFail(R.drawable.media_loader).cacheInMemory(true).cacheOnDisc().considerExifParams(true).build();

    /**
     * Halves both sides after decoding, using integer division, so an 801 by 600 bitmap becomes
     * 400 by 300.
     */
    public static DisplayImageOptions option_normal_Image_Thumbnail = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.media_loader).postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    return Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
                }
            }).showImageForEmptyUri(R.drawable.media_loader).showImageOnFail(R.drawable.media_loader).cacheInMemory(true)
            .cacheOnDisc().considerExifParams(true).build();

    public static void ImageLoadRound(Context mContext, String URl, ImageView imgView,
                                      DisplayImageOptions.Builder Display_options) {
        // Changes the caller's builder in place, so these settings stay on a shared builder such
        // as option_Round_Image for later calls.
        Display_options.showImageOnLoading(R.drawable.round_default_placeholder).showImageForEmptyUri(R.drawable.round_default_placeholder).showImageOnFail(R.drawable.round_default_placeholder).cacheInMemory(true).cacheInMemory(true).cacheOnDisc(true);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(Display_options.build()).memoryCache(new WeakMemoryCache()).build();

        // The singleton is fetched and given this call's configuration on every display, not once
        // at startup.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        imageLoader.displayImage(URl, imgView, Display_options.build(), animateFirstListener);
    }

    /**
     * @param imgUrl path of the image
     * @param context
     * @return absolute path of the downloaded image, else an empty string
     */
    public static String isDownloadedImage(String FolderName_ID, String imgUrl, Context context) {
        File dir = Config.createDir(FolderName_ID, context);
        // A URL whose hashCode is -42 maps to "-42.jpg", and different URLs with equal hash codes
        // share one file name.
        String fileName = imgUrl.hashCode() + ".jpg";
        File file = new File(dir, fileName);
        if (file.exists())
            return file.getAbsolutePath();
        else
            return "";
    }

    /**
     * @param imgUrl path of the video
     * @param context
     * @return absolute path of the downloaded video, else an empty string
     */
    public static String isDownloadedVideo(String FolderName_ID, String imgUrl, Context context) {
        File dir = Config.createDir(FolderName_ID, context);
        // Uses the same naming rule as isDownloadedImage but with an .mp4 suffix, so the image and
        // the video for one URL get different files.
        String fileName = imgUrl.hashCode() + ".mp4";
        File file = new File(dir, fileName);
        if (file.exists())
            return file.getAbsolutePath();
        else
            return "";
    }

    public static void ImageLoadSquare(Context mContext, String URl, ImageView imgView,
                                       DisplayImageOptions Display_options) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(Display_options).memoryCache(new WeakMemoryCache()).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        imageLoader.displayImage(URl, imgView, Display_options, animateFirstListener);
    }
}
