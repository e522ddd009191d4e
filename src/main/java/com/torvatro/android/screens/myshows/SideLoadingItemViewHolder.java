/*
 * Binds one sideload download entry to a row of a swipe list, rendering its title, a status line,
 * a progress bar and a tappable download, pause or retry icon. bind stores the model and draws it
 * through updateStateViews and bindTitle. A tap on the icon goes to onDownloadClicked, which
 * passes several gates (resume status, action handler, permission and cellular policy) and then
 * redraws the row for the expected next state before asking the sideloading manager to start,
 * retry, resume or pause. The model field is set only by bind, so bind must run before the icon is
 * tapped. The context is cast to FragmentActivity for dialogs and retry callbacks, so it must be
 * one.
 */
package com.torvatro.android.screens.myshows;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.torvatro.android.adapter.SwipeListAdapterBase;
import com.torvatro.android.adapter.items.ListItemModel;
import com.torvatro.android.astound.R;
import com.torvatro.android.screens.SideLoadRetryCallback;
import com.torvatro.android.utils.AccessibilityUtils;
import com.torvatro.android.utils.DialogUtils;
import com.torvatro.android.utils.StringUtils;
import com.torvatro.android.utils.ToastUtils;
import com.torvatro.android.widget.SwipeLayout;
import com.torvatro.android.widget.TivoTextView;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.common.StreamErrorMessages;
import com.torvatro.uimodels.model.stream.sideload.SideLoadErrorCode;
import com.torvatro.uimodels.model.stream.sideload.SideLoadResumeStatus;
import com.torvatro.uimodels.model.stream.sideload.SideLoadingProgressModel;
import com.torvatro.uimodels.model.stream.sideload.SideLoadingProgressState;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.stream.StreamingPolicy;

import unnamed.DialogFactory;
import unnamed.TwoButtonDialog;

/**
 * Views are looked up once in initViews, called from the constructor; the model behind them is
 * replaced on every bind call.
 */
public class SideLoadingItemViewHolder extends SwipeListAdapterBase.ItemViewHolder {
	/**
	 * Model of the sideload shown by this item
	 */
	private SideLoadingProgressModel progressModel;
	/**
	 * Used for strings, colors and toasts, and cast to FragmentActivity whenever a dialog or retry
	 * callback is created.
	 */
	private Context context;
	/**
	 * May be null; when it is non-null and reports a resume in progress, onDownloadClicked ignores
	 * taps.
	 */
	private SideLoadResumeStatus resumeStatus;
	/**
	 * Gates every download tap through isDownloadActionAllowed and is told of each action before
	 * the manager is called.
	 */
	private MyShowsActionHandler actionHandler;
	
	/**
	 * Flag to prevent pause button updates while the swipe layout is not idle
	 */
	private boolean updatesSuppressed = false;
	
	/** Flag indicates whether the sideloading status views are shown */
	private boolean statusVisible = true;

	/**
	 * Child 0 is shown when bind receives no model, child 1 when there is a model to display.
	 */
	protected ViewSwitcher itemSwitcher;
	protected TivoTextView titleView;
	protected TivoTextView stateView;
	protected TivoTextView dateView;
	protected TivoTextView sizeView;
	protected TivoTextView subtitleView;
	protected ImageView downloadIcon;
	protected ImageView orderIcon;
	protected CheckBox selectionCheckBox;
	protected ProgressBar percentProgress;
	/**
	 * Child 0 is shown with buttonProgress visible in the RESUME state; child 1 is shown whenever
	 * downloadIcon is configured.
	 */
	protected ViewSwitcher buttonSwitcher;
	protected ProgressBar buttonProgress;
	/**
	 * Its idle state decides whether updateProgress may redraw the pause icon.
	 */
	protected SwipeLayout swipeLayout;
	protected FrameLayout draggedContent;

	/**
	 * progressModel stays null here; it is first set by bind.
	 */
	public SideLoadingItemViewHolder(View convertView,
			ListItemModel listItemModel, SwipeListAdapterBase.ItemListener listener,
			Context activityContext,
			SideLoadResumeStatus resumeStatus,
			Boolean statusVisible,
			MyShowsActionHandler actionHandler) {
		super(convertView, listItemModel, listener);
		this.resumeStatus = resumeStatus;
		// A null statusVisible throws NullPointerException when unboxed.
		this.statusVisible = statusVisible;
		this.context = activityContext;
		this.actionHandler = actionHandler;
		this.initViews(convertView);
	}

