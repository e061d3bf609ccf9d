/* Stand-in for the application framework, which is not served: the default IFastMethodRead, reading line numbers from the class file with javassist. */
package com.bratalin.core;

import com.bratalin.interfaces.IFastMethodRead;
import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtMethod;

import java.util.ArrayList;
import java.util.List;

public class FastMethodRead implements IFastMethodRead {
    @Override
    public List<MethodLine> getMethodLineNumber(Class<?> targetClass, String methodName) throws Exception {
        ClassPool pool = new ClassPool(true);
        pool.insertClassPath(new ClassClassPath(targetClass));
        List<MethodLine> lines = new ArrayList<>();
        for (CtMethod method : pool.get(targetClass.getName()).getDeclaredMethods(methodName)) {
            lines.add(new MethodLine(method.getMethodInfo().getLineNumber(0)));
        }
        return lines;
    }
}
