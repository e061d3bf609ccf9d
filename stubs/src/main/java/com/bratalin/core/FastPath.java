/* Stand-in for the application framework, which is not served: paths of the running application. */
package com.bratalin.core;

import java.io.File;
import java.util.List;

public class FastPath {

    /**
     * The first class-path folder, where the application's own classes lie.
     */
    public String getClassRootPath() {
        try {
            List<File> roots = BrataLin.getClassRoots();
            return roots.isEmpty() ? new File(".").getAbsolutePath() : roots.get(0).getAbsolutePath();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
