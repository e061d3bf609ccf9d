/* Stand-in for the application framework, which is not served: the WebDriver module's marker. */
package com.bratalin.selenium;

public class FastSeleniumConfig {
}
