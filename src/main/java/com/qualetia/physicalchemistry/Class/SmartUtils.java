/*
 * Single source of the PDF password, so both viewer screens stay in step.
 */
package com.qualetia.physicalchemistry.Class;

public class SmartUtils {

    /**
     * Password that both screens hand to the PDF viewer. The bundled books carry none, so the
     * empty password opens them.
     */
    public static String getKey() {
        return "";
    }
}
