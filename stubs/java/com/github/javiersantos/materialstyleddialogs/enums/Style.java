// Stand-in for MaterialStyledDialogs (com.github.javiersantos), which no registry here serves.
// Written from the app's calls: the header style a dialog is built with.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_TITLE
}
