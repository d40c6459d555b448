/*
 * Backs a GridView with a list of file paths. Each cell is an inflated grid_item whose image Glide
 * loads from its path. A tap starts ImageSlideshow with the whole list, the tapped index and the
 * saved flag given at construction. VideoAdapter reuses the same cells but clears the tap.
 */
package renverel.statusguru.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renverel.statusguru.R;
import renverel.statusguru.activity.ImageSlideshow;

/**
 * One grid cell per path, loaded by Glide; a tap opens ImageSlideshow at that path.
 */
public class ImageAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<String> mFilePaths;
    boolean mIsSaved;

    public ImageAdapter(Context context, ArrayList<String> filePaths, boolean isSaved) {
        mContext = context;
        // The list is held, not copied, so later changes the caller makes to it show up in
        // getCount and in the extras of later taps.
        mFilePaths = filePaths;
        mIsSaved = isSaved;
    }

    @Override
    public int getCount() {
        return mFilePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The index doubles as the id, so ids follow positions rather than paths.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.grid_image);
        Glide.with(mContext).load(mFilePaths.get(position)).into(imageView);

        // The listener is set on every call, including for a recycled convertView, so a tap
        // carries this call's position rather than the one the view was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageSlideshow.class);
                // ImageSlideshowTest.open starts the viewer with the same three keys.
                intent.putStringArrayListExtra("images", mFilePaths);
                intent.putExtra("position", position);
                intent.putExtra("issaved", mIsSaved);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
