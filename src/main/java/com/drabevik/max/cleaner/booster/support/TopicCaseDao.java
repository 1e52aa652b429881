package com.drabevik.max.cleaner.booster.support;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.annotation.Database;
import net.vallara.autopilot.annotation.Model;

@Database(dbPrefix = DatabaseConfig.Config)
@Model
public final class TopicCaseDao extends DatabaseModel implements TopicCaseStore {
	@Override
	public void updateTopicCases(List<TopicCase> topicCases) {
		if (CollectionUtils.isEmpty(topicCases)) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = getDatabaseHelper().getWritableDatabase();
			db.beginTransactionNonExclusive();
			for (TopicCase topicCase : topicCases) {
				if (topicCase != null && topicCase.getRowId() != null) {
					checkNotMainThreadIfDebug(topicCase.getTopicId());
					String replaceStr = "UPDATE OR ABORT ";
					if (topicCase.isAvailable()) {
						replaceStr = "UPDATE OR REPLACE ";
					}
					updateTopicCaseDb(db, replaceStr, topicCase);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl updateTopicCases err:" + e.getMessage());
		} finally {
			if (db != null) {
				try {
					// A failure while ending the transaction is swallowed so it cannot mask the
					// earlier outcome.
					db.endTransaction();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public final void deleteTopicCasesByTopicIds(SQLiteDatabase db, List<String> topicIds) {
		if (db == null || CollectionUtils.isEmpty(topicIds)) {
			return;
		}

		StringBuilder topicIdsBuilder = new StringBuilder();
		for (String topicId : topicIds) {
			// Builds a quoted list such as 'a','b' and then trims the trailing comma. The list is
			// non-empty here, so the trim is safe.
			topicIdsBuilder.append("'").append(escapeSqlString(topicId)).append("'").append(",");
			checkNotMainThreadIfDebug(topicId);
		}
		topicIdsBuilder.deleteCharAt(topicIdsBuilder.length() - 1);

		StringBuilder whereBuilder = new StringBuilder();
		whereBuilder
				.append("TOPIC_ID")
				.append(" IN")
				.append("(").append(topicIdsBuilder.toString()).append(")");

		deleteTopicCases(db, whereBuilder.toString());
	}

	/**
	 * This only logs. A topic without a default case is still returned and cached.
	 */
	public final void checkDefaultCase(String topicId, List<TopicCase> topicCases) {
		boolean hasDefault = false;
		for (TopicCase topicCase : topicCases) {
			if (topicCase.isDefault()) {
				hasDefault = true;
			}
		}
		if (!hasDefault) {
			Logger2.logError(context, "TopicCaseModelImpl getTopicCases.err:" +
					"no default case with topicId:" + topicId);
		}
	}

	public void deleteTopicCase(TopicCase topicCase) {
		deleteTopicCasesByRowIds(Collections.singletonList(topicCase));
	}

	@Override
	public void updateTopicCase(TopicCase topicCase) {
		updateTopicCases(Collections.singletonList(topicCase));
	}

	@Override
	public void deleteTopicCasesByTopicIdList(List<String> topicIds) {
		deleteTopicCasesByTopicIds(getDatabaseHelper().getWritableDatabase(), topicIds);
	}

	@Nullable
	@Override
	public TopicCase getTopicCase(String topicId, boolean isDefault) {
		if (TextUtils.isEmpty(topicId)) {
			return null;
		}

		for (TopicCase topicCase : getTopicCases(topicId)) {
			if (topicCase.isDefault() == isDefault && topicCase.isAvailable()) {
				return topicCase;
			}
		}

		return null;
	}

	/**
	 * An empty where clause deletes every row. Returns false only when SQLite throws.
	 */
	public final boolean deleteTopicCases(SQLiteDatabase db, String where) {
		// Every write leaves the cached case lists stale.
		clearCache();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("DELETE FROM TOPIC_CASE");
		if (!TextUtils.isEmpty(where)) {
			sqlBuilder.append(" WHERE ").append(where);
		}
		String sqlStr = sqlBuilder.toString();
		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(sqlStr);
			statement.executeUpdateDelete();
			return true;
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl deleteTopicCases err:" + e.getMessage()
					+ "\n" + "sqlStr = " + sqlStr);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		return false;
	}

	public final List<TopicCase> getCachedTopicCases(String topicId) {
		// This is an unchecked cast of whatever is cached under the topic id.
		return (List) getCache(topicId);
	}

	/**
	 * REPLACE with a bound ROW_ID overwrites that row. A null ROW_ID lets AUTOINCREMENT assign
	 * one. Returns null if compilation fails.
	 */
	public final SQLiteStatement getInsertStatement(SQLiteDatabase db) {
		String insertStr = "REPLACE INTO TOPIC_CASE"
				+ "(ROW_ID"
				+ ", TOPIC_ID"
				+ ", CASE_ID"
				+ ", IS_DEFAULT"
				+ ", CASE_TYPE"
				+ ", CASE_LAN"
				+ ", VARIATIONS"
				+ ", RES_STATUS"
				+ ", IS_RULE"
				+ ", IS_AVAILABLE"
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(insertStr);
		} catch (SQLException e) {
			Logger2.logError(context, "TopicCaseModelImpl getInsertStatement err:" + e.getMessage());
		}

		return statement;
	}

	@Nullable
	public final TopicCase getDefaultTopicCase(SQLiteDatabase db, String topicId) {
		if (TextUtils.isEmpty(topicId)) {
			return null;
		}

		StringBuilder whereBuilder = new StringBuilder();
		whereBuilder.append("TOPIC_ID")
				.append(" ='")
				.append(escapeSqlString(topicId))
				.append("'");

		List<TopicCase> topicCases = queryTopicCases(db, whereBuilder.toString());
		if (topicCases.size() <= 0) {
			return null;
		}

		TopicCase tempCase = null;
		for (TopicCase topicCase : topicCases) {
			if (tempCase == null
					|| (tempCase.isDefault() ? (topicCase.isDefault() && topicCase.isAvailable())
							: (topicCase.isDefault() || !topicCase.isAvailable()))) {
				tempCase = topicCase;
			}
		}
		return tempCase;
	}

	public final SQLiteOpenHelper getDatabaseHelper() {
		return DatabaseHelperManager.getInstance().getHelper(context, this);
	}

	@Nullable
	public final TopicCase buildTopicCase(Cursor cursor) {
		String id = CursorUtils.getString(cursor, "TOPIC_ID");
		String variationsStr = CursorUtils.getString(cursor, "VARIATIONS");
		JsonObject variations = JsonUtils.parseJsonObject(variationsStr);
		if (variations == null) {
			Logger2.logError(context, "TopicCaseModelImpl construct TopicCase from cursor " +
					"variations is null, topicId = " + id + " variationsStr = " + variationsStr);
			return null;
		}
		// Only the value 1 counts as default.
		boolean isDefault = CursorUtils.getInt(cursor, "IS_DEFAULT") == 1;
		ResStatus resStatus = ResStatus.fromValue(CursorUtils.getInt(cursor, "RES_STATUS"));
		TopicCaseBuilder builder = new TopicCaseBuilder(id, variations, isDefault);
		builder.setRowId(CursorUtils.getInt(cursor, "ROW_ID"));
		builder.setCaseId(CursorUtils.getString(cursor, "CASE_ID"));
		builder.setCaseLan(CursorUtils.getString(cursor, "CASE_LAN"));
		builder.setCaseType(CursorUtils.getString(cursor, "CASE_TYPE"));
		builder.setResStatus(resStatus);
		return builder.build();
	}

	/**
	 * Rows whose VARIATIONS are not a JSON object are dropped. On an SQLite error, the rows read
	 * so far are returned.
	 */
	public final List<TopicCase> queryTopicCases(SQLiteDatabase db, String where) {
		List<TopicCase> topicCases = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM TOPIC_CASE");
		if (!TextUtils.isEmpty(where)) {
			builder.append(" WHERE ").append(where);
		}
		String sqlStr = builder.toString();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlStr, null);
			while (cursor.moveToNext()) {
				TopicCase topicCase = buildTopicCase(cursor);
				if (topicCase != null) {
					topicCases.add(topicCase);
				}
			}
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl getTopicCases err:" + e.getMessage()
					+ "\n" + "sqlStr = " + sqlStr);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return topicCases;
	}

	@NonNull
	public List<TopicCase> getTopicCases(String topicId) {
		return getTopicCasesByIds(Collections.singletonList(topicId));
	}

	@NonNull
	public List<TopicCase> getTopicCasesByIds(List<String> topicIds) {
		// Results follow the order of topicIds. Empty ids are skipped. Only non-empty lists are
		// cached, so topics with no rows hit the database on every call.
		List<TopicCase> results = new ArrayList<>();
		try {
			SQLiteDatabase db = null;
			for (String topicId : topicIds) {
				if (TextUtils.isEmpty(topicId)) {
					continue;
				}

				List<TopicCase> topicCases = getCachedTopicCases(topicId);
				if (topicCases == null) {
					if (db == null) {
						db = getDatabaseHelper().getReadableDatabase();
					}

					StringBuilder whereBuilder = new StringBuilder();
					whereBuilder.append("TOPIC_ID")
							.append(" = '")
							.append(escapeSqlString(topicId))
							.append("'");

					topicCases = queryTopicCases(getDatabaseHelper().getReadableDatabase(), whereBuilder.toString());
					checkDefaultCase(topicId, topicCases);
					if (topicCases.size() > 0) {
						putCache(topicId, topicCases);
					}
				}

				results.addAll(topicCases);
			}
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl getTopicCases err:" + e.getMessage());
		}

		return results;
	}

	public final boolean insertTopicCaseDb(SQLiteStatement statement, TopicCase topicCase) {
		if (topicCase == null || statement == null) {
			return false;
		}

		// An UNKNOWN status is resolved before storing. Default cases become NOT_INCLUDE, and
		// others are calculated from their variations.
		ResStatus resStatus = topicCase.getResStatus();
		if (resStatus == ResStatus.UNKNOWN) {
			if (!topicCase.isDefault()) {
				resStatus = ResStatusCalculator.calculate(context, topicCase.getTopicId(), topicCase.getVariations());
			} else {
				resStatus = ResStatus.NOT_INCLUDE;
			}
		}

		clearCache();
		try {
			if (topicCase.getRowId() != null) {
				statement.bindLong(1, topicCase.getRowId());
			} else {
				statement.bindNull(1);
			}

			statement.bindString(2, topicCase.getTopicId());
			statement.bindString(3, topicCase.getCaseId());
			statement.bindLong(4, topicCase.isDefault() ? 1 : 0);
			statement.bindString(5, topicCase.getCaseType());
			statement.bindString(6, topicCase.getCaseLan());
			statement.bindString(7, topicCase.getVariations().toString());
			statement.bindLong(8, resStatus.getValue());
			statement.bindLong(9, topicCase.isRule() ? 1 : 0);
			statement.bindLong(10, !resStatus.isAvailable() ? 0 : 1);
			statement.execute();
			// Bindings are cleared after execution so the shared statement can take the next case.
			statement.clearBindings();
			return true;
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl insertTopicCaseDb err:" + e.getMessage());
		}

		return false;
	}

	/**
	 * CASE_ID is bound as a parameter, so it needs no escaping. An empty id reports false.
	 */
	public final boolean isExistingCaseId(SQLiteDatabase db, String caseId) {
		if (TextUtils.isEmpty(caseId)) {
			return false;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM TOPIC_CASE")
				.append(" WHERE ").append("CASE_ID")
				.append(" = ?");

		String sqlStr = builder.toString();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlStr, new String[]{caseId});
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			}
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl isExistingCaseId err:"
					+ e.getMessage() + "\n" + " sqlStr = " + sqlStr);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	@Nullable
	public final TopicCase mergeTopicCase(TopicCase topicCase, JsonObject defaultVariations) {
		JsonObject mergeVariations = defaultVariations.deepCopy();
		JsonObject selfVariations = topicCase.getVariations();
		for (Map.Entry<String, JsonElement> entry : selfVariations.entrySet()) {
			mergeVariations.add(entry.getKey(), entry.getValue());
		}
		ResStatus resStatus = ResStatusCalculator.calculate(context, topicCase.getTopicId(), mergeVariations);
		TopicCaseBuilder builder = new TopicCaseBuilder(topicCase);
		builder.setVariations(mergeVariations);
		builder.setResStatus(resStatus);

		return builder.build();
	}