	/**
	 * @return {@code false} in case sideloading is permitted for this recording and streaming on the cellular
	 *         network is allowed. {@code true} if sideloading is currently not permitted for this recording
	 *         (premium content or out of home) or the user has to be asked about the cellular network
	 */
	private boolean blockSideLoadIfNotAllowed(SideLoadingProgressState state) {

		// Permission is checked before the cellular policy, so a recording that is not permitted
		// never reaches the cellular prompt. The state is forwarded to the prompt so its positive
		// button can carry out the same action the tap would have done.
		if (!progressModel.isSideLoadingAllowed()) {
			// Not permitted for this recording.
			String title;
			String message;
			String okButton;
			String errorMessage;
			String errorCode;
			
			// Check content
			if (progressModel.isPremiumContent()) {
				// Premium content gets the DRM error text; any other disallowed recording is
				// treated as out of home.
				title = context.getString(R.string.SIDELOAD_NOT_PERMITTED_TITLE);
				message = context.getString(R.string.SIDELOAD_NOT_PERMITTED_BY_CONTENT_PREMIUM);
				okButton = context.getString(R.string.OK);
				
				errorMessage = StreamErrorMessages.getStreamingErrorMessage(StreamErrorEnum.STREAMING_DRM_ERROR, -1);
				errorCode = "DRM_ERROR";
			} else {
				title = context.getString(R.string.SIDELOAD_NOT_PERMITTED_TITLE);
				message = context.getString(R.string.SIDELOAD_NOT_PERMITTED_OUT_OF_HOME);
				okButton = context.getString(R.string.OK);
				
				errorMessage = StreamErrorMessages.getSideLoadingErrorMessage(
						StreamErrorEnum.TRANSCODER_DOWNLOAD_OOH_NOT_ALLOWED, -1);
				errorCode = "Downloading_not_permitted_by_dvr_for_out_of_home";
			}
			
			// single button alert
			DialogUtils.showAlert((FragmentActivity) this.context, null, title, message, okButton, null, null, null,
					errorCode, errorMessage, false);
			// The alert only informs the user; returning true makes the caller skip the action
			// entirely.
			return true;
		} else {
			// permitted for this recording
			if (!StreamingPolicy.isStreamingAllowedOnCellularNetwork()) {
				// asking about possibility to allow streaming on cellular data network
				showCellularPrompt(state);
				// The prompt is asynchronous, so the action runs later from its positive callback
				// and the caller must stop here.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets the state specific views of the cell using the given state as a hint for the current state of the background
	 * download.<p>
	 * This will set icons and visibility for relevant views before
	 * using progress model for the rest of the elements.
	 * @param state
	 */
	private void updateStateViews(SideLoadingProgressState state) {
		// Hidden up front; only updateProgress, reached from the default branch when no recording
		// is in progress, makes it visible again.
		percentProgress.setVisibility(View.INVISIBLE);

		switch (state) {
		case ERROR: {
			// show retry
			buttonSwitcher.setDisplayedChild(1);
			// Icon visibility is not touched in ERROR; it keeps what bind set (visible, or gone in
			// selection mode).
			downloadIcon.setImageResource(R.drawable.ic_error_sideloading);
			downloadIcon.setContentDescription(context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOWNLOAD_FAILED));
			AccessibilityUtils.setClickActionLabel(downloadIcon, 
					this.context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOUBLE_TAP_TO_RETRY));

			// The grey span is for the secondary line and the white span for the primary message.
			ForegroundColorSpan grey70Color = new ForegroundColorSpan(
					ContextCompat.getColor(context,
							R.color.LIST_ITEMS_SECONDARY_COLOR));
			
			ForegroundColorSpan whiteColor = new ForegroundColorSpan(
					ContextCompat.getColor(context,
							R.color.BRIGHT));

			// special case for permanent sideloading errors
			SpannableString spanString;
			// Known permanent errors get a single fully white line with no percentage; all other
			// errors go through the sideload error code checks below.
			switch (progressModel.getErrorType()) {
			case STREAMING_MAX_SESSIONS:
				spanString = SpannableString.valueOf(context.getResources().getString(
						R.string.DOWNLOAD_STATUS_MAX_SESSIONS_ERROR));
				// The span covers the whole text, from 0 to the length, so the entire line is
				// white.
				spanString.setSpan(whiteColor, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				stateView.setText(spanString);
				stateView.setContentDescription(spanString);
				break;
			case TRANSCODER_STATION_DOWNLOADING_NOT_AUTHORISED_OOH:
			case TRANSCODER_CONTENT_DOWNLOADING_NOT_AUTHORISED_OOH:
				spanString = SpannableString.valueOf(context.getResources().getString(
						R.string.DOWNLOAD_STATUS_NOT_AUTHORISED_OOH));
				spanString.setSpan(whiteColor, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				stateView.setText(spanString);
				stateView.setContentDescription(spanString);
				break;
			case TRANSCODER_DOWNLOADING_NOT_AUTHORISED_BY_GEO_LOCATION:
				spanString = SpannableString.valueOf(context.getResources().getString(
						R.string.DOWNLOAD_STATUS_NOT_AUTHORISED_BY_GEO_BLOCK));
				spanString.setSpan(whiteColor, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				stateView.setText(spanString);
				stateView.setContentDescription(spanString);
				break;
			case LOST_NETWORK_CONNECTION:
				spanString = SpannableString.valueOf(context.getResources().getString(
						R.string.STREAMING_NETWORK_LOST));
				spanString.setSpan(whiteColor, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				stateView.setText(spanString);
				stateView.setContentDescription(spanString);
				break;
			default: {
				if (progressModel.getSideLoadErrorCode() == SideLoadErrorCode.NO_RECORDING) {
					spanString = SpannableString.valueOf(context.getResources().getString(
							R.string.DOWNLOAD_STATUS_FAILED_NO_RECORDING));
					spanString.setSpan(whiteColor, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					stateView.setText(spanString);
					stateView.setContentDescription(spanString);
				} else if (progressModel.getSideLoadErrorCode() == SideLoadErrorCode.RECORDING_SEARCH_FAILED) {
					spanString = SpannableString.valueOf(context.getResources().getString(
							R.string.DOWNLOAD_STATUS_FAILED_DVR_NOT_RESPONDING));
					spanString.setSpan(whiteColor, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					stateView.setText(spanString);
					stateView.setContentDescription(spanString);
				} else {
					// default error message 
					String progress = context.getResources().getString(R.string.DOWNLOAD_STATUS_FAILED)
							.concat(StringUtils.formatPercent(progressModel.getDownloadedPercentsProgress()));

					String message = context.getResources().getString(R.string.STATUS_DOWNLOAD_FAILED);
					 
					spanString = SpannableString.valueOf(message + "\n" + progress);
					// Split at message.length(): for a 15-character message, white covers 0 to 15
					// and grey covers 15 to the end, including the newline.
					spanString.setSpan(whiteColor, 0, message.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					spanString.setSpan(grey70Color, message.length(), spanString.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					stateView.setText(spanString);
					stateView.setContentDescription(spanString);
				}

				break;
			}
			}

			break;
		}
        case PENDING: {
            buttonSwitcher.setDisplayedChild(1);
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.ic_download_sideloading);
            downloadIcon.setContentDescription(context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOWNLOAD_WAITING));
            AccessibilityUtils.setClickActionLabel(downloadIcon, 
            		this.context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOUBLE_TAP_TO_START));
			// The visible text appends the percent directly, while the description adds a space
			// and the accessibility percent string.
			stateView.setText(context.getResources().getString(R.string.DOWNLOAD_STATUS_WAITING)
					+ StringUtils.formatPercent(progressModel.getDownloadedPercentsProgress()));
			stateView.setContentDescription(context.getResources().getString(R.string.DOWNLOAD_STATUS_WAITING)+ " " + context.getResources().
					getString(R.string.ACCESSIBILITY_MYSHOWS_DOWNLOAD_PERCENT_DOWNLOADED,
		                    StringUtils.formatPercent(progressModel.getDownloadedPercentsProgress())));
            break;
        }
		case RESUME: {
			// RESUME is also drawn immediately after a tap, before the manager reports a new
			// state, so the spinner in child 0 replaces the icon at once.
			bindTitle();
			buttonSwitcher.setDisplayedChild(0);
			buttonProgress.setVisibility(View.VISIBLE);
			
			// While the recording is still in progress no percent is shown, because the total is
			// not final.
			if (progressModel.isRecordingInProgress()) {
				stateView.setText(context.getResources().getString(R.string.MYSHOWS_STATUS_DOWNLOAD_IN_PROGRESS_WHILE_RECORDING));
				stateView.setContentDescription(context.getResources().getString(R.string.MYSHOWS_STATUS_DOWNLOAD_IN_PROGRESS_WHILE_RECORDING));
			} else {
				stateView.setText(context.getResources().getString(R.string.MYSHOWS_STATUS_DOWNLOAD_IN_PROGRESS,
						StringUtils.formatPercent(progressModel.getDownloadedPercentsProgress())));
				stateView.setContentDescription(context.getResources().getString(R.string.ACCESSIBILITY_MYSHOWS_STATUS_DOWNLOAD_IN_PROGRESS,
		                    StringUtils.formatPercent(progressModel.getDownloadedPercentsProgress())));
			}
			
			break;
		}
		case PAUSED_BY_USER:
		case AUTO_PAUSED: {
			// Both paused states show the same start icon, so tapping again resumes.
			bindTitle();
			buttonSwitcher.setDisplayedChild(1);
			downloadIcon.setVisibility(View.VISIBLE);
			downloadIcon.setImageResource(R.drawable.ic_download_sideloading);
			downloadIcon.setContentDescription(context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOWNLOAD_WAITING));
			AccessibilityUtils.setClickActionLabel(downloadIcon, 
					this.context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOUBLE_TAP_TO_START));

			if (progressModel.isRecordingInProgress()) {
				stateView.setText(context.getResources().getString(
						R.string.MYSHOWS_STATUS_DOWNLOAD_PAUSED_WHILE_RECORDING));
				stateView.setContentDescription(context.getResources().getString(
						R.string.ACCESSIBILITY_MYSHOWS_DOWNLOAD_PAUSED));
			} else {
				stateView.setText(context.getResources().getString(R.string.MYSHOWS_STATUS_DOWNLOAD_PAUSED,
								StringUtils.formatPercent(progressModel.getDownloadedPercentsProgress())));
				stateView.setContentDescription(context.getResources().getString(R.string.ACCESSIBILITY_MYSHOWS_STATUS_DOWNLOAD_PAUSED,
	                    StringUtils.formatPercent(progressModel.getDownloadedPercentsProgress())));
			}
			
			break;
		}
		default: {
			// Covers IN_PROGRESS and any state not listed above. While recording, the pause icon
			// is shown without a percent; otherwise updateProgress draws the pause icon (unless a
			// swipe is active), the bar and the percent.
			if (progressModel.isRecordingInProgress()) {
				buttonSwitcher.setDisplayedChild(1);
				downloadIcon.setVisibility(View.VISIBLE);
				downloadIcon.setImageResource(R.drawable.ic_pause_sideloading);
				downloadIcon.setContentDescription(context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOWNLOAD_PAUSED));
				AccessibilityUtils.setClickActionLabel(downloadIcon, 
						this.context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOUBLE_TAP_TO_PAUSE));
				stateView.setText(context.getResources().getString(
						R.string.MYSHOWS_STATUS_DOWNLOAD_IN_PROGRESS_WHILE_RECORDING));
				stateView.setContentDescription(context.getResources().getString(
						R.string.MYSHOWS_STATUS_DOWNLOAD_IN_PROGRESS_WHILE_RECORDING));
			} else {
				updateProgress(progressModel);
			}

			break;
		}

		}
		// ERROR colors come from spans over the whole text; the other states use plain text, so
		// the color is reset here in case the view was last drawn with another color.
		if (state != SideLoadingProgressState.ERROR) {
			stateView.setTextColor(
					ContextCompat.getColor(context,
							R.color.LIST_ITEMS_SECONDARY_COLOR));
		}

		// Hide the download status views when they are not to be shown
		if (!statusVisible) {
			// Applied after the state branches so it overrides any visibility they set.
			buttonSwitcher.setVisibility(View.GONE);
			downloadIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds the title view - setting obscured or real title
	 */
	private void bindTitle() {
		// Obscuring takes priority over the real title. When there is no title, the subtitle is
		// placed in titleView and subtitleView's visibility is left as it was. When there is
		// neither, titleView is left unchanged.
		if (this.progressModel.shouldObscureAdultContent()) {
			titleView.setText(R.string.CONTENT_OBSCURED_TITLE);
			titleView.setContentDescription(context
					.getString(R.string.CONTENT_OBSCURED_TITLE));
		} else if (this.progressModel.hasTitle()) {
			// Title with the movie year
			titleView.setTitleWithYear(
					this.progressModel.getTitleModel().getTitle(),
					this.progressModel.getTitleModel().getMovieYear());
			titleView.setContentDescription(this.progressModel
					.getTitleModel().getTitle()
					+ " "
					+ this.progressModel.getTitleModel().getMovieYear());
			
			if(this.progressModel.hasSubtitle()) {
				subtitleView.setText(StringUtils.formatSubtitle(
						this.progressModel.getSubtitle()));
				subtitleView.setContentDescription(this.progressModel
						.getSubtitle());
				subtitleView.setVisibility(View.VISIBLE);
			} else {
				subtitleView.setVisibility(View.GONE);
			}
			
		} else if (this.progressModel.hasSubtitle()) {
			titleView.setText(StringUtils.formatSubtitle(
					this.progressModel.getSubtitle()));
			
			titleView.setContentDescription(this.progressModel
					.getSubtitle());
		}
	}
	
	/**
	 * Shows modal dialog asking to allow cellular network for downloading task.
	 * 
	 * @param state
	 *            - current sideloading state
	 */
	private void showCellularPrompt(final SideLoadingProgressState state) {
		// show modal dialog asking to allow cellular network for downloading task
        DialogInterface.OnClickListener positiveCallback = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
					// The policy is updated first, so later checks in blockSideLoadIfNotAllowed
					// pass. The action then follows the state captured when the prompt was shown,
					// not the model's current state.
					StreamingPolicy.allowStreamingOnCellularNetwork();
                    ToastUtils.showToast(context, context.getString(
                    		R.string.STREAM_WHISPER_ALLOW_CELLULAR), Toast.LENGTH_SHORT);
                    // ERROR, PENDING and both paused states start work after the user allows
                    // cellular. Any other state only records the permission.
                    switch (state) {
					case ERROR: {
						// show retry
						updateStateViews(SideLoadingProgressState.RESUME);				
						ModelLocator.getSideLoadingManager().retrySideLoading(progressModel.getOrderableItemUniqueId(),
								new SideLoadRetryCallback((FragmentActivity) context));
						break;
					}
						case PENDING: {
							updateStateViews(SideLoadingProgressState.IN_PROGRESS);
							ModelLocator.getSideLoadingManager().startSideLoading(progressModel.getOrderableItemUniqueId());
							break;
						}
						case AUTO_PAUSED:
						case PAUSED_BY_USER: {
							updateStateViews(SideLoadingProgressState.RESUME);
							ModelLocator.getSideLoadingManager().resumeSideLoading(progressModel.getOrderableItemUniqueId(), null);
							break;
						}
						default: {
							break;
						}
                    }
                    }
                };
        DialogInterface.OnClickListener negativeCallback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The toast appears only if cellular streaming is still disallowed at the
                    	// moment of the tap.
                    	if (!StreamingPolicy.isStreamingAllowedOnCellularNetwork()) {
	                    	ToastUtils.showToastById(context, R.string.DOWNLOAD_WHISPER_DONT_ALLOW_CELLULAR,
	                            Toast.LENGTH_SHORT);
                    	}
                    }
        };
        
        // The factory builds the dialog from both callbacks; the tag passed to show identifies it
        // in the fragment manager.
        TwoButtonDialog dialog = DialogFactory.create(positiveCallback, negativeCallback,
        		context);
        
        dialog.show((FragmentActivity) context,
				((FragmentActivity) context).getSupportFragmentManager(), "allowScheduleCellularDownloading");
	}
	
