/*
 * Room DAO for outlets, employees and customer identities. Identities carry a synced flag: callers
 * read pending rows, at most 20 at a time, and write them back with update.
 */
package com.app.inreswait.roomdatabase.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.app.inreswait.roomdatabase.entity.CustomerIdentity
import com.fenviza.feedback.database.roomentity.Employee
import com.fenviza.feedback.database.roomentity.OutletInfo

@Dao
interface RestDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOutlet(info: OutletInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEmployee(employee: Employee)

    /**
     * Finds an employee by stored password alone and returns null when none matches.
     */
    @Query("SELECT * FROM EmployeeInfo where empPwd=:password")
    fun queryEmployee(password: String): Employee?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(identity: CustomerIdentity)

    /**
     * The update matches on the composite key (guestphoneno, restId). The plain insert above
     * aborts on an existing key and throws instead of replacing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(identity: CustomerIdentity)

    /**
     * Filters on phone only, so when one phone has rows for several restId values, a single row of
     * them is returned.
     */
    @Query("SELECT * FROM CustomerIdentityInfo where guestphoneno=:phone")
    fun getIdentityByPhone(phone: String): CustomerIdentity?

    @Query("SELECT * FROM CustomerIdentityInfo where guestphoneno=:phone AND synced=0")
    fun getUnsyncedIdentityByPhone(phone: String): CustomerIdentity?

    @Query("SELECT * FROM CustomerIdentityInfo where synced=0 LIMIT 20")
    fun getUnsyncedCustomerIdentities(): List<CustomerIdentity>

    /**
     * Clears every employee row, for example before a fresh list is inserted.
     */
    @Query("DELETE FROM EmployeeInfo")
    fun deleteEmployees()
}
