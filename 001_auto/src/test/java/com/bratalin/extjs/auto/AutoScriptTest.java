/*
 * Generates ExtJs entity scripts for sample tables and checks their text. The checks cover grid
 * columns and form items per column, the renderer and field each column attribute in the database
 * XML selects, and the columns kept out of grid or form. They also cover the error for a bad bind,
 * printed button code, the power button refresh and the upgrade of an old script. Each written
 * script also goes through assertScript.
 */
package com.bratalin.extjs.auto;

import com.bratalin.extjs.auto.exception.BrataLinAutoException;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The ExtJs script jobs, and the column kinds that the database XML attributes declare.
 */
class AutoScriptTest extends AutoTestSupport {

    @Test
    void extJsWritesAGridColumnAndAFormItemForEachVisibleColumn() throws Exception {
        File project = newProject();
        // Two tables in one call give two scripts. sample_dept, which has a parent column, gets a
        // tree panel.
        builder(project).buildExtJs("sample_order", "sample_dept");
        File order = new File(project, "web/app/auto/SampleOrderEntity.js");
        assertScript(order);
        String script = read(order);
        // Each visible column must appear both as a grid column by dataIndex and as a form field
        // named under data.
        for (String column : new String[]{"orderCode", "orderPrice"}) {
            assertTrue(script.contains("dataIndex: \"" + column + "\""), column);
            assertTrue(script.contains("name: \"data." + column + "\""), column);
        }
        // A link column shows the linked name under its alias, while columnName keeps the key
        // column.
        assertTrue(script.contains("dataIndex: \"a0__userName\", columnName: \"userId\""));
        File dept = new File(project, "web/app/auto/SampleDeptEntity.js");
        assertScript(dept);
        assertTrue(read(dept).contains("Ext.create('Ext.tree.Panel'"));
        assertTrue(read(dept).contains("{idName: \"deptId\", parentIdName: \"parentId\", textName: \"deptName\"}"));
    }

    @Test
    void eachColumnKindReachesItsBranch() throws Exception {
        File project = newProject();
        builder(project).buildExtJs("sample_user");
        File file = new File(project, "web/app/auto/SampleUserEntity.js");
        assertScript(file);
        String script = read(file);
        // Each entry pins one branch reached by a column of sample_user: enums, single and
        // multiple files, content and HTML, JSON, links, colors, and map and region fields down to
        // the town level. Further entries cover linked and bound columns, target links, passwords,
        // dates, bounded numbers, column groups and the entry time column.
        String[] expected = {
                "FastExt.Renders.enum('UserStateEnum','id','text')", "xtype: \"enumcombo\"",
                "return FastExt.Renders.image();", "xtype: \"fastfile\", fileModules: [FastExt.FileModule.image()]",
                "return FastExt.Renders.images();", "fileModules: [FastExt.FileModule.image(),FastExt.FileModule.mp4()]",
                "xtype: \"contentfield\"", "xtype: \"htmlcontentfield\"", "return FastExt.Renders.html();",
                "return FastExt.Renders.json();", "return FastExt.Renders.href();", "xtype: \"colorfield\"",
                "FastExt.Renders.map('userLng', 'userLat')", "lngName: \"data.userLng\", latName: \"data.userLat\", proName: \"data.userProvince\"",
                "xtype: \"pcafield\", proName: \"userProvince\", cityName: \"userCity\", areaName: \"userArea\", level: 3",
                "case \"userTown\":", "fieldLabel: \"所在街道\"", "townFieldName: \"data.userTown\", level: 4",
                "dataIndex: \"a0__deptName\"", "binds: [\"deptPhone@data.deptPhone\"]", "autoDisabled: true",
                "dataIndex: \"target__targetText\"", "targetFunction: \"getTargetTypeEntity\"", "{\"data.targetId\": where['t.targetId']",
                "FastExt.Renders.password()", "inputType: \"password\"", "FastExt.Renders.dateFormat('Y-m-d')",
                "xtype: \"numberfield\", decimalPrecision: 3, minValue: 0.0, maxValue: 100000.0",
                "{text: \"基本信息\", menuDisabled: true, columns: [{text: \"用户名称\"",
                "{xtype: \"fieldset\", title: \"基本信息\", columnWidth: 1, layout: \"column\", defaults: {labelWidth: 80",
                "dataIndex: \"userDateTime\", columnName: \"userDateTime\", align: \"center\", width: 104, editable: true, searchable: true, excelHeader: false, flex: 1"};
        for (String part : expected) {
            assertTrue(script.contains(part), part);
        }
        // Some columns must stay out: a hidden map column in the grid and a private column
        // everywhere. An add-hidden column, a same column, a field bound from the link and the
        // entry time must stay out of the form.
        assertFalse(script.contains("dataIndex: \"userLng\""), "hidden");
        assertFalse(script.contains("userSecret"), "private");
        assertTrue(script.contains("dataIndex: \"userRemark\"") && !script.contains("name: \"data.userRemark\""), "add hidden");
        assertTrue(script.contains("dataIndex: \"userCode\"") && !script.contains("name: \"data.userCode\""), "same");
        assertFalse(script.contains("name: \"data.deptPhone\""), "bound to the link");
        assertFalse(script.contains("name: \"data.userDateTime\""), "entry time");
    }

