/*
 * A dialog pane reads its catalogue item from the fragment arguments, fills its texts, and offers
 * Watch and, for recordings only, Download. Watch disables both buttons and hands the item's id to
 * a streaming flow made on first use; that flow calls reset() when it ends, which enables them
 * again. Download queues the id with the side-loading manager and leaves the buttons as they are.
 */
package com.torvatro.android.screens.content.infopane;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.ContentPaneFlowDelegate;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.explore.ExploreItem;

/**
 * The content pane: a catalogue item's title, subtitle and description, with Watch and, for a
 * recording on the DVR, Download. Watch holds both actions back until reset().
 */
public class InfoPaneFragment extends DialogFragment implements InfoPane {
    public static final String TAG = "InfoPane";
    private static final String ARG_ITEM = "item";
    private ExploreItem item;
    private Button watchButton;
    private Button downloadButton;
    private ContentPaneFlowDelegate flowDelegate;

    public static InfoPaneFragment newInstance(ExploreItem item) {
        InfoPaneFragment pane = new InfoPaneFragment();
        Bundle args = new Bundle();
        // The item travels in the arguments as a Serializable, so a recreated pane reads it again
        // in onCreateView.
        args.putSerializable(ARG_ITEM, item);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        item = (ExploreItem) requireArguments().getSerializable(ARG_ITEM);
        View pane = inflater.inflate(R.layout.info_pane, container, false);
        ((TextView) pane.findViewById(R.id.info_pane_title)).setText(item.getTitle());
        setOptionalText(pane.findViewById(R.id.info_pane_subtitle), item.getSubtitle());
        setOptionalText(pane.findViewById(R.id.info_pane_description), item.getDescription());
        watchButton = pane.findViewById(R.id.info_pane_watch);
        watchButton.setOnClickListener(v -> {
            // Disabled before the flow starts, so a second tap cannot start another stream while
            // this one runs.
            setActionsEnabled(false);
            startStreamingFlow();
        });
        downloadButton = pane.findViewById(R.id.info_pane_download);
        downloadButton.setVisibility(item.isRecording() ? View.VISIBLE : View.GONE);
        downloadButton.setOnClickListener(v -> queueDownload());
        return pane;
    }

    private static void setOptionalText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view, so the pane shows no blank line for it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Starts the streaming flow for the item; the flow calls reset() when it ends. */
    void startStreamingFlow() {
        // One flow per pane: later taps reuse it rather than adding another lifecycle observer
        // through the flow's constructor.
        if (flowDelegate == null) {
            flowDelegate = new ContentPaneFlowDelegate(requireActivity(), this);
        }
        flowDelegate.watch(item.getId());
    }

    /** Queues the recording for download to the device (PENDING in the shows on the device). */
    void queueDownload() {
        ModelLocator.getSideLoadingManager().queue(item.getId());
    }

    private void setActionsEnabled(boolean enabled) {
        watchButton.setEnabled(enabled);
        downloadButton.setEnabled(enabled);
    }

    @Override
    public void reset() {
        // Enables both buttons; a Download hidden for a non-recording stays hidden.
        setActionsEnabled(true);
    }
}
