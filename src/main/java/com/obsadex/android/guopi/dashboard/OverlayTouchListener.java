package com.obsadex.android.guopi.dashboard;

class OverlayTouchListener implements MenuListener {
    final DashboardOverlay owner;

    OverlayTouchListener(DashboardOverlay owner) {
        this.owner = owner;
    }

    /**
     * The method names do not match the events they raise: center tap gives onStart, cross onStop,
     * edit onCancel and rename onDrag.
     */
    @Override
    public void onCenterTapped() {
        owner.notifyShowStart();
    }

    @Override
    public void onCrossTapped() {
        owner.notifyShowEnd();
    }

    @Override
    public void onEditTapped() {
        owner.notifyHideStart();
    }

    @Override
    public void onRenameTapped() {
        owner.notifyHideEnd();
    }
}
