/*
 * Maps the request-log table. Instances come from BrataLin's override registry rather than a
 * constructor. New rows get an id hashed from a fresh UUID and the current time. showList pages
 * every row without filters through the base class's select helpers, and clearData prunes rows by
 * date.
 */
package com.bratalin.extjs.systemtool.entity;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastLockUtils;
import com.bratalin.utils.FastMD5Utils;
import com.bratalin.utils.FastStringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.locks.ReentrantLock;

public class FinalLogActionRequestEntity extends FastExtEntity<FinalLogActionRequestEntity> {
	private static final long serialVersionUID = 1L;

	public static FinalLogActionRequestEntity dao() {
		return BrataLin.getOverrides().singleInstance(FinalLogActionRequestEntity.class);
	}

	public static FinalLogActionRequestEntity newInstance() {
		return BrataLin.getOverrides().newInstance(FinalLogActionRequestEntity.class);
	}

	public String getTableName() {
		return "final_log_action_request";
	}

	public String getTableDetails() {
		return "系统请求日志";
	}

	public String getEntityCode() {
		// Uses the runtime class, so a subclass reports its own simple name.
		return this.getClass().getSimpleName();
	}

	public FastPage<FinalLogActionRequestEntity> showList(int page, int pageSize) {
		String sqlStr = "select t.* from final_log_action_request as t ";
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
	 * Deletes rows older than the keep window; a call made while another thread holds the lock
	 * returns without deleting.
	 */
	public void clearData(int keepDay) {
		// The lock is looked up by the class's simple name, which is the same key for dao() and
		// for every instance of this class.
		ReentrantLock lock = FastLockUtils.getLock(this.getClass().getSimpleName());
		if (lock.isLocked()) {
			return;
		}
		lock.lock();
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar minCalendar = Calendar.getInstance();
			// With keepDay 3 the calendar moves back 2 days and the cutoff is that date alone, so
			// a row from two days ago sits on the cutoff day and stays. With keepDay 2 the cutoff
			// moves to yesterday and that row is deleted. A keepDay of 1, 0 or below keeps only
			// today.
			minCalendar.add(Calendar.DATE, -Math.max(keepDay - 1, 0));

			String sqlStr = "delete from final_log_action_request where logDateTime < ? ";
			String cutoffDate = simpleDateFormat.format(minCalendar.getTime());
			int deletedCount = updateBySql(sqlStr, cutoffDate);
			if (deletedCount > 0) {
				BrataLin.getLogger().info(this.getClass(), "已成功删除" + cutoffDate + "之前的" + deletedCount + "条系统请求日志！");
			}
		} finally {
			// Unlocking in finally frees the name even when the delete throws, so later calls are
			// not skipped from then on.
			lock.unlock();
		}
	}
}
