/*
 * Process-wide holder for objects that screens pass to each other: the image list for preview, a
 * sickness history and a weather object. At startup it also initialises the Frontia base class and
 * the Universal Image Loader.
 */
package com.pelrelio.android;

import com.baidu.frontia.FrontiaApplication;
import com.pelrelio.android.database.FeNoDb;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.thinkpage.sdk.TPWeather;

import java.util.List;

public class FeNOApplication extends FrontiaApplication {

    /**
     * Holds the caller's list reference as given, so the preview reads the same entries the add
     * screen edits.
     */
    private List<FeNoDb.FenoSicknessImage> sicknessImages;
    private FeNoDb.SicknessHistory sicknessHistory;

    private TPWeather tpWeather; // 天气

    public List<FeNoDb.FenoSicknessImage> getSicknessImages() {
        return sicknessImages;
    }

    public void setSicknessImages(List<FeNoDb.FenoSicknessImage> sicknessImages) {
        this.sicknessImages = sicknessImages;
    }

    public FeNoDb.SicknessHistory getSicknessHistory() {
        return sicknessHistory;
    }

    public void setSicknessHistory(FeNoDb.SicknessHistory sicknessHistory) {
        this.sicknessHistory = sicknessHistory;
    }

    public TPWeather getTpWeather() {
        return tpWeather;
    }

    public void setTpWeather(TPWeather tpWeather) {
        this.tpWeather = tpWeather;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrontiaApplication.initFrontiaApplication(this);
        //Initialize the Universal Image Loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // This must run before any displayImage call, such as in the add screen's setImageView.
        // The config lowers loader thread priority, keeps one size per image in memory, names disk
        // cache files by MD5, and loads the most recent requests first.
        ImageLoader.getInstance().init(config);
    }
}