	public final boolean updateTopicCaseDb(SQLiteDatabase db, String replaceStr, TopicCase topicCase) {
		// Default cases and cases without a row id are never updated here.
		if (topicCase == null || topicCase.getRowId() == null || topicCase.isDefault()) {
			return false;
		}

		ResStatus resStatus = topicCase.getResStatus();
		if (resStatus == ResStatus.UNKNOWN) {
			resStatus = ResStatusCalculator.calculate(context, topicCase.getTopicId(), topicCase.getVariations());
		}

		StringBuilder builder = new StringBuilder();
		builder.append(replaceStr).append("TOPIC_CASE")
				.append(" SET ").append("CASE_ID")
				.append(" = ?, ")
				.append("CASE_TYPE")
				.append(" = ?, ")
				.append("CASE_LAN")
				.append(" = ?, ")
				.append("VARIATIONS")
				.append(" = ?, ")
				.append("RES_STATUS")
				.append(" = ").append(resStatus.getValue()).append(", ")
				.append("IS_RULE")
				.append(" = ").append(topicCase.isRule() ? 1 : 0).append(", ")
				.append("IS_AVAILABLE")
				.append(" = ").append(!resStatus.isAvailable() ? 0 : 1)

				.append(" WHERE ").append("ROW_ID")
				.append(" = ").append(topicCase.getRowId());

		String sqlStr = builder.toString();
		Object[] bindArgs = {
				String.valueOf(topicCase.getCaseId()),
				String.valueOf(topicCase.getCaseType()),
				String.valueOf(topicCase.getCaseLan()),
				topicCase.getVariations().toString()
		};
		clearCache();
		try {
			db.execSQL(sqlStr, bindArgs);
		} catch (SQLiteConstraintException e) {
			// A constraint conflict (OR ABORT) removes this case instead, and the method still
			// reports true.
			deleteTopicCase(topicCase);
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl updateTopicCaseDb err:"
					+ e.getMessage() + "\n" + "sqlStr = " + sqlStr);
			return false;
		}

