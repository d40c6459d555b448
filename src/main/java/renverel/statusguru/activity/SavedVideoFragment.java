/*
 * Fragment that lists saved videos from VideoExtra.getSavedStory in a two-column grid through
 * VideoAdapter, with true as the adapter's third argument. When the list is empty, the grid is
 * hidden and the no_status text is shown in its place. The list is read only when the view is
 * created, so later changes appear only after the view is rebuilt.
 */
package renverel.statusguru.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import renverel.statusguru.R;
import renverel.statusguru.adapter.VideoAdapter;
import renverel.statusguru.helperguru.VideoExtra;

public class SavedVideoFragment extends Fragment {


    GridView gridView;
    VideoAdapter mAdapter;
    VideoExtra utils;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    TextView txtNoStatus;

    /**
     * Takes no arguments; the fragment gets its data from storage in onCreateView, not from a
     * bundle.
     */
    public static SavedVideoFragment newInstance() {
        return new SavedVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saved_image_list, container,
                false);
        init(view);
        return view;

    }

    private void init(View view) {
        utils = new VideoExtra(getActivity());
        imagePaths = utils.getSavedStory(getActivity());
        gridView = view.findViewById(R.id.gridview);
        mAdapter = new VideoAdapter(getActivity(), imagePaths, true);
        gridView.setAdapter(mAdapter);
        txtNoStatus = view.findViewById(R.id.no_status);
        // Has to follow the lines that assign utils and gridView, because the layout step uses
        // both.
        InitGridLayout();

        // An empty list hides the whole grid rather than leaving an empty view on screen.
        if (imagePaths.size() == 0) {
            gridView.setVisibility(View.GONE);
            txtNoStatus.setVisibility(View.VISIBLE);
        }

    }

    private void InitGridLayout() {
        // Same sizing as the image grid: a 720 px screen gives (720 - 6) / 2 = 357 px per column,
        // and the columns stretch to fill any remainder.
        int columnWidth = (utils.getScreenWidth() - 6) / 2;
        gridView.setNumColumns(2);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
    }
}
