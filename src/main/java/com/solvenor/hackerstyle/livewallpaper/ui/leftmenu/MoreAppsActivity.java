/*
 * Shows a "More Apps" screen of five ad images in a random order, each opening the store page of
 * its app when tapped. onCreate builds a list of image-and-package pairs, shuffles it with
 * pickRandomAds and pairs it by index with the five image views. Each view gets a click listener
 * that calls openStore, which tries a market URI first and falls back to a web URL. The toolbar's
 * Up button acts as Back.
 */
package com.solvenor.hackerstyle.livewallpaper.ui.leftmenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.solvenor.hackerstyle.livewallpaper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MoreAppsActivity extends AppCompatActivity {
    ImageView adImage1;
    ImageView adImage2;
    ImageView adImage3;
    ImageView adImage4;
    ImageView adImage5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("More Apps");
        }
        adImage1 = findViewById(R.id.imgAds1);
        adImage2 = findViewById(R.id.imgAds2);
        adImage3 = findViewById(R.id.imgAds3);
        adImage4 = findViewById(R.id.imgAds4);
        // All five views must be found here, because the loop below writes to every slot of
        // imageViews.
        adImage5 = findViewById(R.id.imgAds5);
        // Ads to show
        List<AdItem> adItems = new ArrayList<>();
        adItems.add(new AdItem(R.drawable.ads_face_analysis, "com.golden.ratio.face"));
        adItems.add(new AdItem(R.drawable.ads_cutewallpaper, "com.solvenor.cutewallpaper"));
        adItems.add(new AdItem(R.drawable.ads_rolling, "com.solvenor.rollingapp"));
        adItems.add(new AdItem(R.drawable.ads_call, "com.judi.callcolor"));
        adItems.add(new AdItem(R.drawable.ads_symbol, "com.macbookpro.macintosh.coolsymbols"));

        // Create a list of ImageViews
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(adImage1);
        imageViews.add(adImage2);
        imageViews.add(adImage3);
        imageViews.add(adImage4);
        imageViews.add(adImage5);

        // Pick random ads
        List<AdItem> randomAds = pickRandomAds(adItems, adItems.size());

        // Set the picked ads to the ImageViews
        for (int i = 0; i < randomAds.size(); i++) {
            // A final local per iteration lets each listener keep its own ad instead of sharing
            // the loop index.
            final AdItem adItem= randomAds.get(i);
            imageViews.get(i).setImageResource(adItem.getImageRes());
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(adItem.getPackageName());
                }
            });
        }
    }
    public void openStore(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This ID represents the Home or Up button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds one ad: a drawable resource to show and the package whose store page a tap opens.
     */
    class AdItem {
        int imageRes;
        String packageName;

        /**
         * The image view argument is not stored; only the resource and package are kept.
         */
        public AdItem(int imageRes, String packageName, ImageView imageView) {
            this.imageRes = imageRes;
            this.packageName = packageName;
        }
        public AdItem(int imageRes, String packageName) {
            this.imageRes = imageRes;
            this.packageName = packageName;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    // Method to pick random ads
    private List<AdItem> pickRandomAds(List<AdItem> adItems, int count) {
        // Copies into a new list so shuffling never reorders the caller's list; count must not
        // exceed the size, or subList throws.
        List<AdItem> randomAds = new LinkedList<>(adItems);
        Collections.shuffle(randomAds);
        return randomAds.subList(0, count);
    }
}
