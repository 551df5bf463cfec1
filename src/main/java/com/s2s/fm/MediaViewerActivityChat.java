/*
 * Shows one image full screen inside a single-page ViewPager. The image comes from a URL or a
 * local file path passed in the intent. The static getIntent builds the launching intent. onCreate
 * then sets up the global ImageLoader, binds the views through VHolder, and finally calls setIMage
 * to attach the adapter. The done button and the back key both close the screen with a fade
 * transition.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.s2s.fm.utility.BaseActivity;

public class MediaViewerActivityChat extends BaseActivity implements View.OnClickListener {

    private Handler reload = new Handler();
    private VHolder mVHolder;
    private String URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_viewer_chat_activity);
        // The shared ImageLoader has to be initialized before instantiateItem calls displayImage,
        // which is why this runs before setIMage sets the adapter.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        initialization();
        setIMage();
    }

    private void setIMage() {
        URL = getIntent().getStringExtra("URL");
        Log.d("MediaViewerActivityChat", "Received URL: " + URL);
        // Without a URL extra no adapter is attached and the pager stays empty.
        if (URL != null) {
            Log.d("MediaViewerActivityChat", "Setting up ViewPager with URL: " + URL);
            mVHolder.mViewPager.setAdapter(new ViewPagerAdapter(URL));
            // getCount is fixed at one, so the pager shows that single page whatever posi holds.
            mVHolder.mViewPager.setCurrentItem(getIntent().getIntExtra("posi", 0));
        } else {
            Log.d("MediaViewerActivityChat", "URL is null!");
        }
    }

    private void initialization() {
        mVHolder = new VHolder(findViewById(R.id.main_container_rl), this);
    }

    /**
     * The extra keys URL and posi must match the ones read in setIMage.
     */
    public static Intent getIntent(Context mCon, String URL, int posi) {
        Intent mInt = new Intent(mCon, MediaViewerActivityChat.class);
        mInt.putExtra("URL", URL);
        mInt.putExtra("posi", posi);
        return mInt;
    }

    class VHolder {
        ViewPager mViewPager;
        private ImageButton mDoneTV;
        private TextView mTitleTv;

        /**
         * The views are looked up through the enclosing activity's findViewById, so the layout
         * must already be set when this runs, as it is in onCreate.
         */
        public VHolder(View parent, View.OnClickListener iClick) {
            mViewPager = (ViewPager) findViewById(R.id.myfivepanelpager);
            mDoneTV = (ImageButton) findViewById(R.id.left_ib);
            mTitleTv = (TextView) findViewById(R.id.title_tv);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int postion) {
                }

                @Override
                public void onPageScrolled(int pos, float posOff, int posOffPx) {
                    reload.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 5);
                }

                @Override
                public void onPageScrollStateChanged(int pos) {
                }
            });
            mDoneTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds one image location, either a URL or a file path, despite the field's name.
         */
        String imageArray;

        public ViewPagerAdapter(String imgArray_) {
            imageArray = imgArray_;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
        @Override
        public int getCount() {
            return 1;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
        @Override
        public Object instantiateItem(View container, final int content) {
            View mView = getLayoutInflater().inflate(R.layout.setting_view_pager_multiple, null);
            ImageLoader imgLoader = ImageLoader.getInstance();
            TouchImageView viewpagerImage = (TouchImageView) mView.findViewById(R.id.img_pager);
            TextView viewImageNumber = (TextView) mView.findViewById(R.id.number_of_image_tv);
            
            Log.d("MediaViewerActivityChat", "Loading image: " + imageArray);
            
            // Check if URL starts with http:// or https://
            if (imageArray.startsWith("http://") || imageArray.startsWith("https://")) {
                Log.d("MediaViewerActivityChat", "Loading URL with ImageLoader: " + imageArray);
                try {
                    imgLoader.displayImage(imageArray, viewpagerImage);
                } catch (Exception e) {
                    Log.e("MediaViewerActivityChat", "Error loading image from URL: " + e.getMessage());
                    // Fallback: try loading as file
                    viewpagerImage.setImageBitmap(BitmapFactory.decodeFile(imageArray));
                }
            } else {
                Log.d("MediaViewerActivityChat", "Loading local file with BitmapFactory: " + imageArray);
                // Try loading as local file
                try {
                    viewpagerImage.setImageBitmap(BitmapFactory.decodeFile(imageArray));
                } catch (Exception e) {
                    Log.e("MediaViewerActivityChat", "Error loading local file: " + e.getMessage());
                }
            }
            ((ViewPager) container).addView(mView, 0);
            return mView;
        }
        @Override
        public Parcelable saveState() {
            // No pager state is saved, so the page is rebuilt from the intent each time.
            return null;
        }
    }

    @Override
    public void onClick(View v) {

    }


}