	/**
	 * Called once from the constructor. It wires the row body to this holder's own click handling
	 * and the icon to onDownloadClicked.
	 */
	public void initViews(View convertView) {
		this.itemSwitcher = convertView.findViewById(R.id.sideLoadingItemSwitcher);
		ProgressBar progressBar = convertView.findViewById(R.id.progress);
		this.titleView = convertView.findViewById(R.id.title);
		this.stateView = convertView.findViewById(R.id.sideLoadingState);
		this.dateView = convertView.findViewById(R.id.date);
		this.sizeView = convertView.findViewById(R.id.size);
		this.subtitleView = convertView.findViewById(R.id.subtitle);
		this.downloadIcon = convertView.findViewById(R.id.downloadIcon);
		this.orderIcon = convertView.findViewById(R.id.orderIcon);
		this.selectionCheckBox = convertView.findViewById(R.id.itemSelection);
		
		this.percentProgress = convertView.findViewById(
				R.id.sideloadedPercentProgress);
		
		// buttons state switcher
		this.buttonSwitcher = convertView.findViewById(R.id.download_button_view_switcher);
		this.buttonProgress = convertView.findViewById(R.id.button_progressBar);

		this.swipeLayout = convertView.findViewById(R.id.swipe_layout);
		TivoTextView deleteButton = convertView.findViewById(R.id.swipeDeleteButton);
		
		this.draggedContent = convertView.findViewById(R.id.swipeDraggedContent);

		// Row-body taps go to this holder's onClick, which is separate from the icon's download
		// handling.
		this.draggedContent.setOnClickListener(this);
		this.downloadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDownloadClicked();
			}
		});
	}
	
	/**
	 * Shows 'pause' button if this item's sideload is in progress.
	 * Considering `updatesSuppressed` flag, which is set while the swipe layout is not idle
	 * 
	 * @param progressModel
	 *            - current sideloading state progress model
	 */
	void showPauseIfInProgress(SideLoadingProgressModel progressModel) {
		// While a swipe is in progress the icon is left untouched, so the row being dragged does
		// not change under the finger.
		if (updatesSuppressed) {
			return; 
		}
		// Only IN_PROGRESS changes the icon; any other state leaves it as it is.
		if (progressModel.getSideLoadingProgressState() == SideLoadingProgressState.IN_PROGRESS) {
			// in case it is "downloading"
			buttonSwitcher.setDisplayedChild(1);
			downloadIcon.setVisibility(View.VISIBLE);
			downloadIcon.setImageResource(R.drawable.ic_pause_sideloading);
			downloadIcon.setContentDescription(context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOWNLOAD_PAUSED));
			AccessibilityUtils.setClickActionLabel(downloadIcon, 
					this.context.getString(R.string.ACCESSIBILITY_MYSHOWS_DOUBLE_TAP_TO_PAUSE));
		}
	}

    /**
     * A null item shows the empty child and keeps the previous model. Otherwise selection mode
     * shows the checkbox and order icon in place of the download icon. The state views are drawn
     * before the title, and RESUME and paused states bind the title a second time.
     */
    public void bind(SideLoadingProgressModel item, View.OnTouchListener onTouchListener) {
		if (item != null) {
			this.progressModel = item;
			if (progressModel.inSelectionMode()) {
				this.selectionCheckBox.setVisibility(View.VISIBLE);
				this.selectionCheckBox.setChecked(progressModel.isSelected());
				this.orderIcon.setVisibility(View.VISIBLE);
				this.downloadIcon.setVisibility(View.GONE);
			} else {
				this.selectionCheckBox.setVisibility(View.GONE);
				this.orderIcon.setVisibility(View.GONE);
				this.downloadIcon.setVisibility(View.VISIBLE);
			}
			
			updateStateViews(this.progressModel.getSideLoadingProgressState());
			// Date and size are always hidden in sideload rows; only the status line is shown.
			this.dateView.setVisibility(View.GONE);
			this.sizeView.setVisibility(View.GONE);
			this.stateView.setVisibility(View.VISIBLE);
			bindTitle();
			this.itemSwitcher.setDisplayedChild(1);
		} else {
			// No model to show
			this.itemSwitcher.setDisplayedChild(0);
		}
	}
	
	/**
	 * Internal handler for download button click
	 */
	void onDownloadClicked() {
		// While resume requests are being processed, taps are dropped rather than queued.
		if (this.resumeStatus != null && this.resumeStatus.getIsResumeInProgress()) {
			// we're currently processing resume requests, better not to touch download buttons
			return;
		}
		// A missing recording is permanent, so nothing is started or retried.
		if (this.progressModel.getErrorType() == StreamErrorEnum.SIDELOAD_FAILED && 
				this.progressModel.getSideLoadErrorCode() == SideLoadErrorCode.NO_RECORDING) {
			//No recording exists on DVR. Don't try to process the download
			return;
		}
		// Each branch that acts follows the same order: action handler gate, permission check
		// (skipped for pausing), handler notification, an immediate redraw to the expected state,
		// then the manager call. Any other state does nothing.
		switch (this.progressModel.getSideLoadingProgressState()) {
		case ERROR: {
			if (!this.actionHandler.isDownloadActionAllowed()) break;

			if (blockSideLoadIfNotAllowed(progressModel.getSideLoadingProgressState())) {
				//permission is blocked or process the restricted policy
				break;
			}
			this.actionHandler.onDownloadAction(this.progressModel.getOrderableItemUniqueId());
			// The row is redrawn right away rather than waiting for the manager to report a new
			// state.
			updateStateViews(SideLoadingProgressState.RESUME);
			ModelLocator.getSideLoadingManager().retrySideLoading(this.progressModel.getOrderableItemUniqueId(),
					new SideLoadRetryCallback((FragmentActivity) this.context));
			
			break;
		}
		case PENDING: {
			if (!this.actionHandler.isDownloadActionAllowed()) break;

			if (blockSideLoadIfNotAllowed(progressModel.getSideLoadingProgressState())) {
				//permission is blocked or process the restricted policy
				break;
			}
			this.actionHandler.onDownloadAction(this.progressModel.getOrderableItemUniqueId());
			updateStateViews(SideLoadingProgressState.IN_PROGRESS);
			ModelLocator.getSideLoadingManager().startSideLoading(this.progressModel.getOrderableItemUniqueId());
			break;
		}
		case AUTO_PAUSED:
		case PAUSED_BY_USER: {
			if (!this.actionHandler.isDownloadActionAllowed()) break;

			if (blockSideLoadIfNotAllowed(progressModel.getSideLoadingProgressState())) {
				//permission is blocked or process the restricted policy
				break;
			}
			this.actionHandler.onDownloadAction(this.progressModel.getOrderableItemUniqueId());
			updateStateViews(SideLoadingProgressState.RESUME);
			ModelLocator.getSideLoadingManager().resumeSideLoading(this.progressModel.getOrderableItemUniqueId(), null);
			break;
		}
		// Pausing needs no permission or cellular check, so it goes straight to the handler and
		// the manager.
		case IN_PROGRESS: {
			if (!this.actionHandler.isDownloadActionAllowed()) break;

			this.actionHandler.onDownloadAction(this.progressModel.getOrderableItemUniqueId());
			updateStateViews(SideLoadingProgressState.PAUSED_BY_USER);
			ModelLocator.getSideLoadingManager().pauseSideLoading(this.progressModel.getOrderableItemUniqueId());
			break;
		}
		default: {
			break;
		}
		}
	}
	
	/**
	 * Update item progress.
	 */
	public void updateProgress(SideLoadingProgressModel sideLoadingProgressModel) {
		// The flag is set only around the showPauseIfInProgress call and cleared right after, so
		// it affects nothing else.
		updatesSuppressed = !swipeLayout.isIdle(); // suppress update while the swipe layout is not idle
		showPauseIfInProgress(sideLoadingProgressModel);
		updatesSuppressed = false;
		
		// The int cast drops any fraction, so 42.7 percent is drawn as 42.
		percentProgress.setProgress(
				(int) sideLoadingProgressModel.getDownloadedPercentsProgress());
		percentProgress.setVisibility(View.VISIBLE);
		
		String state = this.context.getResources().getString(
				R.string.MYSHOWS_STATUS_DOWNLOAD_CALCULATING);
		String accessibilityState = state;
		
		// Until some bytes have arrived, both the text and the description show the calculating
		// status instead of a percent.
		if (sideLoadingProgressModel.getDownloadedSize() > 0) {
			// show progress
			state = this.context.getResources().getString(R.string.MYSHOWS_STATUS_DOWNLOAD_IN_PROGRESS,
					StringUtils.formatPercent(sideLoadingProgressModel.getDownloadedPercentsProgress()));
			accessibilityState = context.getResources().getString
					(R.string.ACCESSIBILITY_MYSHOWS_STATUS_DOWNLOAD_IN_PROGRESS,
		                    StringUtils.formatPercent(sideLoadingProgressModel.getDownloadedPercentsProgress()));
		}

		stateView.setText(state);
		stateView.setContentDescription(accessibilityState);
	}
}
