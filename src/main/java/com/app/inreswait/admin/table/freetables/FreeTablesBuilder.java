package com.app.inreswait.admin.table.freetables;

/**
 * Builder class for free tables riblet.
 */

public class FreeTablesBuilder {

    private FreeTablePresenter mPreseneter;
    private FreeTablesRouter mRouter;
    private FreeTableInteractor mInteractor;

    /**
     * This method constructs Presenter, Router and Interactor objects
     * and set each other.
     */
    public void buildFreeTableRiblets() {
        // Presenter and router must be set on the interactor before use, because it calls the
        // presenter without null checks.
        mPreseneter = new FreeTablePresenter();
        mRouter = new FreeTablesRouter();
        mInteractor = new FreeTableInteractor();
        mInteractor.setPresenter(mPreseneter);
        mInteractor.setRouter(mRouter);
    }

    /**
     * This method returns the interactor object which got initialized
     * in this builder
     */
    public FreeTableInteractor getInteractor() {
        // Returns null until buildFreeTableRiblets has run.
        return mInteractor;
    }


}
