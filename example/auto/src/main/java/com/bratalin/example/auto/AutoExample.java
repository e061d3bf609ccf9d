/*
 * Runs one job of the sample user project, chosen by the first command-line argument. The project
 * path and the sample database are set first, and the builder for that path is fetched. A few
 * named jobs are then run through the builder, WebXmlBuilder or BrataLinExtJsCompiler. Any other
 * name is looked up by reflection among the public methods of BrataLinExtJsAuto, and the remaining
 * arguments are converted to each match's parameter types by toArguments.
 */
package com.bratalin.example.auto;

import com.bratalin.core.BrataLin;
import com.bratalin.extjs.auto.BrataLinExtJsAuto;
import com.bratalin.extjs.auto.BrataLinExtJsBuilder;
import com.bratalin.extjs.auto.BrataLinExtJsCompiler;
import com.bratalin.extjs.auto.builder.bean.MenuInfo;
import com.bratalin.extjs.auto.builder.project.ProjectNeedBuilder;
import com.bratalin.extjs.auto.builder.web.WebXmlBuilder;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sample user project's main: sets the project path (the working folder, or -Dproject) and the
 * sample database, then runs the BrataLinExtJsAuto entry point named by the first argument with
 * the other arguments. A few jobs that have no such entry point are run through their builders:
 * buildMenuXmlFromInfo [iconUrl], buildDatabaseXmlFromInfo name, createWebXml, compilerJavaProject path, compilerWebProject path
 * directory and packJar path name mainClass.
 */
public class AutoExample {

    public static void main(String[] args) throws Exception {
        // At least one argument is required: with an empty args the range runs from 1 to 0, and
        // copyOfRange throws IllegalArgumentException.
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        BrataLinExtJsAuto.ProjectPath = System.getProperty("project", new File("").getAbsolutePath());
        BrataLinExtJsAuto.setDatabase("sample");
        BrataLinExtJsBuilder builder = BrataLinExtJsBuilder.getSingleInstance(BrataLinExtJsAuto.ProjectPath);
        switch (args[0]) {
            case "buildMenuXmlFromInfo":
                // The first extra argument, if any, replaces the default icon path.
                MenuInfo menu = new MenuInfo().setTitle("示例菜单").setIcon(rest.length > 0 ? rest[0] : "icons/icon_function.svg");
                menu.getChildren().add(new MenuInfo().setTitle("用户信息").setMethod("showList('SampleUserEntity')"));
                builder.buildMenuXmlFromInfo(menu);
                return;
            case "buildDatabaseXmlFromInfo":
                BrataLin.startTest();
                // startTest runs first so that the "sample" database is loaded before it is looked
                // up. rest[0] is the name handed to buildDatabaseXmlFromInfo.
                builder.setDatabaseInfo(BrataLin.getDatabases().get("sample")).buildDatabaseXmlFromInfo(rest[0]);
                return;
            case "createWebXml":
                new WebXmlBuilder().setBrataLinBuilder(builder).setAutoConfig(builder.getWebAutoConfig()).createXml();
                return;
            case "compilerJavaProject":
                new BrataLinExtJsCompiler().setProjectPath(rest[0]).compilerJavaProject();
                return;
            case "compilerWebProject":
                new BrataLinExtJsCompiler().setProjectPath(rest[0]).setBuildWebDirectory(rest[1]).compilerWebProject();
                return;
            case "packJar":
                // A LinkedHashMap keeps insertion order, so Manifest-Version is put ahead of
                // Main-Class (rest[2]).
                Map<String, String> manifest = new LinkedHashMap<>();
                manifest.put("Manifest-Version", "1.0");
                manifest.put("Main-Class", rest[2]);
                // rest[0] is the project path and rest[1] the name given to packJar. Its result is
                // printed.
                System.out.println(new BrataLinExtJsCompiler().setProjectPath(rest[0]).packJar(manifest, rest[1]));
                return;
            default:
                for (Method method : BrataLinExtJsAuto.class.getMethods()) {
                    // A method matches by name and by either being varargs or taking exactly as
                    // many parameters as there are extra arguments. Every match is invoked as a
                    // static method, with a null target.
                    if (method.getName().equals(args[0]) && (method.isVarArgs() || method.getParameterCount() == rest.length)) {
                        method.invoke(null, toArguments(method, rest));
                    }
                }
                System.err.println("no entry point " + args[0] + " for " + rest.length + " argument(s)");
        }
    }

    /**
     * Strings as they are; the varargs part as a String or ProjectNeedTypeEnum array.
     */
    private static Object[] toArguments(Method method, String[] rest) {
        // Non-varargs parameters take the strings as they are, so a match with a non-String
        // parameter fails inside invoke.
        Class<?>[] types = method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Only the last parameter of a varargs method gathers the leftover strings. For
            // example, rest {"a","b","c"} against (String, String...) gives "a" and the array
            // {"b","c"}.
            if (method.isVarArgs() && i == types.length - 1) {
                Class<?> type = types[i].getComponentType();
                // If there are fewer strings than fixed parameters, the size is negative and
                // NegativeArraySizeException is thrown. With none left over, the array is empty.
                Object values = Array.newInstance(type, rest.length - i);
                for (int j = i; j < rest.length; j++) {
                    // Non-String elements go through ProjectNeedTypeEnum.valueOf, which throws
                    // IllegalArgumentException for a string that is not a constant name.
                    Array.set(values, j - i, type == String.class ? rest[j] : ProjectNeedBuilder.ProjectNeedTypeEnum.valueOf(rest[j]));
                }
                arguments[i] = values;
            } else {
                arguments[i] = rest[i];
            }
        }
        return arguments;
    }
}
