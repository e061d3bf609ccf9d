package hello;

import java.io.InputStream;
import java.util.Properties;

/**
 * A small project for BrataLinExtJsCompiler: prints its greeting resource and whether its web
 * folder was packed.
 */
public class Hello {

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (InputStream inputStream = Hello.class.getResourceAsStream("/hello.properties")) {
            properties.load(inputStream);
        }
        System.out.println(properties.getProperty("greeting") + " web: " + (Hello.class.getResource("/web/index.html") != null));
    }
}
