/*
 * Stores and loads customer identities, employees and outlet records in a Room-managed SQLite
 * database. The constructor binds every adapter and the shared delete statement to one
 * RoomDatabase. Each write method runs one adapter call inside its own transaction. Nested objects
 * (Identity, Outlet with its Address, and Role) are flattened into prefixed columns on write; for
 * CustomerIdentity, reads rebuild the Identity only when one of its columns is non-null. Each read
 * method acquires a pooled query, binds its argument, maps the cursor rows to entities, and
 * releases the cursor and query in a finally block.
 */
package com.app.inreswait.roomdatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.inreswait.roomdatabase.converters.OutletInfoConverter;
import com.app.inreswait.roomdatabase.entity.CustomerIdentity;
import com.app.inreswait.roomdatabase.entity.Identity;
import com.fenviza.feedback.database.roomentity.Address;
import com.fenviza.feedback.database.roomentity.Employee;
import com.fenviza.feedback.database.roomentity.Outlet;
import com.fenviza.feedback.database.roomentity.OutletInfo;
import com.fenviza.feedback.database.roomentity.Role;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RestDao_Impl implements RestDao {
    // Database that every adapter, statement and query below is bound to; it supplies the
    // connection and the transactions each method opens and closes.
    private final RoomDatabase __db;

    // Writes a CustomerIdentity with INSERT OR REPLACE, so a row that conflicts with an existing
    // key overwrites the old row instead of failing the insert.
    private final EntityInsertionAdapter<CustomerIdentity> insertionAdapterOfCustomerIdentity;

    // Inserts Employee rows with the same replace-on-conflict rule.
    private final EntityInsertionAdapter<Employee> insertionAdapterOfEmployee;

    // Inserts OutletInfo with replace-on-conflict, flattening its nested Outlet, Address and Role
    // into a single row of 17 columns.
    private final EntityInsertionAdapter<OutletInfo> insertionAdapterOfOutletInfo;

    // Updates an existing customer_identity row chosen by its guestphoneno; with UPDATE OR ABORT,
    // a constraint violation aborts the statement.
    private final EntityDeletionOrUpdateAdapter<CustomerIdentity> updateAdapterOfCustomerIdentity;

    // Pooled DELETE statement for the employee table, reused between calls through acquire and
    // release.
    private final SharedSQLiteStatement preparedStmtOfDeleteEmployees;

    // Turns a Role's reserveMenu object into the String stored in column 17; only the OutletInfo
    // insert uses it.
    private final OutletInfoConverter outletInfoConverter = new OutletInfoConverter();

    // Only wires the adapters to the given database; no SQL is run while the object is
    // constructed.
    public RestDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.insertionAdapterOfCustomerIdentity = new EntityInsertionAdapter<CustomerIdentity>(__db) {
            @Override
            public String createQuery() {
                // Eleven placeholders in column order; bind below fills positions 1 to 11 in that
                // same order, so adding or moving a column means changing both the query and bind.
                return "INSERT OR REPLACE INTO `customer_identity` (`countrycode`,`guestphoneno`,`guestname`,`restId`,`memshipNo`,`localPath`,`synced`,`ageGrp`,`companyGroupId`,`identity_itype`,`identity_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomerIdentity value) {
                // Each nullable String is bound with bindNull instead of being passed to
                // bindString, which does not accept a null value.
                if (value.getCountrycode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCountrycode());
                }
                if (value.getGuestphoneno() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGuestphoneno());
                }
                if (value.getGuestname() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGuestname());
                }
                if (value.getRestId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRestId());
                }
                if (value.getMemshipNo() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMemshipNo());
                }
                if (value.getLocalPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLocalPath());
                }
                // synced is bound with no null check, so it is always stored as a number; the read
                // queries later pick unsynced rows by synced==0.
                stmt.bindLong(7, value.getSynced());
                if (value.getAgeGrp() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAgeGrp());
                }
                if (value.getCompanyGroupId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCompanyGroupId());
                }

                // The embedded Identity is flattened into identity_itype (position 10) and
                // identity_url (position 11). A null Identity writes NULL to both, which the
                // readers turn back into a null Identity.
                final Identity _tmpIdentity = value.getIdentity();
                if (_tmpIdentity != null) {
                    // itype is bound as a number with no null check, while url may still be NULL
                    // on its own.
                    stmt.bindLong(10, _tmpIdentity.getItype());
                    if (_tmpIdentity.getUrl() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpIdentity.getUrl());
                    }
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
            }
        };
        this.insertionAdapterOfEmployee = new EntityInsertionAdapter<Employee>(__db) {
            @Override
            public String createQuery() {
                // Seven placeholders, filled by bind in the same column order.
                return "INSERT OR REPLACE INTO `employee` (`_id`,`email`,`employeeId`,`name`,`phone`,`status`,`username`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Employee value) {
                if (value.get_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.get_id());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmail());
                }
                if (value.getEmployeeId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmployeeId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getPhone() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPhone());
                }
                // status is bound as a number without a null check, so the column always holds a
                // value for rows written here.
                stmt.bindLong(6, value.getStatus());
                if (value.getUsername() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUsername());
                }
            }
        };
        this.insertionAdapterOfOutletInfo = new EntityInsertionAdapter<OutletInfo>(__db) {
            @Override
            public String createQuery() {
                // Column groups by position: 1–2 come from OutletInfo itself, 3–6 from its Outlet,
                // 7–13 from that Outlet's Address, and 14–17 from the Role. The outlet_,
                // outlet_address_ and role_ prefixes show which nested level each value comes
                // from.
                return "INSERT OR REPLACE INTO `outlet_info` (`_id`,`employeeId`,`outlet__id`,`outlet_brand`,`outlet_parentCompany`,`outlet_restaurantName`,`outlet_address_area`,`outlet_address_city`,`outlet_address_country`,`outlet_address_state`,`outlet_address_street`,`outlet_address_zipCode`,`outlet_address_zone`,`role__id`,`role_reserveAppPermission`,`role_roleName`,`role_reserveMenu`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OutletInfo value) {
                if (value.get_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.get_id());
                }
                if (value.getEmployeeId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmployeeId());
                }

                // Every one of the 17 positions must be bound on every path. A null Outlet
                // therefore writes NULL to positions 3 through 13, which covers the Address
                // columns it would have held.
                final Outlet _tmpOutlet = value.getOutlet();
                if (_tmpOutlet != null) {
                    if (_tmpOutlet.get_id() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, _tmpOutlet.get_id());
                    }
                    if (_tmpOutlet.getBrand() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _tmpOutlet.getBrand());
                    }
                    if (_tmpOutlet.getParentCompany() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, _tmpOutlet.getParentCompany());
                    }
                    if (_tmpOutlet.getRestaurantName() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmpOutlet.getRestaurantName());
                    }

                    // An Outlet with a null Address still fills positions 3–6 from the Outlet and
                    // writes NULL to positions 7–13.
                    final Address _tmpAddress = _tmpOutlet.getAddress();
                    if (_tmpAddress != null) {
                        if (_tmpAddress.getArea() == null) {
                            stmt.bindNull(7);
                        } else {
                            stmt.bindString(7, _tmpAddress.getArea());
                        }
                        if (_tmpAddress.getCity() == null) {
                            stmt.bindNull(8);
                        } else {
                            stmt.bindString(8, _tmpAddress.getCity());
                        }
                        if (_tmpAddress.getCountry() == null) {
                            stmt.bindNull(9);
                        } else {
                            stmt.bindString(9, _tmpAddress.getCountry());
                        }
                        if (_tmpAddress.getState() == null) {
                            stmt.bindNull(10);
                        } else {
                            stmt.bindString(10, _tmpAddress.getState());
                        }
                        if (_tmpAddress.getStreet() == null) {
                            stmt.bindNull(11);
                        } else {
                            stmt.bindString(11, _tmpAddress.getStreet());
                        }
                        if (_tmpAddress.getZipCode() == null) {
                            stmt.bindNull(12);
                        } else {
                            stmt.bindString(12, _tmpAddress.getZipCode());
                        }
                        if (_tmpAddress.getZone() == null) {
                            stmt.bindNull(13);
                        } else {
                            stmt.bindString(13, _tmpAddress.getZone());
                        }
                    } else {
                        stmt.bindNull(7);
                        stmt.bindNull(8);
                        stmt.bindNull(9);
                        stmt.bindNull(10);
                        stmt.bindNull(11);
                        stmt.bindNull(12);
                        stmt.bindNull(13);
                    }
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                }

                // The Role fills positions 14–17; a null Role writes NULL to all four (see the
                // else branch below).
                final Role _tmpRole = value.getRole();
                if (_tmpRole != null) {
                    if (_tmpRole.get_id() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpRole.get_id());
                    }
                    // reserveAppPermission is a nullable Boolean stored as an integer: true
                    // becomes 1, false becomes 0, and null stays NULL. For example, Boolean.FALSE
                    // binds 0 at position 15.
                    final Integer _tmp;
                    if (_tmpRole.getReserveAppPermission() == null) {
                        _tmp = null;
                    } else {
                        _tmp = _tmpRole.getReserveAppPermission() ? 1 : 0;
                    }
                    if (_tmp == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindLong(15, _tmp);
                    }
                    if (_tmpRole.getRoleName() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpRole.getRoleName());
                    }

                    // The converter decides the stored text for reserveMenu; a null result from
                    // objectToString is bound as NULL at position 17.
                    final String _tmp_1 = outletInfoConverter.objectToString(_tmpRole.getReserveMenu());
                    if (_tmp_1 == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmp_1);
                    }
                } else {
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                }
            }
        };
        this.updateAdapterOfCustomerIdentity = new EntityDeletionOrUpdateAdapter<CustomerIdentity>(__db) {
            @Override
            public String createQuery() {
                // Twelve placeholders: positions 1–11 set the columns in the same order as the
                // insert, and position 12 selects the row by guestphoneno.
                return "UPDATE OR ABORT `customer_identity` SET `countrycode` = ?,`guestphoneno` = ?,`guestname` = ?,`restId` = ?,`memshipNo` = ?,`localPath` = ?,`synced` = ?,`ageGrp` = ?,`companyGroupId` = ?,`identity_itype` = ?,`identity_url` = ? WHERE `guestphoneno` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomerIdentity value) {
                if (value.getCountrycode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCountrycode());
                }
                if (value.getGuestphoneno() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGuestphoneno());
                }
                if (value.getGuestname() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGuestname());
                }
                if (value.getRestId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRestId());
                }
                if (value.getMemshipNo() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMemshipNo());
                }
                if (value.getLocalPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLocalPath());
                }
                stmt.bindLong(7, value.getSynced());
                if (value.getAgeGrp() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAgeGrp());
                }
                if (value.getCompanyGroupId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCompanyGroupId());
                }

                // The Identity is flattened exactly as in the insert adapter, so an update with a
                // null Identity clears both identity columns.
                final Identity _tmpIdentity = value.getIdentity();
                if (_tmpIdentity != null) {
                    stmt.bindLong(10, _tmpIdentity.getItype());
                    if (_tmpIdentity.getUrl() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpIdentity.getUrl());
                    }
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
                // The same guestphoneno value fills both position 2 and the WHERE position 12, so
                // this update rewrites the row holding that phone and leaves the phone itself
                // unchanged. A null phone matches no row, because NULL = NULL is not true in SQL.
                if (value.getGuestphoneno() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getGuestphoneno());
                }
            }
        };
        this.preparedStmtOfDeleteEmployees = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every employee row is removed.
                String _query = "DELETE from employee";
                return _query;
            }
        };
    }

    // Runs the insert in its own transaction: setTransactionSuccessful is reached only if the
    // insert returned normally. endTransaction in finally then commits, or rolls back if the
    // insert threw.
    @Override
    public void insert(final CustomerIdentity identity) {
        // Room rejects this blocking call when a suspending transaction is active, so the two
        // kinds of transaction are not mixed on one connection.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapterOfCustomerIdentity.insert(identity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Same transaction pattern as insert, applied to a single Employee; an existing conflicting
    // row is replaced.
    @Override
    public void insertEmployee(final Employee emp) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapterOfEmployee.insert(emp);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Same transaction pattern for one OutletInfo; a null Outlet, Address or Role is stored as
    // NULL columns rather than rejected.
    @Override
    public void insertOutlet(final OutletInfo outlet) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapterOfOutletInfo.insert(outlet);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // handle runs the UPDATE for this one object and returns the number of affected rows, which is
    // ignored here. A phone with no matching row therefore completes without error and changes
    // nothing.
    @Override
    public void update(final CustomerIdentity identity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            updateAdapterOfCustomerIdentity.handle(identity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Acquires the pooled statement before opening the transaction and releases it only after
    // endTransaction. The statement goes back to the pool whether the delete succeeded or threw.
    @Override
    public void deleteEmployees() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteEmployees.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            preparedStmtOfDeleteEmployees.release(_stmt);
        }
    }

    // Returns the first row whose guestphoneno equals phone, or null when no row matches. A null
    // phone binds NULL, and guestphoneno==NULL is never true, so that call also returns null.
    @Override
    public CustomerIdentity getIdentityByPhone(final String phone) {
        final String _sql = "SELECT * from customer_identity WHERE guestphoneno==?";
        // Takes a pooled query object sized for one argument; the finally block below must release
        // it so it can be reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (phone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, phone);
        }
        __db.assertNotSuspendingTransaction();
        // No cursor copy and no cancellation signal are requested, so the cursor is read directly
        // and must be closed by this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before any row is read.
            // getColumnIndexOrThrow fails here if the table lacks one of these columns, instead of
            // silently returning partial data.
            final int _cursorIndexOfCountrycode = CursorUtil.getColumnIndexOrThrow(_cursor, "countrycode");
            final int _cursorIndexOfGuestphoneno = CursorUtil.getColumnIndexOrThrow(_cursor, "guestphoneno");
            final int _cursorIndexOfGuestname = CursorUtil.getColumnIndexOrThrow(_cursor, "guestname");
            final int _cursorIndexOfRestId = CursorUtil.getColumnIndexOrThrow(_cursor, "restId");
            final int _cursorIndexOfMemshipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "memshipNo");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final int _cursorIndexOfAgeGrp = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGrp");
            final int _cursorIndexOfCompanyGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyGroupId");
            final int _cursorIndexOfIdentityItype = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_itype");
            final int _cursorIndexOfIdentityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_url");
            final CustomerIdentity _result;
            // Only the first row is mapped; if several rows share the phone, which one SQLite
            // returns first is not fixed by this query.
            if(_cursor.moveToFirst()) {
                final Identity _tmpIdentity;
                // An Identity is built when at least one of identity_itype and identity_url is
                // non-null, mirroring how bind writes a missing Identity as two NULLs. For
                // example, itype 2 with url NULL yields an Identity with itype 2 and a null url;
                // two NULLs yield a null Identity.
                if (!(_cursor.isNull(_cursorIndexOfIdentityItype) && _cursor.isNull(_cursorIndexOfIdentityUrl))) {
                    _tmpIdentity = new Identity();
                    _tmpIdentity.setItype(_cursor.getInt(_cursorIndexOfIdentityItype));
                    _tmpIdentity.setUrl(_cursor.getString(_cursorIndexOfIdentityUrl));
                }  else  {
                    _tmpIdentity = null;
                }
                _result = new CustomerIdentity();
                _result.setCountrycode(_cursor.getString(_cursorIndexOfCountrycode));
                _result.setGuestphoneno(_cursor.getString(_cursorIndexOfGuestphoneno));
                _result.setGuestname(_cursor.getString(_cursorIndexOfGuestname));
                _result.setRestId(_cursor.getString(_cursorIndexOfRestId));
                _result.setMemshipNo(_cursor.getString(_cursorIndexOfMemshipNo));
                _result.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
                // synced is read with getInt, the same numeric form the queries compare against 0.
                _result.setSynced(_cursor.getInt(_cursorIndexOfSynced));
                _result.setAgeGrp(_cursor.getString(_cursorIndexOfAgeGrp));
                _result.setCompanyGroupId(_cursor.getString(_cursorIndexOfCompanyGroupId));
                _result.setIdentity(_tmpIdentity);
            } else {
                _result = null;
            }
            // The cursor and the pooled query are released in finally, on both return and
            // exception.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Maps rows exactly like getIdentityByPhone, but the row must also have synced equal to 0. A
    // matching phone whose row has any other synced value returns null.
    @Override
    public CustomerIdentity getUnsyncedIdentityByPhone(final String phone) {
        final String _sql = "SELECT * from customer_identity WHERE guestphoneno==? AND synced==0";
        // One placeholder for phone; the synced condition is a literal in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (phone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, phone);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCountrycode = CursorUtil.getColumnIndexOrThrow(_cursor, "countrycode");
            final int _cursorIndexOfGuestphoneno = CursorUtil.getColumnIndexOrThrow(_cursor, "guestphoneno");
            final int _cursorIndexOfGuestname = CursorUtil.getColumnIndexOrThrow(_cursor, "guestname");
            final int _cursorIndexOfRestId = CursorUtil.getColumnIndexOrThrow(_cursor, "restId");
            final int _cursorIndexOfMemshipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "memshipNo");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final int _cursorIndexOfAgeGrp = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGrp");
            final int _cursorIndexOfCompanyGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyGroupId");
            final int _cursorIndexOfIdentityItype = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_itype");
            final int _cursorIndexOfIdentityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_url");
            final CustomerIdentity _result;
            if(_cursor.moveToFirst()) {
                final Identity _tmpIdentity;
                if (!(_cursor.isNull(_cursorIndexOfIdentityItype) && _cursor.isNull(_cursorIndexOfIdentityUrl))) {
                    _tmpIdentity = new Identity();
                    _tmpIdentity.setItype(_cursor.getInt(_cursorIndexOfIdentityItype));
                    _tmpIdentity.setUrl(_cursor.getString(_cursorIndexOfIdentityUrl));
                }  else  {
                    _tmpIdentity = null;
                }
                _result = new CustomerIdentity();
                _result.setCountrycode(_cursor.getString(_cursorIndexOfCountrycode));
                _result.setGuestphoneno(_cursor.getString(_cursorIndexOfGuestphoneno));
                _result.setGuestname(_cursor.getString(_cursorIndexOfGuestname));
                _result.setRestId(_cursor.getString(_cursorIndexOfRestId));
                _result.setMemshipNo(_cursor.getString(_cursorIndexOfMemshipNo));
                _result.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
                _result.setSynced(_cursor.getInt(_cursorIndexOfSynced));
                _result.setAgeGrp(_cursor.getString(_cursorIndexOfAgeGrp));
                _result.setCompanyGroupId(_cursor.getString(_cursorIndexOfCompanyGroupId));
                _result.setIdentity(_tmpIdentity);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    // Collects every row with synced equal to 0 into a new list. When no such row exists the list
    // is empty, never null.
    @Override
    public List<CustomerIdentity> getUnsyncedCustomerIdentities() {
        final String _sql = "SELECT * from customer_identity WHERE synced==0";
        // Zero arguments, since the query has no placeholders to bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCountrycode = CursorUtil.getColumnIndexOrThrow(_cursor, "countrycode");
            final int _cursorIndexOfGuestphoneno = CursorUtil.getColumnIndexOrThrow(_cursor, "guestphoneno");
            final int _cursorIndexOfGuestname = CursorUtil.getColumnIndexOrThrow(_cursor, "guestname");
            final int _cursorIndexOfRestId = CursorUtil.getColumnIndexOrThrow(_cursor, "restId");
            final int _cursorIndexOfMemshipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "memshipNo");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final int _cursorIndexOfAgeGrp = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGrp");
            final int _cursorIndexOfCompanyGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyGroupId");
            final int _cursorIndexOfIdentityItype = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_itype");
            final int _cursorIndexOfIdentityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_url");
            // The list is presized to the cursor's row count. moveToNext starts from before the
            // first row, so the loop visits each row exactly once.
            final List<CustomerIdentity> _result = new ArrayList<CustomerIdentity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CustomerIdentity _item;
                final Identity _tmpIdentity;
                // The same Identity rule as the single-row readers, applied per row, so rows in
                // the list can differ in whether their Identity is null.
                if (!(_cursor.isNull(_cursorIndexOfIdentityItype) && _cursor.isNull(_cursorIndexOfIdentityUrl))) {
                    _tmpIdentity = new Identity();
                    _tmpIdentity.setItype(_cursor.getInt(_cursorIndexOfIdentityItype));
                    _tmpIdentity.setUrl(_cursor.getString(_cursorIndexOfIdentityUrl));
                }  else  {
                    _tmpIdentity = null;
                }
                _item = new CustomerIdentity();
                _item.setCountrycode(_cursor.getString(_cursorIndexOfCountrycode));
                _item.setGuestphoneno(_cursor.getString(_cursorIndexOfGuestphoneno));
                _item.setGuestname(_cursor.getString(_cursorIndexOfGuestname));
                _item.setRestId(_cursor.getString(_cursorIndexOfRestId));
                _item.setMemshipNo(_cursor.getString(_cursorIndexOfMemshipNo));
                _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
                _item.setSynced(_cursor.getInt(_cursorIndexOfSynced));
                _item.setAgeGrp(_cursor.getString(_cursorIndexOfAgeGrp));
                _item.setCompanyGroupId(_cursor.getString(_cursorIndexOfCompanyGroupId));
                _item.setIdentity(_tmpIdentity);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // LIMIT 1 fetches at most one employee for the username. No match, or a null username (which
    // never equals a stored value), gives null.
    @Override
    public Employee queryEmployee(final String username) {
        final String _sql = "SELECT * from employee WHERE username == ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Employee columns are resolved by name once; a missing column throws before any
            // object is built.
            final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final Employee _result;
            // The constructed Employee gets every column, including status as an int, from the
            // single fetched row.
            if(_cursor.moveToFirst()) {
                _result = new Employee();
                _result.set_id(_cursor.getString(_cursorIndexOf_id));
                _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
                _result.setEmployeeId(_cursor.getString(_cursorIndexOfEmployeeId));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
                _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
