package com.app.inreswait.admin.table.freetables;

/**
 * This class manages the router callbacks from the interactor.
 */
public class FreeTablesRouter implements
            FreeTableInteractor.RouterCallBacks{

    /**
     * Nothing in this class assigns this field, so isBlinking always returns false.
     */
    private boolean isBlinking;

    public boolean isBlinking() {
        return isBlinking;
    }
}
