// Stand-in for the console's configuration directory reader (com.ibm.hwmca.fw.service.config.DirParseUtils):
// hands each file of a directory to the parser and returns what it made of them (null when the
// directory does not exist).
package com.ibm.hwmca.fw.service.config;

import com.ibm.hwmca.fw.service.managedsystem.config.ManagedSystemConfigParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirParseUtils {
    public static List parseDir(ManagedSystemConfigParser parser, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return null;
        Arrays.sort(files);
        List list = new ArrayList();
        for (int i = 0; i < files.length; i++) list.add(parser.parse(files[i]));
        return list;
    }
}