		return true;
	}

	// A default case's variations are merged into the topic's other cases.
	public final void insertTopicCases(SQLiteDatabase db, List<TopicCase> topicCases) {
		if (db == null || CollectionUtils.isEmpty(topicCases)) {
			return;
		}

		SQLiteStatement statement = getInsertStatement(db);
		for (TopicCase topicCase : topicCases) {
			if (topicCase == null) {
				continue;
			}

			// A case whose CASE_ID is already stored is skipped, never updated.
			if (isExistingCaseId(db, topicCase.getCaseId())) {
				continue;
			}

			checkNotMainThreadIfDebug(topicCase.getTopicId());
			if (topicCase.isDefault()) {
				// The default goes in first. Its variations are then merged into each existing
				// non-default case of the topic, and REPLACE rewrites those rows by their ROW_ID.
				if (!insertTopicCaseDb(statement, topicCase)) {
					continue;
				}

				StringBuilder whereBuilder = new StringBuilder();
				whereBuilder
						.append("TOPIC_ID")
						.append(" = '")
						.append(escapeSqlString(topicCase.getTopicId()))
						.append("' AND ")
						.append("IS_DEFAULT")
						.append(" = ").append(0);
				List<TopicCase> existedCases = queryTopicCases(db, whereBuilder.toString());

				for (TopicCase existed : existedCases) {
					TopicCase tempCase = mergeTopicCase(existed, topicCase.getVariations());
					insertTopicCaseDb(statement, tempCase);
				}
			} else {
				TopicCase defaultCase = getDefaultTopicCase(db, topicCase.getTopicId());
				if (defaultCase != null) {
					TopicCase tempCase = mergeTopicCase(topicCase, defaultCase.getVariations());
					if (tempCase == null) {
						continue;
					}

					// An available merged case first clears every non-default row of the topic.
					// This keeps the UNIQUE constraint satisfied and leaves one available case. If
					// that delete fails, the case is not inserted.
					if (tempCase.isAvailable()) {
						StringBuilder whereBuilder = new StringBuilder();
						whereBuilder
								.append("TOPIC_ID")
								.append(" = '")
								.append(escapeSqlString(topicCase.getTopicId()))
								.append("' AND ")
								.append("IS_DEFAULT")
								.append(" = ").append(0);
						if (!deleteTopicCases(db, whereBuilder.toString())) {
							continue;
						}
					}
					insertTopicCaseDb(statement, tempCase);
				} else {
					// With no default stored yet, the case is inserted as is, without merging.
					insertTopicCaseDb(statement, topicCase);
				}
			}
		}
		if (statement != null) {
			statement.close();
		}
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeSqlString(String value) {
		// For example, it's becomes it''s. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE(TOPIC_ID, IS_DEFAULT, IS_AVAILABLE) allows at most one row per topic for each
		// combination of the default and availability flags.
		String sqlStr = "CREATE TABLE IF NOT EXISTS TOPIC_CASE"
				+ " (ROW_ID INTEGER PRIMARY KEY AUTOINCREMENT, " // 0
				+ "TOPIC_ID TEXT NOT NULL, " // 1
				+ "CASE_ID TEXT NOT NULL, " // 2
				+ "IS_DEFAULT INTEGER NOT NULL, " // 3
				+ "CASE_TYPE TEXT NOT NULL, " // 4
				+ "CASE_LAN TEXT NOT NULL, " // 5
				+ "VARIATIONS TEXT NOT NULL, " // 6
				+ "RES_STATUS INTEGER NOT NULL, " // 7
				+ "IS_RULE INTEGER NOT NULL, " // 8
				+ "IS_AVAILABLE INTEGER NOT NULL," // 9

				+ "UNIQUE(TOPIC_ID"
				+ ", IS_DEFAULT"
				+ ", IS_AVAILABLE)"
				+ ")";

		try {
			db.execSQL(sqlStr);
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl onCreate err:" + e.getMessage() + "\n" + "sqlStr = " + sqlStr);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Nullable
	@Override
	public TopicCase getTopicCaseByStatus(String topicId, ResStatus status) {
		if (TextUtils.isEmpty(topicId)) {
			return null;
		}

		for (TopicCase topicCase : getTopicCases(topicId)) {
			if (!topicCase.isDefault() && (topicCase.getResStatus() == status)) {
				return topicCase;
			}
		}

		return null;
	}

	@Override
	public void deleteTopicCasesByRowIds(List<TopicCase> topicCases) {
		if (CollectionUtils.isEmpty(topicCases)) {
			return;
		}

		StringBuilder sqlStrBuilder = new StringBuilder();
		for (TopicCase topicCase : topicCases) {
			if (topicCase == null || topicCase.getRowId() == null) {
				continue;
			}
			checkNotMainThreadIfDebug(topicCase.getTopicId());
			sqlStrBuilder.append(topicCase.getRowId()).append(",");
		}

		if (sqlStrBuilder.length() > 0) {
			sqlStrBuilder.deleteCharAt(sqlStrBuilder.length() - 1);
		}

		StringBuilder whereBuilder = new StringBuilder();
		whereBuilder
				.append("ROW_ID")
				.append(" IN")
				.append("(").append(sqlStrBuilder.toString()).append(")");

		deleteTopicCases(getDatabaseHelper().getWritableDatabase(), whereBuilder.toString());
	}

	@Override
	public void onConfigUpdate(TopicConfig2 config) {
		// Runs in a fixed order inside one transaction: insert cases, delete the placement topics,
		// then insert topic cases. If SQLite throws, nothing is marked successful, so the whole
		// batch rolls back.
		if (CollectionUtils.isEmpty(config.getCases())
				&& CollectionUtils.isEmpty(config.getPlacements())
				&& CollectionUtils.isEmpty(config.getTopicCases())) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = getDatabaseHelper().getWritableDatabase();
			db.beginTransactionNonExclusive();
			insertTopicCases(db, config.getCases());
			deleteTopicCasesByTopicIds(db, config.getPlacements());
			insertTopicCases(db, config.getTopicCases());
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			Logger2.logError(context, "TopicCaseModelImpl onConfigUpdate err:" + e.getMessage());
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
				} catch (SQLiteException ignored) {
				}
			}
		}
	}
}
