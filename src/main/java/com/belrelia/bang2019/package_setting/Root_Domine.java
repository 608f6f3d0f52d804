/*
 * The address is read once, when the class is first loaded, so changing the property later does
 * not change it.
 */
package com.belrelia.bang2019.package_setting;

/**
 * Base address of the event server, ending in "/". Every call appends its path to it.
 * The setting "bang.server" (a system property) points it at another server.
 */
public class Root_Domine {
    public static String domine_name = System.getProperty("bang.server", "http://127.0.0.1:8080/");
}
