/*
 * Command-line entry that renders the problems XML to HTML using fixed paths and ignoring its
 * arguments.
 */
package com.ibm.esshmc.pa.util;

public class AllProblemsXmlToHtml {

    public static void main(String[] args) {
        AllProblemsToHtml.xsl("/opt/ccfw/data/pa/problem/AllProblems.xml", "/var/esshmc/log/AllProblems.html", "/opt/ccfw/data/pa/problem/AllProblems.xsl");
    }

}
