/*
 * Feeds a ViewPager with one ImageView per page. The adapter fixes its own copy of the advert list
 * at construction, so a later change to the caller's list needs a new adapter. The page count and
 * the page-to-advert mapping together make the pager loop. getDotCount gives the true count for an
 * indicator.
 */
package com.talromex.mway.xjmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.Advert;
import com.talromex.mway.xjmusic.share.ShareUtils;
import com.talromex.mway.xjmusic.ui.fragment.RecommendFragment;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;

/**
 * Advert images for the looping pager. With two adverts or more the page count is endless and
 * page p shows advert p % count; with none, one page shows the default logo. Tapping an advert
 * shares it.
 */
public class AdvertsPagerAdapter extends PagerAdapter {

    private final Context context;
    /** A copy: the caller refills its own list before building the next adapter. */
    private final ArrayList<Advert> adverts;

    public AdvertsPagerAdapter(Context context, ArrayList<Advert> adverts) {
        this.context = context;
        // Copied so that clearing or refilling the caller's list cannot change getCount while the
        // pager is showing.
        this.adverts = new ArrayList<Advert>(adverts);
    }

    /** One dot per advert, and one for the default page. Never 0. */
    public int getDotCount() {
        return adverts.isEmpty() ? 1 : adverts.size();
    }

    @Override
    public int getCount() {
        // With two or more adverts the pager gets Integer.MAX_VALUE pages and never reaches an
        // end. With one advert there is a single page, so it does not scroll onto copies of
        // itself. With none there is a single page holding the logo.
        return adverts.size() > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (adverts.isEmpty()) {
            image.setImageResource(R.drawable.default_song_and_ad_logo);
        } else {
            // Wraps the page number onto the list. With 3 adverts, page 7 shows advert 7 % 3 = 1,
            // and pages 0, 3, 6 all show advert 0.
            final Advert advert = adverts.get(position % adverts.size());
            // The image URL comes from the song-logo builder with 1 as its first argument and the
            // advert id, where SongListAdapter passes 2 and a singer id.
            ImageLoader.getInstance().displayImage(
                    TaskController.getInstance().produceGetSongLogoUrl(1, advert.getAdId()), image,
                    RecommendFragment.getDisplayImageOptions());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the constructor's context, so the adapter must be built with an
                    // Activity or a tap throws ClassCastException.
                    ShareUtils.selectPlatformThenShareAd((Activity) context, advert.getAdTitle(),
                            advert.getAdUrl());
                }
            });
        }
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity and destroyItem casts the key back to View.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
