/*
 * Full-screen swipeable viewer for a list of image paths passed in the launching intent as
 * "images", "position" and "issaved". A ViewPager with the inner CustomPagerAdapter loads each
 * path with Glide into a zoomable view; mPosition and the page counter follow the selected page.
 * The action buttons work on the path at mPosition: download copies it into a folder named after
 * the app (only for lists that are not saved), share and repost send it out, and delete (only for
 * saved lists) removes the file and drops it from the list. The interstitial is offered through
 * showAd after a save, after enough swipes and on back navigation; a flag on AppExtra gates it.
 */
package renverel.statusguru.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import renverel.statusguru.R;
import renverel.statusguru.helperguru.AppExtra;
import renverel.statusguru.helperguru.TouchImageViewZoom;

public class ImageSlideshow extends AppCompatActivity {

    ViewPager viewPager;
    Toolbar toolbar;
    TextView txtPageNumber, txtDelete, txtDownload, txtShare, txtRepost;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Index of the page on screen. Every button handler reads imagePaths at this index.
     */
    int mPosition = 0;
    /**
     * True when the list shows saved copies. It turns delete on and download off in initView.
     */
    boolean isSaved = false;
    CustomPagerAdapter adapterviewpager;
    AdView mAdMobAdView;
    /**
     * Overwritten by the adapter with the path of each page it builds. Because the pager also
     * builds neighbouring pages, this need not be the visible page.
     */
    public String downloadURL;
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slideshow);
        // Without extras the list stays empty and the position stays 0.
        if (getIntent().getExtras() != null) {
            mPosition = getIntent().getIntExtra("position", 0);
            imagePaths = getIntent().getStringArrayListExtra("images");
            isSaved = getIntent().getBooleanExtra("issaved", false);
        }
        // initView has to run before setClick, which attaches listeners to the views initView
        // looks up. loadFullAdd creates the interstitial that showAd later uses.
        initView();
        loadAd();
        setClick();
        loadFullAdd();
    }

    private void initView() {
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtDownload = findViewById(R.id.txt_download);
        txtShare = findViewById(R.id.txt_share);
        txtRepost = findViewById(R.id.txt_repost);
        txtPageNumber = findViewById(R.id.txt_page_number);
        txtDelete = findViewById(R.id.txt_delete);

        if (isSaved) {
            txtDelete.setVisibility(View.VISIBLE);
            txtDownload.setVisibility(View.GONE);
        } else {
            txtDelete.setVisibility(View.GONE);
            txtDownload.setVisibility(View.VISIBLE);
        }

        viewPager = findViewById(R.id.viewpager);
        adapterviewpager = new CustomPagerAdapter(this, imagePaths);
        viewPager.setAdapter(adapterviewpager);
        // Jumps to the tapped item before the page listener is added, so this first selection does
        // not reach onPageSelected. It is counted once directly below instead.
        viewPager.setCurrentItem(mPosition);

        // One-based label: position 2 in a list of 5 shows "3/5".
        txtPageNumber.setText(String.valueOf(mPosition + 1) + "/" + String.valueOf(imagePaths.size()));
        // The counter lives on AppExtra, so views add up across openings of this screen. Opening
        // the viewer counts as one view.
        AppExtra.adCounter++;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                txtPageNumber.setText(String.valueOf(mPosition + 1) + "/" + String.valueOf(imagePaths.size()));
                AppExtra.adCounter++;
                // After more than 10 views, every further swipe calls showAd. This class never
                // resets the counter.
                if (AppExtra.adCounter > 10) {
                    showAd();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Turns each page about its vertical axis by -30 degrees per page of offset. The
                // centred page (0) stays flat, and a page half off to the right (0.5) is turned
                // -15 degrees.
                page.setRotationY(position * -30);
            }
        });
    }

    private void setClick() {
        txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Besides choosing the destination, getFilename creates it as an empty file,
                    // which copyFile then fills.
                    File destfilename = getFilename(imagePaths.get(mPosition));
                    File srcfilename = new File(imagePaths.get(mPosition));

                    // Null means a file with the same name already exists in the save folder, so
                    // nothing is copied.
                    if (destfilename == null) {
                        AppExtra.displayToast(ImageSlideshow.this, "Story Already Saved !", Toast.LENGTH_LONG);
                    } else {

                        copyFile(srcfilename, destfilename);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File filename = new File(imagePaths.get(mPosition));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/jpg");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filename));
                // The intent is built first, but the chooser opens only if the source file still
                // exists.
                if (filename.exists()) {
                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                } else {
                    AppExtra.displayToast(ImageSlideshow.this, "Error while sharing", Toast.LENGTH_LONG);
                }

            }
        });

        txtRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File filename = new File(imagePaths.get(mPosition));
                Uri bmpUri = Uri.fromFile(filename);
                if (bmpUri != null) {

                    // Construct a ShareIntent with link to image
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("image/*");
                    // The package restriction limits the send to WhatsApp; the chooser is still
                    // wrapped around it.
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(Intent.createChooser(shareIntent, "Share this story to Whatsapp.."));
                }

            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteAlert();
            }
        });
    }

    private void showDeleteAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder
                .setMessage("Are you sure you want to delete?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                        dialog.dismiss();

                        // Uses mPosition as it stands when Yes is pressed, not when the dialog was
                        // opened.
                        File filename = new File(imagePaths.get(mPosition));
                        deleteImage(filename);

                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the save target from the last path segment of the source; for example, "/a/b/abc.jpg"
     * gives "abc.jpg". With external storage mounted, the target is that name inside an app-named
     * folder under the external root. Otherwise it goes under the same folder name inside the
     * internal files directory. Returns null when the target already exists. Otherwise it creates
     * the file empty and returns it, so the caller must fill or remove it.
     */
    public File getFilename(String filename) throws IOException {
        File mediaStorageDir = null;
        File mediaFile = null;
        String filepath_name = filename.substring(filename.lastIndexOf("/") + 1);

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

            mediaFile = new File(mediaStorageDir.getAbsolutePath() + "/" + filepath_name);
            if (!mediaStorageDir.exists()) {
                // mkdir creates only the app folder itself and relies on the external root being
                // present.
                mediaStorageDir.mkdir();
            }
            if (mediaFile.exists()) {
                return null;
            } else {
                mediaFile.createNewFile();
            }
        } else {
            mediaFile = new File(getFilesDir(),
                    getString(R.string.app_name) + "/" + filepath_name);
            if (mediaFile.exists()) {
                return null;
            } else {
                // The internal branch uses mkdirs, which creates every missing parent of the
                // target.
                mediaFile.getParentFile().mkdirs();
                mediaFile.createNewFile();
            }
        }

        return mediaFile;
    }

    /**
     * Copies in 1024-byte chunks, then toasts, registers the file with the media scanner and tries
     * the interstitial. On a copy error it logs, removes the partial destination and toasts an
     * error instead.
     */
    public void copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        boolean saved = false;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The streams are closed here and again in finally. A second close of a file stream
            // does nothing, and the finally pass covers the paths that threw.
            in.close();
            out.flush();
            out.close();
            // Set only after every byte is written and both streams are closed, so any failure
            // before this leaves saved false.
            saved = true;
        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        if (!saved) {
            // An empty or partial copy would later read as already saved.
            dst.delete();
            AppExtra.displayToast(this, "Error while saving", Toast.LENGTH_LONG);
            return;
        }

        AppExtra.displayToast(this, "Saved Successfully", Toast.LENGTH_LONG);

        // From KitKat on, only the new file is scanned. Older versions get a media-mounted
        // broadcast that points at the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(this,
                    new String[]{dst.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                        }
                    });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(dst)));
        }
        // The interstitial is offered only after a successful save.
        showAd();
    }

    public void deleteImage(File file_to_delete) {
        // A missing file only shows an error toast and leaves the list and pager unchanged.
        if (file_to_delete.exists()) {
            file_to_delete.delete();
            callBroadCast();
        } else {
            AppExtra.displayToast(this, "Problem occured while deleting", Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs after a deletion. It rescans the whole external storage root rather than just the
     * removed file, then drops the current entry from the list and refreshes the pager. The screen
     * closes when nothing is left.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                }
            });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        AppExtra.displayToast(this, "Deleted", Toast.LENGTH_LONG);

        // mPosition is an int, so this removes by index, not by value. The adapter reads this same
        // list, so its count drops too.
        imagePaths.remove(mPosition);
        // For example, deleting index 1 of 3 leaves 2 items and mPosition stays 1, so the label
        // reads "2/2".
        txtPageNumber.setText(String.valueOf(mPosition + 1) + "/" + String.valueOf(imagePaths.size()));

        adapterviewpager.notifyDataSetChanged();
        if (imagePaths.size() == 0) {
            // Deleting the last item closes the viewer, and that also goes through showAd.
            onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        } catch (Exception e) {

        }
        // Runs on every back navigation after the activity has begun finishing, so the
        // interstitial appears over the screen underneath.
        showAd();
    }

    /**
     * One interstitial is created and loaded per activity creation, with the ad unit ID taken from
     * string resources.
     */
    public void loadFullAdd() {
        mInterstitialAd = new InterstitialAd(ImageSlideshow.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Same hide-until-loaded banner pattern as the listing screen.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the interstitial only while AppExtra.isAdOpened is true. Both the opened and the
     * closed callbacks clear the flag, so later calls do nothing until it is set true again. The
     * listener is replaced on each call. Ad callbacks arrive after this method returns, so the
     * listener set just below still receives them.
     */
    private void showAd() {
        if (AppExtra.isAdOpened) {
            mInterstitialAd.show();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AppExtra.isAdOpened = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AppExtra.isAdOpened = false;
            }
        });

    }

    /**
     * getCount and instantiateItem read the activity's imagePaths directly. That is the same list
     * object passed in, so removals made in callBroadCast show up here.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;
        ArrayList<String> mImagePaths;
        /**
         * Holds only the view of the page built most recently.
         */
        TouchImageViewZoom imgFull;

        public CustomPagerAdapter(Context context, ArrayList<String> imagePaths) {
            mContext = context;
            mImagePaths = imagePaths;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.custom_image_view, collection, false);
            // The page is added to the container and returned as its own key, which
            // isViewFromObject then matches by identity.
            collection.addView(layout);

            imgFull = layout.findViewById(R.id.full_image);
            downloadURL = imagePaths.get(position);

            Glide.with(mContext).load(downloadURL).into(imgFull);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged. After a deletion, pages then reload with the shifted paths
            // instead of showing stale images.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
