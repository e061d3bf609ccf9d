package com.bratalin.extjs.auto.extjs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The source of an entity script, with the code blocks that an upgrade changes: the columns of
 * getList and the items of showAdd.
 */
public class EntityJsCode {
    private String source;

    public EntityJsCode(String source) {
        this.source = source;
    }

    public CodeBlock getGetListColumnsCodeBlock() {
        return new CodeBlock("getList", "columns", "FastExt.Entity.wrapColumns(me, ");
    }

    public CodeBlock getShowAddItemsCodeBlock() {
        return new CodeBlock("showAdd", "items", "FastExt.Entity.wrapItems(me, ");
    }

    public boolean existFunction(String functionName) {
        String name = Pattern.quote(functionName);
        return Pattern.compile("\\b" + name + "\\s*[=:]\\s*function\\b|\\bfunction\\s+" + name + "\\s*\\(").matcher(source).find();
    }

    /**
     * Inserts the code at the end of the entity's constructor, the script's first function.
     */
    public void insertCode(String code) {
        int close = matchEnd(source.indexOf('{', source.indexOf("function")));
        source = source.substring(0, close) + code + "\n" + source.substring(close);
    }

    public String toSourceCode() {
        return source;
    }

    /**
     * The index of the bracket that closes the one at start; strings and comments are skipped.
     */
    private int matchEnd(int start) {
        char open = source.charAt(start);
        char close = open == '{' ? '}' : ']';
        int depth = 0;
        for (int i = start; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '"' || c == '\'' || c == '`') {
                i++;
                while (i < source.length() && source.charAt(i) != c) {
                    if (source.charAt(i) == '\\') {
                        i++;
                    }
                    i++;
                }
            } else if (source.startsWith("//", i)) {
                i = source.indexOf('\n', i);
            } else if (source.startsWith("/*", i)) {
                i = source.indexOf("*/", i) + 1;
            } else if (c == open) {
                depth++;
            } else if (c == close && --depth == 0) {
                return i;
            }
        }
        throw new IllegalStateException("unclosed " + open + " at " + start);
    }

    /**
     * The array given to a property of a function of the entity, such as "columns" in getList.
     */
    public class CodeBlock {
        private final String functionName;
        private final String propertyName;
        private final String wrapper;

        CodeBlock(String functionName, String propertyName, String wrapper) {
            this.functionName = functionName;
            this.propertyName = propertyName;
            this.wrapper = wrapper;
        }

        /**
         * Where the property's value starts, or -1 when the script lacks the function or property.
         */
        private int valueStart() {
            Matcher function = Pattern.compile("\\b" + functionName + "\\s*=\\s*function\\b").matcher(source);
            if (!function.find()) {
                return -1;
            }
            Matcher property = Pattern.compile("\\b" + propertyName + "\\s*:\\s*").matcher(source);
            return property.find(function.end()) ? property.end() : -1;
        }

        private int arrayStart() {
            int valueStart = valueStart();
            return valueStart < 0 ? -1 : source.indexOf('[', valueStart);
        }

        /**
         * In each object of the array, an inline "editor" becomes "editable: true"; the editors
         * come from getEditorField.
         */
        public void autoSetEditable() {
            int start = arrayStart();
            if (start < 0) {
                return;
            }
            Pattern pattern = Pattern.compile("([{,]\\s*)editor\\s*:\\s*");
            int from = start;
            Matcher editor = pattern.matcher(source);
            while (editor.find(from) && editor.start() < matchEnd(start)) {
                int valueEnd = editor.end();
                char first = source.charAt(valueEnd);
                if (first == '{' || first == '[') {
                    valueEnd = matchEnd(valueEnd) + 1;
                } else {
                    while (",}\n".indexOf(source.charAt(valueEnd)) < 0) {
                        valueEnd++;
                    }
                }
                source = source.substring(0, editor.end(1)) + "editable: true" + source.substring(valueEnd);
                from = editor.end(1);
                editor = pattern.matcher(source);
            }
        }

        public void wrapColumns() {
            wrap();
        }

        public void wrapItems() {
            wrap();
        }

        /**
         * Hands the array to the wrapper function, unless it is handed to one already.
         */
        private void wrap() {
            int start = arrayStart();
            if (start < 0 || source.substring(valueStart(), start).contains("(")) {
                return;
            }
            int end = matchEnd(start) + 1;
            source = source.substring(0, start) + wrapper + source.substring(start, end) + ")" + source.substring(end);
        }
    }
}
