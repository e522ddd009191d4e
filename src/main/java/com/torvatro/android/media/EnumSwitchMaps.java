/*
 * Lookup tables that turn enum constants into small case numbers, so that switch statements can
 * branch on a plain int. Each array has one slot per value of its enum and is indexed by ordinal.
 * The listed constants hold 1 to 4, and every other slot stays 0, which matches no case.
 */
package com.torvatro.android.media;

import com.torvatro.core.util.TrackerActions;
import com.torvatro.exoplayer.library.errorhandlers.PlayerErrorHandlerListener;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayDoneReason;

/**
 * Ordinal lookup tables for switches over enums used in the media package.
 */
public final class EnumSwitchMaps {
    /**
     * The array is created at its declaration, which runs before the static block fills it in.
     */
    public static final int[] $SwitchMap$com$tivo$uimodels$model$mediaplayer$VideoPlayDoneReason = new int[VideoPlayDoneReason.values().length];
    public static final int[] $SwitchMap$com$tivo$core$util$TrackerActions;
    public static final int[] $SwitchMap$com$tivo$exoplayer$library$errorhandlers$PlayerErrorHandlerListener$HandlingStatus;

    static {
        // Storing by ordinal() makes the table follow the enum's current order: whatever ordinal
        // HDMI_DETECTED has, that slot holds 1.
        $SwitchMap$com$tivo$uimodels$model$mediaplayer$VideoPlayDoneReason[VideoPlayDoneReason.HDMI_DETECTED.ordinal()] = 1;
        $SwitchMap$com$tivo$uimodels$model$mediaplayer$VideoPlayDoneReason[VideoPlayDoneReason.PLAYER_SCREEN_DESTROY.ordinal()] = 2;
        $SwitchMap$com$tivo$core$util$TrackerActions = new int[TrackerActions.values().length];
        $SwitchMap$com$tivo$core$util$TrackerActions[TrackerActions.BUTTON_CLICK.ordinal()] = 1;
        $SwitchMap$com$tivo$core$util$TrackerActions[TrackerActions.MEDIA_SCRUB.ordinal()] = 2;
        // The four handling statuses map to 1 through 4, in the order IN_PROGRESS, SUCCESS,
        // FAILED, WARNING.
        $SwitchMap$com$tivo$exoplayer$library$errorhandlers$PlayerErrorHandlerListener$HandlingStatus = new int[PlayerErrorHandlerListener.HandlingStatus.values().length];
        $SwitchMap$com$tivo$exoplayer$library$errorhandlers$PlayerErrorHandlerListener$HandlingStatus[PlayerErrorHandlerListener.HandlingStatus.IN_PROGRESS.ordinal()] = 1;
        $SwitchMap$com$tivo$exoplayer$library$errorhandlers$PlayerErrorHandlerListener$HandlingStatus[PlayerErrorHandlerListener.HandlingStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$tivo$exoplayer$library$errorhandlers$PlayerErrorHandlerListener$HandlingStatus[PlayerErrorHandlerListener.HandlingStatus.FAILED.ordinal()] = 3;
        $SwitchMap$com$tivo$exoplayer$library$errorhandlers$PlayerErrorHandlerListener$HandlingStatus[PlayerErrorHandlerListener.HandlingStatus.WARNING.ordinal()] = 4;
    }
}