    @Test
    void aBindfieldMissingFromTheLinkedTableStopsWithWhereItWasDeclared() throws Exception {
        // sample_bad binds a field that sample_dept lacks. The message must name the field, the
        // table and the XML file followed by a colon.
        BrataLinAutoException error = assertThrows(BrataLinAutoException.class, () -> builder(newProject()).buildExtJs("sample_bad"));
        assertTrue(error.getMessage().contains("'nope'不存在于表格'sample_dept'"));
        assertTrue(error.getMessage().contains("(bratalin-database-sample.xml:"), error.getMessage());
    }

    @Test
    void searchButtonsOpenEachTableThatLinksHere() {
        // The job prints its code instead of writing a file, and printed returns that output.
        String code = printed(() -> builder(new File(System.getProperty("java.io.tmpdir"))).buildExtJsSearchButton("sample_user"));
        assertTrue(code.contains("new FastExt.SimpleEntity(new SampleOrderEntity()).showWinList(this, \"订单\""));
        // A table that links to sample_user filters on the key with a t. prefix, and userName goes
        // under a key starting with ^.
        assertTrue(code.contains("'t.userId': data.get(\"userId\")"));
        assertTrue(code.contains("'^userName': data.get(\"userName\")"));
    }

    @Test
    void jqueryButtonsUseTheTableAndItsKey() {
        String code = printed(() -> builder(new File(System.getProperty("java.io.tmpdir"))).buildExtJsJqueryButton("sample_user"));
        assertTrue(code.contains("$(\"#delete_sample_user\")"));
        assertTrue(code.contains("{\"tableName\": \"sample_user\", \"userId\": userId}"));
    }

    @Test
    void refreshAddsEachPowerFlagOnceAsAPropertyOfItsButton() throws Exception {
        File project = newProject();
        builder(project).buildExtJs("sample_order");
        builder(project).refreshExtJsPowerButton("sample_order");
        File file = new File(project, "web/app/auto/SampleOrderEntity.js");
        String once = read(file);
        // A second refresh must leave the file unchanged, so each power flag is added only once.
        builder(project).refreshExtJsPowerButton("sample_order");
        assertEquals(once, read(file));
        assertScript(file);
        // Splitting on the button xtype puts the first three buttons in pieces 1 to 3. Each must
        // hold its flag next to its own handler call.
        String[] buttons = once.split("xtype: 'button'");
        assertTrue(buttons[1].contains("entityDeleteButton:true,") && buttons[1].contains("FastExt.Grid.deleteGridData(grid);"));
        assertTrue(buttons[2].contains("entityAddButton:true,") && buttons[2].contains("me.showAdd(this, where)"));
        assertTrue(buttons[3].contains("entityUpdateButton:true,") && buttons[3].contains("FastExt.Grid.updateGridData(grid);"));
    }

    @Test
    void upgradeBringsAnOldScriptToTheGeneratedFormOnce() throws Exception {
        File project = newProject();
        File file = new File(project, "web/app/entity/SampleOrderEntity.js");
        file.getParentFile().mkdirs();
        // The old script comes from the test resources and is placed in web/app/entity, where the
        // upgrade is expected to rewrite it.
        Files.copy(getClass().getResourceAsStream("/LegacyOrderEntity.js"), file.toPath());
        builder(project).upgradeExtJs("sample_order");
        String upgraded = read(file);
        builder(project).upgradeExtJs("sample_order");
        // A second upgrade must change nothing. wrap in EntityJsCode already skips an array that
        // is handed to a call.
        assertEquals(upgraded, read(file));
        assertScript(file);
        assertTrue(upgraded.contains("columns: FastExt.Entity.wrapColumns(me, ["));
        assertTrue(upgraded.contains("items: FastExt.Entity.wrapItems(me, ["));
        // The inline editors of the old columns must now read editable: true.
        assertTrue(upgraded.contains("dataIndex: \"orderCode\", editable: true}"));
        assertTrue(upgraded.contains("dataIndex: \"orderPrice\", editable: true, operation: true}"));
        assertTrue(upgraded.contains("this.getEditorField = function (columnName) {"));
        assertTrue(upgraded.contains("return FastExt.Renders.link('userId','SampleUserEntity', 'userId');"));
    }
}
