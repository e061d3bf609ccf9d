/*
 * Maps the QRTZ_TRIGGERS table for listing trigger rows. Delete is redirected: when the current
 * ids match a trigger, the trigger's job is removed through FastJob by its JOB_NAME instead of the
 * row being deleted directly.
 */
package com.bratalin.extjs.systemtool.entity;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.job.FastJob;

public class QRTZTRIGGERSEntity extends FastExtEntity<QRTZTRIGGERSEntity> {
	private static final long serialVersionUID = 1L;

	public static QRTZTRIGGERSEntity dao() {
		return BrataLin.getOverrides().singleInstance(QRTZTRIGGERSEntity.class);
	}



	public static QRTZTRIGGERSEntity newInstance() {
		return BrataLin.getOverrides().newInstance(QRTZTRIGGERSEntity.class);
	}

	/**
	 * Instances are meant to come from dao() or newInstance(), which go through the BrataLin
	 * overrides.
	 */
	protected QRTZTRIGGERSEntity() {

	}

	public boolean logNotFoundTable() {
		return false;
	}

	public String getTableName() {
		return "QRTZ_TRIGGERS";
	}

	public String getTableDetails() {
		return "";
	}

	public String getEntityCode() {
		return this.getClass().getSimpleName();
	}

	public FastPage<QRTZTRIGGERSEntity> showList(int page, int pageSize) {
		String sqlStr = "select t.*  from QRTZ_TRIGGERS as t ";
		FastSqlInfo sqlInfo = toSelectSql(sqlStr);
		return selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());
	}

	//默认数据
	public void setDefaultValue() {

	}

	public void convertValue() {
		super.convertValue();

	}

	@Override
	public boolean delete(String... checks) {
		// Looks up the row by the entity's current ids. A match removes its job and reports true
		// without reaching the base delete, so the checks only apply when no trigger is found.
		QRTZTRIGGERSEntity trigger = selectById(getIds().toArray(new Object[0]));
		if(trigger != null){
			FastJob.removeJob(trigger.getString("JOB_NAME"));
			return true;
		}
		return super.delete(checks);
	}
}
