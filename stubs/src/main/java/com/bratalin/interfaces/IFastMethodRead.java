/* Stand-in for the application framework, which is not served: reads where a method starts in its class file. */
package com.bratalin.interfaces;

import java.util.List;

public interface IFastMethodRead {

    List<MethodLine> getMethodLineNumber(Class<?> targetClass, String methodName) throws Exception;

    class MethodLine {
        private final int firstLine;

        public MethodLine(int firstLine) {
            this.firstLine = firstLine;
        }

        public int getFirstLine() {
            return firstLine;
        }
    }
}
