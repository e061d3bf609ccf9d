/*
 * Generates ExtJS entity scripts from the table metadata in tableInfo. It can write a new file
 * (createExtJs), update an existing file in place (upgradeExtJs, refreshButtonType), or print
 * snippets to standard output (createSearchButton, createJqueryButton). putListColumns builds grid
 * column objects and putAddItems builds add-form items. While they run, the create* helpers record
 * per-column editor configs in columnFields and renderers in columnRenders. putMoreFunctions then
 * turns both maps into extra functions in moreFunctions, so it has to run after the column and
 * field passes. All collected values go into a params map that replacePlaceholder merges into a
 * template read by readContent.
 */
package com.bratalin.extjs.auto.builder.extjs;

import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.auto.builder.bean.JsArrayObject;
import com.bratalin.extjs.auto.builder.bean.JsObject;
import com.bratalin.extjs.auto.exception.BrataLinAutoException;
import com.bratalin.extjs.auto.extjs.EntityJsCode;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.extjs.core.database.FastExtLinkInfo;
import com.bratalin.utils.FastArrayUtils;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastNumberUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every helper below returns a JS object string made by toJsObject from a LinkedHashMap, so
 * attribute order in the generated code follows the order of the put calls.
 */
public class ExtJsBuilder extends BaseBuilder<ExtJsBuilder> {


    /**
     * Holds editor configs keyed by column name; for local fields the keys are each named
     * sub-field. Each value is the toJsObject string of the field's editing attributes. The
     * create*Field helpers fill it and putMoreFunctions reads it. Putting an existing key again
     * replaces the value but keeps the key's first position. No method here clears the map, so
     * entries persist across calls on the same instance.
     */
    private final Map<String, Object> columnFields = new LinkedHashMap<>();
    /**
     * Holds renderer expressions keyed by column name, stored as JsObject values. The
     * create*Column helpers fill it and putMoreFunctions reads it in insertion order. Like
     * columnFields, it is not cleared between calls.
     */
    private final Map<String, Object> columnRenders = new LinkedHashMap<>();

    /**
     * Holds function source blocks, which createExtJs joins into the moreFunctions placeholder and
     * upgradeExtJs inserts into an existing file. Only putMoreFunctions adds to it.
     */
    private final List<String> moreFunctions = new ArrayList<>();


