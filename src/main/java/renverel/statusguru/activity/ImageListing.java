/*
 * Activity that shows a two-column grid of image paths from ImageExtra.getFilePathsWs, drawn by
 * ImageAdapter, plus a banner ad. onCreate calls init first: init sets up the toolbar, loads the
 * paths, attaches the adapter and shows a "No story found" dialog when there are none.
 * InitGridLayout runs next and uses the utils and gridView that init assigned. Back navigation,
 * including the toolbar home arrow, finishes the screen with a slide-out animation.
 */
package renverel.statusguru.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import renverel.statusguru.R;
import renverel.statusguru.adapter.ImageAdapter;
import renverel.statusguru.helperguru.ImageExtra;

public class ImageListing extends AppCompatActivity {


    GridView gridView;
    AdView mAdMobAdView;
    Toolbar toolbar;
    ImageAdapter mAdapter;
    ImageExtra utils;
    /**
     * Starts empty and is replaced in init by the list from ImageExtra, which is also the list
     * handed to the adapter.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelisting);
        // Any exception thrown by init is silently ignored here.
        try {
            init();
        } catch (Exception e) {

        }
        InitGridLayout();
        loadAdd();


    }

    private void loadAdd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        // The banner starts hidden and only onAdLoaded reveals it, so a failed request leaves no
        // empty space in the layout.
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void init() {

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        utils = new ImageExtra(this);
        imagePaths = utils.getFilePathsWs();

        gridView = findViewById(R.id.gridview);

        mAdapter = new ImageAdapter(this, imagePaths, false);

        gridView.setAdapter(mAdapter);


        // An empty result keeps the empty grid on screen and adds a dialog on top of it; the user
        // dismisses it with Ok.
        if (imagePaths.size()==0){
            showAlertNoStory(this);
        }
    }
    public void showAlertNoStory(Context mContext) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("No story found");
        alertDialogBuilder
                .setMessage("Open Whatsapp and check story which you want to download.");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                        dialog.dismiss();
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void InitGridLayout() {
        // Screen width minus 6 px, halved. For example, 1080 gives (1080 - 6) / 2 = 537 px per
        // column. STRETCH_COLUMN_WIDTH then lets both columns grow into any leftover width.
        int columnWidth = (utils.getScreenWidth() - 6) / 2;
        gridView.setNumColumns(2);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // 2 px gaps between columns and rows.
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow set in init arrives here and is handled like the system back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Applied after super.onBackPressed so the slide animation replaces the default exit
            // transition; any exception from it is ignored.
            overridePendingTransition(R.anim.anim_right_in,
                    R.anim.anim_right_out);
        } catch (Exception e) {

        }
    }
}
