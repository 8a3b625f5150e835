// Stand-in for the console's managed-system configuration reader
// (com.ibm.hwmca.fw.service.managedsystem.config.ManagedSystemConfigParser): a file of name=value
// lines (type, model, serial) is one managed system's configuration.
package com.ibm.hwmca.fw.service.managedsystem.config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ManagedSystemConfigParser {
    public ManagedSystemConfigData parse(File file) throws Exception {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return new ManagedSystemConfigData(p.getProperty("type"), p.getProperty("model"), p.getProperty("serial"));
    }
}
