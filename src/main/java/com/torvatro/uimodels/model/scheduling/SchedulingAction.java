package com.torvatro.uimodels.model.scheduling;

/**
 * A recording or download action offered to the user, run when the user confirms it.
 */
public class SchedulingAction {
    private final Runnable work;

    public SchedulingAction(Runnable work) {
        this.work = work;
    }

    public void execute() {
        work.run();
    }
}
