package com.app.inreswait.admin.pos;

import com.app.inreswait.admin.table.view.Table;

import java.util.ArrayList;

/**
 * Receives the table states read from a local POS.
 */
public interface FenvizaPosParser {
    void updateTableFromPos(ArrayList<Table> tables);
    void updateError();
}
