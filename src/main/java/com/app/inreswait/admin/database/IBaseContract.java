package com.app.inreswait.admin.database;

/**
 * Marks the classes that hold the table and column names of the local SQLite database
 * (DatabaseHelper). They only carry constants and are never instantiated.
 */
public interface IBaseContract {
}
