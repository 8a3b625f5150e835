/*
 * Builds one service event from fixed sample values plus an SRC given on the command line,
 * attaches three FRUs, logs the event and prints the return code and standard error. The FRUs show
 * both MMFru constructors: the eight-argument form for physical parts and the five-argument form
 * for a procedure.
 */
package com.ibm.esshmc.pa.util;

public class LogErrorExample
{
    /**
     * This function serves as an example on using the APIs of the MMServiceEvent class using
     * the logError (Detailed Service-event Logging) APIs.
     */
    public static void main(String[] args)
    {
        // With no arguments it prints usage and returns before any event is built or logged.
        if (args.length == 0)
        {
            System.out.println("ERROR: usage must include an SRC");
            System.out.println("       com.ibm.esshmc.pa.util.LogErrorExample SRC");
            System.out.println("       com.ibm.esshmc.pa.util.LogErrorExample BE180102");
            return;
        }
        
        // REQUIRED VALUES
        String managedSystemMTMS = "9117-570*100095A";
        String PMI = "Microcode-rs-hmc_sff";
        String componentID = "com.ibm.pa.rsBlah.java";
        // The SRC is the only value read from the command line; any further arguments are ignored.
        String src = args[0];
        String neednotice = "Yes";
        String surveillance = "No";
        
        // create the MMServiceEvent
        MMServiceEvent event = new MMServiceEvent(
            managedSystemMTMS,
            PMI,
            componentID,
            src,
            neednotice,
            surveillance);
        
        // OPTIONAL VALUES
        event.setEED("/home/hscroot/a.txt,/home/hscroot/b.txt");
        event.setText("DDM is broken!");
        event.setSeverity(0);
        event.setPartitionErrorCode("partitionErrorCode");
        event.setPartitionID("001");
        event.setPartitionName("SF1300050ESS01");
        event.setPartitionHostName("partition-host.example");
        event.setPartitionOSType("AIX");
        event.setSubSystemID(0);
        
        // Class 1 is MMFru.CLASS_FRU, so this FRU carries a location code, CCIN and serial number.
        int classType = 1;
        String part = "partNumberX";
        String pri = "H";
        String loc = "U2107.92D.3000038-P1-D7";
        String ccin = "DDM";
        String serialNumber = "800035036D3240D";
        String logicControllingMTMS = "9117-570*100095A";
        String powerControllingMTMS = "9117-570*100095A";
        event.addFru(new MMFru(classType, part, pri, loc, ccin, serialNumber, logicControllingMTMS, powerControllingMTMS));
        
        // Class 4 is CLASS_ISOLATE_PROCEDURE, which CLASS_MAINTENANCE_PROCEDURE equals.
        classType = 4;
        part = "MAP 1478";
        pri = "M";
        loc = "9117-570*100095A";
        ccin = "9117-570*100095A";
        // The five-argument constructor passes loc and ccin on as the logic- and power-controlling
        // MTMS, both "9117-570*100095A", and sets location code, CCIN and serial number to a
        // single space each.
        event.addFru(new MMFru(classType, part, pri, loc, ccin));
        
        classType = 1;
        part = "partNumberY";
        pri = "H";
        loc = "U2107.92D.3000038-P1-D1";
        ccin = "DDM";
        serialNumber = "800035036CF930D";
        logicControllingMTMS = "9117-570*100095A";
        powerControllingMTMS = "9117-570*100095A";
        event.addFru(new MMFru(classType, part, pri, loc, ccin, serialNumber, logicControllingMTMS, powerControllingMTMS));

        // log an error
        System.out.print("calling MMServiceEvent.logError()...");
        int retcode = 0;
        // The return code is only printed; nothing here branches on it.
        retcode = event.logError();
        System.out.println("the return code is " + retcode);

        // fetch the standard output and dump out the standard error stream
        event.getStdout();
        String stderr = event.getStderr();
        System.out.println("the standard error is '" + stderr + "'");
    }
}
