/*
 * Maps the final_log_selenium table of WebDriver log rows, with paged listing, lookup by logId, a
 * filtered and sorted list, and a retention purge. getList turns caller maps into SQL text plus a
 * parameter list. Only word-character keys are used, and values are always bound as parameters.
 * clearData deletes rows older than a day-based cutoff under a lock named after the class, so
 * overlapping purges of this table are skipped.
 */
package com.bratalin.extjs.systemtool.entity;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastLockUtils;
import com.bratalin.utils.FastMD5Utils;
import com.bratalin.utils.FastNumberUtils;
import com.bratalin.utils.FastStringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class FinalLogSeleniumEntity extends FastExtEntity<FinalLogSeleniumEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * The shared instance comes from the BrataLin overrides and is the one used to run queries;
	 * newInstance gives a fresh record to fill and save.
	 */
	public static FinalLogSeleniumEntity dao() {
		return BrataLin.getOverrides().singleInstance(FinalLogSeleniumEntity.class);
	}

	public static FinalLogSeleniumEntity newInstance() {
		return BrataLin.getOverrides().newInstance(FinalLogSeleniumEntity.class);
	}

	public String getTableName() {
		return "final_log_selenium";
	}

	public String getTableDetails() {
		return "系统WebDriver日志";
	}

	public String getEntityCode() {
		return this.getClass().getSimpleName();
	}

	/**
	 * toSelectSql wraps the base select, and its SQL and params go straight to selectBySql for
	 * paging.
	 */
	public FastPage<FinalLogSeleniumEntity> showList(int page, int pageSize) {
		String sqlStr = "select t.* from final_log_selenium as t ";
		FastSqlInfo sqlInfo = toSelectSql(sqlStr);
		return selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());
	}

	//默认数据
	public void setDefaultValue() {
		//数据id（默认）
		set("logId", FastMD5Utils.MD5To16(FastStringUtils.buildUUID()));
		set("logDateTime", FastDateUtils.getDateString());
	}

	public void convertValue() {
		super.convertValue();

	}

	/**
	 * Only t.* is selected, so the join builds the same text as a literal "select t.*"; logId is
	 * bound as the single parameter.
	 */
	public FinalLogSeleniumEntity getDetails(String logId) {
		List<String> linkColumns = new ArrayList<>();
		linkColumns.add("t.*");
		String sqlStr = "select " + FastStringUtils.join(linkColumns, ",") + "" +
				" from final_log_selenium as t  where t.logId = ?  ";
		return selectFirstBySql(sqlStr, logId);
	}

	//列名只允许字母、数字和下划线，防止拼接进SQL
	private static boolean isColumnName(String key) {
		// \w+ accepts letters, digits and underscore and needs at least one character, so
		// "logDateTime" passes while "" or "a b" fails.
		return key.matches("\\w+");
	}

	public FastPage<FinalLogSeleniumEntity> getList(int page, int pageSize, Map<String, Object> where, Map<String, Object> sort) {
		List<String> linkColumns = new ArrayList<>();
		linkColumns.add("t.*");
		StringBuilder sqlStr = new StringBuilder("select " + FastStringUtils.join(linkColumns, ",") + "" +
				" from final_log_selenium as t  where 1=1 ");
		List<Object> values = new ArrayList<>();
		if (where != null) {
			for (String key : where.keySet()) {
				// Rejected keys are dropped silently rather than failing the query, so a bad
				// filter just widens the result.
				if (key.startsWith("^") || !isColumnName(key)) {
					continue;
				}
				Object value = where.get(key);
				// Numbers match exactly and anything else matches as a substring, e.g. {logType=1,
				// message=timeout} adds "t.logType = ?" and "t.message like ?" with values [1,
				// "%timeout%"], in map iteration order.
				if (FastNumberUtils.isNumber(value)) {
					sqlStr.append(" and t.").append(key).append(" = ? ");
					values.add(value);
				} else {
					sqlStr.append(" and t.").append(key).append(" like ? ");
					values.add("%" + value + "%");
				}
			}
		}
		if (sort != null) {
			List<String> sortKeys = new ArrayList<>();
			for (String key : sort.keySet()) {
				if (key.startsWith("^") || !isColumnName(key)) {
					continue;
				}
				String direction = String.valueOf(sort.get(key)).trim();
				// The direction is trimmed but keeps its case, so " DESC " becomes "t.logDateTime
				// DESC"; any other value drops that key.
				if (!"asc".equalsIgnoreCase(direction) && !"desc".equalsIgnoreCase(direction)) {
					continue;
				}
				sortKeys.add(" t." + key + " " + direction);
			}
			// With no surviving sort key, no order by is added and the database order stands.
			if (sortKeys.size() > 0) {
				sqlStr.append(" order by ").append(FastStringUtils.join(sortKeys, ","));
			}
		}

		return selectBySql(page, pageSize, sqlStr.toString(), values);
	}


	public void clearData(int keepDay) {
		ReentrantLock lock = FastLockUtils.getLock(this.getClass().getSimpleName());
		// If another thread holds this class's lock, a purge is already running, so this call
		// returns at once instead of waiting.
		if (lock.isLocked()) {
			return;
		}
		lock.lock();
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar minCalendar = Calendar.getInstance();
			// keepDay 3 moves back 2 days, so rows dated before that day go and today plus the two
			// days before stay. Zero, one or negative values keep only today.
			minCalendar.add(Calendar.DATE, -Math.max(keepDay - 1, 0));

			String sqlStr = "delete from " + getTableName() + " where logDateTime < ? ";
			String cutoffDate = simpleDateFormat.format(minCalendar.getTime());
			int deletedCount = updateBySql(sqlStr, cutoffDate);
			// Logging happens only when rows were actually removed.
			if (deletedCount > 0) {
				BrataLin.getLogger().info(this.getClass(), "已成功删除" + cutoffDate + "之前的" + deletedCount + "条系统WebDriver日志！");
			}
		} finally {
			// Unlocking in finally means a failing delete cannot leave the lock held and block
			// every later purge.
			lock.unlock();
		}

	}

}
