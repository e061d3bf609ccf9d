/*
 * Builds one HTML documentation page from the doc comments of action classes found under the
 * configured source root. createDocument walks each requested package, and buildDocuments loads
 * every matching class by name, then pairs each public instance method with its parsed source
 * declaration by name and line window. Document.parseParams then pulls the title, parameters and
 * return lines out of that comment. createDocument groups one menu fragment per method under its
 * class, adds one item fragment per method, fills the page template and writes the result into the
 * project's web root. createItem adds default HTTP methods and content types to the Document it is
 * given, so that Document changes after rendering.
 */
package com.bratalin.extjs.auto.builder.document;

import com.bratalin.annotation.AFastHttpMethod;
import com.bratalin.annotation.AFastRoute;
import com.bratalin.core.FastAction;
import com.bratalin.core.BrataLin;
import com.bratalin.core.FastDispatcher;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.extjs.auto.core.AutoConfig;
import com.bratalin.interfaces.IFastMethodRead;
import com.bratalin.utils.FastClassUtils;
import com.bratalin.utils.FastMD5Utils;
import com.bratalin.utils.FastStringUtils;
import com.github.javaparser.Range;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.comments.Comment;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentBuilder extends BaseBuilder<DocumentBuilder> {
    /**
     * A missing ".html" suffix is appended, so "api" becomes "api.html" and "api.html" stays as it
     * is. A package whose directory is absent is logged and skipped. If no document in any package
     * has a route, nothing is written. Every exception is caught and reported through printer, so
     * the caller never sees a failure.
     */
    public void createDocument(String html, String title, String... packages) {
        try {
            if (!html.endsWith(".html")) {
                html += ".html";
            }
            List<String> menus = new ArrayList<>();
            List<String> items = new ArrayList<>();
            // Keyed by class name; insertion order keeps menu groups in the order classes were
            // scanned, with one menu fragment per documented method.
            LinkedHashMap<String, List<String>> routeMap = new LinkedHashMap<>();
            for (String aPackage : packages) {
                // Dots become file separators, e.g. "com.a.web" resolves to "com/a/web" under the
                // root directory.
                File packageFile = new File(autoConfig.getRootDirectory(), aPackage.replace(".", File.separator));
                if (!packageFile.exists()) {
                    printer.error(getClass(), packageFile.getAbsolutePath() + " 路径不存在！");
                    continue;
                }
                List<Document> documents = new ArrayList<>(buildDocuments(aPackage.replace(".", File.separator)));
                for (Document document : documents) {
                    // Skipping route-less documents here is what lets createItem read route index
                    // 0 without checking for an empty list.
                    if (document.getRouteValues().isEmpty()) {
                        continue;
                    }
                    if (!routeMap.containsKey(document.getClassName())) {
                        routeMap.put(document.getClassName(), new ArrayList<>());
                    }
                    routeMap.get(document.getClassName()).add(createMenu(document));
                    items.add(createItem("", document));
                }

            }
            if (routeMap.isEmpty()) {
                return;
            }
            // Each class gets its own <ul> block, so two classes produce two consecutive lists.
            for (List<String> value : routeMap.values()) {
                menus.add("<ul>" + FastStringUtils.join(value, "") + "</ul>");
            }
            // The page is written under the web-type root of the same project, not under the
            // source root that was scanned.
            AutoConfig webConfig = new AutoConfig()
                    .setProjectPath(autoConfig.getProjectPath())
                    .setType(AutoConfig.AutoTypeEnum.WEB);
            File htmlFile = new File(webConfig.getRootDirectory(), html);
            Map<String, Object> params = new HashMap<>();
            params.put("title", title);
            params.put("menus", FastStringUtils.join(menus, ""));
            params.put("items", FastStringUtils.join(items, ""));
            params.put("time", System.currentTimeMillis());
            params.put("file", htmlFile.getName());
            // The tab id is the MD5 of the file name alone, so regenerating the same page name
            // always gives the same id.
            params.put("tabId", FastMD5Utils.MD5(htmlFile.getName()));
            // Newlines and tabs are removed from the template text before placeholders are filled;
            // the inserted values are not flattened.
            String template = readContent("template_document")
                    .replace("\n", "")
                    .replace("\t", "");
            String newContent = replacePlaceholder(params, template);
            writeStringToFile(htmlFile, newContent);
            printer.info(getClass(), htmlFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            printer.error(getClass(), e);
        }
    }


    /**
     * The title comes from getMethodTitle, so it may carry the list suffix. A title containing
     * "弃用" is wrapped in a strikethrough span. Routes are joined with <br/>, and the parameter
     * info strings have '@' and '#' removed.
     */
    private String createMenu(Document document) {
        Map<String, Object> params = new HashMap<>();
        params.put("menuId", document.getMethodId());
        params.put("menuName", document.getMethodTitle());
        if (document.getMethodTitle().contains("弃用")) {
            params.put("menuName", "<span style=\"text-decoration:line-through;\" >" + document.getMethodTitle() + "</span>");
        }
        params.put("itemUrl", FastStringUtils.join(document.getRouteValues(), "<br/>"));
        params.put("itemParams", FastStringUtils.join(document.getMethodParamsInfo(), " ").replace("@", "").replace("#", ""));
        String template = readContent("template_document_menu")
                .replace("\n", "")
                .replace("\t", "");
        return replacePlaceholder(params, template);
    }

    /**
     * postUrl is headUrl followed by the first route with its leading slashes stripped.
     */
    private String createItem(String headUrl, Document document) {
        List<Map<String, String>> methodParams = document.getMethodParams();
        Map<String, Object> params = new HashMap<>();
        params.put("itemInfo", document.getComment());
        String firstRoute = document.getRouteValues().get(0);
        // The JS variable name is built from the non-blank route segments. For example,
        // "/user/list" splits into "", "user" and "list", giving "user" + "List" + "Url" =
        // "userListUrl".
        String[] split = firstRoute.split("/");
        StringBuilder varName = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (FastStringUtils.isEmpty(split[i].replace(" ", ""))) {
                continue;
            }
            if (varName.length() == 0) {
                varName.append(split[i]);
            } else {
                varName.append(FastStringUtils.firstCharToUpper(split[i]));
            }
        }
        varName.append("Url");
        // Each inner newline of the raw comment becomes "\n* <br/>\n", so the comment keeps its
        // line breaks both in the HTML and inside the JS snippet.
        String comment = FastStringUtils.strip(document.getComment(), "\n").replace("\n", "\n* <br/>\n");
        // For route "/user/list" this yields "const userListUrl = mainUrl +
        // 'user/list';export{userListUrl};" after the comment. mainUrl is not defined in this
        // snippet.
        String itemJsInfo = comment + "\n" +
                "const " + varName +
                " = mainUrl + '" + FastStringUtils.stripStart(firstRoute, "/") + "';" +
                "export{" + varName + "};";
        params.put("itemJsInfo", itemJsInfo);
        params.put("itemId", document.getMethodId());
        params.put("itemTitle", document.getMethodTitle());
        if (document.getMethodTitle().contains("弃用")) {
            params.put("itemTitle", "<span style=\"text-decoration:line-through;\" >" + document.getMethodTitle() + "</span>");
        }
        params.put("itemTitleSimple", document.getMethodTitle());
        // The location label uses the stored firstLine, e.g. "com.a.UserAction.java : 39".
        params.put("itemClass", document.getClassName() + ".java : " + document.getFirstLine());
        // When neither the class nor the method named any HTTP method, POST and GET are listed.
        // The same applies to the two form content types. Both defaults are written into the
        // Document's own sets.
        if (document.getHttpMethods().isEmpty()) {
            document.getHttpMethods().add("post");
            document.getHttpMethods().add("get");
        }
        if (document.getContentTypes().isEmpty()) {
            document.getContentTypes().add("application/x-www-form-urlencoded");
            document.getContentTypes().add("multipart/form-data");
        }
        params.put("httpMethods", FastStringUtils.join(document.getHttpMethods(), " 、 ").toUpperCase());
        params.put("httpContentTypes", FastStringUtils.join(document.getContentTypes(), " 、").toLowerCase());
        params.put("itemUrl", FastStringUtils.join(document.getRouteValues(), "<br/>"));
        params.put("itemParams", FastStringUtils.join(document.getMethodParamsInfo(), " "));
        params.put("postUrl", headUrl + FastStringUtils.stripStart(document.getRouteValues().get(0), "/"));
        params.put("items", createParams(methodParams));
        params.put("countParams", methodParams.size());
        params.put("returnInfo", FastStringUtils.join(document.getReturnInfo(), "<br/>"));
        String template;
        // The template is chosen by whether the comment had a "#return" section.
        if (!document.getReturnInfo().isEmpty()) {
            template = readContent("template_document_item_return")
                    .replace("\n", "")
                    .replace("\t", "");
            return replacePlaceholder(params, template);
        }
        template = readContent("template_document_item")
                .replace("\n", "")
                .replace("\t", "");
        return replacePlaceholder(params, template);
    }

    /**
     * Renders one template line per parameter and concatenates them, so an empty list gives an
     * empty string. The "code" key must be present, and parseParams always sets it. The template
     * is read again for every parameter.
     */
    private String createParams(List<Map<String, String>> methodParams) {
        List<String> lines = new ArrayList<>();
        for (Map<String, String> methodParam : methodParams) {
            Map<String, Object> params = new HashMap<>();
            params.put("paramName", methodParam.get("key"));
            params.put("paramMust", methodParam.get("must"));
            params.put("paramCode", methodParam.get("code"));
            params.put("paramDesc", methodParam.get("desc"));
            params.put("paramInfo", methodParam.get("info"));
            params.put("paramType", methodParam.get("code").toLowerCase());
            params.put("paramRequired", "");
            String template = readContent("template_document_item_line")
                    .replace("\n", "")
                    .replace("\t", "");
            lines.add(replacePlaceholder(params, template));
        }
        return FastStringUtils.join(lines, "");
    }


    /**
     * path is relative to the root directory. A directory is listed for subdirectories and .java
     * files only. Otherwise path + ".java" is tried as a single file, and if neither exists the
     * result is empty. Subdirectories are handled by recursion, so the whole tree below path is
     * scanned.
     */
    private List<Document> buildDocuments(String path) throws Exception {
        List<Document> documents = new ArrayList<>();
        File directory = new File(autoConfig.getRootDirectory(), path);
        File[] files = null;
        if (directory.exists()) {
            files = directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isDirectory() || name.endsWith(".java");
                }
            });
        } else {
            File classFile = new File(autoConfig.getRootDirectory(), path + ".java");
            if (classFile.exists()) {
                files = new File[]{classFile};
            }
        }
        if (files == null) {
            return documents;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // sub directories are resolved relative to the root directory again
                documents.addAll(buildDocuments(file.getAbsolutePath().replace(autoConfig.getRootDirectory(), "")));
                continue;
            }
            // The absolute path loses its root prefix, separators become dots, and
            // FastStringUtils.strip trims ".java" and "." before the name is handed to
            // FastClassUtils.getClass.
            String javaPath = file.getAbsolutePath().replace(autoConfig.getRootDirectory(), "");
            String javaPackage = FastStringUtils.strip(FastStringUtils.replaceFileSeparator(javaPath, "."), ".java");
            Class<?> aClass = FastClassUtils.getClass(FastStringUtils.strip(javaPackage, "."));
            // A class that cannot be loaded is reported on stderr and skipped without aborting the
            // scan.
            if (aClass == null) {
                System.err.println("发生错误：获得" + file.getName() + "类失败！");
                continue;
            }
            // Only FastAction subtypes that are public and not static go on to be documented.
            if (!FastAction.class.isAssignableFrom(aClass)) {
                continue;
            }
            // 必须是公共类
            if (!Modifier.isPublic(aClass.getModifiers())) {
                continue;
            }
            if (Modifier.isTransient(aClass.getModifiers())) {
                continue;
            }
            if (Modifier.isStatic(aClass.getModifiers())) {
                continue;
            }
            // These sets hold the class-level annotation values. Each method gets copies of them,
            // with its own annotation values added, for its document alone.
            Set<String> httpMethods = new LinkedHashSet<>();
            Set<String> contentTypes = new LinkedHashSet<>();
            // Both the AFastHttpMethod value and AFastRoute.httpMethods feed one ordered set,
            // which removes duplicates. For example, "post" plus {"post","get"} gives [post, get].
            if (aClass.isAnnotationPresent(AFastHttpMethod.class)) {
                AFastHttpMethod annotation = aClass.getAnnotation(AFastHttpMethod.class);
                httpMethods.addAll(Arrays.asList(annotation.value()));
            }
            if (aClass.isAnnotationPresent(AFastRoute.class)) {
                AFastRoute annotation = aClass.getAnnotation(AFastRoute.class);
                contentTypes.addAll(Arrays.asList(annotation.contentTypes()));
                httpMethods.addAll(Arrays.asList(annotation.httpMethods()));
            }
            // One method reader is created per class, and the source file is parsed once and
            // reused for every method.
            IFastMethodRead methodRead = BrataLin.getOverrides().newInstance(IFastMethodRead.class);
            List<MethodDeclaration> methodDeclarations = ASTDocument.parse(file);
            // Only methods declared in this class are considered, not inherited ones. Reflection
            // gives no guaranteed order, so page order may differ between runs.
            for (Method declaredMethod : aClass.getDeclaredMethods()) {
                if (Modifier.isStatic(declaredMethod.getModifiers())) {
                    continue;
                }
                // For methods, Modifier.TRANSIENT has the same bit value as the varargs flag, so
                // this test drops varargs methods.
                if (Modifier.isTransient(declaredMethod.getModifiers())) {
                    continue;
                }
                if (Modifier.isAbstract(declaredMethod.getModifiers())) {
                    continue;
                }
                if (!Modifier.isPublic(declaredMethod.getModifiers())) {
                    continue;
                }
                Set<String> methodHttpMethods = new LinkedHashSet<>(httpMethods);
                Set<String> methodContentTypes = new LinkedHashSet<>(contentTypes);
                if (declaredMethod.isAnnotationPresent(AFastHttpMethod.class)) {
                    AFastHttpMethod annotation = declaredMethod.getAnnotation(AFastHttpMethod.class);
                    methodHttpMethods.addAll(Arrays.asList(annotation.value()));
                }
                if (declaredMethod.isAnnotationPresent(AFastRoute.class)) {
                    AFastRoute annotation = declaredMethod.getAnnotation(AFastRoute.class);
                    methodContentTypes.addAll(Arrays.asList(annotation.contentTypes()));
                    methodHttpMethods.addAll(Arrays.asList(annotation.httpMethods()));
                }
                // Lookup is by name only, and just the first entry is used, so overloads share one
                // firstLine. An empty result makes get(0) throw, which ends the whole page in
                // createDocument's catch.
                List<IFastMethodRead.MethodLine> methodLines = methodRead.getMethodLineNumber(aClass, declaredMethod.getName());
                Document document = new Document();
                document.setClassName(aClass.getName());
                // The stored line is one less than the reader's first line. This value drives both
                // the match window and the label in createItem.
                document.setFirstLine(methodLines.get(0).getFirstLine() - 1);
                document.setMethodName(declaredMethod.getName());
                document.getHttpMethods().addAll(methodHttpMethods);
                document.getContentTypes().addAll(methodContentTypes);
                boolean hasComment = false;
                // A declaration matches when its name is the same and its begin line lies in
                // [firstLine - commentLineCount, firstLine + 3]. For example, firstLine 40 with a
                // 5-newline comment gives 35 to 43. Each match runs parseParams again, adding to
                // the same Document.
                for (MethodDeclaration methodDeclaration : methodDeclarations) {
                    Optional<Range> range = methodDeclaration.getRange();
                    Optional<Comment> comment = methodDeclaration.getComment();
                    if (range.isPresent() && comment.isPresent()) {
                        String commentText = comment.get().toString();
                        // The number of newline characters in the comment widens the window upward
                        // by the comment's height.
                        int commentLineCount = FastStringUtils.countChar(commentText, '\n');
                        if (methodDeclaration.getNameAsString().equals(declaredMethod.getName()) &&
                                isRangeLine(range.get().begin.line, document.getFirstLine() - commentLineCount, document.getFirstLine() + 3)) {
                            document.parseParams(commentText);
                            hasComment = true;
                        }
                    }
                }
                // Methods without a matching doc comment are left out of the output, and so are
                // those whose comment gives no title (a line comment or a one-line block comment).
                if (hasComment && FastStringUtils.isNotEmpty(document.methodTitle)) {
                    // The id mixes class name, method name and parameter types, so overloads get
                    // their own id; it serves as the anchor for both the menu and the item.
                    document.setMethodId(FastMD5Utils.MD5(aClass.getName() + declaredMethod.getName() + Arrays.toString(declaredMethod.getParameterTypes())));
                    // Routes come from FastDispatcher. A method may end up with none, and
                    // createDocument drops such documents later.
                    List<String> classMethodRoutes = FastDispatcher.getClassMethodRoutes(aClass, declaredMethod);
                    document.getRouteValues().addAll(classMethodRoutes);
                    documents.add(document);
                }
            }
        }
        return documents;
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isRangeLine(int line, int begin, int end) {
        return line >= begin && line <= end;
    }


    /**
     * Holds one method's documentation. The getters return the live lists and sets, so
     * buildDocuments and createItem change them in place.
     */
    private static class Document {

        private String className;
        /**
         * Raw comment text from the last parseParams call; createItem renders it as the item
         * description.
         */
        private String comment;
        private String methodId;
        private String methodName;
        /**
         * Line label shown on the page and used as the centre of the declaration match window.
         */
        private int firstLine;
        private final List<String> routeValues = new ArrayList<>();
        /**
         * First non-empty comment line. buildDocuments reads this field directly, so its check
         * ignores the list suffix that getMethodTitle adds.
         */
        private String methodTitle;
        /**
         * Each map holds key, info (text after the key), desc (info with links turned into
         * anchors), code (input type) and must ("true" or "false").
         */
        private final List<Map<String, String>> methodParams = new ArrayList<>();
        /**
         * Lines that follow "#return" in the comment, in order.
         */
        private List<String> returnInfo = new ArrayList<>();
        private Set<String> httpMethods = new LinkedHashSet<>();
        private Set<String> contentTypes = new LinkedHashSet<>();

        public Set<String> getHttpMethods() {
            return httpMethods;
        }

        public Document setHttpMethods(Set<String> httpMethods) {
            this.httpMethods = httpMethods;
            return this;
        }

        public Set<String> getContentTypes() {
            return contentTypes;
        }

        public Document setContentTypes(Set<String> contentTypes) {
            this.contentTypes = contentTypes;
            return this;
        }

        public String getMethodName() {
            return methodName;
        }

        public Document setMethodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public List<Map<String, String>> getMethodParams() {
            return methodParams;
        }

        /**
         * Gives the info text of each parameter in declaration order. The "@" link markers are
         * still present here.
         */
        public List<String> getMethodParamsInfo() {
            List<String> desc = new ArrayList<>();
            for (Map<String, String> methodParam : methodParams) {
                desc.add(methodParam.get("info"));
            }
            return desc;
        }

        /**
         * Adds "【列表】" whenever isListAction holds.
         */
        public String getMethodTitle() {
            if (isListAction()) {
                return methodTitle + "【列表】";
            }
            return methodTitle;
        }

        public List<String> getReturnInfo() {
            return returnInfo;
        }

        public Document setReturnInfo(List<String> returnInfo) {
            this.returnInfo = returnInfo;
            return this;
        }

        public int getFirstLine() {
            return firstLine;
        }

        public Document setFirstLine(int firstLine) {
            this.firstLine = firstLine;
            return this;
        }

        /**
         * Finds an identifier, optional spaces or newlines, and a parenthesised run without ';'.
         * The greedy group runs to the last ')'. Recursing into the group collects nested calls:
         * for getInt("a", get("b")) the result is [getInt("a", get("b")), get("b")].
         */
        public List<String> parseGetParamMethods(String code) {
            List<String> methods = new ArrayList<>();
            String regStr = "([a-zA-Z0-9_]+[ \n]*\\(([^;]*)\\))";
            Pattern pattern = Pattern.compile(regStr, Pattern.DOTALL);
            Matcher matcher = pattern.matcher(code);
            while (matcher.find()) {
                methods.add(matcher.group(1).replace("\n", ""));
                methods.addAll(parseGetParamMethods(matcher.group(2)));
            }
            return methods;
        }

        /**
         * True if any parameter key equals "page" ignoring case, or the method name starts or ends
         * with "list" ignoring case. So "listUsers", "userList" and "playlist" all count.
         * methodName must already be set.
         */
        public boolean isListAction() {
            List<Map<String, String>> methodParams = getMethodParams();
            for (Map<String, String> methodParam : methodParams) {
                if (methodParam.get("key").equalsIgnoreCase("page")) {
                    return true;
                }
            }
            if (methodName.toLowerCase().startsWith("list")) {
                return true;
            }
            if (methodName.toLowerCase().endsWith("list")) {
                return true;
            }
            return false;
        }

        public void parseParams(String comment) {
            if (FastStringUtils.isEmpty(comment)) {
                return;
            }
            this.comment = comment;
            String[] split = comment.split("\n");
            boolean checkReturn = false;
            for (int i = 0; i < split.length; i++) {
                String item = split[i];
                if (!item.trim().startsWith("*")) {
                    continue;
                }
                if (item.trim().endsWith("*/")) {
                    continue;
                }
                item = getCommentContent(item);
                if (FastStringUtils.isEmpty(methodTitle)) {
                    methodTitle = item.trim();
                    continue;
                }
                item = item.trim();
                if (item.startsWith("#return")) {
                    checkReturn = true;
                    continue;
                }
                if (checkReturn) {
                    returnInfo.add(item);
                    continue;
                }
                // The key is the first run of letters, digits, '_', '.', brackets, quotes or '*'.
                // A line of text without such characters is skipped. For "name {String} 必填 user
                // name" the key is "name".
                String regStr = "([0-9a-zA-Z_.\\[\\]\"'*]+)";
                Matcher matcher = Pattern.compile(regStr).matcher(item);
                if (!matcher.find()) {
                    continue;
                }
                Map<String, String> itemMap = new HashMap<>();
                String key = matcher.group(1);
                itemMap.put("key", key);
                // Regex characters in the key are escaped so that replaceFirst removes it
                // literally. For "name" the description becomes "{String} 必填 user name".
                String replaceKey = key.replace("[", "\\[")
                        .replace("]", "\\]")
                        .replace("{", "\\{")
                        .replace("}", "\\}")
                        .replace("*", "\\*")
                        .replace("?", "\\?")
                        .replace(".", "\\.");
                String desc = item.replaceFirst(replaceKey, "").trim();
                itemMap.put("info", desc);
                String type = "String";
                // The greedy brace match takes the text between the first '{' and the last '}'.
                // "String" maps to "text"; int, double, long and float map to "number"; other
                // types are kept and lower-cased.
                String typeReg = "\\{(.*)}";
                Matcher typeMatcher = Pattern.compile(typeReg).matcher(desc);
                if (typeMatcher.find()) {
                    type = typeMatcher.group(1);
                }
                if (type.equalsIgnoreCase("String")) {
                    type = "text";
                } else if (type.equalsIgnoreCase("int")
                        || type.equalsIgnoreCase("double")
                        || type.equalsIgnoreCase("long")
                        || type.equalsIgnoreCase("float")
                ) {
                    type = "number";
                }
                // An @-token containing '?' is treated as a link. For "type @/dict?c=sex", desc
                // becomes an anchor to "/dict?c=sex" wrapping "type " and "【查看选项值】". The matcher
                // scans the original text, so a second link wraps the already wrapped desc.
                String linkReg = "@([^ ]+\\?[^ ]+)";
                Matcher linkMatcher = Pattern.compile(linkReg).matcher(desc);
                while (linkMatcher.find()) {
                    String link = linkMatcher.group(1);
                    desc = "<a target=\"_blank\" href=\"" + link + "\">" + desc.replace("@" + link, "") + "【查看选项值】</a>&nbsp;&nbsp;";
                }
                itemMap.put("desc", desc);
                itemMap.put("code", type.toLowerCase());
                // Required-ness is read from the rewritten desc: "true" exactly when it contains
                // "必填".
                itemMap.put("must", String.valueOf(desc.contains("必填")));
                methodParams.add(itemMap);
            }
        }

        /**
         * Skips everything up to and including the first '*', and any further '*' that comes
         * before the first kept character. So "   ** name" gives " name", while later stars in the
         * text are kept.
         */
        private String getCommentContent(String target) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean append = false;
            for (int i = 0; i < target.length(); i++) {
                char item = target.charAt(i);
                if (stringBuilder.length() == 0 && item == '*') {
                    append = true;
                    continue;
                }
                if (append) {
                    stringBuilder.append(item);
                }
            }
            return stringBuilder.toString();
        }

        public String getMethodId() {
            return methodId;
        }

        public Document setMethodId(String methodId) {
            this.methodId = methodId;
            return this;
        }

        public List<String> getRouteValues() {
            return routeValues;
        }

        public String getClassName() {
            return className;
        }

        public Document setClassName(String className) {
            this.className = className;
            return this;
        }

        public String getComment() {
            return comment;
        }

        public Document setComment(String comment) {
            this.comment = comment;
            return this;
        }
    }

}