    /**
     * Builds the full entity script and writes it to the configured directory as <entityName>.js.
     * The put* calls must keep this order: putListColumns and putAddItems fill columnFields and
     * columnRenders as a side effect, putMoreFunctions reads both maps, and only then is
     * moreFunctions joined into params. An IOException is logged through printer, not rethrown.
     */
    public void createExtJs() {
        try {
            String entityName = getEntityName();
            Map<String, Object> params = new HashMap<>();
            params.put("entityName", entityName);
            params.put("tableName", tableInfo.getName());
            params.put("shortName", getShortComment());
            params.put("markName", tableInfo.getComment());
            // These values are defaults that later steps may change. putListColumns sets
            // autoDetails to false for tables with fewer than five columns, and sets excelIn to
            // false as soon as a target column is listed.
            params.put("autoDetails", true);
            params.put("excelIn", true);
            params.put("entityConfig", "");

            putListColumns(params);
            putAddItems(params);
            putMoreFunctions(params);
            putMoreButtons(params);
            params.put("moreFunctions", FastStringUtils.join(moreFunctions, "\n"));

            String template = "";
            // The table's "tree" flag only chooses which template to read; both templates are
            // filled from the same params map.
            if (tableInfo.getMapWrap().getBoolean("tree")) {
                template = readContent("template_ext_js_tree");
            } else {
                template = readContent("template_ext_js");
            }
            String newContent = replacePlaceholder(params, template);

            File jsFile = new File(autoConfig.getDirectory(), entityName + ".js");
            // The filled template goes through formatJsCode before it is written.
            writeStringToFile(jsFile, formatJsCode(newContent));
            printer.info(getClass(), jsFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
            printer.warn(getClass(), "谨慎注意：js文件构建完成后，请移至其他文件夹，禁止存放在 [app/auto] 文件夹内！！");
        } catch (IOException e) {
            printer.error(getClass(), e);
        }
    }


    /**
     * Builds one grid toolbar button per column returned by getLinkTableColumns for this table.
     * The formatted code is printed to standard output, not written to a file. Each returned
     * column must carry text, entityCode, linkKey and linkText entries. These are spliced both
     * into the button attributes and into the handler source.
     */
    public void createSearchButton() {
        List<String> gridMoreButtons = new ArrayList<>();
        List<FastColumnInfo<?>> linkTableColumns = getLinkTableColumns(getTableInfo().getName());
        for (FastColumnInfo<?> column : linkTableColumns) {
            Map<String, Object> attrs = new LinkedHashMap<>();
            attrs.put("text", column.get("text"));
            attrs.put("xtype", "button");
            attrs.put("subtext", getShortComment());
            attrs.put("iconCls", "extIcon extSearch searchColor");
            attrs.put("entityCode", column.get("entityCode"));

            // The generated handler takes the first selected row of the nearest grid marked
            // entityList=true. It opens a list window for the column's entity, filtered by
            // 't.<column name>' equal to the row's linkKey value and '^<linkText>' equal to the
            // row's linkText value.
            attrs.put("handler", new JsObject("function(){\n" +
                    "let entityGrid = this.up(\"grid[entityList=true]\");" +
                    "let data = entityGrid.getSelection()[0];" +
                    "new FastExt.SimpleEntity(new " + column.get("entityCode") + "())." +
                    "showWinList(" +
                    "this, " +
                    "\"" + column.get("text") + "\", {\n" +
                    " 't." + column.getName() + "': data.get(\"" + column.get("linkKey") + "\"),\n" +
                    " '^" + column.get("linkText") + "': data.get(\"" + column.get("linkText") + "\"),\n" +
                    "}, true);\n" +
                    "}"));

            // Each button becomes its own gridButtons.push(...) statement. When joined, the
            // statements are separated by a blank line.
            gridMoreButtons.add("gridButtons.push(" + toJsObject(attrs) + ");");
        }
        printer.info(getClass(), "构建成功，代码如下：");
        System.out.println(formatJsCode(FastStringUtils.join(gridMoreButtons, "\n\n")));
    }

    /**
     * Prints a button snippet from the template_button_jquery template. The template is filled
     * with the table name, the short comment, the full comment and the name of the first primary
     * key column.
     */
    public void createJqueryButton() {
        String template = readContent("template_button_jquery");
        Map<String, Object> params = new HashMap<>();

        params.put("tableName", tableInfo.getName());
        params.put("shortName", getShortComment());
        params.put("markName", tableInfo.getComment());

        // Takes the first element of the primaries collection in iteration order. For a table with
        // no primary column, get(0) throws IndexOutOfBoundsException.
        FastColumnInfo<?> key = new ArrayList<>(tableInfo.getPrimaries()).get(0);
        params.put("keyName", key.getName());

        String newContent = replacePlaceholder(params, template);
        printer.info(getClass(), "构建成功，代码如下：");
        System.out.println(formatJsCode(newContent));
    }


    /**
     * 刷新权限按钮属性
     */
    public void refreshButtonType() {

        // Scans an existing entity script line by line. Where a delete, update or add grid call is
        // found and the matching flag has not yet been seen, it queues that entityDeleteButton,
        // entityUpdateButton or entityAddButton flag for insertion. All insertions are applied
        // after the scan, and the file is then rewritten.
        try {
            String fileName = getEntityName() + ".js";
            // A null result ends the method with an error message, and nothing is written.
            File file = searchFile(getEntityName(), ".js");
            if (file == null) {
                printer.error(getClass(), "构建失败！文件" + fileName + "不存在！");
                return;
            }
            List<String> lines = FastFileUtils.readLines(file);

            Map<Integer, String> insertLine = new LinkedHashMap<>();
            boolean hasAdd = false, hasDelete = false, hasUpdate = false;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);

                // Matching uses the trimmed line with every space removed, so "entityAddButton :
                // true" and "entityAddButton:true" match alike. Tabs inside the line are not
                // removed.
                String pureLine = line.trim().replace(" ", "");
                // Flags already in the file are recorded as they are met. A flag that appears on a
                // line before the matching call prevents an insertion for that call.
                if (pureLine.startsWith("entityDeleteButton:true")) {
                    hasDelete = true;
                }
                if (pureLine.startsWith("entityUpdateButton:true")) {
                    hasUpdate = true;
                }
                if (pureLine.startsWith("entityAddButton:true")) {
                    hasAdd = true;
                }

                // Both the qualified FastExt.Grid form and the bare form count. The flag line is
                // queued for index i - 2, two lines above the call. hasDelete is then set, so
                // later delete calls add nothing. Example: a call on index 40 queues the flag for
                // index 38.
                if (pureLine.startsWith("FastExt.Grid.deleteGridData(grid);")
                        || pureLine.startsWith("deleteGridData(grid);")) {
                    if (!hasDelete) {
                        hasDelete = true;
                        // Keys are target line indexes, so if two different flags are queued for
                        // the same index, only the last one put is kept.
                        insertLine.put(i - 2, "entityDeleteButton:true,");
                    }
                }
                if (pureLine.startsWith("FastExt.Grid.updateGridData(grid);")
                        || pureLine.startsWith("updateGridData(grid);")) {
                    if (!hasUpdate) {
                        hasUpdate = true;
                        insertLine.put(i - 2, "entityUpdateButton:true,");
                    }
                }
                // The add flag keys on the me.showAdd(this,where) call and is queued two lines
                // above it, the same way as the other two flags.
                if (pureLine.startsWith("me.showAdd(this,where)")) {
                    if (!hasAdd) {
                        hasAdd = true;
                        insertLine.put(i - 2, "entityAddButton:true,");
                    }
                }

            }

            // Insertions run in the order they were found, which is ascending by line index. Each
            // insertion shifts every later line down by one, so later keys move by the count so far.
            int inserted = 0;
            for (Map.Entry<Integer, String> entry : insertLine.entrySet()) {
                lines.add(entry.getKey() + inserted++, entry.getValue());
            }
            // The lines are rejoined with "\n" and reformatted before the file is written back.
            writeStringToFile(file, formatJsCode(FastStringUtils.join(lines, "\n")));
            printer.info(getClass(), "权限按钮属性刷新成功！" + new StackTraceElement(getEntityName(), "getList", file.getName(), 5));
        } catch (IOException e) {
            // Unlike createExtJs, this method rethrows read and write failures as unchecked
            // exceptions.
            throw new RuntimeException(e);
        }

    }

    /**
     * Updates an existing entity script in place. EntityJsCode parses the file text. The three
     * put* calls run only for their side effects on columnFields, columnRenders and moreFunctions;
     * the params map is not read afterwards. putMoreButtons is not called here.
     */
    public void upgradeExtJs() {
        try {
            String fileName = getEntityName() + ".js";
            File file = searchFile(getEntityName(), ".js");
            if (file == null) {
                printer.error(getClass(), "构建失败！文件" + fileName + "不存在！");
                return;
            }
            EntityJsCode entityJsCode = new EntityJsCode(FastFileUtils.readFileToString(file));

            Map<String, Object> params = new HashMap<>();
            putListColumns(params);
            putAddItems(params);
            putMoreFunctions(params);

            // These calls edit the parsed getList columns block and the showAdd items block. The
            // result is serialized by toSourceCode and reformatted before writing.
            entityJsCode.getGetListColumnsCodeBlock().autoSetEditable();
            entityJsCode.getGetListColumnsCodeBlock().wrapColumns();
            entityJsCode.getShowAddItemsCodeBlock().wrapItems();
            // The joined functions are inserted only when existFunction reports that neither
            // getEditorField nor getColumnRender is present in the file.
            if (!entityJsCode.existFunction("getEditorField") && !entityJsCode.existFunction("getColumnRender")) {
                entityJsCode.insertCode(FastStringUtils.join(moreFunctions, "\n"));
            }
            writeStringToFile(file, formatJsCode(entityJsCode.toSourceCode()));
            printer.info(getClass(), fileName + "升级成功！ " + new StackTraceElement(getEntityName(), "getList", file.getName(), 5));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Finds the line that closes the columns array inside the entity's getList function and
     * returns its index, or -1. Each line is appended to a buffer with spaces, newlines and tabs
     * removed, so matches ignore whitespace and can span lines. Three flags latch in order: the
     * text "<entityName>()", then "getList=function", then "columns:[". From the columns line on,
     * '[' and ']' are counted on the raw lines. The first index where both counts are equal and
     * nonzero is returned. Example: columns:[ on index 20 and its closing ] on index 35 returns
     * 35.
     */
    private int getListColumnLastLine(List<String> lines) {
        boolean isEntity = false;
        boolean isGridList = false;
        boolean isColumns = false;


        int countLeft = 0;
        int countRight = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            stringBuilder.append(line
                    .replace(" ", "")
                    .replace("\n", "")
                    .replace("\t", ""));

            if (stringBuilder.toString().contains(getEntityName() + "()")) {
                isEntity = true;
            }
            if (isEntity) {
                if (stringBuilder.toString().contains("getList=function")) {
                    isGridList = true;
                    // Clearing the buffer at the getList match means the columns:[ test only sees
                    // text that comes after getList=function.
                    stringBuilder.delete(0, stringBuilder.length());
                }
                if (isGridList) {
                    if (stringBuilder.toString().contains("columns:[") || stringBuilder.toString().contains(" columns: FastExt.Entity.wrapConfigs(me,")) {
                        isColumns = true;
                    }

                    if (isColumns) {
                        // Counting starts on the line where columns:[ was found, and includes any
                        // brackets earlier on that same line.
                        countLeft += FastStringUtils.countChar(line, '[');
                        countRight += FastStringUtils.countChar(line, ']');

                        if (countLeft == countRight && countLeft != 0) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Works like getListColumnLastLine, but searches the showAdd function and its items:[ array.
     * It returns the index of the line where the bracket counts balance, or -1 when none does.
     */
    private int getAddItemLastLine(List<String> lines) {
        boolean isEntity = false;
        boolean isAdd = false;
        boolean isItems = false;


        int countLeft = 0;
        int countRight = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            stringBuilder.append(line
                    .replace(" ", "")
                    .replace("\n", "")
                    .replace("\t", ""));

            if (stringBuilder.toString().contains(getEntityName() + "()")) {
                isEntity = true;
            }
            if (isEntity) {
                if (stringBuilder.toString().contains("showAdd=function")) {
                    isAdd = true;
                    // The same buffer reset applies here: items:[ must appear after
                    // showAdd=function.
                    stringBuilder.delete(0, stringBuilder.length());
                }
                if (isAdd) {
                    if (stringBuilder.toString().contains("items:[")) {
                        isItems = true;
                    }

                    if (isItems) {
                        countLeft += FastStringUtils.countChar(line, '[');
                        countRight += FastStringUtils.countChar(line, ']');

                        if (countLeft == countRight && countLeft != 0) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Builds the grid column list into params as listColumns (comma-joined) and listColumnsByPush
     * (one gridColumns.push statement per entry). The optional columnNames limits which columns
     * are emitted; an empty array means all. A column is skipped when it is hidden, private, not
     * from XML, excluded by columnNames, or a layer column. Every other column goes to the first
     * create*Column whose type test matches, in the order written below. Those helpers also record
     * renderers in columnRenders.
     */
    public void putListColumns(Map<String, Object> params, String... columnNames) {
        resetAlias(0);
        List<String> list = new ArrayList<>();
        // Maps each group name to the positions in list where its members were added, in
        // first-seen order. The groups are merged after the loop.
        LinkedHashMap<String, List<Integer>> groupIndex = new LinkedHashMap<>();
        // i tracks the current column's position in tableInfo.getColumns(), so every path through
        // the loop increments it, skips included. It is compared against the last position to
        // decide flex.
        int i = 0;

        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (isHidden(column)) {
                i++;
                continue;
            }
            if (isPrivate(column)) {
                i++;
                continue;
            }
            if (!column.isFromXml()) {
                i++;
                continue;
            }
            boolean editor = column.getMapWrap().getBoolean("editor", true);
            // Tree id and parent names are recorded before the columnNames filter, so they reach
            // params even when those columns are not listed. Hidden, private and non-XML columns
            // never reach this point.
            if (isTreeId(column)) {
                params.put("treeIdName", column.getName());
            }
            if (isTreeType(column)) {
                params.put("treeParentIdName", column.getName());
            }
            if (columnNames.length > 0 && !FastArrayUtils.contains(columnNames, column.getName())) {
                if (isLink(column)) {
                }
                i++;
                continue;
            }
            if (isLayer(column)) {
                i++;
                continue;
            }
            if (isGroupType(column)) {
                String groupName = getGroupName(column);
                if (!groupIndex.containsKey(groupName)) {
                    groupIndex.put(groupName, new ArrayList<>());
                }
                // The stored index is list.size() before the column is added. For a link column
                // that expands to several entries, this is the position of its first entry.
                groupIndex.get(groupName).add(list.size());
            }
            // A primary key column is always added through createPrimaryColumn, whatever its
            // editor flag, and never receives flex.
            if (column.isPrimary()) {
                list.add(createPrimaryColumn(column));
                i++;
                continue;
            }

            // Only the column at the last position of the full column list gets flex. If that
            // column was skipped or is the primary key, no column gets flex. Example: with 8
            // columns, only the one at i == 7 qualifies.
            if (i == tableInfo.getColumns().size() - 1) {
                column.put("flex", true);
            }

            if (isEnumType(column)) {
                list.add(createEnumColumn(editor, column));
                i++;
                continue;
            }
            if (isFilesType(column)) {
                list.add(createFilesColumn(editor, column));
                i++;
                continue;
            }
            if (isFileType(column)) {
                list.add(createFileColumn(editor, column));
                i++;
                continue;
            }
            if (isContentType(column)) {
                list.add(createContentColumn(editor, column));
                i++;
                continue;
            }
            if (isJsonType(column)) {
                list.add(createJsonColumn(editor, column));
                i++;
                continue;
            }
            if (isUrlType(column)) {
                list.add(createUrlColumn(editor, column));
                i++;
                continue;
            }
            if (isHtmlContentType(column)) {
                list.add(createHtmlContentColumn(editor, column));
                i++;
                continue;
            }
            if (isMapType(column)) {
                list.add(createMapColumn(editor, column));
                i++;
                continue;
            }
            if (isPCAType(column)) {
                list.add(createPCAColumn(editor, column));
                i++;
                continue;
            }

            // A link column can expand to several grid columns, one per text column of the link.
            // For a tree parent link, the first text column name becomes treeLinkTextName.
            if (isLink(column)) {
                list.addAll(createLinkColumn(editor, column));
                if (isTreeType(column)) {
                    FastExtLinkInfo linkInfo = getLinkInfo(column);
                    params.put("treeLinkTextName", linkInfo.getTextColumnNames().toArray()[0]);
                }
                i++;
                continue;
            }

            if (isTargetType(column)) {
                list.add(createTargetColumn(editor, column));
                // A single target column turns off excelIn for the whole entity.
                params.put("excelIn", false);
                i++;
                continue;
            }

            if (column.isPassword()) {
                list.add(createPasswordColumn(editor, column));
                i++;
                continue;
            }
            if (isColorType(column)) {
                list.add(createColorColumn(editor, column));
                i++;
                continue;
            }

            // A column that matches none of the date, number or string tests adds nothing, but i
            // still advances.
            if (isDateType(column)) {
                list.add(createDateColumn(editor, column));
            } else if (isNumberType(column)) {
                list.add(createNumberColumn(editor, column));
            } else if (isStringType(column)) {
                list.add(createTextColumn(editor, column));
            }
            i++;
        }
        List<String> waitRemove = new ArrayList<>();
        // Groups with fewer than two members stay as plain columns. For a larger group, the entry
        // at the smallest recorded index is replaced by a group column that wraps all members, and
        // the member strings are then removed from list. Example: group g with members at 1 and 3
        // sets list[1] to the group column, then removes the old member strings, leaving the group
        // at index 1.
        for (Map.Entry<String, List<Integer>> groupEntry : groupIndex.entrySet()) {
            List<Integer> indexes = groupEntry.getValue();
            if (indexes.size() < 2) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            // 9999 only seeds the minimum. Positions are recorded in ascending order, so the first
            // recorded index always wins.
            int firstIndex = 9999;
            for (Integer index : indexes) {
                columns.add(list.get(index));
                firstIndex = Math.min(index, firstIndex);
            }
            list.set(firstIndex, createGroupColumn(groupEntry.getKey(), columns));
            waitRemove.addAll(columns);
        }
        // removeAll compares with equals, so any other entry whose string is identical to a
        // grouped member is removed as well.
        list.removeAll(waitRemove);
        params.put("listColumns", FastStringUtils.join(list, ","));
        // Example: list [a, b] gives "gridColumns.push(a);\n\t\tgridColumns.push(b);".
        params.put("listColumnsByPush", "gridColumns.push(" + FastStringUtils.join(list, ");\n\t\tgridColumns.push(") + ");");
        // The size test counts every column of the table, skipped and hidden ones included.
        if (tableInfo.getColumns().size() < 5) {
            params.put("autoDetails", false);
        }
    }

    /**
     * Builds the add-form items into params as addItems and addItemsByPush, together with
     * labelWidth and addWinHeight. It first runs putEditorField, so columnFields holds configs for
     * every enabled editor column. The loop then calls the same create*Field helpers, which re-put
     * entries under the same keys. A column is skipped when private, hidden, disabled, not from
     * XML, not editable, excluded by columnNames, primary, layer, none, add-hidden or same.
     */
    public void putAddItems(Map<String, Object> params, String... columnNames) {
        putEditorField(columnNames);
        List<String> list = new ArrayList<>();
        int winHeight = 0;
        int labelWidth = 80;
        LinkedHashMap<String, List<Integer>> groupIndex = new LinkedHashMap<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (isPrivate(column) || isHidden(column) || !column.isEnable() || !column.isFromXml()) {
                continue;
            }
            boolean editor = column.getMapWrap().getBoolean("editor", true);
            if (!editor) {
                continue;
            }
            // The label width is widened before the columnNames filter runs, so a column left out
            // of the form can still widen it. It never drops below the starting 80.
            labelWidth = Math.max(labelWidth, computeFieldTextWidth(column.getComment()));
            if (columnNames.length > 0 && !FastArrayUtils.contains(columnNames, column.getName())) {
                continue;
            }
            if (column.isPrimary()) {
                continue;
            }
            if (isLayer(column)) {
                continue;
            }
            if (isNoneColumn(column)) {
                continue;
            }
            if (isHidden(column)) {
                continue;
            }
            if (isAddHidden(column)) {
                continue;
            }
            if (isSame(column)) {
                continue;
            }
            if (isGroupType(column)) {
                String groupName = getGroupName(column);
                if (!groupIndex.containsKey(groupName)) {
                    groupIndex.put(groupName, new ArrayList<>());
                }
                groupIndex.get(groupName).add(list.size());
            }
            // winHeight sums guessInputHeight over every column that passes the skip tests. This
            // includes date columns that the label check below then drops.
            winHeight += guessInputHeight(column);

            if (isEnumType(column)) {
                list.add(createEnumField(column));
                continue;
            }
            if (isFilesType(column)) {
                list.add(createFilesField(column));
                continue;
            }
            if (isFileType(column)) {
                list.add(createFileField(column));
                continue;
            }
            if (isContentType(column)) {
                list.add(createContentField(column));
                continue;
            }
            if (isHtmlContentType(column)) {
                list.add(createHtmlContentField(column));
                continue;
            }
            if (isMapType(column)) {
                list.add(createMapField(column));
                continue;
            }
            if (isPCAType(column)) {
                list.add(createPCAField(column));
                continue;
            }
            if (isLocalType(column)) {
                list.add(createLocalField(column));
                continue;
            }

            // For a tree parent link, link_auto_disabled is set to false on the column object
            // itself, so createLinkField emits autoDisabled false. The change stays on that shared
            // object.
            if (isLink(column)) {
                if (isTreeType(column)) {
                    column.put("link_auto_disabled", false);
                }
                list.add(createLinkField(column));
                continue;
            }
            if (isTargetType(column)) {
                list.add(createTargetField(column));
                continue;
            }
            if (isColorType(column)) {
                list.add(createColorField(column));
                continue;
            }

            // Date columns whose comment equals 录入时间, ignoring case, are left out of the form.
            if (isDateType(column)) {
                if (column.getComment().equalsIgnoreCase("录入时间")) {
                    continue;
                }
                list.add(createDateField(column));
                continue;
            }
            if (isNumberType(column)) {
                list.add(createNumberField(column));
                continue;
            } else if (isStringType(column)) {
                list.add(createTextField(column));
            }
        }
        // Uses the same group merge as putListColumns, but with fieldset wrappers that carry the
        // final labelWidth.
        List<String> waitRemove = new ArrayList<>();
        for (String groupKey : groupIndex.keySet()) {
            List<Integer> indexes = groupIndex.get(groupKey);
            if (indexes.size() < 2) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            int firstIndex = 9999;
            for (Integer index : indexes) {
                columns.add(list.get(index));
                firstIndex = Math.min(index, firstIndex);
            }
            list.set(firstIndex, createGroupField(groupKey, columns, labelWidth));
            waitRemove.addAll(columns);
        }
        list.removeAll(waitRemove);
        params.put("labelWidth", labelWidth);
        // The window height is the summed input height capped at 800, plus 100. Example: a sum of
        // 950 gives 900, and a sum of 300 gives 400.
        params.put("addWinHeight", Math.min(winHeight, 800) + 50 + 50);
        // labelWidth is already in params when this replacePlaceholder call runs. The call
        // receives the joined items, including the ${labelWidth} text that createTargetField
        // places in its defaults.
        params.put("addItems", replacePlaceholder(params, FastStringUtils.join(list, ",")));
        params.put("addItemsByPush", "addItems.push(" + FastStringUtils.join(list, ");\n\t\taddItems.push(") + ");");
    }


    /**
     * For each enabled, editable column (optionally limited to columnNames), calls the matching
     * create*Field helper, which records an editor config in columnFields. Unlike putAddItems, it
     * does not skip hidden, private, primary or layer columns. Its result is those columnFields
     * entries.
     */
    public void putEditorField(String... columnNames) {
        List<String> list = new ArrayList<>();
        LinkedHashMap<String, List<Integer>> groupIndex = new LinkedHashMap<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (!column.isEnable()) {
                continue;
            }
            boolean editor = column.getMapWrap().getBoolean("editor", true);
            if (!editor) {
                continue;
            }
            if (columnNames.length > 0 && !FastArrayUtils.contains(columnNames, column.getName())) {
                continue;
            }

            if (isGroupType(column)) {
                String groupName = getGroupName(column);
                if (!groupIndex.containsKey(groupName)) {
                    groupIndex.put(groupName, new ArrayList<>());
                }
                groupIndex.get(groupName).add(list.size());
            }
            // The type tests run in a fixed order, so a column matching several of them gets the
            // first helper. The order is the same as in putAddItems.
            if (isEnumType(column)) {
                list.add(createEnumField(column));
                continue;
            }
            if (isFilesType(column)) {
                list.add(createFilesField(column));
                continue;
            }
            if (isFileType(column)) {
                list.add(createFileField(column));
                continue;
            }
            if (isContentType(column)) {
                list.add(createContentField(column));
                continue;
            }
            if (isHtmlContentType(column)) {
                list.add(createHtmlContentField(column));
                continue;
            }
            if (isMapType(column)) {
                list.add(createMapField(column));
                continue;
            }
            if (isPCAType(column)) {
                list.add(createPCAField(column));
                continue;
            }
            if (isLocalType(column)) {
                list.add(createLocalField(column));
                continue;
            }

            if (isLink(column)) {
                if (isTreeType(column)) {
                    column.put("link_auto_disabled", false);
                }
                list.add(createLinkField(column));
                continue;
            }
            if (isTargetType(column)) {
                list.add(createTargetField(column));
                continue;
            }
            if (isColorType(column)) {
                list.add(createColorField(column));
                continue;
            }

            if (isDateType(column)) {
                list.add(createDateField(column));
                continue;
            }
            if (isNumberType(column)) {
                list.add(createNumberField(column));
                continue;
            } else if (isStringType(column)) {
                list.add(createTextField(column));
            }
        }
    }

    /**
     * Builds a read-only column list into params as selectColumns. Every helper is called with
     * editable false. Primary, layer, password, hidden, number, content and HTML content columns
     * are left out, and groups are merged as in putListColumns.
     */
    @Deprecated
    public void putSelectColumns(Map<String, Object> params) {
        resetAlias(0);
        List<String> list = new ArrayList<>();
        LinkedHashMap<String, List<Integer>> groupIndex = new LinkedHashMap<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {

            // Here tree names are recorded for every column, before any skip test.
            if (isTreeId(column)) {
                params.put("treeIdName", column.getName());
            }
            if (isTreeType(column)) {
                params.put("treeParentIdName", column.getName());
            }

            if (column.isPrimary()) {
                continue;
            }
            if (isLayer(column)) {
                continue;
            }
            if (column.isPassword()) {
                continue;
            }
            if (isHidden(column)) {
                continue;
            }
            if (isGroupType(column)) {
                String groupName = getGroupName(column);
                if (!groupIndex.containsKey(groupName)) {
                    groupIndex.put(groupName, new ArrayList<>());
                }
                groupIndex.get(groupName).add(list.size());
            }
            if (isEnumType(column)) {
                list.add(createEnumColumn(false, column));
                continue;
            }
            if (isFileType(column)) {
                list.add(createFileColumn(false, column));
                continue;
            }

            if (isMapType(column)) {
                list.add(createMapColumn(false, column));
                continue;
            }
            if (isPCAType(column)) {
                list.add(createPCAColumn(false, column));
                continue;
            }

            if (isLink(column)) {
                list.addAll(createLinkColumn(false, column));
                continue;
            }
            if (isTargetType(column)) {
                list.add(createTargetColumn(false, column));
                continue;
            }
            if (isNumberType(column)) {
                continue;
            } else if (isContentType(column)) {
                continue;
            } else if (isHtmlContentType(column)) {
                continue;
            }
            if (isColorType(column)) {
                list.add(createColorColumn(false, column));
                continue;
            }

            if (isDateType(column)) {
                list.add(createDateColumn(false, column));
                continue;
            }

            if (isStringType(column)) {
                list.add(createTextColumn(false, column));
            }

        }
        List<String> waitRemove = new ArrayList<>();
        for (String groupKey : groupIndex.keySet()) {
            List<Integer> indexes = groupIndex.get(groupKey);
            if (indexes.size() < 2) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            int firstIndex = 9999;
            for (Integer index : indexes) {
                columns.add(list.get(index));
                firstIndex = Math.min(index, firstIndex);
            }
            list.set(firstIndex, createGroupColumn(groupKey, columns));
            waitRemove.addAll(columns);
        }
        list.removeAll(waitRemove);
        params.put("selectColumns", FastStringUtils.join(list, ","));
    }

    /**
     * Turns the collected maps into source code. For each columnFields entry and each
     * columnRenders entry, variant 1 of template_editor is filled with columnName, columnReturn
     * (the stored value) and, when the column is found, columnComment. The results are joined into
     * params as allColumnEditor and allColumnRender. Then the full template_editor, filled from
     * params, is appended to moreFunctions. It must run after the passes that fill both maps.
     */
    private void putMoreFunctions(Map<String, Object> params) {
        List<String> allEditors = new ArrayList<>();
        List<String> allRenders = new ArrayList<>();


        for (Map.Entry<String, Object> fieldEntry : columnFields.entrySet()) {
            Map<String, Object> inParams = new LinkedHashMap<>();
            FastColumnInfo<?> columnInfo = getColumnInfo(fieldEntry.getKey());
            // When getColumnInfo returns null, columnComment is left out of inParams.
            if (columnInfo != null) {
                inParams.put("columnComment", columnInfo.getComment());
            }
            inParams.put("columnName", fieldEntry.getKey());
            inParams.put("columnReturn", fieldEntry.getValue());
            allEditors.add(replacePlaceholder(inParams, readContent("template_editor", 1)));
        }
        for (Map.Entry<String, Object> renderEntry : columnRenders.entrySet()) {
            Map<String, Object> inParams = new LinkedHashMap<>();
            FastColumnInfo<?> columnInfo = getColumnInfo(renderEntry.getKey());
            if (columnInfo != null) {
                inParams.put("columnComment", columnInfo.getComment());
            }
            inParams.put("columnName", renderEntry.getKey());
            inParams.put("columnReturn", renderEntry.getValue());
            // Renderers are filled into the same variant-1 template as editors; only the source
            // map differs.
            allRenders.add(replacePlaceholder(inParams, readContent("template_editor", 1)));
        }

        params.put("allColumnEditor", FastStringUtils.join(allEditors, "\n"));
        params.put("allColumnRender", FastStringUtils.join(allRenders, "\n"));
        moreFunctions.add(replacePlaceholder(params, readContent("template_editor")));
    }


    /**
     * Fills the gridMoreButtons placeholder with an empty string.
     */
    private void putMoreButtons(Map<String, Object> params) {
        params.put("gridMoreButtons", "");
    }

    /**
     * Sets the attributes shared by every grid column. The header text is the comment, or the
     * column name when the comment is empty, and the width comes from computeColumnTextWidth on
     * that text. Tree columns get xtype treecolumn and no align; all others are centered. editable
     * and searchable default to true unless the column map says otherwise, and callers switch them
     * off afterwards where needed. encrypt is set only when getEncrypt is non-empty.
     */
    private void createDefaultColumn(LinkedHashMap<String, Object> attr, FastColumnInfo<?> columnInfo) {
        attr.put("text", columnInfo.getComment());
        if (FastStringUtils.isEmpty(columnInfo.getComment())) {
            attr.put("text", columnInfo.getName());
        }
        int columnTextWidth = computeColumnTextWidth(columnInfo, String.valueOf(attr.get("text")));
        attr.put("dataIndex", columnInfo.getName());
        attr.put("columnName", columnInfo.getName());
        if (isTreeColumn(columnInfo)) {
            attr.put("xtype", "treecolumn");
        } else {
            attr.put("align", "center");
        }

        attr.put("width", columnTextWidth);
        attr.put("editable", columnInfo.getMapWrap().getBoolean("editable", true));
        attr.put("searchable", columnInfo.getMapWrap().getBoolean("searchable", true));
        if (FastStringUtils.isNotEmpty(columnInfo.getEncrypt())) {
            attr.put("encrypt", true);
        }
    }


    private String createPrimaryColumn(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // The primary key column is never editable, whatever its own editable setting says.
        attr.put("editable", false);
        return toJsObject(columnInfo, attr);
    }


    private String createTextColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // edit false overrides the editable value from createDefaultColumn. edit true keeps that
        // value, which can itself be false.
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    private String createPasswordColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        attr.put("password", true);
        // The password renderer is registered under the column name and emitted later by
        // putMoreFunctions.
        columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.password()"));
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }


    private String createNumberColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // Only number columns carry the operation flag.
        attr.put("operation", true);
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    private String createDateColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // The format defaults to "Y-m-d H:i:s". It is converted by toExtJsFormat and embedded in
        // the renderer call in single quotes.
        String format = columnInfo.getMapWrap().getString("format", "Y-m-d H:i:s");
        columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.dateFormat('"
                + toExtJsFormat(format) + "')"));

        // Columns whose comment contains 录入时间 are left out of Excel headers.
        if (columnInfo.getComment().contains("录入时间")) {
            attr.put("excelHeader", false);
        }
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    private String createEnumColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        String enumText = getEnumText(columnInfo);
        // String enum columns render by the enum's name field, and all others by its id.
        // createEnumField picks enumValue the same way, so the grid and the form agree.
        if (isStringType(columnInfo)) {
            columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.enum('" + getEnumName(columnInfo) + "','name','" +
                    enumText + "')"));
        } else {
            columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.enum('" + getEnumName(columnInfo) + "','id','" +
                    enumText + "')"));
        }
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    private String createFileColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // The render setting picks the renderer through getFileRender. Excel headers and searching
        // are turned off for file columns.
        columnRenders.put(columnInfo.getName(), getFileRender(columnInfo.getMapWrap().getString("render")));
        attr.put("excelHeader", false);
        if (!edit) {
            attr.put("editable", false);
        }
        attr.put("searchable", false);
        return toJsObject(columnInfo, attr);
    }

    private String createFilesColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // Multi-file columns pick their renderer from the first render type only, through
        // getFilesRender.
        columnRenders.put(columnInfo.getName(), getFilesRender(columnInfo.getMapWrap().getString("render")));
        attr.put("excelHeader", false);
        if (!edit) {
            attr.put("editable", false);
        }
        attr.put("searchable", false);
        return toJsObject(columnInfo, attr);
    }


    /**
     * Content columns register no renderer.
     */
    private String createContentColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    private String createJsonColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // JSON columns get the json renderer and are not searchable.
        columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.json()"));
        if (!edit) {
            attr.put("editable", false);
        }
        attr.put("searchable", false);
        return toJsObject(columnInfo, attr);
    }

    private String createUrlColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // URL columns get the href renderer and stay searchable.
        columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.href()"));
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }


    private String createColorColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // Color columns get the color renderer and are not searchable.
        columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.color()"));
        if (!edit) {
            attr.put("editable", false);
        }
        attr.put("searchable", false);
        return toJsObject(columnInfo, attr);
    }


    private String createHtmlContentColumn(boolean edit, FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // HTML content columns get the html renderer and keep the default searchable setting.
        columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.html()"));
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    private List<String> createLinkColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        List<String> columns = new ArrayList<>();

        FastExtLinkInfo linkInfo = getLinkInfo(columnInfo);

        String entityCode = getEntityCode(linkInfo.getTableName());
        String alias = linkInfo.getMapWrap().getString("alias");
        int i = 0;
        // Produces one grid column per text column of the link, in the order getTextColumnNames
        // returns them. Every dataIndex is <alias>__<text column>. Example: alias "u" with text
        // columns name and phone gives "u__name" and "u__phone".
        for (String textColumnName : linkInfo.getTextColumnNames()) {

            LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
            // The first entry uses the link column's own header and registers FastExt.Renders.link
            // under the link column's name. It is not editable when edit is false or the column is
            // disabled.
            if (i == 0) {
                createDefaultColumn(attr, columnInfo);
                attr.put("dataIndex", alias + "__" + textColumnName);
                columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.link('" + columnInfo.getName() + "'," +
                        "'" + entityCode + "', " +
                        "'" + linkInfo.getKeyColumnName() + "'" +
                        ")"));
                if (!edit || !columnInfo.isEnable()) {
                    attr.put("editable", false);
                }
            } else {
                // Later entries take their header and width from the linked table's text column.
                // They carry an inline normal renderer and are kept out of Excel headers, but are
                // still serialized against the link column.
                createDefaultColumn(attr, linkInfo.getTextColumnInfo(textColumnName));
                attr.put("dataIndex", alias + "__" + textColumnName);
                attr.put("renderer", new JsObject("FastExt.Renders.normal()"));
                attr.put("excelHeader", false);
            }
            i++;

            columns.add(toJsObject(columnInfo, attr));
        }
        return columns;
    }

    private String createTargetColumn(boolean edit, FastColumnInfo<?> columnInfo) {
        // The dataIndex is fixed to target__targetText. The renderer receives the column name, the
        // type name from element 1 of getTargetInfo, and a function name built from it. Example:
        // type name "targetType" gives 'getTargetTypeEntity'.
        String[] targetInfo = getTargetInfo(columnInfo);
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        attr.put("dataIndex", "target__targetText");
        String targetTypeName = targetInfo[1];
        columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.target('" + columnInfo.getName() + "'," +
                "'" + targetTypeName + "'," +
                "'get" + FastStringUtils.firstCharToUpper(targetTypeName) + "Entity'" +
                ")"));
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    private String createMapColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        // Elements 1 and 2 of getMapInfo are passed to the map renderer, so the array must have at
        // least three elements.
        String[] mapInfo = getMapInfo(columnInfo);
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        columnRenders.put(columnInfo.getName(), new JsObject("FastExt.Renders.map('" +
                mapInfo[1] + "', '" +
                mapInfo[2] + "'" +
                ")"));
        attr.put("excelHeader", false);
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    private String createPCAColumn(boolean edit, FastColumnInfo<?> columnInfo) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        createDefaultColumn(attr, columnInfo);
        // PCA columns use an inline normal renderer and register nothing in columnRenders.
        attr.put("renderer", new JsObject("FastExt.Renders.normal()"));
        if (!edit) {
            attr.put("editable", false);
        }
        return toJsObject(columnInfo, attr);
    }

    /**
     * Wraps member column strings, already serialized, as nested columns under a header with the
     * group title; the header menu is disabled.
     */
    private String createGroupColumn(String title, List<String> columnInfos) {

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("text", title);
        attr.put("menuDisabled", true);
        attr.put("columns", columnInfos);
        return toJsObject(attr);
    }


    /**
     * Builds the add-form text field. The editor config goes into columnFields only when a
     * validator or a password input type is needed; otherwise only the form item is returned. Tree
     * columns use "|" as multiSplit, and all others use JS null.
     */
    private String createTextField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();

        attr.put("xtype", "textfield");
        if (isTreeColumn(columnInfo)) {
            attr.put("multiSplit", "|");
        } else {
            attr.put("multiSplit", new JsObject("null"));
        }

        boolean needPush = false;
        //构建验证器
        String validator = getValidator(columnInfo);
        if (FastStringUtils.isNotEmpty(validator)) {
            attr.put("validator", new JsObject(validator));
            needPush = true;
        }
        //密码生成
        if (columnInfo.isPassword()) {
            attr.put("inputType", "password");
            needPush = true;
        }

        if (needPush) {
            columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        }

        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        // Each form item's initial value passes the where entries 't.<name>' and '^<name>' to
        // FastExt.Objects.pickValue.
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'],where ['^" + columnInfo.getName() + "'])"));
        shortAttr.put("columnWidth", 1);
        // Comments containing 备注 allow a blank value; every other text field is required.
        if (columnInfo.getComment().contains("备注")) {
            shortAttr.put("allowBlank", true);
        } else {
            shortAttr.put("allowBlank", false);
        }
        return toJsObject(columnInfo, shortAttr);
    }

    private String createColorField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "colorfield");
        //构建验证器
        String validator = getValidator(columnInfo);
        if (FastStringUtils.isNotEmpty(validator)) {
            attr.put("validator", new JsObject(validator));
        }
        attr.put("editable", false);
        // Color editors are always recorded in columnFields, and both the editor and the form item
        // are set not editable.
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));

        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'],where ['^" + columnInfo.getName() + "'])"));
        shortAttr.put("columnWidth", 1);
        shortAttr.put("allowBlank", false);
        shortAttr.put("editable", false);
        return toJsObject(columnInfo, shortAttr);
    }


    private String createNumberField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "numberfield");
        // Number editors always use a decimal precision of 3.
        attr.put("decimalPrecision", 3);
        // Comments that contain any of the listed characters or words get minValue 0. An explicit
        // min or max entry, converted by FastNumberUtils.formatToDouble, is applied afterwards, so
        // a min entry replaces that 0.
        if (columnInfo.getComment().matches(".*(米|天|距离|月|日|年|高|低|万|元|金|额|价|销量|率|比|百|人|数|面积|范围)+.*")) {
            attr.put("minValue", 0);
        }
        if (columnInfo.containsKey("min")) {
            attr.put("minValue", FastNumberUtils.formatToDouble(columnInfo.get("min")));
        }
        if (columnInfo.containsKey("max")) {
            attr.put("maxValue", FastNumberUtils.formatToDouble(columnInfo.get("max")));
        }
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("columnWidth", 1);
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'] , where ['^" + columnInfo.getName() + "'] " + ")"));
        shortAttr.put("allowBlank", false);
        return toJsObject(columnInfo, shortAttr);
    }

    private String createEnumField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "enumcombo");
        attr.put("editable", false);
        attr.put("searchable", false);
        attr.put("enumName", getEnumName(columnInfo));
        if (isStringType(columnInfo)) {
            attr.put("enumValue", "name");
        } else {
            attr.put("enumValue", "id");
        }
        attr.put("enumText", getEnumText(columnInfo));
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'],where ['^" + columnInfo.getName() + "'])"));
        shortAttr.put("allowBlank", false);
        shortAttr.put("columnWidth", 1);
        return toJsObject(columnInfo, shortAttr);
    }

    private String createFileField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "fastfile");
        // fileModules is built from the render setting by getFileModules. Example: render "image"
        // gives [FastExt.FileModule.image()].
        attr.put("fileModules", new JsArrayObject(getFileModules(columnInfo.getMapWrap().getString("render"))));
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("columnWidth", 1);
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'],where ['^" + columnInfo.getName() + "'])"));
        // File form items set no allowBlank, unlike text, number and date items.
        return toJsObject(columnInfo, shortAttr);
    }

    private String createFilesField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "fastfiles");
        attr.put("fileModules", new JsArrayObject(getFileModules(columnInfo.getMapWrap().getString("render"))));
        // Multi-file editors also show file names and lengths.
        attr.put("showFileName", true);
        attr.put("showFileLength", true);
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("columnWidth", 1);
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'],where ['^" + columnInfo.getName() + "'])"));
        return toJsObject(columnInfo, shortAttr);
    }


    private String createContentField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "contentfield");
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'] , where ['^" + columnInfo.getName() + "'])"));
        shortAttr.put("columnWidth", 1);
        // Uses the same 备注 rule as createTextField for allowBlank.
        if (columnInfo.getComment().contains("备注")) {
            shortAttr.put("allowBlank", true);
        } else {
            shortAttr.put("allowBlank", false);
        }
        return toJsObject(columnInfo, shortAttr);
    }

    private String createHtmlContentField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "htmlcontentfield");
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("columnWidth", 1);
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'],where ['^" + columnInfo.getName() + "'])"));
        // HTML content form items set no allowBlank.
        return toJsObject(columnInfo, shortAttr);
    }

    private String createDateField(FastColumnInfo<?> columnInfo) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "datefield");
        // Uses the same default format and conversion as createDateColumn, so grid and form use
        // one pattern.
        String format = columnInfo.getMapWrap().getString("format", "Y-m-d H:i:s");
        attr.put("format", toExtJsFormat(format));
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("columnWidth", 1);
        shortAttr.put("value", new JsObject("FastExt.Objects.pickValue(where['t." + columnInfo.getName() + "'],where ['^" + columnInfo.getName() + "'])"));
        shortAttr.put("allowBlank", false);
        return toJsObject(columnInfo, shortAttr);
    }

    private String createLinkField(FastColumnInfo<?> columnInfo) {
        FastExtLinkInfo linkInfo = getLinkInfo(columnInfo);
        // getBinds runs here, so any bindfield error surfaces while the link field is being built.
        LinkedHashMap<String, List<String>> binds = getBinds(linkInfo.getTableName());
        String entityCode = getEntityCode(linkInfo.getTableName());

        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "linkfield");
        attr.put("entityCode", entityCode);
        attr.put("name", columnInfo.getName());
        String keyColumnName = linkInfo.getKeyColumnName();
        attr.put("entityId", keyColumnName);
        // The first text column is the default entityText; a link_entity_text entry in the column
        // map replaces it.
        String textColumnName = linkInfo.getTextColumnNames().toArray(new String[0])[0];
        attr.put("entityText", columnInfo.getMapWrap().getString("link_entity_text",
                textColumnName));
        List<String> bindCode = new ArrayList<>();
        for (String fieldName : binds.keySet()) {
            bindCode.add("\"" + fieldName + "@" +
                    FastStringUtils.join(binds.get(fieldName), "@") + "\"");
        }
        attr.put("binds", bindCode);

        attr.put("onBeforeSelect", new JsObject("function(obj){return true;}"));
        attr.put("onAfterSelect", new JsObject("function(obj){}"));
        attr.put("onClearSelect", new JsObject("function(obj){}"));
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));

        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("columnWidth", 1);
        // multiSelect and autoDisabled default to true unless the column map sets them.
        // putAddItems and putEditorField set link_auto_disabled to false for tree parent links.
        shortAttr.put("multiSelect", columnInfo.getMapWrap().getBoolean("link_multi_select", true));
        shortAttr.put("autoDisabled", columnInfo.getMapWrap().getBoolean("link_auto_disabled", true));
        List<String> linkBindCodes = new ArrayList<>();
        LinkedHashMap<String, Object> linkValue = new LinkedHashMap<>();
        // The initial link value takes the key column from 't.<column>', and the text column and
        // each bound field from '^<name>', plus an empty where object.
        linkValue.put(keyColumnName, new JsObject("where['t." + columnInfo.getName() + "']"));
        linkValue.put(textColumnName, new JsObject("where['^" + textColumnName + "']"));
        for (String fieldName : binds.keySet()) {
            linkBindCodes.add("\"" + fieldName + "@" + "data." +
                    FastStringUtils.join(binds.get(fieldName), "@data.") + "\"");
            linkValue.put(fieldName, new JsObject("where['^" + fieldName + "']"));
        }
        linkValue.put("where", new JsObject("{}"));
        shortAttr.put("binds", linkBindCodes);
        shortAttr.put("linkValue", linkValue);
        // allowBlank is false for a bind layer, a not-null column or an add-not-null column.
        // Otherwise allowBlank is not set at all.
        if (columnInfo instanceof FastExtColumnInfo) {
            FastExtColumnInfo extColumnInfo = (FastExtColumnInfo) columnInfo;
            if (extColumnInfo.isBindLayer()) {
                shortAttr.put("allowBlank", false);
            }
        }
        if (columnInfo.isNotNull() || isAddNotNull(columnInfo)) {
            shortAttr.put("allowBlank", false);
        }
        return toJsObject(columnInfo, shortAttr);
    }

    private String createTargetField(FastColumnInfo<?> columnInfo) {
        String[] targetInfo = getTargetInfo(columnInfo);
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "targetfield");

        Map<String, Object> defaults = new LinkedHashMap<>();
        // labelWidth is the literal text ${labelWidth}, left for the replacePlaceholder call in
        // putAddItems. allowBlank and allowBlankTip here are strings, not booleans.
        defaults.put("labelWidth", new JsObject("${labelWidth}"));
        defaults.put("margin", "5 5 5 5");
        defaults.put("labelAlign", "right");
        defaults.put("allowBlank", "false");
        defaults.put("allowBlankTip", "true");
        defaults.put("emptyText", "default");
        attr.put("defaults", defaults);

        attr.put("targetId", columnInfo.getName());
        attr.put("targetType", targetInfo[1]);
        attr.put("targetTypeEnum", getEnumName(targetInfo[1]));
        // Example: type name "targetType" gives targetFunction "getTargetTypeEntity", the same
        // name the target column renderer uses.
        attr.put("targetFunction", "get" + FastStringUtils.firstCharToUpper(targetInfo[1]) + "Entity");
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));
        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        // The label uses the comment of the type column named by targetInfo[1] when that column
        // exists. The target column's own comment always goes to fieldLabel2.
        FastColumnInfo<?> targetColumnInfo = getColumnInfo(targetInfo[1]);
        if (targetColumnInfo != null) {
            shortAttr.put("fieldLabel", targetColumnInfo.getComment());
        }
        shortAttr.put("fieldLabel2", columnInfo.getComment());
        shortAttr.put("columnWidth", 1);
        shortAttr.put("targetId", "data." + columnInfo.getName());
        shortAttr.put("targetType", "data." + targetInfo[1]);
        LinkedHashMap<String, Object> targetValue = new LinkedHashMap<>();
        targetValue.put("data." + columnInfo.getName(), new JsObject("where['t." + columnInfo.getName() + "']"));
        targetValue.put("data." + targetInfo[1], new JsObject("where['t." + targetInfo[1] + "']"));
        targetValue.put("targetText", new JsObject("where['^targetText']"));
        shortAttr.put("targetValue", targetValue);
        // Evaluates in the browser to true when where carries a '^targetText' entry, which makes
        // the type read-only for that case.
        shortAttr.put("targetTypeReadOnly", new JsObject("where['^targetText'] != null"));
        if (columnInfo.isNotNull()) {
            shortAttr.put("allowBlank", false);
        }
        return toJsObject(columnInfo, shortAttr);
    }


    private String createMapField(FastColumnInfo<?> columnInfo) {
        // Elements 1 and 2 become lngName and latName. Elements 3 to 5, when present, become
        // proName, cityName and areaName. Example: a four-element array adds proName only.
        String[] mapInfo = getMapInfo(columnInfo);
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();

        attr.put("xtype", "mapfield");
        attr.put("lngName", mapInfo[1]);
        attr.put("latName", mapInfo[2]);
        if (mapInfo.length > 3) {
            attr.put("proName", mapInfo[3]);
        }
        if (mapInfo.length > 4) {
            attr.put("cityName", mapInfo[4]);
        }
        if (mapInfo.length > 5) {
            attr.put("areaName", mapInfo[5]);
        }
        attr.put("editable", false);
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));

        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("columnWidth", 1);
        // The form item repeats the same names with a "data." prefix, so they point at form fields
        // rather than record fields.
        shortAttr.put("lngName", "data." + mapInfo[1]);
        shortAttr.put("latName", "data." + mapInfo[2]);
        if (mapInfo.length > 3) {
            shortAttr.put("proName", "data." + mapInfo[3]);
        }
        if (mapInfo.length > 4) {
            shortAttr.put("cityName", "data." + mapInfo[4]);
        }
        if (mapInfo.length > 5) {
            shortAttr.put("areaName", "data." + mapInfo[5]);
        }
        shortAttr.put("allowBlank", false);

        return toJsObject(columnInfo, shortAttr);
    }


    private String createPCAField(FastColumnInfo<?> columnInfo) {
        // Arrays of length 2, 3 and 4 give levels 1, 2 and 3, with one name per level. Any other
        // length sets no names and no level.
        String[] pcaInfo = getPCAInfo(columnInfo);
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "pcafield");
        if (pcaInfo.length == 2) {
            attr.put("proName", pcaInfo[1]);
            attr.put("level", 1);
        } else if (pcaInfo.length == 3) {
            attr.put("proName", pcaInfo[1]);
            attr.put("cityName", pcaInfo[2]);
            attr.put("level", 2);
        } else if (pcaInfo.length == 4) {
            attr.put("proName", pcaInfo[1]);
            attr.put("cityName", pcaInfo[2]);
            attr.put("areaName", pcaInfo[3]);
            attr.put("level", 3);
        }
        attr.put("onAfterSelect", new JsObject("function(obj){}"));
        columnFields.put(columnInfo.getName(), toJsObject(columnInfo, attr));

        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        shortAttr.put("fieldLabel", columnInfo.getComment());
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data." + columnInfo.getName());
        shortAttr.put("columnWidth", 1);
        if (pcaInfo.length == 2) {
            shortAttr.put("proName", "data." + pcaInfo[1]);
            shortAttr.put("level", 1);
        } else if (pcaInfo.length == 3) {
            shortAttr.put("proName", "data." + pcaInfo[1]);
            shortAttr.put("cityName", "data." + pcaInfo[2]);
            shortAttr.put("level", 2);
        } else if (pcaInfo.length == 4) {
            shortAttr.put("proName", "data." + pcaInfo[1]);
            shortAttr.put("cityName", "data." + pcaInfo[2]);
            shortAttr.put("areaName", "data." + pcaInfo[3]);
            shortAttr.put("level", 3);
        }
        shortAttr.put("allowBlank", false);

        return toJsObject(columnInfo, shortAttr);
    }

    /**
     * Works like createPCAField but supports up to five levels: lengths 2 to 6 give levels 1 to 5.
     * The same editor config is recorded under each named sub-field (elements 1 onward), not under
     * the column's own name. The form item name is fixed to "data.dataLocal".
     */
    private String createLocalField(FastColumnInfo<?> columnInfo) {
        String[] pcaInfo = getPCAInfo(columnInfo);
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "localfield");
        if (pcaInfo.length == 2) {
            attr.put("provinceFieldName", pcaInfo[1]);
            attr.put("level", 1);
        } else if (pcaInfo.length == 3) {
            attr.put("provinceFieldName", pcaInfo[1]);
            attr.put("cityFieldName", pcaInfo[2]);
            attr.put("level", 2);
        } else if (pcaInfo.length == 4) {
            attr.put("provinceFieldName", pcaInfo[1]);
            attr.put("cityFieldName", pcaInfo[2]);
            attr.put("countyFieldName", pcaInfo[3]);
            attr.put("level", 3);
        } else if (pcaInfo.length == 5) {
            attr.put("provinceFieldName", pcaInfo[1]);
            attr.put("cityFieldName", pcaInfo[2]);
            attr.put("countyFieldName", pcaInfo[3]);
            attr.put("townFieldName", pcaInfo[4]);
            attr.put("level", 4);
        } else if (pcaInfo.length == 6) {
            attr.put("provinceFieldName", pcaInfo[1]);
            attr.put("cityFieldName", pcaInfo[2]);
            attr.put("countyFieldName", pcaInfo[3]);
            attr.put("townFieldName", pcaInfo[4]);
            attr.put("villageFieldName", pcaInfo[5]);
            attr.put("level", 5);
        }
        attr.put("onAfterSelect", new JsObject("function(obj){}"));
        for (int i = 1; i < pcaInfo.length; i++) {
            columnFields.put(pcaInfo[i], toJsObject(columnInfo, attr));
        }


        LinkedHashMap<String, Object> shortAttr = new LinkedHashMap<>();
        // The label passes the column's mark entry and its comment to
        // FastStringUtils.defaultValue.
        shortAttr.put("fieldLabel", FastStringUtils.defaultValue(
                columnInfo.get("mark"),
                columnInfo.getComment()));
        shortAttr.put("columnName", columnInfo.getName());
        shortAttr.put("name", "data.dataLocal");
        shortAttr.put("columnWidth", 1);
        if (pcaInfo.length == 2) {
            shortAttr.put("provinceFieldName", "data." + pcaInfo[1]);
            shortAttr.put("level", 1);
        } else if (pcaInfo.length == 3) {
            shortAttr.put("provinceFieldName", "data." + pcaInfo[1]);
            shortAttr.put("cityFieldName", "data." + pcaInfo[2]);
            shortAttr.put("level", 2);
        } else if (pcaInfo.length == 4) {
            shortAttr.put("provinceFieldName", "data." + pcaInfo[1]);
            shortAttr.put("cityFieldName", "data." + pcaInfo[2]);
            shortAttr.put("countyFieldName", "data." + pcaInfo[3]);
            shortAttr.put("level", 3);
        } else if (pcaInfo.length == 5) {
            shortAttr.put("provinceFieldName", "data." + pcaInfo[1]);
            shortAttr.put("cityFieldName", "data." + pcaInfo[2]);
            shortAttr.put("countyFieldName", "data." + pcaInfo[3]);
            shortAttr.put("townFieldName", "data." + pcaInfo[4]);
            shortAttr.put("level", 4);
        } else if (pcaInfo.length == 6) {
            shortAttr.put("provinceFieldName", "data." + pcaInfo[1]);
            shortAttr.put("cityFieldName", "data." + pcaInfo[2]);
            shortAttr.put("countyFieldName", "data." + pcaInfo[3]);
            shortAttr.put("townFieldName", "data." + pcaInfo[4]);
            shortAttr.put("villageFieldName", "data." + pcaInfo[5]);
            shortAttr.put("level", 5);
        }
        shortAttr.put("allowBlank", false);


        return toJsObject(columnInfo, shortAttr);
    }


    /**
     * Wraps member fields in a fieldset with column layout. The given labelWidth, which
     * putAddItems has widened over all columns, goes into the defaults.
     */
    private String createGroupField(String title, List<String> columnInfos, int labelWidth) {
        LinkedHashMap<String, Object> attr = new LinkedHashMap<>();
        attr.put("xtype", "fieldset");
        attr.put("title", title);
        attr.put("columnWidth", 1);
        attr.put("layout", "column");
        LinkedHashMap<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("labelWidth", labelWidth);
        defaults.put("margin", "5 5 5 5");
        defaults.put("labelAlign", "right");
        defaults.put("allowBlankTip", true);
        defaults.put("emptyText", "default");
        attr.put("defaults", defaults);
        attr.put("items", columnInfos);
        return toJsObject(attr);
    }


    /**
     * Splits the render setting on commas, lowercases each type, and drops repeats. Example:
     * "Image,image,mp4" gives "FastExt.FileModule.image(),FastExt.FileModule.mp4()". Entries are
     * not trimmed, so " mp4" keeps its leading space.
     */
    private String getFileModules(String render) {
        List<String> modules = new ArrayList<>();
        String[] split = render.split(",");
        for (String type : split) {
            String module = "FastExt.FileModule." + type.toLowerCase() + "()";
            if (!modules.contains(module)) {
                modules.add(module);
            }
        }
        return FastStringUtils.join(modules, ",");
    }

    /**
     * More than one type defers to getFilesRender. Examples: "image" gives image(), "MP4" gives
     * mp4(), "pdf" gives file(), and "image,pdf" gives images().
     */
    private Object getFileRender(String render) {
        String[] split = render.split(",");
        if (split.length > 1) {
            return getFilesRender(render);
        }
        if (split[0].equalsIgnoreCase("image")) {
            return new JsObject("FastExt.Renders.image()");
        } else if (split[0].equalsIgnoreCase("mp4")) {
            return new JsObject("FastExt.Renders.mp4()");
        }
        return new JsObject("FastExt.Renders.file()");
    }

    /**
     * Only the first type is checked: images() when it is image, ignoring case, and files()
     * otherwise.
     */
    private Object getFilesRender(String render) {
        String[] split = render.split(",");
        if (split[0].equalsIgnoreCase("image")) {
            return new JsObject("FastExt.Renders.images()");
        }
        return new JsObject("FastExt.Renders.files()");
    }


    /**
     * Groups this table's columns by their bindfield setting, which must name a column of the
     * linked table. When that table is not found, an empty map is returned. Every bindfield on
     * this table is checked against the given link table, and one that is missing there throws
     * BrataLinAutoException with a location from getStackTrace.
     */
    private LinkedHashMap<String, List<String>> getBinds(String linkTableName) {
        LinkedHashMap<String, List<String>> binds = new LinkedHashMap<>();

        FastTableInfo<?> linkTable = getTableInfo(linkTableName);
        if (linkTable == null) {
            return binds;
        }
        Collection<FastColumnInfo<?>> columns = tableInfo.getColumns();
        for (FastColumnInfo<?> column : columns) {

            String bindValue = column.getMapWrap().getString("bindfield");
            if (FastStringUtils.isNotEmpty(bindValue)) {
                FastColumnInfo<?> columnInfo = linkTable.getColumnInfo(bindValue);
                if (columnInfo != null) {
                    if (!binds.containsKey(bindValue)) {
                        binds.put(bindValue, new ArrayList<>());
                    }
                    binds.get(bindValue).add(column.getName());

                    // render is set to "none" on the shared column object, so any later read of
                    // that column in the same run sees the change.
                    column.put("render", "none");
                } else {
                    throw new BrataLinAutoException("bindfield错误！字段'" + bindValue + "'不存在于表格'" + linkTable.getName() + "'中！" +
                            "\n\tat " + getStackTrace(column, "bindfield"));
                }
            }
        }
        return binds;
    }

}
