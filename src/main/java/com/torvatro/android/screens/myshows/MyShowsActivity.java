/*
 * A plain ListView shows the side-loading manager's downloads through an inner adapter that
 * rereads them on every notify. The activity listens to the manager only between onStart and
 * onStop: state changes rebuild the list, progress updates go straight to the row already showing
 * that download, found in a map the adapter fills in getView. Clicking a finished download asks
 * the manager to check its licence, with a pane-less flow for prompts, and opens the player on the
 * file only when that check passes.
 */
package com.torvatro.android.screens.myshows;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.adapter.SwipeListAdapterBase;
import com.torvatro.android.adapter.items.ListItemModel;
import com.torvatro.android.astound.R;
import com.torvatro.android.screens.ContentPaneFlowDelegate;
import com.torvatro.android.screens.videoplayer.VideoPlayerActivity;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.stream.sideload.SideLoadingManager;
import com.torvatro.uimodels.model.stream.sideload.SideLoadingProgressModel;
import com.torvatro.uimodels.model.stream.sideload.SideLoadingProgressState;
import com.torvatro.util.AndroidDeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My Shows: the shows downloaded (or being downloaded) to this device, one SideLoadingItemViewHolder row
 * each, following the downloads as they move on. Its title is "Shows on this phone" when only the shows
 * on the device are asked for. A finished row opens the player on the downloaded file once its kept
 * expiry and licence facts let it play; a row's Delete, uncovered by swiping, removes its download.
 */
public class MyShowsActivity extends AppCompatActivity implements MyShowsActionHandler,
        SwipeListAdapterBase.ItemListener, SideLoadingManager.Listener {
    public static final String EXTRA_SHOWS_ON_DEVICE = "showsOnDevice";
    /**
     * A field, so its first download list is read when the activity is constructed, before
     * onCreate.
     */
    private final DownloadsAdapter adapter = new DownloadsAdapter();
    /** Shows the expiry and licence prompts of the downloads; no content pane is reset. */
    private ContentPaneFlowDelegate flow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getBooleanExtra(EXTRA_SHOWS_ON_DEVICE, false)
                ? getString(R.string.LOGIN_SHOWS_ON_DEVICE, AndroidDeviceUtils.getDeviceTypeName(this))
                : getString(R.string.MY_SHOWS));
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
        // Made with no pane; it still follows this activity's lifecycle, moving to the background
        // on pause and ending on destroy.
        flow = new ContentPaneFlowDelegate(this, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ModelLocator.getSideLoadingManager().setListener(this);
        // Rereads the downloads, which may have moved on while no listener was set.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        ModelLocator.getSideLoadingManager().setListener(null);
        super.onStop();
    }

    @Override
    public void onSideLoadingChanged(SideLoadingProgressModel model, boolean stateChanged) {
        SideLoadingItemViewHolder row = adapter.rows.get(model);
        // A new state can change a row's layout, as finished rows differ, and a download with no
        // row has nothing to update, so both rebuild the list; otherwise only that row's progress
        // is refreshed. Example: a running download reported as DONE with stateChanged true is
        // redrawn as a finished row.
        if (stateChanged || row == null) {
            adapter.notifyDataSetChanged();
        } else {
            row.updateProgress(model);
        }
    }

    @Override
    public boolean isDownloadActionAllowed() {
        return !isFinishing();
    }

    @Override
    public void onDownloadAction(String orderableItemUniqueId) {
        TivoLogger.d("MyShowsActivity", "Download action on " + orderableItemUniqueId);
    }

    @Override
    public void onItemClick(ListItemModel item) {
        // The cast holds because each row is built with its SideLoadingProgressModel as the
        // clicked item.
        SideLoadingProgressModel model = (SideLoadingProgressModel) item;
        // A download that is not DONE does nothing; the licence check runs only for a DONE one,
        // and the player opens only when it returns true.
        if (model.getSideLoadingProgressState() == SideLoadingProgressState.DONE
                && ModelLocator.getSideLoadingManager().checkLicence(model, flow)) {
            startActivity(new Intent(this, VideoPlayerActivity.class)
                    .putExtra(VideoPlayerActivity.EXTRA_DOWNLOADED_FILE, model.getFile().getPath()));
        }
    }

    private class DownloadsAdapter extends SwipeListAdapterBase {
        private List<SideLoadingProgressModel> items = ModelLocator.getSideLoadingManager().getDownloads();
        /** The row now showing each download. */
        private final Map<SideLoadingProgressModel, SideLoadingItemViewHolder> rows = new HashMap<>();

        @Override
        public void notifyDataSetChanged() {
            // Reread before the redraw, so getCount and getView see the current downloads.
            items = ModelLocator.getSideLoadingManager().getDownloads();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; the list is reread on every notify, so an id does not stay
            // with one download across changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SideLoadingProgressModel model = items.get(position);
            boolean done = model.getSideLoadingProgressState() == SideLoadingProgressState.DONE;
            View view = getLayoutInflater().inflate(R.layout.myshows_sideloading_item, parent, false);
            // A finished download's row has no download status views.
            SideLoadingItemViewHolder row = new SideLoadingItemViewHolder(view, model, MyShowsActivity.this,
                    MyShowsActivity.this, null, !done, MyShowsActivity.this);
            row.bind(model, null);
            view.findViewById(R.id.swipeDeleteButton).setOnClickListener(
                    v -> ModelLocator.getSideLoadingManager().deleteSideLoading(model.getOrderableItemUniqueId()));
            // Finished rows swap the percentage for a Downloaded label and the downloaded size,
            // formatted short by Android's Formatter.
            if (done) {
                row.percentProgress.setVisibility(View.GONE);
                row.stateView.setText(R.string.MYSHOWS_STATUS_DOWNLOADED);
                row.sizeView.setText(Formatter.formatShortFileSize(MyShowsActivity.this, model.getDownloadedSize()));
                row.sizeView.setVisibility(View.VISIBLE);
            }
            // Recorded so onSideLoadingChanged can update this row without a rebuild; a later
            // getView for the same download replaces the entry.
            rows.put(model, row);
            return view;
        }
    }
}
