package com.app.inreswait.admin.table.freetables;

/**
 * This interface is Super interface for FreeTableInteractor callback interface.
 */
interface FreeTableBaseCallback
{
    
}
