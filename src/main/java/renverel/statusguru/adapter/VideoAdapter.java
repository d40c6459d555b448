package renverel.statusguru.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One grid cell per saved video, showing the frame that Glide takes from it. Videos have no
 * viewer, so a tap does nothing.
 */
public class VideoAdapter extends ImageAdapter {

    public VideoAdapter(Context context, ArrayList<String> filePaths, boolean isSaved) {
        super(context, filePaths, isSaved);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(null);
        return view;
    }
}
