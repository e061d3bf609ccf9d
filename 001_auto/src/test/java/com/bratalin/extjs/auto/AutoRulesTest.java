/*
 * Checks, with no project or database, the helpers the jobs rest on. These are how BaseBuilder
 * turns a map into an ExtJs object literal, fills placeholders, reads template sections, names
 * entities, converts date formats and indents scripts, and how EntityJsCode finds and rewrites
 * code blocks.
 */
package com.bratalin.extjs.auto;

import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.auto.builder.bean.JsArrayObject;
import com.bratalin.extjs.auto.builder.bean.JsObject;
import com.bratalin.extjs.auto.extjs.EntityJsCode;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules of BaseBuilder and EntityJsCode that the jobs rest on.
 */
class AutoRulesTest {
    /**
     * An empty anonymous subclass gives an instance to call the helpers on.
     */
    private final BaseBuilder<?> builder = new BaseBuilder<>() {
    };

    @Test
    void jsObjectValuesKeepCodeRawAndQuoteTextAndOddKeys() {
        // A LinkedHashMap keeps insertion order, which the expected string relies on.
        Map<String, Object> attrs = new LinkedHashMap<>();
        attrs.put("handler", new JsObject("function(){}"));
        attrs.put("fileModules", new JsArrayObject("a(),b()"));
        attrs.put("binds", Arrays.asList("\"x@y\"", "{a: 1}"));
        attrs.put("defaults", Collections.singletonMap("data.name", "say \"hi\""));
        attrs.put("width", 100);
        attrs.put("editable", false);
        // JsObject and JsArrayObject values and list items go in raw. A key with a dot is quoted.
        // A string in a map is quoted with its inner quotes escaped, and numbers and booleans stay
        // bare.
        assertEquals("{handler: function(){}, fileModules: [a(),b()], binds: [\"x@y\", {a: 1}], defaults: {\"data.name\": \"say \\\"hi\\\"\"}, width: 100, editable: false}",
                builder.toJsObject(attrs));
    }

    @Test
    void templatesFillKnownPlaceholdersAndKeepTheirSections() {
        Map<String, Object> params = Collections.singletonMap("a", 1);
        // A placeholder with no value, such as ${b}, stays as it is, while every ${a} is replaced.
        assertEquals("1 ${b} 1", builder.replacePlaceholder(params, "${a} ${b} ${a}"));
        assertTrue(builder.readContent("template_editor").contains("this.getEditorField = function (columnName) {"));
        // The int argument picks a section of the template, and section 1 opens with the case
        // line.
        assertTrue(builder.readContent("template_editor", 1).trim().startsWith("case \"${columnName}\":"));
    }

    @Test
    void namesAndFormatsFollowTheirRules() {
        assertEquals("FinalLogSqlEntity", builder.getEntityName("final_log_sql"));
        // A name already in upper case keeps its letters and only loses the underscore.
        assertEquals("QRTZTRIGGERSEntity", builder.getEntityName("QRTZ_TRIGGERS"));
        assertEquals("Y-m-d H:i:s", builder.toExtJsFormat("yyyy-MM-dd HH:mm:ss"));
        assertEquals("Y-m-d H:i:s", builder.toExtJsFormat("Y-m-d H:i:s"));
        // yyyy becomes Y, yy becomes y, MM becomes m, HH becomes H, hh becomes h, mm becomes i and
        // ss becomes s. A format already in ExtJs letters passes through unchanged.
        assertEquals("y/m/d h:i", builder.toExtJsFormat("yy/MM/dd hh:mm"));
    }

    @Test
    void formattedScriptIndentsOneStepPerOpenLine() {
        // Each open line adds four spaces of indent. The three newlines before the last line fold
        // into one blank line, and a newline is added at the end.
        assertEquals("a(function () {\n    b({\n        c: [1, 2]\n    });\n\n});\n", builder.formatJsCode("a(function () {\nb({\n  c: [1, 2]\n});\n\n\n});"));
    }

    @Test
    void codeBlocksAreFoundInTheirFunctionAndSkipStringsAndComments() {
        // The title string holds "]}" and a comment holds "]", so matchEnd must skip both to find
        // the true end of columns. The editor value is a nested object with its own brackets.
        EntityJsCode code = new EntityJsCode("function E() {\n this.getList = function () {\n return {title: \"]}\", columns: [{editor: {a: [1]}, b: 1} /* ] */]};\n };\n}\n");
        assertTrue(code.existFunction("getList"));
        assertFalse(code.existFunction("showAdd"));
        // The script has no showAdd, so wrapItems must leave it unchanged.
        code.getShowAddItemsCodeBlock().wrapItems();
        code.getGetListColumnsCodeBlock().autoSetEditable();
        code.getGetListColumnsCodeBlock().wrapColumns();
        code.insertCode("this.x = 1;");
        // The whole editor object became editable: true, and the columns array got its wrapper
        // call. The inserted code sits before the constructor's closing brace.
        assertEquals("function E() {\n this.getList = function () {\n return {title: \"]}\", columns: FastExt.Entity.wrapColumns(me, [{editable: true, b: 1} /* ] */])};\n };\nthis.x = 1;\n}\n",
                code.toSourceCode());
    }
}
