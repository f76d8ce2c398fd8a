/*
 * Application subclass that, once created, installs an image client so that loads made through
 * Application's image client go to Universal Image Loader. Each load sets the loader up with its
 * default configuration if nothing has yet. It then builds display options with memory and disk
 * caching and, when an option is given, adds a fallback image and a circular or rounded displayer.
 */
package com.aldevik.smartschool;

import android.widget.ImageView;

import com.aldevik.common.commapp.BaseApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import per.xjx.xand.core.application.Application;
import per.xjx.xand.part.image.IFacilityImage;

/**
 * The app's Application: MyApp.getInstance() is the app Context, and Application.getImageClient()
 * loads images through Universal Image Loader.
 */
public class MyApp extends BaseApp {

    @Override
    public void onCreate() {
        // The base setup runs before the image client is installed.
        super.onCreate();
        Application.setImageClient(new ImageClient());
    }

    /**
     * Hands image loads on to Universal Image Loader (set up with its defaults if nothing else
     * set it up first).
     */
    private class ImageClient implements IFacilityImage {

        @Override
        public void loadImage(ImageView view, String url) {
            // A load without options gets caching only, with no fallback image and no shaped
            // displayer.
            loadImage(view, url, null);
        }

        @Override
        public void loadImage(ImageView view, String url, Option option) {
            ImageLoader loader = ImageLoader.getInstance();
            // Initialisation is checked on every load, so the first image load pays for setting
            // the loader up with its defaults.
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(MyApp.this));
            }
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true);
            if (option != null) {
                if (option.getFailImageResource() != 0) {
                    // A resource id of 0 means no fallback; otherwise the same image stands in
                    // both when loading fails and when the url is empty.
                    builder.showImageOnFail(option.getFailImageResource())
                            .showImageForEmptyUri(option.getFailImageResource());
                }
                // A circle wins over a corner radius: with both set the image is drawn round, and
                // a radius of 0 or less leaves the plain display.
                if (option.isDisplayCircle()) {
                    builder.displayer(new CircleBitmapDisplayer());
                } else if (option.getCornerRadius() > 0) {
                    builder.displayer(new RoundedBitmapDisplayer(option.getCornerRadius()));
                }
            }
            loader.displayImage(url, view, builder.build());
        }
    }
}
