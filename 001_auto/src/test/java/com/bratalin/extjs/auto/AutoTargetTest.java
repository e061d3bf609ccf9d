/*
 * Runs the generator end to end on a fresh sample project. First it writes the TargetTypeEnum
 * source. A shortened copy of that enum is then compiled into the shared class root, so a second
 * run only prints the constants still missing. Next, entity sources are generated, compiled to a
 * temporary folder and loaded, so that two of them can be registered as ext entities before the
 * target script is built and checked. The compiled enum class is shared by the whole JVM, so it is
 * deleted before the run and again in the finally block.
 */
package com.bratalin.extjs.auto;

import com.bratalin.core.BrataLin;
import com.bratalin.extjs.FastExtConfig;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alone in its JVM: the project's TargetTypeEnum is compiled into the class root for a while.
 */
class AutoTargetTest extends AutoTestSupport {

    @Test
    void targetEnumIsWrittenThenOnlyMissingConstantsArePrintedAndTheTargetScriptFollows() throws Exception {
        File project = newProject();
        File compiled = new File(BrataLin.getPath().getClassRootPath(), "auto/TargetTypeEnum.class");
        // A class left by an earlier run would make the first build see an enum that already
        // exists.
        compiled.delete();
        builder(project).buildTargetEnums();
        File enumFile = new File(project, "src/main/java/auto/TargetTypeEnum.java");
        String source = read(enumFile);
        assertTrue(source.contains("\tSampleDeptEntity(\"部门\"),\n\tSampleUserEntity(\"用户信息\"),"));
        assertFalse(source.contains("QRTZ"));
        // Dropping the last constant leaves one entity missing from the compiled enum, and the
        // second run must report it.
        Files.writeString(enumFile.toPath(), source.replace(",\n\tSampleBadEntity(\"错误绑定\")", ""));
        try {
            assertCompiles(new File(BrataLin.getPath().getClassRootPath()), enumFile);
            String printed = printed(() -> builder(project).buildTargetEnums());
            assertTrue(printed.contains("SampleBadEntity(\"错误绑定\")"));
            assertFalse(printed.contains("SampleUserEntity("));

            builder(project).buildExtEntity("sample_dept", "sample_user", "sample_order");
            File classes = Files.createTempDirectory("entities").toFile();
            File auto = new File(project, "src/main/java/auto");
            assertCompiles(classes, auto.listFiles((dir, name) -> name.endsWith("Entity.java")));
            URLClassLoader loader = new URLClassLoader(new URL[]{classes.toURI().toURL()}, getClass().getClassLoader());
            for (String entity : new String[]{"SampleDeptEntity", "SampleUserEntity"}) {
                FastExtConfig.getInstance().getExtEntities().add(loader.loadClass("auto." + entity));
            }
            builder(project).buildTargetJs();
            File script = new File(project, "web/app/auto/final_target.js");
            assertScript(script);
            String js = read(script);
            assertTrue(js.contains("targetType: 1,\n        comment: \"用户信息\",\n        entityComment: \"用户信息\",\n        entityCode: \"SampleUserEntity\",\n        entityId: \"userId\",\n        entityText: \"userName\""), js);
            assertFalse(js.contains("SampleOrderEntity"));
        } finally {
            compiled.delete();
        }
    }
}
