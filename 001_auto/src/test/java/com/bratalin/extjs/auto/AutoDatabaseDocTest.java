/*
 * Builds the database design document for a new sample project and searches its Word XML text. It
 * checks the title, a table heading with its comment, the type and nullable cells of two columns,
 * enum values, link and foreign key notes, file and map notes, and a scheduler table. The document
 * must parse as XML before its text is read.
 */
package com.bratalin.extjs.auto;

import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alone in its JVM: the document rewrites the loaded column types in place.
 */
class AutoDatabaseDocTest extends AutoTestSupport {

    @Test
    void databaseDocDescribesEveryTableWithItsKeysLinksAndEnumValues() throws Exception {
        File project = newProject();
        builder(project).buildDatabaseDoc("示例公司", "示例项目");
        File doc = new File(project, "src/main/resources/sample.doc");
        parseXml(doc);
        String text = read(doc);
        assertTrue(text.contains("示例项目 数据库设计文档"));
        assertTrue(text.contains("sample_user（用户信息）"));
        // A fragment spans three cells of one column row: the name, the type with its length and
        // spaces, and the cell after it.
        assertTrue(text.contains("<w:t>userName</w:t></w:r></w:p></w:tc>\n<w:tc><w:p><w:r><w:t>varchar (50) </w:t></w:r></w:p></w:tc>\n<w:tc><w:p><w:r><w:t>否</w:t>"));
        assertTrue(text.contains("<w:t>userId</w:t></w:r></w:p></w:tc>\n<w:tc><w:p><w:r><w:t>int</w:t></w:r></w:p></w:tc>\n<w:tc><w:p><w:r><w:t>否</w:t>"));
        assertTrue(text.contains("<w:t>0 : 正常</w:t><w:br/><w:t>1 : 禁用</w:t>"));
        assertTrue(text.contains("<w:t>【关联：sample_dept】</w:t><w:br/><w:t>【外键：deptId】</w:t>"));
        assertTrue(text.contains("【文件URL数组】"));
        assertTrue(text.contains("【地图地址，经度：userLng，纬度：userLat】"));
        assertTrue(text.contains("QRTZ_TRIGGERS（任务调度quartz插件表，请百度查阅！）"));
    }
}
