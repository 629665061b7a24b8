/*
 * Stores WebApp objects in the web_apps SQLite table through Room and reads them back, acting as
 * the implementation of WebAppDao. Writes go through three entity adapters (insert-or-replace,
 * delete by id, full-row update) or two shared prepared statements (delete by id, set the
 * activation flag), and each write runs inside its own transaction on Room's coroutine executor.
 * Reads either run once as suspend calls or return Flows that run their query again whenever
 * web_apps changes. Config objects and lists travel through one shared Converters instance as
 * text, booleans are stored as 1 or 0, and the column order in the SQL, the bind positions and the
 * WebApp constructor argument order must all agree.
 */
package com.brimevo.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimevo.core.activation.ActivationCode;
import com.brimevo.data.model.AdConfig;
import com.brimevo.data.model.Announcement;
import com.brimevo.data.model.ApkExportConfig;
import com.brimevo.data.model.AppType;
import com.brimevo.data.model.BgmConfig;
import com.brimevo.data.model.HtmlConfig;
import com.brimevo.data.model.MediaConfig;
import com.brimevo.data.model.SplashConfig;
import com.brimevo.data.model.TranslateConfig;
import com.brimevo.data.model.WebApp;
import com.brimevo.data.model.WebViewConfig;
import com.brimevo.ui.data.converter.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Every adapter and shared statement is built once in the constructor and kept in final fields, so
 * later calls reuse the same compiled SQL rather than preparing it again. The only per-call
 * objects are the RoomSQLiteQuery instances that the read methods take from Room's pool.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WebAppDao_Impl implements WebAppDao {
  // Database that every adapter, shared statement and query runs against. The write methods also
  // use it directly to begin, mark and end the transaction around each change.
  private final RoomDatabase __db;

  // Binds all 30 columns into the INSERT OR REPLACE statement. insert relies on it to return the
  // row id of the row it wrote.
  private final EntityInsertionAdapter<WebApp> __insertionAdapterOfWebApp;

  // Deletes by primary key alone. Only the entity's id is bound, so the other fields of the WebApp
  // passed to delete have no effect.
  private final EntityDeletionOrUpdateAdapter<WebApp> __deletionAdapterOfWebApp;

  // Overwrites all 30 columns of the row whose id equals the entity's id. It is used only by
  // update.
  private final EntityDeletionOrUpdateAdapter<WebApp> __updateAdapterOfWebApp;

  // Compiled DELETE-by-id statement shared between calls. Every acquire must be paired with a
  // release, or the statement cannot be handed out to the next caller.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Compiled statement that changes only the isActivated column of one row. Like the delete
  // statement, it is acquired and released around each call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateActivationStatus;

  // Single Converters instance used by every bind method and every reader in this class. It turns
  // config objects, lists and AppType into stored text and back, so its to/from pairs must stay
  // inverses of each other for data to survive a round trip.
  private final Converters __converters = new Converters();

  // No SQL runs here; the adapters and statements only record their query text and compile it when
  // a DAO method first uses them. The database passed in is shared by every member of this
  // instance.
  public WebAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebApp = new EntityInsertionAdapter<WebApp>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE removes any existing row that conflicts with the new one, such as one
        // with the same id, and then writes the new row, so inserting a WebApp whose id already
        // exists overwrites it completely. nullif(?, 0) turns an id of 0 into NULL so the database
        // assigns the key; an id of 7 is stored as 7.
        return "INSERT OR REPLACE INTO `web_apps` (`id`,`name`,`url`,`iconPath`,`packageName`,`appType`,`mediaConfig`,`htmlConfig`,`activationEnabled`,`activationCodes`,`activationCodeList`,`isActivated`,`adsEnabled`,`adConfig`,`announcementEnabled`,`announcement`,`adBlockEnabled`,`adBlockRules`,`webViewConfig`,`splashEnabled`,`splashConfig`,`bgmEnabled`,`bgmConfig`,`apkExportConfig`,`themeType`,`translateEnabled`,`translateConfig`,`extensionModuleIds`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WebApp entity) {
        // Positions 1 to 30 follow the column list in the INSERT text one for one. Moving a single
        // binding would put its value into the neighbouring column, and no error would be raised
        // as long as SQLite accepts the value.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getUrl());
        // iconPath is optional. A null value is bound as SQL NULL, which the readers' isNull
        // checks turn back into null.
        if (entity.getIconPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIconPath());
        }
        // packageName is handled like iconPath: null is stored as NULL and read back as null.
        if (entity.getPackageName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPackageName());
        }
        // appType is always converted to text and bound without a null check. The converter must
        // therefore produce a string for every AppType the entity can hold.
        statement.bindString(6, __converters.fromAppType(entity.getAppType()));
        // Config objects are serialized by the converter first, and the null test is done on the
        // resulting text rather than on the object. A null result is stored as NULL, which the
        // readers map back to a null field without calling the converter.
        final String _tmp = __converters.fromMediaConfig(entity.getMediaConfig());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1 = __converters.fromHtmlConfig(entity.getHtmlConfig());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        // Booleans are stored as 1 or 0; the readers treat any non-zero value as true.
        statement.bindLong(9, entity.getActivationEnabled() ? 1L : 0L);
        // activationCodes is a list of strings stored as converter text with no null branch.
        // Unlike the optional configs, this column never receives NULL from this binder.
        statement.bindString(10, __converters.fromStringList(entity.getActivationCodes()));
        // activationCodeList is serialized into its own column, separate from activationCodes. The
        // two are written independently, and this binder does not compare them.
        statement.bindString(11, __converters.fromActivationCodeList(entity.getActivationCodeList()));
        // The isActivated column written here is the same one that updateActivationStatus later
        // changes on its own.
        statement.bindLong(12, entity.isActivated() ? 1L : 0L);
        statement.bindLong(13, entity.getAdsEnabled() ? 1L : 0L);
        final String _tmp_2 = __converters.fromAdConfig(entity.getAdConfig());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
        statement.bindLong(15, entity.getAnnouncementEnabled() ? 1L : 0L);
        final String _tmp_3 = __converters.fromAnnouncement(entity.getAnnouncement());
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_3);
        }
        statement.bindLong(17, entity.getAdBlockEnabled() ? 1L : 0L);
        // The ad-block rules list goes through the same string-list converter as activationCodes
        // and extensionModuleIds, so those three columns share one text format.
        statement.bindString(18, __converters.fromStringList(entity.getAdBlockRules()));
        // webViewConfig is the only config object bound without a null branch. Every stored row
        // therefore carries converter text here, and the readers convert it unconditionally.
        statement.bindString(19, __converters.fromWebViewConfig(entity.getWebViewConfig()));
        statement.bindLong(20, entity.getSplashEnabled() ? 1L : 0L);
        final String _tmp_4 = __converters.fromSplashConfig(entity.getSplashConfig());
        if (_tmp_4 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_4);
        }
        statement.bindLong(22, entity.getBgmEnabled() ? 1L : 0L);
        final String _tmp_5 = __converters.fromBgmConfig(entity.getBgmConfig());
        if (_tmp_5 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_5);
        }
        // apkExportConfig has no matching enabled flag, unlike splash, bgm and translate. A null
        // config is stored as NULL in the same way as the others.
        final String _tmp_6 = __converters.fromApkExportConfig(entity.getApkExportConfig());
        if (_tmp_6 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_6);
        }
        // themeType is stored as its own string with no conversion.
        statement.bindString(25, entity.getThemeType());
        statement.bindLong(26, entity.getTranslateEnabled() ? 1L : 0L);
        final String _tmp_7 = __converters.fromTranslateConfig(entity.getTranslateConfig());
        if (_tmp_7 == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, _tmp_7);
        }
        // Module ids are stored as converter text in one column rather than in a separate table.
        // Changing a single id therefore means writing the whole WebApp again through insert or
        // update.
        statement.bindString(28, __converters.fromStringList(entity.getExtensionModuleIds()));
        // createdAt and updatedAt are written exactly as the entity holds them, and nothing in
        // this class sets them. getAllWebApps sorts by whatever value callers put in updatedAt.
        statement.bindLong(29, entity.getCreatedAt());
        statement.bindLong(30, entity.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfWebApp = new EntityDeletionOrUpdateAdapter<WebApp>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches one row by id. A WebApp whose id matches no row deletes nothing and raises no
        // error.
        return "DELETE FROM `web_apps` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WebApp entity) {
        // The single placeholder is the id, so this is the only value read from the entity.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfWebApp = new EntityDeletionOrUpdateAdapter<WebApp>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail the statement and undo its changes,
        // and the exception leaves update's transaction unmarked so it is rolled back. Position 31
        // feeds WHERE id = ?, and position 1 writes the same id back, so the key never changes.
        return "UPDATE OR ABORT `web_apps` SET `id` = ?,`name` = ?,`url` = ?,`iconPath` = ?,`packageName` = ?,`appType` = ?,`mediaConfig` = ?,`htmlConfig` = ?,`activationEnabled` = ?,`activationCodes` = ?,`activationCodeList` = ?,`isActivated` = ?,`adsEnabled` = ?,`adConfig` = ?,`announcementEnabled` = ?,`announcement` = ?,`adBlockEnabled` = ?,`adBlockRules` = ?,`webViewConfig` = ?,`splashEnabled` = ?,`splashConfig` = ?,`bgmEnabled` = ?,`bgmConfig` = ?,`apkExportConfig` = ?,`themeType` = ?,`translateEnabled` = ?,`translateConfig` = ?,`extensionModuleIds` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WebApp entity) {
        // Positions 1 to 30 bind exactly as in the insert adapter. Adding or moving a column means
        // changing both bind methods, both SQL column lists and all three readers together.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getUrl());
        if (entity.getIconPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIconPath());
        }
        if (entity.getPackageName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPackageName());
        }
        // Same conversion as the insert binder. Both must use the same converter method, or an
        // updated row would hold text that toAppType cannot read back.
        statement.bindString(6, __converters.fromAppType(entity.getAppType()));
        final String _tmp = __converters.fromMediaConfig(entity.getMediaConfig());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1 = __converters.fromHtmlConfig(entity.getHtmlConfig());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        statement.bindLong(9, entity.getActivationEnabled() ? 1L : 0L);
        statement.bindString(10, __converters.fromStringList(entity.getActivationCodes()));
        statement.bindString(11, __converters.fromActivationCodeList(entity.getActivationCodeList()));
        statement.bindLong(12, entity.isActivated() ? 1L : 0L);
        statement.bindLong(13, entity.getAdsEnabled() ? 1L : 0L);
        final String _tmp_2 = __converters.fromAdConfig(entity.getAdConfig());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
        statement.bindLong(15, entity.getAnnouncementEnabled() ? 1L : 0L);
        final String _tmp_3 = __converters.fromAnnouncement(entity.getAnnouncement());
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_3);
        }
        statement.bindLong(17, entity.getAdBlockEnabled() ? 1L : 0L);
        statement.bindString(18, __converters.fromStringList(entity.getAdBlockRules()));
        // Bound without a null check, as in the insert binder, so updated rows keep text in
        // webViewConfig.
        statement.bindString(19, __converters.fromWebViewConfig(entity.getWebViewConfig()));
        statement.bindLong(20, entity.getSplashEnabled() ? 1L : 0L);
        final String _tmp_4 = __converters.fromSplashConfig(entity.getSplashConfig());
        if (_tmp_4 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_4);
        }
        statement.bindLong(22, entity.getBgmEnabled() ? 1L : 0L);
        final String _tmp_5 = __converters.fromBgmConfig(entity.getBgmConfig());
        if (_tmp_5 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_5);
        }
        final String _tmp_6 = __converters.fromApkExportConfig(entity.getApkExportConfig());
        if (_tmp_6 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_6);
        }
        statement.bindString(25, entity.getThemeType());
        statement.bindLong(26, entity.getTranslateEnabled() ? 1L : 0L);
        final String _tmp_7 = __converters.fromTranslateConfig(entity.getTranslateConfig());
        if (_tmp_7 == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, _tmp_7);
        }
        statement.bindString(28, __converters.fromStringList(entity.getExtensionModuleIds()));
        // createdAt is written from the entity as well. An update built from a WebApp with a
        // different createdAt replaces the stored value rather than keeping the original.
        statement.bindLong(29, entity.getCreatedAt());
        statement.bindLong(30, entity.getUpdatedAt());
        // Position 31 is the WHERE value. For example, an entity with id 12 rewrites only row 12,
        // while one with id 0 rewrites nothing because nullif is not used here.
        statement.bindLong(31, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Plain SQL identifiers without backticks are fine here because neither name is a keyword.
        // The single placeholder receives the id in deleteById.
        final String _query = "DELETE FROM web_apps WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActivationStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes only isActivated. updatedAt is left as it was, so calling this does not move the
        // app within getAllWebApps' newest-first order, although Flow observers still re-run
        // because web_apps changed.
        final String _query = "UPDATE web_apps SET isActivated = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Suspend bridge: the Continuation receives the Long result. The true flag asks Room to run the
  // callable on its transaction executor. For an id of 0 the result is the key the database
  // assigned; for any other id it is that id, even when an existing row was replaced.
  @Override
  public Object insert(final WebApp webApp, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The insert runs in its own transaction. If insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
        // write back before the exception reaches the caller.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfWebApp.insertAndReturnId(webApp);
          // Marking success must come after the write and before endTransaction. Ending without
          // this mark discards the insert.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the row with the entity's id inside a transaction. handle returns the number of rows
  // removed, but that count is dropped here, so deleting a missing row looks the same to the
  // caller as deleting a real one.
  @Override
  public Object delete(final WebApp webApp, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The deletion adapter binds only the id, so a stale WebApp copy still deletes the
          // current row with that id.
          __deletionAdapterOfWebApp.handle(webApp);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Replaces every column of the row with the entity's id. Unlike insert, no row is created when
  // the id is not present; the call completes and nothing changes.
  @Override
  public Object update(final WebApp webApp, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A constraint conflict makes handle throw. The finally block then ends the transaction
          // without the success mark, so no partial update remains.
          __updateAdapterOfWebApp.handle(webApp);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same effect as delete, but the caller only needs the id. It uses the shared prepared statement
  // instead of an entity adapter, which is why it has an extra acquire/release layer.
  @Override
  public Object deleteById(final long id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the compiled statement and the id is bound right away. The outer
        // finally releases it whether the delete succeeds or throws, so the next caller can reuse
        // it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          // The transaction is nested inside the statement's try, so the transaction is always
          // ended before the statement is released.
          __db.beginTransaction();
          try {
            // The affected-row count is ignored. An id with no row finishes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing returns the statement for reuse. Skipping this would make the next acquire
          // prepare a new statement instead of reusing this one.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets the activation flag of one row without loading or rewriting the rest of the WebApp. Other
  // columns, updatedAt included, keep their stored values, and an unknown id changes nothing.
  @Override
  public Object updateActivationStatus(final long id, final boolean activated,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivationStatus.acquire();
        int _argIndex = 1;
        // Position 1 is the flag as 1 or 0 and position 2 the id, in the order the placeholders
        // appear in SET ... WHERE. For id 42 and activated true, this binds 1 then 42; swapped, it
        // would write 42 into isActivated on a row with id 1.
        _stmt.bindLong(_argIndex, activated ? 1L : 0L);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // The row-count result is discarded, as in deleteById.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The statement is released in every path, including when the update throws inside the
          // transaction.
          __preparedStmtOfUpdateActivationStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns a Flow that runs the query when collected and again whenever Room reports a change to
  // web_apps. Each run emits the whole table with the largest updatedAt first. Rows with equal
  // updatedAt have no guaranteed order between them.
  @Override
  public Flow<List<WebApp>> getAllWebApps() {
    final String _sql = "SELECT * FROM web_apps ORDER BY updatedAt DESC";
    // The query object is taken once for the lifetime of the Flow because the callable below may
    // run many times. It is returned to Room only in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs each query outside a transaction. The table-name array is the set Room
    // watches: any write through insert, update, delete or the shared statements triggers a new
    // emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"web_apps"}, new Callable<List<WebApp>>() {
      @Override
      @NonNull
      public List<WebApp> call() throws Exception {
        // Opens a cursor over the rows as they are now. The false argument asks DBUtil not to copy
        // the cursor into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the column order produced by
          // SELECT * does not matter. If a column is missing, the lookup throws before any row is
          // read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
          final int _cursorIndexOfMediaConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaConfig");
          final int _cursorIndexOfHtmlConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlConfig");
          final int _cursorIndexOfActivationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "activationEnabled");
          final int _cursorIndexOfActivationCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCodes");
          final int _cursorIndexOfActivationCodeList = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCodeList");
          final int _cursorIndexOfIsActivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivated");
          final int _cursorIndexOfAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "adsEnabled");
          final int _cursorIndexOfAdConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "adConfig");
          final int _cursorIndexOfAnnouncementEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "announcementEnabled");
          final int _cursorIndexOfAnnouncement = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement");
          final int _cursorIndexOfAdBlockEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "adBlockEnabled");
          final int _cursorIndexOfAdBlockRules = CursorUtil.getColumnIndexOrThrow(_cursor, "adBlockRules");
          final int _cursorIndexOfWebViewConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "webViewConfig");
          final int _cursorIndexOfSplashEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "splashEnabled");
          final int _cursorIndexOfSplashConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "splashConfig");
          final int _cursorIndexOfBgmEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmEnabled");
          final int _cursorIndexOfBgmConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmConfig");
          final int _cursorIndexOfApkExportConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "apkExportConfig");
          final int _cursorIndexOfThemeType = CursorUtil.getColumnIndexOrThrow(_cursor, "themeType");
          final int _cursorIndexOfTranslateEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "translateEnabled");
          final int _cursorIndexOfTranslateConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "translateConfig");
          final int _cursorIndexOfExtensionModuleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "extensionModuleIds");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // The list is sized from the row count up front. An empty table produces an empty list,
          // never null.
          final List<WebApp> _result = new ArrayList<WebApp>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WebApp _item;
            final long _tmpId;
            // id, name and url are read without isNull checks because the binders never write NULL
            // into name or url, and id always ends up with a value.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpIconPath;
            // Nullable text columns are tested first, so a NULL cell becomes null instead of being
            // passed to getString.
            if (_cursor.isNull(_cursorIndexOfIconPath)) {
              _tmpIconPath = null;
            } else {
              _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final AppType _tmpAppType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAppType);
            // The stored text goes straight to the converter with no null branch, matching the
            // binder, which always writes text for appType.
            _tmpAppType = __converters.toAppType(_tmp);
            final MediaConfig _tmpMediaConfig;
            final String _tmp_1;
            // Optional configs are read in two steps: the cell becomes null or text, and only
            // non-null text reaches the converter. A NULL mediaConfig therefore gives a WebApp
            // with a null MediaConfig.
            if (_cursor.isNull(_cursorIndexOfMediaConfig)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMediaConfig);
            }
            if (_tmp_1 == null) {
              _tmpMediaConfig = null;
            } else {
              _tmpMediaConfig = __converters.toMediaConfig(_tmp_1);
            }
            final HtmlConfig _tmpHtmlConfig;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHtmlConfig)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfHtmlConfig);
            }
            if (_tmp_2 == null) {
              _tmpHtmlConfig = null;
            } else {
              _tmpHtmlConfig = __converters.toHtmlConfig(_tmp_2);
            }
            final boolean _tmpActivationEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfActivationEnabled);
            // Any non-zero integer means true. Because the binders write only 1 or 0, a stored 1
            // reads back as true and a 0 as false.
            _tmpActivationEnabled = _tmp_3 != 0;
            final List<String> _tmpActivationCodes;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfActivationCodes);
            // The list is rebuilt from its stored text without a null branch, the reverse of the
            // binder's fromStringList.
            _tmpActivationCodes = __converters.toStringList(_tmp_4);
            final List<ActivationCode> _tmpActivationCodeList;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfActivationCodeList);
            // Converted from its own column, independently of activationCodes read just above.
            _tmpActivationCodeList = __converters.toActivationCodeList(_tmp_5);
            final boolean _tmpIsActivated;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsActivated);
            _tmpIsActivated = _tmp_6 != 0;
            final boolean _tmpAdsEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAdsEnabled);
            _tmpAdsEnabled = _tmp_7 != 0;
            final AdConfig _tmpAdConfig;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfAdConfig)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfAdConfig);
            }
            if (_tmp_8 == null) {
              _tmpAdConfig = null;
            } else {
              _tmpAdConfig = __converters.toAdConfig(_tmp_8);
            }
            final boolean _tmpAnnouncementEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfAnnouncementEnabled);
            _tmpAnnouncementEnabled = _tmp_9 != 0;
            final Announcement _tmpAnnouncement;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfAnnouncement);
            }
            if (_tmp_10 == null) {
              _tmpAnnouncement = null;
            } else {
              _tmpAnnouncement = __converters.toAnnouncement(_tmp_10);
            }
            final boolean _tmpAdBlockEnabled;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfAdBlockEnabled);
            _tmpAdBlockEnabled = _tmp_11 != 0;
            final List<String> _tmpAdBlockRules;
            final String _tmp_12;
            _tmp_12 = _cursor.getString(_cursorIndexOfAdBlockRules);
            _tmpAdBlockRules = __converters.toStringList(_tmp_12);
            final WebViewConfig _tmpWebViewConfig;
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfWebViewConfig);
            // webViewConfig is always converted, mirroring the binders, which always write text
            // for it.
            _tmpWebViewConfig = __converters.toWebViewConfig(_tmp_13);
            final boolean _tmpSplashEnabled;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfSplashEnabled);
            _tmpSplashEnabled = _tmp_14 != 0;
            final SplashConfig _tmpSplashConfig;
            final String _tmp_15;
            if (_cursor.isNull(_cursorIndexOfSplashConfig)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getString(_cursorIndexOfSplashConfig);
            }
            if (_tmp_15 == null) {
              _tmpSplashConfig = null;
            } else {
              _tmpSplashConfig = __converters.toSplashConfig(_tmp_15);
            }
            final boolean _tmpBgmEnabled;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfBgmEnabled);
            _tmpBgmEnabled = _tmp_16 != 0;
            final BgmConfig _tmpBgmConfig;
            final String _tmp_17;
            if (_cursor.isNull(_cursorIndexOfBgmConfig)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getString(_cursorIndexOfBgmConfig);
            }
            if (_tmp_17 == null) {
              _tmpBgmConfig = null;
            } else {
              _tmpBgmConfig = __converters.toBgmConfig(_tmp_17);
            }
            final ApkExportConfig _tmpApkExportConfig;
            final String _tmp_18;
            if (_cursor.isNull(_cursorIndexOfApkExportConfig)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getString(_cursorIndexOfApkExportConfig);
            }
            if (_tmp_18 == null) {
              _tmpApkExportConfig = null;
            } else {
              _tmpApkExportConfig = __converters.toApkExportConfig(_tmp_18);
            }
            final String _tmpThemeType;
            // themeType is read as a plain string, the same form the binders store.
            _tmpThemeType = _cursor.getString(_cursorIndexOfThemeType);
            final boolean _tmpTranslateEnabled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfTranslateEnabled);
            _tmpTranslateEnabled = _tmp_19 != 0;
            final TranslateConfig _tmpTranslateConfig;
            final String _tmp_20;
            if (_cursor.isNull(_cursorIndexOfTranslateConfig)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getString(_cursorIndexOfTranslateConfig);
            }
            if (_tmp_20 == null) {
              _tmpTranslateConfig = null;
            } else {
              _tmpTranslateConfig = __converters.toTranslateConfig(_tmp_20);
            }
            final List<String> _tmpExtensionModuleIds;
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfExtensionModuleIds);
            _tmpExtensionModuleIds = __converters.toStringList(_tmp_21);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Constructor arguments follow the table's column order. Adding or moving a WebApp
            // field requires the same change here, in the other two readers and in both binders.
            _item = new WebApp(_tmpId,_tmpName,_tmpUrl,_tmpIconPath,_tmpPackageName,_tmpAppType,_tmpMediaConfig,_tmpHtmlConfig,_tmpActivationEnabled,_tmpActivationCodes,_tmpActivationCodeList,_tmpIsActivated,_tmpAdsEnabled,_tmpAdConfig,_tmpAnnouncementEnabled,_tmpAnnouncement,_tmpAdBlockEnabled,_tmpAdBlockRules,_tmpWebViewConfig,_tmpSplashEnabled,_tmpSplashConfig,_tmpBgmEnabled,_tmpBgmConfig,_tmpApkExportConfig,_tmpThemeType,_tmpTranslateEnabled,_tmpTranslateConfig,_tmpExtensionModuleIds,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, including when a converter throws. The query
          // object stays bound for the next run.
          _cursor.close();
        }
      }

      // Returns the shared query object to Room's pool when this callable is garbage-collected.
      // Until then, every re-run of the Flow reuses the same query object.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspend lookup: runs the query once, reads at most the first matching row, and
  // returns null when no row has the given id.
  @Override
  public Object getWebAppById(final long id, final Continuation<? super WebApp> continuation) {
    final String _sql = "SELECT * FROM web_apps WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before execution, so the callable only reads the result.
    _statement.bindLong(_argIndex, id);
    // The signal is passed to Room's execute, so cancelling the calling coroutine can also stop a
    // query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read without a transaction. A read racing with a write sees the
    // table either before or after that write's transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WebApp>() {
      @Override
      @Nullable
      public WebApp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
          final int _cursorIndexOfMediaConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaConfig");
          final int _cursorIndexOfHtmlConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlConfig");
          final int _cursorIndexOfActivationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "activationEnabled");
          final int _cursorIndexOfActivationCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCodes");
          final int _cursorIndexOfActivationCodeList = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCodeList");
          final int _cursorIndexOfIsActivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivated");
          final int _cursorIndexOfAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "adsEnabled");
          final int _cursorIndexOfAdConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "adConfig");
          final int _cursorIndexOfAnnouncementEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "announcementEnabled");
          final int _cursorIndexOfAnnouncement = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement");
          final int _cursorIndexOfAdBlockEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "adBlockEnabled");
          final int _cursorIndexOfAdBlockRules = CursorUtil.getColumnIndexOrThrow(_cursor, "adBlockRules");
          final int _cursorIndexOfWebViewConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "webViewConfig");
          final int _cursorIndexOfSplashEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "splashEnabled");
          final int _cursorIndexOfSplashConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "splashConfig");
          final int _cursorIndexOfBgmEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmEnabled");
          final int _cursorIndexOfBgmConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmConfig");
          final int _cursorIndexOfApkExportConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "apkExportConfig");
          final int _cursorIndexOfThemeType = CursorUtil.getColumnIndexOrThrow(_cursor, "themeType");
          final int _cursorIndexOfTranslateEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "translateEnabled");
          final int _cursorIndexOfTranslateConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "translateConfig");
          final int _cursorIndexOfExtensionModuleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "extensionModuleIds");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final WebApp _result;
          // moveToFirst is false when nothing matched, which leads to the null result. If several
          // rows matched, only the first would be read.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpIconPath;
            if (_cursor.isNull(_cursorIndexOfIconPath)) {
              _tmpIconPath = null;
            } else {
              _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final AppType _tmpAppType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAppType);
            // Same conversion as in the list readers. A change to how AppType is stored has to
            // work for all three readers at once.
            _tmpAppType = __converters.toAppType(_tmp);
            final MediaConfig _tmpMediaConfig;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMediaConfig)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMediaConfig);
            }
            if (_tmp_1 == null) {
              _tmpMediaConfig = null;
            } else {
              _tmpMediaConfig = __converters.toMediaConfig(_tmp_1);
            }
            final HtmlConfig _tmpHtmlConfig;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHtmlConfig)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfHtmlConfig);
            }
            if (_tmp_2 == null) {
              _tmpHtmlConfig = null;
            } else {
              _tmpHtmlConfig = __converters.toHtmlConfig(_tmp_2);
            }
            final boolean _tmpActivationEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfActivationEnabled);
            _tmpActivationEnabled = _tmp_3 != 0;
            final List<String> _tmpActivationCodes;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfActivationCodes);
            _tmpActivationCodes = __converters.toStringList(_tmp_4);
            final List<ActivationCode> _tmpActivationCodeList;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfActivationCodeList);
            _tmpActivationCodeList = __converters.toActivationCodeList(_tmp_5);
            final boolean _tmpIsActivated;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsActivated);
            _tmpIsActivated = _tmp_6 != 0;
            final boolean _tmpAdsEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAdsEnabled);
            _tmpAdsEnabled = _tmp_7 != 0;
            final AdConfig _tmpAdConfig;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfAdConfig)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfAdConfig);
            }
            if (_tmp_8 == null) {
              _tmpAdConfig = null;
            } else {
              _tmpAdConfig = __converters.toAdConfig(_tmp_8);
            }
            final boolean _tmpAnnouncementEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfAnnouncementEnabled);
            _tmpAnnouncementEnabled = _tmp_9 != 0;
            final Announcement _tmpAnnouncement;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfAnnouncement);
            }
            if (_tmp_10 == null) {
              _tmpAnnouncement = null;
            } else {
              _tmpAnnouncement = __converters.toAnnouncement(_tmp_10);
            }
            final boolean _tmpAdBlockEnabled;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfAdBlockEnabled);
            _tmpAdBlockEnabled = _tmp_11 != 0;
            final List<String> _tmpAdBlockRules;
            final String _tmp_12;
            _tmp_12 = _cursor.getString(_cursorIndexOfAdBlockRules);
            _tmpAdBlockRules = __converters.toStringList(_tmp_12);
            final WebViewConfig _tmpWebViewConfig;
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfWebViewConfig);
            _tmpWebViewConfig = __converters.toWebViewConfig(_tmp_13);
            final boolean _tmpSplashEnabled;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfSplashEnabled);
            _tmpSplashEnabled = _tmp_14 != 0;
            final SplashConfig _tmpSplashConfig;
            final String _tmp_15;
            if (_cursor.isNull(_cursorIndexOfSplashConfig)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getString(_cursorIndexOfSplashConfig);
            }
            if (_tmp_15 == null) {
              _tmpSplashConfig = null;
            } else {
              _tmpSplashConfig = __converters.toSplashConfig(_tmp_15);
            }
            final boolean _tmpBgmEnabled;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfBgmEnabled);
            _tmpBgmEnabled = _tmp_16 != 0;
            final BgmConfig _tmpBgmConfig;
            final String _tmp_17;
            if (_cursor.isNull(_cursorIndexOfBgmConfig)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getString(_cursorIndexOfBgmConfig);
            }
            if (_tmp_17 == null) {
              _tmpBgmConfig = null;
            } else {
              _tmpBgmConfig = __converters.toBgmConfig(_tmp_17);
            }
            final ApkExportConfig _tmpApkExportConfig;
            final String _tmp_18;
            if (_cursor.isNull(_cursorIndexOfApkExportConfig)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getString(_cursorIndexOfApkExportConfig);
            }
            if (_tmp_18 == null) {
              _tmpApkExportConfig = null;
            } else {
              _tmpApkExportConfig = __converters.toApkExportConfig(_tmp_18);
            }
            final String _tmpThemeType;
            _tmpThemeType = _cursor.getString(_cursorIndexOfThemeType);
            final boolean _tmpTranslateEnabled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfTranslateEnabled);
            _tmpTranslateEnabled = _tmp_19 != 0;
            final TranslateConfig _tmpTranslateConfig;
            final String _tmp_20;
            if (_cursor.isNull(_cursorIndexOfTranslateConfig)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getString(_cursorIndexOfTranslateConfig);
            }
            if (_tmp_20 == null) {
              _tmpTranslateConfig = null;
            } else {
              _tmpTranslateConfig = __converters.toTranslateConfig(_tmp_20);
            }
            final List<String> _tmpExtensionModuleIds;
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfExtensionModuleIds);
            _tmpExtensionModuleIds = __converters.toStringList(_tmp_21);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // The row is built with the same argument order as the list readers.
            _result = new WebApp(_tmpId,_tmpName,_tmpUrl,_tmpIconPath,_tmpPackageName,_tmpAppType,_tmpMediaConfig,_tmpHtmlConfig,_tmpActivationEnabled,_tmpActivationCodes,_tmpActivationCodeList,_tmpIsActivated,_tmpAdsEnabled,_tmpAdConfig,_tmpAnnouncementEnabled,_tmpAnnouncement,_tmpAdBlockEnabled,_tmpAdBlockRules,_tmpWebViewConfig,_tmpSplashEnabled,_tmpSplashConfig,_tmpBgmEnabled,_tmpBgmConfig,_tmpApkExportConfig,_tmpThemeType,_tmpTranslateEnabled,_tmpTranslateConfig,_tmpExtensionModuleIds,_tmpCreatedAt,_tmpUpdatedAt);
          } else {
            // A missing id is not an error; callers receive null.
            _result = null;
          }
          return _result;
        } finally {
          // Unlike the Flow readers, this single-use query is released right after its one run,
          // together with the cursor.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Flow form of getWebAppById. It emits the row for this id now and again after every change to
  // web_apps, including changes to other rows, and emits null while no row has the id, for example
  // after deleteById.
  @Override
  public Flow<WebApp> getWebAppByIdFlow(final long id) {
    final String _sql = "SELECT * FROM web_apps WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here and stays bound for every re-run, because the query object lives
    // as long as the Flow.
    _statement.bindLong(_argIndex, id);
    // Watching the whole web_apps table means an insert of an unrelated app also makes this Flow
    // run its query again and emit the same row once more.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"web_apps"}, new Callable<WebApp>() {
      @Override
      @Nullable
      public WebApp call() throws Exception {
        // Each run opens a fresh cursor on the shared, already bound query object.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
          final int _cursorIndexOfMediaConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaConfig");
          final int _cursorIndexOfHtmlConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlConfig");
          final int _cursorIndexOfActivationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "activationEnabled");
          final int _cursorIndexOfActivationCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCodes");
          final int _cursorIndexOfActivationCodeList = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCodeList");
          final int _cursorIndexOfIsActivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivated");
          final int _cursorIndexOfAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "adsEnabled");
          final int _cursorIndexOfAdConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "adConfig");
          final int _cursorIndexOfAnnouncementEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "announcementEnabled");
          final int _cursorIndexOfAnnouncement = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement");
          final int _cursorIndexOfAdBlockEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "adBlockEnabled");
          final int _cursorIndexOfAdBlockRules = CursorUtil.getColumnIndexOrThrow(_cursor, "adBlockRules");
          final int _cursorIndexOfWebViewConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "webViewConfig");
          final int _cursorIndexOfSplashEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "splashEnabled");
          final int _cursorIndexOfSplashConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "splashConfig");
          final int _cursorIndexOfBgmEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmEnabled");
          final int _cursorIndexOfBgmConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmConfig");
          final int _cursorIndexOfApkExportConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "apkExportConfig");
          final int _cursorIndexOfThemeType = CursorUtil.getColumnIndexOrThrow(_cursor, "themeType");
          final int _cursorIndexOfTranslateEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "translateEnabled");
          final int _cursorIndexOfTranslateConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "translateConfig");
          final int _cursorIndexOfExtensionModuleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "extensionModuleIds");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final WebApp _result;
          // Only the first row is used, the same as in the suspend lookup.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpIconPath;
            if (_cursor.isNull(_cursorIndexOfIconPath)) {
              _tmpIconPath = null;
            } else {
              _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final AppType _tmpAppType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAppType);
            _tmpAppType = __converters.toAppType(_tmp);
            final MediaConfig _tmpMediaConfig;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMediaConfig)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMediaConfig);
            }
            if (_tmp_1 == null) {
              _tmpMediaConfig = null;
            } else {
              _tmpMediaConfig = __converters.toMediaConfig(_tmp_1);
            }
            final HtmlConfig _tmpHtmlConfig;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHtmlConfig)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfHtmlConfig);
            }
            if (_tmp_2 == null) {
              _tmpHtmlConfig = null;
            } else {
              _tmpHtmlConfig = __converters.toHtmlConfig(_tmp_2);
            }
            final boolean _tmpActivationEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfActivationEnabled);
            _tmpActivationEnabled = _tmp_3 != 0;
            final List<String> _tmpActivationCodes;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfActivationCodes);
            _tmpActivationCodes = __converters.toStringList(_tmp_4);
            final List<ActivationCode> _tmpActivationCodeList;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfActivationCodeList);
            _tmpActivationCodeList = __converters.toActivationCodeList(_tmp_5);
            final boolean _tmpIsActivated;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsActivated);
            _tmpIsActivated = _tmp_6 != 0;
            final boolean _tmpAdsEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAdsEnabled);
            _tmpAdsEnabled = _tmp_7 != 0;
            final AdConfig _tmpAdConfig;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfAdConfig)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfAdConfig);
            }
            if (_tmp_8 == null) {
              _tmpAdConfig = null;
            } else {
              _tmpAdConfig = __converters.toAdConfig(_tmp_8);
            }
            final boolean _tmpAnnouncementEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfAnnouncementEnabled);
            _tmpAnnouncementEnabled = _tmp_9 != 0;
            final Announcement _tmpAnnouncement;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfAnnouncement);
            }
            if (_tmp_10 == null) {
              _tmpAnnouncement = null;
            } else {
              _tmpAnnouncement = __converters.toAnnouncement(_tmp_10);
            }
            final boolean _tmpAdBlockEnabled;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfAdBlockEnabled);
            _tmpAdBlockEnabled = _tmp_11 != 0;
            final List<String> _tmpAdBlockRules;
            final String _tmp_12;
            _tmp_12 = _cursor.getString(_cursorIndexOfAdBlockRules);
            _tmpAdBlockRules = __converters.toStringList(_tmp_12);
            final WebViewConfig _tmpWebViewConfig;
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfWebViewConfig);
            _tmpWebViewConfig = __converters.toWebViewConfig(_tmp_13);
            final boolean _tmpSplashEnabled;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfSplashEnabled);
            _tmpSplashEnabled = _tmp_14 != 0;
            final SplashConfig _tmpSplashConfig;
            final String _tmp_15;
            if (_cursor.isNull(_cursorIndexOfSplashConfig)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getString(_cursorIndexOfSplashConfig);
            }
            if (_tmp_15 == null) {
              _tmpSplashConfig = null;
            } else {
              _tmpSplashConfig = __converters.toSplashConfig(_tmp_15);
            }
            final boolean _tmpBgmEnabled;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfBgmEnabled);
            _tmpBgmEnabled = _tmp_16 != 0;
            final BgmConfig _tmpBgmConfig;
            final String _tmp_17;
            if (_cursor.isNull(_cursorIndexOfBgmConfig)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getString(_cursorIndexOfBgmConfig);
            }
            if (_tmp_17 == null) {
              _tmpBgmConfig = null;
            } else {
              _tmpBgmConfig = __converters.toBgmConfig(_tmp_17);
            }
            final ApkExportConfig _tmpApkExportConfig;
            final String _tmp_18;
            if (_cursor.isNull(_cursorIndexOfApkExportConfig)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getString(_cursorIndexOfApkExportConfig);
            }
            if (_tmp_18 == null) {
              _tmpApkExportConfig = null;
            } else {
              _tmpApkExportConfig = __converters.toApkExportConfig(_tmp_18);
            }
            final String _tmpThemeType;
            _tmpThemeType = _cursor.getString(_cursorIndexOfThemeType);
            final boolean _tmpTranslateEnabled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfTranslateEnabled);
            _tmpTranslateEnabled = _tmp_19 != 0;
            final TranslateConfig _tmpTranslateConfig;
            final String _tmp_20;
            if (_cursor.isNull(_cursorIndexOfTranslateConfig)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getString(_cursorIndexOfTranslateConfig);
            }
            if (_tmp_20 == null) {
              _tmpTranslateConfig = null;
            } else {
              _tmpTranslateConfig = __converters.toTranslateConfig(_tmp_20);
            }
            final List<String> _tmpExtensionModuleIds;
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfExtensionModuleIds);
            _tmpExtensionModuleIds = __converters.toStringList(_tmp_21);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new WebApp(_tmpId,_tmpName,_tmpUrl,_tmpIconPath,_tmpPackageName,_tmpAppType,_tmpMediaConfig,_tmpHtmlConfig,_tmpActivationEnabled,_tmpActivationCodes,_tmpActivationCodeList,_tmpIsActivated,_tmpAdsEnabled,_tmpAdConfig,_tmpAnnouncementEnabled,_tmpAnnouncement,_tmpAdBlockEnabled,_tmpAdBlockRules,_tmpWebViewConfig,_tmpSplashEnabled,_tmpSplashConfig,_tmpBgmEnabled,_tmpBgmConfig,_tmpApkExportConfig,_tmpThemeType,_tmpTranslateEnabled,_tmpTranslateConfig,_tmpExtensionModuleIds,_tmpCreatedAt,_tmpUpdatedAt);
          } else {
            // Emitting null keeps the Flow alive after the row disappears; if the row is inserted
            // again later, the next run emits it.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query is still needed for later runs and is
          // released in finalize.
          _cursor.close();
        }
      }

      // The bound query is freed only when this callable is no longer referenced by the Flow.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the number of rows in web_apps as a suspend call. COUNT(*) without GROUP BY always
  // yields one row, so an empty table gives 0 through the first branch.
  @Override
  public Object getCount(final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) FROM web_apps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This signal lets coroutine cancellation stop the count query, as in getWebAppById.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            // COUNT(*) produces a single unnamed column, so it is read by position 0 rather than
            // by name.
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            // Fallback when the cursor has no row at all, keeping the result a non-null Integer.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // Single-use query, released together with the cursor.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Flow of rows whose name or url contains the query text anywhere, re-run after each change to
  // web_apps. With query "shop", a row named "Workshop" matches, and SQLite's default LIKE ignores
  // ASCII case, so "SHOP" matches too. An empty query matches every row, and there is no ORDER BY,
  // so result order is not defined.
  @Override
  public Flow<List<WebApp>> searchWebApps(final String query) {
    // The pattern is built in SQL by concatenating '%' on both sides of the bound value. A % or _
    // typed by the user therefore still acts as a LIKE wildcard, not as a literal character.
    final String _sql = "SELECT * FROM web_apps WHERE name LIKE '%' || ? || '%' OR url LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same text is bound to both placeholders, one for the name test and one for the url test;
    // each OR side needs its own binding.
    _statement.bindString(_argIndex, query);
    _argIndex = 2;
    _statement.bindString(_argIndex, query);
    // The query object with both bindings is reused on every re-run, so a new search text needs a
    // new call to this method and a new Flow.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"web_apps"}, new Callable<List<WebApp>>() {
      @Override
      @NonNull
      public List<WebApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
          final int _cursorIndexOfMediaConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaConfig");
          final int _cursorIndexOfHtmlConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlConfig");
          final int _cursorIndexOfActivationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "activationEnabled");
          final int _cursorIndexOfActivationCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCodes");
          final int _cursorIndexOfActivationCodeList = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCodeList");
          final int _cursorIndexOfIsActivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivated");
          final int _cursorIndexOfAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "adsEnabled");
          final int _cursorIndexOfAdConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "adConfig");
          final int _cursorIndexOfAnnouncementEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "announcementEnabled");
          final int _cursorIndexOfAnnouncement = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement");
          final int _cursorIndexOfAdBlockEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "adBlockEnabled");
          final int _cursorIndexOfAdBlockRules = CursorUtil.getColumnIndexOrThrow(_cursor, "adBlockRules");
          final int _cursorIndexOfWebViewConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "webViewConfig");
          final int _cursorIndexOfSplashEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "splashEnabled");
          final int _cursorIndexOfSplashConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "splashConfig");
          final int _cursorIndexOfBgmEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmEnabled");
          final int _cursorIndexOfBgmConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmConfig");
          final int _cursorIndexOfApkExportConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "apkExportConfig");
          final int _cursorIndexOfThemeType = CursorUtil.getColumnIndexOrThrow(_cursor, "themeType");
          final int _cursorIndexOfTranslateEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "translateEnabled");
          final int _cursorIndexOfTranslateConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "translateConfig");
          final int _cursorIndexOfExtensionModuleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "extensionModuleIds");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // An empty list is emitted when nothing matches, never null.
          final List<WebApp> _result = new ArrayList<WebApp>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WebApp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpIconPath;
            if (_cursor.isNull(_cursorIndexOfIconPath)) {
              _tmpIconPath = null;
            } else {
              _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final AppType _tmpAppType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAppType);
            _tmpAppType = __converters.toAppType(_tmp);
            final MediaConfig _tmpMediaConfig;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMediaConfig)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMediaConfig);
            }
            if (_tmp_1 == null) {
              _tmpMediaConfig = null;
            } else {
              _tmpMediaConfig = __converters.toMediaConfig(_tmp_1);
            }
            final HtmlConfig _tmpHtmlConfig;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHtmlConfig)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfHtmlConfig);
            }
            if (_tmp_2 == null) {
              _tmpHtmlConfig = null;
            } else {
              _tmpHtmlConfig = __converters.toHtmlConfig(_tmp_2);
            }
            final boolean _tmpActivationEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfActivationEnabled);
            _tmpActivationEnabled = _tmp_3 != 0;
            final List<String> _tmpActivationCodes;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfActivationCodes);
            _tmpActivationCodes = __converters.toStringList(_tmp_4);
            final List<ActivationCode> _tmpActivationCodeList;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfActivationCodeList);
            _tmpActivationCodeList = __converters.toActivationCodeList(_tmp_5);
            final boolean _tmpIsActivated;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsActivated);
            _tmpIsActivated = _tmp_6 != 0;
            final boolean _tmpAdsEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAdsEnabled);
            _tmpAdsEnabled = _tmp_7 != 0;
            final AdConfig _tmpAdConfig;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfAdConfig)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfAdConfig);
            }
            if (_tmp_8 == null) {
              _tmpAdConfig = null;
            } else {
              _tmpAdConfig = __converters.toAdConfig(_tmp_8);
            }
            final boolean _tmpAnnouncementEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfAnnouncementEnabled);
            _tmpAnnouncementEnabled = _tmp_9 != 0;
            final Announcement _tmpAnnouncement;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfAnnouncement);
            }
            if (_tmp_10 == null) {
              _tmpAnnouncement = null;
            } else {
              _tmpAnnouncement = __converters.toAnnouncement(_tmp_10);
            }
            final boolean _tmpAdBlockEnabled;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfAdBlockEnabled);
            _tmpAdBlockEnabled = _tmp_11 != 0;
            final List<String> _tmpAdBlockRules;
            final String _tmp_12;
            _tmp_12 = _cursor.getString(_cursorIndexOfAdBlockRules);
            _tmpAdBlockRules = __converters.toStringList(_tmp_12);
            final WebViewConfig _tmpWebViewConfig;
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfWebViewConfig);
            _tmpWebViewConfig = __converters.toWebViewConfig(_tmp_13);
            final boolean _tmpSplashEnabled;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfSplashEnabled);
            _tmpSplashEnabled = _tmp_14 != 0;
            final SplashConfig _tmpSplashConfig;
            final String _tmp_15;
            if (_cursor.isNull(_cursorIndexOfSplashConfig)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getString(_cursorIndexOfSplashConfig);
            }
            if (_tmp_15 == null) {
              _tmpSplashConfig = null;
            } else {
              _tmpSplashConfig = __converters.toSplashConfig(_tmp_15);
            }
            final boolean _tmpBgmEnabled;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfBgmEnabled);
            _tmpBgmEnabled = _tmp_16 != 0;
            final BgmConfig _tmpBgmConfig;
            final String _tmp_17;
            if (_cursor.isNull(_cursorIndexOfBgmConfig)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getString(_cursorIndexOfBgmConfig);
            }
            if (_tmp_17 == null) {
              _tmpBgmConfig = null;
            } else {
              _tmpBgmConfig = __converters.toBgmConfig(_tmp_17);
            }
            final ApkExportConfig _tmpApkExportConfig;
            final String _tmp_18;
            if (_cursor.isNull(_cursorIndexOfApkExportConfig)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getString(_cursorIndexOfApkExportConfig);
            }
            if (_tmp_18 == null) {
              _tmpApkExportConfig = null;
            } else {
              _tmpApkExportConfig = __converters.toApkExportConfig(_tmp_18);
            }
            final String _tmpThemeType;
            _tmpThemeType = _cursor.getString(_cursorIndexOfThemeType);
            final boolean _tmpTranslateEnabled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfTranslateEnabled);
            _tmpTranslateEnabled = _tmp_19 != 0;
            final TranslateConfig _tmpTranslateConfig;
            final String _tmp_20;
            if (_cursor.isNull(_cursorIndexOfTranslateConfig)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getString(_cursorIndexOfTranslateConfig);
            }
            if (_tmp_20 == null) {
              _tmpTranslateConfig = null;
            } else {
              _tmpTranslateConfig = __converters.toTranslateConfig(_tmp_20);
            }
            final List<String> _tmpExtensionModuleIds;
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfExtensionModuleIds);
            _tmpExtensionModuleIds = __converters.toStringList(_tmp_21);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Rows are built exactly as in getAllWebApps, with the same argument order.
            _item = new WebApp(_tmpId,_tmpName,_tmpUrl,_tmpIconPath,_tmpPackageName,_tmpAppType,_tmpMediaConfig,_tmpHtmlConfig,_tmpActivationEnabled,_tmpActivationCodes,_tmpActivationCodeList,_tmpIsActivated,_tmpAdsEnabled,_tmpAdConfig,_tmpAnnouncementEnabled,_tmpAnnouncement,_tmpAdBlockEnabled,_tmpAdBlockRules,_tmpWebViewConfig,_tmpSplashEnabled,_tmpSplashConfig,_tmpBgmEnabled,_tmpBgmConfig,_tmpApkExportConfig,_tmpThemeType,_tmpTranslateEnabled,_tmpTranslateConfig,_tmpExtensionModuleIds,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The bound search query lives until finalize.
          _cursor.close();
        }
      }

      // Returns the search query to Room's pool once this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns no converters for the database to supply, because this class creates its own
  // Converters instance in the field above.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
